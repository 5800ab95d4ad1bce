/*
 * Lets a ToolBar item draw its own content through Paint listeners. It hooks the parent toolbar's
 * paint and, when the repainted area touches the item's inner area, fires SWT.Paint on the item
 * with the GC clipped to that area. The dispose listener unhooks the toolbar paint listener again.
 */
package com.cyvonia.swt.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.TypedListener;

public class CustomDrawToolItem extends ToolItem {
	protected static Display display = Display.getCurrent();
	
	public CustomDrawToolItem(ToolBar parent, int style) {
		super(parent, style);
		final PaintListener paintListener = new PaintListener() {
			public void paintControl(PaintEvent e) {
				onPaint(e);
			}
		};
		// Items have no paint event of their own, so painting rides on the toolbar's.
		parent.addPaintListener(paintListener);
		addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event event) {
				ToolBar toolBar = getParent();
				if (toolBar != null && !toolBar.isDisposed())
					toolBar.removePaintListener(paintListener);
			}
		});
	}

	private void onPaint(PaintEvent e) {
		Rectangle paintArea = new Rectangle(e.x, e.y, e.width, e.height);
		Rectangle b = getBounds();
		// Inset 4 left and 3 top and shrunk by 21 wide and 6 high; for bounds (10,0,60,30) this
		// gives (14,3,39,24).
		Rectangle dropArea = new Rectangle(b.x + 4, b.y + 3, b.width - 21, b.height - 6);
		if(paintArea.intersects(dropArea)) {
			GC gc = e.gc;
			Rectangle clip = gc.getClipping();
			gc.setClipping(dropArea);
			Event event = new Event();
			event.gc = gc;
			event.x = dropArea.x;
			event.y = dropArea.y;
			event.width = dropArea.width;
			event.height = dropArea.height;
			notifyListeners(SWT.Paint, event);
			// The old clip is restored so the toolbar's later painting is not confined to the
			// item's area.
			gc.setClipping(clip);
		}
	}

	/**
	 * Left empty so SWT allows ToolItem to be subclassed.
	 */
	protected void checkSubclass() {
	}

	/**
	 * 这里不必要设置文本字符，而且控制绘制绘制效果
	 */
	public void setText(String value) {
	}

	/**
	 * Redraws only this item's rectangle of the toolbar, which fires onPaint again.
	 */
	public void redraw() {
		ToolBar parent = getParent();
		Rectangle b = getBounds();
		parent.redraw(b.x, b.y, b.width, b.height, false);
	}

	/**
	 * 添加绘制事件侦听器
	 */
	public Listener addPaintListener(PaintListener listener) {
		checkWidget();
		if (listener == null)
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		TypedListener typedListener = new TypedListener(listener);
		addListener(SWT.Paint, typedListener);
		return typedListener;
	}

	/**
	 * 移除绘制事件侦听器
	 */
	public void removePaintListener(Listener listener) {
		checkWidget();
		if (listener == null)
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		removeListener(SWT.Paint, listener);
	}
}
