/*
 * Draws a menu bar on a Canvas and manages which item's dropdown is open. One listener sends
 * paint, mouse and dispose events to handlers. Painting first lays out the item bounds when they
 * are marked modified and then draws each item's background, image and text. A mouse down makes
 * the item under the pointer current, which hides the previous dropdown and shows the new one
 * below the item. Display-wide filters close the open menu on a click outside the bar and its
 * menus, or when the bar's shell moves or resizes, and they are removed on dispose.
 */
package com.cyvonia.dna.ui.tm.desktop.application.jui.widgets.menu;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * JQMenuBar.
 * 
 * <p>
 * JQMenuBar类是一个实现菜单的控件，利用Canvas重绘菜单条和各菜单项。
 * </p>
 */
public class JQMenuBar extends JQMenu
{
    // about item
    private JQMenuItem hoverItem;

    // about layout
    private final static int image_TextMargin = 5;

    /**
     * Each item cell is its computed width plus these three margins, that is width + 13 pixels.
     */
    private final static int item_ItemMargin = 5;

    private final static int vMargin = 2;

    private final static int leftMargin = 3;

    public JQMenuBar(Composite parent)
    {
        this(parent, SWT.NONE);
    }

    public JQMenuBar(Composite parent, int style)
    {
        super(parent, style);
        // This call is redirected by the override below, so the bar always uses
        // MenuBarDefaultBack.
        setBackground(ColorUtil.MenuBarDefaultBack);

        Listener listener = new Listener()
        {
            public void handleEvent(Event event)
            {
                switch (event.type)
                {
                    case SWT.Paint:
                        onPaint(event);
                        break;
                    case SWT.MouseDown:
                        onMouseDown(event);
                        break;
                    case SWT.MouseUp:
                        onMouseUp(event);
                        break;
                    case SWT.MouseMove:
                        onMouseMove(event);
                        break;
                    case SWT.Dispose:
                        onDispose(event);
                        break;
                    default:
                        break;
                }
            }
        };

        int[] evtTypes = new int[] { SWT.Paint, SWT.MouseMove, SWT.MouseDown, SWT.MouseUp, SWT.Dispose };
        for (int i = 0; i < evtTypes.length; i++)
        {
            addListener(evtTypes[i], listener);
        }
        
        // Display filters see events for every widget on this display before those widgets do,
        // which lets the bar react to clicks anywhere.
        Display.getCurrent().addFilter(SWT.MouseDown, closeListener);
        Display.getCurrent().addFilter(SWT.Move, closeListener);
        Display.getCurrent().addFilter(SWT.Resize, closeListener);
    }

    // the menu bar always keeps its default background color
    @Override
    public void setBackground(Color color)
    {
        super.setBackground(ColorUtil.MenuBarDefaultBack);
    }

    private void onPaint(Event event)
    {
        GC gc = event.gc;
        // The GC state is saved and restored so that the colors and fonts set while drawing items
        // do not leak to other paint listeners.
        Color fore = gc.getForeground();
        Color back = gc.getBackground();
        Font font = gc.getFont();

        Rectangle rect = new Rectangle(event.x, event.y, event.width, event.height);

        // Item bounds must exist before drawing, because drawItem skips items with null bounds.
        processItemsBounds();
        drawItems(gc, rect);

        gc.setForeground(fore);
        gc.setBackground(back);
        gc.setFont(font);
    }

    private void onMouseMove(Event event)
    {
        JQMenuItem item = getItemByPoint(event.x, event.y);
        // While a dropdown is open, moving onto another item switches the open dropdown to it.
        // Moving onto empty space keeps the dropdown open and clears only the hover.
        if (currentItem != null && currentItem != item && item != null)
        {
            setCurrentItem(item, true);
        }
        else if (hoverItem != item)
        {
            setHoverItem(item);
        }
    }

    private void onMouseDown(Event event)
    {
        JQMenuItem temp = getItemByPoint(event.x, event.y);
        // A click on empty space passes null, which hides the open dropdown. A click on the
        // current item shows its dropdown again.
        setCurrentItem(temp, true);
    }

    private void onMouseUp(Event event)
    {

    }

    private void onDispose(Event event)
    {
        // The filters are removed here because they are registered on the Display, which outlives
        // this widget.
        Display.getCurrent().removeFilter(SWT.MouseDown, closeListener);
        Display.getCurrent().removeFilter(SWT.Move, closeListener);
        Display.getCurrent().removeFilter(SWT.Resize, closeListener);
        removeAll();
    }
    
    // closes the open menu on a click elsewhere or when the shell is moved or resized
    private Listener closeListener = new Listener()
    {
        public void handleEvent(Event event)
        {
            // A click on the bar itself is handled by onMouseDown. Clicks inside any JQMenuImpl
            // are ignored so that a dropdown can handle its own items.
            if(event.type == SWT.MouseDown && event.widget != JQMenuBar.this 
                    && !(event.widget instanceof JQMenuImpl))
            {
                setCurrentItem(null, false);
                setHoverItem(null);
                
                return;
            }
            if(event.type==SWT.Move || event.type == SWT.Resize)
            {
                // Move and resize events from other shells or controls are ignored. Only this
                // bar's shell closes the menu.
                if(event.widget != JQMenuBar.this.getShell()) return;
                
                setCurrentItem(null, false);
                setHoverItem(null);
                
                return;
            }
        }
    };

    private void processItemsBounds()
    {
        // The bounds are recomputed only after an item was added, so repeated paints reuse the
        // existing layout.
        if (!modify)
        {
            return;
        }
        int x = 0;
        int y = 0;
        int clientWidth = getSize().x;
        int width = 0;
        // Every item gets the same row height, so rows stack at multiples of it.
        int height = internal_computeRealHeight();
        for (int i = 0; i < items.size(); i++)
        {
            JQMenuItem item = items.get(i);
            width = item.computeWidth(true);
            // Wraps to a new row when the next cell would overflow. With clientWidth 100 and two
            // items of width 40, the cells are 53 wide, and 53 + 53 > 100, so the second item
            // moves to x=0, y=height. The x != 0 check puts an over-wide item alone on its row
            // instead of wrapping forever, and a clientWidth of 0, when the bar is not yet sized,
            // keeps every item on one row.
            if (clientWidth != 0 && x != 0 && x + width + image_TextMargin + item_ItemMargin + leftMargin > clientWidth)
            {
                y = y + height;
                x = 0;
            }
            Rectangle bounds = new Rectangle(x, y, width + image_TextMargin + item_ItemMargin + leftMargin, height);
            item.setBounds(bounds);
            x = x + width + image_TextMargin + item_ItemMargin + leftMargin;
        }

        setModified(false);
    }

    private int internal_computeRealHeight()
    {
        int height = 0;
        int maxImageHeight = getMaxImageHeight();
        int maxTextHeight = getMaxTextHeight();
        // The row height is the taller of the largest image and the largest text, plus vMargin. A
        // 16-pixel image with 15-pixel text gives 18.
        if (maxImageHeight > maxTextHeight)
        {
            height = maxImageHeight + vMargin;
        }
        else
        {
            height = maxTextHeight + vMargin;
        }

        return height;
    }

    private int getMaxImageHeight()
    {
        int height = 0;
        for (JQMenuItem item : items)
        {
            Image image = item.getImage();
            if (image != null && !image.isDisposed())
            {
                int imageHeight = image.getBounds().height;
                if (imageHeight > height)
                {
                    height = imageHeight;
                }
            }
        }
        return height;
    }

    private int getMaxTextHeight()
    {
        int height = 0;
        for (int i = 0; i < items.size(); i++)
        {
            JQMenuItem item = items.get(i);
            if (item != null && !item.isDisposed())
            {
                Point textSize = item.getTextSize();
                if (textSize.y > height)
                {
                    height = textSize.y;
                }
            }
        }
        return height;
    }

    private void fillItemBackground(GC gc, JQMenuItem item, boolean useItembg)
    {
    	// The current item's selected look takes precedence over hover. Any other item keeps the
    	// bar background.
    	if (item == currentItem)
        {
    		drawCurrentItemBack(gc, item);
        }
        else if (item == hoverItem)
        {
        	drawHoverItemBack(gc, item);
        }
    }
    
    private void drawCurrentItemBack(GC gc, JQMenuItem item)
    {
    	Rectangle bound = item.getBounds();
    	
    	gc.setForeground(ColorUtil.selectedMenuBarItemBack[0]);
    	gc.setBackground(ColorUtil.selectedMenuBarItemBack[1]);
    	// Vertical gradients inset by one pixel. For a cell 20 pixels high, the halves cover y+1
    	// to y+10 and y+10 to y+19, and the border drawn next spans y to y+19.
    	gc.fillGradientRectangle(bound.x + 1, bound.y + 1, bound.width-2, bound.height/2, true);
    	
    	gc.setForeground(ColorUtil.selectedMenuBarItemBack[1]);
    	gc.setBackground(ColorUtil.selectedMenuBarItemBack[2]);
    	gc.fillGradientRectangle(bound.x + 1, bound.y + bound.height/2, bound.width-2, bound.height/2, true);
    	
    	gc.setForeground(ColorUtil.SelectedMenuBarItemBorderColor);
        gc.drawRectangle(bound.x, bound.y, bound.width - 1, bound.height - 1);
    }
    
    private void drawHoverItemBack(GC gc, JQMenuItem item)
    {
    	Rectangle bound = item.getBounds();
    	
    	gc.setForeground(ColorUtil.hoverMenuBarItemBack[0]);
    	gc.setBackground(ColorUtil.hoverMenuBarItemBack[1]);
    	// Uses the same two-half gradient and border layout as the current item, with the hover
    	// palette.
    	gc.fillGradientRectangle(bound.x + 1, bound.y + 1, bound.width-2, bound.height/2, true);
    	
    	gc.setForeground(ColorUtil.hoverMenuBarItemBack[1]);
    	gc.setBackground(ColorUtil.hoverMenuBarItemBack[2]);
    	gc.fillGradientRectangle(bound.x + 1, bound.y + bound.height/2, bound.width-2, bound.height/2, true);
    	
    	gc.setForeground(ColorUtil.HoverMenuBarItemBorderColor);
        gc.drawRectangle(bound.x, bound.y, bound.width - 1, bound.height - 1);
    }

    private int drawItemImage(GC gc, JQMenuItem item)
    {
        int imageWidth = 0;
        Rectangle bound = item.getBounds();

        // Returns 0 when there is no usable image, so the text starts just after image_TextMargin.
        if (item.getImage() == null)
        {
            return imageWidth;
        }
        Image image = item.getImage();

        if (image.isDisposed())
        {
            return imageWidth;
        }
        Rectangle imageBound = image.getBounds();
        imageWidth = imageBound.width;
        int startX = bound.x + leftMargin;
        // Centers the image vertically. An 18-pixel cell with a 16-pixel image gives startY = y +
        // 1.
        int startY = bound.y + (bound.height - imageBound.height) / 2;
        gc.drawImage(image, startX, startY);
        return imageWidth;
    }

    private void drawItemText(GC gc, JQMenuItem item, int imageWidth)
    {
        if (item.getText() == null)
        {
            return;
        }

        String text = item.getText();
        Color foreground = item.getForeground();
        if (foreground != null && !foreground.isDisposed())
        {
            gc.setForeground(foreground);
        }
        else
        {
            gc.setForeground(ColorUtil.MenuBarItemTextDefaultColor);
        }
        // A disabled item is always gray, overriding its own or the default text color.
        if (!item.isEnabled())
        {
            gc.setForeground(ColorUtil.getInstance().getGray());
        }

        Font itemFont = item.getFont();
        if (itemFont != null && !itemFont.isDisposed())
        {
            gc.setFont(itemFont);
        }

        Rectangle bound = item.getBounds();
        // The height is measured after the item's font is set, so the centering matches the font
        // actually drawn. Transparent drawing keeps the gradient background visible behind the
        // text.
        int textHeight = gc.getFontMetrics().getHeight();
        int startX = bound.x + imageWidth + image_TextMargin;
        int startY = (bound.height - textHeight) / 2 + bound.y;
        gc.drawText(text, startX, startY, true);

    }

    private void drawItems(GC gc, Rectangle rect)
    {
        // When the whole damaged area lies inside one item, only that item is painted. Otherwise
        // every item is painted. With no items the range is 0..-1 and nothing is drawn.
        JQMenuItem item = getItemByPoint(rect.x, rect.y);
        // getItemByPoint excludes an item's left and top edges, so a damaged area that starts
        // exactly at an item's corner takes the paint-all branch.
        if (item == null || item.getBounds() == null
                || !item.getBounds().contains(rect.x + rect.width - 1, rect.y + rect.height - 1))
        { // draw all items
            drawItems(gc, 0, getItemsCount() - 1);
        }
        else
        { // only draw one item
            drawItem(gc, item);
        }
    }

    private void drawItems(GC gc, int indexStart, int indexEnd)
    {
        for (int i = indexStart; i <= indexEnd; i++)
        {
            // getItem validates the index, so the indexEnd passed in must stay below the item
            // count.
            JQMenuItem item = getItem(i);
            drawItem(gc, item);
        }
    }

    private void drawItem(GC gc, JQMenuItem item)
    {
        if (item == null || item.isDisposed())
        {
            return;
        }
        Rectangle bound = item.getBounds();
        // Items that have not been laid out have no bounds and are skipped.
        if (bound == null)
        {
            return;
        }

        fillItemBackground(gc, item, true);
        int width = drawItemImage(gc, item);
        drawItemText(gc, item, width);
    }

    void redrawItem(JQMenuItem item)
    {
        if (item == null) return;
        Rectangle bound = item.getBounds();
        if (bound == null) return;
        // Repaints only this item's cell, without repainting child controls.
        redraw(bound.x, bound.y, bound.width, bound.height, false);
    }
    
    void setHoverItem(JQMenuItem item)
    {
    	// Separators never show hover, and the call leaves the previous hover in place. Any other
    	// change repaints the whole bar.
    	if (item!=null && item.isSeparatorStyle()) 
        {
        	return;
        }
    
        this.hoverItem = item;
        this.redraw();
    }
    
    @Override
    void setCurrentItem(JQMenuItem item, boolean display)
    {
        // Selecting a separator changes nothing, not even closing the open dropdown.
        if (item != null && item.isSeparatorStyle()) return;
        
        if(item != currentItem)
        {
        	JQMenuItem oldItem = currentItem;
            if(oldItem != null)
            {
            	// The old item's dropdown is hidden before currentItem moves, so at most one
            	// dropdown from this bar is shown at a time.
            	JQMenuImpl menu = oldItem.getJQMenu();
            	if(menu != null)
            	{
            		menu.hide();
            	}
                
            }
        	
            currentItem = item; 
        }
        
        // Only enabled cascade items open a dropdown, and only when display is true. The close
        // filter passes null with false.
        if(item != null && item.isCascadeStyle() && item.isEnabled() && display)
        {
        	JQMenuImpl menu = item.getJQMenu();
            if(menu != null)
            {
            	Rectangle bound = item.getBounds();
            	if(bound != null)
            	{
            		Rectangle screenRect = Display.getCurrent().getPrimaryMonitor().getClientArea();
            		// The item's bounds are converted from bar coordinates into the dropdown's
            		// parent coordinates. processBarLocation places the dropdown against the
            		// primary monitor's client area, and the dropdown takes focus.
            		Rectangle rec = Display.getCurrent().map(JQMenuBar.this, menu.getParent(), bound);
            		Point location = menu.processBarLocation(rec, screenRect);
            		menu.show(location);
            		menu.forceFocus();
            	}
            }
        }
        // Repaints the whole bar so that both the old and the new item's backgrounds update.
        redraw();
    }
}
