/*
 * Wraps an SWT TableItem to give client code per-column text access and checked and grayed state.
 * A grayed change is recorded with _recordUpdate under "check_grayed". A checked change is instead
 * replayed as a check selection through the selection listener of the adapter registered as
 * "Table", so the table's normal check handling runs.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.wrapper;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.AdapterRegistry;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.ItemBroker;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper.ItemWrapper;
import com.cyvonia.dna.ui.tm.desktop.jui.adapter.TableAdapter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TableItem;

public class TableItemWrapper extends ItemWrapper {
    public TableItemWrapper(ItemBroker broker) {
        super(broker);
    }

    @Override
    protected TableItem getWidget() {
        return (TableItem) super.getWidget();
    }

    public void setText(int index, String text) {
        getWidget().setText(index, text);
    }

    /**
     * Returns Object because the column text passes through transferString before it leaves the
     * wrapper; setText, by contrast, neither records nor notifies.
     */
    public Object getText(int index) {
        return transferString(getWidget().getText(index));
    }

    public void setGrayed(boolean grayed) {
        getWidget().setGrayed(grayed);
        _recordUpdate("check_grayed", grayed);
    }

    public boolean isGrayed() {
        return getWidget().getGrayed();
    }

    public void setChecked(boolean checked) {
        getWidget().setChecked(checked);
        notifyListeners();
    }

    public boolean isChecked() {
        return getWidget().getChecked();
    }

    /**
     * The event's widget is the parent Table and its item is this row, with detail SWT.CHECK,
     * which is the shape SWT uses for a checkbox toggle.
     */
    private void notifyListeners() {
        TableAdapter tableAdapter = (TableAdapter) AdapterRegistry.get("Table");
        Event event = new Event();
        event.detail = SWT.CHECK;
        event.widget = this.getWidget().getParent();
        event.item = this.getWidget();
        tableAdapter.getSelectionListener().widgetSelected(new SelectionEvent(event));
    }
}
