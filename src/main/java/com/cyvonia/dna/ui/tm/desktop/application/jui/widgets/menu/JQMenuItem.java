/*
 * Represents one entry in a custom-drawn SWT menu: each item registers itself with its parent
 * JQMenu at the given index and removes itself again on dispose, also disposing any drop-down
 * submenu attached through setMenu. It keeps its own colours, font, image, bounds, enabled flag
 * and selection flag, which the parent reads for layout and painting. The measuring methods each
 * open a fresh GC on the parent, measure, then dispose it. setSelection updates the radio group,
 * fires a Selection event and then closes the chain of open menus up to the root menu, clearing
 * its current and hover item.
 */
package com.cyvonia.dna.ui.tm.desktop.application.jui.widgets.menu;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.TypedListener;

public class JQMenuItem extends Item {
	private JQMenuItemGroup group;

	private Color background;
	private Color foreground;
	private Image backimage;
	private Font font;

	/**
	 * Stays null until the parent lays the item out and calls setBounds.
	 */
	private Rectangle bounds = null;

	private boolean enabled = true;

	private boolean isSelection = false;

	private static final int separatorHeight = 3;

	private JQMenu parent;

	private JQMenuImpl menu;

	int acceleraitor;

	public JQMenuItem(JQMenu parent, int style) {
		// Appends the item: the index equals the current item count, so it lands after the last
		// existing item.
		this(parent, style, parent.getItemsCount());
	}

	public JQMenuItem(JQMenu parent, int style, int index) {
		super(parent, checkStyle(style));
		// Registered before the item joins its parent, so disposal always detaches it and its
		// submenu.
		addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				onDispose();
			}
		});
		this.parent = parent;
		this.parent.addItem(this, index);
	}

	public void setBackground(Color color) {
		this.background = color;
	}

	public Color getBackground() {
		return this.background;
	}

	public void addSelectionListener(SelectionListener l) {
		checkWidget();
		if (l == null)
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		// One wrapper serves both Selection and DefaultSelection, so a single listener hears both
		// event types.
		TypedListener typedListener = new TypedListener(l);
		addListener(SWT.Selection, typedListener);
		addListener(SWT.DefaultSelection, typedListener);
	}

	public void removeSelectionListener(SelectionListener l) {
		checkWidget();
		if (l == null)
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		removeListener(SWT.Selection, l);
		removeListener(SWT.DefaultSelection, l);
	}

	public void setMenu(JQMenuImpl menu) {
		// Only CASCADE items may carry a submenu, and that submenu must be DROP_DOWN; passing null
		// detaches it.
		if ((getStyle() & SWT.CASCADE) == 0) {
			MenuUtil.error(SWT.ERROR_MENUITEM_NOT_CASCADE);
		}
		if (menu != null) {
			if ((menu.getStyle() & SWT.DROP_DOWN) == 0) {
				MenuUtil.error(SWT.ERROR_MENU_NOT_DROP_DOWN);
			}
		}
		this.menu = menu;
		if (menu != null) {
			// This back link lets hideMenu climb from a submenu to the item that opened it.
			menu.cascade = this;
		}

	}

	/**
	 * 获取select状态
	 */
	public boolean getSelection() {
		return isSelection;
	}

	/**
	 * 设置select状态，没有下拉菜单时触发选中事件并收起菜单
	 * 
	 * @param selection
	 */
	public void setSelection(boolean selection) {
		// Separators and disabled items ignore the call. An item with a submenu stores the flag
		// but fires no event and closes nothing.
		if (!this.isSeparatorStyle() && isEnabled()) {
			isSelection = selection;
			if (menu == null) {
				// A selected radio item clears the group's previous one; a deselected one leaves
				// the group.
				if (isRadioStyle() && group != null && (selection || group.radioItem == this)) {
					if (group.radioItem != null && group.radioItem != this)
						group.radioItem.isSelection = false;
					group.setRadio(selection ? this : null);
				}
				// Fires on deselection as well as selection, and for push and check items too.
				this.fireSelectionEvent(SWT.NONE);
			}
		}
	}

	public void setAcceleraitor(int acceleraitor) {
	}

	/**
	 * 获取enabled状态
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * 设置enabled状态
	 * 
	 * @param enabled
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public Color getForeground() {
		return foreground;
	}

	public void setForeground(Color foreground) {
		this.foreground = foreground;
	}
	
	public Image getBackimage() {
		return backimage;
	}

	public void setBackimage(Image backimage) {
		this.backimage = backimage;
	}

	public Font getFont() {
		return font;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	boolean isCheckStyle() {
		if ((SWT.CHECK & getStyle()) != 0) {
			return true;
		}
		return false;
	}

	boolean isRadioStyle() {
		if ((SWT.RADIO & getStyle()) != 0) {
			return true;
		}
		return false;
	}

	boolean isSeparatorStyle() {
		if ((SWT.SEPARATOR & getStyle()) != 0) {
			return true;
		}
		return false;
	}

	boolean isCascadeStyle() {
		if ((SWT.CASCADE & getStyle()) != 0) {
			return true;
		}
		return false;
	}

	Rectangle getBounds() {
		return bounds;
	}

	void setBounds(Rectangle bounds) {
		this.bounds = bounds;
	}

	/**
	 * 获取该Item中文字所占的宽高
	 * 
	 * @return Point(width, height)
	 */
	Point getTextSize() {
		// Null or empty text yields 0×0 without allocating a GC.
		if (getText() == null || "".equals(getText())) {
			return new Point(0, 0);
		}
		GC gc = getGC();
		if (this.font != null) {
			gc.setFont(font);
		}
		Point point = gc.textExtent(getText());
		gc.dispose();
		return point;
	}

	int computeHeight() {
		// Separators have a fixed height and need no GC.
		if (isSeparatorStyle()) {
			return separatorHeight;
		}
		GC gc = this.getGC();
		if (gc == null || gc.isDisposed())
			return 0;
		// The height is the larger of the image height and the font line height. For example, a 16
		// px image with a 15 px font gives 16; empty but non-null text still counts the font
		// height.
		int height = 0;
		if (this.font != null) {
			gc.setFont(font);
		}
		if (this.getImage() != null) {
			Image image = this.getImage();
			if (!image.isDisposed()) {
				int tmp = image.getBounds().height;
				if (tmp > height)
					height = tmp;
			}
		}
		if (getText() != null) {
			int tmp = gc.getFontMetrics().getHeight();
			if (tmp > height)
				height = tmp;
		}
		gc.dispose();
		return height;
	}

	/**
	 * Sums the image width, when isImage is set, and the text extent, with no padding. For
	 * example, a 16 px image and 40 px of text give 56.
	 */
	int computeWidth(boolean isImage) {
		GC gc = getGC();
		int width = 0;
		if (this.font != null) {
			gc.setFont(font);
		}
		if (isImage) {
			if (getImage() != null) {
				Image image = getImage();
				if (!image.isDisposed())
					width += image.getBounds().width;
			}
		}
		if (getText() != null) {
			width += gc.textExtent(getText()).x;
		}
		gc.dispose();
		return width;
	}

	private static int checkStyle(int style) {
		return MenuUtil.checkBits(style, SWT.PUSH, SWT.CHECK, SWT.RADIO,
				SWT.SEPARATOR, SWT.CASCADE, 0);
	}

	JQMenuImpl getJQMenu() {
		return menu;
	}

	void setGroup(JQMenuItemGroup group) {
		this.group = group;
	}

	JQMenuItemGroup getGroup() {
		return group;
	}

	private GC getGC() {
		return new GC(getParent());
	}

	JQMenu getParent() {
		return parent;
	}

	private void fireSelectionEvent(int detail) {
		Event event = new Event();
		event.item = this;
		event.detail = detail;
		// Listeners run before the menus close, so they still see the menu state as it was when
		// the item was chosen.
		notifyListeners(SWT.Selection, event);
		//hover信息全部清空
		getParent().setCurrentItem(null, false);
		
		hideMenu();
	}

	private void hideMenu() {
		//根据不同的情况分别操作
		JQMenu tmp = getParent();
		// Hides each JQMenuImpl in turn and steps to the parent of the item that cascaded it. The
		// loop stops at a menu without a cascade link, which is itself hidden first, or at a
		// parent that is not a JQMenuImpl.
		while(tmp instanceof JQMenuImpl) {
			JQMenuImpl t = (JQMenuImpl)tmp;
			t.hide();
			//如果已经导航到了不是cascade的menu则break并返回最初的menubar或者contextmenu
			if(t.cascade == null) {
				break;
			} else { //如果还是cascade的，那么需要得到这个menu的parent，直到最初的menubar或者contextmenu
				tmp = t.cascade.getParent();
			}
		}
		//tmp是最初的menu
		if (tmp != null) {
			tmp.setCurrentItem(null, false);
			if (tmp instanceof JQMenuBar) {
				((JQMenuBar) tmp).setHoverItem(null);
			}
		}
		
	}

	private void onDispose() {
		// The item owns its submenu, so the submenu is disposed with it. The parent is only
		// touched while it is still alive.
		if (menu != null && !menu.isDisposed()) {
			menu.dispose();
		}
		if (getParent() != null && !getParent().isDisposed()) {
			getParent().removeItem(this);
		}
	}
}
