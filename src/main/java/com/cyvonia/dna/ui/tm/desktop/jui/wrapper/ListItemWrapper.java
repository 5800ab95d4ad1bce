/*
 * Wraps a JUIListItem so client code can read and change its checked and grayed state. A grayed
 * change is written to the widget and then recorded with _recordUpdate under "check_grayed". A
 * checked change is written to the widget and then replayed as a check selection through the
 * selection listener of the adapter registered as "List", so the list's usual check handling runs.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.wrapper;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.AdapterRegistry;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.ItemBroker;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper.ItemWrapper;
import com.cyvonia.dna.ui.tm.desktop.jui.adapter.ListAdapter;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.JUIListItem;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Event;

public class ListItemWrapper extends ItemWrapper{

    public ListItemWrapper(ItemBroker broker) {
        super(broker);
    }

    public String getType() {
        return "ListItem";
    }

    @Override
    protected JUIListItem getWidget() {
        return (JUIListItem) super.getWidget();
    }

    public void setGrayed(boolean grayed) {
        getWidget().setGrayed(grayed);
        _recordUpdate("check_grayed", grayed);
    }

    public boolean isGrayed() {
        return getWidget().isGrayed();
    }

    public void setChecked(boolean checked) {
        getWidget().setChecked(checked);
        notifyListeners();
    }

    public boolean isChecked() {
        return getWidget().getChecked();
    }

    /**
     * Builds an SWT Event with detail SWT.CHECK, the parent list as widget and this item as item,
     * then calls widgetSelected directly on the "List" adapter's selection listener.
     */
    private void notifyListeners() {
        ListAdapter listAdapter = (ListAdapter) AdapterRegistry.get("List");
        Event event = new Event();
        event.detail = SWT.CHECK;
        event.widget = this.getWidget().getParent();
        event.item = this.getWidget();
        listAdapter.getSelectionListener().widgetSelected(new SelectionEvent(event));
    }
}
