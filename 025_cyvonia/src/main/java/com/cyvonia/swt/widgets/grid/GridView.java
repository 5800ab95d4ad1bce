package com.cyvonia.swt.widgets.grid;

import com.cyvonia.swt.util.ColorManager;
import com.cyvonia.swt.util.FontManager;
import com.cyvonia.swt.widgets.grid.celleditors.AbstractCellEditor;
import com.cyvonia.swt.widgets.grid.celleditors.CellEditorManager;
import com.cyvonia.swt.widgets.grid.cellrenderers.CellRendererManager;
import com.cyvonia.swt.widgets.grid.cellrenderers.DefaultTitleCellRenderer;
import com.cyvonia.swt.widgets.grid.cellrenderers.ITitleCellRenderer;
import com.cyvonia.swt.widgets.grid.models.GridModelEvent;
import com.cyvonia.swt.widgets.grid.models.GridModelListener;
import com.cyvonia.swt.widgets.grid.models.IGridModel;
import com.cyvonia.swt.widgets.grid.operations.OperationManager;
import com.cyvonia.swt.widgets.grid.util.CursorManager;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Caret;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ScrollBar;

public class GridView extends Canvas {
	// ***************************常量定义***************************
	// 选择模式字段，定义选择行为的模式
	private static final int SELECTION_MODE_MASK = 0x0003;
	public static final int SELECTION_MODE_MULTI = 0x0000; // 可多选择（缺省）
	public static final int SELECTION_MODE_SINGLE = 0x0001; // 单项选择，即选择单个目标
	public static final int SELECTION_MODE_ROW = 0x0002; // 行选择，有ctrl完成不相邻多选，shift完成相邻多选

	// 编辑模式字段，定义编辑行为的模式
	private static final int EDIT_MODE_MASK = 0x000C;
	public static final int EDIT_MODE_DESIGN = 0x0000; // 设计模式，可编辑，但不能改变单元格的行列位置（缺省）
	public static final int EDIT_MODE_INPUT = 0x0004; // 数据输入模式，可编辑，且可以改变单元格的行列位置
	public static final int EDIT_MODE_READONLY = 0x0008; // 只读模式，不能编辑

	// 特性标志字段，定义功能实现与否
	public static final int COL_RESIZE_MASK = 0x0010; // 列宽度调节
	public static final int ROW_RESIZE_MASK = 0x0020; // 行高度调节
	public static final int COL_SELECT_MASK = 0x0040; // 列选择
	public static final int ROW_SELECT_MASK = 0x0080; // 行选择
	public static final int AUTO_EDIT_MASK = 0x0100; // 单元格自动编辑

	// 缺省行为字段，定义编辑行为的模式
	private static final int ENTER_NEXT_MASK = 0x0600; // 0110 0000 0000
	public static final int ENTER_NEXT_DOWN = 0x0000; // 0000 0000 0000 回车移动到下一行（缺省）
	public static final int ENTER_NEXT_RIGHT = 0x0200; // 0010 0000 0000 回车移动到右边
	public static final int ENTER_NEXT_UP = 0x0400; // 0100 0000 0000 回车移动到上一行
	public static final int ENTER_NEXT_LEFT = 0x0600; // 0110 0000 0000 回车移动到左边

	// 单元格属性
	public static final int CELL_PROP_EDITABLE = 0x0800;// 单元格内容可编辑

	// ***************************Grid属性定义***************************
	private static Display display = Display.getCurrent();
	// Grid总体属性
	private ColorManager colorMgr;
	private CursorManager cursorMgr;
	private FontManager fontMgr;
	private Clipboard clipboard;
	protected IGridModel gridModel; // Grid的主要数据源，映射Grid的所有内容
	private GridModelListener gridModelListener; // 用来监听模型

	private SizeSequence colSizes;// 行列宽高信息
	private SizeSequence rowSizes;

	private SpanRectList spanRectList;

	private int gridOption; // Grid的选项属性，如单元格是否可编辑等
	private int gridState; // Grid的当前状态
	public static final int GS_READY = 0; // 就绪状态（准备接受用户的操作）
	public static final int GS_CELL_SELECTING = 1; // 选择单元格
	public static final int GS_COL_SELECTING = 2; // 选择列
	public static final int GS_ROW_SELECTING = 3; // 选择行
	public static final int GS_COL_RESIZING = 4; // 调节宽度
	public static final int GS_ROW_RESIZING = 5; // 调节高度
	public static final int GS_EDITING = 6; // 编辑状态
	public static final int GS_PASTING = 7; // 粘贴状态
	public static final int GS_UNDOING = 8; // 撤销状态
	public static final int GS_REDOING = 9; // 重做状态

	// 显示参数相关属性
	private SelectionList selectionList; // 目前选中的所有区域的信息
	private int currentBorderWidth = 3; // 目前选中的区域的边框宽度
	private RGB currentBorderColor = new RGB(0xFF, 0xFF, 0xFF); // 目前选中区域的边框颜色
	private RGB selectionCoverColor = new RGB(0xC8, 0xD2, 0xF0); // 选中单元格上覆盖的颜色
	private int selectionCoverAlpha = 100; // 选中单元格上覆盖颜色的透明度，透明度从0到255，0为全透明，255为不透明
	private int currentCol = -1; // 目前选中的单元格所在的列号
	private int currentRow = -1; // 目前选中的单元格所在的行号
	private int cursorCol = -1; // 目前光标所在的列号，一般来说光标列应在当前选中区域列范围之间
	private int cursorRow = -1; // 目前光标所在的行号
	protected int cursorState; // 光标状态，用于显示不同光标
	public static final int CS_OUT = 0; // 未进入Grid控件区域的状态
	public static final int CS_TITLE_COL = 1; // 鼠标在列标题区域
	public static final int CS_TITLE_ROW = 2; // 鼠标在行标题区域
	public static final int CS_FIRST_CELL = 3; // 鼠标在第一个单元格区域（“固定”行列的左上角单元格，其中通常没有内容）
	public static final int CS_COL_RESIEZ_FORE = 4; // 鼠标在可以改变列宽的列标题区域
	public static final int CS_COL_RESIEZ_BACK = 5; // 鼠标在可以改变列宽的列标题区域
	public static final int CS_ROW_RESIZE_FORE = 6; // 鼠标在可以改变行高的行标题区域
	public static final int CS_ROW_RESIZE_BACK = 7; // 鼠标在可以改变行高的行标题区域
	public static final int CS_COL_FOLD_READY = 8; // 列可折叠
	public static final int CS_COL_UNFOLD_READY = 9; // 列可逆折叠
	public static final int CS_ROW_FOLD_READY = 10; // 行可折叠
	public static final int CS_ROW_UNFOLD_READY = 11; // 行可逆折叠
	public static final int CS_CELL_NORMAL = 20; // 鼠标在普通单元格区域上
	public static final int CS_CELL_UNEDITABLE = 21; // 鼠标在不能编辑的单元格
	public static final int CS_CELL_UNSELECTABLE = 22; // 鼠标在不能被选择的单元格
	public static final int CS_CELL_HYPER = 23; // 鼠标在链接形式的单元格上
	public static final int CS_CELL_NORMAL_EDITING = 25; // 鼠标在普通单元格区域上被选中并编辑

	// 滚动条相关属性
	private int scrollLeft; // 当前Grid的水平滚动值，表示目前Grid的左侧正好显示的列前面的完全不可见的列的像素宽度
	private int scrollTop; // 当前Grid的垂直滚动值，表示目前Grid的顶部正好显示的行前面的完全不可见的行的像素高度
	private ScrollBar hBar; // Grid控件的水平滚动条
	private ScrollBar vBar; // Grid控件的垂直滚动条
	private boolean calculating;// 用于判断是否处于计算状态
	private GridScrollSelector horiScroller; // 自动滚动线程对象
	private GridScrollSelector vertScroller; // 自动滚动线程对象

	// 列宽度和行高度变动状态下的参数
	private int normalResizeArea = 5; // 调节宽度与高度内容焦点和非调节宽度与高度内容焦点之间的转换区域
	// 非调节宽度或高度区域，光标为正常形状，在调节宽度或高度区域，光标变为调节状态形状，表示可以改变大小
	private int resizingCol = -1; // 正在进行调节宽度操作的列号
	private int resizingRow = -1; // 正在进行调节高度操作的行号
	private RGB resizingLineColor = new RGB(0x00, 0x00, 0x00); // 调节过程中的边界线颜色，缺省黑色
	private int resizingLineWidth = 1; // 调节过程中的边界线宽度，缺省1
	private int resizingLineStyle = SWT.LINE_DASH; // 调节过程中的边界线样式，缺省虚线
	private Image lineBefore;
	private Image lineAfter;
	private int lastLinePosition;
	private int deviation; // 鼠标点击点与边界的初始偏差值
	private int lastMouseDown; // 用于记录鼠标左键按下的位置

	private AbstractCellEditor editor; // 当前编辑器
	private Caret caret; // 输入光标

	private ITitleCellRenderer titleRenderer; // 缺省的标题单元格绘制器
	protected CellRendererManager rendererManager; // 普通单元格绘制管理器
	private CellEditorManager editorManager; // 单元格编辑器管理器
	private ArrayList cellRendererProviderList; // 单元格绘制器提供器列表
	private ArrayList cellEditorProviderList; // 单元格编辑器提供器列表

	private ArrayList cellDataListenerList; // 单元格数据监听器列表
	private ArrayList gridCellDecorateList;// 单元格装饰器提供者列表
	private ArrayList formulaSupportListenerList;

	private OperationManager operationMgr; // 命令管理器

	private int scrollLines = 3; // 鼠标上下滚动时的滚动行数

	// ***************************构造函数***************************
	public GridView(Composite parent, int style) {
		super(parent, checkStyle(style));

		// 创建输入光标
		caret = new Caret(this, SWT.NONE);
		caret.setVisible(false);
		setCaret(caret);

		colorMgr = new ColorManager();
		cursorMgr = new CursorManager();
		fontMgr = new FontManager();

		clipboard = new Clipboard(display);

		titleRenderer = new DefaultTitleCellRenderer(this);
		rendererManager = new CellRendererManager(this);
		editorManager = new CellEditorManager(this);

		cellRendererProviderList = new ArrayList();
		cellEditorProviderList = new ArrayList();
		this.gridCellDecorateList = new ArrayList();
		cellDataListenerList = new ArrayList();
		formulaSupportListenerList = new ArrayList();

		hBar = getHorizontalBar();
		vBar = getVerticalBar();
		horiScroller = new GridScrollSelector(false);
		vertScroller = new GridScrollSelector(true);

		// A single listener dispatches every event registered below to its handler.
		Listener listener = new Listener() {
			public void handleEvent(Event e) {
				switch (e.type) {
				case SWT.MouseMove:
					onMouseMove(e);
					break;
				case SWT.MouseDown:
					onMouseDown(e);
					break;
				case SWT.MouseUp:
					onMouseUp(e);
					break;
				case SWT.MouseDoubleClick:
					onMouseDoubleClick(e);
					break;
				case SWT.Paint:
					onPaint(e);
					break;
				case SWT.KeyDown:
					onKeyDown(e);
					break;
				case SWT.KeyUp:
					onKeyUp(e);
					break;
				case SWT.Traverse:
					onTraverse(e);
					break;
				case SWT.FocusIn:
					onFocusIn(e);
					break;
				case SWT.FocusOut:
					onFocusOut(e);
					break;
				case SWT.Resize:
					onResize(e);
					break;
				case SWT.Dispose:
					onDisposed(e);
					break;
				}
			}
		};

		int[] events = { SWT.Paint, SWT.MouseMove, SWT.MouseDown, SWT.MouseUp,
				SWT.MouseDoubleClick, SWT.KeyDown, SWT.KeyUp, SWT.FocusIn,
				SWT.FocusOut, SWT.Traverse, SWT.Resize, SWT.Dispose };
		for (int i = 0; i < events.length; i++)
			addListener(events[i], listener);

		hBar.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				onHScroll(e);
			}
		});
		vBar.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				onVScroll(e);
			}
		});

		// Model change events are forwarded to onModelChange.
		gridModelListener = new GridModelListener() {
			public void handleGridModelEvent(GridModelEvent evt) {
				onModelChange(evt);
			}
		};

		initAccessible();

		initActionManager();

		(new DecorateHelper(this)).register();
	}

	// ***************************构造函数辅助方法***************************
	// 固定使用双缓冲、无背景及双向滚动条，仅保留调用者给出的边框与隐藏选择样式
	private static int checkStyle(int style) {
		int mask = SWT.DOUBLE_BUFFERED | SWT.NO_BACKGROUND | SWT.H_SCROLL
				| SWT.V_SCROLL;
		if ((style & SWT.BORDER) != 0)
			mask |= SWT.BORDER;
		if ((style & SWT.HIDE_SELECTION) != 0)
			mask |= SWT.HIDE_SELECTION;
		return mask;
	}

	private boolean isHideSelection() {
		return (getStyle() & SWT.HIDE_SELECTION) != 0;
	}

	private void initAccessible() {
	}

	private void initSizes() {
		if (gridModel != null) {
			// 初始化各个列宽信息
			int count = gridModel.getColCount();
			// Hidden columns get width 0, so they keep their index but take no space. Rows below
			// follow the same rule.
			colSizes = new SizeSequence(count);
			for (int i = 0; i < count; i++) {
				if (gridModel.isColVisible(i))
					colSizes.setEntrySize(i, gridModel.getColWidth(i));
				else
					colSizes.setEntrySize(i, 0);
			}
			// 初始化各个行高信息
			count = gridModel.getRowCount();
			rowSizes = new SizeSequence(count);
			for (int i = 0; i < count; i++) {
				if (gridModel.isRowVisible(i))
					rowSizes.setEntrySize(i, gridModel.getRowHeight(i));
				else
					rowSizes.setEntrySize(i, 0);
			}
		} else {
			colSizes = null;
			rowSizes = null;
		}
	}

	private void initSpans() {
		if (gridModel != null) {
			spanRectList = new SpanRectList();
			// Both loops start at 1, so title cells are never registered as merged areas.
			for (int r = 1; r < getTableRowCount(); r++)
				for (int c = 1; c < getTableColCount(); c++)
					addSpanRect(c, r);
		} else
			spanRectList = null;
	}

	private void addSpanRect(int col, int row) {
		Rectangle spanRect = gridModel.getCellSpan(col, row);
		// Only areas larger than one cell are stored. An area that overlaps an existing one raises
		// an SWT error.
		if (spanRect != null && (spanRect.width > 1 || spanRect.height > 1)) {
			checkCellRect(spanRect);
			if (!spanRectList.addSpanRect(spanRect)) {
				SWT.error(SWT.ERROR_UNSPECIFIED, null, " 合并区域" + spanRect
						+ "与现有区域重叠！");
			}
		}
	}

	/**
	 * This needs colSizes and rowSizes already built by initSizes. Only visible entries marked
	 * auto are changed.
	 */
	private void initAutoSizes() {
		if (gridModel != null) {
			// 初始化各个列宽信息
			int count = colSizes.getEntryCount();
			for (int i = 0; i < count; i++) {
				if (gridModel.isColVisible(i) && gridModel.isColAutoWidth(i)) {
					int width = getColPreferredWidth(i);
					// -1 means no preferred size, so the width taken from the model is kept.
					if (width != -1)
						colSizes.setEntrySize(i, width);
				}
			}
			// 初始化各个行高信息
			count = rowSizes.getEntryCount();
			for (int i = 0; i < count; i++) {
				if (gridModel.isRowVisible(i) && gridModel.isRowAutoHeight(i)) {
					int height = getRowPreferredHeight(i);
					if (height != -1)
						rowSizes.setEntrySize(i, height);
				}
			}
		}
	}

	private void initScrollBar() {
		hBar.setMinimum(0); // 滚动条处于最左
		hBar.setSelection(0);
		hBar.setIncrement(0); // 单击滚动条两边的箭头
		hBar.setPageIncrement(0); // 单击两端箭头内部滚动
		// The scroll offsets are reset together with the bars so that painting and the bar
		// positions agree before resetScrollBar runs.
		scrollLeft = 0;
		vBar.setMinimum(0);
		vBar.setSelection(0);
		vBar.setIncrement(0);
		vBar.setPageIncrement(0);
		scrollTop = 0;
		resetScrollBar();
	}

	/**
	 * Nested calls made while the bars are being recomputed return at once, so this computation
	 * cannot re-enter itself.
	 */
	private void resetScrollBar() {
		if (calculating)
			return;
		calculating = true;
		if (gridModel == null) {
			hBar.setVisible(false);
			hBar.setEnabled(false);
			vBar.setVisible(false);
			vBar.setEnabled(false);
		} else {
			// Both bars are hidden first so that the client area below is measured without them.
			hBar.setVisible(false);
			hBar.setEnabled(false);
			vBar.setVisible(false);
			vBar.setEnabled(false);

			Rectangle area = getClientArea();
			int width = getTableWidth();
			int height = getTableHeight();
			int thumb = 0;
			int maximum = 0;

			// 水平滚动条设置
			if (area.width >= width) {
				setScrollLeft(0);
				hBar.setVisible(false);
				hBar.setEnabled(false);
			} else {
				hBar.setVisible(true);
				hBar.setEnabled(true);
				// The thumb is sized by the visible share and the maximum is set so the selection
				// can reach exactly the hidden width. For example, area 400 and table 1000 give
				// thumb 160 and maximum 760, so the selection runs from 0 to 600. The table width
				// exceeds the area here, so the division is never by zero.
				thumb = area.width * area.width / width;
				maximum = width - area.width + thumb;
				hBar.setMaximum(maximum);
				hBar.setThumb(thumb);
			}
			// 垂直滚动条设置
			area = getClientArea();
			if (area.height >= height) {
				setScrollTop(0);
				vBar.setVisible(false);
				vBar.setEnabled(false);
			} else {
				vBar.setVisible(true);
				vBar.setEnabled(true);
				thumb = area.height * area.height / height;
				maximum = height - area.height + thumb;
				vBar.setMaximum(maximum);
				vBar.setThumb(thumb);
			}
		}
		calculating = false;
	}

	private void initSelection() {
		if (gridModel != null) {
			selectionList = new SelectionList();
		} else
			selectionList = null;
	}

	private void initOperationManager() {
		// The model's own operation manager becomes a child of a new one. Without a model, or
		// without a model manager, there is no undo support.
		if (gridModel != null && gridModel.getOperationManager() != null) {
			operationMgr = new OperationManager();
			operationMgr.addChild(gridModel.getOperationManager());
		} else
			operationMgr = null;
	}

	private int getTableColCount() {
		checkModel();
		return colSizes.getEntryCount();
	}

	private int getTableRowCount() {
		checkModel();
		return rowSizes.getEntryCount();
	}

	private int getTableFixedColCount() {
		checkModel();
		return gridModel.getHeaderColCount();
	}

	private int getTableFixedRowCount() {
		checkModel();
		return gridModel.getHeaderRowCount();
	}

	private int getTableWidth() {
		checkModel();
		return colSizes.getEntrySum();
	}

	private int getTableHeight() {
		checkModel();
		return rowSizes.getEntrySum();
	}

	private int getTableColWidth(int col) {
		checkCol(col);
		return colSizes.getEntrySize(col);
	}

	private int getTableRowHeight(int row) {
		checkRow(row);
		return rowSizes.getEntrySize(row);
	}

	private int getTableColBegin(int col) {
		checkCol(col);
		return colSizes.getEntryBegin(col);
	}

	private int getTableColEnd(int col) {
		checkCol(col);
		return colSizes.getEntryEnd(col);
	}

	private int getTableRowBegin(int row) {
		checkRow(row);
		return rowSizes.getEntryBegin(row);
	}

	private int getTableRowEnd(int row) {
		checkRow(row);
		return rowSizes.getEntryEnd(row);
	}

	/**
	 * x is in table coordinates, not control coordinates, and is not range-checked.
	 */
	private int getTableXBelongsCol(int x) {
		return colSizes.getEntryIndex(x);
	}

	private int getTableYBelongsRow(int y) {
		return rowSizes.getEntryIndex(y);
	}

	/**
	 * 取给定单元格所在的合并区域，未合并时为单元格自身
	 * 
	 * @param col
	 * @param row
	 * @return 单元格所在的合并区域
	 */
	public Rectangle getCellSpanRect(int col, int row) {
		// For an unmerged cell a new 1x1 rectangle is returned.
		checkCell(col, row);
		Rectangle spanRect = spanRectList.getSpanRect(col, row);
		if (spanRect == null) {
			spanRect = new Rectangle(col, row, 1, 1);
		}
		return spanRect;
	}

	/**
	 * 计算Cell,包括合并单元格
	 * 
	 * @param col
	 * @param row
	 */
	private Rectangle getTableCellArea(int col, int row) {
		// A merged cell is measured only from its top-left cell. Every other cell it covers gets a
		// zero-sized rectangle at its own position.
		checkCell(col, row);
		Rectangle spanRect = getCellSpanRect(col, row);
		if (col == spanRect.x && row == spanRect.y)
			return getTableCellRectArea(spanRect);

		int x = getTableColBegin(col);
		int y = getTableRowBegin(row);
		return new Rectangle(x, y, 0, 0);
	}

	/**
	 * 根据单元格矩形区域计算该区域在Grid Table中的位置和宽高信息
	 * 
	 * @param spanRect
	 *            一个单元格矩形区域范围
	 * @return (x, y, width, height) 参数指定的区域在 Grid Table中的目前位置和宽高信息
	 */
	public Rectangle getTableCellRectArea(Rectangle spanRect) {
		checkCellRect(spanRect);
		int x = getTableColBegin(spanRect.x); // 单元格左上角x
		int y = getTableRowBegin(spanRect.y); // 单元格左上角y
		// The width runs from the start of the first spanned column to the end of the last one.
		// For example, x=2 and width=3 measure from the start of column 2 to the end of column 4.
		int width = getTableColEnd(spanRect.x + spanRect.width - 1) - x; // 单元格的宽度
		int height = getTableRowEnd(spanRect.y + spanRect.height - 1) - y; // 单元格的高度
		return new Rectangle(x, y, width, height);
	}

	/**
	 * 取Grid Table中去掉各个标题（无论是否固定）后的剩余的数据区域单元格
	 */
	private Rectangle getTableDataCellRect() {
		// Row 0 and column 0 are the titles, so data starts at index 1. For example, 10 columns
		// and 6 rows give (1, 1, 9, 5).
		return new Rectangle(1, 1, getTableColCount() - 1, getTableRowCount()
				- 1);
	}

	/**
	 * 取得滚动区域在Grid Table中的开始X位置，即固定部分的总宽度
	 */
	private int getScrollAreaLeft() {
		// This is the end of the last fixed column. For example, with 2 fixed columns it is the
		// end of column 1.
		return getTableColEnd(getTableFixedColCount() - 1);
	}

	/**
	 * 取得滚动区域在Grid Table中的开始Y位置，即固定部分的总高度
	 */
	private int getScrollAreaTop() {
		return getTableRowEnd(getTableFixedRowCount() - 1);
	}

	/**
	 * 取得固定区域总的高度和宽度所圈出的区域（该区域为不滚动区域）
	 */
	private Rectangle getTopLeftArea() {
		Rectangle area = getClientArea();
		area.width = getScrollAreaLeft();
		area.height = getScrollAreaTop();
		return area;
	}

	/**
	 * 取得固定行总的高度所圈出的左边的区域（该区域为可以上下滚动，不可以左右滚动区域）
	 */
	private Rectangle getLeftArea() {
		Rectangle area = getClientArea();
		area.y = area.y + getScrollAreaTop();
		area.width = getScrollAreaLeft();
		area.height = area.height - getScrollAreaTop();
		return area;
	}

	/**
	 * 取得固定行总的高度所圈出的上方区域（该区域为可以左右滚动，不可以上下滚动区域）
	 */
	private Rectangle getTopArea() {
		Rectangle area = getClientArea();
		area.x = area.x + getScrollAreaLeft();
		area.width = area.width - getScrollAreaLeft();
		area.height = getScrollAreaTop();
		return area;
	}

	/**
	 * 取得滚动区域总的高度和宽度所圈出的区域
	 */
	public Rectangle getScrollArea() {
		Rectangle area = getClientArea();
		area.x = area.x + getScrollAreaLeft();
		area.y = area.y + getScrollAreaTop();
		area.width = area.width - getScrollAreaLeft();
		area.height = area.height - getScrollAreaTop();
		return area;
	}

	/**
	 * 取得行标题区域
	 */
	private Rectangle getTitleColArea() {
		Rectangle area = getClientArea();
		area.width = getTableColWidth(0);
		return area;
	}

	/**
	 * 取得列标题区域
	 */
	private Rectangle getTitleRowArea() {
		Rectangle area = getClientArea();
		area.height = getTableRowHeight(0);
		return area;
	}

	/**
	 * 取得去除标题后的数据区域
	 */
	public Rectangle getDataArea() {
		// The data area excludes only the first title column and row (index 0), measured in
		// unscrolled widths.
		Rectangle area = getClientArea();
		area.x = getTableColWidth(0);
		area.y = getTableRowHeight(0);
		area.width -= area.x;
		area.height -= area.y;
		return area;
	}

	private int getColBegin(int col) {
		checkCol(col);
		// Fixed columns never move with scrollLeft. Only the scrolling columns are shifted by it.
		if (col < getTableFixedColCount()) {
			return getTableColBegin(col);
		} else {
			return getTableColBegin(col) - scrollLeft;
		}
	}

	private int getColEnd(int col) {
		checkCol(col);
		if (col < getTableFixedColCount()) {
			return getTableColEnd(col);
		} else {
			return getTableColEnd(col) - scrollLeft;
		}
	}
	
	private class GridScrollSelector implements Runnable {
		private boolean isVert;
		public boolean foreward; // true为向前（即下或右）
		public boolean stop; // 是否停止滚动并选择
		public int interval; // 滚动的时间间隔

		public GridScrollSelector(boolean isVert) {
			this.isVert = isVert;
		}

		public void run() {
			if (!isVert) {
				if (this.foreward) {
					scrollRightCol();
					int y = getRightNextCol(scrollLeft) - 1;
					Rectangle selection = selectionList.getCurrentSelection();
					// The selection covers both ends inclusively. For example, currentCol 3 and y
					// 7 give x 3 and width 5, while y 1 gives x 1 and width 3.
					selection.x = Math.min(currentCol, y);
					selection.width = Math.abs(y - currentCol) + 1;
					setCurrentSelection(selection, true);
					if (!stop)
						display.timerExec(interval, this);
				} else {
					scrollLeftCol();
					int y = getLeftNextCol(scrollLeft) + 1;
					Rectangle selection = selectionList.getCurrentSelection();
					selection.x = Math.min(currentCol, y);
					selection.width = Math.abs(y - currentCol) + 1;
					setCurrentSelection(selection, true);
					if (!stop)
						display.timerExec(interval, this);
				}
			} else {
				if (this.foreward) {
					scrollDownRow();
					int x = getBottomNextRow(scrollTop) - 1;
					Rectangle selection = selectionList.getCurrentSelection();
					// This applies the same inclusive rule to rows, with currentRow as the anchor.
					selection.y = Math.min(currentRow, x);
					selection.height = Math.abs(x - currentRow) + 1;
					setCurrentSelection(selection, true);
					if (!stop)
						display.timerExec(interval, this);
				} else {
					scrollUpRow();
					int x = getTopNextRow(scrollTop) + 1;
					Rectangle selection = selectionList.getCurrentSelection();
					selection.y = Math.min(currentRow, x);
					selection.height = Math.abs(x - currentRow) + 1;
					setCurrentSelection(selection, true);
					if (!stop)
						display.timerExec(interval, this);
				}
			}
		}
	}

}
