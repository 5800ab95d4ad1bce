/*
 * Base class for canvas-drawn menus that own an ordered list of items. A list index is an item's
 * position, and getItemByPoint hit-tests the items' bounds in that order. createChildItem sorts
 * the items into groups, with each separator starting a new group, and it marks the layout as
 * modified so that a subclass recomputes item bounds. Subclasses decide what making an item
 * current does.
 */
package com.cyvonia.dna.ui.tm.desktop.application.jui.widgets.menu;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

public abstract class JQMenu extends Canvas
{
	protected List<JQMenuItem> items = new ArrayList<JQMenuItem>();
	
    protected JQMenuItem currentItem; 
    
    /**
     * Dirty flag for the item layout. It starts true so that the first layout pass computes
     * bounds, and adding a non-separator item sets it again.
     */
    protected boolean modify = true;
    
    /**
     * The group that non-separator items join as they are added. Each separator replaces it with a
     * fresh group.
     */
    protected JQMenuItemGroup currentGroup;
    
	
	public JQMenu(Composite parent, int style) {
		super(parent, style);
		currentGroup = new JQMenuItemGroup();
	}
	
	public int getItemIndex(JQMenuItem item)
	{
		// A null item gives -1, the same result as an item that is not in the list.
		if(item == null) return -1;
		return items.indexOf(item);
	}
	
	public JQMenuItem getItem(int index)
	{
		checkWidget();
		checkIndex(index);
		return items.get(index);
	}
	
	public JQMenuItem[] getItems()
	{
		checkWidget();
		return items.toArray(new JQMenuItem[items.size()]);
	}
	
	public int getItemsCount()
	{
		checkWidget();
		return items.size();
	}
	
	public void addItem(JQMenuItem item, int index)
	{
		// The index must lie between 0 and the item count, or ArrayList.add throws
		// IndexOutOfBoundsException.
		createChildItem(item, index);
	}
	
	public void removeItem(JQMenuItem item)
	{
		checkWidget();
		items.remove(item);
	}
	
	public void removeItem(int index)
	{
		checkWidget();
		items.remove(index);
	}
	
    public void removeAll()
    {
        checkWidget();
        setRedraw(false);
        int size = items.size();
        // Walks from the end so that lower indexes stay valid even if disposing an item shrinks
        // the list. Painting is suspended until the loop finishes.
        for (int i = size - 1; i >= 0; i--)
        {
            JQMenuItem item = items.get(i);
            if (item != null && !item.isDisposed())
            {
                item.dispose();
            }
        }
        setRedraw(true);
    }
    
    public JQMenuItem getItemByPoint(int x, int y)
    {
        for (int i = 0; i < items.size(); i++)
        {
            JQMenuItem item = items.get(i);
            Rectangle bound = item.getBounds();
            if (bound != null)
            {
                // Left and top edges are exclusive and right and bottom edges are inclusive. For
                // bounds x=0, width=40, the point x=0 misses and x=40 hits. The first matching
                // item wins.
                if (x > bound.x && x <= bound.x + bound.width && y > bound.y && y <= bound.y + bound.height)
                {
                    return item;
                }
            }
        }
        return null;
    }
	
	JQMenuItem getCurrentItem()
    {
        return currentItem;
    }

    abstract void setCurrentItem(JQMenuItem item, boolean display);
	
	void setModified(boolean value)
    {
        modify = value;
    }
    
    void createChildItem(JQMenuItem item, int index)
    {
        checkWidget();
        items.add(index, item);
        // A separator is stored but gets no group and does not mark the layout modified. It only
        // starts a new group for the items that follow.
        if(item.isSeparatorStyle())
        {
            currentGroup = new JQMenuItemGroup();
            return;
        }
        item.setGroup(currentGroup);
        setModified(true);
    }
	
	private void checkIndex(int index) {
		// Raises SWT's invalid-range error for an index outside 0 to size-1.
		if (index < 0 || index >= items.size())
			SWT.error(SWT.ERROR_INVALID_RANGE);
	}

}
