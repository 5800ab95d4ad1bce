/*
 * Drag-source effect for design overlays that builds a semi-transparent preview image and
 * publishes it as a DragAssistant under the Display key "DragAssistant". It refuses to start a
 * drag while the control holds a "startpoint" from Design2Listener, so grabbing an edge resizes
 * instead of moving. When the parent carries a "DRAGGROUP" array, one image of every group member
 * is composed relative to their shared bounds; otherwise only this control is captured. Any stored
 * assistant is disposed when a drag starts and when it finishes.
 */
package com.cyvonia.dna.ui.tm.desktop.application.adapter;

import org.eclipse.swt.ScreenShot;
import org.eclipse.swt.dnd.DragSourceEffect;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Widget;

public class DesignDragSourceEffect extends DragSourceEffect
{
	
	DesignDragSourceEffect(Control control)
	{
		super(control);
	}
	
	public void dragFinished(DragSourceEvent event)
	{
		super.dragFinished(event);
		// Frees the preview image after every drag, whether it succeeded or not.
		DragDropUtil.clearDragAssistant();
	}
	public void dragStart(DragSourceEvent event)
	{
		// Drops any preview left from an earlier drag before building a new one.
		DragDropUtil.clearDragAssistant();
		if(getControl().getData("startpoint")!=null){
			event.doit=false;//如果是规模调整，取消拖曳
			return;
		}
		super.dragStart(event);
		
		Widget w = getControl().getParent();
		
		//多个设计时拖曳
		if(w.getData("DRAGGROUP")!=null)
		{
			
			//如果Display中已经有groupControl存在，说明已经处理了一次，就不需要处理第二次了。
			if(Display.getCurrent().getData("groupControl")!=null){
				return ;
			}
			Control[] controls = (Control[]) w.getData("DRAGGROUP");
			int offsetX = 0,offsetY = 0;
			Image rawImage = null;
			Image image;
			// getBoundRec pads the group's union by 5 px per side, so the combined image has a
			// margin.
			Rectangle rec = DragDropUtil.getBoundRec(controls);
			rawImage = new Image(Display.getCurrent(), rec);
			offsetX = rec.x;
			offsetY = rec.y;
			image = null;
			GC gc = new GC(rawImage);
			for (int i = 0; i < controls.length; i++)
			{
				Control c = controls[i];
				if (c == null || c.isDisposed())
				{
					continue;
				}
				// A control covered by a design overlay is captured through that overlay.
				if(c.getData("DRAGCOMPOSITE")!=null){
					Control temp = (Control) c.getData("DRAGCOMPOSITE");
					image = ScreenShot.makeShot(temp);
				}else{
					image = DragDropUtil.makeShot(c);
				}
				
				if (image != null) {
					// Each shot goes to its position relative to the union origin; a control at
					// (40,30) with union origin (15,10) lands at (25,20).
					gc.drawImage(image, c.getBounds().x-offsetX,c.getBounds().y-offsetY);
					image.dispose();
				}
				image = null;
			}
			gc.dispose();
			gc = null;
			// Mapping the pointer into parent coordinates and subtracting the union origin gives
			// the grab point inside the combined image.
			Point point = Display.getCurrent().map(getControl(), getControl().getParent(), event.x, event.y);
			ImageData data =  rawImage.getImageData();
			// An alpha of 100 out of 255 makes the preview semi-transparent.
			data.alpha = 100;
			Image topImage = new Image(Display.getCurrent(),data);
			rawImage.dispose();
			rawImage = null;
			DragAssistant da = new DragAssistant(getControl(),topImage,point.x-offsetX, point.y-offsetY);
			Display.getCurrent().setData("DragAssistant", da);
		}
		else
		{
			Control c = getControl();
			Image shot = ScreenShot.makeShot(c);
			// Without a screenshot no assistant is published.
			if (shot == null) {
				return;
			}
			ImageData data = shot.getImageData();
			data.alpha = 100;
			Image image = new Image(Display.getCurrent(), data);
			DragAssistant da = new DragAssistant(c, image, event.x, event.y);
			shot.dispose();
			Display.getCurrent().setData("DragAssistant", da);
		}
	}
}
