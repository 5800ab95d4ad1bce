/*
 * Draws an in-application window inside a root Composite: a Frame builds a nine-cell border grid
 * around a center that holds an optional title bar and the content area. A display-wide mouse
 * filter turns presses on tagged border or title widgets into move or resize drags. Each window
 * tags its drag handles under its own data key, so the shared filter acts only on this window's
 * pieces. Minimize, maximize and restore switch windowState while windowBounds keeps the normal
 * bounds to return to. Layout, data, colour, font and cursor calls on the window go to the content
 * area, and the WindowManager handles activation.
 */
package com.cyvonia.dna.ui.tm.desktop.application.jui.widgets;

import com.cyvonia.dna.ui.tm.desktop.application.jui.layouts.js.FillLayout;
import com.cyvonia.dna.ui.tm.desktop.application.jui.layouts.js.GridData;
import com.cyvonia.dna.ui.tm.desktop.application.jui.layouts.js.GridLayout;
import com.cyvonia.dna.ui.tm.desktop.application.jui.layouts.js.RowData;
import com.cyvonia.dna.ui.tm.desktop.application.jui.layouts.js.RowLayout;
import com.cyvonia.dna.ui.tm.desktop.application.manager.WindowManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ControlPatch;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class DefaultWindow extends Composite implements ControlListener {
	
	/**
	 * setSize adds FRAME_THICK and HEADER_HEIGHT to turn a requested content size into the outer
	 * window size; MIN_HEIGHT of 31 equals 25 + 6, the height minimizeWindow collapses to.
	 */
	private static final int FRAME_THICK 		= 6;	
	private static final int HEADER_HEIGHT 	= 25;
	
	/**
	 * Lower bounds used by internalSetSize and by the drag code; isMinWidth and isMinHeight treat
	 * sizes at or below them as too small.
	 */
	private static final int MIN_WIDTH 			= 11;
	private static final int MIN_HEIGHT 		= 31;
	
	/**
	 * Key under which frame pieces store their drag type (0 move, 1-8 resize); it is built from
	 * the creation time, and the filter reads tags only under this window's key.
	 */
	private String dataKey;
	private Frame frame;			// 窗体框架
	
	private Composite root;		// 根容器
	private DefaultWindow parentWindow;
	private List<DefaultWindow> childWindows = new ArrayList<DefaultWindow>();		// 子窗体
	private WindowManager windowManager;
	private String focusControlEid;		// 窗体内获取焦点控件ID
	private String handle;			// 窗体句柄
	/**
	 * Bounds to return to from minimized or maximized state; set on the first internalSetSize,
	 * replaced when minimizing or maximizing, and repositioned by drags.
	 */
	private Rectangle windowBounds;
	private int windowState;		// 0 正常, 128 最小化, 1024 最大化
	/**
	 * Style bits as this class tests them: 0x10 allows edge resizing, 0x80, 0x400 and 0x40 add the
	 * minimize, maximize and close items, and 0x20000 makes isModal true.
	 */
	private int windowStyle;
	private Label titleLabel;
	private Label iconLabel;
	
	/**
	 * Button images are loaded once when the class loads and shared by every window.
	 */
	private static final Image maximizeImage = ImageDescriptor.createFromFile(
			DefaultWindow.class, "/icons/widget/window/maximize.gif").createImage();

	private static final Image minimizeImage = ImageDescriptor.createFromFile(
			DefaultWindow.class, "/icons/widget/window/minimize.gif").createImage();

	private static final Image restoreImage = ImageDescriptor.createFromFile(
			DefaultWindow.class, "/icons/widget/window/restore.gif").createImage();

	private static final Image closeImage = ImageDescriptor.createFromFile(
			DefaultWindow.class, "/icons/widget/window/close.gif").createImage();
	
	public DefaultWindow(Composite root, WindowManager windowManager, int style) {
		super(root, SWT.NONE);
		this.dataKey = new StringBuilder(String.valueOf(System.currentTimeMillis())).append("_datatype").toString();
		this.windowManager = windowManager;
		this.root = root;
		this.windowStyle = style;
		// super.setLayout is needed because the overridden setLayout forwards to the content area,
		// which does not exist yet; this FillLayout holds the frame.
		super.setLayout(new FillLayout());
		ControlPatch.setExcludeLayout(this, true);
		this.frame = new Frame(this, SWT.NONE);
		// Filters on the Display see mouse events for every widget, so a drag starts however
		// deeply the pressed piece is nested, and moves keep arriving when the cursor leaves the
		// window.
		getDisplay().addFilter(SWT.MouseUp, listener);
		getDisplay().addFilter(SWT.MouseDown, listener);
		getDisplay().addFilter(SWT.MouseMove, listener);
		getDisplay().addFilter(SWT.MouseHover, listener);
		addDisposeListener(this.disposeListener);
		root.addControlListener(this);
		// setSize adds the frame and header allowances, so the starting outer size is 406 x 331
		// unless root's client area is smaller.
		setSize(400, 300);
	}
	
	public void controlMoved(ControlEvent e) {
	}

	/**
	 * When root is resized, a maximized window is stretched again to root's client area; in other
	 * states nothing moves.
	 */
	public void controlResized(ControlEvent e) {
		if (this.windowState == 1024) {
			setBounds(root.getClientArea());
		}
	}
	
	/**
	 * A maximized window ignores pack so it keeps filling the root.
	 */
	public void pack(){
		if(this.windowState == 1024){
			return;
		}
		super.pack();
	}

	/**
	 * 设置父窗体
	 * @param parentWindow
	 */
	public void setParentWindow(DefaultWindow parentWindow) {
		// Registers this window in the parent's list; disposeListener removes it again.
		// parentWindow must not be null here.
		this.parentWindow = parentWindow;
		this.parentWindow.childWindows.add(this);
	}
	
	/**
	 * 获取父窗体
	 * @return
	 */
	public DefaultWindow getParentWindow() {
		return this.parentWindow;
	}
	
	/**
	 * 获取子窗体
	 * @return
	 */
	public List<DefaultWindow> getChildWindows() {
		// Returns the live list the window edits, not a copy.
		return this.childWindows;
	}
	
	/**
	 * Focus requests go through the window manager instead of SWT focus, and always report
	 * success.
	 */
	public boolean forceFocus() {
		setActive();
		return true;
	}
	
	/**
	 * 激活此窗体
	 */
	public void setActive() {
		windowManager.setActiveWindow(this);
	}
	
	/**
	 * 通知窗体激活状态改变
	 * @param active
	 */
	public void notifyActive(boolean active) {
		// Only recolours the title bar; does nothing when the window has no header.
		frame.setHeaderColor(active);
	}
	
	/**
	 * 将此窗体放置到最上层
	 */
	public void setOpened() {
		setVisible(true);
		// Moving above root's first child puts this window at the top of root's z-order; root
		// always has at least this window as a child.
		moveAbove(root.getChildren()[0]);
	}

	/**
	 * 获取此窗体的内容区域
	 * @return
	 */
	public Composite getWindowArea() {
		return frame.contentArea;
	}
	
	public void setTitle(String title) {
		// The labels exist only when the Frame built a title bar; otherwise the call does nothing.
		// Re-laying the parent lets the row fit the new text.
		if (titleLabel != null) {
			titleLabel.setText(title);
			titleLabel.getParent().layout();
		}
	}
	
	public void setIcon(Image image) {
		if (iconLabel != null) {
			iconLabel.setImage(image);
			iconLabel.getParent().layout();
		}
	}

	/**
	 * 获取窗体句柄
	 * @return
	 */
	public String getHandle() {
		return handle;
	}

	/**
	 * 设置窗体句柄
	 * @param handle
	 */
	public void setHandle(String handle) {
		this.handle = handle;
	}

	/**
	 * 关闭窗体
	 */
	public void close() {
		// Disposing triggers disposeListener, which detaches the display filters and unregisters
		// from the parent window.
		this.dispose();
	}
	
	public void setLayout(Layout layout) {
		// Layouts supplied by callers apply to the content area; the window's own FillLayout,
		// holding the frame, stays untouched.
		frame.contentArea.setLayout(layout);
	}
	
	public Layout getLayout() {
		return frame.contentArea.getLayout();
	}
	
	public boolean isModal() {
		// Only reports the style bit; this class itself does not act on it.
		return (this.windowStyle & 0x20000) != 0;
	}
	
	public void addCloseButtonSelectionListener(SelectionListener listener) {
		// The close item exists only when style bit 0x40 is set; without it the listener is
		// dropped. Closing behaviour comes entirely from listeners added here, since the frame
		// attaches none.
		if (frame.closeButton != null) {
			frame.closeButton.addSelectionListener(listener);
		}
	}

	public void removeCloseButtonSelectionListener(SelectionListener listener) {
		if (frame.closeButton != null) {
			frame.closeButton.removeSelectionListener(listener);
		}
	}
	
	/**
	 * Sizes the window to c_c's preferred size plus c_c's offset inside the window on both sides:
	 * c_c at (1,1) wanting 200 x 150 gives 202 x 152, then clamped. No header allowance is added
	 * because c_c already contains the header.
	 */
	public void pack(boolean changed) {
		Point pos = this.toControl(frame.c_c.toDisplay(0, 0));
    	Point size = frame.c_c.computeSize(SWT.DEFAULT, SWT.DEFAULT, changed);
    	internalSetSize(size.x + pos.x * 2, size.y + pos.y * 2);
	}
	
	public void setData(Object data) {
		// Mirrors the data onto the content area so lookups there see the same value as on the
		// window.
		super.setData(data);
		getWindowArea().setData(data);
	}
	
	public void setData(String key, Object data) {
		super.setData(key, data);
		getWindowArea().setData(key, data);
	}
	
	public void setSize(int width, int height) {
		// Callers pass the content size; width gains FRAME_THICK and height gains HEADER_HEIGHT
		// plus FRAME_THICK before clamping.
		internalSetSize(width + FRAME_THICK, height + HEADER_HEIGHT + FRAME_THICK);
	}

	/**
	 * Clamps first to the minimum 11 x 31 and then to the parent's client area, so the parent
	 * limit wins when it is the smaller. The first call captures windowBounds so a restore has
	 * bounds before any drag or state change.
	 */
	private void internalSetSize(int width, int height) {
		if (width < MIN_WIDTH) {
			width = MIN_WIDTH;
		}
		if (height < MIN_HEIGHT) {
			height = MIN_HEIGHT;
		}
		Rectangle rect = this.getParent().getClientArea();
		width = Math.min(rect.width, width);
		height = Math.min(rect.height, height);
		super.setSize(width, height);
		if (windowBounds == null) {
			windowBounds = getBounds();
		}
	}

	/**
	 * 获取窗体内获取焦点控件ID
	 * @return
	 */
	public String getFocusControl() {
		return this.focusControlEid;
	}

	/**
	 * 设置窗体内获取焦点控件ID
	 * @param focusControlEid
	 */
	public void setFocusControl(String focusControlEid) {
		this.focusControlEid = focusControlEid;
	}
	
	/**
	 * 事件监听
	 */
	final Listener listener = new Listener() {
		 	boolean dragging			= false;			// 拖动标识
		 	int dragType				= 0;				// 拖动类型
		 	Point anchorPoint;						// 锚点位置
		 	// Corners in the parent's coordinates, taken at MouseDown; resize cases measure from
		 	// these fixed edges, not from the current bounds.
		 	Point p_lt, p_rt, p_lb, p_rb;    		// 边框四角位置
		 	// Cursor in parent coordinates waiting for processBounds; set to null once applied so
		 	// the same point is not applied twice.
		 	Point lastCursorPoint;					// 上一拖动位置
		 	long lastComputeTime;
		 	
		 	public void handleEvent (Event event) {
		       switch (event.type) {
		       case SWT.MouseDown:
		      		// Untagged widgets, and widgets that carry no value under this window's key,
		      		// return null here, so the press is ignored; maximized windows cannot be
		      		// dragged.
		      		Object o = event.widget.getData(dataKey);
		       	if (dragging == false && o != null && windowState != 1024) {
		          dragType = ((Integer)o).intValue();
		          dragging = true;
		          // The anchor is in this window's coordinates, i.e. the grab offset from its
		          // top-left corner, which move drags keep.
		          anchorPoint = toControl(getDisplay().getCursorLocation()); // 记录锚点位置    	
		          Rectangle rect = getBounds();
		          p_lt = new Point(rect.x, 					rect.y); 				// 左上角
					p_rt = new Point(rect.x + rect.width, 	rect.y); 				// 右上角
					p_lb = new Point(rect.x, 					rect.y + rect.height); 	// 左下角
					p_rb = new Point(rect.x + rect.width, 	rect.y + rect.height);	// 右下角
		       	}
		       	break;
		       case SWT.MouseUp:
		       	if (dragging) {
		         // Applies the last point that the 80 ms throttle may have held back.
		         processBounds();
		       		dragging = false;	
		       	}
		       	break;
		       case SWT.MouseMove:
		        if (dragging) {   
		        	lastCursorPoint = getParent().toControl(getDisplay().getCursorLocation());
		        	// Moves arriving within 80 ms of the last update only store the cursor; the
		        	// next qualifying move, a hover or the release applies it.
		        	if (lastComputeTime == 0 || (System.currentTimeMillis() - lastComputeTime) > 80) { // 大于80毫秒强制计算
		        		processBounds();
		        	}
		        }
		        break;
		       case SWT.MouseHover:
		        if (dragging) {
		        	processBounds();
		        }
		        break;
		       }
		    }
			 
			 /**
			  * 处理最新边框
			  */
			 private void processBounds() {
				 	if(lastCursorPoint == null) return;
				 	Point parentSize = getParent().getSize();
				 	Point location = DefaultWindow.this.getLocation();
				 	Point size = DefaultWindow.this.getSize();
				 	int x = 0;
				 	int y = 0;
				 	int width = 0;
				 	int height = 0;
				 	// 最小化或不可调整大小时只允许拖动窗体
				 	if (dragType > 0 && (windowState == 128 || ((windowStyle & 0x10) == 0))) {
				 		return;
				 	}
				 	switch (dragType) {
				 	case 0: // 拖动窗体
				 		// Cursor minus anchor keeps the grab offset: anchor (50,10) and cursor
				 		// (300,200) put the window at (250,190). Size stays as at MouseDown.
				 		x = lastCursorPoint.x - anchorPoint.x;
				 		y = lastCursorPoint.y - anchorPoint.y;
				 		width = p_rt.x - p_lt.x;
				 		height = p_rb.y - p_rt.y;
				 		if (x < 0) {
				 			x = 0;
				 		}
				 		// The right and bottom limits let the window slide past the parent edge.
				 		// With parent width 800, x may reach
				 		// 800-11 = 789, leaving MIN_WIDTH pixels visible.
				 		if (x > parentSize.x - MIN_WIDTH) {
				 			x = parentSize.x - MIN_WIDTH;
				 		}
				 		if (y < 0) {
				 			y = 0;
				 		}
				 		if (y > parentSize.y - MIN_HEIGHT) {
				 			y = parentSize.y - MIN_HEIGHT;
				 		}
				 		break;
				 	case 1: // 拖动左上角顶点
				 		// Top-left: the bottom-right corner stays fixed, so cursor x 120 with
				 		// p_rb.x 500 gives width 380. When a dimension reaches the minimum, that
				 		// axis keeps its current location and size, so the window stops instead of
				 		// shrinking further.
				 		x = checkLeft(lastCursorPoint.x);
				 		y = checkTop(lastCursorPoint.y);
				 		width = p_rb.x - x;
				 		height = p_rb.y - y;
				 		if (isMinWidth(width)) {
				 			x = location.x;
				 			width = size.x;
				 		}
			 			if (isMinHeight(height)) {
			 				y = location.y;
			 				height = size.y;
			 			}
				 		break;
				 	case 2: // 拖动上边框联机段
				 		// Top edge: only y and height change, measured against the fixed bottom
				 		// edge.
				 		x = p_lt.x;
				 		y = checkTop(lastCursorPoint.y);
				 		width = p_rt.x - p_lt.x;
				 		height = p_rb.y - y;
				 		if (isMinHeight(height)) {
				 			y = location.y;
				 			height = size.y;
				 		}
				 		break;
				 	case 3: // 拖动右上角顶点
				 		x = p_lt.x;
				 		y = checkTop(lastCursorPoint.y);
				 		// Width is cursor minus the left edge, limited so the right edge stays
				 		// inside the parent.
				 		width = checkWidth(x, lastCursorPoint.x - p_lt.x, parentSize.x);
				 		height = p_rb.y - y;
				 		if (isMinWidth(width)) {
				 			x = location.x;
				 			width = size.x;
				 		}
			 			if (isMinHeight(height)) {
			 				y = location.y;
			 				height = size.y;
			 			}
				 		break;
				 	case 4: // 拖动左边框联机段
				 		// Left edge: the right edge stays fixed and width is that edge minus the
				 		// clamped cursor x.
				 		x = checkLeft(lastCursorPoint.x);
				 		y = p_lt.y;
				 		width = p_rt.x - x;
				 		height = p_lb.y - p_lt.y;
				 		if (isMinWidth(width)) {
				 			x = location.x;
				 			width = size.x;
				 		}
				 		break;
				 	case 5: // 拖动右边框联机段
				 		x = p_lt.x;
				 		y = p_lt.y;
				 		width = checkWidth(x, lastCursorPoint.x - p_lt.x, parentSize.x);
				 		height = p_lb.y - p_lt.y;
				 		if (isMinWidth(width)) {
				 			x = location.x;
				 			width = size.x;
				 		}
				 		break;
				 	case 6: // 拖动左下角顶点
				 		// Bottom-left: the right edge stays at p_rb.x while the bottom follows the
				 		// cursor; both are limited to the parent.
				 		x = checkLeft(lastCursorPoint.x);
				 		y = p_lt.y;
				 		width = checkWidth(x, p_rb.x - x, parentSize.x);
				 		height = checkHeight(y, lastCursorPoint.y - p_lt.y, parentSize.y);
				 		if (isMinWidth(width)) {
				 			x = location.x;
				 			width = size.x;
				 		}
			 			if (isMinHeight(height)) {
			 				y = location.y;
			 				height = size.y;
			 			}
				 		break;
				 	case 7: // 拖动下边框联机段
				 		x = p_lt.x;
				 		y = p_lt.y;
				 		width = p_rt.x - p_lt.x;
				 		// Bottom edge: height is cursor y minus the fixed top, capped at the
				 		// parent's bottom.
				 		height = checkHeight(y, lastCursorPoint.y - p_lt.y, parentSize.y);
				 		if (isMinHeight(height)) {
				 			y = location.y;
				 			height = size.y;
				 		}
				 		break;
				 	case 8: // 拖动右下角顶点
				 		x = p_lt.x;
				 		y = p_lt.y;
				 		width = checkWidth(x, lastCursorPoint.x - p_lt.x, parentSize.x);
				 		height = checkHeight(y, lastCursorPoint.y - p_lt.y, parentSize.y);
				 		if (isMinWidth(width)) {
				 			x = location.x;
				 			width = size.x;
				 		}
			 			if (isMinHeight(height)) {
			 				y = location.y;
			 				height = size.y;
			 			}
				 		break;
				 	default:
				 		break;
				 	}
				 	// An existing windowBounds only takes the new position; its width and height
				 	// stay, while a missing one is created with the full rectangle.
				 	if (windowBounds != null) {
				 		windowBounds.x = x;
				 		windowBounds.y = y;
				 	} else {
				 		windowBounds = new Rectangle(x, y, width, height);
				 	}
				 	setBounds(x, y, width, height);
				 	// Clearing the point and stamping the time let the MouseMove throttle decide
				 	// when the next update may run.
				 	lastCursorPoint = null;
				 	lastComputeTime = System.currentTimeMillis();
			 }
			 
			 private int checkLeft(int left) {
				 if (left < 0){
					 left = 0;
				 }
				 return left;
			 }
			 
			 private int checkTop(int top) {
				 if (top < 0){
					 top = 0;
				 }
				 return top;
			 }
			 
			 // Caps width at the space right of left: left 100, parent 800 and width 750 give 700.
			 // checkHeight does the same vertically.
			 private int checkWidth(int left, int width, int parentWidth) {
				 if (width > parentWidth - left) {
					 width = parentWidth - left;
				 }
				 return width;
			 }
			 
			 private int checkHeight(int top, int height, int parentHeight) {
				 if (height > parentHeight - top) {
					 height = parentHeight - top;
				 }
				 return height;
			 }
			 
			 // True at or below the limit, so a width of exactly 11 is also rejected by the
			 // callers.
			 private boolean isMinWidth(int width) {
				 if (width <= MIN_WIDTH){
					 return true;
				 }
				 return false;
			 }
			 
			 private boolean isMinHeight(int height) {
				 if (height <= MIN_HEIGHT){
					 return true;
				 }
				 return false;
			 }
	 };;
	 
	 /**
	  * Undoes what the constructor registered: the display filters, which would otherwise keep
	  * receiving every mouse event after disposal, and the root resize listener; it also removes
	  * this window from its parent's child list.
	  */
	 DisposeListener disposeListener = new DisposeListener(){
		public void widgetDisposed(DisposeEvent e) {
			getDisplay().removeFilter(SWT.MouseUp, listener);
			getDisplay().removeFilter(SWT.MouseDown, listener);
			getDisplay().removeFilter(SWT.MouseMove, listener);
			getDisplay().removeFilter(SWT.MouseHover, listener);
			root.removeControlListener(DefaultWindow.this);
			if (parentWindow != null) {
				parentWindow.childWindows.remove(DefaultWindow.this);
			}
		}
	};

	
	/**
	 * 窗体框架
	 */
	private class Frame extends Composite {
		/**
		 * Border pieces in grid reading order around the center c_c; each is tagged in the
		 * constructor with its drag type, left-top 1 through right-bottom 8.
		 */
		Composite c_lt;
		Composite c_t;
		Composite c_rt;
		Composite c_l;
		Composite c_c;
		Composite c_r;
		Composite c_lb;
		Composite c_b;
		Composite c_rb;
		Composite contentArea;
		Composite headerArea;
		ToolItem minButton;
		ToolItem maxButton;
		ToolItem closeButton;
		
		public Frame(Composite parent, int style) 
		{
			super(parent, style);
			ControlPatch.setBorder(this, 1, Display.getCurrent().getSystemColor(SWT.COLOR_DARK_GRAY), 1);
			GridLayout gridLayout = new GridLayout();
			gridLayout.numColumns = 3;
			gridLayout.verticalSpacing = 0;
			gridLayout.horizontalSpacing = 0;
			setLayout(gridLayout);
			// Creation order must follow reading order, since the three-column grid places
			// children row by row with c_c in the middle cell.
			c_lt = new Composite(this, SWT.NONE);
			c_t = new Composite(this, SWT.NONE);
			c_rt = new Composite(this, SWT.NONE);
			c_l = new Composite(this, SWT.NONE);
			c_c = new Composite(this, SWT.NONE);
			c_r = new Composite(this, SWT.NONE);
			c_lb = new Composite(this, SWT.NONE);
			c_b = new Composite(this, SWT.NONE);
			c_rb = new Composite(this, SWT.NONE);
			c_lt.setLayoutData(createGridDataCorner());
			c_t.setLayoutData(createGridDataHEdge());
			c_rt.setLayoutData(createGridDataCorner());
			c_l.setLayoutData(createGridDataVEdge());
			c_c.setLayoutData(createGridDataCenter());
			c_r.setLayoutData(createGridDataVEdge());
			c_lb.setLayoutData(createGridDataCorner());
			c_b.setLayoutData(createGridDataHEdge());
			c_rb.setLayoutData(createGridDataCorner());
			setEdgeCursor();
			gridLayout = new GridLayout();
			gridLayout.verticalSpacing = 0;
			// A single-column grid stacks the title bar, if present, above the content area.
			c_c.setLayout(gridLayout);
			ControlPatch.setBorder(c_c, 1, Display.getCurrent().getSystemColor(SWT.COLOR_GRAY), 1);
			// 有最小化、最大化或关闭按钮时才创建标题栏
			if ((windowStyle & 0x80) != 0 ||
					(windowStyle & 0x400) != 0 || 
					(windowStyle & 0x40) != 0) {
				headerArea = new Composite(c_c, SWT.NONE);
				headerArea.setBackgroundMode(SWT.INHERIT_FORCE);
				setHeaderColor(true);
				headerArea.setLayoutData(createGridDataHeader());
				createHeader();
			}
			contentArea = new Composite(c_c, SWT.NONE);
			// contentArea carries no drag tag, so presses in the content never start a drag; the
			// move tag 0 exists only on title-bar pieces, so a window without a header cannot be
			// moved by mouse.
			contentArea.setLayoutData(createGridDataContent());
			// 拖动类型: 0 移动窗体, 1-8 拖动各边框
			c_lt.setData(dataKey, Integer.valueOf(1));
			c_t.setData(dataKey, Integer.valueOf(2));
			c_rt.setData(dataKey, Integer.valueOf(3));
			c_l.setData(dataKey, Integer.valueOf(4));
			c_r.setData(dataKey, Integer.valueOf(5));
			c_lb.setData(dataKey, Integer.valueOf(6));
			c_b.setData(dataKey, Integer.valueOf(7));
			c_rb.setData(dataKey, Integer.valueOf(8));
		}

		/**
		 * 设置标题栏颜色
		 */
		void setHeaderColor(boolean active) {
			if (headerArea != null) {
				// System title colours distinguish the active window from inactive ones.
				headerArea.setBackground(Display.getCurrent().getSystemColor(active ? SWT.COLOR_TITLE_BACKGROUND : SWT.COLOR_TITLE_INACTIVE_BACKGROUND));
			}
		}

		private void setEdgeCursor() {
			boolean canResize = (windowStyle & 0x10) != 0;
			// Equality binds tighter than &, so this is canResize & (windowState == 0): resize
			// cursors show only in normal state with bit 0x10 set. It runs after each state change
			// so the cursors follow the state.
			canResize = canResize & windowState == 0;
			if (canResize) {
				c_lt.setCursor(Display.getCurrent().getSystemCursor(SWT.CURSOR_SIZENWSE));
				c_t.setCursor(Display.getCurrent().getSystemCursor(SWT.CURSOR_SIZENS));
				c_rt.setCursor(Display.getCurrent().getSystemCursor(SWT.CURSOR_SIZENESW));
				c_l.setCursor(Display.getCurrent().getSystemCursor(SWT.CURSOR_SIZEWE));
				c_r.setCursor(Display.getCurrent().getSystemCursor(SWT.CURSOR_SIZEWE));
				c_lb.setCursor(Display.getCurrent().getSystemCursor(SWT.CURSOR_SIZENESW));
				c_b.setCursor(Display.getCurrent().getSystemCursor(SWT.CURSOR_SIZENS));
				c_rb.setCursor(Display.getCurrent().getSystemCursor(SWT.CURSOR_SIZENWSE));
			} else {
				c_lt.setCursor(Display.getCurrent().getSystemCursor(SWT.CURSOR_ARROW));
				c_t.setCursor(Display.getCurrent().getSystemCursor(SWT.CURSOR_ARROW));
				c_rt.setCursor(Display.getCurrent().getSystemCursor(SWT.CURSOR_ARROW));
				c_l.setCursor(Display.getCurrent().getSystemCursor(SWT.CURSOR_ARROW));
				c_r.setCursor(Display.getCurrent().getSystemCursor(SWT.CURSOR_ARROW));
				c_lb.setCursor(Display.getCurrent().getSystemCursor(SWT.CURSOR_ARROW));
				c_b.setCursor(Display.getCurrent().getSystemCursor(SWT.CURSOR_ARROW));
				c_rb.setCursor(Display.getCurrent().getSystemCursor(SWT.CURSOR_ARROW));
			}
		}
		
		/**
		 * 创建标题栏
		 */
		private void createHeader(){
			// 标题栏布局
			GridLayout gridLayout = new GridLayout();
			// Two columns: the title area takes the spare width and the toolbar keeps its own
			// width at the right.
			gridLayout.numColumns = 2;
			gridLayout.verticalSpacing = 0;
			gridLayout.marginRight = 3;
			gridLayout.marginLeft = 3;
			headerArea.setLayout(gridLayout);
			//上方标题区域
			Composite titleArea = new Composite(headerArea, SWT.NONE);
			GridData gridData = new GridData();
			gridData.grabExcessHorizontalSpace = true;
			gridData.horizontalAlignment = SWT.FILL;
			gridData.verticalAlignment = SWT.CENTER;
			titleArea.setCursor(getDisplay().getSystemCursor(SWT.CURSOR_SIZEALL));
			titleArea.setLayoutData(gridData);
			RowLayout rowLayout = new RowLayout();
			rowLayout.wrap = false;
			titleArea.setLayout(rowLayout);
			iconLabel = new Label(titleArea, SWT.NONE);
			titleLabel = new Label(titleArea, SWT.NONE);
			titleLabel.setText("");
			titleLabel.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_FOREGROUND));
			RowData rowData = new RowData();
			rowData.alignment = SWT.CENTER;
			titleLabel.setLayoutData(rowData);
			// The filter sees the label under the pointer rather than titleArea, so the icon and
			// title labels carry the move tag too.
			iconLabel.setData(dataKey, 0);
			titleLabel.setData(dataKey, 0);
			titleArea.setData(dataKey, Integer.valueOf(0));
			// 右方按钮区域
			ToolBar buttonArea = new ToolBar(headerArea, SWT.FLAT);
			gridData = new GridData();
			gridData.grabExcessVerticalSpace = true;
			gridData.verticalAlignment = SWT.CENTER;
			buttonArea.setLayoutData(gridData);
			if ((windowStyle & 0x80) != 0) {
				minButton = new ToolItem(buttonArea, SWT.NONE);
				minButton.setImage(minimizeImage);
				minButton.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						// Toggles between minimized and normal; while maximized this item is
						// disabled and the handler does nothing.
						if (windowState == 128) {
							restoreWindowFromMinState();
						} else if (windowState == 0) {
							minimizeWindow();
						}
					}
				});
			}
			if ((windowStyle & 0x400) != 0) {
				maxButton = new ToolItem(buttonArea, SWT.NONE);
				maxButton.setImage(maximizeImage);
				maxButton.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						// Toggles between maximized and normal; while minimized this item is
						// disabled and the handler does nothing.
						if (windowState == 1024) {
							restoreWindowFromMaxState();
						} else if (windowState == 0) {
							maximizeWindow();
						}
					}
				});
			}
			if ((windowStyle & 0x40) != 0) {
				closeButton = new ToolItem(buttonArea, SWT.NONE);
				// No handler is attached here; see addCloseButtonSelectionListener.
				closeButton.setImage(closeImage);
			}
		}
		
		/**
		 * 窗口最大化
		 */
		private void maximizeWindow() {
			// Saves the normal bounds before filling root's client area; minimize is disabled so
			// the button-driven states do not stack.
			windowBounds = DefaultWindow.this.getBounds();
			DefaultWindow.this.setBounds(root.getClientArea());
			if (maxButton != null) {
				maxButton.setImage(restoreImage);
			}
			if (minButton != null) {
				minButton.setEnabled(false);
			}
			windowState = 1024;
			setEdgeCursor();
		}
		
		/**
		 * 窗口最小化
		 */
		private void minimizeWindow() {
			windowBounds = DefaultWindow.this.getBounds();
			// Keeps the width and position and collapses the height to MIN_HEIGHT, leaving the
			// title bar and frame.
			internalSetSize(windowBounds.width, MIN_HEIGHT);
			if (minButton != null) {
				minButton.setImage(restoreImage);
			}
			if (maxButton != null) {
				maxButton.setEnabled(false);
			}
			windowState = 128;
			setEdgeCursor();
		}
		
		/**
		 * 从最大化窗口还原
		 */
		private void restoreWindowFromMaxState() {
			// Puts back the bounds that maximizeWindow saved; drags cannot start while maximized,
			// so they are unchanged.
			DefaultWindow.this.setBounds(windowBounds);
			if (maxButton != null) {
				maxButton.setImage(maximizeImage);
			}
			if (minButton != null) {
				minButton.setEnabled(true);
			}
			windowState = 0;
			setEdgeCursor();
		}
		
		/**
		 * 从最小化窗口还原
		 */
		private void restoreWindowFromMinState() {
			// Uses the saved size with the position of any move made while minimized, because
			// processBounds copies the new x and y into windowBounds.
			DefaultWindow.this.setBounds(windowBounds);
			if (minButton != null) {
				minButton.setImage(minimizeImage);
			}
			if (maxButton != null) {
				maxButton.setEnabled(true);
			}
			windowState = 0;
			setEdgeCursor();
		}
		
		// 构造边框布局
		private GridData createGridDataCorner() {
			GridData gridData = new GridData();
			// Corners are 1 x 1 pixel; the edge builders below make 1-pixel strips that stretch
			// along their side.
			gridData.heightHint = 1;
			gridData.widthHint = 1;
			return gridData;
		}
		
		// 构造边框布局
		private GridData createGridDataHEdge() {
			GridData gridData = new GridData();
			gridData.heightHint = 1;
			gridData.grabExcessHorizontalSpace = true;
			gridData.horizontalAlignment = SWT.FILL;
			return gridData;
		}
		
		// 构造边框布局
		private GridData createGridDataVEdge() {
			GridData gridData = new GridData();
			gridData.widthHint = 1;
			gridData.grabExcessVerticalSpace = true;
			gridData.verticalAlignment = SWT.FILL;
			return gridData;
		}
		
		// 构造边框布局
		private GridData createGridDataCenter() {
			GridData gridData = new GridData();
			// Zero hints keep c_c's contents from setting the frame's preferred size; c_c takes
			// whatever space the grid has left.
			gridData.widthHint = 0;
			gridData.heightHint = 0;
			gridData.grabExcessHorizontalSpace = true;
			gridData.horizontalAlignment = SWT.FILL;
			gridData.grabExcessVerticalSpace = true;
			gridData.verticalAlignment = SWT.FILL;
			return gridData;
		}
		
		// 构造标题栏布局
		private GridData createGridDataHeader() {
			GridData gridData = new GridData();
			gridData.grabExcessHorizontalSpace = true;
			gridData.horizontalAlignment = SWT.FILL;
			// The header height is fixed at HEADER_HEIGHT, the same allowance setSize adds.
			gridData.heightHint = HEADER_HEIGHT;
			return gridData;
		}
		
		// 构造内容区域布局
		private GridData createGridDataContent() {
			GridData gridData = new GridData();
			gridData.grabExcessHorizontalSpace = true;
			gridData.horizontalAlignment = SWT.FILL;
			gridData.grabExcessVerticalSpace = true;
			gridData.verticalAlignment = SWT.FILL;
			return gridData;
		}
  }

	@Override
	public void setBackground(Color color) {
		// Appearance setters act on the content area, leaving the frame, title bar and edge
		// cursors as they are.
		getWindowArea().setBackground(color);
	}

	@Override
	public void setForeground(Color color) {
		getWindowArea().setForeground(color);
	}

	@Override
	public void setBackgroundImage(Image image) {
		getWindowArea().setBackgroundImage(image);
	}

	@Override
	public void setFont(Font font) {
		getWindowArea().setFont(font);
	}

	@Override
	public void setCursor(Cursor cursor) {
		getWindowArea().setCursor(cursor);
	}
	
	public void setMaximum(boolean value) {
		// Coming from minimized, the window is restored first so maximizeWindow saves the normal
		// bounds rather than the collapsed ones. False acts only when maximized; a minimized
		// window stays minimized.
		if(value){
			if(this.windowState == 128){
				frame.restoreWindowFromMinState();
			}
			frame.maximizeWindow();
		}else{
			if(this.windowState == 1024){
				frame.restoreWindowFromMaxState();
			}
		}
	}

}
