/*
 * Builds a drop-down text field from a single-line Text, an arrow Button and a borderless
 * top-level Shell that holds a content control supplied by subclasses. The constructor wires one
 * listener each to the composite, text, button and shell. The text and button listeners re-fire
 * their events from the composite itself, so client listeners only deal with the composite.
 * Opening and closing both go through setDropdown, which first fires the custom event types 1024
 * and 1025 so listeners can veto the change, then calls dropDown to place the shell.
 */
package com.cyvonia.swt.widgets;

import com.cyvonia.swt.widgets.events.DropdownListener;
import com.cyvonia.swt.widgets.events.DropdownListenerAdapter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TypedListener;

/**
 * 
 * 下拉列表文本框类
 */
public class ComboText extends Composite {

	protected static Display display = Display.getCurrent();
	/**
	 * Read once when the class loads, so dropDown clamps the shell against this client area and
	 * never sees later screen changes.
	 */
	protected static Rectangle displayRect = display.getClientArea();
	protected static Color defaultBackground = display.getSystemColor(SWT.COLOR_LIST_BACKGROUND);

	protected Text text;
	protected Button btn;
	/**
	 * The shell is a child of the parent's top-level shell, not of this composite; the content
	 * control placed in it stays null until a subclass sets it, so every use checks it first.
	 */
	protected Shell shell;
	protected Control control;
	// 文本框和按钮共用的鼠标进入状态
	private boolean mouseIn;

	/**
	 * The order of steps matters: the text and button must exist before the listeners that use
	 * them can fire, and the shell is built last.
	 */
	public ComboText(Composite parent, int style) {
		super(parent, checkStyle(style));
		super.setBackground(defaultBackground);

		// 融合事件
		Listener controlListener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.KeyDown:// 按F4键,对应按钮的点击事件
					if (event.keyCode == SWT.F4) {
						toggleDropdown();
						event.type = SWT.None;
					}
					break;
				case SWT.Resize:
					onLayout(false);
					break;
				// The shell's position is computed only in dropDown, so moving the composite
				// closes the drop-down rather than leaving it floating in the wrong place.
				case SWT.Move:
					setDropdown(false);
					break;
				default:
					break;
				}
			}
		};
		// The shell is not a descendant of this composite, so it would outlive it unless it is
		// disposed here.
		addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				if (shell != null && !shell.isDisposed()) {
					shell.dispose();
				}
			}
		});
		addEventsListener(this, new int[] { SWT.Resize, SWT.Move, SWT.KeyDown }, controlListener);

		// 文本框
		int textStyle = SWT.SINGLE;
		if ((style & SWT.FLAT) != 0)
			textStyle |= SWT.FLAT;
		if ((style & SWT.READ_ONLY) != 0)
			textStyle |= SWT.READ_ONLY;
		text = new Text(this, textStyle);

		Listener textListener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				// When the cursor leaves the text for the button, the exit is re-fired as
				// SWT.None, so listeners for MouseExit are not called and the pair behaves as one
				// hover area.
				case SWT.MouseExit:
					Point point = btn.toControl(display.getCursorLocation());
					Point size = btn.getSize();
					if (new Rectangle(0, 0, size.x, size.y).contains(point)) {
						event.type = SWT.None;
						break;
					}
					mouseIn = false;
					break;
				// mouseIn is shared with the button listener, so an enter coming from the button
				// while the pointer is already inside is swallowed the same way.
				case SWT.MouseEnter:
					if (mouseIn) {
						event.type = SWT.None;
					}
					mouseIn = true;
					break;
				// A read-only text passes focus to the button, so keyboard focus still lands
				// somewhere that reacts to keys.
				case SWT.FocusIn:
					if (isTextEditable()) {
						text.selectAll();
					} else {
						btn.setFocus();
					}
					break;
				case SWT.MouseDown:
				case SWT.MouseUp:
				case SWT.MouseMove:
				case SWT.MouseDoubleClick:
					Point location = getLocation();
					event.x += location.x;
					event.y += location.y;
					break;
				}
				// Each event is re-sent from the composite with the child's offset added, so
				// clients listen on the composite only.
				event.widget = ComboText.this;
				Point loc = text.getLocation();
				event.x += loc.x;
				event.y += loc.y;
				notifyListeners(event.type, event);
			}
		};
		// Modify and DefaultSelection are forwarded, and this is how listeners added by
		// addModifyListener and addSelectionListener receive them; Verify is not forwarded.
		int[] textEvents = new int[] { SWT.MouseEnter, SWT.MouseExit, SWT.MouseMove, SWT.MouseHover, SWT.MouseDown,
				SWT.MouseUp, SWT.MouseDoubleClick, SWT.KeyDown, SWT.KeyUp, SWT.FocusIn, SWT.Modify,
				SWT.DefaultSelection };
		addEventsListener(text, textEvents, textListener);

		// 按钮
		int buttonStyle = SWT.ARROW | SWT.DOWN;
		if ((style & SWT.FLAT) != 0)
			buttonStyle |= SWT.FLAT;
		btn = new Button(this, buttonStyle);

		// 按钮事件
		Listener buttonListener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseExit:
					Point point = text.toControl(display.getCursorLocation());
					Point size = text.getSize();
					Rectangle rect = new Rectangle(0, 0, size.x, size.y);
					if (rect.contains(point)) {
						event.type = SWT.None;
						break;
					}
					mouseIn = false;
					break;
				case SWT.MouseEnter:
					if (mouseIn) {
						event.type = SWT.None;
					}
					mouseIn = true;
					break;
				// A button click toggles the drop-down and is then hidden from Selection
				// listeners, which only see choices that subclasses fire.
				case SWT.Selection:
					toggleDropdown();
					event.type = SWT.None;
					break;
				case SWT.MouseDown:
				case SWT.MouseUp:
				case SWT.MouseMove:
				case SWT.MouseDoubleClick:
					Point location = getLocation();
					event.x += location.x;
					event.y += location.y;
					break;
				}
				event.widget = ComboText.this;
				Point loc = btn.getLocation();
				event.x += loc.x;
				event.y += loc.y;
				notifyListeners(event.type, event);
			}
		};
		addEventsListener(btn, new int[] { SWT.MouseEnter, SWT.MouseExit, SWT.MouseMove, SWT.MouseHover, SWT.KeyDown,
				SWT.KeyUp, SWT.Selection, }, buttonListener);

		// 下拉窗体
		shell = new Shell(getShell(), SWT.ON_TOP | SWT.NO_TRIM);
		shell.setBackground(defaultBackground);
		// The 1-pixel margins leave room for the black frame drawn on Paint, so the content
		// control does not cover it.
		FillLayout layout = new FillLayout();
		layout.marginHeight = 1;
		layout.marginWidth = 1;
		shell.setLayout(layout);

		Listener shellListener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.Deactivate:
					// On GTK, clicking the arrow deactivates the shell before the button's
					// Selection arrives; skipping the close when the cursor is over the button
					// lets that toggle close it instead of hiding and then reopening it.
					if (SWT.getPlatform().equals("gtk")) {
						Point point = btn.toControl(display.getCursorLocation());
						Point size = btn.getSize();
						Rectangle rect = new Rectangle(0, 0, size.x, size.y);
						if (!rect.contains(point))
							setDropdown(false);
					} else {
						setDropdown(false);
					}
					break;
				case SWT.Paint:
					Rectangle rect = shell.getClientArea();
					Color color = display.getSystemColor(SWT.COLOR_BLACK);
					event.gc.setForeground(color);
					event.gc.drawRectangle(0, 0, rect.width - 1, rect.height - 1);
					break;
				// Closing is vetoed and turned into a hide, so the shell lives on for the next
				// drop-down.
				case SWT.Close:
					event.doit = false;
					setDropdown(false);
					break;
				}
			}
		};
		addEventsListener(shell, new int[] { SWT.Paint, SWT.Deactivate, SWT.Close }, shellListener);
	}

	/**
	 * Drops every style bit except BORDER, e.g. BORDER|FLAT|READ_ONLY becomes BORDER for the
	 * composite.
	 */
	protected static int checkStyle(int style) {
		int newStyle = 0;
		if ((style & SWT.BORDER) != 0)
			newStyle |= SWT.BORDER;
		return newStyle;
	}

	protected void addEventsListener(Control target, int[] types, Listener listener) {
		for (int i = 0; i < types.length; i++) {
			target.addListener(types[i], listener);
		}
	}

	/**
	 * The button gets its preferred width at the full client height, and the text takes the rest;
	 * for a 120x24 client area and a 20-wide button, the text spans 0..100 and the button starts
	 * at 100.
	 */
	protected void onLayout(boolean changed) {
		// 布局
		Rectangle rect = getClientArea();
		Point size = btn.computeSize(SWT.DEFAULT, rect.height, changed);
		text.setBounds(0, 0, rect.width - size.x, rect.height);
		btn.setBounds(rect.width - size.x, 0, size.x, size.y);
		
		// 设置下拉窗体的大小
		Rectangle shellRect = getBounds();
		// The shell is at least as wide as the composite and at least 150 high, and grows to fit
		// the content control plus its trim.
		if (control != null) {
			Point p = control.computeSize(SWT.DEFAULT, SWT.DEFAULT);
			Rectangle r = shell.computeTrim(0, 0, p.x, p.y);// 加上边框
			shell.setSize(Math.max(r.width, shellRect.width), Math.max(r.height, 150));
		} else {
			shell.setSize(shellRect.width, 150);
		}
	}
	
	/**
	 * Hints are ignored: the size is text plus button widths and the taller of the two, plus a
	 * border on each side.
	 */
	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		checkWidget();
		Point textSize = text.computeSize(SWT.DEFAULT, SWT.DEFAULT, changed);
		Point buttonSize = btn.computeSize(SWT.DEFAULT, SWT.DEFAULT, changed);
		int border = getBorderWidth();
		int width = textSize.x + buttonSize.x + 2 * border;
		int height = Math.max(textSize.y, buttonSize.y) + 2 * border;
		return new Point(width, height);
	}

	protected void toggleDropdown() {
		if (shell.isVisible())
			setDropdown(false);
		else
			setDropdown(true);
	}

	/**
	 * Example on a 1920x1080 screen with a 24-high combo and a 200x150 shell: below-left point
	 * (100,224) fits, so the shell goes to (100-border, 224-border); at y=1024 it would end at
	 * 1174, so y becomes 1024-174=850 and the shell opens upward, ending at the combo's top.
	 */
	protected void dropDown() {
		Point location;
		Point listSize = getSize();
		Point shellSize = shell.getSize();
		location = toDisplay(new Point(0, listSize.y));
		// 如果下拉窗体超出x轴边界
		if (location.x < 0)
			location.x = 0;
		else if (location.x + shellSize.x > displayRect.width)
			location.x = displayRect.width - shellSize.x;
		else
			// 否则和控件左坐标对齐并向左移一个边框宽度
			location.x -= getBorderWidth();
		// 如果下拉窗体超出y轴边界
		if (location.y < 0)
			location.y = 0;
		else if (location.y + shellSize.y > displayRect.height)
			// 如果窗口向下展开超出底部边框则向上展开
			location.y -= listSize.y + shellSize.y;
		else
			// 否则直接向下展开
			location.y -= getBorderWidth();// 向上移一个边框宽度

		// 设置下拉窗体位置
		shell.setLocation(location);
		// 显示窗体
		shell.setVisible(true);
		// 设置下拉窗体焦点
		shell.setFocus();
	}

	public Text getText() {
		return text;
	}

	public Button getButton() {
		return btn;
	}
	
	/**
	 * Visibility of the shell is the only record of whether the drop-down is open.
	 */
	public boolean isDropdown() {
		checkWidget();
		return shell.getVisible();
	}
	
	/**
	 * Returns early if the shell is already in the requested state, so no 1024/1025 event fires
	 * twice for one state.
	 */
	public void setDropdown(boolean value) {
		if (value == shell.isVisible())
			return;
		// A listener that sets doit to false keeps the state unchanged.
		if (value) {
			Event event = new Event();
			event.display = display;
			event.widget = this;
			event.doit = true;
			// 1024: 下拉展开事件
			notifyListeners(1024, event);
			if (event.doit) {
				dropDown();
			}
		} else {
			Event event = new Event();
			event.display = display;
			event.widget = this;
			event.doit = true;
			// 1025: 下拉收起事件
			notifyListeners(1025, event);
			// After hiding, focus goes back through setFocus to the text or the button.
			if (event.doit) {
				shell.setVisible(false);
				setFocus();
			}
		}
	}

	public String getTextString() {
		checkWidget();
		return text.getText();
	}
	
	public void setTextString(String string) {
		checkWidget();
		text.setText(string);
	}

	public boolean isTextEditable() {
		checkWidget();
		return text.getEditable();
	}

	public void setTextEditable(boolean editable) {
		checkWidget();
		text.setEditable(editable);
	}
	
	public void cut() {
		checkWidget();
		text.cut();
	}
	
	public void copy() {
		checkWidget();
		text.copy();
	}
	
	public void paste() {
		checkWidget();
		text.paste();
	}
	
	/**
	 * READ_ONLY and FLAT are taken from the text's current state, so setTextEditable is reflected
	 * here even though the composite was created without these bits.
	 */
	@Override
	public int getStyle() {
		int style = super.getStyle();
		if (!text.getEditable()) {
			style |= SWT.READ_ONLY;
		} else {
			style &= ~SWT.READ_ONLY;
		}
		if ((text.getStyle() & SWT.FLAT) != 0) {
			style |= SWT.FLAT;
		} else {
			style &= ~SWT.FLAT;
		}
		return style;
	}
	
	/**
	 * Hides the text and button from callers walking the widget tree, so they are treated as one
	 * widget.
	 */
	@Override
	public Control[] getChildren() {
		checkWidget();
		return new Control[0];
	}
	
	/**
	 * The context menu lives on the text, where right-clicks happen.
	 */
	@Override
	public Menu getMenu() {
		return text.getMenu();
	}
	
	@Override
	public void setMenu(Menu menu) {
		text.setMenu(menu);
	}
	
	/**
	 * Colors are pushed to every part, including the content control when present.
	 */
	@Override
	public void setBackground(Color color) {
		checkWidget();
		super.setBackground(color);
		text.setBackground(color);
		btn.setBackground(color);
		if (control != null)
			control.setBackground(color);
	}
	
	@Override
	public void setForeground(Color color) {
		checkWidget();
		super.setForeground(color);
		text.setForeground(color);
		btn.setForeground(color);
		if (control != null)
			control.setForeground(color);
	}

	/**
	 * A font change alters the button's computed size, so onLayout(true) runs again.
	 */
	@Override
	public void setFont(Font font) {
		checkWidget();
		super.setFont(font);
		text.setFont(font);
		if (control != null)
			control.setFont(font);
		onLayout(true);
	}
	
	/**
	 * The shell is hidden directly, so no 1025 event fires and listeners cannot veto it.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		text.setEnabled(enabled);
		btn.setEnabled(enabled);
		shell.setVisible(false);
	}
	
	/**
	 * isDisposed is checked because the shell is used only after the super call.
	 */
	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (isDisposed())
			return;
		if (!visible) {
			shell.setVisible(false);
		}
	}
	
	/**
	 * Counts focus in any part, including the shell and content control, as focus in this widget.
	 */
	@Override
	public boolean isFocusControl() {
		boolean isFocused = text.isFocusControl() || btn.isFocusControl() || shell.isFocusControl();
		if (control != null)
			isFocused |= control.isFocusControl();
		return isFocused;
	}
	
	/**
	 * Gives the plain Composite answer, for callers who need to tell it apart from the combined
	 * one above.
	 */
	public boolean isFocusComposite() {
		return super.isFocusControl();
	}
	
	/**
	 * Already having focus anywhere inside counts as success; otherwise focus goes to the text if
	 * it is editable, or is forced onto the button.
	 */
	@Override
	public boolean setFocus() {
		checkWidget();
		if (isFocusControl())
			return true;
		if (isTextEditable())
			return text.setFocus();
		return btn.forceFocus();
	}
	
	@Override
	public void setToolTipText(String string) {
		checkWidget();
		super.setToolTipText(string);
		btn.setToolTipText(string);
		text.setToolTipText(string);
	}
	
	/**
	 * Ignored, so onLayout alone places the text and button.
	 */
	@Override
	public void setLayout(Layout layout) {
		checkWidget();
	}
	
	/**
	 * The content control is redrawn only while the drop-down is visible.
	 */
	@Override
	public void redraw() {
		checkWidget();
		super.redraw();
		text.redraw();
		btn.redraw();
		if (shell.isVisible() && control != null)
			control.redraw();
	}
	
	@Override
	public void redraw(int x, int y, int width, int height, boolean all) {
		super.redraw(x, y, width, height, true);
	}
	
	/**
	 * The same adapter is registered for both 1024 and 1025; keep the returned listener to pass to
	 * removeDropdownListener.
	 */
	public Listener addDropdownListener(DropdownListener listener) {
		checkWidget();
		if (listener == null)
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		DropdownListenerAdapter adapter = new DropdownListenerAdapter(listener);
		addListener(1024, adapter);
		addListener(1025, adapter);
		return adapter;
	}
	
	public void removeDropdownListener(Listener listener) {
		checkWidget();
		if (listener == null)
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		removeListener(1024, listener);
		removeListener(1025, listener);
	}
	
	/**
	 * Modify events reach this listener through the text listener's forwarding.
	 */
	public void addModifyListener(ModifyListener listener) {
		checkWidget();
		if (listener == null)
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		addListener(SWT.Modify, new TypedListener(listener));
	}

	public void removeModifyListener(ModifyListener listener) {
		checkWidget();
		if (listener == null)
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		removeListener(SWT.Modify, listener);
	}
	
	/**
	 * Selection comes from subclasses such as DatePicker's choice; DefaultSelection is forwarded
	 * from the text.
	 */
	public void addSelectionListener(SelectionListener listener) {
		checkWidget();
		if (listener == null)
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		TypedListener typedListener = new TypedListener(listener);
		addListener(SWT.Selection, typedListener);
		addListener(SWT.DefaultSelection, typedListener);
	}
	
	public void removeSeletionListener(SelectionListener listener) {
		checkWidget();
		if (listener == null)
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		removeListener(SWT.Selection, listener);
		removeListener(SWT.DefaultSelection, listener);
	}
	
	/**
	 * Verify is not forwarded from the text; it fires only when a subclass notifies it, as
	 * DatePicker does before it accepts a date.
	 */
	public void addVerifyListener(VerifyListener listener) {
		checkWidget();
		if (listener == null)
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		addListener(SWT.Verify, new TypedListener(listener));
	}
	
	public void removeVerifyListener(VerifyListener listener) {
		checkWidget();
		if (listener == null)
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		removeListener(SWT.Verify, listener);
	}
}
