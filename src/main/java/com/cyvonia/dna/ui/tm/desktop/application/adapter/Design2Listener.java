/*
 * Lets a design-time control be resized by dragging its right edge, bottom edge or bottom-right
 * corner. While no resize is running, mouse moves test which hot zone the pointer is in, set a
 * matching cursor and record startPoint, which is also stored as "startpoint" control data; a
 * DragDetect arriving while startPoint is set starts the resize. During the resize, each move
 * restores the screen pixels saved on the previous move, saves the new area and draws a dotted
 * outline directly on the display. MouseUp reports the final "width,height" as a DESIGN_RESIZING
 * action through the ControlAdapter, erases the outline and resets all state.
 */
package com.cyvonia.dna.ui.tm.desktop.application.adapter;

import com.cyvonia.dna.ui.tm.desktop.application.resource.CursorManager;
import com.cyvonia.dna.ui.tm.desktop.application.util.ActionValueBuilder;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.json.JSONException;

/**
 * 设计器中每一个控件处理改变大小的Design2Listener
 * 
 */
public class Design2Listener implements Listener
{
	/**
	 * True from a DragDetect that began in a hot zone until the next MouseUp; mirrored as
	 * "resizing" data on the control.
	 */
	boolean resizing = false;
	private Control c;
	/**
	 * Screen pixels under the last drawn outline, restored before the next outline is drawn and
	 * again on mouse up.
	 */
	Image imageStore;
	Point startPoint;
	/**
	 * Outline width and height in control coordinates, never below 10 while resizing; their last
	 * values become the reported size.
	 */
	int deltaX = 0;
	int deltaY = 0;
	/**
	 * Only width follows the pointer when widthResize is set, only height when heightResize is
	 * set; both false means the corner changes both.
	 */
	boolean widthResize = false;
	boolean heightResize = false;
	private ControlAdapter controlAdapter;
	
	Design2Listener(ControlAdapter  controlAdapter, Control c)
	{
		this.controlAdapter = controlAdapter;
		this.c = c;
	}

	@Override
	public void handleEvent(Event event)
	{
		switch (event.type)
		{
		case SWT.DragDetect:
			// A drag only counts as a resize when the last move left the pointer in a hot zone.
			if (startPoint != null)
			{
				resizing = true;
				c.setData("resizing", true);
			}
			break;
		case SWT.MouseMove:
			this.onMouseMove(event);
			break;
		case SWT.MouseUp:
			this.onMouseUp(event);
			break;
		}
	}

	private void onMouseMove(Event event)
	{
		if(!resizing){
			// The corner is tested first: on a 100x50 control, the pointer at (95,45) passes 95 >=
			// 90 and 45 >= 40, so both axes change.
			if (event.x >= c.getSize().x - 10 && event.y >=  c.getSize().y - 10)
			{
				c.setCursor(CursorManager.getInstance().get(SWT.CURSOR_SIZENW));
				startPoint = new Point(event.x, event.y);
				widthResize = false;
				heightResize = false;
				c.setData("startpoint", startPoint);
			}
			else if (event.x >= c.getSize().x - 5 && event.y <=  c.getSize().y - 10)
			{
				// Right-edge zone: the last 5 px of width, above the corner zone, so only width
				// changes.
				c.setCursor(CursorManager.getInstance().get(SWT.CURSOR_SIZEE));
				startPoint = new Point(event.x, event.y);
				widthResize = true;
				heightResize = false;
				c.setData("startpoint", startPoint);
			}

			else if (event.y >= c.getSize().y - 5 && event.x <=  c.getSize().x - 10)
			{
				// Bottom-edge zone: the last 5 px of height, left of the corner zone, so only
				// height changes.
				c.setCursor(Display.getCurrent().getSystemCursor(SWT.CURSOR_SIZEN));
				startPoint = new Point(event.x, event.y);
				heightResize = true;
				widthResize = false;
				c.setData("startpoint", startPoint);
			}

			else
			{
				c.setCursor(Display.getCurrent().getSystemCursor(SWT.CURSOR_ARROW));
				// Clearing "startpoint" lets DesignDragSourceEffect start an ordinary move drag
				// again.
				c.setData("startpoint", null);
				startPoint = null;
			}
		}
		
		if (resizing)
		{
			// A GC on the Display paints onto the screen itself rather than into the control.
			GC gc = new GC(Display.getCurrent());
			Point origin = c.toDisplay(0, 0);
			// Putting back the saved pixels erases the previous outline before the new one is
			// drawn.
			if (imageStore != null && !imageStore.isDisposed())
			{
				gc.drawImage(imageStore, origin.x - 1, origin.y - 1);
				imageStore.dispose();
			}

			// Clamped to a 10 px minimum, so a pointer at x = 3 gives deltaX = 10.
			if (event.x < 10)
			{
				deltaX = 10;
			}
			else
			{
				deltaX = event.x;
			}
			if (event.y < 10)
			{
				deltaY = 10;
			}
			else
			{
				deltaY = event.y;
			}
			// Edge-only resizes keep the other dimension at the control's current size.
			if (widthResize)
			{
				deltaY = c.getSize().y;
			}
			if (heightResize)
			{
				deltaX =  c.getSize().x;
			}

			// The capture starts 1 px up and left and is 2 px larger, so it covers the dotted
			// rectangle drawn from origin with size deltaX by deltaY.
			imageStore = new Image(Display.getCurrent(), deltaX + 2, deltaY + 2);
			gc.copyArea(imageStore, origin.x - 1, origin.y - 1);
			gc.setLineStyle(SWT.LINE_DOT);
			gc.setLineWidth(1);
			gc.drawRectangle(origin.x, origin.y, deltaX, deltaY);
			gc.dispose();
		}
	}

	private void onMouseUp(Event e)
	{
		// Clicks that never started a resize report nothing.
		if(!resizing)
		{
			return;
		}
		
		startPoint = null;
		resizing = false;
		c.setData("resizing", false);
		Display.getCurrent().setData("DragAssistant",null);
		c.setData("startpoint", null);
		Point origin = c.toDisplay(0, 0);

		// On an overlay built by DesignProcessor, SOURCECONTROL points to the real control, so the
		// size is stored on it and its broker is notified.
		if (c.getData("SOURCECONTROL") != null)
		{
			Control source = (Control) c.getData("SOURCECONTROL");
			// The size is sent as text such as "120,40".
			source.setData("DESIGN_RESIZING_SIZE", deltaX + "," + deltaY);
			WidgetBroker broker = (WidgetBroker) source.getData();
			ActionValueBuilder builder = new ActionValueBuilder();
			try 
			{
				builder.setCustom1((String)source.getData("DESIGN_RESIZING_SIZE"));
			} 
			catch (JSONException e1) 
			{
			}
			controlAdapter.notifyAction(broker, "DESIGN_RESIZING", builder.getJSONObject(), null);
		}
		else
		{
			c.setData("DESIGN_RESIZING_SIZE", deltaX + "," + deltaY);
			WidgetBroker broker = (WidgetBroker) c.getData();
			ActionValueBuilder builder = new ActionValueBuilder();
			try 
			{
				builder.setCustom1((String)c.getData("DESIGN_RESIZING_SIZE"));
			} 
			catch (JSONException e1) 
			{
			}
			controlAdapter.notifyAction(broker, "DESIGN_RESIZING", builder.getJSONObject(), null);
		}

		GC gc = new GC(Display.getCurrent());
		// This final restore removes the last outline before the fields are reset.
		if (imageStore != null && !imageStore.isDisposed())
		{
			gc.drawImage(imageStore, origin.x - 1, origin.y - 1);
			imageStore.dispose();
		}
		deltaX = 0;
		deltaY = 0;
		imageStore = null;
		gc.dispose();
		widthResize = false;
		heightResize = false;
	}

}
