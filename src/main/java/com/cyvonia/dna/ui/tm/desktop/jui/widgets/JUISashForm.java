/*
 * Splits its area between two child controls with one JUISash between them. Each side's share is
 * kept as a weight in that child's SashFormData, and SashFormLayout turns the weights into bounds.
 * Weights arrive through setWeights, either as a pair or as an "a:b" string parsed by
 * processWeights, and are mirrored in the weights array, which also seeds controls that have no
 * SashFormData yet. The sash is created lazily by setOrientation, checkSash or the layout,
 * whichever runs first; its Selection events reach onSashSelection, which rewrites the weights,
 * relays out and fires Selection from this form. The controls field stays empty until the layout
 * has seen exactly two non-sash children, so weight changes before then only touch the array.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ControlPatch;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TypedListener;

public class JUISashForm extends Composite {

	public static final int SASH_WIDTH = 5;

	/**
	 * Non-sash children as of the last layout pass; onSashSelection, setWeights(int[]) and
	 * getRealWeights use it only when it holds exactly two.
	 */
	Control[] controls = new Control[0];

	/**
	 * Last known weight per control: pixel sizes after a drag, or the values given to setWeights,
	 * where -1 marks the side that fills the remaining space. Collapsing a side writes 0 only into
	 * its SashFormData, so this array still holds the earlier size for the branches that put it
	 * back.
	 */
	int[] weights = new int[2];

	/**
	 * Each JUISash is created with this style; getOrientation reads bit 4 and onSashSelection
	 * tests 0x40 and 0x80.
	 */
	int sashStyle;

	JUISash sash;

	Listener listener;

	String weightsString;

	/**
	 * Set to true by processWeights when either parsed weight is -1.
	 */
	boolean fixedValue = false;

	public JUISashForm(Composite parent, int style) {
		super(parent, checkStyle(style));
		super.setLayout(new SashFormLayout());
		// 分割条方向位：2 为竖直排列，4 为水平排列
		sashStyle = (style & SWT.VERTICAL) != 0 ? 2 : 4;
		// These three bits are copied unchanged into the sash style; 0x40 and 0x80 also decide
		// whether onSashSelection restores a collapsed side.
		if ((style & 0x20) != 0)
			sashStyle |= 0x20;
		if ((style & 0x40) != 0)
			sashStyle |= 0x40;
		if ((style & 0x80) != 0)
			sashStyle |= 0x80;

		// Built here but attached only when a sash is created, so whichever path creates the sash
		// routes its Selection events to onSashSelection.
		this.sashListener = new Listener() {
			public void handleEvent(Event event) {
				onSashSelection(event);
			}
		};
	}

	/**
	 * Swaps bits 2 and 4 in sashStyle. An existing sash is turned with changeDirection and the
	 * form is relaid out; otherwise a sash is created in the new direction without a layout.
	 * Values other than VERTICAL and HORIZONTAL change nothing.
	 */
	public void setOrientation(int orientation) {
		if (orientation == SWT.VERTICAL) {
			this.sashStyle &= ~4;
			this.sashStyle |= 2;
			if (sash != null) {
				sash.changeDirection(2);
				this.layout();
			} else {
				sash = new JUISash(this, this.sashStyle);
				sash.addListener(SWT.Selection, sashListener);
			}

		} else if (orientation == SWT.HORIZONTAL) {
			this.sashStyle &= ~2;
			this.sashStyle |= 4;
			if (sash != null) {
				sash.changeDirection(4);
				this.layout();
			} else {
				sash = new JUISash(this, this.sashStyle);
				sash.addListener(SWT.Selection, sashListener);
			}

		}
	}

	/**
	 * Clears every bit except BORDER and the two direction bits, e.g. VERTICAL | BORDER becomes
	 * BORDER.
	 */
	static int checkStyle(int style) {
		int mask = SWT.BORDER | SWT.LEFT_TO_RIGHT | SWT.RIGHT_TO_LEFT;
		return style & mask;
	}

	/**
	 * Leaves exactly one of the two bits set: with neither, firstBit is added, and with both, the
	 * second test runs last so secondBit wins; other bits pass through unchanged.
	 */
	static int checkSashFormBits(int style, int firstBit, int secondBit) {
		int mask = firstBit | secondBit;
		if ((style & mask) == 0)
			style |= firstBit;
		// can't have more than one.
		if ((style & firstBit) != 0)
			style = (style & ~mask) | firstBit;
		if ((style & secondBit) != 0)
			style = (style & ~mask) | secondBit;
		return style;
	}

	void init() {

		initListeners();

	}

	Listener sashListener;

	/**
	 * Smallest pixel weight a drag can give either side.
	 */
	public static final int MIN_WIDTH = 5;
	public static final int MIN_HEIGHT = 5;

	/**
	 * Does nothing unless there are exactly two controls. A DRAG turns the sash position into
	 * pixel weights for both sides. Detail 1 and detail 0 either collapse one side by writing
	 * weight 0, or, when the matching style bit is set and the sash reports that side folded, put
	 * back the size kept in weights. Each accepted event ends with a relayout and a Selection
	 * event from this form.
	 */
	void onSashSelection(Event e) {
		if (controls.length != 2)
			return;
		if (e.detail == JUISash.DRAG) {
			//记录两个控件当前的SashFormData的值
			if(this.getOrientation() == SWT.HORIZONTAL){
				// e.x becomes the first control's weight, at least MIN_WIDTH, and the second gets
				// the rest of the client width. Example: client width 300 and e.x 120 give weights
				// 120 and 180, which the proportional layout turns into 118 and 177 pixels around
				// a 5-pixel sash.
				int w = e.x;
				if (w < MIN_WIDTH)
					w = MIN_WIDTH;
				Object lo = controls[0].getLayoutData();
				if (lo == null || !(lo instanceof SashFormData))
					lo = new SashFormData();
				// A side marked -1 stays -1, so in a fixed-and-fill split only the sized side
				// changes.
				if(weights[0] != -1){
					weights[0] = w;
					((SashFormData) (lo)).weight = w;
					controls[0].setLayoutData(lo);
				}else{
					((SashFormData) (lo)).weight = -1;
					controls[0].setLayoutData(lo);
				}
				
				w = this.getClientArea().width - w;
				if (w < MIN_WIDTH) w = MIN_WIDTH;
				lo = controls[1].getLayoutData();
				if(lo == null || !(lo instanceof SashFormData)) lo = new SashFormData();
				if(weights[1] != -1){
					weights[1] = w;
					((SashFormData)(lo)).weight = w;
					controls[1].setLayoutData(lo);
				}else{
					((SashFormData)(lo)).weight = -1;
					controls[1].setLayoutData(lo);
				}
			}else{
				// Same rule on the vertical axis: e.y sizes the first control and the second gets
				// the rest of the client height.
				int h = e.y;
				if (h < MIN_HEIGHT) h = MIN_HEIGHT;
				Object lo = controls[0].getLayoutData();
				if (lo == null || !(lo instanceof SashFormData))
					lo = new SashFormData();
				if(weights[0] != -1){
					weights[0] = h;
					((SashFormData) (lo)).weight = h;
					controls[0].setLayoutData(lo);
				}else{
					((SashFormData) (lo)).weight = -1;
					controls[0].setLayoutData(lo);
				}
				
				h = this.getClientArea().height - h;
				if (h < MIN_HEIGHT)
					h = MIN_HEIGHT;
				lo = controls[1].getLayoutData();
				if (lo == null || !(lo instanceof SashFormData))
					lo = new SashFormData();
				if(weights[1] != -1){
					weights[1] = h;
					((SashFormData)(lo)).weight = h;
					controls[1].setLayoutData(lo);
				}else{
					((SashFormData)(lo)).weight = -1;
					controls[1].setLayoutData(lo);
				}
			}
		} else if (e.detail == 1) {
			// weights[0] was not changed when this side was collapsed, so it still holds the size
			// from before.
			if((sashStyle & 0x40) != 0 && sash.firstFolded) {
				 Object lo = controls[0].getLayoutData();
				 if(lo == null || !(lo instanceof SashFormData))
					 lo = new SashFormData();
				 ((SashFormData)(lo)).weight = weights[0];
				 controls[0].setLayoutData(lo);
			}else{
				Object lo = controls[1].getLayoutData();
				if(lo == null || !(lo instanceof SashFormData))
					lo = new SashFormData();
				((SashFormData)(lo)).weight = 0;
				controls[1].setLayoutData(lo);
			}
		} else if (e.detail == 0) {
			if((sashStyle & 0x80) != 0 && sash.secondFolded) {
				 Object lo = controls[1].getLayoutData();
				 if(lo == null || !(lo instanceof SashFormData))
					 lo = new SashFormData();
				 ((SashFormData)(lo)).weight = weights[1];
				 controls[1].setLayoutData(lo);
			}else{
				Object lo = controls[0].getLayoutData();
				if(lo == null || !(lo instanceof SashFormData))
					lo = new SashFormData();
				((SashFormData)(lo)).weight = 0;
				controls[0].setLayoutData(lo);
			}
		}

		// The relayout picks up the new SashFormData weights; the event sent next carries only
		// widget, not the position.
		this.layout();

		Event event = new Event();
		event.widget = this;
		this.notifyListeners(SWT.Selection, event);
	}

	/**
	 * One TypedListener is registered for both Selection and DefaultSelection, but onSashSelection
	 * only sends Selection.
	 */
	public void addSelectionListener(SelectionListener listener) {
		checkWidget();
		if (listener == null)
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		TypedListener typedListener = new TypedListener(listener);
		addListener(SWT.Selection, typedListener);
		addListener(SWT.DefaultSelection, typedListener);
	}

	public void removeSelectionListener(SelectionListener listener) {
		checkWidget();
		if (listener == null)
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		removeListener(SWT.Selection, listener);
		removeListener(SWT.DefaultSelection, listener);
	}

	/**
	 * Builds "first:second" from the controls' SashFormData, so a collapsed side reads 0 while
	 * weights keeps its old size. A control without SashFormData, or a control count other than
	 * two, falls back to the weights array.
	 */
	public String getRealWeights() {
		if (controls.length != 2)
			return weights[0] + ":" + weights[1];
		else {
			StringBuffer weights = new StringBuffer();
			Object lo = controls[0].getLayoutData();
			if (lo != null && lo instanceof SashFormData)
				weights.append(((SashFormData) (lo)).weight);
			else
				weights.append(this.weights[0]);
			weights.append(":");
			lo = controls[1].getLayoutData();
			if (lo != null && lo instanceof SashFormData)
				weights.append(((SashFormData) (lo)).weight);
			else
				weights.append(this.weights[1]);
			return weights.toString();
		}
	}

	/**
	 * Sends the fifteen listed event types through one listener to per-type handlers, with both
	 * focus events going to onFocus; init is the only caller.
	 */
	private void initListeners() {

		listener = new Listener() {
			public void handleEvent(Event e) {
				switch (e.type) {
				case SWT.Dispose:
					onDispose(e);
					break;
				case SWT.DragDetect:
					onDragDetect(e);
					break;
				case SWT.FocusIn:
					onFocus(e);
					break;
				case SWT.FocusOut:
					onFocus(e);
					break;
				case SWT.KeyDown:
					onKeyDown(e);
					break;
				case SWT.MouseDoubleClick:
					onMouseDoubleClick(e);
					break;
				case SWT.MouseDown:
					onMouseDown(e);
					break;
				case SWT.MouseEnter:
					onMouseEnter(e);
					break;
				case SWT.MouseExit:
					onMouseExit(e);
					break;
				case SWT.MouseMove:
					onMouseMove(e);
					break;
				case SWT.MouseUp:
					onMouseUp(e);
					break;
				case SWT.Paint:
					onPaint(e);
					break;
				case SWT.Resize:
					onResize();
					break;
				case SWT.Traverse:
					onTraverse(e);
					break;
				case SWT.KeyUp:
					onKeyUp(e);
					break;

				}
			}
		};

		int[] folderEvents = { SWT.Dispose, SWT.DragDetect, SWT.FocusIn,
				SWT.FocusOut, SWT.KeyDown, SWT.MouseDoubleClick,
				SWT.MouseDown, SWT.MouseEnter, SWT.MouseExit, SWT.MouseMove,
				SWT.MouseUp, SWT.Paint, SWT.Resize, SWT.Traverse, SWT.KeyUp };

		for (int i = 0; i < folderEvents.length; i++) {
			addListener(folderEvents[i], listener);
		}

	}

	private void onDispose(Event event) {

	}

	private void onDragDetect(Event event) {

	}

	private void onFocus(Event event) {

	}

	private void onKeyDown(Event event) {

	}

	private void onMouseDoubleClick(Event event) {

	}

	private void onMouseDown(Event event) {

	}

	private void onMouseEnter(Event event) {

	}

	private void onMouseExit(Event event) {

	}

	private void onMouseMove(Event event) {

	}

	private void onPaint(Event event) {

	}

	private void onMouseUp(Event event) {

	}

	private void onResize() {

	}

	private void onTraverse(Event event) {

	}

	private void onKeyUp(Event event) {

	}

	/**
	 * Keeps children in child order, skipping any JUISash and, when onlyVisible is set, hidden
	 * ones. The layout passes false, so hidden controls still count toward the two; computeSize
	 * and processWeights pass true.
	 */
	Control[] getControls(boolean onlyVisible) {
		Control[] children = this.getChildren();
		Control[] controls = new Control[0];
		for (int i = 0; i < children.length; i++) {
			if (!(children[i] instanceof JUISash)) {
				if (onlyVisible && !children[i].getVisible())
					continue;
				Control[] temp = new Control[controls.length + 1];
				System.arraycopy(controls, 0, temp, 0, controls.length);
				temp[controls.length] = children[i];
				controls = temp;
			}
		}
		return controls;
	}

	public void setFirstFoldImage(Image img) {
		checkSash();
		sash.setFirstImage(img);
	}

	public void setFoldImages(Image[] imgs){
		checkSash();
		sash.setFoldImages(imgs);
	}
	
	public void setSecondFoldImage(Image img) {
		checkSash();
		sash.setSecondImage(img);
	}

	public void setBarBackground(Color color) {
		checkSash();
		sash.setBackground(color);
	}

	/**
	 * Creates the sash on first use with the current sashStyle and hooks sashListener, so the
	 * image and colour setters work before the first layout.
	 */
	private void checkSash() {
		if (this.sash == null) {
			sash = new JUISash(this, sashStyle);
			sash.addListener(SWT.Selection, sashListener);
		}
	}

	public void setBarBackImage(Image image) {
		checkSash();
		sash.setBackgroundImage(image);
	}

	/**
	 * Expected format is "first:second", parsed at once by processWeights.
	 */
	public void setWeights(String weightsString) {
		this.weightsString = weightsString;
		processWeights();
	}

	/**
	 * Keeps the given array itself, then copies both values into the controls' SashFormData and
	 * relays out. Unless the controls field holds two controls, only the array is kept, and the
	 * layout later copies it into controls that lack SashFormData.
	 */
	public void setWeights(int[] weights) {
		this.weights = weights;
		if (controls.length != 2)
			return;
		Object lo = controls[0].getLayoutData();
		if (lo == null || !(lo instanceof SashFormData))
			lo = new SashFormData();
		((SashFormData) (lo)).weight = weights[0];
		controls[0].setLayoutData(lo);
		lo = controls[1].getLayoutData();
		if (lo == null || !(lo instanceof SashFormData))
			lo = new SashFormData();
		((SashFormData) (lo)).weight = weights[1];
		controls[1].setLayoutData(lo);
		this.layout();
	}

	public int[] getWeights() {
		return this.weights;
	}

	/**
	 * Splits at the first colon. -1 marks the side that fills the rest; -2 becomes that control's
	 * preferred width (horizontal) or height (vertical), only when exactly two controls are
	 * visible and only for the first -2 found. A null string gives 1:1. A missing colon or a
	 * non-number throws inside the try, prints the stack trace and leaves the weights unchanged.
	 * Example: "200:-1" keeps the first control 200 pixels wide.
	 */
	public void processWeights() {
		if (weightsString != null) {
			try {// 如果字符串解析出错，则不影响其他的什么
				int index = weightsString.indexOf(':');
				int[] weights = new int[2];
				weights[0] = Integer.parseInt(weightsString.substring(0, index));
				weights[1] = Integer.parseInt(weightsString.substring(index + 1));
				if (weights[0] == -1 || weights[1] == -1)
					fixedValue = true;
				Control[] controls = this.getControls(true);
				if (controls.length == 2) {
					if (weights[0] == -2) {
						Point pt = controls[0].computeSize(SWT.DEFAULT,
								SWT.DEFAULT);
						if(getOrientation() == SWT.HORIZONTAL){
							weights[0] = pt.x;
						}else{
							weights[0] = pt.y;
						}
					} else if (weights[1] == -2) {
						Point pt = controls[1].computeSize(SWT.DEFAULT,
								SWT.DEFAULT);
						if(getOrientation() == SWT.HORIZONTAL){
							weights[1] = pt.x;
						}else{
							weights[1] = pt.y;
						}
					}
				}
				// Whether SashFormData is updated now depends on the controls field from the last
				// layout, not on the local array.
				setWeights(weights);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else
			setWeights(new int[] { 1, 1 });
	}

	/**
	 * Also colours the sash, creating it if needed.
	 */
	public void setBackground(Color color) {
		super.setBackground(color);
		checkSash();
		sash.setBackground(color);

	}

	/**
	 * The image goes to the sash only; the form's own background image is left unset.
	 */
	public void setBackgroundImage(Image image) {
		checkSash();
		this.sash.setBackgroundImage(image);
	}

	/**
	 * Bit 4 means HORIZONTAL; any other sashStyle reads as VERTICAL.
	 */
	public int getOrientation() {
		return (sashStyle & 4) != 0 ? SWT.HORIZONTAL : SWT.VERTICAL;
	}

	public void setLayout() {
		checkWidget();
		// Don't allow sash forms to be laid out with layouts
	}
	
	/**
	 * Shifts the origin by the border thickness and shrinks each extent by the border on both
	 * sides, e.g. thickness 2 turns 0,0,100,50 into 2,2,96,46.
	 */
	public Rectangle getClientArea(){//去掉 border
		Rectangle rect = super.getClientArea();
		int thick = ControlPatch.getBorderThick(this);
		rect.x += thick;
		rect.width -= 2 * thick;
		rect.y += thick;
		rect.height -= 2 * thick;
		return rect;
	}
}
