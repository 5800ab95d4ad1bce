/*
 * Text field with a drop-down button whose popup is a plain Composite placed in the browser body
 * area rather than in a separate shell. The popup is hidden by default and excluded from layout.
 * When shown, it is sized and placed below the field, or above it when it would overflow.
 * Mouse-down on the button, or a left click on a non-editable text field, toggles it. Display-wide
 * filters close it on outside interaction; disposing the widget removes those filters and disposes
 * the popup. The listener is notified only when fireEvent is true.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.widgets;

import com.cyvonia.dna.ui.common.defaults.PropertyDefaultValue;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetBroker;
import com.cyvonia.dna.ui.tm.desktop.application.jui.layouts.js.FillLayout;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ControlPatch;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class ComboPanel extends CustomText{

	private static final int POPUP_DEFAULT_HEIGHT = 120; 
	
	/**
	 * Close reasons carried in PopupEvent.closeReason; the adapter maps only
	 * CLOSE_REASON_CLICK_INNER_OK to an "ok" close.
	 */
	public static final int CLOSE_REASON_CLICK_TEXT = 0;
	public static final int	CLOSE_REASON_CLICK_BUTTON = 1;
	public static final int CLOSE_REASON_CLICK_INNER_OK = 2;
	public static final int CLOSE_REASON_CLICK_OUTER = 3;
	public static final int CLOSE_REASON_CLICK_PROGRAM = 4;
	
	// event types filtered on the display to close the popup automatically
	private static final int EVENTS[] = new int[]{
		SWT.KeyDown,
		SWT.MouseDown,
		SWT.Resize,
		SWT.Move
	};
	/**
	 * Popup container; it is a child of the browser body area, not of this widget.
	 */
	private Composite popupShell;
	private Composite popupBody;
	private boolean popupVisible ;
	/**
	 * A value of -1, or any value of zero or less, means unset: resizePanel then derives the size,
	 * with width from the content and height from POPUP_DEFAULT_HEIGHT.
	 */
	private int popupWidth = -1;
	private int popupHeight = -1;
	private PopupListener popupListener;
	private static final Image downImage = 
			ImageDescriptor.createFromFile(ComboPanel.class,"/icons/adown.gif").createImage();//$NON-NLS-1$
	/**
	 * When true, resizePanel takes the height from the body's preferred height. Cleared by unpack
	 * and by either size setter.
	 */
	private boolean pack;

	public ComboPanel(Composite parent, int style) {
		super(parent, 0);
		hasButton = true;
		createPanelControl(style);
	}
	

	/**
	 * Climbs the parent chain until a composite carrying a WidgetBroker is found, then builds the
	 * popup in that browser's body area.
	 */
	private void createPanelControl(int style) {
		getDownButton().addListener(SWT.MouseDown, buttonListener);
		
		Composite parent = getParent();
		WidgetBroker broker = (WidgetBroker)parent.getData();
		while(broker == null){
			parent = parent.getParent();
			broker = (WidgetBroker)parent.getData();
		}
		Composite bodyArea = broker.browser.getBodyArea();
		
		popupShell = new Composite(bodyArea, SWT.NONE);
		popupShell.setVisible(false);
		FillLayout shellLayout = new FillLayout();
		popupShell.setLayout(shellLayout);
		// Excluded from the body area's layout, so only resizePanel positions it.
		ControlPatch.setExcludeLayout(popupShell, true);
		
		popupBody = new Composite(popupShell, SWT.NONE);
		
		// Moves the popup above the body area's first child so that it draws over the page
		// content.
		popupShell.moveAbove(bodyArea.getChildren()[0]);
		
		ControlPatch.setBorder(popupBody, 1, Display.getCurrent().getSystemColor(SWT.COLOR_BLACK), 1);
		popupShell.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		
		addDisposeListener(disposeListener);
		// The filters are installed on the whole Display, which is why the dispose listener must
		// remove them.
		for(int i=0;i<EVENTS.length;i++){
			Display.getCurrent().addFilter(EVENTS[i], autoCloseListener);
		}
		getTextControl().addMouseListener(new MouseAdapter() {
			@Override
			public void	mouseDown(MouseEvent e) {
				// Only a non-editable field with a visible button toggles on click; in an editable
				// field the click falls through to normal text handling.
				if(!getTextControl().getEditable() && getDownButton().isVisible()){
					if(e.button == 1){
						switchPopupVisible(ComboPanel.CLOSE_REASON_CLICK_TEXT);
					}
					return;
				}
			}
		});
	}
	
	@Override
	protected int getInitStyle(int style) {
		int textStyle = 0;
		if((style & 8) != 0){
			textStyle |= 8;
			textStyle |= 0x80000;
		}
		return 4;
		
	}
	
	@Override
	protected Image getDownButtonImage() {
		return downImage;
	}
	
	public void setPopupWidth(int width){
		this.popupWidth = width;
		pack = false;
	}
	
	public int getPopupWidth(){
		return this.popupWidth;
	}
	
	public void setPopupHeight(int height){
		this.popupHeight = height;
		pack = false;
	}
	
	public int getPopupHeight(){
		return this.popupHeight;
	}
	
	public void setPopupListener(PopupListener popupListener){
		this.popupListener = popupListener;
	}
	
	public Composite getPopupBody(){
		return this.popupBody;
	}
	
	public void showPopup(boolean fireEvent){
		// The popup is sized and placed before the listener is told and before it becomes visible.
		resizePanel();
		if(popupListener != null && fireEvent){
			PopupEvent event = new PopupEvent(this);
			event.widget = this;
			popupListener.panelPopup(event);
		}
		popupShell.setVisible(true);
		popupVisible = true;
		// Focus moves into the popup only if it is not already there and the button is visible.
		Control control = Display.getCurrent().getFocusControl();
		if(!isInPopupBody(control) ){
			if(getDownButton().isVisible()){
				focusToChild(popupShell);
			}
		}
	}

	/**
	 * Worked example: a 100x24 field with width and height unset and a body preferring 150x80
	 * gives a popup of 153x120. If it is packed, the height becomes 82 instead.
	 */
	public void resizePanel() {
		if(popupShell.isDisposed()) return;
		Point size = getSize();
		Point childSize = null;
		if(popupWidth > 0){
			size.x = popupWidth;
		}else{
			// The content width is used only when it is wider than the field, plus 3; otherwise
			// the popup keeps the field's width.
			childSize = this.getPopupBody().computeSize(-1, -1);
			if(childSize.x > size.x){
				size.x = childSize.x + 3;
			}
		}
		if(pack){
			if(childSize == null){
				childSize = this.getPopupBody().computeSize(-1, -1);
			}
			size.y = childSize.y + 2;
		}else if(popupHeight > 0){
			size.y = popupHeight;
		}else{
			size.y = POPUP_DEFAULT_HEIGHT;
		}
		
		// The popup starts one pixel left of the field, at its bottom edge, then is converted to
		// body-area coordinates.
		Point location = toDisplay(-1, getSize().y);
		Composite parent = getParent();
		WidgetBroker broker = (WidgetBroker)parent.getData();
		while(broker == null){
			parent = parent.getParent();
			broker = (WidgetBroker)parent.getData();
		}
		Composite bodyArea = broker.browser.getBodyArea();
		location = bodyArea.toControl(location);
		Rectangle client = bodyArea.getClientArea();
		// Flips above the field when it would pass the bottom. For example, with a client height
		// of 300, y=250 and a height of 120, y becomes 250-120-24 = 106.
		if(location.y + size.y > client.height){
			location.y = location.y - size.y - getSize().y;
		}
		// Shifts left so the right edge meets the client width; no lower bound is applied to x.
		if(location.x + size.x > client.width){
			location.x = client.width - size.x;
		}
		popupShell.setLocation(location);
		popupShell.setSize(size);
	}
	
	public void hidePopup(boolean fireEvent,int reason){
		if(popupShell.isDisposed()) return;
        boolean focusToText = false;
		// Focus is returned to the text after closing when it was nowhere, or on the button, the
		// text or inside the popup.
		Control control = Display.getCurrent().getFocusControl();
		if(control == null || control == getDownButton()  || control == getTextControl() || isInPopupBody(control)){
			focusToText = true;
		}
		popupShell.setVisible(false);
		popupVisible = false;
		// Shrinking to 0x0 as well as hiding means the popup takes no space until resizePanel runs
		// again.
		popupShell.setSize(0, 0);
		if(popupListener != null && fireEvent){
			PopupEvent event = new PopupEvent(this);
			event.closeReason = reason;
			event.focusToText = focusToText;
			event.widget = this;
            popupListener.panelClose(event);
		}
		// Runs after the listener, so a close handler sees focus where it was before the popup
		// closed.
		if(focusToText){
			getTextControl().forceFocus();
		}
	}
	
	public boolean isPanelVisible(){
		return this.popupVisible;
	}

	private void switchPopupVisible(int reason) {
		if(popupVisible){
			hidePopup(true,reason);
		}else{
			showPopup(true);
		}
	}
	
	/**
	 * Depth-first: a composite's descendants are tried before the composite itself. Success is
	 * judged by whether the display focus actually moved to that control.
	 */
	private boolean focusToChild(Composite parent){
		Control[] children = parent.getChildren();
		if(children!=null){
			for(Control control : children){
				if(control instanceof Composite){
					if(focusToChild((Composite)control)){
						return true;
					}
				}
				control.forceFocus();
				if(Display.getCurrent().getFocusControl() == control){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Only ancestors are compared, so the popup composite itself does not count as inside.
	 */
	private boolean isInPopupBody(Control control){
		if(control == null) return false;
		Composite parent = control.getParent();
		while(parent != null){
			if(parent == popupShell){
				return true;
			}
			parent = parent.getParent();
		}
		return false;
	}
	
	private DisposeListener disposeListener = new DisposeListener() {
		
		@Override
		public void widgetDisposed(DisposeEvent e) {
			for(int i=0;i<EVENTS.length;i++){
				Display.getCurrent().removeFilter(EVENTS[i], autoCloseListener);
			}
			if(popupShell != null && !popupShell.isDisposed()){
				popupShell.dispose();
			}
		}
	};
	/**
	 * Fires on mouse-down of the drop-down button and toggles the popup.
	 */
	private Listener buttonListener = new Listener() {
		
		@Override
		public void handleEvent(Event event) {
			switchPopupVisible(CLOSE_REASON_CLICK_BUTTON);
		}
	};
	/**
	 * Auto-close filter rules. Key presses are ignored while the button is hidden. The button and
	 * a non-editable text are skipped, since their own handlers toggle the popup. Events inside
	 * the popup are ignored, and resize or move counts only for this widget's shell. Anything else
	 * closes a visible popup, with reason CLICK_TEXT for the editable text and CLICK_OUTER
	 * otherwise.
	 */
	private Listener autoCloseListener = new Listener() {
		@Override
		public void handleEvent(Event event) {
			if(!(event.widget instanceof Control)){
				return;
			}
			
			if(event.type == SWT.KeyDown && (!getDownButton().isVisible())){
				return;
			}
			Control control = (Control)event.widget;
			int reason = CLOSE_REASON_CLICK_OUTER;
			if(control == null || control.isDisposed()){
				return;
			}
			if(control == getDownButton() || (control == getTextControl() && !getTextControl().getEditable())){
				return;
			}
			if(control == getTextControl()){
				reason = CLOSE_REASON_CLICK_TEXT;
			}
			if(isInPopupBody(control)){
				return;
			}
			if((event.type == SWT.Resize || event.type == SWT.Move) && (event.widget != getShell() ) ){
				return;
			}
			if(popupVisible){
				hidePopup(true,reason);
			}
		}
		
	};
	@Override
	protected boolean hasButton() {
		return true;
	}
	
	public void addSelectionListener(SelectionListener listener){
		this.getTextControl().addSelectionListener(listener);
	}
	
	public void removeSelectionListener(SelectionListener listener){
		this.getTextControl().removeSelectionListener(listener);
	}

	/**
	 * The default hint (-1) on either axis is replaced by the configured default combo width or
	 * height; the changed flag is ignored.
	 */
	public Point computeSize(int wHint, int hHint, boolean changed) {
		checkWidget();
		return new Point((wHint == -1) ? 
				(Integer)PropertyDefaultValue.getValue("COMBO_WIDTH"): wHint, 
				((hHint == -1) ? 
						(Integer)PropertyDefaultValue.getValue("COMBO_HEIGHT"): hHint));
	}


	/**
	 * Only sets the flag; it takes effect on the next resizePanel, that is, the next time the
	 * popup is shown.
	 */
	public void pack() {
		pack = true;
	}
	
	public void unpack(){
		pack = false;
	}
}
