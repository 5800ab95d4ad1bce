/*
 * Stand-in for Nebula's PShelf widget, which Maven Central doesn't serve: a shelf of items, each a
 * header (image and text) over a body Composite, with one item open at a time. Clicking a header
 * opens its item; opening an item (also the first item created, and setSelection) raises a
 * Selection event.
 */
package org.eclipse.nebula.widgets.pshelf;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.TypedListener;

public class PShelf extends Canvas {

	private static final int MARGIN = 4;

	private final List<PShelfItem> items = new ArrayList<PShelfItem>();

	private PShelfItem open;

	public PShelf(Composite parent, int style) {
		super(parent, style);
		setLayout(new ShelfLayout());
		addListener(SWT.Paint, event -> paintHeaders(event.gc));
		addListener(SWT.MouseDown, event -> {
			PShelfItem item = itemAt(event.y);
			if (event.button == 1 && item != null && item != open) {
				openItem(item);
			}
		});
		addListener(SWT.Dispose, event -> {
			PShelfItem[] all = getItems();
			items.clear();
			for (PShelfItem item : all) {
				item.dispose();
			}
		});
	}

	public void addSelectionListener(SelectionListener listener) {
		checkWidget();
		if (listener == null) {
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		}
		addListener(SWT.Selection, new TypedListener(listener));
	}

	public PShelfItem[] getItems() {
		checkWidget();
		return items.toArray(new PShelfItem[items.size()]);
	}

	/** The open item. */
	public PShelfItem getSelection() {
		checkWidget();
		return open;
	}

	/** Opens the item, unless it is open already. */
	public void setSelection(PShelfItem item) {
		checkWidget();
		if (item == null) {
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		}
		if (item != open && items.contains(item)) {
			openItem(item);
		}
	}

	void createItem(PShelfItem item, int index) {
		if (index < 0 || index > items.size()) {
			SWT.error(SWT.ERROR_INVALID_RANGE);
		}
		items.add(index, item);
		if (open == null) {
			openItem(item);
		} else {
			changed();
		}
	}

	/** A removed open item gives way to the first item left, with no event. */
	void destroyItem(PShelfItem item) {
		if (!items.remove(item)) {
			return;
		}
		if (item == open) {
			open = items.isEmpty() ? null : items.get(0);
		}
		changed();
	}

	void changed() {
		if (!isDisposed()) {
			layout(true);
			redraw();
		}
	}

	private void openItem(PShelfItem item) {
		open = item;
		changed();
		Event event = new Event();
		event.item = item;
		notifyListeners(SWT.Selection, event);
	}

	private int headerHeight(GC gc, PShelfItem item) {
		int height = gc.getFontMetrics().getHeight();
		Image image = item.getImage();
		if (image != null && !image.isDisposed()) {
			height = Math.max(height, image.getBounds().height);
		}
		return height + 2 * MARGIN;
	}

	private int headerWidth(GC gc, PShelfItem item) {
		int width = gc.textExtent(item.getText()).x + 2 * MARGIN;
		Image image = item.getImage();
		if (image != null && !image.isDisposed()) {
			width += image.getBounds().width + MARGIN;
		}
		return width;
	}

	private PShelfItem itemAt(int y) {
		for (PShelfItem item : items) {
			if (y >= item.headerY && y < item.headerY + item.headerHeight) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Headers are drawn here in fixed system colours, unlike Nebula's PShelf, which paints its
	 * headers through a shelf renderer.
	 */
	private void paintHeaders(GC gc) {
		Rectangle area = getClientArea();
		for (PShelfItem item : items) {
			boolean isOpen = item == open;
			Color back = getDisplay().getSystemColor(
					isOpen ? SWT.COLOR_LIST_SELECTION : SWT.COLOR_WIDGET_BACKGROUND);
			Color fore = getDisplay().getSystemColor(
					isOpen ? SWT.COLOR_LIST_SELECTION_TEXT : SWT.COLOR_WIDGET_FOREGROUND);
			gc.setBackground(back);
			gc.fillRectangle(area.x, item.headerY, area.width, item.headerHeight);
			gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
			gc.drawLine(area.x, item.headerY + item.headerHeight - 1, area.x + area.width,
					item.headerY + item.headerHeight - 1);
			int x = area.x + MARGIN;
			Image image = item.getImage();
			if (image != null && !image.isDisposed()) {
				Rectangle size = image.getBounds();
				gc.drawImage(image, x, item.headerY + (item.headerHeight - size.height) / 2);
				x += size.width + MARGIN;
			}
			gc.setForeground(fore);
			Point extent = gc.textExtent(item.getText());
			gc.drawText(item.getText(), x, item.headerY + (item.headerHeight - extent.y) / 2, true);
		}
	}

	/** Headers stacked from the top, the open item's body filling the height they leave. */
	private class ShelfLayout extends Layout {

		@Override
		protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
			int width = 0;
			int height = 0;
			GC gc = new GC(PShelf.this);
			try {
				for (PShelfItem item : items) {
					width = Math.max(width, headerWidth(gc, item));
					height += headerHeight(gc, item);
				}
			} finally {
				gc.dispose();
			}
			if (open != null) {
				Point body = open.getBody().computeSize(wHint, SWT.DEFAULT, flushCache);
				width = Math.max(width, body.x);
				height += body.y;
			}
			return new Point(wHint == SWT.DEFAULT ? width : wHint,
					hHint == SWT.DEFAULT ? height : hHint);
		}

		@Override
		protected void layout(Composite composite, boolean flushCache) {
			Rectangle area = getClientArea();
			GC gc = new GC(PShelf.this);
			int headers = 0;
			try {
				for (PShelfItem item : items) {
					item.headerHeight = headerHeight(gc, item);
					headers += item.headerHeight;
				}
			} finally {
				gc.dispose();
			}
			int bodyHeight = Math.max(0, area.height - headers);
			int y = area.y;
			for (PShelfItem item : items) {
				item.headerY = y;
				y += item.headerHeight;
				Composite body = item.getBody();
				if (item == open) {
					body.setBounds(area.x, y, area.width, bodyHeight);
					body.setVisible(true);
					y += bodyHeight;
				} else {
					body.setVisible(false);
				}
			}
		}
	}
}
