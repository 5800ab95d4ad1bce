/*
 * While something is dragged over a JUIList, stores under "DROP_INFO" the identity of the item
 * under the cursor. That identity is its "id" data if set, otherwise its broker's eid, and it is
 * null over empty space.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.adapter;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetBroker;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.JUIList;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.JUIListItem;

import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEffect;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.graphics.Point;

public class ListDropEffect extends DropTargetEffect {

	public ListDropEffect(JUIList control) {
		super(control);
	}

	public void dragOver(DropTargetEvent event) {
		DropTarget target = (DropTarget) event.widget;
		JUIList cl = (JUIList) target.getControl();
		// Drop event coordinates are display-relative, so they are converted to list coordinates
		// before the item hit test.
		Point p = cl.toControl(new Point(event.x, event.y));
		JUIListItem item = cl.getItem(p);

		if (item != null) {

			if (item.getData("id") != null) {
				cl.setData("DROP_INFO", item
						.getData("id"));
			} else {
				// Without an "id", the item's data must be a WidgetBroker.
				WidgetBroker wb = (WidgetBroker) item
						.getData();
				cl.setData("DROP_INFO", wb.eid);
			}

		} else {
			cl.setData("DROP_INFO", null);
		}
	}

}
