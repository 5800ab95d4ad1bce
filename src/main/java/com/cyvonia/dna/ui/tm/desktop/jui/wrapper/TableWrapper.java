/*
 * Adapts an SWT Table for client code: index-based selection, column count, header and grid-line
 * visibility, and forwarding of selection and check events to registered client handlers.
 * setSelectedIndices converts indices to rows, sets them on the table, then pushes a plain
 * selection event through the selection listener of the adapter registered as "Table". Each
 * _fireClient* method fires only when _hasEvent reports a handler for its name, and otherwise
 * returns false.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.wrapper;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.AdapterRegistry;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlBroker;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.event.ClientCheckEvent;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.event.ClientEvent;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.event.ClientSelectionEvent;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper.ScrollableWrapper;
import com.cyvonia.dna.ui.tm.desktop.jui.adapter.TableAdapter;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public class TableWrapper extends ScrollableWrapper {
    public TableWrapper(ControlBroker broker) {
        super(broker);
    }

    @Override
    protected Table getWidget() {
        return (Table) super.getWidget();
    }

    /**
     * Translates the selected rows to their indices with indexOf; when nothing is selected, the
     * result is an empty array.
     */
    public int[] getSelectedIndices() {
        TableItem[] items = this.getWidget().getSelection();
        int[] indices = new int[items.length];
        for (int i = 0; i < indices.length; i++) {
            indices[i] = this.getWidget().indexOf(items[i]);
        }
        return indices;
    }

    /**
     * Null or empty input clears the selection, and the notify step runs after both branches. Each
     * index is passed to getItem unchecked, so an out-of-range index fails there before the
     * selection changes.
     */
    public void setSelectedIndices(int[] indices) {
        if (indices != null && indices.length > 0) {
            TableItem[] items = new TableItem[indices.length];
            for (int i = 0; i < items.length; i++) {
                items[i] = this.getWidget().getItem(indices[i]);
            }
            this.getWidget().setSelection(items);
        } else {
            this.getWidget().setSelection(new TableItem[0]);
        }
        notifyListeners();
    }

    public int getColumnCount() {
        return this.getWidget().getColumnCount();
    }

    public boolean getHeaderVisible() {
        return this.getWidget().getHeaderVisible();
    }

    /**
     * Header and line visibility changes go straight to the widget, with no update record and no
     * listener notification.
     */
    public void setHeaderVisible(boolean show) {
        this.getWidget().setHeaderVisible(show);
    }

    public boolean getLineVisible() {
        return this.getWidget().getLinesVisible();
    }

    public void setLineVisible(boolean show) {
        this.getWidget().setLinesVisible(show);
    }

    /**
     * Only the widget is set, so the adapter receives a selection on the table with no item and no
     * check detail, unlike the row-level notifier.
     */
    private void notifyListeners() {
        TableAdapter tableAdapter = (TableAdapter) AdapterRegistry.get("Table");
        Event event = new Event();
        event.widget = this.getWidget();
        tableAdapter.getSelectionListener().widgetSelected(new SelectionEvent(event));
    }

    public boolean _fireClientSelectionEvent(SelectionEvent e) {
        if (_hasEvent("selection")) {
            ClientEvent event = new ClientSelectionEvent(e);
            return _fireClientEvent("selection", event);
        }
        return false;
    }

    public boolean _fireClientCheckEvent(SelectionEvent e) {
        if (_hasEvent("check")) {
            ClientEvent event = new ClientCheckEvent(e);
            return _fireClientEvent("check", event);
        }
        return false;
    }

}
