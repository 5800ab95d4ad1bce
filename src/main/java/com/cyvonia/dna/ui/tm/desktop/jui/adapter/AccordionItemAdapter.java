/*
 * Creates accordion items as children of a PShelf and lets nested widgets live in each item's body
 * composite. createWidget places the new item using the parent and its previous sibling. Its
 * broker returns the item's body from getChildBody, and layout_changed marks that same body for
 * layout.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.adapter;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.ItemAdapter;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.ItemBroker;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetAdapter;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetBroker;
import com.cyvonia.dna.ui.tm.desktop.jui.wrapper.AccordionItemWrapper;

import org.eclipse.nebula.widgets.pshelf.PShelf;
import org.eclipse.nebula.widgets.pshelf.PShelfItem;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Widget;

public class AccordionItemAdapter extends ItemAdapter {
	public AccordionItemAdapter() {
		addPropertyProcessor("layout_changed", new WidgetAdapter.PropertyProcessor() {
			@Override
			public void process(WidgetBroker broker, Object data) {
				PShelfItem accordionItem = (PShelfItem) broker.widget;
				broker.browser.markLayout(accordionItem.getBody());
			}
		});
	}

	public WidgetBroker createWidget(WidgetBroker parent, WidgetBroker prev,
			int style) {
		PShelf accordion = (PShelf) parent.widget;
		// An index of -1 uses the constructor without an index; any other value inserts the item
		// at that position.
		int index = getCreatItemIndex(parent, prev);
		if (index == -1) {
			return new AccordionItemBroker(new PShelfItem(accordion, style));
		} else {
			return new AccordionItemBroker(new PShelfItem(accordion, style,
					index));
		}
	}

	public AccordionItemWrapper createWrapper(WidgetBroker broker) {
		return new AccordionItemWrapper((ItemBroker) broker);
	}

	/**
	 * Returns the accordion's current items, taken from the parent broker's widget.
	 */
	protected Widget[] getItems(WidgetBroker parent) {
		return ((PShelf) parent.widget).getItems();
	}

	private class AccordionItemBroker extends ItemBroker {
		public AccordionItemBroker(Widget widget) {
			super(widget);
		}

		/**
		 * The item has no composite of its own; children go into the body returned by
		 * getChildBody.
		 */
		protected Composite getComposite() {
			return null;
		}

		public Composite getChildBody() {
			PShelfItem accordionItem = (PShelfItem) widget;
			Composite composite = accordionItem.getBody();
			return composite;
		}
	}
}
