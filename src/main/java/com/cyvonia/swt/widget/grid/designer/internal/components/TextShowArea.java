/*
 * Provides a white canvas that paints one preview string at (5,5) using a font built from a stored
 * name, height and style, in a stored color. Each setter replaces one attribute and calls redraw,
 * so the next paint picks up the change. The Font is created at the start of each paint and
 * disposed at the end of it. The color is only stored, so the caller keeps ownership of it.
 */
package com.cyvonia.swt.widget.grid.designer.internal.components;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class TextShowArea extends Canvas {
	private String fontName;
	private int fontHeight;
	private int fontStyle;
	private Color fontColor;
	private String drawText;
	public TextShowArea(Composite container, int style,	String fontName, int fontHeight, int fontStyle, Color fontColor, String drawText) {
		super(container, style);
		setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		this.fontName = fontName;
		this.fontHeight =fontHeight;
		this.fontStyle = fontStyle;
		this.fontColor = fontColor;
		this.drawText = drawText;
		addPaintListener(new PaintListener(){
			public void paintControl(PaintEvent e) {
				GC gc = new GC(TextShowArea.this);
				gc.setForeground(TextShowArea.this.fontColor);
				// A fresh Font is built from the current fields on every paint. It is disposed
				// after drawing, so no Font outlives a single paint.
				Font font = new Font(Display.getCurrent(), new FontData(TextShowArea.this.fontName, TextShowArea.this.fontHeight, TextShowArea.this.fontStyle));
				gc.setFont(font);
				gc.drawText(TextShowArea.this.drawText, 5, 5);
				gc.dispose();
				font.dispose();
			}
		});
	}
	
	/**
	 * Each setter stores its value and then calls redraw, which schedules a paint that rebuilds
	 * the font from the updated fields.
	 */
	public final void setFontName(String fontName){
		this.fontName = fontName;
		redraw();
	}
	
	public final void setFontHeight(int fontHeight){
		this.fontHeight = fontHeight;
		redraw();
	}
	
	public final void setFontStyle(int fontStyle){
		this.fontStyle = fontStyle;
		redraw();
	}
	
	public final void setFontColor(Color fontColor){
		this.fontColor = fontColor;
		redraw();
	}
}
