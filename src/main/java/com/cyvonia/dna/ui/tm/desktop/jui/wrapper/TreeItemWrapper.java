/*
 * Wraps an SWT TreeItem so client code can check, gray, expand and collapse it. Each change is
 * applied to the widget first. Grayed is then recorded with _recordUpdate under "check_grayed",
 * while checking, expanding and collapsing are replayed through notifyTreeListeners to the
 * listeners of the adapter registered as "Tree", so the same handlers as for user actions run.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.wrapper;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.AdapterRegistry;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.ItemBroker;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper.ItemWrapper;
import com.cyvonia.dna.ui.tm.desktop.jui.adapter.TreeAdapter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TreeEvent;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TreeItem;

public class TreeItemWrapper extends ItemWrapper {

    public TreeItemWrapper(ItemBroker broker) {
        super(broker);
    }

    public String getType() {
        return "TreeItem";
    }

    @Override
    protected TreeItem getWidget() {
        return (TreeItem) super.getWidget();
    }

    public void setGrayed(boolean grayed) {
        this.getWidget().setGrayed(grayed);
        _recordUpdate("check_grayed", grayed);
    }

    public boolean isGrayed() {
        return this.getWidget().getGrayed();
    }

    public void setChecked(boolean checked) {
        this.getWidget().setChecked(checked);
        notifyTreeListeners(SWT.CHECK);
    }

    public boolean isChecked() {
        return this.getWidget().getChecked();
    }

    /**
     * Both directions notify even when the item was already in that state; the flag chooses
     * SWT.Expand or SWT.Collapse.
     */
    public void setExpanded(boolean expanded) {
        this.getWidget().setExpanded(expanded);
        if (expanded)
            notifyTreeListeners(SWT.Expand);
        else
            notifyTreeListeners(SWT.Collapse);
    }

    /**
     * Dispatches by type: SWT.Expand and SWT.Collapse go to the tree listener as TreeEvents with
     * detail left unset, and SWT.CHECK goes to the selection listener with detail set to
     * SWT.CHECK. Any other type builds the event but sends nothing.
     */
    private void notifyTreeListeners(int type) {
        TreeAdapter treeAdapter = (TreeAdapter) AdapterRegistry.get("Tree");
        Event event = new Event();
        event.widget = this.getWidget().getParent();
        event.item = this.getWidget();
        if (type == SWT.Expand)
            treeAdapter.getTreeListener().treeExpanded(new TreeEvent(event));
        else if (type == SWT.Collapse)
            treeAdapter.getTreeListener().treeCollapsed(new TreeEvent(event));
        else if (type == SWT.CHECK) {
            event.detail = SWT.CHECK;
            treeAdapter.getSelectionListener().widgetSelected(new SelectionEvent(event));
        }
    }

    public boolean isExpanded() {
        return this.getWidget().getExpanded();
    }
}
