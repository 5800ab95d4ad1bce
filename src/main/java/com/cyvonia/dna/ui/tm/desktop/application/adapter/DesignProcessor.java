/*
 * Makes a designed control a design-mode target by covering it with an overlay Composite that
 * shows a snapshot of the control. The overlay copies the control's data and bounds, sits directly
 * above it, receives the adapter's mouse, focus and drag listeners, and points back to the control
 * through "SOURCECONTROL", while the control points to it through "DRAGCOMPOSITE". Resize handling
 * is added only when the broker asks for a design listener, and a context menu only after
 * setMenuHandle supplied a handle. The single instance is created lazily, with a second null check
 * inside the lock on locker.
 */
package com.cyvonia.dna.ui.tm.desktop.application.adapter;

import com.cyvonia.dna.ui.tm.desktop.application.jui.widgets.menu.JQMenuImpl;

import org.eclipse.swt.SWT;
import org.eclipse.swt.ScreenShot;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ControlPatch;
import org.eclipse.swt.widgets.Display;

public class DesignProcessor {
	protected static Object locker =new Object();
	private static DesignProcessor instance = null;
	
	private DesignProcessor() {
	}
	
	public static DesignProcessor getInstance() {
		if (instance == null) {
			synchronized (locker) {
				if (instance == null) {
					instance = new DesignProcessor();
				}
			}
		}
		return instance;	
	}
	
	/**
	 * Shared by every later processDesignControl call, since all callers use the one instance.
	 */
	private String menuHandle = null;
	public void setMenuHandle(String handle) {
		this.menuHandle = handle;
	}
	public void processDesignControl(final ControlAdapter controlAdapter, ControlBroker controlBroker) {
		Control c = (Control) controlBroker.widget;
		// Controls of zero size, or whose screenshot fails, get no overlay at all.
		Image image = getControlImage(c);
		if (image == null)
		{
			return;
		}
		//创建引导Composite
		final Composite dragComposite = new Composite(c.getParent(), SWT.NONE);
		c.setData("DRAGCOMPOSITE", dragComposite);
		//替换默认拖曳效果
		dragComposite.setData("DEFAULT_DRAG_SOURCE_EFFECT",new DesignDragSourceEffect(dragComposite));
		ControlPatch.setExcludeLayout(dragComposite, true);
		
		if(dragComposite.getBackgroundImage()!=null)
		{
			dragComposite.getBackgroundImage().dispose();
		}
		dragComposite.setBackgroundImage(image);
		// Copying the data gives the overlay the same broker object as the control it covers.
		dragComposite.setData(c.getData());
		dragComposite.setBounds(c.getBounds());
		// 移动到destControl上面
		dragComposite.moveAbove(c);
		// 添加listener
		dragComposite.addMouseListener(controlAdapter.mouseListener);
		dragComposite.addFocusListener(controlAdapter.focusListener);
		// DragComposite指向SourceControl
		dragComposite.setData("SOURCECONTROL", c);
		// 如果包含了DesignListener则添加
		if (controlBroker.hasDesignListener)
		{
			// The listener sits on the overlay, so its hot zones are measured against the
			// overlay's size, which starts equal to the control's bounds.
			Design2Listener dl = new Design2Listener(controlAdapter, dragComposite);
			dragComposite.addListener(SWT.DragDetect, dl);
			dragComposite.addListener(SWT.MouseMove, dl);
			dragComposite.addListener(SWT.MouseUp, dl);
		}

		if (menuHandle != null) 
		{
			// The menu supplied through the callback is attached to the overlay rather than to the
			// covered control.
			controlAdapter.setMenu(controlBroker, menuHandle,new MenuSetter() {
				public void setMenu(JQMenuImpl menu) {
					ControlPatch.setJQMenu(dragComposite, menu);
				};
			});
		}

		// Drags from the overlay carry text and allow copy, move or link.
		Transfer[] types = new Transfer[] { TextTransfer.getInstance() };
		int operations = DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK;
		DragSource source = new DragSource(dragComposite, operations);
		source.setTransfer(types);
		source.addDragListener(controlAdapter.dragSourceListener);

	}

	/**
	 * Builds an image the size of the control: the screenshot is drawn inset by the border
	 * thickness, then the border is drawn as a rectangle whose stroke is centred half a thickness
	 * in. With thickness 4 on a 100x50 control the rectangle is (2,2,96,46). Returns null for zero
	 * width or height or a failed screenshot; otherwise the caller owns the returned image.
	 */
	public Image getControlImage(Control c) 
	{
		int borderThick = ControlPatch.getBorderThick(c);
		int borderStyle = ControlPatch.getBorderStyle(c);
		Color borderColor = ControlPatch.getBorderColor(c);
		GC gc = null;
		Rectangle rec = c.getBounds();
		if (rec.width ==0 || rec.height == 0)
		{
			return null;	
		}
		gc = null;
		// 定义虚线的区域
		Rectangle bounds = new Rectangle(borderThick/2, borderThick/2, rec.width - borderThick, rec.height - borderThick);
		Image image1 = new Image(Display.getCurrent(), rec);
		Image image2 = ScreenShot.makeShot(c);
		if (image2 == null){
			image1.dispose();
			return null;
		}
		gc = new GC(image1);
		if (borderColor != null && !borderColor.isDisposed()) {
			gc.setForeground(borderColor);
		}
		gc.setLineStyle(borderStyle);
		
		gc.setLineWidth(borderThick);
		gc.drawImage(image2, borderThick, borderThick);
		if(borderThick!=0)
		{
			gc.drawRectangle(bounds);
		}
		
		image2.dispose();
		image2 = null;
		gc.dispose();
		gc = null;
		
		return image1;
	}
}
