/*
 * A Canvas-based splitter bar sits between the panes of a sash form and can carry two small child
 * controls that show fold arrows. Dragging is tracked through Display-wide MouseMove and MouseUp
 * filters. These paint a dotted guide line straight onto the screen through a Display GC, saving
 * and restoring the pixels under it. On release the bar reports a Selection event with detail DRAG
 * and the drop point in parent coordinates. Clicking an arrow flips the shared
 * firstFolded/secondFolded flags, reports Selection with detail FIRST_FOLD or SECOND_FOLD, and
 * repositions the arrows. The sashStyle copy of the style bits decides orientation, which arrows
 * show and whether dragging is allowed.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TypedListener;

/**
 * 模仿Composite，画上两个图标，控制该Sash的拖放
 * 
 */
@SuppressWarnings("restriction")
class JUISash extends Canvas {

	public static final int HORIZONTAL = 2;

	public static final int VERTICAL = 4;

	/**
	 * These values go in Event.detail of Selection events. DRAG shares the number 2 with
	 * HORIZONTAL, but the two live in different fields.
	 */
	public static final int FIRST_FOLD = 0;

	public static final int SECOND_FOLD = 1;

	public static final int DRAG = 2;

	/**
	 * onDragDetect sets this flag and mouse release clears it. While it is false, the global
	 * filters ignore mouse moves and releases.
	 */
	boolean dragging;

	int startX, startY, lastX, lastY;

	int sash_width = -1;

	Display display;

	/**
	 * Holds the screen pixels copied from under the current guide line. Drawing it back at the
	 * same spot erases the line before the next one is drawn, and again on release.
	 */
	Image lineRestore;

	// 当前显示线条的X坐标。
	int lineX = 0;

	// 当前显示线条的Y坐标。
	int lineY = 0;

	// 当前显示线条的长度。
	int lineWidth = 0;

	// 当前显示线条绘制而破环的图形的起始坐标。在横向和纵向分割中分别为Y坐标和X坐标。
	int lineStart = 0;

	/**
	 * Created on the Display rather than on this control, so it paints directly on the screen over
	 * other windows. It is set up for a black dotted line.
	 */
	GC gc;

	// 描述两个icon图形
	Image firstImage;

	/**
	 * The four direction icons are loaded in initIcons and disposed in onDispose. firstImage and
	 * secondImage point at one pair of them, chosen by orientation.
	 */
	private Image southImage;

	private Image northImage;

	private Image eastImage;

	private Image westImage;

	Image secondImage;

	Rectangle firstImageBound;

	Rectangle secondImageBound;

	// 记录是否已折叠
	boolean firstFolded = false;

	boolean secondFolded = false;

	// 构成两个icon图形的控件，目的是客户交互时，可以显示出相应的交互提示
	Composite first;

	Composite second;

	Listener firstListener;

	Listener secondListener;

	Listener listener;

	/**
	 * Registered on the Display, so it keeps receiving mouse events after the pointer leaves the
	 * bar during a drag.
	 */
	Listener filter;

	// 记录Sash的样式，从style获得
	int sashStyle = SWT.NONE;

	/**
	 * 第一个折叠图标单击控件事件
	 * 
	 */
	private void onFirstMouseDown(Event event) {
		// When both the 0x80 and 0x40 style bits are set, a click on the first arrow does nothing
		// while the first side is already folded.
		if ((getSashStyle() & 0x80) != 0
				&& (getSashStyle() & 0x40) != 0) {
			if (firstFolded)
				return;
		}
		event.detail = 0;

		fireSelestionEvent(event);
		// If nothing is folded, the click folds the first side. If the second side is folded, it
		// unfolds that side instead: secondFolded goes from true to false and firstFolded stays
		// false.
		if (!secondFolded) {
			firstFolded = true;
		} else {
			secondFolded = false;
		}
		// Visibility depends on the fold flags, so the arrows are re-placed after every change.
		placeIcons();
	}

	/**
	 * 图标进入控件事件,用以设置光标形状
	 * 
	 * @param event
	 */
	private void onIconMouseEnter(Event event) {
		Control control = (Control) event.widget;
		control.setCursor(display.getSystemCursor(SWT.CURSOR_ARROW));
	}

	/**
	 * 第二个折叠图标单击控件事件。相当于第一个折叠图标实现的代码的反操作。
	 * 
	 * @param event
	 */
	private void onSecondMouseDown(Event event) {
		if ((getSashStyle() & 0x80) != 0
				&& (getSashStyle() & 0x40) != 0) {
			if (secondFolded)
				return;
		}
		event.detail = 1;

		fireSelestionEvent(event);
		// This mirrors onFirstMouseDown: with nothing folded the second side folds, and if the
		// first side is folded it is unfolded.
		if (!firstFolded) {
			secondFolded = true;
		} else {
			firstFolded = false;
		}
		placeIcons();
	}

	/**
	 * 绘制第一个折叠图标的绘制事件
	 * 
	 */
	private void onFirstPaint(Event e) {
		if (null == firstImage || firstImage.isDisposed()) {
			return;
		}
		e.gc.drawImage(firstImage, 0, 0);
	}

	/**
	 * 绘制第二个折叠图标
	 * 
	 * @param e
	 */
	private void onSecondPaint(Event e) {
		if (null == secondImage || secondImage.isDisposed()) {
			return;
		}
		e.gc.drawImage(secondImage, 0, 0);
	}

	/**
	 * 构造函数
	 * 
	 * @param parent
	 * @param style
	 */
	public JUISash(Composite parent, int style) {
		super(parent, checkStyle(style));
		sashStyle = getStyle();
		init();
	}

	public int getSashStyle() {
		return sashStyle;
	}

	/**
	 * A direction other than VERTICAL or HORIZONTAL changes nothing except resetting the cached
	 * width.
	 */
	public void changeDirection(int direction) {
		if (direction == VERTICAL) {
			// Only the style bits, the icon choice and the width change here. Nothing is replaced or
			// redrawn.
			sashStyle = sashStyle & (~HORIZONTAL);
			sashStyle = sashStyle | VERTICAL;
			firstImage = westImage;
			secondImage = eastImage;
		} else if (direction == HORIZONTAL) {
			sashStyle = sashStyle & (~VERTICAL);
			sashStyle = sashStyle | HORIZONTAL;
			firstImage = northImage;
			secondImage = southImage;
		}
		sash_width = -1;
	}

	/**
	 * 初始化相关内容
	 * 
	 */
	private void init() {

		// 初始化数据源
		initSource();

		// 初始化监听器监听自身
		initListeners();

		// 初始化全局监听器
		initGlobalListeners();

		// 初始化图标内容
		initIcons();
	}

	/**
	 * Loads the four arrow images and creates two child composites to host the arrows. It routes
	 * their mouse and paint events to the fold handlers and picks the image pair for the current
	 * orientation.
	 */
	private void initIcons() {
		eastImage = new Image(getDisplay(),
				getClass().getResourceAsStream(
						"/icons/sashform-a-east.gif"));
		westImage = new Image(getDisplay(),
				getClass().getResourceAsStream(
						"/icons/sashform-a-west.gif"));
		southImage = new Image(getDisplay(),
				getClass().getResourceAsStream(
						"/icons/sashform-a-south.gif"));
		northImage = new Image(getDisplay(),
				getClass().getResourceAsStream(
						"/icons/sashform-a-north.gif"));
		// The hosts start at 15 by 15. setFirstImage and setSecondImage later resize them to the
		// bounds of their images.
		first = new Composite(this, SWT.NONE);
		first.setSize(15, 15);
		second = new Composite(this, SWT.NONE);
		second.setSize(15, 15);
		firstListener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseDown:
					onFirstMouseDown(event);
					break;
				case SWT.Paint:
					onFirstPaint(event);
					break;
				case SWT.MouseEnter:
					onIconMouseEnter(event);
					break;
				}
			}
		};
		secondListener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseDown:
					onSecondMouseDown(event);
					break;
				case SWT.Paint:
					onSecondPaint(event);
					break;
				case SWT.MouseEnter:
					onIconMouseEnter(event);
					break;
				}
			}
		};
		// 添加监听器
		int[] iconEvents = { SWT.MouseEnter, SWT.MouseDown, SWT.Paint };
		for (int i = 0; i < iconEvents.length; i++) {
			first.addListener(iconEvents[i], firstListener);
			second.addListener(iconEvents[i], secondListener);
		}
		// A vertical bar uses west and east arrows and any other bar uses north and south, the
		// same choice changeDirection makes.
		if ((getSashStyle() & VERTICAL) != 0) {
			firstImage = westImage;
			secondImage = eastImage;
		} else {
			firstImage = northImage;
			secondImage = southImage;
		}
	}

	/**
	 * 初始化 一些所需的数据源
	 * 
	 */
	private void initSource() {
		// The display field is set first because initGlobalListeners adds its filters through it
		// and the cursor handlers read it.
		display = getDisplay();
		gc = new GC(display);
		gc.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
		gc.setLineStyle(SWT.LINE_DOT);
	}

	/**
	 * 初始化 全局的监听器
	 * 
	 */
	private void initGlobalListeners() {
		filter = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.MouseMove:
					onGlobalMouseMove(event);
					break;
				case SWT.MouseUp:
					onGlobalMouseUp(event);
					break;
				}
			}
		};
		int[] folderEvents = { SWT.MouseMove, SWT.MouseUp, };
		for (int i = 0; i < folderEvents.length; i++) {
			display.addFilter(folderEvents[i], filter);
		}
	}

	/**
	 * 全局的鼠标弹起事件
	 * 
	 * @param e
	 */
	private void onGlobalMouseUp(Event e) {
		// Display filters run before the control's own listeners, so onMouseUp clearing dragging
		// does not stop this handler.
		if (dragging) {
			dragging = false;

			// The last guide line is erased by painting the saved strip back where it was copied
			// from.
			if ((getSashStyle() & VERTICAL) != 0) {
				if (lineRestore != null) {
					gc.drawImage(lineRestore, lineX, lineStart);
				}
			} else {
				if (lineRestore != null) {
					gc.drawImage(lineRestore, lineStart, lineY);
				}
			}

			// Only a Control can be mapped to coordinates, so a release reported by any other
			// widget fires no event.
			if (!(e.widget instanceof Control)) {
				return;
			}
			Event se = new Event();
			se.detail = DRAG;
			se.button = e.button;
			se.stateMask = e.stateMask;
			se.time = e.time;
			// The release point is converted from the control under the pointer into the parent's
			// coordinate space before being put on the event.
			Point p = display.map((Control) e.widget, this.getParent(), e.x, e.y);
			se.x = p.x;
			se.y = p.y;
			fireSelestionEvent(se);
		}
	}

	/**
	 * 当鼠标弹起时，调用此方法，目的是触发选择事件，以便JUISashForm做相应的缩放处理
	 * 
	 * @param e
	 */
	private void fireSelestionEvent(Event e) {

		// 触发选择事件
		notifyListeners(SWT.Selection, e);

		// The bar is redrawn after the listeners have handled the event.
		redraw();
	}

	/**
	 * 全局监听鼠标移动事件
	 * 
	 * @param e
	 */
	private void onGlobalMouseMove(Event e) {
		if (!dragging) {
			return;
		}

		if (!(e.widget instanceof Control)) {
			return;
		}
		/*
		 * 根据不同的分割方向，输出不同的指示线条
		 */
		if ((getSashStyle() & VERTICAL) != 0) {
			// On a vertical bar the guide is a vertical line at the pointer's screen x, lineWidth
			// plus one pixels long from lineStart. The previous line is erased and its strip
			// disposed before a new strip is allocated.
			if (lineRestore != null) {
				gc.drawImage(lineRestore, lineX, lineStart);
				lineRestore.dispose();
			}
			lineRestore = new Image(display, 1, lineWidth + 1);
			lineX = ((Control) e.widget).toDisplay(e.x, e.y).x;
			// The pixels under the new line are copied before the line is drawn, so the next move
			// or release can restore them.
			gc.copyArea(lineRestore, lineX, lineStart);
			gc.drawLine(lineX, lineStart, lineX, lineStart + lineWidth);
		} else {
			// A horizontal bar uses the same steps with the axes swapped: the line runs along x at
			// the pointer's screen y.
			if (lineRestore != null) {
				gc.drawImage(lineRestore, lineStart, lineY);
				lineRestore.dispose();
			}
			lineRestore = new Image(display, lineWidth + 1, 1);
			lineY = ((Control) e.widget).toDisplay(e.x, e.y).y;
			gc.copyArea(lineRestore, lineStart, lineY);
			gc.drawLine(lineStart, lineY, lineStart + lineWidth, lineY);
		}
	}

	/**
	 * 初始化 control本身的监听器
	 * 
	 */
	private void initListeners() {

		listener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				// 监听本身的鼠标按下事件
				case SWT.MouseDown:
					onMouseDown(event);
					break;
				// 监听本身鼠标移动事件
				case SWT.MouseMove:
					onMouseMove(event);
					break;
				// 监听本身的鼠标弹起事件
				case SWT.MouseUp:
					onMouseUp(event);
					break;
				// 监听本身的控件注销事件
				case SWT.Dispose:
					onDispose(event);
					break;
				// 监听本身的拖动探测事件
				case SWT.DragDetect:
					onDragDetect(event);
					break;
				// 监听本身的控件绘制事件
				case SWT.Paint:
					onPaint(event);
					break;
				// 监听本身的鼠标移动到控件上事件
				case SWT.MouseEnter:
					onMouseEnter(event);
					break;
				// 监听本身的鼠标退出控件事件
				case SWT.MouseExit:
					onMouseExit(event);
					break;
				// resize时发出指令，重新定位icon位置
				case SWT.Resize:
					onResize(event);
					break;
				}
			}
		};
		// 添加监听器到自身Control
		int[] folderEvents = { SWT.Dispose, SWT.DragDetect, SWT.MouseDown,
				SWT.MouseEnter, SWT.MouseExit, SWT.MouseMove, SWT.MouseUp,
				SWT.Paint, SWT.Resize, };
		for (int i = 0; i < folderEvents.length; i++) {
			// One listener handles every self event, and the switch in handleEvent dispatches by
			// event type.
			addListener(folderEvents[i], listener);
		}

	}

	private void onResize(Event event) {
		placeIcons();
	}

	private void placeIcons() {
		placeFirst();
		placeSecond();
	}

	/**
	 * 本身Control的注销事件
	 * 
	 */
	private void onDispose(Event e) {
		// The image references are cleared before disposal, because they can alias the direction
		// icons disposed next.
		firstImage = null;
		secondImage = null;
		westImage.dispose();
		eastImage.dispose();
		southImage.dispose();
		northImage.dispose();
		// Releases the screen GC and takes the filters off the Display so it no longer calls into
		// this widget.
		gc.dispose();
		display.removeFilter(SWT.MouseMove, filter);
		display.removeFilter(SWT.MouseUp, filter);
		if (lineRestore != null && !lineRestore.isDisposed()) {
			lineRestore.dispose();
		}
	}

	/**
	 * 拖动探测事件，开始拖动并记录指示线条的起点和长度
	 * 
	 */
	private void onDragDetect(Event e) {
		// When the 0x20 style bit is set, no drag starts; the same bit suppresses the resize
		// cursor in onMouseEnter.
		if ((getSashStyle() & 0x20) == 0) {
			dragging = true;

			if ((getSashStyle() & VERTICAL) != 0) {
				// The guide spans the bar's length in screen coordinates. For example, a vertical
				// bar 200 pixels tall whose top is at screen y 300 gives a line from y 300 to y
				// 500.
				lineWidth = getSize().y;
				lineStart = toDisplay(0, 0).y;
			} else {
				lineWidth = getSize().x;
				lineStart = toDisplay(0, 0).x;
			}
		}
	}

	/**
	 * 鼠标按下事件
	 * 
	 */
	private void onMouseDown(Event e) {
		return;
	}

	/**
	 * 鼠标进入控件时设置交互光标
	 */
	private void onMouseEnter(Event e) {
		if ((getSashStyle() & 0x20) == 0) {
			// A horizontal bar gets the north resize cursor and a vertical bar gets the east one.
			if ((getSashStyle() & HORIZONTAL) != 0) { // 横向
				setCursor(display.getSystemCursor(SWT.CURSOR_SIZEN));
			} else { // 纵向
				setCursor(display.getSystemCursor(SWT.CURSOR_SIZEE));
			}

		}
	}

	/**
	 * 控件退出事件
	 * 
	 * @param e
	 */
	private void onMouseExit(Event e) {
	}

	/**
	 * 鼠标移动事件
	 * 
	 */
	private void onMouseMove(Event e) {
		return;
	}

	/**
	 * 鼠标弹起事件，目前只是修复了拖拽的状态。
	 * 
	 */
	private void onMouseUp(Event e) {
		dragging = false;
	}

	/**
	 * 自身的绘制事件
	 * 
	 */
	private void onPaint(Event e) {
		return;
	}

	/**
	 * 获得第一个图标的像寸
	 * 
	 * @return
	 */
	private Rectangle getFirstImageBound() {
		// The bounds are cached on first use. With no live image the method returns an empty
		// rectangle, so placement treats a missing arrow as zero size.
		if (null == firstImageBound && checkImage(firstImage)) {
			firstImageBound = firstImage.getBounds();
		}
		return firstImageBound != null ? firstImageBound : new Rectangle(0, 0,
				0, 0);
	}

	private boolean checkImage(Image image) {
		if (image != null && !image.isDisposed())
			return true;
		return false;
	}

	/**
	 * 获得第二个图标的像寸
	 * 
	 * @return
	 */
	private Rectangle getSecondImageBound() {
		if (null == secondImageBound && checkImage(secondImage)) {
			secondImageBound = secondImage.getBounds();
		}
		return secondImageBound != null ? secondImageBound : new Rectangle(0,
				0, 0, 0);
	}

	/**
	 * 根据Sash的数据样式，将第一个图标在Sash上放置到一个适当的位置
	 * 
	 */
	private void placeFirst() {
		// The host is hidden and left unplaced when getFirstVisible says the arrow is not shown.
		if (!getFirstVisible()) {
			first.setVisible(false);
			return;
		} else {
			first.setVisible(true);
		}
		Point size = getSize();
		Rectangle imageBound = getFirstImageBound();
		int x = 0;
		int y = 0;
		if ((getSashStyle() & VERTICAL) != 0) {
			// 垂直居中
			x = (size.x - imageBound.width) / 2;
			// 两个图标同时显示时并排居中
			if ((getSashStyle() & 0x80) != 0
					&& (getSashStyle() & 0x40) != 0) {
				// With both fold bits set, the two arrows are centred as a pair. For example, a
				// vertical bar 100 high with 15-pixel arrows puts the first one at y =
				// (100-15-15)/2 = 35.
				y = (size.y - imageBound.height - getSecondImageBound().height) / 2;
			} else {
				y = (size.y - imageBound.height) / 2;
			}
			first.setLocation(x, y);
		} else {
			// 水平居中
			y = (size.y - imageBound.height) / 2;
			// 两个图标同时显示时并排居中
			if ((getSashStyle() & 0x80) != 0
					&& (getSashStyle() & 0x40) != 0) {
				x = (size.x - imageBound.width - getSecondImageBound().width) / 2;
			} else {
				x = (size.x - imageBound.width) / 2;
			}
			first.setLocation(x, y);
		}

	}

	/**
	 * 判断第一个图标是否显示，也可以通过直接设定来控制图标的折叠与展开
	 * 
	 * @return
	 */
	private boolean getFirstVisible() {
		// When both bits are set, the first arrow always shows. With 0x40 alone it shows until the
		// first side folds. With 0x80 alone it appears only while the second side is folded, so it
		// can unfold it.
		if ((getSashStyle() & 0x80) != 0
				&& (getSashStyle() & 0x40) != 0) {
			return true;
		}
		if ((getSashStyle() & 0x40) != 0 && !firstFolded) {
			return true;
		}
		if ((getSashStyle() & 0x80) != 0 && secondFolded) {
			return true;
		}
		return false;
	}

	/**
	 * 根据Sash的数据样式，将第二个图标在Sash上放置到一个适当的位置
	 * 
	 */
	private void placeSecond() {
		if (!getSecondVisible()) {
			second.setVisible(false);
			return;
		} else {
			second.setVisible(true);
		}
		Point size = getSize();
		Rectangle imageBound = getSecondImageBound();
		int x = 0;
		int y = 0;
		// 分靠近控件右边和上面
		if ((getSashStyle() & VERTICAL) != 0) {
			x = (size.x - imageBound.width) / 2;
			if ((getSashStyle() & 0x40) != 0
					&& (getSashStyle() & 0x80) != 0) {
				// This continues the example: y = 100 - 35 - 15 = 50, so the second arrow sits
				// directly below the first with no gap.
				y = size.y - (size.y - imageBound.height - getFirstImageBound().height)
						/ 2 - imageBound.height;
			} else {
				y = (size.y - imageBound.height) / 2;
			}
			second.setLocation(x, y);
		} else {
			y = (size.y - imageBound.height) / 2;
			if ((getSashStyle() & 0x40) != 0
					&& (getSashStyle() & 0x80) != 0) {
				x = size.x - (size.x - imageBound.width - getFirstImageBound().width)
						/ 2 - imageBound.width;
			} else {
				x = (size.x - imageBound.width) / 2;
			}
			second.setLocation(x, y);
		}

	}

	/**
	 * 第二个控件是否可见
	 * 
	 * @return
	 */
	private boolean getSecondVisible() {
		// This mirrors getFirstVisible. With 0x40 alone the second arrow appears only while the
		// first side is folded. With 0x80 alone it shows until the second side folds.
		if ((getSashStyle() & 0x80) != 0
				&& (getSashStyle() & 0x40) != 0) {
			return true;
		}
		if ((getSashStyle() & 0x40) != 0 && firstFolded) {
			return true;
		}
		if ((getSashStyle() & 0x80) != 0 && !secondFolded) {
			return true;
		}
		return false;
	}

	/**
	 * 计算sash的宽度
	 * 
	 * @return
	 */
	private int computeWidth() {
		// Returns the thickness across the bar, the largest of the live arrow widths and the
		// background image width. Arrows count only when a fold bit is set. For example, arrows 7
		// and 9 wide with a background 5 wide give 9; with none of them the result is 0.
		if ((getSashStyle() & VERTICAL) != 0) {
			int width = 0;
			if ((getSashStyle() & 0x80) != 0
					|| (getSashStyle() & 0x40) != 0) {
				if (firstImage == null || firstImage.isDisposed()) {
				} else {
					width = width >= getFirstImageBound().width ? width
							: getFirstImageBound().width;
				}
				if (secondImage == null || secondImage.isDisposed()) {
				} else {
					width = width >= getSecondImageBound().width ? width
							: getSecondImageBound().width;
				}
			}
			Image backImage = this.getBackgroundImage();
			if (backImage == null || backImage.isDisposed()) {
			} else {
				int backImageWidth = backImage.getImageData().width;
				if (backImageWidth > width)
					width = backImageWidth;
			}
			return width;
		} else {
			// A horizontal bar applies the same rule to heights.
			int height = 0;
			if ((getSashStyle() & 0x80) != 0
					|| (getSashStyle() & 0x40) != 0) {
				if (firstImage == null || firstImage.isDisposed()) {
				} else {
					height = height >= getFirstImageBound().height ? height
							: getFirstImageBound().height;
				}
				if (secondImage == null || secondImage.isDisposed()) {
				} else {
					height = height >= getSecondImageBound().height ? height
							: getSecondImageBound().height;
				}
			}
			Image backImage = this.getBackgroundImage();
			if (backImage == null || backImage.isDisposed()) {
			} else {
				int backImageHeight = backImage.getImageData().height;
				if (backImageHeight > height)
					height = backImageHeight;
			}
			return height;
		}
	}

	/**
	 * 判断坐标是否在第一个折叠图标上
	 * 
	 * @return
	 */
	private boolean mouseInFirstImage(Event e) {
		if ((getSashStyle() & 0x40) != 0
				&& !firstFolded && (getSashStyle() & 0x80) != 0) {
		}
		return false;
	}

	/**
	 * 判断坐标是否在第二个折叠图标上
	 * 
	 * @param e
	 * @return
	 */
	private boolean mouseInSecondImage(Event e) {
		if ((getSashStyle() & 0x80) != 0 && !secondFolded
				&& (getSashStyle() & 0x40) != 0) {
		}
		return false;
	}

	/**
	 * 获得Sash的宽度
	 * 
	 * @return
	 */
	int getSashWidth() {
		// A value of -1 means not yet computed: a new direction, fold image or background image
		// recomputes it.
		if (sash_width == -1) {
			sash_width = computeWidth();
		}
		return sash_width;
	}

	static int checkStyle(int style) {
		// Masking with 0xe6 clears every other bit but keeps HORIZONTAL and VERTICAL.
		style &= 0xe6;
		return checkSashBits(style, HORIZONTAL, VERTICAL);
	}

	/**
	 * Forces exactly one orientation bit, and h wins a tie. Style 0 becomes 2. Style 6 becomes 6 &
	 * ~4 | 2 = 2, and the v check then finds bit 4 clear.
	 */
	static int checkSashBits(int style, int h, int v) {
		int mask = h | v;
		if ((style & mask) == 0)
			style |= h;
		if ((style & h) != 0)
			style = style & ~v | h;
		if ((style & v) != 0)
			style = style & ~h | v;
		return style;
	}

	void sashError(int code) {
		SWT.error(code);
	}

	public void removeSelectionListener(SelectionListener listener) {
		checkWidget();
		if (listener == null)
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		removeListener(SWT.Selection, listener);
		removeListener(SWT.DefaultSelection, listener);
	}

	public void addSelectionListener(SelectionListener listener) {
		checkWidget();
		if (listener == null)
			sashError(SWT.ERROR_NULL_ARGUMENT);
		// A single TypedListener is registered for both Selection and DefaultSelection.
		// fireSelestionEvent sends only Selection.
		TypedListener typedListener = new TypedListener(listener);
		addListener(SWT.Selection, typedListener);
		addListener(SWT.DefaultSelection, typedListener);
	}

	@Override
	public void setBackgroundImage(Image image) {
		super.setBackgroundImage(image);
		// The width is recomputed at once rather than being reset to -1, because the background
		// image counts toward the bar's thickness.
		sash_width = computeWidth();
	}

	public void setFirstImage(Image image) {
		firstImage = image;
		sash_width = -1;
		if (image != null) {
			// The host composite is resized to the new image. A null image keeps the previous
			// bounds and host size.
			firstImageBound = image.getBounds();
			first.setSize(firstImageBound.width, firstImageBound.height);
		}
	}

	public void setSecondImage(Image image) {
		secondImage = image;
		sash_width = -1;
		if (image != null) {
			secondImageBound = image.getBounds();
			second.setSize(secondImageBound.width, secondImageBound.height);
			// Both arrows are re-placed, since each arrow's position depends on the other's size
			// when they are centred as a pair.
			if (first != null) {
				placeFirst();
				placeSecond();
			}
		}
	}

	public void setFoldImages(Image[] images) {
		// Exactly two images are accepted, and any other input throws IllegalArgumentException.
		// Only the two image references are replaced.
		if (images != null && images.length == 2) {
			this.firstImage = images[0];
			this.secondImage = images[1];
		} else {
			throw new IllegalArgumentException("折叠图片的数目不合法");
		}
	}
	
	@Override
	public void setBackground(Color color) {
		super.setBackground(color);
		// The arrow hosts get the same background so they blend into the bar.
		first.setBackground(color);
		second.setBackground(color);
	}
}
