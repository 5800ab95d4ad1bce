/*
 * Exposes a JUIList to client code through index-based selection and forwards list events to
 * registered client handlers. setSelectedIndices turns indices into items, applies them to the
 * widget, then replays a plain selection event through the selection listener of the adapter
 * registered as "List". Each _fireClient* method first checks _hasEvent for its event name and
 * returns false when no handler is registered. Click handling lets the superclass fire first and
 * adds a "node_click" event only when the click point hits an item.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.wrapper;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.AdapterRegistry;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlBroker;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.event.ClientCheckEvent;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.event.ClientEvent;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.event.ClientMouseEvent;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.event.ClientSelectionEvent;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper.ScrollableWrapper;
import com.cyvonia.dna.ui.tm.desktop.jui.adapter.ListAdapter;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.JUIList;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.JUIListItem;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;

public class ListWrapper extends ScrollableWrapper {

    public ListWrapper(ControlBroker broker) {
        super(broker);
    }

    public String getType() {
        return "List";
    }

    @Override
    protected JUIList getWidget() {
        return (JUIList) super.getWidget();
    }

    /**
     * Maps each selected item back to its position with indexOf, in the order the widget returns
     * the selection; for example, selecting items 0 and 2 gives {0, 2}, and an empty selection
     * gives an empty array.
     */
    public int[] getSelectedIndices() {
        final JUIListItem[] items = getWidget().getSelection();
        final int[] indices = new int[items.length];
        for (int i = 0; i < indices.length; i++)
            indices[i] = getWidget().indexOf(items[i]);
        return indices;
    }

    /**
     * A null or empty array clears the selection instead of failing, and listeners are notified
     * after both branches, so clearing also fires a selection event.
     */
    public void setSelectedIndices(final int[] indices) {
        if (indices != null && indices.length > 0) {
            final JUIListItem[] items = new JUIListItem[indices.length];
            for (int i = 0; i < items.length; i++)
                items[i] = getWidget().getItem(indices[i]);
            getWidget().setSelection(items);
        } else {
            getWidget().setSelection(new JUIListItem[0]);
        }
        notifyListeners();
    }

    /**
     * Unlike the item-level notifier, this sets no detail and no item, so the adapter sees a plain
     * selection on the list itself.
     */
    private void notifyListeners() {
        ListAdapter listAdapter = (ListAdapter) AdapterRegistry.get("List");
        Event event = new Event();
        event.widget = this.getWidget();
        listAdapter.getSelectionListener().widgetSelected(new SelectionEvent(event));
    }

    public boolean _fireClientSelectionEvent(final SelectionEvent e) {
        if (_hasEvent("selection")) {
            ClientEvent event = new ClientSelectionEvent(e);
            return _fireClientEvent("selection", event);
        }
        return false;
    }

    public boolean _fireClientCheckEvent(final SelectionEvent e) {
        if (_hasEvent("check")) {
            ClientEvent event = new ClientCheckEvent(e);
            return _fireClientEvent("check", event);
        }
        return false;
    }

    @Override
    public boolean _fireClientClickEvent(final MouseEvent e) {
        boolean ret = super._fireClientClickEvent(e);

        // The superclass click event fires first and its result is returned unchanged; the result
        // of the node_click event is ignored.
        if (getWidget().getItem(new Point(e.x, e.y)) != null && _hasEvent("node_click")) {
            ClientEvent event = new ClientMouseEvent(e);
            _fireClientEvent("node_click", event);
        }
        return ret;
    }
}
