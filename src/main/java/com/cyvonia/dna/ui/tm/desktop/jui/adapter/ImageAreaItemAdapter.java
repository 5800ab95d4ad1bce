/*
 * Creates ImageAreaItem regions inside a parent ImageArea and fills in their shape from three
 * properties. Each of these properties sets the item type and replaces the bound vector with the
 * layout that type expects. createWidget picks a starting type from the style, the processors then
 * overwrite type and coordinates, and postInitEnd and postUpdateEnd repaint the parent once
 * processing ends.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.adapter;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.ItemAdapter;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.ItemBroker;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetAdapter;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetBroker;
import com.cyvonia.dna.ui.tm.desktop.application.jui.graphics.CPoint;
import com.cyvonia.dna.ui.tm.desktop.application.jui.graphics.CRectangle;
import com.cyvonia.dna.ui.tm.desktop.application.lib.CssStyleTools;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.ImageArea;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.ImageAreaItem;
import com.cyvonia.dna.ui.tm.desktop.jui.wrapper.ImageAreaItemWrapper;
import com.cyvonia.util.StringUtils;

import java.util.Vector;

public class ImageAreaItemAdapter extends ItemAdapter {
    public ImageAreaItemAdapter() {
        this.addPropertyProcessor("rectangle_bounds", new WidgetAdapter.PropertyProcessor() {
            public void process(WidgetBroker broker, Object value) {
                ((ImageAreaItem) broker.widget).setItemType(ImageAreaItem.ItemType.rectangle);
                CRectangle rect = CssStyleTools.Convert2CRectangle(value);
                // Stored as x, y, width, height, the order getBounds and the rectangle hit test
                // read back.
                Vector<Integer> bound = new Vector<Integer>();
                bound.add(rect.getX());
                bound.add(rect.getY());
                bound.add(rect.getWidth());
                bound.add(rect.getHeight());
                ((ImageAreaItem) broker.widget).setBound(bound);
            }
        });
        this.addPropertyProcessor("polygon_points", new WidgetAdapter.PropertyProcessor() {
            public void process(WidgetBroker broker, Object value) {
                ((ImageAreaItem) broker.widget).setItemType(ImageAreaItem.ItemType.polygon);
                CPoint[] points = CssStyleTools.Convert2CPointArray(value);
                // Flattened pairwise: points (0,0), (10,0), (5,8) give the vector 0,0,10,0,5,8.
                Vector<Integer> bound = new Vector<Integer>();
                for(CPoint point:points){
                    bound.add(point.getX());
                    bound.add(point.getY());
                }
                ((ImageAreaItem) broker.widget).setBound(bound);
            }
        });
        this.addPropertyProcessor("circle_bounds", new WidgetAdapter.PropertyProcessor() {
            public void process(WidgetBroker broker, Object value) {
                ((ImageAreaItem) broker.widget).setItemType(ImageAreaItem.ItemType.oval);
                //x,y,r不带括号
                String []circleInfo = StringUtils.split((String)value, ",");
                // The type is already oval here, so a value without exactly three parts changes
                // the type but keeps the old bound; non-numeric parts make Integer.parseInt throw
                // NumberFormatException.
                if(circleInfo.length != 3)return;
                int x = Integer.parseInt(circleInfo[0]);
                int y = Integer.parseInt(circleInfo[1]);
                int r = Integer.parseInt(circleInfo[2]);
                Vector<Integer> bound = new Vector<Integer>();
                // Center and radius become the enclosing square: "10,20,5" gives x 5, y 15, width
                // 10, height 10.
                bound.add(x - r);
                bound.add(y - r);
                bound.add(r * 2);
                bound.add(r * 2);
                ((ImageAreaItem) broker.widget).setBound(bound);
            }
        });
    }

    @Override
    public WidgetBroker createWidget(WidgetBroker parent, WidgetBroker prev, int style) {
        ImageArea imageArea = (ImageArea)parent.widget;
        // Style 1 starts the item as an oval and any other style as a polygon; a later shape
        // property can still change the type.
        return new ItemBroker(new ImageAreaItem(imageArea, style, (style == 1 ? ImageAreaItem.ItemType.oval : ImageAreaItem.ItemType.polygon)));
    }

    @Override
    public ImageAreaItemWrapper createWrapper(WidgetBroker broker) {
        return new ImageAreaItemWrapper((ItemBroker) broker);
    }

    @Override
    public void postInitEnd(WidgetBroker broker) {
        // Repainting here rather than in each processor redraws the parent once, after all
        // properties of the item have been applied.
        super.postInitEnd(broker);
        ((ImageAreaItem)(broker.widget)).getParent().redraw();
    }
    @Override
    public void postUpdateEnd(WidgetBroker broker) {
        // The same single repaint for updates, after all changed properties are applied.
        super.postUpdateEnd(broker);
        ((ImageAreaItem)(broker.widget)).getParent().redraw();
    }
}
