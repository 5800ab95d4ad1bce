/*
 * Turns JSON content and selection updates held by a widget broker into changes on SWT items, and
 * reports the widget's selection back as comma-joined ids. The property processors only store
 * incoming values: listener flags on the broker, the selection string in the widget data and the
 * content JSON in updateContent. postInit and postUpdate then apply the stored content tree, and
 * postInitEnd and postUpdateEnd apply the stored selection, so selected ids can name items created
 * in the same pass. Items are kept in the broker under their JSON id. Subclasses supply the
 * widget-specific creation, removal, state, reset and selection operations.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.adapter;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.ScrollableAdapter;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetAdapter;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetBroker;
import com.cyvonia.dna.ui.tm.desktop.application.invoker.synchronize.SynchronizeEvent;
import com.cyvonia.dna.ui.tm.desktop.application.invoker.synchronize.SynchronizeListener;
import com.cyvonia.dna.ui.tm.desktop.application.jui.graphics.CImage;
import com.cyvonia.dna.ui.tm.desktop.application.lib.CssStyleTools;
import com.cyvonia.dna.ui.tm.desktop.application.resource.IImageSetter;
import com.cyvonia.dna.ui.tm.desktop.application.resource.ImageSetHelper;
import com.cyvonia.dna.ui.tm.desktop.application.util.ActionValueBuilder;
import com.cyvonia.dna.ui.tm.desktop.jui.wrapper.AbstractLWControlWrapper;
import com.cyvonia.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Widget;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * bs接口控件适配器，作用是根据bs接口传递过来的数据，转化为swt事件，提供给swt控件渲染
 */

abstract public class AbstractLWControlAdapter extends ScrollableAdapter {

    /**
     * Each of the four processors only records its value; the post hooks act on those values
     * later.
     */
    public AbstractLWControlAdapter() {
        this.addPropertyProcessor("selection_listener", //$NON-NLS-1$
                new WidgetAdapter.PropertyProcessor() {

                    @Override
                    public void process(WidgetBroker broker, Object value) {
                        // hasListener is inherited; the flag decides whether selectionListener
                        // sends input_selected_event for a normal click.
                        broker.hasLisener = hasListener(value);
                    }
                });
        this.addPropertyProcessor("selection", //$NON-NLS-1$
                new PropertyProcessor() {

                    @Override
                    public void process(WidgetBroker broker, Object value) {
                        // The value is kept in the widget data rather than applied here;
                        // processSelection reads it as a comma-separated id string and clears it.
                        broker.widget.setData("selection", value);
                    }
                });
        this.addPropertyProcessor("contentUpdated", //$NON-NLS-1$
                new PropertyProcessor() {

                    // The value must be a JSONObject; it waits in updateContent until
                    // processSpreadInfoNode consumes it.
                    @Override
                    public void process(WidgetBroker broker, Object value) {
                        ((AbstractLWControlBroker) broker).updateContent = (JSONObject) value;
                    }
                });
        this.addPropertyProcessor("selectionchanging_listener", //$NON-NLS-1$
                new PropertyProcessor() {

                    @Override
                    public void process(WidgetBroker broker, Object value) {
                        // Together with SWT.SINGLE style, this flag switches selectionListener to
                        // the path that reverts the click and sends input_selectionchanging_event.
                        broker.hasLisener3 = hasListener(value);
                    }
                });

    }

    /**
     * Applies the pending content update once. The finally block clears updateContent even when
     * parsing throws, so the same JSON is not replayed on the next postUpdate. Errors are printed,
     * and items already changed before the failure stay as they are.
     */
    private void processSpreadInfoNode(AbstractLWControlBroker broker) {
        if (broker.updateContent != null) {
            try {
                doProcessSpreadInfoNode(broker, broker.updateContent);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                broker.updateContent = null;
            }
        }
    }

    /**
     * Handles one node of the update tree. Type 0 rebuilds the children of node id from its
     * elements array. Type 1 applies each denotation in order and then recurses into children. A
     * node with no type or another type is ignored together with its children. A missing id stays
     * null, which the list and table subclasses ignore as a parent.
     */
    private void doProcessSpreadInfoNode(AbstractLWControlBroker broker,
            JSONObject updateContent) throws JSONException {
        String id = null;
        if (updateContent.has("id")) {
            id = updateContent.getString("id");
        }

        if (updateContent.has("type")) {
            int updateType = updateContent.getInt("type");

            if (updateType == 0) {
                processAddChildren(broker, id, updateContent);
            } else if (updateType == 1) {
                if (updateContent.has("denotations")) {
                    JSONArray denotations = updateContent
                            .getJSONArray("denotations");
                    for (int i = 0; i < denotations.length(); i++) {
                        JSONObject obj = denotations.getJSONObject(i);
                        // Denotations without a type are skipped, and unknown type numbers match
                        // no case and change nothing.
                        if (obj.has("type")) {

                            int denotationType = obj.getInt("type");
                            switch (denotationType) {
                            // Denotation 0 clears the children of the node's own id, not of an id
                            // inside the denotation.
                            case 0:
                                processRemoveChildren(broker, id);
                                break;
                            // Denotation 1 disposes the item, and the dispose listener added in
                            // initItem then drops it from the broker map. Unknown ids are ignored.
                            case 1: {
                                String updateId = obj.getString("id");
                                Item removingItem = broker.getItem(updateId);
                                if (removingItem != null)
                                    removingItem.dispose();
                                break;
                            }
                            // Denotation 2 creates an item under parent, before the item named by
                            // target. Without a target it is appended. element carries the full
                            // description handed to initItem.
                            case 2: {
                                String parentId = null;
                                String insertBefore = null;
                                if (obj.has("parent"))
                                    parentId = obj.getString("parent");

                                if (obj.has("target"))
                                    insertBefore = obj.getString("target");

                                Item insertedItem = createItem(broker,
                                        parentId, insertBefore);
                                initItem(broker, insertedItem,
                                        obj.getJSONObject("element"));

                                break;

                            }
                            // Denotation 3 rewrites an existing item from element; its id entry in
                            // the broker is unchanged.
                            case 3: {
                                String updateId = obj.getString("id");
                                Item updateItem = broker.getItem(updateId);
                                if (updateItem != null) {
                                    updateItem(broker, updateItem,
                                            obj.getJSONObject("element"));
                                }
                                break;
                            }
                            // Denotation 4 applies mask/value pairs in order. In the list and
                            // table subclasses, {mask:0,value:true} checks the item and
                            // {mask:1,value:false} clears its gray state.
                            case 4: {
                                String changeId = obj.getString("id");
                                Item changeItem = broker.getItem(changeId);
                                if (changeItem != null) {
                                    JSONArray updates = obj
                                            .getJSONArray("updates");
                                    for (int j = 0; j < updates.length(); j++) {
                                        JSONObject update = updates
                                                .getJSONObject(j);
                                        int mask = update.getInt("mask");
                                        boolean flag = update
                                                .getBoolean("value");
                                        changeItemState(broker, changeItem,
                                                mask, flag);
                                    }
                                }
                                break;
                            }

                            // Denotation 5 passes hasChildren to resetItem; the list and table
                            // subclasses do nothing with it.
                            case 5: {
                                Item resetItem = broker.getItem(obj
                                        .getString("id"));
                                if (resetItem != null) {
                                    boolean hasChildren = obj
                                            .getBoolean("hasChildren");
                                    resetItem(broker, resetItem, hasChildren);
                                }
                                break;

                            }
                            }
                        }
                    }

                }
                // Children are visited only for type 1 nodes, in array order, after this node's
                // denotations.
                if (updateContent.has("children")) {

                    JSONArray children = updateContent.getJSONArray("children");
                    for (int i = 0; i < children.length(); i++) {
                        doProcessSpreadInfoNode(broker,
                                children.getJSONObject(i));
                    }

                }

            }

        }

    }

    /**
     * Rebuilds the children of parentId depth first: each element becomes an item appended under
     * parentId, and its own elements are then added under its id. Without an elements key nothing
     * is removed or added. Every element needs an id, because it is read for the recursion.
     */
    private void processAddChildren(AbstractLWControlBroker broker,
            String parentId, JSONObject element) throws JSONException {

        if (element.has("elements")) {
            // Existing children are removed first, so the new elements replace them rather than
            // adding to them.
            processRemoveChildren(broker, parentId);
            JSONArray elements = element.getJSONArray("elements");
            for (int i = 0; i < elements.length(); i++) {

                Item item = createItem(broker, parentId);
                JSONObject child = elements.getJSONObject(i);
                initItem(broker, item, child);
                processAddChildren(broker, child.getString("id"), child);
            }
        }
    }

    /**
     * 根据json数据初始化item，创建点击事件、dispose回收等
     * 
     * @param broker
     * @param item
     * @param obj
     * @throws JSONException
     */
    protected void initItem(final AbstractLWControlBroker broker, Item item,
            JSONObject obj) throws JSONException {
        // id is required; getString throws JSONException when it is absent, before the item is
        // registered.
        String id = obj.getString("id");
        // The broker becomes the item's default data, so code holding only the item can reach its
        // broker.
        item.setData(broker);
        item.setData("id", id);
        // Registering an id already in the map replaces the older entry.
        broker.addItem(id, item);
        // Keeps the id map in step whenever the item is disposed, whichever path disposes it.
        item.addDisposeListener(new DisposeListener() {

            @Override
            public void widgetDisposed(DisposeEvent e) {
                String id = (String) e.widget.getData("id");
                broker.removeItem(id);

            }
        });
        // Text, image and client data are applied through updateItem, so subclass overrides of
        // updateItem also run on creation.
        updateItem(broker, item, obj);
    }

    /**
     * 根据json数据更新item描述信息
     * 
     * @param broker
     * @param item
     * @param obj
     * @throws JSONException
     */
    protected void updateItem(final AbstractLWControlBroker broker, Item item,
            JSONObject obj) throws JSONException {

        // text is required; a missing key throws before the image or client data are touched.
        String text = obj.getString("text");
        item.setText(text);

        if (obj.has("image")) {
            // The image JSON becomes a CImage, and ImageSetHelper applies it through a callback
            // that sets the resulting SWT Image on the item.
            CImage cimage = CssStyleTools.Convert2Image(obj
                    .getJSONObject("image"));
            ImageSetHelper.setImage(new IImageSetter() {

                @Override
                public void setImage(Image image, Widget widget) {
                    ((Item) widget).setImage(image);
                }
            }, cimage, item);
        }
        // Stored as the raw JSON value; an update without clientdata keeps the earlier value.
        if (obj.has("clientdata")) {
            item.setData("clientdata", obj.get("clientdata"));
        }
    }

    /**
     * Appends a new item under parentId; used when a whole child list is rebuilt.
     */
    protected abstract Item createItem(AbstractLWControlBroker broker,
            String parentId);

    /**
     * Creates an item under parentId before the item whose id is insertBefore; null means append.
     */
    protected abstract Item createItem(AbstractLWControlBroker broker,
            String parentId, String insertBefore);

    /**
     * Removes the items under parentId; called before a type 0 rebuild and for denotation 0.
     */
    protected abstract void processRemoveChildren(
            AbstractLWControlBroker broker, String parentId);

    /**
     * Called for denotation 5 with the hasChildren flag from the update.
     */
    protected abstract void resetItem(AbstractLWControlBroker broker,
            Item item, boolean hasChildren);

    /**
     * mask and flag come straight from the update JSON; the mask selects which item state changes.
     */
    protected abstract void changeItemState(AbstractLWControlBroker broker,
            Item item, int mask, boolean flag);

    /**
     * Registers the synchronize listener on the browser and removes it again when the widget is
     * disposed, then applies any content received during init. The broker must be an
     * AbstractLWControlBroker.
     */
    @Override
    public void postInit(WidgetBroker broker) {
        super.postInit(broker);
        // 添加同步监听，同步数据
        LWControlSynchronizeListener synchronizeListener = new LWControlSynchronizeListener(
                broker.widget);
        broker.browser.addSynchronizeListener(synchronizeListener);
        broker.widget
                .addDisposeListener(new LWControlDisposeListener(
                        synchronizeListener));
        processSpreadInfoNode((AbstractLWControlBroker) broker);
    }

    /**
     * Applies the content update received in this update pass.
     */
    @Override
    public void postUpdate(WidgetBroker broker) {
        super.postUpdate(broker);
        processSpreadInfoNode((AbstractLWControlBroker) broker);
    }

    /**
     * Selection is applied in the End hooks, after content processing, so its ids can resolve to
     * items created in the same pass.
     */
    @Override
    public void postInitEnd(WidgetBroker broker) {
        super.postInitEnd(broker);
        processSelection((AbstractLWControlBroker) broker);
    }

    @Override
    public void postUpdateEnd(WidgetBroker broker) {
        super.postUpdateEnd(broker);
        processSelection((AbstractLWControlBroker) broker);
    }

    /**
     * Ids are split on commas and unknown ids are dropped; for example, "a,x,b" with no item x
     * selects only a and b. If no id resolves, an empty list still reaches setSelection.
     */
    private void processSelection(AbstractLWControlBroker broker) {
        String selection = (String) broker.widget.getData("selection");
        broker.widget.setData("selection", null); //取了值就清空
        if (selection != null) {
            String[] ids = StringUtils.split(selection, ",");
            List<Item> itemList = new ArrayList<Item>();
            for (int i = 0; i < ids.length; i++) {
                Item item = broker.getItem(ids[i]);
                if (item != null) {
                    itemList.add(item);
                }
            }
            setSelection(broker, itemList);
        }

    }

    /**
     * Must replace the current selection with exactly itemList; selectionListener uses it to undo
     * a single-selection click.
     */
    abstract protected void setSelection(AbstractLWControlBroker broker,
            List<Item> itemList);

    /**
     * On each synchronize event, records the widget's current state through recordUpdateData,
     * finding the broker as the widget's default data.
     */
    private class LWControlSynchronizeListener extends SynchronizeListener {

        public LWControlSynchronizeListener(Object target) {
            super(target);
        }

        @Override
        public void synchronizing(SynchronizeEvent event) {
            Widget widget = (Widget) target;
            WidgetBroker broker = (WidgetBroker) widget
                    .getData();
            recordUpdateData(broker);
        }

    }

    /**
     * Holds the synchronize listener created in postInit so that the same instance can be removed
     * on dispose.
     */
    private class LWControlDisposeListener implements DisposeListener {

        private LWControlSynchronizeListener synchronizeListener;

        public LWControlDisposeListener(
                LWControlSynchronizeListener synchronizeListener) {
            this.synchronizeListener = synchronizeListener;

        }

        @Override
        public void widgetDisposed(DisposeEvent e) {
            WidgetBroker broker = (WidgetBroker) e.widget.getData();
            // 去掉同步监听
            broker.browser.removeSynchronizeListener(synchronizeListener);
        }

    }

    /**
     * Subclasses can override this to record more state; the base version records only the
     * selection.
     */
    protected void recordUpdateData(WidgetBroker broker) {
        recordUpdateSelectionData(broker);
    }

    /**
     * Joins the ids of the selected items with commas, so items a and c give "a,c". With nothing
     * selected, an empty string is still recorded under selection.
     */
    private void recordUpdateSelectionData(WidgetBroker broker) {
        Item[] items = getSelectedItems(broker);
        String selection = ""; //$NON-NLS-1$
        if (items != null && items.length > 0) {
            String[] ids = new String[items.length];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = (String) items[i].getData("id");
            }
            selection = StringUtils.join(ids, ","); //$NON-NLS-1$
        }
        recordUpdate(broker, "selection", selection); //$NON-NLS-1$

    }

    abstract protected Item[] getSelectedItems(WidgetBroker broker);

    /**
     * Returns the shared listener that the subclasses' createWidget methods attach.
     */
    public SelectionListener getSelectionListener() {
        return selectionListener;
    }

    /**
     * Widget data key for the item selected last; subclass setSelection sets it, and the
     * single-selection revert reads it.
     */
    protected static final String KEY_LAST_SELECTION = "_LAST_SELECTION_";

    /**
     * One instance is shared by every widget this adapter creates; each event finds its broker
     * through the widget's default data.
     */
    protected SelectionListener selectionListener = new SelectionListener() {

        @Override
        public void widgetDefaultSelected(SelectionEvent e) {

        }

        @Override
        public void widgetSelected(SelectionEvent e) {
            AbstractLWControlBroker broker = (AbstractLWControlBroker) e.widget
                    .getData();
            // Check-box toggles go only to the wrapper as client check events and are not handled
            // as a selection.
            if (e.detail == SWT.CHECK) {// check只处理check
                ((AbstractLWControlWrapper) broker.wrapper)
                        ._fireClientCheckEvent(e);
            } else {

                Widget w = e.widget;
                // With single selection and a selectionchanging listener, the click is undone: the
                // widget returns to the last recorded selection, or to none. The clicked item's id
                // is then sent in custom1 of input_selectionchanging_event.
                boolean singleSelectionMode = ((w.getStyle() & SWT.SINGLE) != 0);
                if (singleSelectionMode & broker.hasLisener3) {
                    // 单选且有selectionchanging监听：先回退到上次选中项，再通知服务端
                    // Selection 回退事件不应该调用之前的 SelectionEvent
                    List<Item> items = new ArrayList<Item>();
                    ActionValueBuilder builder = new ActionValueBuilder();
                    try {
                        builder.setCustom1((String) e.item.getData("id")); //$NON-NLS-1$
                    } catch (JSONException e1) {
                    }
                    Item lastSelection = (Item) w.getData(KEY_LAST_SELECTION);
                    if (lastSelection == null) {
                        setSelection(broker, items);
                    } else {
                        items.add(lastSelection);
                        setSelection(broker, items);
                    }
                    notifyAction(broker, "input_selectionchanging_event",//$NON-NLS-1$
                            builder.getJSONObject(), null);

                } else {
                    // If the wrapper's client selection handler returns true, nothing is sent.
                    // Otherwise input_selected_event goes out only when a selection listener is
                    // registered, with the last argument true when a mouse click or double-click
                    // listener exists.
                    if (((AbstractLWControlWrapper) broker.wrapper)
                            ._fireClientSelectionEvent(e))
                        return;
                    // 非单选模式或没有listener3，行为与普通SelectionEvent相同
                    if (broker.hasLisener)
                        notifyAction(broker, "input_selected_event",//$NON-NLS-1$
                                null,
                                null,
                                broker.hasMouseClickListener
                                        || broker.hasMouseDblClickListener);
                }

            }

        }
    };

}
