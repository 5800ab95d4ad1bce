/*
 * Static helpers for the design drag code: a bordered snapshot of a control, disposal of the
 * current DragAssistant preview, and the padded union bounds of a group of controls.
 */
package com.cyvonia.dna.ui.tm.desktop.application.adapter;

import org.eclipse.swt.ScreenShot;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ControlPatch;
import org.eclipse.swt.widgets.Display;

public final class DragDropUtil
{
	/**
	 * Same drawing as DesignProcessor.getControlImage but never returns null: if the screenshot
	 * fails, the image holds only the border. Line style and width are changed only when they
	 * differ from the GC's current values.
	 */
	public static Image makeShot(Control c)
	{
		int borderThick = ControlPatch.getBorderThick(c);
		int borderStyle = ControlPatch.getBorderStyle(c);
		Color borderColor = ControlPatch.getBorderColor(c);
		Rectangle rec = c.getBounds();
		GC gc = null;
		// 定义虚线的区域
		Rectangle bounds = new Rectangle(borderThick/2, borderThick/2, rec.width - borderThick, rec.height - borderThick);
		Image image1 = new Image(Display.getCurrent(), rec);
		Image image2 = ScreenShot.makeShot(c);
		gc = new GC(image1);
		if (borderColor != null && !borderColor.isDisposed()) {
			gc.setForeground(borderColor);
		}
		if(borderStyle!=gc.getLineStyle()){
			gc.setLineStyle(borderStyle);
		}
		if(gc.getLineWidth()!=borderThick){
			gc.setLineWidth(borderThick);
		}
		if (image2 != null) {
			gc.drawImage(image2, borderThick, borderThick);
			image2.dispose();
		}
		if(borderThick!=0)
		{
			gc.drawRectangle(bounds);
		}
		
		gc.dispose();
		return image1;
	}
	
	
	/**
	 * Disposes the preview image and removes the Display entry, so a later drag starts from
	 * nothing.
	 */
	public static void clearDragAssistant(){
		if (Display.getCurrent().getData("DragAssistant") != null)
		{
			DragAssistant da = (DragAssistant) Display.getCurrent().getData("DragAssistant");
			da.dispose();
			Display.getCurrent().setData("DragAssistant", null);
		}
		
	}
	/**
	 * A null or empty array gives an empty rectangle at (0,0).
	 */
	public static Rectangle getBoundRec(Control[] controls)
	{
		if (controls == null || controls.length == 0)
		{
			return new Rectangle(0,0,0,0);
		}
		// Starting at the opposite extremes lets the first control set all four bounds.
		int boundsMinX = Integer.MAX_VALUE,
			boundsMinY = Integer.MAX_VALUE,
			boundsMaxX = Integer.MIN_VALUE,
			boundsMaxY = Integer.MIN_VALUE;
		for (int i = 0; i < controls.length; i++)
		{
			
			
			Control c = controls[i];
			Rectangle tempRec = c.getBounds();
			if (tempRec.x < boundsMinX)
			{
				boundsMinX = tempRec.x;
			}
			if (tempRec.y < boundsMinY)
			{
				boundsMinY = tempRec.y;
			}
			if (tempRec.x + tempRec.width > boundsMaxX)
			{
				boundsMaxX = tempRec.x + tempRec.width;
			}
			if (tempRec.y + tempRec.height > boundsMaxY)
			{
				boundsMaxY = tempRec.y + tempRec.height;
			}
		}
		// Pads 5 px per side and clamps the origin at 0 without widening: controls at (3,20,50,10)
		// and (60,40,30,20) give minimum (3,20) and maximum (90,60), so the result is
		// (0,15,97,50).
		return new Rectangle((boundsMinX-5)>0?(boundsMinX-5):0, (boundsMinY-5)>0?(boundsMinY-5):0, (boundsMaxX - boundsMinX)+10, (boundsMaxY - boundsMinY)+10);
	}
}
