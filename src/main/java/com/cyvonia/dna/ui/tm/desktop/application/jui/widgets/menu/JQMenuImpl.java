/*
 * Shows a pop-up menu as a custom-painted child of the parent composite, not as a native menu.
 * Item bounds and the popup size are worked out lazily by processItemsBounds whenever the
 * inherited modify flag is set, and paint, show and navigation all read the bounds it stores.
 * processPopLocation fits the popup inside the monitor's client area, flipping it left or up, or
 * clipping its height. Keyboard handling walks the items, opens submenus and hands left/right
 * moves to a JQMenuBar. Display filters hide the menu on outside clicks or on a move or resize of
 * its shell, and dispose removes those filters.
 */
package com.cyvonia.dna.ui.tm.desktop.application.jui.widgets.menu;

import com.cyvonia.dna.ui.platform.ui.resource.ImageResource;
import com.cyvonia.dna.ui.tm.desktop.application.BrowserPage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ControlPatch;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.IJQMenu;
import org.eclipse.swt.widgets.Listener;

public class JQMenuImpl extends JQMenu implements IJQMenu {

    /**
     * Horizontal gaps in pixels between the columns of an item row: check box, image, split line,
     * text and cascade arrow. internal_computeRealWidth adds them up to get the split line
     * position and the popup width.
     */
    private static final int checkOrRadio_ImageMargin = 5;
    private static final int image_SplitMargin = 5;
    private static final int split_TextMargin = 5;
    private static final int text_CascadeMargin = 30;
    private static final int item_ItemVMargin = 10; // 菜单选项的竖直边界宽度--选项高度的宽度，而不是两个选项间的间距
    private static final int leftMargin = 5; // 菜单左边边界距离,用于绘制选择框或图片的起始位置
    private static final int noImageLeftMargin = 26; // 如果该菜单内没有一个菜单选项含有图片，则显示图片的位置留空
    private static final int rightMargin = 10;
    private static final int noCascadeRightMargin = 50; // 如果该菜单内没有一个菜单选项含有菜单，使用这个由自定义常量而不是图片宽度

    /**
     * Static, so every menu instance shares these four sizes. Each constructor's initImage call
     * overwrites them from the loaded icons, and until then they stay zero.
     */
    private static int checkBoxWidth = 0;// 选择框的宽
    private static int checkBoxHeight = 0; // 选择框的高
    private static int cascadeImageWidth = 0; // 级联图片的宽
    private static int cascadeImageHeight = 0; // 级联图片的高

    /**
     * Widest item image, used as the image column width. Narrower images are centred inside it by
     * getDrawImageStart.
     */
    private int maxImageWidth = 0; // 菜单选项中最大的图片宽度，用于绘制的位置的起始位置
    private int realItemWidth = 0; // 根据菜单内容计算出来的菜单选项实际宽度

    private static final int topSpacing = 2;
    private static final int leftSpacing = 2;
    private static final int rightSpacing = 2;
    private static final int bottomSpacing = 5;

    /**
     * Outer size of the popup, -1 until processItemsBounds first runs. processPopLocation may
     * shrink popupHeight to the screen height.
     */
    private int popupWidth = -1;
    private int popupHeight = -1;
    /**
     * Starts at 5 but is recomputed on each layout by internal_computeRealWidth. drawGlobal,
     * drawItem and drawItemText all place things relative to it.
     */
    private int sliptLinePosition = 5; // 分割线的横坐标
    /**
     * Only checkItemStyle writes these flags, and it only ever sets them to true. Nothing in this
     * class sets them back to false.
     */
    private boolean hasCheckOrRadioItem = false;
    private boolean hasCascadeItem = false;
    
    private Image checkedImage;
    private Image radioImage;
    private Image cascadeImage;
    
    /**
     * Set to true by processPopLocation when the popup is taller than the client area and its
     * height has been clipped.
     */
    private boolean hasMoreItems = false;
    
    JQMenuItem cascade;

    public JQMenuImpl(Composite parent) {
        this(parent, SWT.NONE);
    }

    /**
     * One listener handles all six event types and dispatches on event.type. closeListener is
     * already set here, because field initializers run after super returns and before the rest of
     * this body. initImage must run before any layout, since the layout reads the static icon
     * sizes it fills in.
     */
    public JQMenuImpl(Composite parent, int style) {
        super(parent, checkStyle(style));
        Listener listener = new Listener() {
            public void handleEvent(Event event) {
                switch (event.type) {
                case SWT.Paint:
                    onPaint(event);
                    break;
                case SWT.MouseMove:
                    onMouseMove(event);
                    break;
                case SWT.MouseDown:
                    onMouseDown(event);
                    break;
                case SWT.MouseUp:
                    onMouseUp(event);
                    break;
                case SWT.Dispose:
                    onDispose(event);
                    break;
                case SWT.KeyDown:
                    onKeyDown(event);
                    break;
                default:
                    break;
                }
            }
        };
        int[] evtTypes = new int[] { SWT.Paint, SWT.MouseMove, SWT.MouseDown, SWT.MouseUp, SWT.Dispose, SWT.KeyDown };
        for (int i = 0; i < evtTypes.length; i++) {
            addListener(evtTypes[i], listener);
        }
        Display.getCurrent().addFilter(SWT.MouseDown, closeListener);
        Display.getCurrent().addFilter(SWT.Move, closeListener);
        Display.getCurrent().addFilter(SWT.Resize, closeListener);
        initImage();
        ControlPatch.setExcludeLayout(this, true);
    }

    public Composite getParentShell() {
        return this.getParent();
    }

    /**
     * location is given in the control's coordinates and mapped into the parent's. The popup is
     * then placed as if at a zero-size item rectangle at that point. processItemsBounds runs first
     * so that processPopLocation sees the current popupWidth and popupHeight.
     */
    public void show(Control control, Point location) {
        if (control == null)
            return;
        location = getDisplay().map(control, getParent(), location.x, location.y);
        processItemsBounds();
        Rectangle screenRect = getDisplay().getPrimaryMonitor().getClientArea();
        location = processPopLocation(new Rectangle(location.x, location.y, 0, 0), screenRect);
        show(location);
    }

    /**
     * moveToTop raises this control above its siblings so the popup paints over them. setSize uses
     * popupHeight, which processPopLocation may already have clipped. Only a menu whose cascade is
     * null takes focus here; submenus get focus from showItemMenu when it selects their first
     * item.
     */
    public void show(Point location) {
        moveToTop();
        processItemsBounds();
        if (location != null) setLocation(location);
        setSize(popupWidth, popupHeight);
        setVisible(true);
        if (cascade == null) forceFocus();
    }

    /**
     * Clearing the current item also hides the submenu of the item that was highlighted. That
     * submenu's hide does the same in turn, so the whole chain of open submenus closes.
     */
    void hide() {
        setVisible(false);
        setCurrentItem(null, false);
    }

    private void onPaint(Event event) {
        GC gc = event.gc;
        Rectangle rect = new Rectangle(event.x, event.y, event.width, event.height);
        // Layout is redone lazily on paint when items have changed, so bounds are valid before
        // anything is drawn.
        if (modify) {
            processItemsBounds();
        }
        drawGlobal(gc, rect);
        drawItems(gc, rect);
    }

    /**
     * Moving over a gap or a border keeps the highlight as it is. Moving over a new item
     * highlights it and, through display=true, opens its submenu straight away.
     */
    private void onMouseMove(Event event) {
        JQMenuItem temp = getItemByPoint(event.x, event.y);
        if (temp == null) {
            return;
        } else {
            if (currentItem != temp) {
                setCurrentItem(temp, true);
            }
        }
    }

    private void onMouseDown(Event event) {
    }

    /**
     * Releasing the mouse over a check item that is already selected clears it. Releasing it over
     * any other item, radio and plain items included, selects that item.
     */
    private void onMouseUp(Event event) {
        JQMenuItem item = getItemByPoint(event.x, event.y);
        if (item != null) {
            if (item.isCheckStyle() && item.getSelection())
                item.setSelection(false);
            else
                item.setSelection(true);

        }
    }

    /**
     * The filters were added to the display, not to this widget, so they must be removed here.
     * Otherwise they would keep firing hide on a disposed menu.
     */
    private void onDispose(Event event) {
        Display.getCurrent().removeFilter(SWT.MouseDown, closeListener);
        Display.getCurrent().removeFilter(SWT.Move, closeListener);
        Display.getCurrent().removeFilter(SWT.Resize, closeListener);
        this.removeAll();
    }

    private void onKeyDown(Event e) {

        // Returning early on an empty menu also protects getNextSelectionItem, which takes the
        // index modulo the item count.
        if (items.size() == 0) return;

        if (e.keyCode == SWT.ARROW_DOWN) {
            // Keyboard moves pass display=false, so a submenu opens only on Enter or the right
            // arrow.
            setCurrentItem(this.getNextSelectionItem(currentItem, SWT.ARROW_DOWN), false);
        }
        if (e.keyCode == SWT.ARROW_UP) {
            setCurrentItem(this.getNextSelectionItem(currentItem, SWT.ARROW_UP), false);
        }
        // Enter on a cascade item opens its submenu with the first entry selected. On a checked
        // check item it clears the check; on any other item it selects it. Disabled items are
        // ignored.
        if (e.keyCode == SWT.CR && currentItem != null) {
            if (!currentItem.isEnabled()) return;
            if (currentItem.isCascadeStyle()) {
                showItemMenu(currentItem, true);
            }
            else if (currentItem.isCheckStyle() && currentItem.getSelection()) {
                currentItem.setSelection(false);
            }
            else {
                currentItem.setSelection(true);
            }
        }

        // If the item that owns this menu sits in another popup, this menu closes and focus goes
        // back to that popup. Otherwise the parent is taken to be a menu bar, and the bar moves to
        // its previous item.
        if (e.keyCode == SWT.ARROW_LEFT && cascade != null) {
            JQMenu menu = cascade.getParent();
            if (menu instanceof JQMenuImpl) {
                this.hide();
                menu.forceFocus();
            }
            else {
                onArrow_Left((JQMenuBar) menu);
            }

        }
        // Right arrow in a menu opened straight from a menu bar moves the bar to its next item.
        // Deeper down, it opens the current item's submenu instead.
        if (e.keyCode == SWT.ARROW_RIGHT) {
            if (cascade != null && cascade.getParent() instanceof JQMenuBar) {
                onArrow_Right((JQMenuBar) cascade.getParent());
            }
            else
                showItemMenu(currentItem, true);
        }

    }

    /**
     * Works like the cascade branch of setCurrentItem, but can also select the submenu's first
     * item and move focus into it. The item bounds are mapped into the parent's coordinates before
     * placing the submenu next to them. processPopLocation runs on the submenu, so it uses that
     * menu's popup size as it stands at this point.
     */
    private void showItemMenu(JQMenuItem item, boolean selectFirst) {
        if (item == null) return;
        JQMenuImpl menu = item.getJQMenu();
        if (menu == null) return;
        Rectangle bound = item.getBounds();
        if (bound == null) return;
        Rectangle screenRect = Display.getCurrent().getPrimaryMonitor().getClientArea();
        Rectangle rec = Display.getCurrent().map(this, this.getParent(), bound);
        Point location = menu.processPopLocation(rec, screenRect);
        menu.show(location);
        if (menu.items.size() != 0 && selectFirst) {
            menu.setCurrentItem(menu.getItem(0), false);
            menu.forceFocus();
        }
    }

    /**
     * At the first bar item or before it, the bar's selection is cleared. Otherwise the previous
     * bar item becomes current and opens its menu, and that menu's first entry is preselected
     * without focus.
     */
    private void onArrow_Left(JQMenuBar bar) {
        int currentIndex = bar.getItemIndex(bar.getCurrentItem());
        if (currentIndex <= 0) {
            bar.setCurrentItem(null, false);
        }
        else {
            bar.setCurrentItem(bar.getItem(currentIndex - 1), true);
            JQMenuItem item = bar.getCurrentItem();
            if (item != null) {
                JQMenu menu = item.getJQMenu();
                if (menu != null) {
                    if (menu.items.size() != 0) menu.setCurrentItem(menu.getItem(0), false);
                }
            }
        }
    }

    /**
     * Makes the next bar item current with display=true so its menu opens, then preselects that
     * menu's first entry.
     */
    private void onArrow_Right(JQMenuBar bar) {
        int currentIndex = bar.getItemIndex(bar.getCurrentItem());
        if (currentIndex >= bar.getItemsCount() + 1) {
            bar.setCurrentItem(null, false);
        }
        else {
            bar.setCurrentItem(bar.getItem(currentIndex + 1), true);
            JQMenuItem item = bar.getCurrentItem();
            if (item != null) {
                JQMenu menu = item.getJQMenu();
                if (menu != null) {
                    if (menu.items.size() != 0) menu.setCurrentItem(menu.getItem(0), false);
                }
            }
        }
    }

    /**
     * Steps with wrap-around and skips separators. For example, with 4 items and the current index
     * 3, moving down checks (3+1)%4 = 0. Moving up from index 0 sets the index to count, so
     * getItem(count-1), the last item, is tried. times counts the separators skipped, and the
     * method returns null once it reaches count, which means every item is a separator.
     */
    private JQMenuItem getNextSelectionItem(JQMenuItem currentItem, int direction) {
        int count = this.getItemsCount();
        int currentIndex = this.getItemIndex(currentItem);
        int times = 0;
        if (direction == SWT.ARROW_DOWN) {
            while (this.getItem((currentIndex + 1) % count) != null && this.getItem((currentIndex + 1) % count).isSeparatorStyle()) {
                currentIndex++;
                times++;
                if (times == count) return null;
            }
            return this.getItem((currentIndex + 1) % count);
        }
        if (direction == SWT.ARROW_UP) {
            if (currentIndex == 0) currentIndex = count;
            while (this.getItem(currentIndex - 1) != null && this.getItem(currentIndex - 1).isSeparatorStyle()) {
                currentIndex--;
                times++;
                if (currentIndex == 0) currentIndex = count;
                if (times == count) return null;
            }
            return this.getItem(currentIndex - 1);
        }
        return null;
    }

    /**
     * Separators can never become current, so asking for one leaves the state unchanged. The old
     * item's submenu is hidden before the switch, and both rows are redrawn so the highlight
     * moves. A submenu opens only for an enabled cascade item and only when display is true.
     */
    @Override
    void setCurrentItem(JQMenuItem item, boolean display) {
        if (item != null && item.isSeparatorStyle()) return;
        JQMenuItem oldItem = currentItem;
        if (oldItem != null) {
            JQMenuImpl menu = oldItem.getJQMenu();
            if (menu != null) menu.hide();
        }
        currentItem = item;
        redrawItem(oldItem);
        redrawItem(currentItem);
        if (item != null && item.isCascadeStyle() && item.isEnabled() && display) {
            JQMenuImpl menu = item.getJQMenu();
            if (menu == null) return;
            Rectangle bound = item.getBounds();
            if (bound == null) return;
            Rectangle screenRect = Display.getCurrent().getPrimaryMonitor().getClientArea();
            Rectangle rec = Display.getCurrent().map(this, this.getParent(), bound);
            Point location = menu.processPopLocation(rec, screenRect);
            menu.show(location);
        }
    }

    /**
     * Passing false means only this rectangle is damaged. The paint event then arrives with just
     * this item's bounds, and drawItems can repaint that one item.
     */
    void redrawItem(JQMenuItem item) {
        if (item == null) return;
        Rectangle bound = item.getBounds();
        if (bound != null) {
            redraw(bound.x, bound.y, bound.width, bound.height, false);
        }
    }

    @Deprecated
    private Rectangle getItemsRact(JQMenuItem startItem, JQMenuItem endItem) {
        if (startItem == null && endItem == null) return null;
        if (startItem == null) return endItem.getBounds();
        if (endItem == null) return startItem.getBounds();
        Rectangle rect1 = startItem.getBounds();
        Rectangle rect2 = endItem.getBounds();
        if (rect1 == null || rect2 == null) return null;
        return rect1.union(rect2);
    }

    /**
     * Draws the rounded border and a vertical line at sliptLinePosition. It then fills the left
     * strip, the column for check marks and images, and the right strip, where the text goes, each
     * in its own colour.
     */
    private void drawGlobal(GC gc, Rectangle rect) {
        gc.setForeground(ColorUtil.MenuBorderColor);
        gc.drawRoundRectangle(0, 0, popupWidth - 1, popupHeight - 1, 10, 10);
        gc.setForeground(ColorUtil.MenuSplitLineColor);

        gc.drawLine(sliptLinePosition, 1, sliptLinePosition, popupHeight - 2);
        gc.setBackground(ColorUtil.MenuLeftPartColor);
        gc.fillRoundRectangle(1, 1, sliptLinePosition - 1, popupHeight - 2, 8, 8);
        gc.setBackground(ColorUtil.MenuRightPartColor);
        gc.fillRoundRectangle(sliptLinePosition + 1, 1, popupWidth - sliptLinePosition - 2, popupHeight - 2, 8, 8);
    }

    private void drawItems(GC gc, Rectangle rect) {
        // A redrawItem call damages only one item's bounds. When the damaged region lies wholly
        // inside an item, only that item is painted; otherwise all items are.
        JQMenuItem item = getItemByPoint(rect.x, rect.y);
        // Takes the item under the top-left corner of the damaged area and checks that the
        // bottom-right corner, which is inclusive and hence the -1, lies in the same item.
        if (item == null || !item.getBounds().contains(rect.x + rect.width - 1, rect.y + rect.height - 1)) {
            drawItems(gc, 0, getItemsCount() - 1);
        } else {
            drawItem(gc, item);
        }
    }

    private void drawItems(GC gc, int indexStart, int indexEnd) {
        for (int i = indexStart; i <= indexEnd; i++) {
            JQMenuItem item = getItem(i);
            drawItem(gc, item);
        }
    }

    private void drawItem(GC gc, JQMenuItem item) {
        if (item == null || item.isDisposed()) {
            return;
        }
        Rectangle bound = item.getBounds();
        if (bound == null) return;
        // A separator is a single line one pixel below its top edge, running from just right of
        // the split line to 4 pixels short of the right border.
        if (item.isSeparatorStyle()) {
            if (item.getForeground() != null) {
                gc.setForeground(item.getForeground());
            } else
                gc.setForeground(ColorUtil.SeparatorMenuItemColor);
            int startX = sliptLinePosition + 5;
            gc.drawLine(startX, bound.y + 1, popupWidth - 4, item.getBounds().y + 1);
            return;
        }
        fillItemBackground(gc, item, true);
        drawItemImage(gc, item);
        drawItemText(gc, item);
    }

    /**
     * Only the current item gets a background. When enabled it gets the gradient highlight; when
     * disabled, just a border. useItembg is not read.
     */
    private void fillItemBackground(GC gc, JQMenuItem item, boolean useItembg) {
        if (item == currentItem) {
            if (item.isEnabled())
                drawCurrentItemBack(gc, item);
            else
                drawDisableItemBorder(gc, item);
        }
    }

    private void drawDisableItemBorder(GC gc, JQMenuItem item) {
        Rectangle bound = item.getBounds();
        gc.setForeground(ColorUtil.MenuItemBorderColor);
        gc.drawRectangle(2, bound.y, popupWidth - 2 - 2 - 2, bound.height - 2);
    }

    /**
     * The highlight is two vertical gradients meeting at mid-height, from colour 0 to 1 and then
     * from 1 to 2, with a border on top. The border is popupWidth-6 wide so it stays inside the
     * rounded frame.
     */
    private void drawCurrentItemBack(GC gc, JQMenuItem item) {
        Rectangle bound = item.getBounds();
        gc.setForeground(ColorUtil.selectedMenuItemBack[0]);
        gc.setBackground(ColorUtil.selectedMenuItemBack[1]);
        gc.fillGradientRectangle(2, bound.y + 1, popupWidth - 4, bound.height / 2, true);
        gc.setForeground(ColorUtil.selectedMenuItemBack[1]);
        gc.setBackground(ColorUtil.selectedMenuItemBack[2]);
        gc.fillGradientRectangle(2, bound.y + bound.height / 2, popupWidth - 4, bound.height / 2, true);
        gc.setForeground(ColorUtil.MenuItemBorderColor);
        gc.drawRectangle(2, bound.y, popupWidth - 2 - 2 - 2, bound.height - 2);
    }

    /**
     * Check marks, radio marks and cascade arrows are drawn before the item image. When the menu
     * has any check or radio item, the image column is shifted right past the check-box column, so
     * images line up in every row.
     */
    private void drawItemImage(GC gc, JQMenuItem item) {
        Rectangle bound = item.getBounds();
        drawCheckOrRadioImage(gc, item);
        if (item.isCascadeStyle()) drawCascadeImage(gc, item);
        Image image = item.getImage();
        if (image == null || image.isDisposed()) return;
        Point start = getDrawImageStart(image, maxImageWidth, bound.height);
        if (hasCheckOrRadioItem) {
            gc.drawImage(image, bound.x + leftMargin + checkBoxWidth + checkOrRadio_ImageMargin + start.x, bound.y + start.y);
        }
        else
            gc.drawImage(image, bound.x + leftMargin + start.x, bound.y + start.y);
    }

    /**
     * Returns the offset that centres the image in a box of the given size. For example, a 16x16
     * image in a 20-wide column and a 36-high row gives (2, 10).
     */
    private Point getDrawImageStart(Image image, int width, int height) {
        int imageWidth = image.getBounds().width;
        int imageHeight = image.getBounds().height;
        int startX = (width - imageWidth) / 2;
        int startY = (height - imageHeight) / 2;
        return new Point(startX, startY);
    }

    /**
     * Colour is chosen in order: the item's own foreground, then the normal text colour when
     * enabled, then gray. Text starts split_TextMargin to the right of the split line and is
     * centred vertically by font height.
     */
    private void drawItemText(GC gc, JQMenuItem item) {
        if (item.getText() == null) return;
        Rectangle bound = item.getBounds();
        String text = item.getText();
        Color foreground = item.getForeground();
        if (foreground != null) {
            gc.setForeground(foreground);
        }
        else if (item.isEnabled())
            gc.setForeground(ColorUtil.MenuItemTextColor);
        else
            gc.setForeground(ColorUtil.getInstance().getGray());
        Font itemFont = item.getFont();
        if (itemFont != null) gc.setFont(itemFont);
        int textHeight = gc.getFontMetrics().getHeight();
        int startX = sliptLinePosition + 5;
        int startY = (bound.height - textHeight) / 2 + bound.y;
        gc.drawText(text, startX, startY, true);
    }

    private void drawCheckOrRadioImage(GC gc, JQMenuItem item) {
        Rectangle bound = item.getBounds();
        if (bound == null) return;
        int startX = bound.x + leftMargin;
        int startY = bound.y + (bound.height - checkBoxHeight) / 2;
        // A radio item shows its mark only if it is the selected radioItem of its group, so at
        // most one mark appears per group.
        if (item.isCheckStyle() && item.getSelection())
            gc.drawImage(checkedImage, startX, startY);
        else if (item.isRadioStyle() && item.getGroup().radioItem == item) {
            gc.drawImage(radioImage, startX, startY);
        }
    }

    /**
     * The arrow is drawn only when the item actually has a submenu. It is right-aligned,
     * rightMargin from the item's right edge and centred vertically.
     */
    private void drawCascadeImage(GC gc, JQMenuItem item) {
        if (item == null || item.isDisposed()) {
            return;
        }
        Rectangle bound = item.getBounds();
        if (bound == null) return;
        if (item.getJQMenu() != null) {
            int startX = bound.x + bound.width - cascadeImageWidth - rightMargin;
            int startY = bound.y + (bound.height - cascadeImageHeight) / 2;
            gc.drawImage(cascadeImage, startX, startY);
        }
    }

    static int checkStyle(int style) {
        return MenuUtil.checkBits(style, SWT.NO_TRIM, SWT.DROP_DOWN, 0, 0, 0, 0);
    }

    /**
     * Places a menu-bar dropdown directly below the item, or above it if the popup would run past
     * the bottom of the client area. An item at or left of x=0 pins the popup to x=0. One whose
     * popup would pass the right edge pins it flush right. For example, a 200-wide popup under an
     * item at x=350 with a 400-wide area goes to x=200.
     */
    Point processBarLocation(Rectangle itemBound, Rectangle clientArea) {
        Point location = null;
        if (itemBound.x <= 0) {
            if (itemBound.y + itemBound.height + popupHeight > clientArea.height)
                location = new Point(0, itemBound.y - popupHeight);
            else
                location = new Point(0, itemBound.y + itemBound.height);
        }
        else if (itemBound.x + itemBound.width + popupWidth > clientArea.width) {
            if (itemBound.y + itemBound.height + popupHeight > clientArea.height)
                location = new Point(clientArea.width - popupWidth, itemBound.y - popupHeight);
            else
                location = new Point(clientArea.width - popupWidth, itemBound.y + itemBound.height);
        }
        else {
            if (itemBound.y + itemBound.height + popupHeight > clientArea.height)
                location = new Point(itemBound.x, itemBound.y - popupHeight);
            else
                location = new Point(itemBound.x, itemBound.y + itemBound.height);
        }
        return location;
    }

    /**
     * Opens to the right of the item, overlapping it by 3 pixels, or flips to its left if the
     * right edge would pass the client width. Vertically it tries three options in turn. First,
     * bottom-align with the item if the popup fits above; second, pin to the screen bottom if it
     * fits on screen; last, clip popupHeight to the screen and start at y=0. For example, with the
     * item at y=500 and 30 high, a 300-high popup and a 600-high area: 800 > 600, and 300 < 500,
     * so y = 500-300+30 = 230.
     */
    private Point processPopLocation(Rectangle itemBound, Rectangle clientArea) {
        Point location = null;
        if (itemBound.x + itemBound.width + popupWidth - 3 > clientArea.width) { // 换位。
            if (itemBound.y + popupHeight > clientArea.height) {
               if (popupHeight < itemBound.y) {
                   hasMoreItems = false;
                   location = new Point(itemBound.x - popupWidth + 3, itemBound.y - popupHeight + itemBound.height);
               }
               else if (popupHeight <= clientArea.height) {
                   hasMoreItems = false;
                   location = new Point(itemBound.x - popupWidth + 3, clientArea.height - popupHeight);
               }
               else
               {
                   hasMoreItems = true;
                   popupHeight = clientArea.height;
                   location = new Point(itemBound.x - popupWidth + 3, 0);
               }
            }
            else
             {
                hasMoreItems = false;
                location = new Point(itemBound.x - popupWidth + 3, itemBound.y);
             }
        }
        else { // 不用换位

            if (itemBound.y + popupHeight > clientArea.height) {
                if (popupHeight < itemBound.y) {
                    hasMoreItems = false;
                    location = new Point(itemBound.x + itemBound.width - 3, itemBound.y - popupHeight + itemBound.height);
                }
                else if (popupHeight <= clientArea.height) {
                    hasMoreItems = false;
                    location = new Point(itemBound.x + itemBound.width - 3, clientArea.height - popupHeight);
                }
                else
                {
                    hasMoreItems = true;
                    popupHeight = clientArea.height;
                    location = new Point(itemBound.x + itemBound.width - 3, 0);
                }
             }
             else {
               hasMoreItems = false;
               location = new Point(itemBound.x + itemBound.width - 3, itemBound.y);
            }
        }

        return location;
    }

    private void moveToTop() {
        // The list of children always contains this control, so index 0 exists. Moving above that
        // first child makes this control topmost in paint order.
        this.moveAbove(getParent().getChildren()[0]);
    }

    /**
     * Lays items out top to bottom from topSpacing. Separators keep their computed height and are
     * inset at the sides. Other rows are at least as tall as the check and cascade icons, plus 10
     * pixels of padding. For example, two 16-high rows give y = 2+26+26 = 54 and popupHeight = 59.
     * Clearing the modified flag makes later paint and show calls skip this work.
     */
    private void processItemsBounds() {
        if (!modify) return;
        int width = internal_computeRealWidth();
        int y = topSpacing;
        for (int i = 0; i < items.size(); i++) {
            JQMenuItem item = items.get(i);

            int height = item.computeHeight();
            if (item.isSeparatorStyle()) {
                Rectangle bounds = new Rectangle(leftSpacing, y, width - leftSpacing - rightSpacing, height);
                item.setBounds(bounds);
                y += height;
            }
            else {
                if (height < checkBoxHeight) {
                    height = checkBoxHeight;
                }
                if (height < cascadeImageHeight) {
                    height = cascadeImageHeight;
                }
                Rectangle bounds = new Rectangle(0, y, width, height + 10);
                item.setBounds(bounds);
                y += height + 10;
            }

        }
        popupWidth = width;
        popupHeight = y + bottomSpacing;
        this.setModified(false);
    }

    /**
     * Fixes sliptLinePosition from the check and image columns, then adds text and cascade space
     * to it. With check and cascade items, a 16-wide check box, a 16-wide image, 80 of text and an
     * 8-wide arrow: split = 5+16+5+16+5 = 47 and width = 47+5+80+30+8+10 = 180. A menu with no
     * images and no check items puts the split at the fixed noImageLeftMargin.
     */
    private int internal_computeRealWidth() {

        int width = 0;
        maxImageWidth = getMaxImageWidth();
        int maxTextWidth = getMaxTextWidth();
        checkItemStyle();
        if (hasCheckOrRadioItem && hasCascadeItem) {
            if (maxImageWidth == 0) sliptLinePosition = leftMargin + checkBoxWidth + checkOrRadio_ImageMargin;
            else
                sliptLinePosition = leftMargin + checkBoxWidth + checkOrRadio_ImageMargin + maxImageWidth + image_SplitMargin;
            realItemWidth = sliptLinePosition + split_TextMargin + maxTextWidth + text_CascadeMargin + cascadeImageWidth + rightMargin;
        }
        else if (hasCheckOrRadioItem) {
            if (maxImageWidth == 0) sliptLinePosition = leftMargin + checkBoxWidth + checkOrRadio_ImageMargin;
            else
                sliptLinePosition = leftMargin + checkBoxWidth + checkOrRadio_ImageMargin + maxImageWidth + image_SplitMargin;

            realItemWidth = sliptLinePosition + split_TextMargin + maxTextWidth + noCascadeRightMargin;

        }
        else if (hasCascadeItem) {
            if (maxImageWidth == 0) sliptLinePosition = noImageLeftMargin;
            else
                sliptLinePosition = leftMargin + maxImageWidth + image_SplitMargin;
            realItemWidth = sliptLinePosition + split_TextMargin + maxTextWidth + text_CascadeMargin + cascadeImageWidth + rightMargin;

        }
        else {
            if (maxImageWidth == 0) sliptLinePosition = noImageLeftMargin;
            else
                sliptLinePosition = leftMargin + maxImageWidth + image_SplitMargin;
            realItemWidth = sliptLinePosition + split_TextMargin + maxTextWidth + noCascadeRightMargin;
        }
        width = realItemWidth;
        return width;
    }

    private void checkItemStyle() {

        for (JQMenuItem item : items) {
            if (item == null || item.isDisposed()) continue;
            if (item.isCheckStyle() || item.isRadioStyle()) hasCheckOrRadioItem = true;
            if (item.getJQMenu() != null) hasCascadeItem = true;
        }
    }

    private int getMaxImageWidth() {
        int width = 0;
        for (JQMenuItem item : items) {
            Image image = item.getImage();
            if (image == null || image.isDisposed()) continue;
            int imageWidth = image.getBounds().width;
            if (imageWidth > width) width = imageWidth;
        }
        return width;
    }

    private int getMaxTextWidth() {
        int width = 0;
        for (int i = 0; i < items.size(); i++) {
            JQMenuItem item = items.get(i);
            if (item == null || item.isDisposed()) continue;
            
            // The width is taken from the item's own text size, not from the GC used for painting.
            Point textSize = item.getTextSize();
            if (textSize.x > width) width = textSize.x;
        }
        return width;
    }

    /**
     * The check icon's size sets the check-box column and the minimum row height. The cascade
     * icon's size sets the arrow column.
     */
    private void initImage() {
        checkedImage = ImageResource.getInstance().createImage(this, BrowserPage.class,"/icons/widget/menu/tick.png");
        radioImage = ImageResource.getInstance().createImage(this, BrowserPage.class,"/icons/widget/menu/bullet_green.png");
        cascadeImage = ImageResource.getInstance().createImage(this, BrowserPage.class,"/icons/widget/menu/cascade.gif");
        checkBoxWidth = checkedImage.getBounds().width;
        checkBoxHeight = checkedImage.getBounds().height;
        cascadeImageWidth = cascadeImage.getBounds().width;
        cascadeImageHeight = cascadeImage.getBounds().height;
    }

    /**
     * As a display filter this sees every MouseDown in the application. A click on any widget
     * other than a JQMenuImpl hides this menu, while clicks inside any popup menu leave it open.
     * Move and resize events hide it only when they come from this menu's own shell.
     */
    private Listener closeListener = new Listener() {
        public void handleEvent(Event event) {
            if (event.type == SWT.MouseDown && !(event.widget instanceof JQMenuImpl)) {
                hide();
                return;
            }
            if (event.type != SWT.Move && event.type != SWT.Resize) return;
            if (event.widget == getShell()) {
                hide();
            }
        }
    };
}
