/*
 * Drives a JUIList through the shared update logic. Items are JUIListItems in a flat list, so
 * parent ids are ignored and removing children clears the whole list. Check and gray state come
 * from the state bits, and each setSelection records the first selected item so that a
 * single-selection click can later be reverted.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.adapter;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlBroker;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetBroker;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper.ControlWrapper;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.JUIList;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.JUIListItem;
import com.cyvonia.dna.ui.tm.desktop.jui.wrapper.LWListWrapper;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Item;
import org.json.JSONException;
import org.json.JSONObject;

public class LWListAdapter extends AbstractLWControlAdapter {

    @Override
    protected Item createItem(AbstractLWControlBroker broker, String parentId) {

        JUIList list = (JUIList) broker.widget;
        return new JUIListItem(list, SWT.NONE);
    }

    /**
     * Inserts at the target's current index and pushes the target down. A null or unknown target
     * appends at the end; with three items and the target at index 1, the new item becomes index
     * 1.
     */
    @Override
    protected Item createItem(AbstractLWControlBroker broker, String parentId,
            String insertBefore) {
        JUIList list = (JUIList) broker.widget;
        int index = list.getItemCount();
        if (insertBefore != null) {
            JUIListItem insertBeforeItem = (JUIListItem) broker
                    .getItem(insertBefore);
            if (insertBeforeItem != null) {
                index = list.indexOf(insertBeforeItem);
            }

        }

        return new JUIListItem(list, SWT.NONE, index);
    }

    @Override
    protected void processRemoveChildren(AbstractLWControlBroker broker,
            String parentId) {
        JUIList list = (JUIList) broker.widget;
        list.removeAll();
    }

    @Override
    protected void changeItemState(AbstractLWControlBroker broker, Item item,
            int mask, boolean flag) {
        JUIListItem listItem = (JUIListItem) item;
        // mask 0 sets checked and mask 1 sets grayed; other masks are ignored.
        if (mask == 0) {
            listItem.setChecked(flag);
        } else if (mask == 1) {
            listItem.setGrayed(flag);
        }
    }

    @Override
    protected Item[] getSelectedItems(WidgetBroker broker) {
        JUIList list = (JUIList) broker.widget;
        return list.getSelection();
    }

    /**
     * state is required; bit 1 means checked and bit 2 grayed, so state 3 gives an item that is
     * both checked and grayed.
     */
    protected void initItem(AbstractLWControlBroker broker, Item item,
            JSONObject obj) throws JSONException {
        super.initItem(broker, item, obj);
        JUIListItem listItem = (JUIListItem) item;
        int state = obj.getInt("state");
        listItem.setChecked((state & 1) != 0);
        listItem.setGrayed((state & 2) != 0);
    }

    public WidgetBroker createWidget(WidgetBroker parent,
            WidgetBroker prev, int style) {

        JUIList list = new JUIList(parent.getContainer(), style | SWT.V_SCROLL
                | SWT.H_SCROLL, true);
        list.setData("ITEMABLE", true);
        // Clicks are handled by the base class's shared selectionListener.
        list.addSelectionListener(selectionListener);

        return (WidgetBroker) new LWListBroker(list);
    }

    @Override
    public ControlWrapper createWrapper(WidgetBroker broker) {
        return new LWListWrapper((ControlBroker) broker);
    }

    @Override
    protected void resetItem(AbstractLWControlBroker broker, Item item,
            boolean hasChildren) {

    }

    @Override
    protected void setSelection(AbstractLWControlBroker broker,
            List<Item> itemList) {
        // deselectAll runs first, so items missing from itemList end up unselected.
        JUIList list = (JUIList) broker.widget;
        list.deselectAll();
        list.setSelection(itemList.toArray(new JUIListItem[itemList.size()]));
        recordLastSelection(list);
    }

    /**
     * Stores only the first selected item, which is what the single-selection revert restores.
     */
    private void recordLastSelection(JUIList list) {
        JUIListItem[] items = list.getSelection();
        if (items != null && items.length > 0) {
            list.setData(KEY_LAST_SELECTION, items[0]);
        } else {
            list.setData(KEY_LAST_SELECTION, null);
        }
    }

}
