/*
 * Combines a single-line text field and a push button into one composite, with the button at the
 * right edge and the text filling the remaining width. Events from both children are re-sent from
 * the composite with the event's widget replaced. Listeners added through this control's add
 * methods therefore receive text input, verify, modify and button selection as if they came from
 * one widget. Whether the text is editable decides which child takes focus.
 */
package com.cyvonia.swt.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TypedListener;

public class ButtonText extends Composite {

	/**
	 * The null checks in the colour and font setters let them run before the constructor has
	 * created the children.
	 */
	private Text text;
	private Button btn;
	
    public ButtonText(Composite parent, int style) {
		super(parent, checkStyle(style));

		Listener layoutAndFocusListener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.Resize:
					onLayout(false);
					break;
				// Focus arriving at the composite is passed to a child: to the text, with its
				// contents selected, when editable, otherwise to the button.
				case SWT.FocusIn: {
					if(isTextEditable()){
						text.setFocus();
						text.selectAll();
					}else{
						btn.setFocus();
					}
					break;
				}
				}
			}
		};
		
		int[] buttonTextEvents = new int[] { SWT.Resize, SWT.FocusIn, };
		for (int i = 0; i < buttonTextEvents.length; i++) {
			this.addListener(buttonTextEvents[i], layoutAndFocusListener);
		}
		
		int textstyle = SWT.SINGLE;
		if((style & SWT.FLAT) != 0) {
			textstyle |= SWT.FLAT;
		}
		
		if((style  & SWT.READ_ONLY) != 0) {
			textstyle |= SWT.READ_ONLY;
		}
		
		text = new Text(this, textstyle);
		// Passes the same Event object on to listeners registered on this control, with the
		// composite as its widget.
		Listener textForwardListener = new Listener() {
			public void handleEvent(Event event) {
				event.widget = ButtonText.this;
				ButtonText.this.notifyListeners(event.type, event);
			}			
		};
		
		// FocusIn is in this list, so focusing the text also runs the composite's own FocusIn
		// handler above, which selects all of the text.
		int[] textEvents = new int[]{
			SWT.MouseEnter,
			SWT.MouseExit,
			SWT.MouseHover,
			SWT.MouseMove,
			SWT.MouseDown,
			SWT.MouseUp,
			SWT.MouseDoubleClick,
			SWT.KeyDown,
			SWT.KeyUp,
			SWT.FocusIn,
			SWT.Traverse,
			SWT.Verify,
			SWT.Modify, };
		
		for (int i = 0; i < textEvents.length; i++) {
			text.addListener(textEvents[i], textForwardListener);
		}
		
		int btnstyle = SWT.PUSH;
		if((style & SWT.FLAT) != 0) {
			btnstyle |= SWT.FLAT;
		}
		
		btn = new Button(this, btnstyle);
		btn.setText("\u2026");
		Listener btnForwardListener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.Selection:
					event.widget = ButtonText.this;
					ButtonText.this.notifyListeners(SWT.Selection, event);	
					break;
				}
	
			}
		};		
		
		int[] btnEvents = new int[] { SWT.Selection };
		for (int i = 0; i < btnEvents.length; i++) {
			btn.addListener(btnEvents[i], btnForwardListener);
		}
	}
	
	private static int checkStyle(int style) {
		return style & (SWT.BORDER | SWT.READ_ONLY | SWT.FLAT | SWT.LEFT_TO_RIGHT | SWT.RIGHT_TO_LEFT);
	}
	
	/**
	 * Gives the button its preferred width at the full client height and gives the text the rest.
	 * For a 200x24 client area and a 30-pixel button, the text spans x 0 to 170 and the button
	 * sits at x 170, 30 wide. The Resize handler passes false, so cached sizes are reused.
	 */
	private void onLayout(boolean flushCache){
		Rectangle clientArea = this.getClientArea();		

		Point btnSize = this.btn.computeSize(SWT.DEFAULT, clientArea.height, flushCache);
		this.text.setBounds(0, 0, clientArea.width - btnSize.x, clientArea.height);
		this.btn.setBounds(clientArea.width - btnSize.x, 0, btnSize.x, btnSize.y);
	}

	/**
	 * Ignores the hints and adds both children's preferred widths plus the border on each side,
	 * while the height comes from the text alone. A 100x20 text, a 30x25 button and a 2-pixel
	 * border give 134 by 24.
	 */
	public Point computeSize(int wHint, int hHint, boolean changed) {
		checkWidget();
		Point text = this.text.computeSize(SWT.DEFAULT, SWT.DEFAULT, changed);
		Point btn = this.btn.computeSize(SWT.DEFAULT, SWT.DEFAULT, changed);
		int border = getBorderWidth();
		
		int width = text.x + btn.x + 2 * border;
		int height = text.y + 2 * border;
		return new Point(width, height);
	}
	
	public String getText () {
		checkWidget();
		return text.getText();
	}
	
	public void setText(String text) {
		checkWidget();
		this.text.setText(text);
	}
	
	public boolean isTextEditable(){
		return ((this.text.getStyle() & SWT.READ_ONLY) == 0);
	}
	
	public void setBackground (Color color) {
		super.setBackground (color); 
		if (text != null) text.setBackground (color);;
		if (btn != null) btn.setBackground (color);;
	}
	
	public void setForeground (Color color) {
		super.setForeground (color); 
		if (text != null) text.setForeground (color);
		if (btn != null) btn.setForeground (color);
	}
	
	public void setFont(Font font){
		super.setFont(font);
		if(text != null) text.setFont(font);
	}
	
	public boolean isFocusControl() {
		return super.isFocusControl() || text.isFocusControl() || btn.isFocusControl();
	}
	
	/**
	 * Uses the same choice of child as the FocusIn handler, but does not select the text.
	 */
	public boolean setFocus() {
		if(isTextEditable())
		return text.setFocus(); 		
		else
		return btn.setFocus();		
	}
	
	public void cut () {
		checkWidget();
		text.cut();
	}

	public void copy () {
		checkWidget();
		text.copy();
	}
	
	public void paste () {
		checkWidget();
		text.paste();
	}
	
	public void addSelectionListener (SelectionListener listener) {
		checkWidget();
		if (listener == null)
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		// A single TypedListener is registered for both Selection and DefaultSelection, so the
		// listener gets widgetSelected and widgetDefaultSelected calls.
		TypedListener typedListener = new TypedListener(listener);
		addListener(SWT.Selection, typedListener);
		addListener (SWT.DefaultSelection, typedListener);
	}	
	
	public void removeSeletionListener(SelectionListener listener) {
		checkWidget();
		if (listener == null)
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		removeListener(SWT.Selection, listener);
		removeListener(SWT.DefaultSelection, listener);		

	}
	
	public void addVerifyListener (VerifyListener listener) {
		checkWidget();
		if (listener == null) SWT.error (SWT.ERROR_NULL_ARGUMENT);
		// Verify and Modify events reach these listeners only because the text forwards them to
		// the composite.
		addListener(SWT.Verify, new TypedListener (listener));
	}
	
	public void removeVerifyListener (VerifyListener listener) {
		checkWidget();
		if (listener == null) SWT.error (SWT.ERROR_NULL_ARGUMENT);
		removeListener(SWT.Verify, listener);
	}	
	
	public void addModifyListener (ModifyListener listener) {
		checkWidget();
		if (listener == null) SWT.error (SWT.ERROR_NULL_ARGUMENT);
		addListener(SWT.Modify, new TypedListener (listener));
	}
	
	public void removeModifyListener (ModifyListener listener) {
		checkWidget();
		if (listener == null) SWT.error (SWT.ERROR_NULL_ARGUMENT);
		removeListener(SWT.Modify, listener);
	}		
}
