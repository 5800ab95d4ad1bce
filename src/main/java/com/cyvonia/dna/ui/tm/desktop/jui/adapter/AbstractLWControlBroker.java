/*
 * Holds per-widget state for the list and table adapters: a map from JSON id to SWT item, and the
 * content update still waiting to be applied.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.adapter;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlBroker;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Widget;
import org.json.JSONObject;

/**
 * bs接口控件broker，缓存接口返回的数据，用来渲染swt控件
 *
 */

public class AbstractLWControlBroker extends ControlBroker {

	/** id对应item缓存 */
    private Map<String, Item> itemsMap = new HashMap<String, Item>();
    /**
     * 待处理的内容更新数据，处理后清空
     */
    public JSONObject updateContent;

    /**
     * A second item under the same id replaces the first in the map.
     */
    public void addItem(String id, Item item){
        itemsMap.put(id, item);
    }
    
    /**
     * Returns the removed item, or null if the id was not mapped.
     */
    public Item removeItem(String id){
        return itemsMap.remove(id);
    }
    
    public Item getItem(String id){
        return itemsMap.get(id);
    }
    
    public void clear(){
        itemsMap.clear();
    }
    
    public AbstractLWControlBroker(Widget widget) {
        super(widget);
    }
}
