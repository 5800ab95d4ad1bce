/*
 * A read-only combo field that shows the chosen color as the background of its text box and opens
 * a ColorPanelWithDefault as its drop-down. When no color is chosen, the text shows a fixed marker
 * string, and getSelectedColor returns null by comparing against that marker rather than by
 * looking at the background. A pick in the panel first sends a Verify event; a listener can set
 * doit to false to veto it. Only if doit stays true does the field close the drop-down, show the
 * color and send Selection with the RGB in data.
 */
package com.cyvonia.swt.widgets.grid.util;

import com.cyvonia.swt.util.ColorManager;
import com.cyvonia.swt.widgets.ColorPanel;
import com.cyvonia.swt.widgets.ComboText;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class ColorPicker extends ComboText {

	/**
	 * Owns the colors used for the text background; they are released on SWT.Dispose.
	 */
	private ColorManager colorMgr = new ColorManager();
	
	/**
	 * Marker text; its presence alone means no color is selected.
	 */
	private static final String NONE_SELECTED = "\u65e0\u989c\u8272";

	public ColorPicker(Composite parent, int style) {
		super(parent, style);
		
		Listener toolBarlistener = new Listener() {

			public void handleEvent(Event event) {
				switch( event.type ){
				case SWT.Traverse:
					// Lets Tab and Shift+Tab move focus out of the field.
					if( event.detail == SWT.TRAVERSE_TAB_PREVIOUS
							|| event.detail == SWT.TRAVERSE_TAB_NEXT )
						event.doit = true;
					break;
				case SWT.MouseDown:
					// A click anywhere on the field opens the drop-down.
					dropDown();
					break;
				case SWT.FocusIn:
				case SWT.FocusOut:
					// Repaints so the focus rectangle drawn in the text Paint handler appears or
					// disappears.
					redraw();
					break;
				case SWT.Dispose:
		            colorMgr.dispose();	
		            break;
				// 下拉面板弹出前同步当前颜色
				case 1024:
					// Reads the color from the text background, so the panel starts from whatever
					// setSelectedColor last showed.
					ColorPanelWithDefault panel = (ColorPanelWithDefault)control;
					if( !text.getText().equals(NONE_SELECTED) )
						panel.setSelection(text.getBackground().getRGB());
					else
						panel.setSelection(null);
					break;
				}
			}
			
		};
		int[] toolbarEvents = new int[]{ 1024, SWT.MouseDown,
				SWT.FocusIn, SWT.FocusOut, SWT.Traverse, SWT.Dispose };
		for( int i = 0; i < toolbarEvents.length; i++ ){
			addListener(toolbarEvents[i], toolBarlistener);
		}
		
		// 设置文本框只读
		text.setEditable(false);
		Listener textlistener = new Listener() {
			public void handleEvent(Event event) {
				switch( event.type ){
				case SWT.Paint:
					Rectangle bound = text.getClientArea();
					// The focus rectangle is drawn only while the composite holds focus.
					if( isFocusControl() ){
						event.gc.drawFocus(bound.x,bound.y,bound.width,bound.height);
					}
					break;
				case SWT.FocusIn:
					// Moves focus from the text box to the composite, so the read-only text never
					// keeps it.
					setFocus();
				}
			}
		};
		text.addListener(SWT.FocusIn, textlistener);
		text.addListener(SWT.Paint, textlistener);
		
		// 设置文本框的背景色
		setSelectedColor(null);
		
		// Arrow cursor, because the text cannot be edited.
		text.setCursor(display.getSystemCursor(SWT.CURSOR_ARROW));
		
		// The panel is created on the drop-down shell and becomes the control that the drop-down
		// shows.
		control = new ColorPanelWithDefault(shell,SWT.NONE);
		ColorPanelWithDefault panel = (ColorPanelWithDefault)control;
		
		// 设置颜色面板中对事件的监听
		Listener panelListener = new Listener(){
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.KeyDown:
					// F4 or Escape closes the drop-down without changing the color.
					if( event.keyCode == SWT.F4 || event.keyCode == SWT.ESC ){
						setDropdown(false);
					}
					break;
				case SWT.Selection:
					ColorPanelWithDefault panel = (ColorPanelWithDefault)event.widget;
					Event e = new Event();
					e.data = panel.getSelection();
					e.doit = true;
					// Verify comes before any state change, so a vetoed pick leaves the field and
					// drop-down as they were.
					notifyListeners(SWT.Verify,e);
					if(e.doit){
						setDropdown(false);
						setSelectedColor(panel.getSelection());
						Event event2 = new Event();
						event2.data = panel.getSelection();
						notifyListeners(SWT.Selection,event2);
					}
					break;
				}
			}
		};
		panel.addListener(SWT.Selection,panelListener);
		panel.addListener(SWT.KeyDown,panelListener);
	}
	
	public boolean isFocusControl(){
		return super.isFocusComposite();
	}
	
	public boolean setFocus(){
		return super.forceFocus();
	}
	
	public RGB getSelectedColor(){
		// Null whenever the marker text is shown; otherwise the background color is the selection.
		if( text.getText().equals(NONE_SELECTED) ){
			return null;
		}
		Color color = text.getBackground();
		return color.getRGB();
	}
	
	public void setSelectedColor(RGB color){
		// Null shows the marker on the parent's background; a color clears the text so that only
		// the background shows.
		if( color == null ){
			text.setText(NONE_SELECTED);
			text.setBackground(text.getParent().getBackground());
		}else{
			text.setBackground(colorMgr.getColor(color));
			text.setText("");
		}
	}
	
	public void setDefaultColor(RGB color){
		ColorPanelWithDefault panel = (ColorPanelWithDefault)control;
		panel.setDefaultColor(color);
	}
	
	public ColorPanel getColorPanel(){
		ColorPanelWithDefault panel = (ColorPanelWithDefault)control;
		return panel.getColorPanel();
	}
	
}
