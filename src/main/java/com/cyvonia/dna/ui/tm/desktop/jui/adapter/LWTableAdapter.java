/*
 * Drives an SWT Table through the shared update logic. Each item is a flat table row, so parent
 * ids are ignored and removing children clears every row. Beyond the base text and image, each
 * row's rowData fills cells by column index. Processors registered in the constructor build the
 * columns and toggle grid lines and the header. Check and gray bits and last-selection tracking
 * work as in the list adapter.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.adapter;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlBroker;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetBroker;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper.ControlWrapper;
import com.cyvonia.dna.ui.tm.desktop.application.jui.graphics.CImage;
import com.cyvonia.dna.ui.tm.desktop.application.lib.CssStyleTools;
import com.cyvonia.dna.ui.tm.desktop.application.resource.IImageSetter;
import com.cyvonia.dna.ui.tm.desktop.application.resource.ImageSetHelper;
import com.cyvonia.dna.ui.tm.desktop.jui.wrapper.LWTableWrapper;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LWTableAdapter extends AbstractLWControlAdapter {

    @Override
    protected Item createItem(AbstractLWControlBroker broker, String parentId) {
        Table table = (Table) broker.widget;
        return new TableItem(table, SWT.NONE);
    }

    /**
     * Inserts at the target's current index; a null or unknown target appends the row after the
     * last one.
     */
    @Override
    protected Item createItem(AbstractLWControlBroker broker, String parentId,
            String insertBefore) {
        Table table = (Table) broker.widget;
        int index = table.getItemCount();
        if (insertBefore != null) {
            TableItem insertBeforeItem = (TableItem) broker
                    .getItem(insertBefore);
            if (insertBeforeItem != null) {
                index = table.indexOf(insertBeforeItem);
            }

        }

        return new TableItem(table, SWT.NONE, index);
    }

    @Override
    protected void processRemoveChildren(AbstractLWControlBroker broker,
            String parentId) {
        Table table = (Table) broker.widget;
        table.removeAll();
    }

    @Override
    protected void changeItemState(AbstractLWControlBroker broker, Item item,
            int mask, boolean flag) {
        TableItem tableItem = (TableItem) item;
        // mask 0 sets checked and mask 1 sets grayed; other masks are ignored.
        if (mask == 0) {
            tableItem.setChecked(flag);
        } else if (mask == 1) {
            tableItem.setGrayed(flag);
        }
    }

    @Override
    protected Item[] getSelectedItems(WidgetBroker broker) {
        Table table = (Table) broker.widget;
        return table.getSelection();
    }

    /**
     * state is required; bit 1 means checked and bit 2 grayed, so state 2 gives an unchecked,
     * grayed row.
     */
    protected void initItem(AbstractLWControlBroker broker, Item item,
            JSONObject obj) throws JSONException {
        super.initItem(broker, item, obj);
        TableItem tableItem = (TableItem) item;
        int state = obj.getInt("state");
        tableItem.setChecked((state & 1) != 0);
        tableItem.setGrayed((state & 2) != 0);
    }

    /**
     * The base update runs first and sets the row's text, which is column 0. rowData then
     * overwrites cells by position, so its first cell replaces that text. rowData is required, and
     * every cell needs text.
     */
    @Override
    protected void updateItem(AbstractLWControlBroker broker, Item item,
            JSONObject obj) throws JSONException {
        super.updateItem(broker, item, obj);
        final TableItem tableItem = (TableItem) item;
        JSONArray rowData = obj.getJSONArray("rowData");
        for (int i = 0; i < rowData.length(); i++) {
            // The index is copied into a final local so the image callback writes to this cell's
            // column.
            final int index = i;
            JSONObject cell = rowData.getJSONObject(i);
            String text = cell.getString("text");
            tableItem.setText(index, text);

            if (cell.has("image")) {
                CImage cimage = CssStyleTools.Convert2Image(cell
                        .getJSONObject("image"));
                ImageSetHelper.setImage(new IImageSetter() {

                    @Override
                    public void setImage(Image image, Widget widget) {
                        ((TableItem) widget).setImage(index, image);
                    }
                }, cimage, tableItem);
            }

        }

    }

    public WidgetBroker createWidget(WidgetBroker parent,
            WidgetBroker prev, int style) {

        // FULL_SELECTION is always added, so the whole row shows as selected.
        Table table = new Table(parent.getContainer(), style | SWT.FULL_SELECTION );
        table.addSelectionListener(selectionListener);
        return new LWTableBroker(table);
    }

    @Override
    public ControlWrapper createWrapper(WidgetBroker broker) {
        return new LWTableWrapper((ControlBroker) broker);
    }

    @Override
    protected void resetItem(AbstractLWControlBroker broker, Item item,
            boolean hasChildren) {
    }

    @Override
    protected void setSelection(AbstractLWControlBroker broker,
            List<Item> itemList) {
        // deselectAll runs first, so rows missing from itemList end up unselected.
        Table table = (Table) broker.widget;
        table.deselectAll();
        table.setSelection(itemList.toArray(new TableItem[itemList.size()]));
        recordLastSelection(table);
    }

    /**
     * Keeps the first selected row as the item the single-selection revert goes back to.
     */
    private void recordLastSelection(Table table) {
        TableItem[] items = table.getSelection();
        if (items != null && items.length > 0) {
            table.setData(KEY_LAST_SELECTION, items[0]);
        } else {
            table.setData(KEY_LAST_SELECTION, null);
        }
    }

    /**
     * Column definitions arrive as a JSON array of objects with style a, title t and width w, and
     * are appended after any existing columns. An entry that fails to parse ends the loop, and
     * earlier columns stay; layout runs in either case.
     */
    public LWTableAdapter(){
        addPropertyProcessor("PROPERTY_LWCONTROL_TABLECOLUMNS", new PropertyProcessor() {

            @Override
            public void process(WidgetBroker broker, Object value) {
                Table table = (Table) broker.widget;
                JSONArray jsonArray = (JSONArray)value;
                try {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        TableColumn tableColumn = new TableColumn(table, jsonObject.getInt("a"));
                        tableColumn.setText(jsonObject.getString("t"));
                        tableColumn.setWidth(jsonObject.getInt("w"));
                    }
                } catch (Exception e) {
                }
                table.layout();
            }
        });
        
        
        // The value must be a Boolean.
        this.addPropertyProcessor("line_visible", //$NON-NLS-1$
                new PropertyProcessor() {

                    @Override
                    public void process(WidgetBroker broker, Object value) {
                        Table table = (Table) broker.widget;
                        table.setLinesVisible((Boolean) value);
                    }
                });
        
        // The value must be a Boolean.
        this.addPropertyProcessor("header_visible", //$NON-NLS-1$
                new PropertyProcessor() {

                    @Override
                    public void process(WidgetBroker broker, Object value) {
                        Table table = (Table) broker.widget;
                        table.setHeaderVisible((Boolean) value);
                    }
                });
    }

}
