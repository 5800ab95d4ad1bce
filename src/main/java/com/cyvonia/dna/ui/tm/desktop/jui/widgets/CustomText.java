/*
 * Wraps an inner SWT Text, and optionally a fixed-width Button, in a Composite laid out as a
 * two-column grid; style bit 8 decides whether the button exists. Most public accessors forward to
 * the inner Text, so text, selection, font, colours, menus, focus and most listeners act on it.
 * Selection listeners, tooltips and enabled state are also copied to the button when it exists.
 * The constructor owns the layout, and computeSize ignores the children: it returns the caller's
 * hints or sizes from PropertyDefaultValue.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.widgets;

import com.cyvonia.dna.ui.common.defaults.PropertyDefaultValue;

import java.util.EventListener;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ControlPatch;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.IJQMenu;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TypedListener;

/**
 * A text control with an optional drop-down button next to it.
 */
public class CustomText extends Composite {

	/**
	 * Pixel width of the button column; setButtonVisible restores this hint after hiding has
	 * zeroed it.
	 */
	protected static final int BUTTON_WIDTH = 20;

	private Text textControl;
	private Button downButton;

	/**
	 * Set once in the constructor before createTextControl runs; downButton and downButtonGridData
	 * are created only when it is true.
	 */
	protected boolean hasButton;

	protected GridData downButtonGridData;

	/**
	 * Created once when the class loads and shared by every instance through getDownButtonImage.
	 */
	private static final Image downImage = ImageDescriptor.createFromFile(CustomText.class,
			"/icons/text-button.gif").createImage();

	/**
	 * Constructs a new instance of this class given its parent 
	 * and a style value describing its behavior and 
	 * appearance.
	 * <p>
	 * The style bit <code>8</code> requests the drop-down button; it is
	 * removed before the remaining style is passed on to the inner text.
	 * </p>
	 */
	public CustomText(Composite parent, int style) {
		// The composite itself gets no style bits; the caller's style is meant for the inner Text.
		super(parent, SWT.NONE);

		// Bit 8 is cleared so it does not reach the Text, e.g. style 8|SWT.BORDER gives hasButton
		// true and a Text with only SWT.BORDER.
		hasButton = (style & 8) != 0;
		if (hasButton) {
			style &= ~8;
		}

		createTextControl(style);
	}

	protected boolean hasButton() {
		return hasButton;
	}

	private void createTextControl(int style) {

		GridLayout gridLayout3 = new GridLayout();
		// Column one holds the text and column two the button; zero margins and spacing put the
		// button flush against the text and make the children fill the composite.
		gridLayout3.numColumns = 2;
		gridLayout3.marginWidth = 0;
		gridLayout3.marginHeight = 0;
		gridLayout3.horizontalSpacing = 0;
		gridLayout3.marginRight = 0;
		gridLayout3.marginLeft = 0;
		gridLayout3.marginTop = 0;
		gridLayout3.marginBottom = 0;
		gridLayout3.marginHeight = 0;
		gridLayout3.marginWidth = 0;
		// Goes through super because this class's own setLayout ignores its argument.
		super.setLayout(gridLayout3);

		// Calls super rather than this.setBackground, whose override reads textControl, which is
		// still null here.
		super.setBackground(Display.getCurrent().getSystemColor(
				SWT.COLOR_WHITE));

		// getInitStyle is a hook that subclasses can override; by default it strips bit 8 again.
		textControl = new Text(this, getInitStyle(style));

		GridData textGridData = new GridData(GridData.FILL_BOTH);
		// Shifts the text down 2 pixels inside its grid cell.
		textGridData.verticalIndent = 2;
		textControl.setLayoutData(textGridData);

		// keep the inner text on a white background
		if ((style & 8) != 0) {
			textControl.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		}

		if (hasButton()) {
			downButton = new Button(this, SWT.NONE);
			
			downButton.setImage(getDownButtonImage());

			// FILL_VERTICAL makes the button as tall as the row, while widthHint fixes its width.
			downButtonGridData = new GridData(GridData.FILL_VERTICAL);
			downButtonGridData.widthHint = BUTTON_WIDTH;
			downButton.setLayoutData(downButtonGridData);

		}
	}

	protected int getInitStyle(int style) {
		return style & ~8;
	}

	protected Image getDownButtonImage() {
		return downImage;
	}

	public Text getTextControl() {
		return textControl;
	}

	public Button getDownButton() {
		return downButton;
	}

	/**
	 * Hiding the button alone would leave its column's space; zeroing both hints collapses the
	 * column so the text takes the full width, and a heightHint of -1 (SWT.DEFAULT) restores the
	 * natural height. layout() applies the new hints. Nothing happens when the control was built
	 * without a button.
	 */
	public void setButtonVisible(boolean visible) {
		if (hasButton()) {
			getDownButton().setVisible(visible);
			
			if(visible){
				downButtonGridData.widthHint = BUTTON_WIDTH;
				downButtonGridData.heightHint = -1;
			}else{
				downButtonGridData.widthHint = 0;
				downButtonGridData.heightHint = 0;				
			}
			layout();
		}
	}

	public boolean isButtonVisible() {
		return getDownButton().isVisible();
	}

	/**
	 * Focus is redirected to the inner Text so keyboard input lands in the editable field rather
	 * than on the composite.
	 */
	public boolean forceFocus() {
		return textControl.forceFocus();
	}

	// the layout is fixed by this control
	public void setLayout(Layout layout) {

	}

	public void setText(String text) {
		// SWT's Text.setText rejects null, so null is stored as an empty string.
		if (text == null)
			text = ""; //$NON-NLS-1$
		textControl.setText(text);
	}

	public String getText() {
		return textControl.getText();
	}

	public Point getSelection() {
		return textControl.getSelection();
	}

	public int getTextLimit() {
		return textControl.getTextLimit();
	}

	public void setEditable(boolean editable) {
		textControl.setEditable(editable);
	}

	public boolean getEditable() {
		return textControl.getEditable();
	}

	public void setSelection(int start) {
		textControl.setSelection(start);
	}

	public void setSelection(int start, int end) {
		textControl.setSelection(start, end);
	}

	public void setSelection(Point selection) {
		textControl.setSelection(selection);
	}

	public void selectAll() {
		textControl.selectAll();
	}

	public void setTextLimit(int limit) {
		// A limit of 0 is treated as "no limit" and mapped to Text.LIMIT; any other value is
		// passed to the Text unchanged.
		if (limit == 0)
			textControl.setTextLimit(Text.LIMIT);
		else
			textControl.setTextLimit(limit);
	}

	public void addModifyListener(ModifyListener listener) {
		textControl.addModifyListener(listener);
	}

	public void removeModifyListener(ModifyListener listener) {
		textControl.removeModifyListener(listener);
	}

	public void addSelectionListener(SelectionListener listener) {
		// The same listener goes on the text and the button, so both default selection in the text
		// and a button click reach it; callers can tell them apart by the event's widget.
		textControl.addSelectionListener(listener);

		if (hasButton()) {
			downButton.addSelectionListener(listener);
		}
	}

	public void removeSelectionListener(SelectionListener listener) {
		textControl.removeSelectionListener(listener);

		if (hasButton()) {
			downButton.removeSelectionListener(listener);
		}
	}

	 /**
	  * Neither the children nor the changed flag are consulted; an SWT.DEFAULT hint is replaced by
	  * a configured default, e.g. wHint 150 with hHint SWT.DEFAULT on a single-line text gives
	  * (150, TEXT_HEIGHT). The configured values must be Integers, or the casts fail.
	  */
	 public Point computeSize (int wHint, int hHint, boolean changed) {
		 checkWidget ();
		 if ((textControl.getStyle () & SWT.MULTI) != 0) {
			int width = wHint == SWT.DEFAULT ? ((Integer)PropertyDefaultValue.getValue("TEXT_MULTI_WIDTH")) : wHint;
			int height = hHint == SWT.DEFAULT ? ((Integer)PropertyDefaultValue.getValue("TEXT_MULTI_HEIGHT")) : hHint;
			return new Point (
					width, 
					height);
		}
		 int width = wHint == SWT.DEFAULT ? ((Integer)PropertyDefaultValue.getValue("TEXT_WIDTH")) : wHint;
		 int height = hHint == SWT.DEFAULT ? ((Integer)PropertyDefaultValue.getValue("TEXT_HEIGHT")) : hHint;	 
		 return new Point (
				 width,
				 height);
	 }
	 
	 public void setForeground(Color color){
		 textControl.setForeground(color);
	 }
	 
	 public Color getForeground(){
		 return textControl.getForeground();
	 }

	 public void setBackground(Color color){
		 // A null colour on a read-only text becomes white instead of the platform default; the
		 // composite and the text get the same colour, so the area around the button matches the
		 // text.
		 if (!textControl.getEditable() && color == null)
				color = Display.getCurrent().getSystemColor(
						SWT.COLOR_WHITE);
			super.setBackground(color);
		 textControl.setBackground(color);
	 }

	 public Color getBackground(){
		 return textControl.getBackground();
	 }

	 public void setBackgroundImage(Image image){
		 textControl.setBackgroundImage(image);
	 }

	 public Image getBackgroundImage(){
		 return textControl.getBackgroundImage();		 
	 }

	 public void setCursor(Cursor cursor){
			// A null cursor on a read-only text becomes the arrow cursor.
			if (!textControl.getEditable() && cursor == null)
				cursor = Display.getCurrent().getSystemCursor(SWT.CURSOR_ARROW);
			textControl.setCursor(cursor);
	 }

	 public void setJQMenu(IJQMenu menu){
		 // Attaches the menu to the inner Text rather than to the composite.
		 ControlPatch.setJQMenu(textControl, menu);
	 }

	 public void setMenu(Menu menu){
		 textControl.setMenu(menu);
	 }

	 public Menu getMenu(){
		 return textControl.getMenu();
	 }

	 public boolean setFocus(){
		 return textControl.setFocus();
	 }

	 public void setFont(Font font){
		 textControl.setFont(font);
	 }

	 public Font getFont(){
		 return textControl.getFont();
	 }

	 public void setToolTipText(String string){
		 textControl.setToolTipText(string);
		 if(hasButton()){
			 downButton.setToolTipText(string);
		 }
	 }

	 public void removeTraverseListener(TraverseListener listener){
		 textControl.removeTraverseListener(listener);
	 }
	 
	 public void addTraverseListener(TraverseListener listener){
		 textControl.addTraverseListener(listener);
	 }

	 public String getToolTipText(){
		 return textControl.getToolTipText();		 
	 }

	 public void addFocusListener(FocusListener listener){
		 textControl.addFocusListener(listener);
	 }

	 public void removeFocusListener(FocusListener listener){
		 textControl.removeFocusListener(listener);
	 }
	 
	 public void setEnabled(boolean enabled){
		 // The composite, the text and the button are all switched, so none of them stays active
		 // while the others are disabled.
		 super.setEnabled(enabled);
		 textControl.setEnabled(enabled);
		 if(hasButton()){
			 downButton.setEnabled(enabled);
		 }
	 }
	 
	 public void addListener(int eventType, Listener listener){
		 // Registers on both the composite and the inner Text, so the listener receives events
		 // raised by either one.
		 super.addListener(eventType, listener);
		 textControl.addListener(eventType, listener);
	 }

	 /**
	  * Typed listeners (mouse, key, ...) take the way of addListener too, so they also get the
	  * inner text's events.
	  */
	 protected void addTypedListener(EventListener listener, int... eventTypes){
		 // Creates one TypedListener per event type, each routed through the addListener override
		 // above.
		 for (int eventType : eventTypes) {
			 addListener(eventType, new TypedListener(listener));
		 }
	 }
}
