/*
 * Lets a user drag the right edge, the bottom edge or the bottom-right corner of this composite to
 * choose a new size. Hovering picks the handle and records startPoint and the axis flags. An SWT
 * drag that starts while startPoint is set turns on resizing. Each move then draws a dotted
 * preview straight onto the display, and mouse up stores the pointer position on the SOURCECONTROL
 * control and notifies the resize listeners.
 */
package com.cyvonia.dna.ui.tm.desktop.application.jui.widgets;

import com.cyvonia.dna.ui.tm.desktop.application.resource.CursorManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class ResizeableComposite extends Composite {

	boolean resizing = false;

	Image imageStore;

	Point startPoint;

	int deltaX = 0;

	int deltaY = 0;

	boolean widthResize = false;
	boolean heightResize = false;

	List<DesignListener> resizeListeners = new ArrayList<DesignListener>();

	public ResizeableComposite(Composite parent, int style) {
		super(parent, style);
		createListeners();
	}

	private void createListeners() {
		addMouseMoveListener(new MouseMoveListener() {

			public void mouseMove(MouseEvent e) {
				onMouseMove(e);
			}
		});
		addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				onMouseUp(e);
			}
		});
		addListener(SWT.DragDetect, new Listener() {
			// a drag begun on a resize handle starts resizing
			public void handleEvent(Event e) {
				if (startPoint != null) {
					resizing = true;
				}
			}
		});

	}

	/**
	 * Handle choice for a 200 by 100 composite: (195, 95) is the corner, (197, 50) the right edge,
	 * and (150, 97) the bottom edge; (192, 50) hits no handle and clears startPoint.
	 */
	private void onMouseMove(MouseEvent e) {
		if (!resizing) {
			if (e.x >= this.getSize().x - 10
					&& e.y >= this.getSize().y - 10) {
				this.setCursor(CursorManager.getInstance().get(SWT.CURSOR_SIZENW));
				startPoint = new Point(e.x, e.y);
				widthResize = false;
				heightResize = false;
			} else if (e.x >= this.getSize().x - 5
					&& e.y <= this.getSize().y - 10) {
				this.setCursor(CursorManager.getInstance().get(SWT.CURSOR_SIZEE));
				startPoint = new Point(e.x, e.y);
				widthResize = true;
				heightResize = false;
			} else if (e.y >= this.getSize().y - 5
					&& e.x <= this.getSize().x - 10) {
				this.setCursor(CursorManager.getInstance().get(SWT.CURSOR_SIZEN));
				startPoint = new Point(e.x, e.y);
				heightResize = true;
				widthResize = false;
			} else {
				this.setCursor(CursorManager.getInstance().get(SWT.CURSOR_ARROW));
				startPoint = null;
			}
		}
		if (resizing) {
			GC gc = new GC(Display.getCurrent());
			Point origin = this.toDisplay(0, 0);
			// Repaints the screen pixels saved on the last move, erasing the old preview before
			// the new one is drawn.
			if(imageStore != null) {
				gc.drawImage(imageStore, origin.x - 1,
						origin.y - 1);
				imageStore.dispose();
			}
			// Preview sides never drop below 10 pixels.
			if (e.x < 10) {
				deltaX = 10;
			} else {
				deltaX = e.x;
			}
			if (e.y < 10) {
				deltaY = 10;
			} else {
				deltaY = e.y;
			}
			// An edge handle locks the other side to the current size.
			if (widthResize) {
				deltaY = this.getSize().y;
			}
			if (heightResize) {
				deltaX = this.getSize().x;
			}
			// Saves the area the new rectangle will cover, plus one pixel on each side, so the
			// next move or the mouse up can restore it.
			imageStore = new Image(Display.getCurrent(), deltaX + 2,
					deltaY + 2);
			gc.copyArea(imageStore, origin.x - 1, origin.y - 1);
			gc.setLineStyle(SWT.LINE_DOT);
			gc.setLineWidth(2);
			gc.drawRectangle(origin.x, origin.y, deltaX, deltaY);
			gc.dispose();
		}
	}

	private void onMouseUp(MouseEvent e) {
		if (!resizing) {
			return;
		}
		startPoint = null;
		resizing = false;
		// The SOURCECONTROL data must be set before a resize ends. The stored value is the raw
		// pointer position as x,y, without the 10-pixel minimum or the axis lock used by the
		// preview.
		Control source = (Control) this.getData("SOURCECONTROL");
		source.setData("DESIGN_RESIZING_SIZE", e.x + "," + e.y);
		for (int i = 0; i < resizeListeners.size(); i++) {
			DesignEvent event = new DesignEvent(this);
			resizeListeners.get(i).resizeHandle(event);
		}
		GC gc = new GC(Display.getCurrent());
		Point origin = this.toDisplay(0, 0);
		// Listeners run before the last preview is erased from the screen.
		if(imageStore != null) {
			gc.drawImage(imageStore, origin.x - 1,
					origin.y - 1);
			imageStore.dispose();
		}
		imageStore = null;
		gc.dispose();
		widthResize = false;
		heightResize = false;
	}

	public void addResizeListener(DesignListener rl) {
		resizeListeners.add(rl);
	}

	public void removeResizeListener(DesignListener rl) {
		resizeListeners.remove(rl);
	}

	public boolean isRezize() {
		return resizing;
	}
}
