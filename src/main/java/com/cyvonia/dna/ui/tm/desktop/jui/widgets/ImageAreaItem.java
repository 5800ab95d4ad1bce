/*
 * Describes one clickable region of an ImageArea: a shape type plus a vector of integer
 * coordinates whose layout depends on the type, with color, top and selection flags and a layer
 * number. Each constructor registers the item with its parent and places it one layer above the
 * parent's current top, so later items sit higher. setSelection clears the flag on siblings when
 * one item is selected, dispose takes the item out of the parent before releasing it, and
 * getBounds reduces any shape to its enclosing rectangle.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.widgets;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Item;

public class ImageAreaItem extends Item {
    /**
     * 区域形状<br>
     * rectangle:矩形区域，oval:圆，polygon:多边形
     */
    static final int rectangle  = 0,
                     oval       = 1,
                     polygon   = 2;

    private ItemType itemType;
    /**
     * Owned by the item: setBound copies into it rather than keeping the caller's vector, while
     * getBound hands out this same instance.
     */
    private Vector<Integer> bound = new Vector<Integer>();
    private Color color;
    private boolean top;
    private boolean selection;
    private ImageArea parent;
    /**
     * Ordering number taken from the parent's top layer at construction.
     */
    private int layer = 0;
    public enum ItemType{
        /**
               * 矩形区域
         */
        rectangle,

        /**
         * 椭圆区域
         */
        oval,
        /**
         * 多边形
         */
        polygon;
    };

    public ImageAreaItem (ImageArea parent, int style){
        // checkNull runs inside the super call, so a null parent fails with SWT's null-argument
        // error before the item exists.
        super (checkNull (parent), style | 0xfffff7ff);
        setParent(parent);
        parent.addItem(this);
        // Example: with the parent's top layer at 3 the item gets layer 4 and the parent's top
        // becomes 4.
        setLayer(parent.getTopLayer() + 1);
        parent.setTopLayer(parent.getTopLayer() + 1);
        bound = new Vector<Integer>(); 
        top = false;
        selection = false;
        itemType = ItemType.rectangle;
    }
    
    public ImageAreaItem (ImageArea parent, int style, ItemType itemType){
        super (checkNull (parent), style | 0xfffff7ff);
        setParent(parent);
        parent.addItem(this);
        setLayer(parent.getTopLayer() + 1);
        parent.setTopLayer(parent.getTopLayer() + 1);
        bound = new Vector<Integer>(); 
        this.itemType = itemType;
        top = false;
        selection = false;
    }
    
    public ImageAreaItem (ImageArea parent, int style, Vector<Integer> bound, ItemType itemType){
        super (checkNull (parent), style | 0xfffff7ff);
        setParent(parent);
        parent.addItem(this);
        setLayer(parent.getTopLayer() + 1);
        parent.setTopLayer(parent.getTopLayer() + 1);
        this.bound = new Vector<Integer>();
        // Copies the given coordinates so later changes to the caller's vector do not move the
        // region.
        this.bound.addAll(bound);
        this.itemType = itemType;
        top = false;
        selection = false;
    }
    
    public void handleMoveEvent(){
        getParent().redraw();
    }
    /**
     * 区域相对于图片左上角的坐标<br>
     * 矩形区域包含有x,y起点坐标，w，h宽高,<br>
     * 即按顺序 x,y,w,h  顺次存储<br>
     * 
     * 圆形区域为圆的外切矩形的x,y起点坐标与w，h宽高<br>
     * 即按顺序x, y, w, h 顺次存储<br>
     * 
     * 多边形区域为多边形序列点的坐标（按顺时针或逆时针顺序）<br>
     * 即按顺序x1, y1, x2, y2, .... xn, yn 顺次存储
     */
    public Vector<Integer> getBound(){
        return bound;
    }
    
    /**
     * 区域相对于图片左上角的坐标<br>
     * 矩形区域包含有x,y起点坐标，w，h宽高,<br>
     * 即按顺序 x,y,w,h  顺次存储<br>
     * 
     * 圆形区域为圆的外切矩形的x,y起点坐标与w，h宽高<br>
     * 即按顺序x, y, w, h 顺次存储<br>
     * 
     * 多边形区域为多边形序列点的坐标（按顺时针或逆时针顺序）<br>
     * 即按顺序x1, y1, x2, y2, .... xn, yn 顺次存储
     */
    public void setBound(Vector<Integer> bound){
        // Clears and refills instead of replacing the field, so a vector obtained earlier from
        // getBound shows the new coordinates.
        this.bound.clear();
        this.bound.addAll(bound);
    }

    public ItemType getItemType() {
        return itemType;
    }

    public void setItemType(ItemType itemType) {
        this.itemType = itemType;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public boolean isSelection() {
        return selection;
    }

    public void setSelection(boolean selection) {
        if(selection){
            // Selecting one item deselects every sibling; those calls pass false, so they do not
            // loop over siblings in turn.
            int thisOne = getParent().indexOf(this);
            for(int i = 0; i < getParent().getItemCount(); i ++){
                if(i != thisOne){
                    ImageAreaItem item = getParent().getItem(i);
                    item.setSelection(false);
                }
            }
        }
        this.selection = selection;
        // Runs after the sibling calls, each of which sets itself as the parent's selection item,
        // so this item is the one left in place.
        parent.setSelectionItem(this);
    }

    public ImageArea getParent() {
        return parent;
    }

    /**
     * Leaves the parent's items, so a disposed region is no longer painted or hit.
     */
    public void dispose() {
        parent.removeItem(this);
        super.dispose();
        // The redraw is skipped when the parent itself is already disposed.
        if (!parent.isDisposed()) {
            parent.redraw();
        }
    }

    public void setParent(ImageArea parent) {
        this.parent = parent;
    }
    
    /**
     * Static so it can run inside the super constructor call; SWT.error with ERROR_NULL_ARGUMENT
     * throws an IllegalArgumentException.
     */
    static ImageArea checkNull (ImageArea imageArea) {
          if (imageArea == null) SWT.error (SWT.ERROR_NULL_ARGUMENT);
          return imageArea;
    }

    protected void setLayer(int layer) {
        this.layer = layer;
    }

    int getLayer() {
        return layer;
    }
    
    public Rectangle getBounds () {
        // Without a type the first four values are read as x, y, width, height, as for a
        // rectangle.
        if (getItemType() == null) {
            int x = bound.get(0);
            int y = bound.get(1);
            int width = bound.get(2);
            int height = bound.get(3);
            return new Rectangle(x, y, width, height);
        }
        
        switch (itemType) {
        case rectangle:
            int rx = bound.get(0);
            int ry = bound.get(1);
            int width = bound.get(2);
            int height = bound.get(3);
            return new Rectangle(rx, ry, width, height);
        // Ovals store their enclosing rectangle, so they read back exactly as rectangles do.
        case oval:
            int ox = bound.get(0);
            int oy = bound.get(1);
            int owidth = bound.get(2);
            int oheight = bound.get(3);
            return new Rectangle(ox, oy, owidth, oheight);
        case polygon:
            Vector<Integer> temp = new Vector<Integer>();
            // Polygons store points, so the box is computed by Util.getBounds from their extremes.
            temp = Util.getBounds(getBound());
            int px = temp.get(0);
            int py = temp.get(1);
            int pwidth = temp.get(2);
            int pheight = temp.get(3);
            return new Rectangle(px, py, pwidth, pheight);
        default:
            return new Rectangle(0, 0, 0, 0);
        }
    }
}
