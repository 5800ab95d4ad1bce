/*
 * An SWT panel that paints a dotted grid, keeps an ordered list of selected child controls, and
 * draws a dotted blue outline around each one. The selection changes through a display-wide
 * mouse-down filter (click, or Ctrl-click to toggle), through a Ctrl-drag rubber band handled by
 * one shared listener, or through setSelectionControls. Click and rubber-band changes notify
 * SWT.Selection listeners. Child clicks publish two or more selected controls as "DRAGGROUP" data.
 * A nested drop-target effect draws the image of a DragAssistant found in display data on screen,
 * saving and restoring the pixels beneath it.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.widgets;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.DragAssistant;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEffect;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TypedListener;

public class XYLayoutPanel extends Composite
{
	/**
	 * Grid spacing in pixels; the paint loops draw lines at 20, 40, 60 and so on.
	 */
	private int GRID_SPACE = 20;

	/**
	 * Selected controls in the order they were added; getSelectionControls returns them in this
	 * order.
	 */
	private List<Control> selectionControls = new LinkedList<Control>();

	/**
	 * Last rubber-band rectangle in panel coordinates, set on mouse release.
	 */
	private Rectangle selectRec;

	/**
	 * Screen pixels saved under the drag image by the drop effect. The rubber-band listener
	 * declares its own field of the same name, which hides this one.
	 */
	private Image imageStore = null;

	/**
	 * Screen position where the drag image was last drawn, used to put the saved pixels back.
	 */
	private int lx, ly;

	static final String DEFAULT_DRAG_SOURCE_EFFECT = "DEFAULT_DRAG_SOURCE_EFFECT";

	/**
	 * Taken from display data on dragEnter and cleared on dragLeave and drop.
	 */
	private DragAssistant da = null;

	public XYLayoutPanel(Composite parent, int style)
	{
		super(parent, style | SWT.DOUBLE_BUFFERED);
		// SWT's DropTarget reads this data key from its control to choose its default effect, so
		// the key must be set before a DropTarget is created on the panel.
		setData("DEFAULT_DROP_TARGET_EFFECT", new XYLayoutPanelDropTargetEffect(
				this));
		createListeners();
	}

	private void createListeners()
	{
		addPaintListener(new PaintListener()
		{
			public void paintControl(PaintEvent e)
			{
				handlePaint(e);
			}
		});

		addDisposeListener(new DisposeListener()
		{
			public void widgetDisposed(DisposeEvent e)
			{
				if (imageStore != null && !imageStore.isDisposed())
					imageStore.dispose();
			}
		});

		// One listener takes three event types: DragDetect sets the anchor, MouseMove draws the
		// band, and MouseUp selects.
		addListener(SWT.DragDetect, dragSelectListener);
		addListener(SWT.MouseMove, dragSelectListener);
		addListener(SWT.MouseUp, dragSelectListener);

		// This is registered on the Display, so it sees MouseDown on child widgets too, even when
		// the child handles the press itself.
		final Listener mouseDownFilter = new Listener()
		{
			@Override
			public void handleEvent(Event event)
			{
				if (event.widget instanceof Control)
				{
					Control c = (Control) event.widget;
					if (c == XYLayoutPanel.this)
					{
						selectionControls.clear();
						fireSelectionEvent();
						redraw();
					}
					// A click on the panel itself fails this test, because only direct children
					// have the panel as parent.
					if (c.getParent() == XYLayoutPanel.this)
					{
						// A child holding "SOURCECONTROL" data stands in for another control, and
						// that other control is the one that gets selected.
						if (c.getData("SOURCECONTROL") != null)
						{
							Control realControl = (Control) c.getData("SOURCECONTROL");
							if ((event.stateMask & SWT.CTRL) != 0)
							{
								if (amongSelections(realControl) != -1)
								{
									selectionControls.remove(realControl);
								} else
								{
									selectionControls.add(realControl);
								}
								fireSelectionEvent();
								redraw();
							} else
							{
								// A plain click replaces the selection only when the control is
								// not already selected. With {A,B} selected, clicking B leaves
								// {A,B}, which keeps the group for dragging; clicking C gives {C}.
								if (amongSelections(realControl) == -1)
								{
									selectionControls.clear();
									selectionControls.add(realControl);
									fireSelectionEvent();
									redraw();
								}
							}
						} else
						{
							if ((event.stateMask & SWT.CTRL) != 0)
							{
								if (amongSelections(c) != -1)
								{
									selectionControls.remove(c);
								} else
								{
									selectionControls.add(c);
								}
								fireSelectionEvent();
								redraw();
							} else
							{
								if (amongSelections(c) == -1)
								{
									selectionControls.clear();
									selectionControls.add(c);
									fireSelectionEvent();
									redraw();
								}
							}
						}
						setDragGroup();
					}
				}
			}
		};
		// Display.getCurrent() is null off the UI thread, so the panel must be built on that
		// thread.
		Display.getCurrent().addFilter(SWT.MouseDown, mouseDownFilter);
		addDisposeListener(new DisposeListener()
		{
			public void widgetDisposed(DisposeEvent e)
			{
				// The filter lives on the Display, which outlives the panel, so it is removed
				// here.
				getDisplay().removeFilter(SWT.MouseDown, mouseDownFilter);
			}
		});
	}

	private void setDragGroup()
	{
		// With one or no control selected, "DRAGGROUP" is cleared, so it only ever holds two or
		// more controls.
		if (selectionControls != null && selectionControls.size() > 1)
		{
			setData("DRAGGROUP", getSelectionControls());
		} else
		{
			setData("DRAGGROUP", null);
		}
	}

	public void addSelectionListener(SelectionListener l)
	{
		checkWidget();
		if (l == null)
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		// TypedListener sends Selection to widgetSelected and DefaultSelection to
		// widgetDefaultSelected.
		TypedListener typedListener = new TypedListener(l);
		addListener(SWT.Selection, typedListener);
		addListener(SWT.DefaultSelection, typedListener);
	}

	public void removeSelectionListener(SelectionListener l)
	{
		checkWidget();
		if (l == null)
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		removeListener(SWT.Selection, l);
		removeListener(SWT.DefaultSelection, l);
	}

	protected void fireSelectionEvent()
	{
		// The event carries only the widget; listeners read the selection through
		// getSelectionControls.
		Event event = new Event();
		event.widget = this;
		notifyListeners(SWT.Selection, event);
	}

	public int amongSelections(Control control)
	{
		return selectionControls.indexOf(control);
	}

	private void processSelectionControlPaint(Control control, GC gc)
	{
		if (control == null || control.isDisposed())
			return;
		gc.setLineStyle(SWT.LINE_DOT);
		gc.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_DARK_BLUE));
		Rectangle bound = control.getBounds();
		// Children's bounds are in panel coordinates, so the outline sits 2 pixels outside them:
		// bounds (10,10,50,20) give (8,8,54,24).
		Rectangle rect = new Rectangle(bound.x - 2, bound.y - 2, bound.width + 4,
				bound.height + 4);
		gc.drawRectangle(rect);
	}

	public void paintSelections(GC gc)
	{
		if (selectionControls == null)
			return;
		for (Control control : selectionControls)
		{
			processSelectionControlPaint(control, gc);
		}
	}

	private void handlePaint(PaintEvent e)
	{
		Rectangle rect = getClientArea();
		int x = 0, y = 0;
		e.gc.setLineStyle(SWT.LINE_DOT);
		e.gc.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_GRAY));
		// The first line is drawn at GRID_SPACE, and the last may fall past the edge: a height of
		// 50 draws lines at 20, 40 and 60.
		while (y < rect.height)
		{
			y += GRID_SPACE;
			e.gc.drawLine(0, y, rect.width, y);
		}
		while (x < rect.width)
		{
			x += GRID_SPACE;
			e.gc.drawLine(x, 0, x, rect.height);
		}
		paintSelections(e.gc);
	}

	public Rectangle getSelectedRec()
	{
		return selectRec;
	}

	// Rubber-band selection of child controls while Ctrl is held
	private Listener dragSelectListener = new Listener()
	{

		// Anchor of the rubber band; null when no Ctrl-drag is in progress.
		Point point;

		int deltaX;

		int deltaY;

		// Pixels under the current band outline, copied with a 1-pixel margin.
		Image imageStore = null;

		private int imageX;

		private int imageY;

		@Override
		public void handleEvent(Event event)
		{
			switch (event.type)
			{
				case SWT.DragDetect:
					if ((event.stateMask & SWT.CTRL) != 0)
					{
						point = new Point(event.x, event.y);
					}
					break;
				case SWT.MouseUp:
					if (point == null)
						return;
					deltaX = Math.abs(event.x - point.x);
					deltaY = Math.abs(event.y - point.y);
					if (deltaX != 0 && deltaY != 0)
					{
						if (imageStore != null && !imageStore.isDisposed())
						{
							GC gc2 = new GC(XYLayoutPanel.this);
							// Putting the saved pixels back erases the dotted outline before the
							// selection is computed.
							gc2.drawImage(imageStore, imageX, imageY);
							selectRec = new Rectangle(imageX, imageY, deltaX, deltaY);
							handleDragSelection(selectRec);
							gc2.dispose();
							imageStore.dispose();
							imageStore = null;
						}
						point = null;
						imageX = 0;
						imageY = 0;
					}
					break;
				case SWT.MouseMove:
					// Letting go of Ctrl during the drag drops the anchor, so the release selects
					// nothing.
					if ((event.stateMask & SWT.CTRL) == 0)
					{
						point = null;
						return;
					}
					if (point == null)
						return;
					deltaX = Math.abs(event.x - point.x);
					deltaY = Math.abs(event.y - point.y);
					if (deltaX != 0 && deltaY != 0)
					{
						GC gc = new GC(XYLayoutPanel.this);
						gc.setForeground(Display.getCurrent().getSystemColor(
								SWT.COLOR_RED));
						gc.setLineStyle(SWT.LINE_DOT);
						Image im = null;
						// The previous area is restored before a new one is saved, so old outlines
						// do not pile up on screen.
						if (imageStore != null && !imageStore.isDisposed())
						{
							gc.drawImage(imageStore, imageX - 1, imageY - 1);
							im = imageStore;
						}
						imageStore = new Image(Display.getCurrent(), deltaX + 2, deltaY + 2);
						if (im != null)
						{
							im.dispose();
							im = null;
						}
						// The top-left corner is the smaller coordinate on each axis. Anchor
						// (100,50) and pointer (60,80) give (60,50) with deltas 40x30, and a 42x32
						// image is copied from (59,49).
						imageX = point.x < event.x ? point.x : event.x;
						imageY = point.y < event.y ? point.y : event.y;
						gc.copyArea(imageStore, imageX - 1, imageY - 1);
						gc.drawRectangle(imageX, imageY, deltaX, deltaY);

						gc.dispose();
					}
					break;
				default:
					break;
			}
		}
	};

	public void setSelectionControls(Control[] controls)
	{
		if (selectionControls == null)
		{
			selectionControls = new LinkedList<Control>();
		}
		selectionControls.clear();
		if (controls != null)
		{
			for (int i = 0; i < controls.length; i++)
			{
				// Duplicates are not filtered here, and no selection event is fired.
				selectionControls.add(controls[i]);
			}
		}
		redraw();
	}

	public Control[] getSelectionControls()
	{
		// Returns null rather than an empty array when nothing is selected.
		if (selectionControls == null || selectionControls.size() == 0)
			return null;
		Control[] controls = new Control[selectionControls.size()];
		return selectionControls.toArray(controls);
	}

	private void handleDragSelection(Rectangle rect)
	{
		if (rect == null)
			return;
		selectionControls.clear();
		Control[] controls = this.getChildren();
		for (int i = 0; i < controls.length; i++)
		{
			Control c = controls[i];
			if (c.getData("SOURCECONTROL") == null && controlInRectangle(c, rect))
			{
				selectionControls.add(c);
			}
		}
		fireSelectionEvent();
		redraw();
	}

	private boolean controlInRectangle(Control c, Rectangle rect)
	{
		Rectangle bound = c.getBounds();
		// The whole control must lie inside the rectangle, edges included: rect (0,0,100,100)
		// contains bounds (90,10,10,10), but partial overlaps are not selected.
		if (bound.x >= rect.x && bound.x + bound.width <= rect.x + rect.width
				&& bound.y >= rect.y
				&& bound.y + bound.height <= rect.y + rect.height)
			return true;
		return false;
	}

	public class XYLayoutPanelDropTargetEffect extends DropTargetEffect
	{
		public XYLayoutPanelDropTargetEffect(Control control)
		{
			super(control);
		}

		@Override
		public void dragEnter(DropTargetEvent event)
		{
			if (Display.getCurrent().getData("DragAssistant") != null)
			{
				da = (DragAssistant) Display.getCurrent().getData("DragAssistant");
			}
		}

		@Override
		public void dragOver(DropTargetEvent event)
		{
			DropTarget dropTarget = (DropTarget) event.widget;
			XYLayoutPanel xyPanel = (XYLayoutPanel) dropTarget.getControl();
			// Event coordinates are display-relative; the panel-relative point is stored as "x,y"
			// text under "DROP_INFO".
			Point p = xyPanel.toControl(new Point(event.x, event.y));
			xyPanel.setData("DROP_INFO", p.x + "," + p.y);
			// The image is redrawn only when its top-left corner, which is the pointer minus the
			// assistant's delta, has moved.
			if (da != null && (lx - event.x + da.getDeltax() != 0 || ly
					- event.y + da.getDeltay() != 0))
			{
				// A GC on the Display draws in screen coordinates, over whatever windows lie
				// beneath.
				GC gc = new GC(Display.getCurrent());
				if (imageStore != null && !imageStore.isDisposed())
				{
					gc.drawImage(imageStore, lx, ly);
					imageStore.dispose();
				}
				// The saved area matches the drag image's size and is taken before the image is
				// painted over it.
				imageStore = new Image(Display.getCurrent(), da.getImage().getBounds());
				gc.copyArea(imageStore, event.x - da.getDeltax(), event.y
						- da.getDeltay());
				gc.drawImage(da.getImage(), event.x - da.getDeltax(), event.y
						- da.getDeltay());
				gc.dispose();
				lx = event.x - da.getDeltax();
				ly = event.y - da.getDeltay();
			}
		}

		@Override
		public void dragLeave(DropTargetEvent event)
		{
			if (da != null)
			{
				GC gc = new GC(Display.getCurrent());
				if (imageStore != null && !imageStore.isDisposed())
				{
					gc.drawImage(imageStore, lx, ly);
					imageStore.dispose();
				}
				gc.dispose();
			}
			da = null;
			imageStore = null;
		}

		@Override
		public void drop(DropTargetEvent event)
		{
			da = null;
			if (imageStore != null && !imageStore.isDisposed())
			{
				// On drop the saved pixels are only discarded, not painted back.
				imageStore.dispose();
			}
			imageStore = null;
		}
	}
}
