/*
 * Implements a drop-down toolbar item for picking one of thirteen border layouts and one of six
 * border colours, and exposes the choice as six CellBorder values. The constructor builds the
 * colour swatches, then border icons recoloured to the current colour, then the popup menu, which
 * reads both image lists, so this order is required. Picking a layout sets six per-side style
 * ints; picking a colour rebuilds the icons and reattaches them to the menu. Both paths redraw the
 * item and fire SWT.Selection on it so listeners can read the getters. The item owns its images
 * and menu and releases them on dispose.
 */
package com.cyvonia.swt.widgets.grid.util;

import com.cyvonia.swt.widgets.CustomDrawToolItem;
import com.cyvonia.swt.widgets.grid.models.CellBorder;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;

public class CRBToolItem extends CustomDrawToolItem {
	/**
	 * Index-aligned with BORDER_IMG_NAMES and with the switch cases in createMenu, because a
	 * clicked item's menu position selects both its icon and its styles.
	 */
	private static final String[] BORDER_NAMES = new String[] { "无边框", "左边框",
			"右边框", "上边框", "下边框", "左右边框", "上下边框", "四周边框", "四周粗边框", "内部边框",
			"内部粗边框", "全部边框", "全部粗边框" };

	private static final String[] BORDER_IMG_NAMES = new String[] {
			"/imgs/no_border.bmp", "/imgs/left_border.bmp",
			"/imgs/right_border.bmp", "/imgs/top_border.bmp",
			"/imgs/bottom_border.bmp", "/imgs/left_right_border.bmp",
			"/imgs/top_bottom_border.bmp", "/imgs/outter_border.bmp",
			"/imgs/outter_2.bmp", "/imgs/inner_border.bmp", "/imgs/inner_2.bmp",
			"/imgs/all_border.bmp", "/imgs/all_2.bmp" };

	private static final String[] COLOR_NAMES = new String[] { "黑色", "红色",
			"绿色", "蓝色", "灰色", "浅灰色" };

	/**
	 * Index-aligned with COLOR_NAMES; selectedColor indexes both arrays and the radio items of the
	 * colour submenu.
	 */
	private static final RGB[] COLORS = new RGB[] { new RGB(0, 0, 0),
			new RGB(255, 0, 0), new RGB(0, 255, 0), new RGB(0, 0, 255),
			new RGB(128, 128, 128), new RGB(192, 192, 192) };

	private List borderImgList;
	private int selectedBorder;

	private List colorImgList;
	private int selectedColor;

	/**
	 * A value of -1 makes the matching getter return null; any other value, including the initial
	 * 0, is passed on as the CellBorder style.
	 */
	private int leftStyle;
	private int rightStyle;
	private int topStyle;
	private int bottomStyle;
	private int horiStyle;
	private int vertStyle;

	private Menu menu;

	/**
	 * Blank image the size of a border icon, set as the item's own image so the item is laid out
	 * at the icon's size while onPaint draws the real icon.
	 */
	private Image memoryImage;

	public CRBToolItem(final ToolBar parent, int style) {
		// The style argument is ignored; DROP_DOWN is forced so clicks on the arrow arrive with
		// detail SWT.ARROW.
		super(parent, SWT.DROP_DOWN);

		createColorImages();
		createBorderImages();
		createMenu();
		setupMenuItemImage();

		addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Only the arrow part opens the menu.
				if (e.detail == SWT.ARROW) {
					Point pt = new Point(e.x, e.y);
					// The event point is relative to the toolbar, but Menu.setLocation expects
					// display coordinates.
					pt = CRBToolItem.display.map(CRBToolItem.this.getParent(),
						null, pt);
					menu.setLocation(pt);
					menu.setVisible(true);
				}
			}
		});

		addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				onPaint(e);
			}
		});

		addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				onDispose();
			}
		});

		// Must run after createBorderImages, because it takes its size from the selected border
		// icon.
		initImageArea();
	}

	private void createColorImages() {
		// color images
		colorImgList = new ArrayList();
		for (int i = 0; i < COLORS.length; i++) {
			Image img = createColorImage(COLORS[i]);
			colorImgList.add(img);
		}
	}

	private Image createColorImage(RGB color) {
		Image image = new Image(display, 16, 16);
		GC gc = new GC(image);
		gc.setBackground(new Color(display, color));
		gc.fillRectangle(image.getBounds());
		gc.dispose();

		return image;
	}

	private void createBorderImages() {
		// The old icons are disposed before new ones are made, so menu items must be given the new
		// images afterwards through setupMenuItemImage.
		if (borderImgList != null) {
			disposeImageList(borderImgList);
		}

		RGB defColor = COLORS[selectedColor];

		borderImgList = new ArrayList();
		for (int i = 0; i < BORDER_IMG_NAMES.length; i++) {
			Image img = createBorderImage(BORDER_IMG_NAMES[i], defColor);
			borderImgList.add(img);
		}
	}

	private Image createBorderImage(String imgName, RGB defColor) {
		ImageData imgData = new ImageData(this.getClass().getResourceAsStream(
			imgName));
		// Palette slot 0 is the chosen colour, 1 is a fixed grey and 2 is magenta, which is marked
		// as transparent. Depth 2 gives four slots, of which three are used.
		PaletteData palette = new PaletteData(new RGB[] { defColor,
				new RGB(128, 128, 128), new RGB(255, 0, 255) });
		ImageData newData = new ImageData(imgData.width, imgData.height, 2,
				palette);
		newData.transparentPixel = 2;

		int[] line = new int[imgData.width];
		int[] newLine = new int[imgData.width];
		for (int i = 0; i < imgData.height; i++) {
			imgData.getPixels(0, i, imgData.width, line, 0);
			for (int n = 0; n < imgData.width; n++) {
				// Compares raw pixel values. Black becomes the chosen colour, 0x808080 stays grey,
				// and every other value becomes transparent.
				if (line[n] == 0x000000) {
					newLine[n] = 0;
				} else if (line[n] == 0x808080) {
					newLine[n] = 1;
				} else {
					newLine[n] = 2;
				}
			}
			newData.setPixels(0, i, imgData.width, newLine, 0);
		}

		Image img = new Image(display, newData);

		return img;
	}

	private void createMenu() {
		menu = new Menu(this.getParent().getShell(), SWT.POP_UP);

		for (int i = 0; i < BORDER_NAMES.length; i++) {
			MenuItem menuItem = new MenuItem(menu, SWT.PUSH);
			menuItem.setText(BORDER_NAMES[i]);
			menuItem.setImage((Image) borderImgList.get(i));
			menuItem.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					MenuItem item = (MenuItem) e.widget;
					// Border items are added before the colour cascade, so their positions 0 to 12
					// match the cases below.
					int index = getMenuItemIndex(item);

					switch (index) {
					// SWT.NONE is 0, not -1, so "no border" makes every getter return a CellBorder
					// with style 0 rather than null.
					case 0: // no_border
						leftStyle = SWT.NONE;
						rightStyle = SWT.NONE;
						topStyle = SWT.NONE;
						bottomStyle = SWT.NONE;
						horiStyle = SWT.NONE;
						vertStyle = SWT.NONE;
						break;

					case 1: // left_border
						leftStyle = 2;
						rightStyle = -1;
						topStyle = -1;
						bottomStyle = -1;
						horiStyle = -1;
						vertStyle = -1;
						break;

					case 2: // right_border
						leftStyle = -1;
						rightStyle = 2;
						topStyle = -1;
						bottomStyle = -1;
						horiStyle = -1;
						vertStyle = -1;
						break;

					case 3: // top_border
						leftStyle = -1;
						rightStyle = -1;
						topStyle = 2;
						bottomStyle = -1;
						horiStyle = -1;
						vertStyle = -1;
						break;

					case 4: // bottom_border
						leftStyle = -1;
						rightStyle = -1;
						topStyle = -1;
						bottomStyle = 2;
						horiStyle = -1;
						vertStyle = -1;
						break;

					case 5: // left_right_border
						leftStyle = 2;
						rightStyle = 2;
						topStyle = -1;
						bottomStyle = -1;
						horiStyle = -1;
						vertStyle = -1;
						break;

					case 6: // top_bottom_border
						leftStyle = -1;
						rightStyle = -1;
						topStyle = 2;
						bottomStyle = 2;
						horiStyle = -1;
						vertStyle = -1;
						break;

					case 7: // outter_border
						leftStyle = 2;
						rightStyle = 2;
						topStyle = 2;
						bottomStyle = 2;
						horiStyle = -1;
						vertStyle = -1;
						break;

					case 8: // outter_2
						leftStyle = 7;
						rightStyle = 7;
						topStyle = 7;
						bottomStyle = 7;
						horiStyle = -1;
						vertStyle = -1;
						break;

					case 9: // inner_border
						leftStyle = -1;
						rightStyle = -1;
						topStyle = -1;
						bottomStyle = -1;
						horiStyle = 2;
						vertStyle = 2;
						break;

					case 10: // inner_2
						leftStyle = -1;
						rightStyle = -1;
						topStyle = -1;
						bottomStyle = -1;
						horiStyle = 7;
						vertStyle = 7;
						break;

					case 11: // all_border
						leftStyle = 2;
						rightStyle = 2;
						topStyle = 2;
						bottomStyle = 2;
						horiStyle = 2;
						vertStyle = 2;
						break;

					case 12: // all_2
						leftStyle = 7;
						rightStyle = 7;
						topStyle = 7;
						bottomStyle = 7;
						horiStyle = 7;
						vertStyle = 7;
						break;
					}

					selectedBorder = index;
					redraw();
					// Fired on the tool item itself with an empty Event; listeners read the result
					// through the getters.
					notifyListeners(SWT.Selection, new Event());
				}

			});
		}

		// Added as the fourteenth item, at position 13, after all border items.
		MenuItem colorItem = new MenuItem(menu, SWT.CASCADE);
		colorItem.setText("边框颜色");
		Menu colorMenu = new Menu(colorItem);
		colorItem.setMenu(colorMenu);

		for (int i = 0; i < COLOR_NAMES.length; i++) {
			MenuItem menuItem = new MenuItem(colorMenu, SWT.RADIO);
			menuItem.setText(COLOR_NAMES[i]);
			menuItem.setImage((Image) colorImgList.get(i));
			menuItem.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					MenuItem item = (MenuItem) e.widget;
					int index = getMenuItemIndex(item);

					// Radio items also fire a selection on the item being deselected, so only the
					// newly selected, different colour is handled.
					if (item.getSelection() && selectedColor != index) {
						selectedColor = index;
						createBorderImages();
						setupMenuItemImage();
						redraw();
						notifyListeners(SWT.Selection, new Event());
					}
				}
			});
		}
		colorMenu.addMenuListener(new MenuAdapter() {
			public void menuShown(MenuEvent e) {
				Menu menu = (Menu) e.widget;
				MenuItem[] items = menu.getItems();
				// Checks the current colour's radio item each time the submenu opens; at first
				// that is index 0.
				int index = selectedColor;
				items[index].setSelection(true);
			}
		});
	}

	private int getMenuItemIndex(MenuItem item) {
		// Matches by identity within the item's own menu and returns -1 if the item is not found.
		MenuItem[] items = item.getParent().getItems();
		for (int i = 0; i < items.length; i++) {
			if (items[i] == item) {
				return i;
			}
		}
		return -1;
	}

	private void setupMenuItemImage() {
		// The menu holds 13 border items plus the colour cascade. min(14, 13) = 13, so the cascade
		// never gets a border icon.
		int n = Math.min(menu.getItemCount(), borderImgList.size());
		for (int i = 0; i < n; i++) {
			Image img = (Image) borderImgList.get(i);
			MenuItem item = menu.getItem(i);
			item.setImage(img);
		}
	}

	protected void onPaint(PaintEvent e) {
		GC gc = e.gc;
		Image img = (Image) borderImgList.get(selectedBorder);
		Rectangle rectangle = img.getBounds();
		// Centres the icon in the painted area. For example, a 16x16 icon in a 24x22 area is drawn
		// at offset (4, 3).
		gc.drawImage(img, e.x + (e.width - rectangle.width) / 2, e.y + (e.height - rectangle.height) / 2);
	}

	private void onDispose() {
		disposeImageList(borderImgList);
		disposeImageList(colorImgList);
		if (menu != null && !menu.isDisposed()) {
			menu.dispose();
		}
		if (memoryImage != null && !memoryImage.isDisposed()) {
			memoryImage.dispose();
		}
	}

	private void disposeImageList(List list) {
		for (int i = 0; i < list.size(); i++) {
			Image img = (Image) list.get(i);
			if (img != null) {
				img.dispose();
			}
		}
		// Cleared so that a list reused after disposal holds no disposed images.
		list.clear();
	}

	private void initImageArea() {
		if (memoryImage != null && !memoryImage.isDisposed()) {
			memoryImage.dispose();
		}

		ImageData imgData = ((Image) borderImgList.get(selectedBorder))
				.getImageData();
		memoryImage = new Image(display, imgData.width, imgData.height);

		GC gc = new GC(memoryImage);
		// Filled with the toolbar's background so that the placeholder image is invisible.
		gc.setBackground(this.getParent().getBackground());
		gc.fillRectangle(0, 0, imgData.width, imgData.height);
		gc.dispose();

		// Calls super directly because this class's own setImage does nothing.
		super.setImage(memoryImage);
	}

	/**
	 * External images are ignored, so the painted border icon is the item's only visual.
	 */
	public void setImage(Image image) {
	}

	/**
	 * 左边框设置
	 */
	public CellBorder getLeftBorder() {
		return getCellBorder(this.leftStyle);
	}

	/**
	 * 右边框设置
	 */
	public CellBorder getRightBorder() {
		return getCellBorder(this.rightStyle);
	}

	/**
	 * 上边框设置
	 */
	public CellBorder getTopBorder() {
		return getCellBorder(this.topStyle);
	}

	/**
	 * 下边框设置
	 */
	public CellBorder getBottomBorder() {
		return getCellBorder(this.bottomStyle);
	}

	/**
	 * 水平（内部）边框设置
	 */
	public CellBorder getHoriBorder() {
		return getCellBorder(this.horiStyle);
	}

	/**
	 * 垂直（内部）边框设置
	 */
	public CellBorder getVertBorder() {
		return getCellBorder(this.vertStyle);
	}

	private CellBorder getCellBorder(int style) {
		// The colour is copied into a new RGB, because RGB fields are public and a caller could
		// otherwise change the shared COLORS entry.
		if (style != -1) {
			RGB color = COLORS[selectedColor];
			RGB newColor = new RGB(color.red, color.green, color.blue);
			return new CellBorder(style, newColor);
		} else
			return null;
	}
}
