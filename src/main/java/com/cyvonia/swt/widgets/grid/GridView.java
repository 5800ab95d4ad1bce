/*
 * Draws an editable spreadsheet-style grid from an IGridModel on an SWT Canvas, with column 0 and
 * row 0 as title cells, further fixed header rows and columns that never scroll, and a scrolling
 * remainder. Column widths and row heights are mirrored in two SizeSequence objects and merged
 * regions in a SpanRectList. setModel builds all of this, and onModelChange rebuilds it or patches
 * it as the model reports changes. One listener sends every paint, mouse, key, focus and resize
 * event to handlers that switch on gridState and cursorState, update the SelectionList, the
 * current cell and the scroll offsets, and redraw only the areas they touched. Formula support
 * listeners see paint, mouse and key events first and can stop them by clearing doit. Edits go
 * through openCellEditor, closeCellEditor and setCellModel, OperationManager brackets them as
 * labelled undo steps, and copy, cut and paste go through an SWT Clipboard. Most methods
 * dereference gridModel or call checkModel, so setModel must come first.
 */
package com.cyvonia.swt.widgets.grid;

import com.cyvonia.swt.util.ColorManager;
import com.cyvonia.swt.util.FontManager;
import com.cyvonia.swt.widget.grid.designer.internal.components.ImageManager;
import com.cyvonia.swt.widgets.grid.celleditors.AbstractCellEditor;
import com.cyvonia.swt.widgets.grid.celleditors.CellEditorManager;
import com.cyvonia.swt.widgets.grid.cellrenderers.CellBorderRenderer;
import com.cyvonia.swt.widgets.grid.cellrenderers.CellRendererManager;
import com.cyvonia.swt.widgets.grid.cellrenderers.DefaultTitleCellRenderer;
import com.cyvonia.swt.widgets.grid.cellrenderers.ICellRenderer;
import com.cyvonia.swt.widgets.grid.cellrenderers.ITitleCellRenderer;
import com.cyvonia.swt.widgets.grid.decorate.IAnnotationInfo;
import com.cyvonia.swt.widgets.grid.decorate.IGridCellDecorate;
import com.cyvonia.swt.widgets.grid.decorate.IMarkInfo;
import com.cyvonia.swt.widgets.grid.events.CellDataListener;
import com.cyvonia.swt.widgets.grid.events.CellEvent;
import com.cyvonia.swt.widgets.grid.events.CellEventListener;
import com.cyvonia.swt.widgets.grid.events.CellMergeEvent;
import com.cyvonia.swt.widgets.grid.events.CellMergeListener;
import com.cyvonia.swt.widgets.grid.events.CellSelectionEvent;
import com.cyvonia.swt.widgets.grid.events.CellSelectionEventAdapter;
import com.cyvonia.swt.widgets.grid.events.CellSelectionEventListener;
import com.cyvonia.swt.widgets.grid.events.ColEvent;
import com.cyvonia.swt.widgets.grid.events.ColEventListener;
import com.cyvonia.swt.widgets.grid.events.ContentClearEvent;
import com.cyvonia.swt.widgets.grid.events.ContentClearListener;
import com.cyvonia.swt.widgets.grid.events.CopyEvent;
import com.cyvonia.swt.widgets.grid.events.CopyEventListener;
import com.cyvonia.swt.widgets.grid.events.GridDataChangeEvent;
import com.cyvonia.swt.widgets.grid.events.GridDataChangeListener;
import com.cyvonia.swt.widgets.grid.events.GridEventConsts;
import com.cyvonia.swt.widgets.grid.events.GridEventListenerAdapter;
import com.cyvonia.swt.widgets.grid.events.GridStateListener;
import com.cyvonia.swt.widgets.grid.events.ICellEditorProvider;
import com.cyvonia.swt.widgets.grid.events.ICellRendererProvider;
import com.cyvonia.swt.widgets.grid.events.RowEvent;
import com.cyvonia.swt.widgets.grid.events.RowEventListener;
import com.cyvonia.swt.widgets.grid.models.CellBackground;
import com.cyvonia.swt.widgets.grid.models.CellBorder;
import com.cyvonia.swt.widgets.grid.models.CellModelRect;
import com.cyvonia.swt.widgets.grid.models.GridBackground;
import com.cyvonia.swt.widgets.grid.models.GridModelEvent;
import com.cyvonia.swt.widgets.grid.models.GridModelListener;
import com.cyvonia.swt.widgets.grid.models.ICellModel;
import com.cyvonia.swt.widgets.grid.models.IGridModel;
import com.cyvonia.swt.widgets.grid.models.SimpleCellModel;
import com.cyvonia.swt.widgets.grid.models.cellcontents.AbstractCellContent;
import com.cyvonia.swt.widgets.grid.models.cellcontents.DefaultCellContent;
import com.cyvonia.swt.widgets.grid.models.cellcontents.HyperLinkCellContent;
import com.cyvonia.swt.widgets.grid.models.cellcontents.NumberCellContent;
import com.cyvonia.swt.widgets.grid.operations.OperationManager;
import com.cyvonia.swt.widgets.grid.operations.drag.ActionManager;
import com.cyvonia.swt.widgets.grid.operations.drag.ContentDeleteOperation;
import com.cyvonia.swt.widgets.grid.operations.drag.Operation;
import com.cyvonia.swt.widgets.grid.syntax.IFormulaSupportListener;
import com.cyvonia.swt.widgets.grid.util.CursorManager;
import com.cyvonia.swt.widgets.grid.util.GridTransfer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Caret;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Positions live in three spaces: cell indices, where index 0 is the title column or row; table
 * pixels, unscrolled and summed from colSizes and rowSizes; and client pixels, which equal table
 * pixels inside the fixed header strips and are shifted by scrollLeft or scrollTop everywhere
 * else. The getTable* methods work in table pixels, while getColBegin, getCellArea and the other
 * unprefixed geometry methods return client pixels.
 */
public class GridView extends Canvas {
	// ***************************常量定义***************************
	// 选择模式字段，定义选择行为的模式
	private static final int SELECTION_MODE_MASK = 0x0003;
	/**
	 * Bits 0-1 of gridOption hold one of these three selection modes. getSelectionMode masks with
	 * the literal 3, which is the value of SELECTION_MODE_MASK, so a value of 3 passed to
	 * setGridOption reaches the switch statements and matches none of their cases.
	 */
	public static final int SELECTION_MODE_MULTI = 0x0000; // 可多选择（缺省）
	public static final int SELECTION_MODE_SINGLE = 0x0001; // 单项选择，即选择单个目标
	public static final int SELECTION_MODE_ROW = 0x0002; // 行选择，有ctrl完成不相邻多选，shift完成相邻多选

	// 编辑模式字段，定义编辑行为的模式
	private static final int EDIT_MODE_MASK = 0x000C;
	/**
	 * Bits 2-3 of gridOption hold the edit mode. isCellEditable makes every data cell editable in
	 * design mode (0), asks the cell model in input mode (4), and refuses all cells in read-only
	 * mode (8). isCellSelectable treats design mode as "everything selectable" and asks the cell
	 * model in every other mode.
	 */
	public static final int EDIT_MODE_DESIGN = 0x0000; // 设计模式，可编辑，但不能改变单元格的行列位置（缺省）
	public static final int EDIT_MODE_INPUT = 0x0004; // 数据输入模式，可编辑，且可以改变单元格的行列位置
	public static final int EDIT_MODE_READONLY = 0x0008; // 只读模式，不能编辑

	// 特性标志字段，定义功能实现与否
	public static final int COL_RESIZE_MASK = 0x0010; // 列宽度调节
	/**
	 * Each feature flag is a single bit of gridOption that is read through its own is...Allowed
	 * accessor. getCursorState consults these flags when it decides whether a title cell offers a
	 * resize cursor or a select cursor.
	 */
	public static final int ROW_RESIZE_MASK = 0x0020; // 行高度调节
	public static final int COL_SELECT_MASK = 0x0040; // 列选择
	public static final int ROW_SELECT_MASK = 0x0080; // 行选择
	public static final int AUTO_EDIT_MASK = 0x0100; // 单元格自动编辑

	// 缺省行为字段，定义编辑行为的模式
	private static final int ENTER_NEXT_MASK = 0x0600; // 0110 0000 0000
	/**
	 * getEnterNext returns the raw masked value, and keyReturnDown switches on 0, 512, 1536 and
	 * 1024. These numbers are the DOWN, RIGHT, LEFT and UP constants written in decimal.
	 */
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
	/**
	 * Hands getGridCursor its custom cursors by name. It is disposed in onDisposed together with
	 * the colour manager, the font manager and the clipboard.
	 */
	private CursorManager cursorMgr;
	/**
	 * Exposed through getFontManager for use by renderers and editors, and released in onDisposed.
	 */
	private FontManager fontMgr;
	/**
	 * Created on the static display in the constructor. copy writes both a plain-text form and a
	 * GridTransfer form to it, and paste tries the grid form before the text form.
	 */
	private Clipboard clipboard;
	/**
	 * Stays null until setModel is called with a model. Every getTable* accessor calls checkModel,
	 * which raises an SWT null-argument error while the field is null.
	 */
	protected IGridModel gridModel; // Grid的主要数据源，映射Grid的所有内容
	/**
	 * Created once in the constructor and attached to each model passed to setModel, so that model
	 * events reach onModelChange.
	 */
	private GridModelListener gridModelListener; // 用来监听模型

	/**
	 * Holds one entry per model column, including the title column 0. A hidden column has size 0,
	 * so all pixel arithmetic passes over it without a special case. getTableColCount is the
	 * number of entries here, not a value read from the model.
	 */
	private SizeSequence colSizes;// 行列宽高信息
	/**
	 * The row counterpart of colSizes: title row 0 plus every model row, with hidden rows stored
	 * as height 0.
	 */
	private SizeSequence rowSizes;

	/**
	 * Holds only the merged regions that are larger than one cell. getCellSpanRect substitutes a
	 * 1x1 rectangle for any cell that is not in the list.
	 */
	private SpanRectList spanRectList;

	/**
	 * A packed bit field: selection mode in 0x3, edit mode in 0xC, feature flags from 0x10 to
	 * 0x100, Enter direction in 0x600 and cell property editing in 0x800. Its initial value of 0
	 * means multi-selection, design mode, every feature flag off and Enter moving down.
	 */
	private int gridOption; // Grid的选项属性，如单元格是否可编辑等
	/**
	 * Holds one of the GS_ values, or GS_CELL_DRAGING (10), which is declared further down.
	 * setGridState is the only writer, and it notifies the state listeners only when the value
	 * actually changes.
	 */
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
	/**
	 * Line width of the outer selection border. expandAreaWithSelectionBorder pads redraw areas by
	 * this value, so a width of 3 moves x and y back by 2 and adds 3 to the width and height.
	 * getBackValue returns 3 % 2 = 1 as the drawing offset.
	 */
	private int currentBorderWidth = 3; // 目前选中的区域的边框宽度
	/**
	 * The border is drawn with the GC in XOR mode, so white inverts whatever lies beneath it
	 * instead of painting a fixed colour.
	 */
	private RGB currentBorderColor = new RGB(0xFF, 0xFF, 0xFF); // 目前选中区域的边框颜色
	private RGB selectionCoverColor = new RGB(0xC8, 0xD2, 0xF0); // 选中单元格上覆盖的颜色
	/**
	 * drawSelectionsCover passes this value to gc.setAlpha for the cover fill only and restores
	 * the previous alpha afterwards.
	 */
	private int selectionCoverAlpha = 100; // 选中单元格上覆盖颜色的透明度，透明度从0到255，0为全透明，255为不透明
	/**
	 * -1 means there is no current cell. The model column-insert and column-delete handlers shift
	 * this value, or reset it to -1 when its column is deleted.
	 */
	private int currentCol = -1; // 目前选中的单元格所在的列号
	/**
	 * Row counterpart of currentCol. The row insert and delete handlers keep it in step in the
	 * same way.
	 */
	private int currentRow = -1; // 目前选中的单元格所在的行号
	/**
	 * updateCursorState sets this from the anchor cell under the pointer. The mouse-selection and
	 * resize handlers then read it as the far end of the drag.
	 */
	private int cursorCol = -1; // 目前光标所在的列号，一般来说光标列应在当前选中区域列范围之间
	/**
	 * Row counterpart of cursorCol, updated by the same methods.
	 */
	private int cursorRow = -1; // 目前光标所在的行号
	/**
	 * Caches the last code returned by getCursorState, including CS_CELL_DRAG (24), which is
	 * declared further down. mouseLeftDown switches on the cached value, so it has to be fresh
	 * before a press is handled.
	 */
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
	/**
	 * Both offsets are only ever changed through setScrollLeft and setScrollTop, which also move
	 * the scroll bar thumb and repaint. Fixed header columns and rows are never shifted by them.
	 */
	private int scrollTop; // 当前Grid的垂直滚动值，表示目前Grid的顶部正好显示的行前面的完全不可见的行的像素高度
	/**
	 * resetScrollBar sets the maximum and thumb. The selection is then kept equal to scrollLeft,
	 * so it is always measured in table pixels.
	 */
	private ScrollBar hBar; // Grid控件的水平滚动条
	private ScrollBar vBar; // Grid控件的垂直滚动条
	/**
	 * Guards resetScrollBar against running again while it is still adjusting the bars, for
	 * example when onResize calls it.
	 */
	private boolean calculating;// 用于判断是否处于计算状态
	/**
	 * A repeating timerExec job that scrolls one column per tick while a drag selection stays
	 * beyond the left or right edge of the scroll area. The job stops rescheduling itself once
	 * stop is set to true on mouse release.
	 */
	private GridScrollSelector horiScroller; // 自动滚动线程对象
	/**
	 * Vertical counterpart of horiScroller, scrolling one row per tick.
	 */
	private GridScrollSelector vertScroller; // 自动滚动线程对象

	// 列宽度和行高度变动状态下的参数
	private int normalResizeArea = 5; // 调节宽度与高度内容焦点和非调节宽度与高度内容焦点之间的转换区域
	// 非调节宽度或高度区域，光标为正常形状，在调节宽度或高度区域，光标变为调节状态形状，表示可以改变大小
	private int resizingCol = -1; // 正在进行调节宽度操作的列号
	/**
	 * Row whose height is being dragged; mouseRowResizeStart sets it and the resize handlers read
	 * it until the mouse is released.
	 */
	private int resizingRow = -1; // 正在进行调节高度操作的行号
	/**
	 * Colour of the temporary dashed lines drawn while a column or row is being resized.
	 */
	private RGB resizingLineColor = new RGB(0x00, 0x00, 0x00); // 调节过程中的边界线颜色，缺省黑色
	private int resizingLineWidth = 1; // 调节过程中的边界线宽度，缺省1
	/**
	 * mouseColResizeStart applies this style. mouseRowResizeStart always uses LINE_DASH instead.
	 */
	private int resizingLineStyle = SWT.LINE_DASH; // 调节过程中的边界线样式，缺省虚线
	/**
	 * Holds the pixels that lay under the line marking the column's or row's starting edge.
	 * mouseCol/RowResizeFinish paints them back and then disposes the image.
	 */
	private Image lineBefore;
	/**
	 * Holds the pixels under the moving line. Each drag step paints the saved pixels back at the
	 * old position and then copies the new position into this image before drawing the line there.
	 */
	private Image lineAfter;
	/**
	 * The pixel position where the moving resize line was last drawn, so the next drag step knows
	 * where to restore the pixels.
	 */
	private int lastLinePosition;
	/**
	 * Set at press time to the border position minus the pointer position. For example, a border
	 * at 199 and a press at 196 give 3, so a pointer at 250 draws the line at 253 and the edge
	 * does not jump towards the pointer.
	 */
	private int deviation; // 鼠标点击点与边界的初始偏差值
	/**
	 * A press on a resize edge that comes within the platform double-click time of the previous
	 * one does not start a drag. This lets the second click of a double click reach
	 * onMouseDoubleClick, which switches the column or row to automatic sizing.
	 */
	private int lastMouseDown; // 用于记录鼠标左键按下的位置

	/**
	 * Non-null exactly while a cell editor is open. openCellEditor assigns it, and closeCellEditor
	 * clears it unless a CellVerify listener vetoes the close.
	 */
	private AbstractCellEditor editor; // 当前编辑器
	/**
	 * Never shown. setCaretLoaction keeps it at the bottom-left corner of the current cell.
	 */
	private Caret caret; // 输入光标

	/**
	 * Draws every cell in row 0 and column 0; it can be replaced through setTitleRenderer.
	 */
	private ITitleCellRenderer titleRenderer; // 缺省的标题单元格绘制器
	/**
	 * Chooses a renderer by content type, but only after every registered ICellRendererProvider
	 * has returned null.
	 */
	protected CellRendererManager rendererManager; // 普通单元格绘制管理器
	/**
	 * Chooses an editor by content type, but only after every ICellEditorProvider has returned
	 * null.
	 */
	private CellEditorManager editorManager; // 单元格编辑器管理器
	/**
	 * Asked in order of registration; the first non-null renderer is used.
	 */
	private ArrayList cellRendererProviderList; // 单元格绘制器提供器列表
	/**
	 * Asked in order of registration; the first non-null editor is used.
	 */
	private ArrayList cellEditorProviderList; // 单元格编辑器提供器列表

	/**
	 * getCellModel chains these listeners: each receives the model returned by the one before it.
	 * setCellModel calls them again for content conversion and after the data has changed.
	 */
	private ArrayList cellDataListenerList; // 单元格数据监听器列表
	/**
	 * getCellMarkInfo and getAnnotation return the first non-null answer in list order.
	 */
	private ArrayList gridCellDecorateList;// 单元格装饰器提供者列表
	/**
	 * Each paint, mouse and key handler passes the event to these listeners first and stops its
	 * own work as soon as one of them clears doit.
	 */
	private ArrayList formulaSupportListenerList;

	/**
	 * Non-null only when the model supplies an operation manager. beginOperation and endOperation
	 * then group several model changes into one labelled undo step, and Ctrl+Z and Ctrl+Y drive
	 * it.
	 */
	private OperationManager operationMgr; // 命令管理器

	/**
	 * Number of rows vScroll moves per step; setScrollLines ignores values below 1.
	 */
	private int scrollLines = 3; // 鼠标上下滚动时的滚动行数

	// ***************************构造函数***************************
	public GridView(Composite parent, int style) {
		super(parent, checkStyle(style));

		// 创建输入光标
		caret = new Caret(this, SWT.NONE);
		// The caret stays hidden. It is still attached to the canvas so that its location can
		// follow the current cell.
		caret.setVisible(false);
		setCaret(caret);

		colorMgr = new ColorManager();
		cursorMgr = new CursorManager();
		fontMgr = new FontManager();

		// Uses the class-wide display captured by Display.getCurrent() when the class is loaded,
		// so the class has to be loaded on the UI thread.
		clipboard = new Clipboard(display);

		// Created before the model exists. Renderers and managers get a reference to this view so
		// they can call back into it.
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
		// The false argument makes this scroller work along columns; the true on the next line
		// makes the other one work along rows.
		horiScroller = new GridScrollSelector(false);
		vertScroller = new GridScrollSelector(true);

		// One listener serves all twelve event types registered below and only dispatches each to
		// its protected handler, so subclasses can override single handlers.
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

		// Selection events from the bar go to onHScroll. It snaps the offset to column boundaries
		// instead of using the raw thumb position.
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

		// Only created here; setModel attaches it to each model that is set.
		gridModelListener = new GridModelListener() {
			public void handleGridModelEvent(GridModelEvent evt) {
				onModelChange(evt);
			}
		};

		initAccessible();

		// Installs the selection listener that disposes the drag action toolbar whenever the
		// current cell changes or the selection is cleared.
		initActionManager();

		(new DecorateHelper(this)).register();
	}

	// ***************************构造函数辅助方法***************************
	// 固定使用双缓冲、无背景及双向滚动条，仅保留调用者给出的边框与隐藏选择样式
	private static int checkStyle(int style) {
		// For example, SWT.BORDER | SWT.MULTI becomes DOUBLE_BUFFERED | NO_BACKGROUND | H_SCROLL |
		// V_SCROLL | BORDER, and MULTI is dropped.
		int mask = SWT.DOUBLE_BUFFERED | SWT.NO_BACKGROUND | SWT.H_SCROLL
				| SWT.V_SCROLL;
		if ((style & SWT.BORDER) != 0)
			mask |= SWT.BORDER;
		if ((style & SWT.HIDE_SELECTION) != 0)
			mask |= SWT.HIDE_SELECTION;
		return mask;
	}

	/**
	 * When this is true, onPaint and drawCell show the selection and the title highlights only
	 * while isFocused returns true.
	 */
	private boolean isHideSelection() {
		return (getStyle() & SWT.HIDE_SELECTION) != 0;
	}

	private void initAccessible() {
	}

	/**
	 * Sizes come straight from the model, and hidden columns and rows are stored as 0. A null
	 * model leaves both sequences null, and the table accessors then raise an error through
	 * checkModel.
	 */
	private void initSizes() {
		if (gridModel != null) {
			// 初始化各个列宽信息
			int count = gridModel.getColCount();
			// A new SizeSequence replaces the old one completely, so any earlier sizes in the view
			// are discarded rather than merged.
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

	/**
	 * Asks the model for the span of every data cell and skips row 0 and column 0. addSpanRect
	 * raises an SWT error if a reported region overlaps one that is already stored. This needs
	 * rowSizes and colSizes, which give the counts, so initSizes has to run first.
	 */
	private void initSpans() {
		if (gridModel != null) {
			spanRectList = new SpanRectList();
			for (int r = 1; r < getTableRowCount(); r++)
				for (int c = 1; c < getTableColCount(); c++)
					addSpanRect(c, r);
		} else
			spanRectList = null;
	}

	/**
	 * A region of 1x1 is not stored. A larger one is bounds-checked first, and then rejected with
	 * an SWT error if SpanRectList reports that it overlaps an existing region.
	 */
	private void addSpanRect(int col, int row) {
		Rectangle spanRect = gridModel.getCellSpan(col, row);
		if (spanRect != null && (spanRect.width > 1 || spanRect.height > 1)) {
			checkCellRect(spanRect);
			if (!spanRectList.addSpanRect(spanRect)) {
				SWT.error(SWT.ERROR_UNSPECIFIED, null, " 合并区域" + spanRect
						+ "与现有区域重叠！");
			}
		}
	}

	/**
	 * Must run after initSizes and initSpans, because getColPreferredWidth and
	 * getRowPreferredHeight read spanRectList. A preferred size of -1, meaning no renderer gave a
	 * size, leaves the model size in place.
	 */
	private void initAutoSizes() {
		if (gridModel != null) {
			// 初始化各个列宽信息
			int count = colSizes.getEntryCount();
			for (int i = 0; i < count; i++) {
				if (gridModel.isColVisible(i) && gridModel.isColAutoWidth(i)) {
					int width = getColPreferredWidth(i);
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

	/**
	 * Resets both offsets to 0. The increments are set to 0 because arrow and page clicks are
	 * handled by onHScroll and onVScroll as column or row steps, not as pixel steps of the bar.
	 */
	private void initScrollBar() {
		hBar.setMinimum(0); // 滚动条处于最左
		hBar.setSelection(0);
		hBar.setIncrement(0); // 单击滚动条两边的箭头
		hBar.setPageIncrement(0); // 单击两端箭头内部滚动
		scrollLeft = 0;
		vBar.setMinimum(0);
		vBar.setSelection(0);
		vBar.setIncrement(0);
		vBar.setPageIncrement(0);
		scrollTop = 0;
		resetScrollBar();
	}

	/**
	 * Both bars are hidden first, so each fit test uses the client area without them. The thumb is
	 * proportional to the visible share. Example: client width 400 and table width 1000 give a
	 * thumb of 400*400/1000 = 160 and a maximum of 1000-400+160 = 760, so the selectable range is
	 * 0..600, which is exactly the pixel scroll range.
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
				// When the whole table fits, the view is scrolled back to the origin before the
				// bar is hidden, so no columns stay hidden by a stale offset.
				setScrollLeft(0);
				hBar.setVisible(false);
				hBar.setEnabled(false);
			} else {
				hBar.setVisible(true);
				hBar.setEnabled(true);
				thumb = area.width * area.width / width;
				maximum = width - area.width + thumb;
				hBar.setMaximum(maximum);
				hBar.setThumb(thumb);
			}
			// 垂直滚动条设置
			area = getClientArea();
			// The client area is fetched again just before this test, because showing the
			// horizontal bar can reduce the client height.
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

	/**
	 * Creates an empty SelectionList for a model, or null without one. Most selection code
	 * dereferences selectionList without a check, so it also depends on setModel.
	 */
	private void initSelection() {
		if (gridModel != null) {
			selectionList = new SelectionList();
		} else
			selectionList = null;
	}

	/**
	 * Wraps the model's own manager as a child, so undo and redo reach it through this view's
	 * manager.
	 */
	private void initOperationManager() {
		if (gridModel != null && gridModel.getOperationManager() != null) {
			operationMgr = new OperationManager();
			operationMgr.addChild(gridModel.getOperationManager());
		} else
			operationMgr = null;
	}

	/**
	 * Returns the number of entries in colSizes, which includes the title column. Data column
	 * indexes therefore run from 1 to getTableColCount()-1.
	 */
	private int getTableColCount() {
		checkModel();
		return colSizes.getEntryCount();
	}

	private int getTableRowCount() {
		checkModel();
		return rowSizes.getEntryCount();
	}

	/**
	 * Read from the model on every call, so lockGridHeader takes effect immediately. The count
	 * includes the title column.
	 */
	private int getTableFixedColCount() {
		checkModel();
		return gridModel.getHeaderColCount();
	}

	private int getTableFixedRowCount() {
		checkModel();
		return gridModel.getHeaderRowCount();
	}

	/**
	 * The sum of all column widths in table pixels; hidden columns add 0.
	 */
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

	/**
	 * Begin and end are half-open: a column spans begin up to end-1 in table pixels. For a hidden
	 * column, begin and end are equal.
	 */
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
	 * Maps a table x position to a column index. Callers such as canScrollRight treat a result
	 * equal to the column count as a position past the last column.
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
		// Returns the stored merged region that contains the cell, or a new 1x1 rectangle at the
		// cell when it is not merged. For a covered cell the result starts at the anchor, not at
		// the cell that was asked about.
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
		// The anchor cell of a region gets the pixel box of the whole region. Any other covered
		// cell gets a zero-size box at its own origin, which the scanning methods read as "nothing
		// to draw or select here". Example: for region (2,3,2,2), cell (2,3) gets the full box and
		// cell (3,4) gets an empty one.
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
		// Example: the region covers columns 2..3 with widths 50 and 60, and column 2 begins at
		// 100, so x = 100 and width = getTableColEnd(3) - 100 = 110. A hidden column inside the
		// region adds 0.
		checkCellRect(spanRect);
		int x = getTableColBegin(spanRect.x); // 单元格左上角x
		int y = getTableRowBegin(spanRect.y); // 单元格左上角y
		int width = getTableColEnd(spanRect.x + spanRect.width - 1) - x; // 单元格的宽度
		int height = getTableRowEnd(spanRect.y + spanRect.height - 1) - y; // 单元格的高度
		return new Rectangle(x, y, width, height);
	}

	/**
	 * 取Grid Table中去掉各个标题（无论是否固定）后的剩余的数据区域单元格
	 */
	private Rectangle getTableDataCellRect() {
		// Leaves out only the title row and the title column. Fixed header rows and columns beyond
		// index 0 are still counted as data cells.
		return new Rectangle(1, 1, getTableColCount() - 1, getTableRowCount()
				- 1);
	}

	/**
	 * 取得滚动区域在Grid Table中的开始X位置，即固定部分的总宽度
	 */
	private int getScrollAreaLeft() {
		// The table x at which scrolling starts, which is also the total width of the fixed
		// columns. This needs a header column count of at least 1, because a count of 0 makes
		// getTableColEnd check column -1 and raise an error.
		return getTableColEnd(getTableFixedColCount() - 1);
	}

	/**
	 * 取得滚动区域在Grid Table中的开始Y位置，即固定部分的总高度
	 */
	private int getScrollAreaTop() {
		// The table y at which scrolling starts, which is also the total height of the fixed rows.
		// It needs a header row count of at least 1 for the same reason as getScrollAreaLeft.
		return getTableRowEnd(getTableFixedRowCount() - 1);
	}

	/**
	 * 取得固定区域总的高度和宽度所圈出的区域（该区域为不滚动区域）
	 */
	private Rectangle getTopLeftArea() {
		// The top-left quadrant, where both offsets are ignored. drawGridCells and the border
		// painters treat each of the four quadrants separately.
		Rectangle area = getClientArea();
		area.width = getScrollAreaLeft();
		area.height = getScrollAreaTop();
		return area;
	}

	/**
	 * 取得固定行总的高度所圈出的左边的区域（该区域为可以上下滚动，不可以左右滚动区域）
	 */
	private Rectangle getLeftArea() {
		// The quadrant below the top-left one. Only scrollTop applies here.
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
		// The quadrant to the right of the top-left one. Only scrollLeft applies here.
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
		// The quadrant where both offsets apply. setScrollLeft and setScrollTop copy pixels only
		// within its bounds.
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
		// A strip as tall as the client area and as wide as column 0, the title column. Redraws of
		// row title highlights use it.
		Rectangle area = getClientArea();
		area.width = getTableColWidth(0);
		return area;
	}

	/**
	 * 取得列标题区域
	 */
	private Rectangle getTitleRowArea() {
		// A strip as wide as the client area and as tall as row 0, the title row.
		Rectangle area = getClientArea();
		area.height = getTableRowHeight(0);
		return area;
	}

	/**
	 * 取得去除标题后的数据区域
	 */
	public Rectangle getDataArea() {
		// The client area without the title row and title column only, fixed header cells beyond
		// index 0 included. Selection borders and drag trackers are clipped to it so they never
		// paint over titles.
		Rectangle area = getClientArea();
		area.x = getTableColWidth(0);
		area.y = getTableRowHeight(0);
		area.width -= area.x;
		area.height -= area.y;
		return area;
	}

	/**
	 * Converts a column's table begin to client x. Fixed columns are returned unshifted, so a
	 * scrolled column can report a position under the fixed strip.
	 */
	private int getColBegin(int col) {
		checkCol(col);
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
	
	/**
	 * Each run scrolls one step and extends the current selection from the anchor (currentCol or
	 * currentRow) to the column or row just inside the visible edge. It reschedules itself after
	 * interval ms until stop becomes true. The local variables y and x hold a column and a row
	 * index, despite their names.
	 */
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
					// The column just before the first one past the right edge, that is, the last
					// column that is at least partly visible.
					int y = getRightNextCol(scrollLeft) - 1;
					Rectangle selection = selectionList.getCurrentSelection();
					selection.x = Math.min(currentCol, y);
					selection.width = Math.abs(y - currentCol) + 1;
					setCurrentSelection(selection, true);
					if (!stop)
						display.timerExec(interval, this);
				} else {
					scrollLeftCol();
					// The column just after the one hidden under the fixed strip, that is, the
					// first fully visible scrollable column.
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


	/**
	 * Only positions at or right of the scroll area edge are shifted. Example: with a fixed width
	 * of 80 and scrollLeft 300, x = 120 becomes table x 420 and x = 50 stays 50.
	 */
	private int getXBelongsCol(int x) {
		if (x >= getScrollAreaLeft()) {
			x += scrollLeft;
		}
		return getTableXBelongsCol(x);
	}

	
	/**
	 * Returns the scrollLeft that puts the column's left edge exactly at the scroll area edge. For
	 * columns up to the fixed count it returns 0, and that is also the exact value for the first
	 * scrollable column.
	 */
	private int getColScrollLeft(int col) {
		checkCol(col);

		int fixedColCount = getTableFixedColCount();
		if (col <= fixedColCount) {
			return 0;
		}

		return getTableColBegin(col) - getScrollAreaLeft();
	}

	
	/**
	 * Row counterpart of getColBegin: fixed rows keep their table y, and all other rows are
	 * shifted up by scrollTop.
	 */
	private int getRowBegin(int row) {
		checkRow(row);

		int fixedRowCount = getTableFixedRowCount();
		if (row < fixedRowCount) {
			return getTableRowBegin(row);
		}

		return getTableRowBegin(row) - scrollTop;
	}

	
	private int getRowEnd(int row) {
		checkRow(row);

		int fixedRowCount = getTableFixedRowCount();
		if (row < fixedRowCount) {
			return getTableRowEnd(row);
		}
		return getTableRowEnd(row) - scrollTop;
	}

	
	/**
	 * Row counterpart of getXBelongsCol: only y values at or below the fixed strip are shifted by
	 * scrollTop.
	 */
	private int getYBelongsRow(int y) {
		if (y >= getScrollAreaTop()) {
			y += scrollTop;
		}
		return getTableYBelongsRow(y);
	}

	
	/**
	 * Row counterpart of getColScrollLeft, except that it returns 0 only for rows inside the fixed
	 * count.
	 */
	private int getRowScrollTop(int row) {
		checkRow(row);

		if (row < getTableFixedRowCount()) {
			return 0;
		}
		return getTableRowBegin(row) - getScrollAreaTop();
	}

	
	/**
	 * The full client box of the cell or merged region, shifted by the offsets. A box that is
	 * partly scrolled can extend under the fixed strips.
	 */
	public Rectangle getCellAreaIgnoreHeader(int col, int row) {
		checkWidget();

		Rectangle cellRect = getTableCellArea(col, row);
		if (col >= getTableFixedColCount()) {
			cellRect.x -= scrollLeft;
		}
		if (row >= getTableFixedRowCount()) {
			cellRect.y -= scrollTop;
		}
		return cellRect;
	}

	/**
	 * Like getCellAreaIgnoreHeader, but the part under the fixed strips is cut off. Example:
	 * scroll area left 80, cell x 60 and width 50 give x 80 and width 30. A cell that is
	 * completely hidden ends with a width of 0 or less, which isEmpty() reports.
	 */
	public Rectangle getCellArea(int col, int row) {
		checkWidget();
		checkCell(col, row);

		Rectangle cellRect = getCellAreaIgnoreHeader(col, row);
		if (col >= getTableFixedColCount()) {
			int scrollColLeft = getScrollAreaLeft();
			if (cellRect.x < scrollColLeft) {
				cellRect.width = cellRect.x + cellRect.width - scrollColLeft;
				cellRect.x = scrollColLeft;
			}
		}
		if (row >= getTableFixedRowCount()) {
			int scrollRowTop = getScrollAreaTop();
			if (cellRect.y < scrollRowTop) {
				cellRect.height = cellRect.y + cellRect.height - scrollRowTop;
				cellRect.y = scrollRowTop;
			}
		}
		return cellRect;
	}

	
	/**
	 * Returns the raw cell under a client point and ignores merges. The indices can be out of
	 * range when the point lies beyond the table.
	 */
	public Point getCellIgnoreSpan(int x, int y) {
		checkWidget();

		int col = getXBelongsCol(x);
		int row = getYBelongsRow(y);

		return new Point(col, row);
	}

	
	/**
	 * Snaps the point to the anchor of the merged region under it. Points outside the table keep
	 * their raw, possibly out-of-range, indices, and callers check them with isTableCell.
	 */
	public Point getCell(int x, int y) {
		checkWidget();

		Point cell = getCellIgnoreSpan(x, y);
		if (isTableCell(cell.x, cell.y)) {
			Rectangle cellSpanRect = getCellSpanRect(cell.x, cell.y);
			cell.x = cellSpanRect.x;
			cell.y = cellSpanRect.y;
		}
		return cell;
	}

	
	/**
	 * Client box of a cell rectangle. Edges of scrollable columns or rows that fall under the
	 * fixed strip are clamped to its border, so a rectangle scrolled completely out of view comes
	 * out with zero width or height instead of reaching into the headers.
	 */
	public Rectangle getCellRectArea(Rectangle cellRect) {
		checkCellRect(cellRect);

		int left = getColBegin(cellRect.x);
		int top = getRowBegin(cellRect.y);
		int right = getColEnd(cellRect.x + cellRect.width - 1);
		int bottom = getRowEnd(cellRect.y + cellRect.height - 1);

		int scrollLeft = getScrollAreaLeft();
		if (cellRect.x >= getTableFixedColCount() && left < scrollLeft) {
			left = scrollLeft;
		}
		if (cellRect.x + cellRect.width - 1 >= getTableFixedColCount() && right < scrollLeft) {
			right = scrollLeft;
		}

		int scrollTop = getScrollAreaTop();
		if (cellRect.y >= getTableFixedRowCount() && top < scrollTop) {
			top = scrollTop;
		}
		if (cellRect.y + cellRect.height - 1 >= getTableFixedRowCount() && bottom < scrollTop) {
			bottom = scrollTop;
		}
		return new Rectangle(left, top, right - left, bottom - top);
	}

	
	/**
	 * The part of the title row above a cell rectangle. Selection changes redraw it to update the
	 * column title highlight.
	 */
	private Rectangle getCellRectTitleRowArea(Rectangle cellRect) {
		Rectangle titleRowArea = getTitleRowArea();
		Rectangle cellRectArea = getCellRectArea(cellRect);
		titleRowArea.x = cellRectArea.x;
		titleRowArea.width = cellRectArea.width;
		return titleRowArea;
	}

	
	/**
	 * The part of the title column beside a cell rectangle, redrawn to update the row title
	 * highlight.
	 */
	private Rectangle getCellRectTitleColArea(Rectangle cellRect) {
		Rectangle titleColArea = getTitleColArea();
		Rectangle cellRectArea = getCellRectArea(cellRect);
		titleColArea.y = cellRectArea.y;
		titleColArea.height = cellRectArea.height;
		return titleColArea;
	}

	
	public int getScrollLeft() {
		return scrollLeft;
	}

	// With a solid background the visible part is moved and only the uncovered strip is repainted.
	private void setScrollLeft(int scrollLeft) {
		// With a solid background, the pixels already on screen are moved and only the uncovered
		// strip is repainted. Gradient and image backgrounds are painted at fixed client
		// positions, so moving their pixels would shift them, and the whole strip is repainted
		// instead.
		if (scrollLeft != this.scrollLeft) {
			// A positive moveX moves the content to the left. The scroll region covers the full
			// client height, so the title row above the scrolling columns moves together with
			// them.
			int moveX = scrollLeft - this.scrollLeft;
			this.scrollLeft = scrollLeft;
			hBar.setSelection(scrollLeft);

			Rectangle clientArea = getClientArea();
			Rectangle srollArea = getScrollArea();
			if (isGridBackgroundSolid()) {
				if (moveX > 0) {
					// SWT's scroll repaints the part of the source that the destination no longer
					// covers. When moveX is larger than half the width, the two do not overlap and
					// a gap stays unpainted, which the redraw below covers. Example: width 500 and
					// moveX 300 copy 200 px. The source x+300..x+500 is repainted, and the redraw
					// covers the gap x+200..x+300, because 2*300 - 500 = 100.
					scroll(srollArea.x, clientArea.y, srollArea.x + moveX, clientArea.y, srollArea.width - moveX,
							clientArea.height, true);

					if (2 * moveX - srollArea.width > 0) {
						this.redraw(srollArea.x + srollArea.width - moveX, clientArea.y, 2 * moveX - srollArea.width,
								clientArea.height, false);
					}
					// Processes the pending repaint now, so the moved and exposed areas are
					// consistent before the caret moves and before any further scroll.
					update();
				} else {
					// Mirror case for moving right: the copy runs from the scroll area edge to
					// edge minus moveX, and a second redraw covers the gap when the jump is larger
					// than half the width.
					scroll(srollArea.x - moveX, clientArea.y, srollArea.x, clientArea.y, srollArea.width + moveX,
							clientArea.height, true);

					if (-2 * moveX - srollArea.width > 0) {
						redraw(srollArea.x + srollArea.width + moveX, clientArea.y, -2 * moveX - srollArea.width,
								clientArea.height, false);
					}
					update();
				}
			} else {
				redraw(srollArea.x, clientArea.y, srollArea.width, clientArea.height, false);
			}

			// The current cell's position on screen changes with the scroll, so the hidden caret
			// is moved to its new position.
			setCaretLoaction();
		}
	}

	
	public int getScrollTop() {
		return scrollTop;
	}

	// With a solid background the visible part is moved and only the uncovered strip is repainted.
	private void setScrollTop(int scrollTop) {
		if (scrollTop != this.scrollTop) {
			// Positive moveY moves the content up. The vertical code mirrors setScrollLeft,
			// including the gap redraw when the jump is larger than half the height.
			int moveY = scrollTop - this.scrollTop;
			this.scrollTop = scrollTop;
			vBar.setSelection(scrollTop);

			Rectangle clientArea = getClientArea();
			Rectangle srollArea = getScrollArea();
			if (isGridBackgroundSolid()) {
				if (moveY > 0) {
					scroll(clientArea.x, srollArea.y, clientArea.x, srollArea.y + moveY, clientArea.width,
							srollArea.height - moveY, true);

					if (2 * moveY - srollArea.height > 0) {
						redraw(clientArea.x, srollArea.y + srollArea.height - moveY, clientArea.width,
								2 * moveY - srollArea.height, false);
					}

					update();
				} else {
					scroll(clientArea.x, srollArea.y - moveY, clientArea.x, srollArea.y, clientArea.width,
							srollArea.height + moveY, true);

					if (-2 * moveY - srollArea.height > 0) {
						redraw(clientArea.x, srollArea.y + srollArea.height + moveY, clientArea.width,
								-2 * moveY - srollArea.height, false);
					}

					update();
				}
			} else {
				redraw(clientArea.x, srollArea.y, clientArea.width, srollArea.height, false);
			}

			setCaretLoaction();
		}
	}

	
	/**
	 * The column at the scroll area's left edge after scrolling by scrollX. It can be partly
	 * hidden under the fixed strip.
	 */
	private int getLeftMostCol(int scrollX) {
		return getTableXBelongsCol(getScrollAreaLeft() + scrollX);
	}

	
	/**
	 * The column one pixel left of the scroll edge, which is the last one at least partly hidden
	 * under the fixed strip.
	 */
	private int getLeftNextCol(int scrollX) {
		return getTableXBelongsCol(getScrollAreaLeft() - 1 + scrollX);
	}

	
	/**
	 * The column at the first pixel past the right edge of the scroll area. It equals the column
	 * count when the table ends inside the view.
	 */
	private int getRightNextCol(int scrollX) {
		Rectangle scrollArea = getScrollArea();
		return getTableXBelongsCol(scrollArea.x + scrollArea.width + scrollX);
	}

	
	private int getTopMostRow(int scrollY) {
		return getTableYBelongsRow(getScrollAreaTop() + scrollY);
	}

	
	private int getTopNextRow(int scrollY) {
		return getTableYBelongsRow(getScrollAreaTop() - 1 + scrollY);
	}

	
	private int getBottomNextRow(int scrollY) {
		Rectangle scrollArea = getScrollArea();
		return getTableYBelongsRow(scrollArea.y + scrollArea.height + scrollY);
	}

	
	private boolean canScrollLeft() {
		return scrollLeft > 0;
	}

	
	/**
	 * True while some column reaches past the right edge of the scroll area.
	 */
	private boolean canScrollRight() {
		return getRightNextCol(scrollLeft) < getTableColCount();
	}

	
	private boolean canScrollUp() {
		return scrollTop > 0;
	}

	
	private boolean canScrollDown() {
		return getBottomNextRow(scrollTop) < getTableRowCount();
	}

	
	/**
	 * Aligns the column partly hidden under the fixed strip to the scroll area's left edge.
	 */
	private void scrollLeftCol() {
		if (canScrollLeft()) {
			int leftNextCol = getLeftNextCol(scrollLeft);
			setScrollLeft(getColScrollLeft(leftNextCol));
		}
	}

	
	/**
	 * Makes the next visible column after the current leftmost one the new leftmost, so hidden
	 * columns are passed over. It does nothing when that column does not exist.
	 */
	private void scrollRightCol() {
		if (canScrollRight()) {
			int leftMostCol = getLeftMostCol(scrollLeft);
			int scrollColBegin = getRightCol(leftMostCol);
			if (isDataCol(scrollColBegin)) {
				setScrollLeft(getColScrollLeft(scrollColBegin));
			}
		}
	}
	
	private void scrollUpRow() {
		if (canScrollUp()) {
			int topNextRow = getTopNextRow(scrollTop);
			setScrollTop(getRowScrollTop(topNextRow));
		}
	}
	
	private void scrollDownRow() {
		if (canScrollDown()) {
			int topMostRow = getTopMostRow(scrollTop);
			int scrollToRow = getDownRow(topMostRow);
			if (isDataRow(scrollToRow)) {
				setScrollTop(getRowScrollTop(scrollToRow));
			}
		}
	}
	
	/**
	 * Moves back by one scroll area width and then aligns to a column boundary. If the alignment
	 * lands on the current leftmost column, it steps one visible column further left, so that Page
	 * Up always moves. A target at or before 0 simply scrolls to 0.
	 */
	private void scrollLeftPage() {
		if (canScrollLeft()) {
			Rectangle scrollArea = getScrollArea();
			int scrollToCol = getLeftMostCol(scrollLeft);
			int toScrollLeft = scrollLeft - scrollArea.width;// 准备滚动到的位置scrollLeft
			if (toScrollLeft <= 0) {
				setScrollLeft(0);
				return;
			}
			// getLeftNextCol gives the column cut by the left edge after the jump, and getRightCol
			// moves to the first column fully right of the edge.
			int toScrollCol = getRightCol(getLeftNextCol(toScrollLeft));
			if (toScrollCol == scrollToCol) {
				toScrollCol = getLeftCol(toScrollCol);
			}

			setScrollLeft(getColScrollLeft(toScrollCol));
		}
	}

	
	/**
	 * Moves forward by one scroll area width, aligned to the leftmost column there. If that column
	 * does not change, it steps one more, and near the end the target is clamped to a column
	 * boundary no further than maxScrollLeft.
	 */
	private void scrollRightPage() {
		if (canScrollRight()) {
			Rectangle scrollArea = getScrollArea();
			int scrollToCol = getLeftMostCol(scrollLeft);
			int toScrollLeft = scrollLeft + scrollArea.width;// 准备滚动到的位置scrollLeft

			int lastScrollCol = scrollArea.x + scrollArea.width;
			// lastScrollCol is a client pixel position, not a column index. Example: table width
			// 2000 and scroll area right edge 600 give a maximum offset of 1400.
			int maxScrollLeft = getTableWidth() - lastScrollCol;
			if (toScrollLeft > maxScrollLeft) {
				toScrollLeft = getColScrollLeft(getRightCol(getLeftNextCol(maxScrollLeft)));
			} else {
				int scrollLeftCol = getLeftMostCol(toScrollLeft);
				if (scrollLeftCol == scrollToCol) {
					scrollLeftCol = getRightCol(scrollLeftCol);
				}
				toScrollLeft = getColScrollLeft(scrollLeftCol);
			}
			setScrollLeft(toScrollLeft);
		}
	}

	
	/**
	 * Row counterpart of scrollLeftPage: one page up, aligned to a row, with a one-row minimum
	 * step and 0 as the floor.
	 */
	private void scrollUpPage() {
		if (canScrollUp()) {
			Rectangle scrollArea = getScrollArea();
			int scrollToRow = getTopMostRow(scrollTop);
			int toScrollTop = scrollTop - scrollArea.height;// 准备滚动到的位置scrollTop
			if (toScrollTop <= 0) {
				setScrollTop(0);
				return;
			} else {
				int toScrollRow = getDownRow(getTopNextRow(toScrollTop));
				if (toScrollRow == scrollToRow) {
					toScrollRow = getUpRow(toScrollRow);
				}
				setScrollTop(getRowScrollTop(toScrollRow));
			}
		}
	}
	
	/**
	 * Row counterpart of scrollRightPage: one page down, aligned to a row, with a one-row minimum
	 * step and the last page as the limit.
	 */
	private void scrollDownPage() {
		if (canScrollDown()) {
			Rectangle scrollArea = getScrollArea();
			int topMostRow = getTopMostRow(scrollTop);
			int toScrollTop = scrollTop + scrollArea.height;

			int lastScrollRow = scrollArea.y + scrollArea.height;
			int maxScrollTop = getTableHeight() - lastScrollRow;
			if (toScrollTop > maxScrollTop) {
				toScrollTop = getRowScrollTop(getDownRow(getTopNextRow(maxScrollTop)));
			} else {
				int toScrollRow =  getTopMostRow(toScrollTop);
				if (toScrollRow == topMostRow) {
					toScrollRow = getDownRow(toScrollRow);
				}
				toScrollTop = getRowScrollTop(toScrollRow);
			}
			setScrollTop(toScrollTop);
		}
	}
	
	

	
	/**
	 * Fixed columns are always visible. A column cut on the left is aligned directly. A column cut
	 * on the right is approached one column at a time, and the loop stops once the first column
	 * past the right edge lies beyond the target.
	 */
	private void scrollColToVisible(int col) {
		checkCol(col);

		if (col >= getTableFixedColCount()) {
			Rectangle scrollArea = getScrollArea();
			int colBegin = getColBegin(col);
			int colEnd = getColEnd(col);
			int oldScrollLeft = scrollLeft;
			if (colBegin < scrollArea.x) {
				setScrollLeft(getColScrollLeft(col));
			} else if (colEnd > scrollArea.x + scrollArea.width) {
				while (canScrollRight()) {
					int rightNextCol = getRightNextCol(scrollLeft);
					if (rightNextCol <= col) {
						scrollRightCol();
					} else {
						break;
					}
				}
			}
		}
	}

	
	/**
	 * Row counterpart of scrollColToVisible, with the same approach one row at a time when the row
	 * is cut at the bottom.
	 */
	private void scrollRowToVisible(int row) {
		checkRow(row);

		if (row >= getTableFixedRowCount()) {
			Rectangle scrollArea = getScrollArea();
			int rowBegin = getRowBegin(row);
			int rowEnd = getRowEnd(row);
			int oldScrollTop = scrollTop;
			if (rowBegin < scrollArea.y) {
				setScrollTop(getRowScrollTop(row));
			} else if (rowEnd > scrollArea.y + scrollArea.height) {
				while (canScrollDown()) {
					int bottomNextRow = getBottomNextRow(scrollTop);
					if (bottomNextRow <= row) {
						scrollDownRow();
					} else {
						break;
					}
				}
			}
		}
	}

	
	/**
	 * Scrolls the column first and the row second; each axis is only adjusted when its part of the
	 * cell is cut off.
	 */
	public void scrollCellToVisible(int col, int row) {
		checkCell(col, row);
		scrollColToVisible(col);
		scrollRowToVisible(row);
	}

	/**
	 * Index 0 is a table column but not a data column. Fixed header columns beyond 0 are counted
	 * as data columns.
	 */
	private boolean isTableCol(int col) {
		return col >= 0 && col < getTableColCount();
	}

	private boolean isDataCol(int col) {
		return col > 0 && col < getTableColCount();
	}

	private boolean isTableRow(int row) {
		return row >= 0 && row < getTableRowCount();
	}

	private boolean isDataRow(int row) {
		return row > 0 && row < getTableRowCount();
	}

	private boolean isTableCell(int col, int row) {
		return isTableCol(col) && isTableRow(row);
	}

	private boolean isDataCell(int col, int row) {
		return isDataCol(col) && isDataRow(row);
	}

	/**
	 * SWT.error with ERROR_NULL_ARGUMENT throws IllegalArgumentException, so each accessor stops
	 * there while no model is set.
	 */
	private void checkModel() {
		if (gridModel == null) {
			SWT.error(SWT.ERROR_NULL_ARGUMENT, null, " 表格模型为null！");
		}
	}

	/**
	 * SWT.error with ERROR_INVALID_ARGUMENT throws IllegalArgumentException, whose message gives
	 * the valid index range.
	 */
	private void checkCol(int col) {
		if (!isTableCol(col)) {
			SWT.error(SWT.ERROR_INVALID_ARGUMENT, null,
					" 不存在序号为" + col + "的列，列序号应该在0到" + (getTableColCount() - 1) + "之间");
		}
	}

	private void checkRow(int row) {
		if (!isTableRow(row)) {
			SWT.error(SWT.ERROR_INVALID_ARGUMENT, null,
					" 不存在序号为" + row + "的行，行序号应该在0到" + (getTableRowCount() - 1) + "之间");
		}
	}

	/**
	 * Catches the column or row error and raises it again with the pair of cell indices in the
	 * message.
	 */
	private void checkCell(int col, int row) {
		try {
			checkCol(col);
			checkRow(row);
		} catch (IllegalArgumentException e) {
			SWT.error(SWT.ERROR_INVALID_ARGUMENT, null, " 表格中不存在指定单元格(" + col + "," + row + ")！");
		}
	}

	/**
	 * Checks the same bounds as checkCellRect but returns false instead of throwing. The private
	 * selection methods use it to ignore invalid rectangles silently.
	 */
	private boolean isCellRectValid(Rectangle cellRect) {
		if (cellRect == null || cellRect.isEmpty()) {
			return false;
		}

		return isTableCol(cellRect.x) && isTableCol(cellRect.x + cellRect.width - 1) && isTableRow(cellRect.y)
				&& isTableRow(cellRect.y + cellRect.height - 1);
	}

	/**
	 * Checks both corner cells, so any rectangle that passes lies completely inside the table.
	 */
	private void checkCellRect(Rectangle cellRect) {
		if (cellRect == null) {
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		} else if (cellRect.isEmpty()) {
			SWT.error(SWT.ERROR_INVALID_ARGUMENT, null, " 单元格矩形为空");
		} else {
			try {
				checkCol(cellRect.x);
				checkCol(cellRect.x + cellRect.width - 1);
				checkRow(cellRect.y);
				checkRow(cellRect.y + cellRect.height - 1);
			} catch (IllegalArgumentException e) {
				SWT.error(SWT.ERROR_INVALID_ARGUMENT, null,
						" 单元格矩形(" + cellRect.x + "," + cellRect.y + "," + cellRect.width + "," + cellRect.height + ")越界！");
			}
		}
	}

	
	/**
	 * Redraws the whole region a cell belongs to. It does nothing for indices outside the table or
	 * for a region scrolled completely under the headers.
	 */
	private void redrawCell(int col, int row) {
		if (isTableCell(col, row)) {
			Rectangle cellSpanRect = getCellSpanRect(col, row);
			Rectangle cellArea = getCellArea(cellSpanRect.x, cellSpanRect.y);
			if (!cellArea.isEmpty()) {
				this.redraw(cellArea.x, cellArea.y, cellArea.width, cellArea.height, false);
			}
		}
	}

	/**
	 * The flag chooses the padding: selection-border padding for areas with an outer border, and
	 * the fixed 2-3 px cell-border padding for all others.
	 */
	private void redrawArea(Rectangle areaRect, boolean isMergeCellRect) {
		if (areaRect != null) {
			Rectangle redrawArea;
			if (isMergeCellRect) {
				redrawArea = getExpandAreaWithSelectionBorder(areaRect);
			} else {
				redrawArea = getExpandAreaWithCellBorder(areaRect);
			}
			this.redraw(redrawArea.x, redrawArea.y, redrawArea.width, redrawArea.height, false);
		}
	}

	
	/**
	 * Takes a rectangle in cell indices and pads it by the cell-border margin before redrawing.
	 */
	private void redrawCellRect(Rectangle cellRect) {
		Rectangle cellRectArea = getCellRectArea(cellRect);
		Rectangle redrawArea = getExpandAreaWithCellBorder(cellRectArea);
		this.redraw(redrawArea.x, redrawArea.y, redrawArea.width, redrawArea.height, false);
	}

	
	/**
	 * Returns 1 for odd border widths and 0 for even ones. The painters subtract it from x and y
	 * when they draw a border.
	 */
	private int getBackValue() {
		return currentBorderWidth % 2;
	}

	
	/**
	 * Pads an area by the selection border width. Example: width 3 moves x and y back by (3+1)/2 =
	 * 2 and grows the width and height by 3, and width 4 moves back 2 and grows by 4.
	 */
	private void expandAreaWithSelectionBorder(Rectangle selectionRect) {
		selectionRect.x -= ((currentBorderWidth + 1) / 2);
		selectionRect.y -= ((currentBorderWidth + 1) / 2);
		selectionRect.width += currentBorderWidth;
		selectionRect.height += currentBorderWidth;
	}

	
	private Rectangle getExpandAreaWithSelectionBorder(Rectangle areaRect) {
		Rectangle expandAreaRect = new Rectangle(areaRect.x, areaRect.y, areaRect.width, areaRect.height);
		expandAreaWithSelectionBorder(expandAreaRect);
		return expandAreaRect;
	}

	/**
	 * Fixed padding of 2 px on the left and top and a total growth of 3 px, so the cell border
	 * lines on both sides are included in the redraw.
	 */
	private void expandAreaWithCellBorder(Rectangle cellRect) {
		cellRect.x -= 2;
		cellRect.y -= 2;
		cellRect.width += 3;
		cellRect.height += 3;
	}

	
	private Rectangle getExpandAreaWithCellBorder(Rectangle areaRect) {
		Rectangle expandAreaRect = new Rectangle(areaRect.x, areaRect.y, areaRect.width, areaRect.height);
		expandAreaWithCellBorder(expandAreaRect);
		return expandAreaRect;
	}

	/**
	 * Grows the given cell rect in place until no spanned cell crosses its border.
	 */
	private void expandCellRect(Rectangle rect) {
		Rectangle r = null;
		// Grows the rectangle until no merged region crosses its edge. Each side looks at its
		// boundary column or row only, and after any growth the method recurses so that all four
		// sides are checked again. The recursion ends because the rectangle only grows and is
		// limited by the table. Example: (3,2,1,1) with region (2,2,2,2) grows left to (2,2,2,1)
		// and then down to (2,2,2,2).
		int x = rect.x;
		for (int j = rect.y; j < rect.y + rect.height; j++) {
			r = getCellSpanRect(rect.x, j);
			if (r.x < x)
				x = r.x;
		}
		if (x < rect.x) {
			rect.width += rect.x - x;
			rect.x = x;
			expandCellRect(rect);
		}

		// Top edge: looks along the first row for any region starting higher.
		int y = rect.y;
		for (int i = rect.x; i < rect.x + rect.width; i++) {
			r = getCellSpanRect(i, rect.y);
			if (r.y < y)
				y = r.y;
		}
		if (y < rect.y) {
			rect.height += rect.y - y;
			rect.y = y;
			expandCellRect(rect);
		}

		// Right edge: looks down the last column for any region ending further right.
		int w = rect.x + rect.width;
		for (int j = rect.y; j < rect.y + rect.height; j++) {
			r = getCellSpanRect(rect.x + rect.width - 1, j);
			if (r.x + r.width > w)
				w = r.x + r.width;
		}
		if (w > rect.x + rect.width) {
			rect.width += w - (rect.x + rect.width);
			expandCellRect(rect);
		}

		// Bottom edge: looks along the last row for any region ending lower.
		int h = rect.y + rect.height;
		for (int i = rect.x; i < rect.x + rect.width; i++) {
			r = getCellSpanRect(i, rect.y + rect.height - 1);
			if (r.y + r.height > h)
				h = r.y + r.height;
		}
		if (h > rect.y + rect.height) {
			rect.height += h - (rect.y + rect.height);
			expandCellRect(rect);
		}
	}

	/**
	 * Shrinks a copy of the cell rect from the given side for as long as it still expands back to the original.
	 * 
	 * @param result
	 * @param direction
	 *            SWT.LEFT, SWT.RIGHT, SWT.UP or SWT.DOWN
	 * @return
	 */
	private Rectangle shrinkCellRect(final Rectangle result, int direction) {
		// LEFT drops columns from the right edge, RIGHT drops them from the left, UP drops rows
		// from the bottom and DOWN drops them from the top. Shrinking continues while the smaller
		// rectangle still expands back to the original, so the result is the first real reduction.
		// Example: (2,2,3,1) with columns 3-4 merged, shrunk LEFT, gives (2,2,1,1). The result can
		// reach width or height 0, and callers check for that.
		Rectangle tmp = null;
		Rectangle rect = cloneRect(result);
		switch (direction) {
			case SWT.LEFT:
				rect.width--;
				while (rect.width > 0) {
					tmp = cloneRect(rect);
					expandCellRect(tmp);
					if (tmp.equals(result))
						rect.width--;
					else
						break;
				}
				break;
			case SWT.RIGHT:
				rect.x++;
				rect.width--;
				while (rect.width > 0) {
					tmp = cloneRect(rect);
					expandCellRect(tmp);
					if (tmp.equals(result)) {
						rect.x++;
						rect.width--;
					} else
						break;
				}
				break;
			case SWT.UP:
				rect.height--;
				while (rect.height > 0) {
					tmp = cloneRect(rect);
					expandCellRect(tmp);
					if (tmp.equals(result))
						rect.height--;
					else
						break;
				}
				break;
			case SWT.DOWN:
				rect.y++;
				rect.height--;
				while (rect.height > 0) {
					tmp = cloneRect(rect);
					expandCellRect(tmp);
					if (tmp.equals(result)) {
						rect.y++;
						rect.height--;
					} else
						break;
				}
				break;
		}
		return rect;
	}

	/**
	 * Returns a new Rectangle, so growing or shrinking the copy never changes the caller's
	 * rectangle; null stays null.
	 */
	private Rectangle cloneRect(Rectangle rect) {
		if (rect != null)
			return new Rectangle(rect.x, rect.y, rect.width, rect.height);
		return null;
	}

	/**
	 * Whether the cell can be selected.
	 * 
	 * @param col
	 * @param row
	 * @return
	 */
	private boolean isCellSelectable(int col, int row) {
		// Title cells are never selectable. Edit mode 0 (design) allows every data cell, and any
		// other mode asks the cell model.
		if (isDataCell(col, row)) {
			switch (getEditMode()) {
				case 0:
					return true;
				default:
					return gridModel.getCellModel(col, row).isSelectable();
			}
		}
		return false;
	}

	/**
	 * Whether the cell can be edited.
	 * 
	 * @param col
	 * @param row
	 * @return
	 */
	private boolean isCellEditable(int col, int row) {
		// Edit mode 0 (design) makes every data cell editable, mode 4 (input) asks the cell model,
		// and read-only mode refuses all cells.
		if (isDataCell(col, row)) {
			switch (getEditMode()) {
				case 0:
					return true;
				case 4:
					return gridModel.getCellModel(col, row).isEditable();
				default:
					return false;
			}
		}
		return false;
	}

	/**
	 * Cell rect spanning the two given cells.
	 * 
	 * @param col1
	 * @param row1
	 * @param col2
	 * @param row2
	 * @return
	 */
	private Rectangle getCellRectBetweenTowCell(int col1, int row1, int col2, int row2) {
		// Example: cells (5,2) and (3,4) give the rectangle (3,2,3,3).
		int x = Math.min(col1, col2);
		int y = Math.min(row1, row2);
		int w = Math.abs(col1 - col2) + 1;
		int h = Math.abs(row1 - row2) + 1;
		return new Rectangle(x, y, w, h);
	}

	/**
	 * Whether cellRect lies within a single (possibly spanned) cell.
	 * 
	 * @param cellRect
	 * @return
	 */
	public boolean isCellRectSingle(Rectangle cellRect) {
		// True when the rectangle lies completely inside the merged region of its top-left cell. A
		// 1x1 rectangle is therefore always single, and so is a rectangle exactly equal to one
		// region.
		checkWidget();
		checkCellRect(cellRect);
		final Rectangle spanRect = getCellSpanRect(cellRect.x, cellRect.y);
		return spanRect.intersection(cellRect).equals(cellRect);
	}

	/**
	 * Both calls do nothing when the model has no operation manager, so edits still happen but
	 * cannot be undone.
	 */
	private void beginOperation() {
		if (operationMgr != null)
			operationMgr.beginOperation();
	}

	private void endOperation(String label) {
		if (operationMgr != null)
			operationMgr.endOperation(label);
	}

	/**
	 * Sets the grid state and notifies the listeners when it changes.
	 * 
	 * @param state
	 */
	private void setGridState(int state) {
		// Listeners are told only about real changes, so repeated calls with the same state send
		// nothing.
		if (gridState != state) {
			gridState = state;
			notifyGridStateChangeListener();
		}
	}

	/**
	 * First visible col.
	 * 
	 * @param containFixed
	 * @return
	 */
	public int getFirstCol(boolean containFixed) {
		// With containFixed true the search starts after the fixed header columns, otherwise at
		// column 1. If no column is visible it returns the column count, which callers test with
		// isDataCol.
		checkWidget();
		int col = containFixed ? getTableFixedColCount() : 1;
		while (isDataCol(col)) {
			if (gridModel.isColVisible(col))
				break;
			col++;
		}
		return col;
	}

	/**
	 * Last visible col.
	 * 
	 * @return
	 */
	public int getLastCol() {
		// Searches from the last column towards the left and returns 0 when no data column is
		// visible.
		checkWidget();
		int col = getTableColCount() - 1;
		while (isDataCol(col)) {
			if (gridModel.isColVisible(col))
				break;
			col--;
		}
		return col;
	}

	/**
	 * First visible row.
	 * 
	 * @param containFixed
	 * @return
	 */
	public int getFirstRow(boolean containFixed) {
		// Row version of getFirstCol. containFixed true starts below the fixed header rows, and
		// the row count is returned when no row is visible.
		checkWidget();
		int row = containFixed ? getTableFixedRowCount() : 1;
		while (isDataRow(row)) {
			if (gridModel.isRowVisible(row))
				break;
			row++;
		}
		return row;
	}

	/**
	 * Last visible row.
	 * 
	 * @return
	 */
	public int getLastRow() {
		// Returns 0 when no data row is visible.
		checkWidget();
		int row = getTableRowCount() - 1;
		while (isDataRow(row)) {
			if (gridModel.isRowVisible(row))
				break;
			row--;
		}
		return row;
	}

	/**
	 * Nearest visible col to the left of col.
	 * 
	 * @param col
	 * @return
	 */
	public int getLeftCol(int col) {
		// Moves left past hidden columns. It returns a value below 1 when none is left, and
		// callers test that with isDataCol.
		checkWidget();
		int result = col - 1;
		while (isDataCol(result)) {
			if (gridModel.isColVisible(result))
				return result;
			result--;
		}
		return result;
	}

	/**
	 * Nearest visible col to the right of col.
	 * 
	 * @param col
	 * @return
	 */
	public int getRightCol(int col) {
		// Moves right past hidden columns. It returns the column count when none is left.
		checkWidget();
		int result = col + 1;
		while (isDataCol(result)) {
			if (gridModel.isColVisible(result))
				return result;
			result++;
		}
		return result;
	}

	/**
	 * Nearest visible row above row.
	 * 
	 * @param row
	 * @return
	 */
	public int getUpRow(int row) {
		// Moves up past hidden rows and returns 0 or less when none is left.
		checkWidget();
		int result = row - 1;
		while (isDataRow(result)) {
			if (gridModel.isRowVisible(result))
				return result;
			result--;
		}
		return result;
	}

	/**
	 * Nearest visible row below row.
	 * 
	 * @param row
	 * @return
	 */
	public int getDownRow(int row) {
		// Moves down past hidden rows and returns the row count when none is left.
		checkWidget();
		int result = row + 1;
		while (isDataRow(result)) {
			if (gridModel.isRowVisible(result))
				return result;
			result++;
		}
		return result;
	}

	/**
	 * First selectable cell inside cellRect.
	 * 
	 * @param cellRect
	 * @param containFixed
	 */
	private Point getFirstCell(Rectangle cellRect, boolean containFixed) {
		// Scans rows from top to bottom and columns from left to right, jumping past each merged
		// region. It returns the anchor of the first selectable region with a nonzero pixel size,
		// so hidden rows and columns are skipped, and null when the rectangle has none. A null
		// rectangle means the whole data area.
		if (cellRect == null)
			cellRect = this.getTableDataCellRect();

		// getRightCol(x-1) is the first visible column at or after x; the same pattern applies to
		// rows.
		int col = this.getRightCol(cellRect.x - 1);
		int row = this.getDownRow(cellRect.y - 1);
		if (containFixed) {
			col = Math.max(col, this.getFirstCol(true));
			row = Math.max(row, this.getFirstRow(true));
		}
		Point result = new Point(col, row);
		while (result.y < cellRect.y + cellRect.height) {
			while (result.x < cellRect.x + cellRect.width) {
				Rectangle cr = this.getCellSpanRect(result.x, result.y);

				if (this.isCellSelectable(cr.x, cr.y)) {
					if (!this.getTableCellRectArea(cr).isEmpty()) {
						result.x = cr.x;
						result.y = cr.y;
						return result;
					}
				}
				result.x = this.getRightCol(cr.x + cr.width - 1);
			}

			// Every row starts again at the first visible column of the rectangle.
			result.x = col;
			result.y = this.getDownRow(result.y);
		}
		return null;
	}

	/**
	 * Last selectable cell inside cellRect.
	 * 
	 * @param cellRect
	 * @return
	 */
	private Point getLastCell(Rectangle cellRect) {
		// Mirror of getFirstCell: it scans from the bottom-right corner upwards and to the left
		// and returns the anchor of the last selectable region, or null when there is none.
		if (cellRect == null)
			cellRect = getTableDataCellRect();
		// getLeftCol(x+width) is the last visible column at or before the rectangle's right edge.
		int col = getLeftCol(cellRect.x + cellRect.width);
		int row = getUpRow(cellRect.y + cellRect.height);
		Point result = new Point(col, row);
		while (result.y >= cellRect.y) {
			while (result.x >= cellRect.x) {
				Rectangle cr = this.getCellSpanRect(result.x, result.y);
				if (this.isCellSelectable(result.x, result.y)) {
					if (!this.getTableCellRectArea(cr).isEmpty()) {
						result.x = cr.x;
						result.y = cr.y;
						return result;
					}
				}
				result.x = this.getLeftCol(cr.x);
			}

			result.x = col;
			result.y = this.getUpRow(result.y);
		}
		return null;
	}

	/**
	 * First selectable cell of the row.
	 * 
	 * @param row
	 * @param containFixed
	 */
	private Point getHomeCell(int row, boolean containFixed) {
		// Scans the row from its first visible column to the right and returns the first
		// selectable position with a nonzero size, or null when there is none. containFixed works
		// as in getFirstCol.
		Point result = new Point(this.getFirstCol(containFixed), row);
		while (result.x < this.getTableColCount()) {
			Rectangle cr = this.getCellSpanRect(result.x, result.y);
			if (this.isCellSelectable(cr.x, cr.y)) {
				if (!this.getTableCellRectArea(cr).isEmpty()) {
					return result;
				}
			}
			result.x = this.getRightCol(cr.x + cr.width - 1);
		}
		return null;
	}

	/**
	 * Last selectable cell of the row.
	 * 
	 * @param row
	 * @return
	 */
	private Point getEndCell(int row) {

		// Scans the row leftwards from the last column and stops before column 0.
		Point result = new Point(this.getTableColCount() - 1, row);
		while (result.x > 0) {
			Rectangle cr = this.getCellSpanRect(result.x, result.y);
			if (this.isCellSelectable(cr.x, cr.y)) {
				if (!this.getTableCellRectArea(cr).isEmpty()) {
					return result;
				}
			}
			result.x = this.getLeftCol(cr.x);
		}
		return null;
	}

	/**
	 * First selectable cell of the col.
	 * 
	 * @param col
	 * @param containFixed
	 */
	private Point getTopCell(int col, boolean containFixed) {
		// Column version of getHomeCell: scans down from the first visible row.
		Point result = new Point(col, this.getFirstRow(containFixed));
		while (result.y < this.getTableRowCount()) {
			Rectangle cr = this.getCellSpanRect(result.x, result.y);
			if (this.isCellSelectable(cr.x, cr.y)) {
				if (!this.getTableCellRectArea(cr).isEmpty()) {
					return result;
				}
			}
			result.y = this.getDownRow(cr.y + cr.height - 1);
		}
		return null;
	}

	/**
	 * Last selectable cell of the col.
	 * 
	 * @param col
	 * @return
	 */
	private Point getBottomCell(int col) {
		// Scans the column upwards from the last row and stops before row 0.
		Point result = new Point(col, this.getTableRowCount() - 1);
		while (result.y > 0) {
			Rectangle cr = this.getCellSpanRect(result.x, result.y);
			if (this.isCellSelectable(cr.x, cr.y)) {
				if (!this.getTableCellRectArea(cr).isEmpty()) {
					return result;
				}
			}
			result.y = this.getUpRow(cr.y);
		}
		return null;
	}

	/**
	 * Next cell to the left inside cellRect; with circle it wraps to the end of the row above.
	 * @param col
	 * @param row
	 * @param cellRect
	 * @param circle
	 * @param editableOnly
	 * @return
	 */
	private Point getLeftCell(int col, int row, Rectangle cellRect, boolean circle, boolean editableOnly) {
		// Moves left from the cell and skips all cells of the cell's own merged region, then
		// returns the first position that is selectable, or editable when editableOnly is set.
		// Without circle it returns null at the left edge of the rectangle. With circle it
		// continues at the right edge of the row above and returns null only when the rows run
		// out.
		Rectangle curCellSpanRect = this.getCellSpanRect(col, row);
		if (cellRect == null)
			cellRect = this.getTableDataCellRect();

		Point result = new Point(col - 1, row);
		while (result.y >= cellRect.y) {
			while (result.x >= cellRect.x) {
				Rectangle cr = this.getCellSpanRect(result.x, result.y);
				if (!cr.equals(curCellSpanRect)) {
					if (!this.getTableCellRectArea(cr).isEmpty()) {
						if (!editableOnly) {
							if (this.isCellSelectable(cr.x, cr.y))
								return result;
						} else {
							if (this.isCellEditable(cr.x, cr.y))
								return result;
						}
					}
				}
				result.x = this.getLeftCol(cr.x);
			}

			// The wrap goes to the last column of the rectangle, even if that column is hidden.
			// The inner scan then steps over hidden columns with getLeftCol.
			if (circle) {
				result.x = cellRect.x + cellRect.width - 1;
				result.y = this.getUpRow(result.y);
			} else
				return null;
		}
		return null;
	}

	/**
	 * Next cell to the right inside cellRect; with circle it wraps to the start of the row below.
	 * 
	 * @param col
	 * @param row
	 * @param cellRect
	 * @param circle
	 * @param editableOnly
	 * @return
	 */
	private Point getRightCell(int col, int row, Rectangle cellRect, boolean circle, boolean editableOnly) {
		// Mirror of getLeftCell moving right; with circle it continues at the left edge of the row
		// below.
		final Rectangle curCellSpanRect = this.getCellSpanRect(col, row);

		if (cellRect == null)
			cellRect = this.getTableDataCellRect();
		Point result = new Point(col + 1, row);
		while (result.y < cellRect.y + cellRect.height) {
			while (result.x < cellRect.x + cellRect.width) {
				Rectangle cr = this.getCellSpanRect(result.x, result.y);
				if (!cr.equals(curCellSpanRect)) {
					if (!this.getTableCellRectArea(cr).isEmpty())
					{
						if (!editableOnly) {
							if (this.isCellSelectable(cr.x, cr.y))
								return result;
						} else {
							if (this.isCellEditable(cr.x, cr.y))
								return result;
						}
					}
				}
				result.x = this.getRightCol(cr.x + cr.width - 1);
			}

			if (circle) {
				result.x = cellRect.x;
				result.y = this.getDownRow(result.y);
			} else
				return null;
		}
		return null;
	}

	/**
	 * Next cell above inside cellRect; with circle it wraps to the bottom of the col to the left.
	 * 
	 * @param col
	 * @param row
	 * @param cellRect
	 * @param circle
	 * @param editableOnly
	 * @return
	 */
	private Point getUpCell(int col, int row, Rectangle cellRect, boolean circle, boolean editableOnly) {
		// Moves up the column. With circle it continues at the bottom of the rectangle in the
		// visible column to the left, so the column order is reversed.
		Rectangle curCellSpanRect = this.getCellSpanRect(col, row);

		if (cellRect == null)
			cellRect = this.getTableDataCellRect();
		Point result = new Point(col, row - 1);
		while (result.x >= cellRect.x) {
			while (result.y >= cellRect.y) {
				Rectangle cr = this.getCellSpanRect(result.x, result.y);
				if (!cr.equals(curCellSpanRect)) {
					if (!this.getTableCellRectArea(cr).isEmpty())
					{
						if (!editableOnly) {
							if (this.isCellSelectable(cr.x, cr.y))
								return result;
						} else {
							if (this.isCellEditable(cr.x, cr.y))
								return result;
						}
					}
				}
				result.y = this.getUpRow(cr.y);
			}

			if (circle) {
				result.x = this.getLeftCol(result.x);
				result.y = cellRect.y + cellRect.height - 1;
			} else
				return null;
		}
		return null;
	}

	/**
	 * Next cell below inside cellRect; with circle it wraps to the top of the col to the right.
	 * 
	 * @param col
	 * @param row
	 * @param cellRect
	 * @param circle
	 * @param editableOnly
	 * @return
	 */
	private Point getDownCell(int col, int row, Rectangle cellRect, boolean circle, boolean editableOnly) {
		// Moves down the column. With circle it continues at the top of the rectangle in the
		// visible column to the right; keyReturnDown uses this for Enter inside a selection.
		Rectangle curCellSpanRect = this.getCellSpanRect(col, row);

		if (cellRect == null)
			cellRect = this.getTableDataCellRect();
		Point result = new Point(col, row + 1);
		while (result.x < cellRect.x + cellRect.width) {
			while (result.y < cellRect.y + cellRect.height) {
				Rectangle cr = this.getCellSpanRect(result.x, result.y);
				if (!cr.equals(curCellSpanRect)) {
					if (!this.getTableCellRectArea(cr).isEmpty())
					{
						if (!editableOnly) {
							if (this.isCellSelectable(cr.x, cr.y))
								return result;
						} else {
							if (this.isCellEditable(cr.x, cr.y))
								return result;
						}
					}
				}
				result.y = this.getDownRow(cr.y + cr.height - 1);
			}

			if (circle) {
				result.x = this.getRightCol(result.x);
				result.y = cellRect.y;
			} else
				return null;
		}
		return null;
	}

	/**
	 * Opens a modal box on the grid's shell and blocks until the user closes it.
	 */
	private void showMessageBox(int style, String title, String message) {
		MessageBox box = new MessageBox(this.getShell(), style);
		box.setText(title);
		box.setMessage(message);
		box.open();
	}

	/**
	 * Preferred width of the col, measured over cells that do not span several cols.
	 * 
	 * @param col
	 * @return
	 */
	private int getColPreferredWidth(int col) {
		// The widest preferred width any renderer reports for this column. A cell in a merged
		// region counts only when its region is one column wide, and the loop then jumps past the
		// rows that region covers. It returns -1 when no renderer gives a size, and the GC is
		// created and disposed within the call.
		int result = -1;
		
		GC gc = new GC(this);
		for (int i = 1; i < this.getTableRowCount(); i++) {
			Rectangle cr = this.spanRectList.getSpanRect(col, i);
			if (cr == null) {
				ICellModel cm = this.gridModel.getCellModel(col, i);
				ICellRenderer cd = this.getCellRenderer(col, i, cm);
				if (cd != null) {
					Point pt = cd.getCellPreferredSize(gc, cm, col, i, this.gridModel.getColWidth(col),
							this.gridModel.getRowHeight(i));
					if (pt != null && pt.x > result) 
						result = pt.x;
				}
			} else {
				if(cr.width == 1)
				{
					ICellModel cm = this.gridModel.getCellModel(cr.x, cr.y);
					ICellRenderer cd = this.getCellRenderer(cr.x, cr.y, cm);
					if (cd != null) {
						Point pt = cd.getCellPreferredSize(gc, cm, cr.x, cr.y, 
							this.gridModel.getColWidth(cr.x),this.gridModel.getRowHeight(cr.y));
						if (pt != null && pt.x > result) 
							result = pt.x;
					}
					// Together with the loop's i++, this lands on the first row below the region,
					// so a tall region is measured only once.
					i= i + cr.height - 1;
				}
			}
		}
		gc.dispose();
		return result;
	}

	/**
	 * Preferred height of the row, measured over cells that do not span several rows.
	 * 
	 * @param row
	 * @return
	 */
	private int getRowPreferredHeight(int row) {
		// Row version of getColPreferredWidth: the tallest preferred height, where a merged cell
		// counts only when its region is one row high.
		int result = -1;
		
		GC gc = new GC(this);
		for (int i = 1; i < this.getTableColCount(); i++) {
			Rectangle cr = this.spanRectList.getSpanRect(i, row);
			if (cr == null) {
				ICellModel cm = this.gridModel.getCellModel(i, row);
				ICellRenderer cd = this.getCellRenderer(i, row, cm);
				if (cd != null) {
					Point pt = cd.getCellPreferredSize(gc, cm, i, row, this.gridModel.getColWidth(i),
							this.gridModel.getRowHeight(row));
					if (pt != null && pt.y > result) 
						result = pt.y;
				}
			} else {
				if(cr.height == 1)
				{
					ICellModel cm = this.gridModel.getCellModel(cr.x, cr.y);
					ICellRenderer cd = this.getCellRenderer(cr.x, cr.y, cm);
					if (cd != null) {
						Point pt = cd.getCellPreferredSize(gc, cm, cr.x, cr.y, 
							this.gridModel.getColWidth(cr.x),this.gridModel.getRowHeight(cr.y));
						if (pt != null && pt.y > result) 
							result = pt.y;
					}
					i= i + cr.width - 1;
				}
			}
		}
		gc.dispose();
		return result;
	}

	/**
	 * Paints background, cells, drag tracker and selections, then lets the formula support listeners paint
	 * until one of them clears event.doit.
	 */
	protected void onPaint(Event event) {
		// The damaged area in client pixels. Each painter below intersects its own work with it.
		Rectangle clipTabCellRect = new Rectangle(event.x, event.y, event.width, event.height);
		this.drawGridBackground(event.gc, clipTabCellRect);
		this.drawGridCells(event.gc, clipTabCellRect);
		// State 10 is GS_CELL_DRAGING, so the dashed drag tracker is painted only while a
		// selection is being dragged by its handle.
		if (this.getGridState() == 10)
			this.drawDragTracker(event.gc, clipTabCellRect);
		// With HIDE_SELECTION and no focus the selection is not painted. onFocusIn and onFocusOut
		// repaint it when focus changes.
		if (!this.isHideSelection() || this.isFocused())
			this.drawSelections(event.gc, clipTabCellRect);
		// The formula support listeners paint last, over the grid. The first one that clears doit
		// stops the rest.
		for (int i = 0; i < this.formulaSupportListenerList.size(); i++) {
			IFormulaSupportListener listener = (IFormulaSupportListener) this.formulaSupportListenerList.get(i);
			listener.onPaint(event);
			if (!event.doit)
				break;
		}
	}

	/**
	 * Type 0 paints a solid colour. Type 1 paints a gradient from mainColor to secondaryColor
	 * whose layout depends on colorGradientType. Type 2 paints an image that is tiled (0),
	 * stretched (1) or centred (2). Missing data falls back to a solid colour, and unknown values
	 * fall back to the list background colour. The GC colours are restored at the end.
	 */
	private void drawGridBackground(GC gc, Rectangle clipArea) {
		Color foreBackup = gc.getForeground();
		Color backBackup = gc.getBackground();

		if (gridModel != null) {
			GridBackground background = gridModel.getGridBackground();
			if (background != null) {
				Image tmpImage = null;
				Color mainColor = null;
				if (background.mainColor == null) {
					mainColor = colorMgr.getSystemColor(SWT.COLOR_LIST_BACKGROUND);
				} else {
					mainColor = colorMgr.getColor(background.mainColor);
				}
				// Gradients and images cover the whole client area, not only the clip rectangle,
				// and the GC clipping limits what is actually drawn.
				switch (background.type) {
				case 0:
					drawSolidBackground(gc, clipArea, mainColor);
					break;
				case 1:
					if (background.secondaryColor == null) {
						drawSolidBackground(gc, clipArea, mainColor);
					} else {
						Rectangle dataArea = getClientArea();//返回客户区域（不包括四周的边框）
						gc.setForeground(mainColor);
						gc.setBackground(colorMgr.getColor(background.secondaryColor));
						// fillGradientRectangle with true draws a vertical gradient. Cases 2 and 3
						// swap the colours for the second half, so the two halves mirror each
						// other.
						switch (background.colorGradientType) {
						case 0:
							gc.fillGradientRectangle(dataArea.x, dataArea.y, dataArea.width, dataArea.height, true);
							break;
						case 1:
							gc.fillGradientRectangle(dataArea.x, dataArea.y, dataArea.width, dataArea.height, false);
							break;
						case 2:
							gc.fillGradientRectangle(dataArea.x, dataArea.y, dataArea.width, dataArea.height/2, true);
							swapForeBackground(gc);
							gc.fillGradientRectangle(dataArea.x, dataArea.y+dataArea.height/2, dataArea.width, dataArea.height-dataArea.height/2, true);
							break;
						case 3:
							gc.fillGradientRectangle(dataArea.x, dataArea.y, dataArea.width/2, dataArea.height, false);
							swapForeBackground(gc);
							gc.fillGradientRectangle(dataArea.x+dataArea.width/2, dataArea.y, dataArea.width-dataArea.width/2, dataArea.height, false);
							break;
						default:
							drawDefaultBackground(gc, clipArea);
							break;
						}
					}
					break;
				case 2:
					if (background.imageData == null){
						drawSolidBackground(gc, clipArea, mainColor);
					} else {
						Rectangle dataArea = getClientArea();
						// The Image is built from the ImageData on every paint and disposed at the
						// end of this branch.
						tmpImage = new Image(display, background.imageData);
						Rectangle imageSize = tmpImage.getBounds();
						switch (background.imageFillType) {
						case 0:
							int offsetX = 0, offsetY = 0;
							for (offsetY = 0; offsetY < dataArea.height; offsetY += imageSize.height) {
								for (offsetX = 0; offsetX < dataArea.width; offsetX += imageSize.width) {
									gc.drawImage(tmpImage, offsetX, offsetY);
								}
							}
							break;
						case 1:
							gc.drawImage(tmpImage, 0, 0, imageSize.width, imageSize.height, 0, 0, dataArea.width, dataArea.height);
							break;
						case 2:
							// When the image is smaller than the client area, the solid colour is
							// painted first so the margins around the centred image are filled.
							if (dataArea.width > imageSize.width || dataArea.height > imageSize.height) {
								drawSolidBackground(gc, clipArea, mainColor);
							}
							gc.drawImage(tmpImage, (dataArea.width - imageSize.width)/2, (dataArea.height - imageSize.height)/2);
							break;
						default:
							drawDefaultBackground(gc, clipArea);
							break;
						}
						tmpImage.dispose();
					}
					break;
				default:
					drawDefaultBackground(gc, clipArea);
					break;
				}
			} else {
				drawDefaultBackground(gc, clipArea);
			}
		} else {
			drawDefaultBackground(gc, clipArea);
		}

		gc.setForeground(foreBackup);
		gc.setBackground(backBackup);
	}

	private void drawSolidBackground(GC gc, Rectangle clipArea, Color backColor) {
		gc.setBackground(backColor);
		gc.fillRectangle(clipArea);
	}

	private void drawDefaultBackground(GC gc, Rectangle clipArea) {
		drawSolidBackground(gc, clipArea, colorMgr.getSystemColor(SWT.COLOR_LIST_BACKGROUND));
	}

	private void swapForeBackground(GC gc) {
		Color tmp = gc.getBackground();
		gc.setBackground(gc.getForeground());
		gc.setForeground(tmp);
	}

	/**
	 * Returns false exactly when drawGridBackground paints something that depends on position: a
	 * gradient with a second colour and a known layout, or an image with a known fill type.
	 * setScrollLeft and setScrollTop copy pixels only when this is true.
	 */
	public boolean isGridBackgroundSolid() {
		boolean isSolid = true;
		if (gridModel != null) {
			GridBackground background = gridModel.getGridBackground();
			if (background != null){
				switch (background.type) {
				case 1:
					if (background.secondaryColor == null) {
						isSolid = true;
					} else if (background.colorGradientType == 1
							|| background.colorGradientType == 3
							|| background.colorGradientType == 0
							|| background.colorGradientType == 2) {
						isSolid = false;
					} else {
						isSolid = true;
					}
					break;
				case 2:
					if (background.imageData == null){
						isSolid = true;
					} else if (background.imageFillType == 2
							|| background.imageFillType == 1
							|| background.imageFillType == 0) {
						isSolid = false;
					} else {
						isSolid = true;
					}
					break;
				default:
					break;
				}
			}
		}
		return isSolid;
	}

	/**
	 * 画网格单元区域, 包含左上角,表标题,表字段,单元格
	 */
	private void drawGridCells(GC gc, Rectangle clipArea) {
		// Paints the four quadrants separately, each clipped to itself and to the current clip, so
		// scrolled cells never draw over the fixed headers. The original clip is restored after
		// each quadrant, and both regions are disposed.
		if (gridModel != null) {
			Region clip = new Region(display);
			gc.getClipping(clip);

			Region step = new Region(display);
			Rectangle note = getTopLeftArea();//获取左上角顶区域
			//修改裁剪区为左上顶区域, 画出左上角区域
			if (clipArea.intersects(note)) {
				note.intersect(clipArea);
				gc.getClipping(step);
				step.intersect(note);
				gc.setClipping(step);
				drawContinuousCells(gc, note);
				gc.setClipping(clip);
			}
			Rectangle titleArea = getTopArea();
			if (clipArea.intersects(titleArea)) {
				titleArea.intersect(clipArea);
				gc.getClipping(step);
				step.intersect(titleArea);
				gc.setClipping(step);
				drawContinuousCells(gc, titleArea);
				gc.setClipping(clip);
			}
			Rectangle headerArea = getLeftArea();
			if (clipArea.intersects(headerArea)) {
				headerArea.intersect(clipArea);
				gc.getClipping(step);
				step.intersect(headerArea);
				gc.setClipping(step);
				drawContinuousCells(gc, headerArea);
				gc.setClipping(clip);
			}
			Rectangle gridArea = getScrollArea();
			if (clipArea.intersects(gridArea)) {
				gridArea.intersect(clipArea);
				gc.getClipping(step);
				step.intersect(gridArea);
				gc.setClipping(step);
				drawContinuousCells(gc, gridArea);
				gc.setClipping(clip);
			}
			step.dispose();
			clip.dispose();
		}
	}
	/**
	 * 画区域内连续的单元格, 跨行的合并单元格只画一次
	 */
	private void drawContinuousCells(GC gc, Rectangle clipArea) {
		// Starts at the cell under the area's top-left corner, walks right in steps of region
		// width and down one row at a time. Multi-row regions are recorded in drawedList so they
		// are drawn only once, even though the walk meets them on several rows.
		Point logicLoc = getCellIgnoreSpan(clipArea.x, clipArea.y);// 区域的起始单元格
		if (!isTableCell(logicLoc.x, logicLoc.y)) {
			return;
		}

		int offsetX = 0, offsetY = 0;
		int col = logicLoc.x;
		int row = logicLoc.y;
		Region clip = new Region(display);
		gc.getClipping(clip);
		Region step = new Region(display);
		ArrayList drawedList = new ArrayList();

		while (offsetY < clipArea.height) {
			while (offsetX < clipArea.width) {
				Rectangle span = getCellSpanRect(col, row);//单元格中的跨行跨列的
				Rectangle cellArea = getCellAreaIgnoreHeader(span.x, span.y);
				Rectangle spanArea = getCellArea(span.x, span.y);
				// A region already drawn on an earlier row is skipped, but the walk still advances
				// past its right edge.
				if ((spanArea.isEmpty() || span.height != 1)//单元格的矩形区域有可能是空
					&& drawedList.contains(span)) {
					// The offset of the cell's right edge relative to the area. The row loop ends
					// once that offset reaches the area width.
					offsetX = cellArea.x + cellArea.width - clipArea.x;
					col = span.x + span.width;
					if (col >= getTableColCount() ) {
						break;
					}
					continue;
				}

				// The clip is narrowed to the visible part while the cell is drawn at its full,
				// unclipped position, so a partly scrolled cell keeps its true layout and only its
				// visible part appears.
				gc.getClipping(step);
				step.intersect(spanArea);
				gc.setClipping(step);

				drawCell(gc, cellArea, span.x, span.y);

				gc.setClipping(clip);

				// Single-row regions cannot come up again in a later row, so only taller regions
				// are recorded.
				if (span.height != 1) {
					drawedList.add(span);
				}

				offsetX = cellArea.x + cellArea.width - clipArea.x;

				col = span.x + span.width;
				if (col >= getTableColCount()) {
					break;
				}
			}
			offsetX = 0;
			// The next row starts at the bottom of the current row, even when the last cell drawn
			// was taller.
			offsetY = getRowEnd(row) - clipArea.y;// 基于clipArea给出新一行的起始点
			col = logicLoc.x;
			row++;
			if (row >= getTableRowCount()) {
				break;
			}
		}
		drawedList.clear();
		step.dispose();
		clip.dispose();
	}

	private void drawCell(GC gc, Rectangle cellArea, int col, int row) {
		ICellModel cellModel = getCellModel(col, row);// 获取指定列,行的单元格模型

		// A CellEvent listener can clear doit to stop the built-in drawing of this cell.
		Event cellEvent = notifyCellEventListener(CellEvent.DrawCell, gc, cellArea, col, row, cellModel);//通知指定单元格监听器
		if (cellEvent.doit) {//true的话进入
			// Column 0 and row 0 are drawn by the title renderer, and all other cells by the cell
			// renderer chosen for their content type.
			if (col == 0) {
				if (row == 0) {//0,0位置, 主表
					titleRenderer.drawTitleCell(gc, cellArea, cellModel, col, row, 0);//画左上角标题单元
				} else {
					// titleType 0 means no highlight. It is replaced by the SelectionList state
					// only when selections are shown, following the same rule as in onPaint.
					int titleType = 0;
					if (!isHideSelection() || isFocused()) {
						titleType = selectionList.getRowTitleState(row, getTableColCount());
					}
					titleRenderer.drawTitleCell(gc, cellArea, cellModel, col, row, titleType);//画行表头
				}
				// The left border of the first data cell in this row, found through its region
				// anchor, is also drawn on the title cell unless its style is 0 or 1.
				if (getLastCol() > 0) {
					ICellModel tmpModel = getCellModel(col+1, row);//获取单元格模型
					Rectangle span = getCellSpanRect(col+1, row);//获取单元格span, 含跨度矩形
					CellBorder cb = getCellModel(span.x, span.y).getLeftBorder();
					if (cb.style != 0 && cb.style != 1) {
						CellBorderRenderer.drawBorder(gc, cb, cellArea, 3, colorMgr);
					}
				}
			} else if (row == 0) {
				int titleType = 0;
				if (!isHideSelection() || isFocused()) {
					titleType = selectionList.getColTitleState(col, getTableRowCount());
				}
				titleRenderer.drawTitleCell(gc, cellArea, cellModel, col, row, titleType);
				if (getLastRow() > 0) {
					ICellModel tmpModel = getCellModel(col, row+1);
					Rectangle span = getCellSpanRect(col, row+1);
					CellBorder cb = getCellModel(span.x, span.y).getTopBorder();
					if (cb.style != 0 && cb.style != 1) {
						CellBorderRenderer.drawBorder(gc, cb, cellArea, 4, colorMgr);
					}
				}
			} else {
				ICellRenderer renderer = getCellRenderer(col, row, cellModel);//获取渲染工具
				renderer.drawCell(gc, cellArea, cellModel, col, row);//渲染
			}
		}
	}

	/**
	 * 获取指定单元格的渲染工具
	 */
	protected ICellRenderer getCellRenderer(int col, int row, ICellModel cellModel) {
		// Registered providers take priority, in order of registration. The content-type manager
		// answers only when all of them return null.
		ICellRendererProvider provider = null;
		//优先使用渲染提供器
		for (int i = 0; i < cellRendererProviderList.size(); i++) {
			provider = (ICellRendererProvider) cellRendererProviderList.get(i);
			ICellRenderer temp = provider.getCellRenderer(this, col, row);
			if (temp != null) {
				return temp;
			}
		}
		return rendererManager.getCellRenderer(cellModel.getContentType());
	}

	/**
	 * Draws nothing when the model is missing or nothing is selected; otherwise it draws the
	 * border first and then the cover.
	 */
	private void drawSelections(GC gc, Rectangle clipArea) {
		if (gridModel != null && selectionList.getCount()>0) {
			drawCurrentBorder(gc, clipArea);
			drawSelectionsCover(gc, clipArea);
		}
	}

	/**
	 * Multi mode with exactly one selection draws an outer border around it, and with several
	 * selections only an inner frame in the current cell. Single mode always draws the outer
	 * border, and row mode always draws the inner frame. XOR mode is switched on only for these
	 * calls.
	 */
	private void drawCurrentBorder(GC gc, Rectangle clipArea) {
		int selectionMode = getSelectionMode();
		gc.setXORMode(true);
		switch (selectionMode) {
		case 0:
			if (selectionList.getCount()==1) {//只有一个区域
				drawCurrentOutterBorder(gc, clipArea);
			} else {
				drawCurrentInnerBorder(gc, clipArea);
			}
			break;
		case 1:
			drawCurrentOutterBorder(gc, clipArea);
			break;
		case 2:
			drawCurrentInnerBorder(gc, clipArea);
			break;
		}
		gc.setXORMode(false);
	}

	/**
	 * Draws the selection rectangle once for each quadrant it touches, each time with that
	 * quadrant's offsets and clip, so the border segments line up across the fixed and scrolling
	 * parts. Everything is clipped to getDataArea, so the border never paints over the titles.
	 */
	private void drawCurrentOutterBorder(GC gc, Rectangle clipArea) {
		Rectangle currentSelection = selectionList.getCurrentSelection();
		if (currentSelection == null) return;

		Rectangle result = getCellRectArea(currentSelection);//获取当前区域矩形, 包含表头
		expandAreaWithSelectionBorder(result);//边框区都扩大
		result.intersect(clipArea);//相交区域
		if (!result.isEmpty()) {
			Region clip = new Region(display);
			gc.getClipping(clip);
			Color foreBackup = gc.getForeground();
			int originalWidth = gc.getLineWidth();

			Rectangle dataArea = getDataArea();
			if (!dataArea.isEmpty()) {
				Region step = new Region(display);
				gc.getClipping(step);
				step.intersect(dataArea);
				gc.setClipping(step);

				Rectangle selectionArea = getTableCellRectArea(currentSelection);
				gc.setForeground(colorMgr.getColor(currentBorderColor));
				gc.setLineWidth(currentBorderWidth);
				// Odd border widths are drawn one pixel up and to the left, so the thick line is
				// centred on the cell edges.
				int borderOffset = getBackValue();
				Region floatStep = new Region(display);
				Rectangle note = getTopLeftArea();
				if (result.intersects(note)) {
					gc.getClipping(floatStep);
					floatStep.intersect(note);
					gc.setClipping(floatStep);
					gc.drawRectangle(selectionArea.x - borderOffset, selectionArea.y - borderOffset, selectionArea.width, selectionArea.height);
					gc.setClipping(step);
				}
				Rectangle titleArea = getTopArea();
				if (result.intersects(titleArea)) {
					gc.getClipping(floatStep);
					floatStep.intersect(titleArea);
					gc.setClipping(floatStep);
					gc.drawRectangle(selectionArea.x - borderOffset - scrollLeft, selectionArea.y - borderOffset, selectionArea.width, selectionArea.height);
					gc.setClipping(step);
				}
				Rectangle headerArea = getLeftArea();
				if (result.intersects(headerArea)) {
					gc.getClipping(floatStep);
					floatStep.intersect(headerArea);
					gc.setClipping(floatStep);
					gc.drawRectangle(selectionArea.x - borderOffset, selectionArea.y - borderOffset - scrollTop, selectionArea.width, selectionArea.height);
					gc.setClipping(step);
				}
				Rectangle gridArea = getScrollArea();
				if (result.intersects(gridArea)) {
					gc.getClipping(floatStep);
					floatStep.intersect(gridArea);
					gc.setClipping(floatStep);
					if (getSelection().width == getTableColCount() - 1) {
						drawOuterBorderRect(gc, selectionArea.x - borderOffset - scrollLeft, selectionArea.y - borderOffset - scrollTop, selectionArea.width, selectionArea.height, 3);
					} else if (getSelection().height == getTableRowCount() - 1) {
						drawOuterBorderRect(gc, selectionArea.x - borderOffset - scrollLeft, selectionArea.y - borderOffset - scrollTop, selectionArea.width, selectionArea.height, 1);
					} else {
						drawOuterBorderRect(gc, selectionArea.x - borderOffset - scrollLeft, selectionArea.y - borderOffset - scrollTop, selectionArea.width, selectionArea.height, 2);
					}
					gc.setClipping(step);
				}
				gc.setClipping(clip);
				gc.setLineWidth(originalWidth);
				gc.setForeground(foreBackup);
				floatStep.dispose();
				step.dispose();
				clip.dispose();
			}
		}
	}

	/**
	 * A 1-pixel frame inset inside the current cell's region, clipped to the quadrant that holds
	 * the cell. It is drawn only when the current cell is a data cell that is at least partly
	 * visible.
	 */
	private void drawCurrentInnerBorder(GC gc, Rectangle clipArea) {
		//获取当前选中单元格
		if (!isDataCell(currentCol, currentRow)) return;

		Rectangle cellArea = getCellSpanRect(currentCol, currentRow);
		Rectangle note = getCellRectArea(cellArea);

		if (note.isEmpty() || !note.intersects(clipArea)) return;

		Rectangle cellRect = getTableCellRectArea(cellArea);
		if (cellArea.x >= getTableFixedColCount()) {
			cellRect.x -= scrollLeft;
		}
		if (cellArea.y >= getTableFixedRowCount()) {
			cellRect.y -= scrollTop;
		}
		Region clip = new Region(display);
		gc.getClipping(clip);
		int originalWidth = gc.getLineWidth();
		Color foreBackup = gc.getForeground();
		gc.setLineWidth(1);
		gc.setForeground(colorMgr.getColor(currentBorderColor));

		Region step = new Region(display);
		gc.getClipping(step);
		if (cellArea.x < getTableFixedColCount()) {
			if (cellArea.y < getTableFixedRowCount()) {
				step.intersect(getTopLeftArea());
			} else {
				step.intersect(getLeftArea());
			}
		} else {
			if (cellArea.y < getTableFixedRowCount()) {
				step.intersect(getTopArea());
			} else {
				step.intersect(getScrollArea());
			}
		}
		gc.setClipping(step);
		// Inset by 1 on the top and left and by 3 on the right and bottom, so the frame stays
		// inside the cell's own border lines.
		gc.drawRectangle(cellRect.x+1, cellRect.y+1, cellRect.width-4, cellRect.height-4);
		gc.setForeground(foreBackup);
		gc.setLineWidth(originalWidth);
		gc.setClipping(clip);
		step.dispose();
		clip.dispose();
	}

	/**
	 * Fills each selection with the cover colour at selectionCoverAlpha. The current cell's
	 * visible box is cut out of the clip, so it is never covered.
	 */
	private void drawSelectionsCover(GC gc, Rectangle clipArea) {
		Color originalBackground = gc.getBackground();
		int originalAlpha = gc.getAlpha();
		Region clip = new Region(display);
		gc.getClipping(clip);
		Region step = new Region(display);
		gc.setBackground(colorMgr.getColor(selectionCoverColor));

		Rectangle currentCellRect = null;
		//当前单元格为数据单元格时, 记下其区域
		if (isDataCell(currentCol, currentRow)) {
			Rectangle currentCell = getCellSpanRect(currentCol, currentRow);
			currentCellRect = getCellArea(currentCell.x, currentCell.y);
		}
		Rectangle cellArea = null;
		for (int i = 0; i < selectionList.getCount(); i++) {
			cellArea = selectionList.getSelection(i);//获取选区
			if (cellArea != null) {
				cellArea = getCellRectArea(cellArea);//获取选区的矩形区域
			} else {
				return;
			}
			if (clipArea.intersects(cellArea)) {
				cellArea.intersect(clipArea);//区域相交
				gc.getClipping(step);
				// Only a visible, non-empty current cell box is cut out. An empty region would
				// leave the clip unchanged anyway.
				if (currentCellRect != null && !currentCellRect.isEmpty()) {//当前单元格不覆盖
					step.subtract(currentCellRect);
				}
				gc.setAlpha(selectionCoverAlpha);
				gc.setClipping(step);
				gc.fillRectangle(cellArea);//选区中透明填充
				gc.setClipping(clip);
			}
		}
		step.dispose();
		gc.setBackground(originalBackground);
		gc.setAlpha(originalAlpha);
		clip.dispose();
	}

	/**
	 * Without the left button held, the move only updates the cursor shape and the tracked cell.
	 * With it held, the move is passed to the drag handler for the current gridState.
	 */
	protected void onMouseMove(Event event) {
		for (int i = 0; i < formulaSupportListenerList.size(); i++) {
			((IFormulaSupportListener)formulaSupportListenerList.get(i)).onMouseMove(event);
			if (!event.doit) return;
		}

		if (gridModel == null) return;
		if ((event.stateMask & SWT.BUTTON1) == 0) {
			updateCursorState(event);
		} else {
			mouseDrag(event);
		}
	}

	/**
	 * 更新鼠标光标的状态
	 * 
	 * @param event
	 *            鼠标移动事件
	 */
	private void updateCursorState(Event event) {
		// setCursor is called only when the state changes. cursorCol and cursorRow always follow
		// the anchor cell under the pointer.
		int cursorState = getCursorState(event.x, event.y);
		if (cursorState != this.cursorState) {
			setCursor(getGridCursor(cursorState));
			this.cursorState = cursorState;
		}
		Point cell = getCell(event.x, event.y);
		cursorCol = cell.x;
		cursorRow = cell.y;
	}

	/**
	 * 更新鼠标光标的状态
	 * 
	 * @param cursorState
	 *            光标状态
	 * @param needSetCursor
	 *            是否需要强制设置光标
	 */
	public void updateCursor(int cursorState, boolean needSetCursor) {
		// With needSetCursor the cursor is applied and the tracked cell is set to the current
		// cell. Without it, the cursor changes only when the tracked pointer column matches the
		// current cell's column.
		if (needSetCursor) {
			if (cursorState != this.cursorState) {
				setCursor(getGridCursor(cursorState));
				this.cursorState = cursorState;
			}
			cursorCol = getCurrentCell().x;
			cursorRow = getCurrentCell().y;
		} else {
			// 如果当前单元格和鼠标位置所对的单元一致，则更新光标
			if (((getCurrentCell().x == cursorCol) && (getCurrentCell().y == currentRow))
					&& (cursorState != this.cursorState)) {
				setCursor(getGridCursor(cursorState));
				this.cursorState = cursorState;
			}
		}
	}

	/**
	 * @param x
	 *            鼠标位置的x坐标值
	 * @param y
	 *            鼠标位置的y坐标值
	 * @return 光标状态
	 */
	private int getCursorState(int x, int y) {
		// Maps a point to a CS_ code. The top-left title cell gives 3 in multi mode and 21
		// otherwise. Row titles give 6 or 7 near the top or bottom edge when row resizing is
		// allowed, 1 when row selection is possible, and 22 otherwise; column titles follow the
		// same pattern with 4, 5, 2 and 22. Data cells give 24 on the drag handle, 23 for content
		// type 7, 22 if unselectable, 21 if not editable, 25 while editing the current cell, and
		// 20 otherwise. Points outside the table give 0.
		Point cell = getCell(x, y);
		if (isTableCell(cell.x, cell.y)) {
			Rectangle cellArea = getCellArea(cell.x, cell.y);
			int selectionMode = getSelectionMode();
			if (cell.x == 0) {// 行标题列
				if (cell.y == 0) {// 选择当前表的所有单元格
					if (selectionMode == 0) {
						return 3;
					} else {
						return 21;
					}
				} else {// 选择行或调整行高
					if (isRowResizeAllowed()) {// 允许调整行高
						// 考虑到行高较小的情况，将边缘区域限制为行高的三分之一
						int radius = normalResizeArea;
						// The edge band is reduced for short rows. Example: a height of 12 is
						// below 3*5, so the radius becomes 4, and a press within 4 px of the top
						// gives 6, which resizes the row above.
						int rowHeight = getTableRowHeight(cell.y);
						if (rowHeight < radius * 3) {
							radius = rowHeight / 3;
						}
						// The top edge does not count on the first visible data row, because there
						// is no data row above it to resize.
						if (((y - cellArea.y) < radius)
								&& (cell.y > getFirstRow(false))) {// 在调整行高上边缘
							return 6;
						} else if (((cellArea.y + cellArea.height - 1 - y) <= radius)) {// 在调整行高下边缘
							return 7;
						}
					}
					if (selectionMode == 0
							&& isRowSelectAllowed()) {// 选择行
						return 1;
					}
					return 22;
				}
			} else {// 其它列
				if (cell.y == 0) {// 列标题行
					// The same edge logic as for rows, applied to column widths. The left edge
					// does not count on the first visible data column.
					if (isColResizeAllowed()) {// 允许调整列宽
						// 考虑到列宽较小的情况，将边缘区域限制为列宽的三分之一
						int radius = normalResizeArea;
						int colWidth = getTableColWidth(cell.x);
						if (colWidth < radius * 3) {
							radius = colWidth / 3;
						}
						if (((x - cellArea.x) < radius)
								&& (cell.x > getFirstCol(false))) {// 在调整列宽左边边缘
							return 4;
						} else if (((cellArea.x + cellArea.width - 1 - x) <= radius)) {// 在调整列宽右侧边缘
							return 5;
						}
					}
					if (selectionMode == 0
							&& isColSelectAllowed()) {// 选择列
						return 2;
					}
					return 22;
				} else {// 正文数据区
					// The drag handle is checked before any other test, so it wins even over a
					// hyperlink or an unselectable cell.
					if (isMouseOnAnchor(x, y)) {// 用户可以拖动已选择单元格以调整其位置
						return 24;
					}
					// Content type 7 is the type that mouseHyperLink later casts to
					// HyperLinkCellContent.
					if (gridModel.getCellModel(cell.x, cell.y).getContentType() == 7) {
						return 23;
					}
					if (!isCellSelectable(cell.x, cell.y)) {
						return 22;
					}
					if (!isCellEditable(cell.x, cell.y)) {
						return 21;
					}
					// 只有单元格的编辑器已经启动且鼠标位于当前单元格时才显示编辑状态的光标
					if (getCellEditor() != null
							&& getCurrentCell() != null
							&& getCurrentCell().equals(cell)) {
						return 25;
					}
					return 20;
				}
			}
		}
		return 0;
	}

	/**
	 * 根据光标状态代码，获得相应的光标
	 * 
	 * @param cursorState
	 *            光标状态代码
	 * @return 返回光标
	 */
	protected Cursor getGridCursor(int cursorState) {
		// The same cursor is shared by 3 and 21, by 4 and 5, and by 6 and 7. Every code not
		// listed, including 0 and 22, gets the arrow.
		switch (cursorState) {
		case 3:
		case 21:
			return cursorMgr.getCustomCursor("cross");
		case 2:
			return cursorMgr.getCustomCursor("col_title");
		case 1:
			return cursorMgr.getCustomCursor("row_title");
		case 4:
		case 5:
			return cursorMgr.getCustomCursor("col_resize");
		case 6:
		case 7:
			return cursorMgr.getCustomCursor("row_resize");
		case 20:
			return cursorMgr.getCustomCursor("cross_edit");
		case 24:
			return cursorMgr.getCustomCursor("cell_drag");
		case 25:
			return cursorMgr.getSystemCursor(SWT.CURSOR_IBEAM);
		case 23:
			return cursorMgr.getSystemCursor(SWT.CURSOR_HAND);
		default:
			return cursorMgr.getSystemCursor(SWT.CURSOR_ARROW);
		}
	}

	/**
	 * 处理鼠标拖动事件
	 * 
	 * @param event
	 *            鼠标拖动事件
	 */
	private void mouseDrag(Event event) {
		// Each drag is passed on according to the state set when the button went down, so moving
		// the pointer over other areas does not change what is being dragged. State 10 is
		// GS_CELL_DRAGING.
		switch (gridState) {
		case 1:
			this.mouseCellSelecting(event);
			break;
		case 2:
			this.mouseColSelecting(event);
			break;
		case 3:
			this.mouseRowSelecting(event);
			break;
		case 4:
			this.mouseColResizing(event);
			break;
		case 5:
			this.mouseRowResizing(event);
			break;
		case 10:
			this.mouseCellDraging(event);
			break;
		default:
			break;
		}
	}

	/**
	 * 处理选择单元格时鼠标拖动事件
	 * 
	 * @param event
	 *            鼠标拖动事件
	 */
	private void mouseCellSelecting(Event event) {
		// Works only in multi mode. On each axis, a pointer inside the scroll area stretches the
		// selection from the current cell to the pointer cell, and a pointer beyond an edge starts
		// the auto-scroller at 1000/(distance+1) ms per step, so it scrolls faster the further out
		// the pointer is. Example: 9 px past the right edge gives 100 ms.
		int selectionMode = getSelectionMode();
		if (selectionMode == 0) {
			// Clears the stop flag that the last mouse release set, so the scrollers can run
			// again.
			horiScroller.stop = false;
			vertScroller.stop = false;
			Point cell = getCell(event.x, event.y);
			Rectangle selection = selectionList.getCurrentSelection();
			Rectangle scrollArea = getScrollArea();
			// When the anchor lies in the fixed columns, a pointer entering the scroll area first
			// resets scrollLeft to 0. The selection then reaches from the fixed anchor into cells
			// that are actually on screen.
			if (currentCol < getTableFixedColCount()) {// 当前单元格在左侧固定列中
				if (event.x < scrollArea.x) {// mouse to left of the data area
					if (cell.x != cursorCol && isDataCol(cell.x)) {
						selection.x = Math.min(currentCol, cell.x);
						selection.width = Math.abs(cell.x - currentCol) + 1;
						setCurrentSelection(selection, true);
						cursorCol = cell.x;
					}
				} else if (event.x < (scrollArea.x + scrollArea.width)) {// mouse
																			// in
																			// the
																			// data
																			// area
					if (scrollLeft > 0) {
						setScrollLeft(0);
						cell = getCell(event.x, event.y);
					}
					if (cell.x != cursorCol && isDataCol(cell.x)) {
						selection.x = Math.min(currentCol, cell.x);
						selection.width = Math.abs(cell.x - currentCol) + 1;
						setCurrentSelection(selection, true);
						cursorCol = cell.x;
					}
				} else {// mouse to right of the data area
					// The +1 keeps the divisor at 1 or more when the pointer sits exactly on the
					// right edge.
					int sleepMillis = 1000 / (event.x - scrollArea.x
							- scrollArea.width + 1);
					horiScroller.interval = sleepMillis;
					horiScroller.foreward = true;
					display.timerExec(sleepMillis, horiScroller);
				}
			} else {// 当前单元格不在左侧固定列中
				if (event.x < scrollArea.x) {// mouse to left of the data area
					if (scrollLeft > 0) {
						// Here the pointer is left of the scroll area, so the distance is at least
						// 1. Backward scrolling happens only while scrollLeft is still above 0.
						int sleepMillis = 1000 / (scrollArea.x - event.x);
						horiScroller.interval = sleepMillis;
						horiScroller.foreward = false;
						display.timerExec(sleepMillis, horiScroller);
					} else {
						// Once scrolled fully left, the selection can stretch onto the fixed
						// columns themselves.
						if (cell.x != cursorCol && isDataCol(cell.x)) {
							selection.x = Math.min(currentCol, cell.x);
							selection.width = Math.abs(cell.x - currentCol) + 1;
							setCurrentSelection(selection, true);
							cursorCol = cell.x;
						}
					}
				} else if (event.x < (scrollArea.x + scrollArea.width)) {// mouse
																			// in
																			// the
																			// data
																			// area
					if (cell.x != cursorCol && isDataCol(cell.x)) {
						selection.x = Math.min(currentCol, cell.x);
						selection.width = Math.abs(cell.x - currentCol) + 1;
						setCurrentSelection(selection, true);
						cursorCol = cell.x;
					}
				} else {// mouse to right of the data area
					int sleepMillis = 1000 / (event.x - scrollArea.x
							- scrollArea.width + 1);
					horiScroller.interval = sleepMillis;
					horiScroller.foreward = true;
					display.timerExec(sleepMillis, horiScroller);
				}
			}
			// The rows repeat the column logic with scrollTop and vertScroller.
			if (currentRow < getTableFixedRowCount()) {// 当前单元格在顶端固定行中
				if (event.y < scrollArea.y) {// mouse to top of the data area
					if (cell.y != cursorRow && isDataRow(cell.y)) {
						selection.y = Math.min(currentRow, cell.y);
						selection.height = Math.abs(cell.y - currentRow) + 1;
						setCurrentSelection(selection, true);
						cursorRow = cell.y;
					}
				} else if (event.y < (scrollArea.y + scrollArea.height)) {// mouse
																			// in
																			// the
																			// data
																			// area
					if (scrollTop > 0) {
						setScrollTop(0);
						cell = getCell(event.x, event.y);
					}
					if (cell.y != cursorRow && isDataRow(cell.y)) {
						selection.y = Math.min(currentRow, cell.y);
						selection.height = Math.abs(cell.y - currentRow) + 1;
						setCurrentSelection(selection, true);
						cursorRow = cell.y;
					}
				} else {// mouse to bottom of the data area
					int sleepMillis = 1000 / (event.y - scrollArea.y
							- scrollArea.height + 1);
					vertScroller.interval = sleepMillis;
					vertScroller.foreward = true;
					display.timerExec(sleepMillis, vertScroller);
				}
			} else {// 当前单元格不在顶端固定行中
				if (event.y < scrollArea.y) {// mouse to top of the data area
					if (scrollTop > 0) {
						int sleepMillis = 1000 / (scrollArea.y - event.y);
						vertScroller.interval = sleepMillis;
						vertScroller.foreward = false;
						display.timerExec(sleepMillis, vertScroller);
					} else {
						if (cell.y != cursorRow && isDataRow(cell.y)) {
							selection.y = Math.min(currentRow, cell.y);
							selection.height = Math.abs(cell.y - currentRow) + 1;
							setCurrentSelection(selection, true);
							cursorRow = cell.y;
						}
					}
				} else if (event.y < (scrollArea.y + scrollArea.height)) {// mouse
																			// in
																			// the
																			// data
																			// area
					if (cell.y != cursorRow && isDataRow(cell.y)) {
						selection.y = Math.min(currentRow, cell.y);
						selection.height = Math.abs(cell.y - currentRow) + 1;
						setCurrentSelection(selection, true);
						cursorRow = cell.y;
					}
				} else {// mouse to bottom of the data area
					int sleepMillis = 1000 / (event.y - scrollArea.y
							- scrollArea.height + 1);
					vertScroller.interval = sleepMillis;
					vertScroller.foreward = true;
					display.timerExec(sleepMillis, vertScroller);
				}
			}
		}
	}

	/**
	 * 处理选择列时鼠标拖动事件
	 * 
	 * @param event
	 *            鼠标拖动事件
	 */
	private void mouseColSelecting(Event event) {
		// Builds a selection of whole columns, all data rows high, from the current column to the
		// pointer column. The title column is ignored, and the false argument skips merge
		// expansion.
		Point cell = getCell(event.x, event.y);
		if (!isDataCol(cell.x) || cursorCol == cell.x) {
			return;
		}
		Rectangle selectionArea = null;
		if (cell.x >= currentCol) {
			selectionArea = new Rectangle(currentCol, 1, cell.x - currentCol
					+ 1, getTableRowCount() - 1);
		} else {
			selectionArea = new Rectangle(cell.x, 1, currentCol - cell.x + 1,
					getTableRowCount() - 1);
		}
		// cursorCol records the last column used, so the next move event with the same column is
		// ignored.
		setCurrentSelection(selectionArea, false);
		cursorCol = cell.x;
	}

	/**
	 * 处理选择行时鼠标拖动事件
	 * 
	 * @param event
	 *            鼠标拖动事件
	 */
	private void mouseRowSelecting(Event event) {
		// Builds a selection of whole rows, all data columns wide, from the current row to the
		// pointer row. The title row is ignored.
		Point cell = getCell(event.x, event.y);
		if (!isTableRow(cell.y) || cell.y == 0 || cursorRow == cell.y) {
			return;
		}
		Rectangle selectionArea = null;
		if (cell.y >= currentRow) {
			selectionArea = new Rectangle(1, currentRow, getTableColCount() - 1,
					cell.y - currentRow + 1);
		} else {
			selectionArea = new Rectangle(1, cell.y, getTableColCount() - 1,
					currentRow - cell.y + 1);
		}
		setCurrentSelection(selectionArea, false);
		cursorRow = cell.y;
	}

	/**
	 * 处理鼠标拖动调整列宽事件
	 * 
	 * @param event
	 *            鼠标拖动事件
	 */
	private void mouseColResizing(Event event) {
		// Restores the saved pixels at the old line position, saves the strip at the new position
		// and draws the line there. The line marking the start edge stays. The proposed width is
		// sent in the ColEvent's width field.
		int x = event.x + deviation;
		int width = x - getColBegin(resizingCol);
		GC gc = new GC(this);
		gc.setForeground(colorMgr.getColor(resizingLineColor));
		gc.setLineWidth(resizingLineWidth);
		gc.setLineStyle(resizingLineStyle);
		// Half the line width is subtracted so the saved strip is centred on the line position.
		gc.drawImage(lineAfter, lastLinePosition - resizingLineWidth / 2, 0);
		gc.copyArea(lineAfter, x - resizingLineWidth / 2, 0);
		gc.drawLine(x, 0, x, getTableHeight() - 1);
		lastLinePosition = x;
		gc.dispose();
		notifyColEventListener(ColEvent.ColResizing, resizingCol, 1, width);
	}

	/**
	 * 处理鼠标拖动调整行高事件
	 * 
	 * @param event
	 *            鼠标拖动事件
	 */
	private void mouseRowResizing(Event event) {
		// Row version of mouseColResizing: the horizontal line moves, and the proposed height is
		// sent in the RowEvent's height field.
		int y = event.y + deviation;
		int height = y - getRowBegin(resizingRow);
		GC gc = new GC(this);
		gc.setForeground(colorMgr.getColor(resizingLineColor));
		gc.setLineWidth(resizingLineWidth);
		gc.setLineStyle(resizingLineStyle);
		gc.drawImage(lineAfter, 0, lastLinePosition - resizingLineWidth / 2);
		gc.copyArea(lineAfter, 0, y - resizingLineWidth / 2);
		gc.drawLine(0, y, getTableWidth() - 1, y);
		lastLinePosition = y;
		gc.dispose();
		notifyRowEventListener(RowEvent.RowResizing, resizingRow, 1, height);
	}

	/**
	 * 监听鼠标按下事件
	 * 
	 * @param event
	 *            鼠标事件对象
	 */
	protected void onMouseDown(Event event) {
		// Takes the keyboard focus before anything else, so a click always moves keyboard input to
		// the grid.
		forceFocus();
		// 先交给输入栏支持监听器处理，任一监听器取消事件则不再继续处理
		for (int i = 0; i < formulaSupportListenerList.size(); i++) {
			((IFormulaSupportListener) (formulaSupportListenerList.get(i)))
					.onMouseDown(event);
			if (!event.doit) {
				return;
			}
		}

		if (gridModel == null) {
			return;
		}
		// 关闭已经启动的cell editor
		closeCellEditor(true);
		// 更新鼠标指针的状态
		updateCursorState(event);
		// 按不同类型的键进行不同的处理
		switch (event.button) {
		// The press point is used to recompute cursorState first, because mouseLeftDown switches
		// on the cached state. Any open editor was closed just before, and with save, which a
		// CellVerify listener can veto.
		case 1:
			mouseLeftDown(event);
			break;
		case 2:
			mouseMiddleDown(event);
			break;
		case 3:
			mouseRightDown(event);
			break;
		default:
			break;
		}
	}

	/**
	 * 处理鼠标左键按下事件
	 * 
	 * @param event
	 *            鼠标事件对象
	 */
	private void mouseLeftDown(Event event) {
		// 2 starts a column selection, 1 a row selection, 3 selects everything, 4-7 start a
		// resize, 20, 21 and 23 start a cell selection, and 24 starts a handle drag. 22
		// (unselectable) and every other code ignore the press.
		switch (cursorState) {
		case 2:
			mouseColSelectStart(event);
			break;
		case 1:
			mouseRowSelectStart(event);
			break;
		case 3:
			mouseFirstCellSelect(event);
			break;
		case 4:
		case 5:
			// event.time is in milliseconds, which is the same unit as getDoubleClickTime().
			if ((event.time - lastMouseDown) > display.getDoubleClickTime()) {
				mouseColResizeStart(event);
				lastMouseDown = event.time;
			}
			break;
		case 6:
		case 7:
			if ((event.time - lastMouseDown) > display.getDoubleClickTime()) {
				mouseRowResizeStart(event);
				lastMouseDown = event.time;
			}
			break;
		case 20:
		case 21:
		case 23:
			mouseCellSelectStart(event);
			break;
		case 24:
			mouseCellDragStart(event);
			break;
		default:
			break;
		}
	}

	/**
	 * 按下鼠标左键时，如果鼠标位于左上角的全表选择单元格所进行的处理
	 * 
	 * @param event
	 *            鼠标事件对象
	 */
	private void mouseFirstCellSelect(Event event) {
		// A plain click or Ctrl+Shift replaces the selection with all data cells. Ctrl adds them
		// as another selection. Shift stretches the current selection, or adds one if there is
		// none. GS_CELL_SELECTING is then set, so the release fires SelectionFinish.
		boolean ctrlDown = (event.stateMask & SWT.CTRL) != 0;
		boolean shiftDown = (event.stateMask & SWT.SHIFT) != 0;
		Rectangle dataCell = getTableDataCellRect();
		// The three row, column and cell start methods repeat this same rule for Ctrl and Shift.
		if ((!ctrlDown && !shiftDown) || (ctrlDown && shiftDown)) {
			clearSelection();
			addSelection(dataCell, false);
			setCurrentCell(1, 1, false);
		} else if (ctrlDown && !shiftDown) {
			addSelection(dataCell, false);
			setCurrentCell(1, 1, false);
		} else {
			if (selectionList.getCount() == 0) {
				addSelection(dataCell, false);
				setCurrentCell(1, 1, false);
			} else {
				setCurrentSelection(dataCell, false);
			}
		}
		setGridState(1);
	}

	/**
	 * 按下鼠标左键时，如果鼠标位于行标题所进行的处理
	 * 
	 * @param event
	 *            鼠标事件对象
	 */
	private void mouseRowSelectStart(Event event) {
		// cursorRow was set from the press point by updateCursorState. With Shift, the rows
		// between the current row and that row are selected while the current cell stays where it
		// was.
		boolean ctrlDown = (event.stateMask & SWT.CTRL) != 0;
		boolean shiftDown = (event.stateMask & SWT.SHIFT) != 0;
		Rectangle rowSelection = new Rectangle(1, cursorRow,
				getTableColCount() - 1, 1);
		if ((!ctrlDown && !shiftDown) || (ctrlDown && shiftDown)) {
			clearSelection();
			addSelection(rowSelection, false);
			setCurrentCell(1, cursorRow, false);
		} else if (ctrlDown && !shiftDown) {
			addSelection(rowSelection, false);
			setCurrentCell(1, cursorRow, false);
		} else {
			int minRow = Math.min(currentRow, cursorRow);
			int maxRow = Math.max(currentRow, cursorRow);
			rowSelection = new Rectangle(1, minRow, getTableColCount() - 1,
					maxRow - minRow + 1);
			if (selectionList.getCount() == 0) {
				addSelection(rowSelection, false);
			} else {
				setCurrentSelection(rowSelection, false);
			}
		}
		setGridState(3);
	}

	/**
	 * 按下鼠标左键时，如果鼠标位于列标题所进行的处理
	 * 
	 * @param event
	 *            鼠标事件对象
	 */
	private void mouseColSelectStart(Event event) {
		// Column version of mouseRowSelectStart. The state set is GS_COL_SELECTING, so dragging
		// continues in mouseColSelecting.
		boolean ctrlDown = (event.stateMask & SWT.CTRL) != 0;
		boolean shiftDown = (event.stateMask & SWT.SHIFT) != 0;
		Rectangle colSelection = new Rectangle(cursorCol, 1, 1,
				getTableRowCount() - 1);
		if ((!ctrlDown && !shiftDown) || (ctrlDown && shiftDown)) {
			clearSelection();
			addSelection(colSelection, false);
			setCurrentCell(cursorCol, 1, false);
		} else if (ctrlDown && !shiftDown) {
			addSelection(colSelection, false);
			setCurrentCell(cursorCol, 1, false);
		} else {
			int minCol = Math.min(currentCol, cursorCol);
			int maxCol = Math.max(currentCol, cursorCol);
			colSelection = new Rectangle(minCol, 1, maxCol - minCol + 1,
					getTableRowCount() - 1);
			if (selectionList.getCount() == 0) {
				addSelection(colSelection, false);
			} else {
				setCurrentSelection(colSelection, false);
			}
		}
		setGridState(2);
	}

	/**
	 * 按下鼠标左键时，如果鼠标位于正文数据区所进行的处理
	 * 
	 * @param event
	 *            鼠标事件对象
	 */
	private void mouseCellSelectStart(Event event) {
		// Row mode (2) selects whole rows at once and fires SelectionFinish straight away without
		// entering a drag state. Shift adds one selection per row between the current row and the
		// clicked row. Single mode (1) selects the one cell. Multi mode (0) also expands merged
		// cells and enters GS_CELL_SELECTING so the drag can continue.
		boolean ctrlDown = (event.stateMask & SWT.CTRL) != 0;
		boolean shiftDown = (event.stateMask & SWT.SHIFT) != 0;
		switch (getSelectionMode()) {
		case 2:
			if (isDataCell(cursorCol, cursorRow)) {
				Rectangle rowSelection = new Rectangle(1, cursorRow,
						getTableColCount() - 1, 1);
				if ((!ctrlDown && !shiftDown) || (ctrlDown && shiftDown)) {
					clearSelection();
					addSelection(rowSelection, false);
					setCurrentCell(cursorCol, cursorRow, false);
				} else if (ctrlDown && !shiftDown) {
					addSelection(rowSelection, false);
					setCurrentCell(cursorCol, cursorRow, false);
				} else {
					int minRow = Math.min(cursorRow, currentRow);
					int maxRow = Math.max(cursorRow, currentRow);
					for (int i = minRow; i <= maxRow; i++) {
						rowSelection = new Rectangle(1, i, getTableColCount() - 1,
								1);
						addSelection(rowSelection, false);
					}
				}
				// The notice describes only the last row added, even when Shift added several.
				notifySelectionEventListener(CellSelectionEvent.SelectionFinish,
						rowSelection.x, rowSelection.y, rowSelection.width,
						rowSelection.height);
			}
			break;
		case 1:
			if (isDataCell(cursorCol, cursorRow)) {
				clearSelection();
				Rectangle cellSelection = new Rectangle(cursorCol, cursorRow, 1, 1);
				addSelection(cellSelection, true);
				setCurrentCell(cursorCol, cursorRow, false);
				notifySelectionEventListener(CellSelectionEvent.SelectionFinish,
						cellSelection.x, cellSelection.y, cellSelection.width,
						cellSelection.height);
			}
			break;
		case 0:
			Rectangle cellSelection = new Rectangle(cursorCol, cursorRow, 1, 1);
			if ((!ctrlDown && !shiftDown) || (ctrlDown && shiftDown)) {
				clearSelection();
				addSelection(cellSelection, true);
				setCurrentCell(cursorCol, cursorRow, false);
			} else if (ctrlDown && !shiftDown) {
				addSelection(cellSelection, true);
				setCurrentCell(cursorCol, cursorRow, false);
			} else {
				if (selectionList.getCount() == 0) {
					addSelection(new Rectangle(cursorCol, cursorRow, 1, 1), true);
					setCurrentCell(cursorCol, cursorRow, false);
				} else {
					// Shift stretches the current selection to the rectangle between the current
					// cell and the clicked cell, and the current cell stays put.
					cellSelection = getCellRectBetweenTowCell(currentCol,
							currentRow, cursorCol, cursorRow);
					setCurrentSelection(cellSelection, true);
				}
			}
			setGridState(1);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 拖动调整列宽度开始
	 * @param event
	 */
	private void mouseColResizeStart(Event event) {
		
		// On the left edge (state 4) the column being resized is the visible column to the left of
		// the pointer cell.
		resizingCol = cursorCol;
		if (cursorState == 4)
			resizingCol = getLeftCol(resizingCol);
		
		// x0 and x1 are one pixel inside the column's client edges, which is where the two dashed
		// lines go.
		int x0 = getColBegin(resizingCol) - 1;
		int x1 = getColEnd(resizingCol) - 1;
		int x = x1;
		lastLinePosition = x;
		// Remembers the gap between the pointer and the edge, so the line keeps that gap while
		// dragging.
		deviation = x1 - event.x;
		
		GC gc = new GC(this);
		gc.setForeground(colorMgr.getColor(resizingLineColor));
		gc.setLineWidth(resizingLineWidth);
		gc.setLineStyle(resizingLineStyle);
		Rectangle clientArea = getClientArea();
		int y1 = clientArea.y;
		int y2 = getTableHeight();
		// Each saved strip is resizingLineWidth wide and as tall as the table, starting at the top
		// of the client area.
		lineBefore = new Image(display, resizingLineWidth, y2);
		gc.copyArea(lineBefore, x0 - resizingLineWidth / 2, y1);
		gc.drawLine(x0, y1, x0, y2 - 1);
		lineAfter = new Image(display, resizingLineWidth, y2);
		gc.copyArea(lineAfter, x1 - resizingLineWidth / 2, y1);
		gc.drawLine(x1, y1, x1, y2 - 1);
		gc.dispose();
		
		// The state is set before the start notice, so listeners already see GS_COL_RESIZING.
		setGridState(4);
		notifyColEventListener(ColEvent.ColResizeStart, resizingCol, 1,
				getTableColWidth(resizingCol));
	}
	
	/**
	 * 拖动调整行高开始
	 * @param event
	 */
	private void mouseRowResizeStart(Event event) {
		
		// Row version of mouseColResizeStart: on the top edge (state 6) the row being resized is
		// the visible row above.
		resizingRow = cursorRow;
		if (cursorState == 6)
			resizingRow = getUpRow(resizingRow);
		
		int y0 = getRowBegin(resizingRow) - 1;
		int y1 = getRowEnd(resizingRow) - 1;
		int y = y1;
		lastLinePosition = y;
		deviation = y1 - event.y;
		
		GC gc = new GC(this);
		gc.setForeground(colorMgr.getColor(resizingLineColor));
		gc.setLineWidth(resizingLineWidth);
		gc.setLineStyle(SWT.LINE_DASH);
		Rectangle clientArea = getClientArea();
		int x1 = clientArea.x;
		int x2 = getTableWidth();
		// Each saved strip is as wide as the table and resizingLineWidth tall.
		lineBefore = new Image(display, x2, resizingLineWidth);
		gc.copyArea(lineBefore, x1, y0 - resizingLineWidth / 2);
		gc.drawLine(x1, y0, x2 - 1, y0);
		lineAfter = new Image(display, x2, resizingLineWidth);
		gc.copyArea(lineAfter, x1, y1);
		gc.drawLine(x1, y1, x2 - 1, y1);
		gc.dispose();
		
		setGridState(5);
		notifyRowEventListener(RowEvent.RowResizeStart, resizingRow, 1,
				getTableRowHeight(resizingRow));
	}
	
	/**
	 * 鼠标中键按下响应方法
	 * @param event
	 */
	protected void mouseMiddleDown(Event event) {
		;
	}
	
	/**
	 * 鼠标右键按下响应方法
	 * @param event
	 */
	protected void mouseRightDown(Event event) {
		
		Point prevCell = getCell(event.x, event.y);
		// A right click outside the selection on a selectable cell moves the selection there. A
		// right click inside the existing selection leaves it as it is.
		if (!selectionList.containCell(prevCell) && isCellSelectable(prevCell.x, prevCell.y)) {
			clearSelection();
			setCurrentCell(prevCell.x, prevCell.y);
			addSelection(new Rectangle(prevCell.x, prevCell.y, 1, 1));
		}
	}
	
	/**
	 * 鼠标按键释放响应方法
	 * @param event
	 */
	protected void onMouseUp(Event event) {
		
		for (int i = 0; i < formulaSupportListenerList.size(); i++) {
			((IFormulaSupportListener) formulaSupportListenerList.get(i)).onMouseUp(event);
			if (!event.doit)
				return;
		}
		
		if (gridModel == null)
			return;
		
		// Only the left, middle and right buttons are passed on, and the middle and right handlers
		// are empty hooks for subclasses.
		switch (event.button) {
			case 1:	// 左键
				mouseLeftUp(event); break;
			case 2: // 中键
				mouseMiddleUp(event); break;
			case 3: // 右键
				mouseRightUp(event); break;
		}
	}
	
	/**
	 * 鼠标左键释放响应方法
	 * @param event
	 */
	private void mouseLeftUp(Event event) {
		
		// Ends whatever the press started: state 1 ends a cell selection, 2 and 3 end a column or
		// row selection, 4 and 5 commit a resize, and 10 ends a handle drag. The cursor is
		// recomputed afterwards, because the state that caused it has ended.
		switch (gridState) {
			case 1:
				mouseCellSelectFinish(event); break;
			case 2:
				mouseRowSelectFinish(); break;
			case 3:
				mouseColSelectFinish(); break;
			case 4:
				mouseColResizeFinish(event); break;
			case 5:
				mouseRowResizeFinish(event); break;
			case 10:
				mouseCellDragFinish(event); break;
		}
		
		updateCursorState(event);
		
	}
	
	/**
	 * 单元格选定结束
	 * @param event
	 */
	private void mouseCellSelectFinish(Event event) {
		
		// With Shift still held, the grid stays in GS_CELL_SELECTING, and onKeyUp sends
		// SelectionFinish when Shift is released.
		if ((event.stateMask & SWT.SHIFT) != 0) {
			
			return;
		}
		
		setGridState(0);
		horiScroller.stop = true;
		vertScroller.stop = true;
		
		Rectangle currentSel = selectionList.getCurrentSelection();
		if (currentSel != null) {
			notifySelectionEventListener(
					CellSelectionEvent.SelectionFinish, 
					currentSel.x, 
					currentSel.y, 
					currentSel.width, 
					currentSel.height);
		}

		updateCursorState(event);
		// The cursor state is recomputed at the release point. Releasing over a hyperlink cell
		// opens it, so a single click both selects and follows the link.
		if (cursorState == 23) {
			mouseHyperLink();
		}
	}
	
	/**
	 * 超级链接事件处理
	 */
	private void mouseHyperLink() {
		
		// A HyperLink CellEvent listener can clear doit to take over. Otherwise the href is opened
		// with an external command chosen from the os.name property, and any failure, or an
		// unsupported system, shows the exception message.
		Rectangle cellArea = getCellArea(cursorCol, cursorRow);
		ICellModel cellModel = gridModel.getCellModel(cursorCol, cursorRow);
		// 激活超级链接
		Event e = notifyCellEventListener(
				CellEvent.HyperLink, 
				cellModel, 
				cellArea, 
				cursorCol, 
				cursorRow, 
				cellModel);
		
		if (!e.doit) {
			return;
		}
		
		// This cast relies on content type 7 always carrying HyperLinkCellContent.
		HyperLinkCellContent content 
				= (HyperLinkCellContent) cellModel.getContent();
		String strUrl = null;
		if (content.getLinkHref() != null) {
			strUrl = content.getLinkHref();
		}
		
		if (strUrl != null && !strUrl.equals("")) {
			try {
				String os = System.getProperties().getProperty("os.name");
				if (os.indexOf("Linux") != -1) {
					Runtime.getRuntime().exec(new String[] { "htmlview", strUrl });
				} else if (os.indexOf("Windows") != -1) {
					Runtime.getRuntime().exec(new String[] { "explorer", strUrl });
				} else {
					throw new Exception("该操作系统未支持超级链接！");
				}
			} catch (Exception ex) {
				showMessageBox(8, "错误", ex.getMessage());
			}
		}
	}
	
	/**
	 * 列选定结束
	 */
	private void mouseColSelectFinish() {
		
		// Resets the state and sends SelectionFinish for the current selection, if one exists.
		setGridState(0);
		horiScroller.stop = true;
		
		Rectangle currentSel = selectionList.getCurrentSelection();
		if (currentSel == null)
			return;
		
		notifySelectionEventListener(
				CellSelectionEvent.SelectionFinish, 
				currentSel.x, 
				currentSel.y, 
				currentSel.width, 
				currentSel.height);
	}
	
	/**
	 * 行选定结束
	 */
	private void mouseRowSelectFinish() {
		
		setGridState(0);
		vertScroller.stop = true;
		
		Rectangle currentSel = selectionList.getCurrentSelection();
		if (currentSel == null)
			return;
		
		notifySelectionEventListener(
				CellSelectionEvent.SelectionFinish, 
				currentSel.x, 
				currentSel.y, 
				currentSel.width, 
				currentSel.height);
	}
	
	/**
	 * 调整列宽结束
	 * @param event
	 */
	private void mouseColResizeFinish(Event event) {
		
		// Example: the column begins at client x 100, so x0 is 99. A pointer at 180 with deviation
		// 3 gives x1 = 183 and a new width of 84. The saved pixels are painted back and the images
		// disposed before any listener runs.
		int x0 = getColBegin(resizingCol) - 1;
		int x1 = event.x + deviation;
		int newWidth = x1 - x0;
		int oldWidth = gridModel.getColWidth(resizingCol);
		
		GC gc = new GC(this);
		gc.drawImage(lineBefore, x0 - resizingLineWidth / 2, 0);
		gc.drawImage(lineAfter, x1 - resizingLineWidth / 2, 0);
		gc.dispose();
		lineBefore.dispose();
		lineAfter.dispose();
		
		setGridState(0);
		// A width of 0 or less, or one equal to the model width, changes nothing. A
		// ColResizeFinish listener can veto, and otherwise the width and the switch to fixed width
		// become one undo step.
		if (newWidth > 0 && newWidth != oldWidth) {
			
			Event e = notifyColEventListener(ColEvent.ColResizeFinish, 
					resizingCol, 1, newWidth);
			if (e.doit) {
				
				// setColWidth sends a second ColResizeFinish with the row count in the width
				// field. Listeners therefore see the new width first and the row count after it.
				beginOperation();
				
				setColWidth(resizingCol, newWidth);
				setColAutoWidth(resizingCol, false);
				
				endOperation("设置第" + resizingCol + "列的宽度");
			}
		}
	}
	
	/**
	 * 调整行高结束
	 * @param event
	 */
	private void mouseRowResizeFinish(Event event) {
		
		// Row version of the commit. A height of 0 or less is ignored, but an unchanged height is
		// still written.
		int y0 = getRowBegin(resizingRow) - 1;
		int y1 = event.y + deviation;
		int newHeight = y1 - y0;
		
		GC gc = new GC(this);
		gc.drawImage(lineBefore, 0, y0 - resizingLineWidth / 2);
		gc.drawImage(lineAfter, 0, y1 - resizingLineWidth / 2);
		gc.dispose();
		lineBefore.dispose();
		lineAfter.dispose();
		
		setGridState(0);
		if (newHeight <= 0)
			return;
		
		Event e = notifyRowEventListener(RowEvent.RowResizeFinish, 
				resizingRow, 1, newHeight);
		if (e.doit) {
			
			beginOperation();
			
			setRowHeight(resizingRow, newHeight);
			setRowAutoHeight(resizingRow, false);
			
			endOperation("设置第" + resizingRow + "行的高度");
		}
	}
	
	/**
	 * 双击鼠标按键响应方法
	 * @param event
	 */
	protected void onMouseDoubleClick(Event event) {
		
		// A double click is handled only with the left button and only when auto-edit is off. With
		// auto-edit on, setCurrentCell has already opened the editor on the first click.
		for (int i = 0; i < formulaSupportListenerList.size(); i++) {
			((IFormulaSupportListener) formulaSupportListenerList.get(i)).onMouseDoubleClick(event);
			if (!event.doit)
				return;
		}
		
		if (gridModel == null || event.button != 1)	// 双击左键
			return;
		
		if (isAutoEdit()) {
			return;
		}
		
		// The cursor state is recomputed at the double-click point. Edge states turn on automatic
		// sizing for the column or row, and state 20 opens the editor.
		updateCursorState(event);
		
		switch (cursorState) {
			case 4:
			case 5:
				// As for the drag, a double click on a left edge acts on the column to the left.
				// The change is wrapped as one undo step.
				int resizeCol = cursorCol;
				if (cursorState == 4)
					resizeCol = getLeftCol(resizeCol);
				beginOperation();
				setColAutoWidth(resizeCol, true);
				endOperation("设置第" + resizeCol + "列为自动列宽");
				break;
			case 6:
			case 7:
				int resizeRow = cursorRow;
				if (cursorState == 6)
					resizeRow = getUpRow(resizeRow);
				beginOperation();
				setRowAutoHeight(resizeRow, true);
				endOperation("设置第" + resizeRow + "行为自动行高");
				break;
			case 20:
				openCellEditor(event);
				break;
		}
	}
	
	/**
	 * 鼠标中键释放响应方法
	 * @param event
	 */
	protected void mouseMiddleUp(Event event) {
		;
	}
	
	/**
	 * 鼠标右键释放响应方法
	 * @param event
	 */
	protected void mouseRightUp(Event event) {
		;
	}
	
	/**
	 * 键盘按下响应方法
	 * @param event
	 */
	protected void onKeyDown(Event event) {
		
		// The formula support listeners see the key first; after that the key goes nowhere until a
		// model exists.
		for (int i = 0; i < formulaSupportListenerList.size(); i++) {
			((IFormulaSupportListener) formulaSupportListenerList.get(i)).onKeyDown(event);
			if (!event.doit)
				return;
		}
		
		if (gridModel == null)
			return;
		
		// SWT sets KEYCODE_BIT on function, navigation and keypad keys. Keys without it carry
		// their character code in keyCode.
		if ((event.keyCode & SWT.KEYCODE_BIT) == 0) {	// 非功能键
			characterKeyDown(event);
		} else {	// 功能键
			nonCharacterKeyDown(event);
		}
	}
	
	/**
	 * “字符”键盘按下事件处理方法
	 * @param event
	 */
	private void characterKeyDown(Event event) {
		
		// Events with no character, such as a lone modifier, are ignored. Printable keys without
		// Ctrl or Alt open the editor and pass the event on, so the typed character reaches it.
		// Ctrl plus a key is a shortcut.
		if (event.character == 0)
			return;
		
		switch (event.keyCode) {
			case SWT.BS: 
				keyBsDown(event); break;
			case SWT.CR:
				keyReturnDown(event); break;
			case SWT.ESC:
				break;
			case SWT.TAB:
				keyTabDown(event); break;
			case SWT.DEL: 
				keyDelDown(event); break;
			case 10:	// 换行
				break;
			default:
				boolean ctrlPressed = (event.stateMask & SWT.CTRL) != 0;
				boolean altPressed = (event.stateMask & SWT.ALT) != 0;
				if (!ctrlPressed && !altPressed)
					openCellEditor(event);
				else if (ctrlPressed && !altPressed)
					keyShortCutDown(event);
		}
	}
	
	/**
	 * 处理快捷键的键盘事件
	 * @param event
	 */
	private void keyShortCutDown(Event event) {
		
		// SWT reports Ctrl+letter with the lowercase letter's code in keyCode. Bold and italic
		// toggle for each selection and are written back with option 2. Undo and redo do nothing
		// when there is no operation manager.
		Rectangle[] selections = null;
		CellModelRect cellModelRect = null;
		
		switch (event.keyCode) {
			case 98:	// ctrl + b
				selections = this.getSelections();
				for (int i = 0; i < selections.length; i++) {
					cellModelRect = getCellModelRect(selections[i]);
					// Toggles the state: any value other than 1 turns bold on, and 1 turns it off.
					cellModelRect.setFontBold(cellModelRect.getFontBold() != 1);
					setCellModelRect(selections[i], cellModelRect, 2);
				}
				break;
				
			case 99:	// ctrl + c
				copy();
				break;
				
			case 105:	// ctrl + i
				selections = this.getSelections();
				for (int i = 0; i < selections.length; i++) {
					cellModelRect = getCellModelRect(selections[i]);
					cellModelRect.setFontItalic(cellModelRect.getFontItalic() != 1);
					setCellModelRect(selections[i], cellModelRect, 2);
				}
				break;
				
			case 109:	// ctrl + m
				mergeCell();
				break;
				
			case 117:	// ctrl + u
				unmergeCell();
				break;
				
			case 118:	// ctrl + v
				paste();
				break;
				
			case 120:	// ctrl + x
				cut();
				break;
				
			case 121:	// ctrl + y
				if (operationMgr != null)
					operationMgr.performRedo();
				break;
			case 122:	// ctrl + z
				if (operationMgr != null)
					operationMgr.performUndo();
				break;
				
		}
	}
	
	/**
	 * 回车键事件处理
	 * @param event
	 */
	private void keyReturnDown(Event event) {
		
		// Ctrl or Alt with Enter is ignored.
		boolean ctrlPressed = (event.stateMask & SWT.CTRL) != 0;
		boolean shiftPressed = (event.stateMask & SWT.SHIFT) != 0;
		boolean altPressed = (event.stateMask & SWT.ALT) != 0;
		
		if (ctrlPressed || altPressed)
			return;
		
		// Modes 0 and 1 with nothing selected select the first cell. With a single-cell selection,
		// Enter moves in the getEnterNext direction to the next editable cell, wraps around, and
		// Shift reverses the direction. With a larger selection, Enter moves the current cell
		// inside the selection and leaves the selection itself unchanged.
		switch (getSelectionMode()) {
			case 0:
			case 1:
				// 如果首次按Enter键，则选中第一个单元格
				if (selectionList.getCount() == 0) {
					selectFirstCell();
					break;
				}
				
				Rectangle currentSel = selectionList.getCurrentSelection();
				Point next = null;
				// A merged region selected as one block still counts as a single cell here.
				if (isCellRectSingle(currentSel)) {
					int enterNext = getEnterNext();
					// 512, 0, 1536 and 1024 are ENTER_NEXT_RIGHT, DOWN, LEFT and UP.
					switch (enterNext) {
						case 512:
							if (!shiftPressed)
								next = getRightCell(currentCol, currentRow, null, true, true);
							else
								next = getLeftCell(currentCol, currentRow, null, true, true);
							break;
						case 0:
							if (!shiftPressed)
								next = getDownCell(currentCol, currentRow, null, true, true);
							else
								next = getUpCell(currentCol, currentRow, null, true, true);
							break;
						case 1536:
							if (!shiftPressed)
								next = getLeftCell(currentCol, currentRow, null, true, true);
							else
								next = getRightCell(currentCol, currentRow, null, true, true);
							break;
						case 1024:
							if (!shiftPressed)
								next = getUpCell(currentCol, currentRow, null, true, true);
							else
								next = getDownCell(currentCol, currentRow, null, true, true);
							break;
					}
					if (next != null)
						selectCell(next.x, next.y);
					break;
				}
				
				Rectangle beginRect = null;
				// 按下Enter键
				if (!shiftPressed) {
					// Within a selection, Enter moves down and continues at the top of the next
					// column. When it runs off the end, the selections are searched from the last
					// index downwards for a first cell, and the one found is made current through
					// orderCurrentSelection.
					next = getDownCell(currentCol, currentRow, currentSel, true, true);
					if (next == null)
						for (int i = selectionList.getCount() - 1; i >= 0; i--) {
							Rectangle rect = selectionList.getSelection(i);
							next = getFirstCell(rect, false);
							if (next != null) {
								beginRect = rect;
								break;
							}
						}
				}
				// 按下Shift+Enter键
				else {
					// Shift+Enter moves up. When that runs off the end, it searches the other
					// selections for a last cell, starting at index 1, and falls back to the last
					// cell of the current selection.
					next = getUpCell(currentCol, currentRow, currentSel, true, true);
					if (next == null) {
						for (int i = 1; i < selectionList.getCount(); i++) {
							Rectangle rect = selectionList.getSelection(i);
							next = getLastCell(rect);
							if (next != null) {
								beginRect = rect;
								break;
							}
						}
						if (next == null)
							next = getLastCell(currentSel);
					}
				}
				if (next != null) {
					if (beginRect != null)
						selectionList.orderCurrentSelection(beginRect);
					setCurrentCell(next.x, next.y, false);
					scrollCellToVisible(next.x, next.y);
				}
				break;
			case 2:
				// 如果首次按Enter键
				if (selectionList.getCount() == 0) {
					selectFirstRow();
					break;
				}
				// Row mode moves the whole-row selection one visible row down, or up with Shift.
				// Nothing happens at the first or last row.
				Rectangle currentRowSel = selectionList.getCurrentSelection();
				int nextRow = 0;
				if (!shiftPressed) {
					nextRow = getDownRow(currentRowSel.y);
					if (isDataRow(nextRow))
						selectRow(nextRow);
				} else {
					nextRow = getUpRow(currentRowSel.y);
					if (isDataRow(nextRow))
						selectRow(nextRow);
				}
				break;
		}
	}
	
	/**
	 * 制表符事件处理
	 * @param event
	 */
	private void keyTabDown(Event event) {
		
		// Follows the same plan as keyReturnDown but always moves along rows. In row mode, Tab
		// moves the current column within the selected row instead of changing the row.
		boolean shiftPressed = (event.stateMask & SWT.SHIFT) != 0;
		
		switch (getSelectionMode()) {
			case 0:
			case 1:
				// 如果首次按Tab键，则选中第一个单元格
				if (selectionList.getCount() == 0) {
					selectFirstCell();
					break;
				}
				
				Rectangle currentSel = selectionList.getCurrentSelection();
				// A single-cell selection moves to the next editable cell to the right, or to the
				// left with Shift, and wraps between rows.
				if (isCellRectSingle(currentSel)) {
					Point next = null;
					if (!shiftPressed)
						next = getRightCell(currentCol, currentRow, null, true, true);
					else
						next = getLeftCell(currentCol, currentRow, null, true, true);
					if (next != null)
						selectCell(next.x, next.y);
					break;
				}
				
				Rectangle beginRect = null;
				Point next = null;
				if (!shiftPressed) {
					next = getRightCell(currentCol, currentRow, currentSel, true, true);
					if (next == null) {
						for (int i = selectionList.getCount() - 1; i >= 0; i--) {
							Rectangle rect = selectionList.getSelection(i);
							next = getFirstCell(rect, false);
							if (next != null) {
								beginRect = rect;
								break;
							}
						}
					}
				} else {
					next = getLeftCell(currentCol, currentRow, currentSel, true, true);
					if (next == null) {
						for (int i = 1; i < selectionList.getCount(); i++) {
							Rectangle rect = selectionList.getSelection(i);
							next = getLastCell(rect);
							if (next != null) {
								beginRect = rect;
								break;
							}
						}
					}
				}
				if (next != null) {
					if (beginRect != null)
						selectionList.orderCurrentSelection(beginRect);
					setCurrentCell(next.x, next.y, false);
					scrollCellToVisible(next.x, next.y);
				}
				break;
			case 2:
				// 如果首次按Tab健
				if (selectionList.getCount() == 0) {
					selectFirstRow();
					break;
				}
				int nextCol = 0;
				if (!shiftPressed) {
					nextCol = getRightCol(currentCol);
					if (isDataCol(nextCol)) {
						scrollColToVisible(nextCol);
						setCurrentCell(nextCol, currentRow, false);
					}
				} else {
					nextCol = getLeftCol(currentCol);
					if (isDataCol(nextCol)) {
						scrollColToVisible(nextCol);
						setCurrentCell(nextCol, currentRow, false);
					}
				}
				break;
		}
	}
	
	/**
	 * Del键事件处理
	 * @param event
	 */
	private void keyDelDown(Event event) {
		
		// Del with any modifier is ignored. Modes 0 and 1 clear every selection, and row mode
		// clears only the current cell.
		if ((event.stateMask & SWT.MODIFIER_MASK) != 0)
			return;
		
		switch (getSelectionMode()) {
			case 0:
			case 1:
				clearSelectionsContent(); break;
			case 2:
				clearCurrentCellContent(); break;
		}
	}
	
	/**
	 * Backspace键事件处理
	 * @param event
	 */
	private void keyBsDown(Event event) {
		
		// The editor is opened with this event, so it receives the backspace.
		if ((event.stateMask & SWT.MODIFIER_MASK) != 0)
			return;
		
		openCellEditor(event);
	}
	
	/**
	 * “非字符”键盘按下事件处理方法
	 * @param event
	 */
	private void nonCharacterKeyDown(Event event) {
		
		// Page and navigation keys have their own handlers. Other keys with KEYCODE_BIT but a
		// character, such as keypad keys, are handled by their character: Del and Enter as in
		// characterKeyDown, anything else by opening the editor.
		switch (event.keyCode) {
			case SWT.PAGE_DOWN:
			case SWT.PAGE_UP:
				pageKeyDown(event); break;
			case SWT.ARROW_UP:
			case SWT.ARROW_DOWN:
			case SWT.ARROW_LEFT:
			case SWT.ARROW_RIGHT:
			case SWT.HOME:
			case SWT.END:
				navigationKeyDown(event); break;
			default:
				if (event.character == 0)
					return;
				
				switch (event.character) {
					case SWT.DEL: keyDelDown(event); break;
					case SWT.CR: keyReturnDown(event); break;
					default: openCellEditor(event); break;
				}
		}
	}


	/**
	 * Navigation with Alt is ignored. Modes 0 and 1 select the first cell when nothing is
	 * selected, and otherwise move (no Shift, or single mode), extend (Shift) or extend to the
	 * edge (Ctrl+Shift). Row mode has its own handler.
	 */
	private void navigationKeyDown(Event event) {
		boolean isCtrlPressed = (event.stateMask & SWT.CTRL) != 0;
		boolean isShiftPressed = (event.stateMask & SWT.SHIFT) != 0;
		boolean isAltPressed = (event.stateMask & SWT.ALT) != 0;
		if (!isAltPressed) {
			int selectionMode = getSelectionMode();
			switch (selectionMode) {
			case 0:
			case 1:
				// 如果没有选择区域，选择视图中第一个符合要求的单元格
				if (selectionList.getCount() == 0) {
					selectFirstCell();
				}
				// 如果是单元格选择模式，或者没有按住SHIFT键，则选择单个单元格
				else if (selectionMode == 1 || !isShiftPressed) {
					keyCellSelect(event);
				}
				// 按住SHIFT键，在单元格模式，则选择区域
				else {
					// 按住SHIFT键和Ctrl键
					if (isCtrlPressed) {
						keyCellSelectWithCtrlShift(event);
					}
					// 按住SHIFT键，不按Ctrl键
					else {
						keyCellSelectWithShift(event);
					}
				}
				break;
			case 2:

				keyRowSelect(event);
				break;
			default:
				break;
			}

		}
	}

	/**
	 * Without Ctrl, arrows move one selectable cell without wrapping, Home starts after the fixed
	 * columns, and End goes to the row's last cell. With Ctrl, arrows jump to the first or last
	 * selectable cell of the column or row, and Home and End go to the first or last cell of the
	 * whole data area. If no target exists, nothing changes.
	 */
	private void keyCellSelect(Event event) {
		boolean isCtrlPressed = (event.stateMask & SWT.CTRL) != 0;
		Point anchor = null;

		if (isCtrlPressed == false) {
			switch (event.keyCode) {
			case SWT.ARROW_UP:
				anchor = getUpCell(currentCol, currentRow, null, false, false);
				break;

			case SWT.ARROW_DOWN:
				anchor = getDownCell(currentCol, currentRow, null, false, false);
				break;

			case SWT.ARROW_LEFT:
				anchor = getLeftCell(currentCol, currentRow, null, false, false);
				break;

			case SWT.ARROW_RIGHT:
				anchor = getRightCell(currentCol, currentRow, null, false, false);
				break;
			case SWT.HOME:
				anchor = getHomeCell(currentRow, true);
				break;
			case SWT.END:
				anchor = getEndCell(currentRow);
				break;
			default:
				break;
			}
		} else {
			// Ctrl+Left starts its search at column 1, but plain Home starts after the fixed
			// columns.
			switch (event.keyCode) {
			case SWT.ARROW_UP:
				anchor = getTopCell(currentCol, false);
				break;

			case SWT.ARROW_DOWN:
				anchor = getBottomCell(currentCol);
				break;

			case SWT.ARROW_LEFT:
				anchor = getHomeCell(currentRow, false);
				break;

			case SWT.ARROW_RIGHT:
				anchor = getEndCell(currentRow);
				break;
			case SWT.HOME:
				anchor = getFirstCell(null, true);
				break;
			case SWT.END:
				anchor = getLastCell(null);
				break;
			default:
				break;
			}
		}

		// 将当前单元格移动到某个可见的单元格
		if (anchor != null) {
			selectCell(anchor.x, anchor.y);
		}
	}

	/**
	 * currentCol and currentRow are the anchor of the selection. An arrow pointing towards the
	 * anchor's side shrinks the far edge with shrinkCellRect, and any other arrow grows the
	 * selection on that side, expanded for merged cells. Example: selection (2,2,3,1) anchored at
	 * (2,2): Shift+Left shrinks it from the right, while Shift+Right grows it to column 5.
	 */
	private void keyCellSelectWithShift(Event event) {
		Rectangle currentSelection = selectionList.getCurrentSelection();
		Rectangle newSelection = null;
		int col = 0;
		int row = 0;

		switch (event.keyCode) {
		case SWT.ARROW_UP:
			// A shrink is applied only when it leaves at least one row; otherwise the selection
			// grows upward instead.
			Rectangle newRect = shrinkCellRect(currentSelection, SWT.UP);
			if (currentRow == currentSelection.y && newRect.height != 0) {
				scrollRowToVisible(newRect.y + newRect.height - 1);
				setCurrentSelection(newRect, false);
			} else {
				row = getUpRow(currentSelection.y);
				if (isDataRow(row)) {
					newSelection = new Rectangle(currentSelection.x, row, currentSelection.width, currentSelection.y + currentSelection.height
							- row);
					expandCellRect(newSelection);
					scrollRowToVisible(newSelection.y);
					setCurrentSelection(newSelection, false);
				}
			}
			break;

		case SWT.ARROW_DOWN:
			newRect = shrinkCellRect(currentSelection, SWT.DOWN);
			if (currentRow == currentSelection.y + currentSelection.height - 1 && newRect.height != 0) {
				scrollRowToVisible(newRect.y);
				setCurrentSelection(newRect, false);
			}
			// 增加高度
			else {
				row = getDownRow(currentSelection.y + currentSelection.height - 1);
				if (isDataRow(row)) {
					newSelection = new Rectangle(currentSelection.x, currentSelection.y, currentSelection.width, row - currentSelection.y + 1);
					expandCellRect(newSelection);
					scrollRowToVisible(newSelection.y + newSelection.height - 1);
					setCurrentSelection(newSelection, false);
				}
			}
			break;

		case SWT.ARROW_LEFT:
			newRect = shrinkCellRect(currentSelection, SWT.LEFT);
			if (currentCol == currentSelection.x && newRect.width != 0) {
				scrollColToVisible(newRect.x + newRect.width - 1);
				setCurrentSelection(newRect, false);
			} else {
				col = getLeftCol(currentSelection.x);
				if (isDataCol(col)) {
					newSelection = new Rectangle(col, currentSelection.y, currentSelection.x + currentSelection.width - col, currentSelection.height);
					expandCellRect(newSelection);
					scrollColToVisible(newSelection.x);
					setCurrentSelection(newSelection, true);
				}
			}
			break;

		case SWT.ARROW_RIGHT:
			newRect = shrinkCellRect(currentSelection, SWT.RIGHT);
			if (currentCol == currentSelection.x + currentSelection.width - 1 && newRect.width != 0) {
				scrollColToVisible(newRect.x);
				setCurrentSelection(newRect, false);
			}
			// 增加宽度
			else {
				col = getRightCol(currentSelection.x + currentSelection.width - 1);
				if (isDataCol(col)) {
					newSelection = new Rectangle(currentSelection.x, currentSelection.y, col - currentSelection.x + 1, currentSelection.height);
					expandCellRect(newSelection);
					scrollColToVisible(newSelection.x + newSelection.width - 1);
					setCurrentSelection(newSelection, false);
				}
			}
			break;

		// Home and End stretch to the first or last visible column without checking for merged
		// cells.
		case SWT.HOME:
			col = getFirstCol(true);
			newSelection = new Rectangle(col, currentSelection.y, currentSelection.x + currentSelection.width - col, currentSelection.height);
			scrollColToVisible(col);
			setCurrentSelection(newSelection, true);
			break;

		case SWT.END:
			col = getLastCol();
			newSelection = new Rectangle(currentSelection.x, currentSelection.y, col - currentSelection.x + 1, currentSelection.height);
			scrollColToVisible(col);
			setCurrentSelection(newSelection, true);
			break;
		default:
			break;
		}
		// Sets GS_CELL_SELECTING so that releasing Shift sends SelectionFinish through onKeyUp.
		setGridState(1);
	}

	/**
	 * Stretches the selection to the first or last visible row or column, or both for Home and
	 * End, and scrolls there. For any other key newSelection stays null, which isCellRectValid
	 * rejects, so only the state change happens.
	 */
	private void keyCellSelectWithCtrlShift(Event event) {
		// 扩展当前选择区域
		Rectangle currentSelection = selectionList.getCurrentSelection();
		Rectangle newSelection = null;
		int col = 0;
		int row = 0;

		switch (event.keyCode) {
		case SWT.ARROW_UP:
			row = getFirstRow(false);
			newSelection = new Rectangle(currentSelection.x, row, currentSelection.width, currentSelection.y + currentSelection.height - row);
			scrollRowToVisible(row);
			break;

		case SWT.ARROW_DOWN:
			row = getLastRow();
			newSelection = new Rectangle(currentSelection.x, currentSelection.y, currentSelection.width, row - currentSelection.y + 1);
			scrollRowToVisible(row);
			break;

		case SWT.ARROW_LEFT:
			col = getFirstCol(false);
			newSelection = new Rectangle(col, currentSelection.y, currentSelection.x + currentSelection.width - col, currentSelection.height);
			scrollColToVisible(col);
			break;

		case SWT.ARROW_RIGHT:
			col = getLastCol();
			newSelection = new Rectangle(currentSelection.x, currentSelection.y, col - currentSelection.x + 1, currentSelection.height);
			scrollColToVisible(col);
			break;

		case SWT.HOME:
			col = getFirstCol(true);
			row = getFirstRow(true);
			newSelection = new Rectangle(col, row, currentSelection.x + currentSelection.width - col, currentSelection.y + currentSelection.height - row);
			scrollCellToVisible(col, row);
			break;

		case SWT.END:
			col = getLastCol();
			row = getLastRow();
			newSelection = new Rectangle(currentSelection.x, currentSelection.y, col - currentSelection.x + 1, row - currentSelection.y + 1);
			scrollCellToVisible(col, row);
			break;
		default:
			break;
		}
		setCurrentSelection(newSelection, true);
		setGridState(1);
	}

	/**
	 * In row mode, Up and Down move the whole-row selection (Ctrl goes to the first or last row),
	 * while Left, Right, Home and End move the current column within the row. Combinations with
	 * Shift are ignored.
	 */
	private void keyRowSelect(Event event) {
		boolean isCtrlPressed = (event.stateMask & SWT.CTRL) != 0;
		boolean isShiftPressed = (event.stateMask & SWT.SHIFT) != 0;

		int col;
		int row;

		int selectionCount = selectionList.getCount();
		if (selectionCount == 0) {
			selectFirstRow();
		} else {
			switch (event.keyCode) {
			case SWT.ARROW_UP:
				if (!isShiftPressed) {
					row = 0;
					if (isCtrlPressed == false) {
						row = getUpRow(currentRow);
					} else {
						row = getFirstRow(false);
					}

					if (isDataRow(row)) {
						scrollRowToVisible(row);
						selectRow(row);
					}
				}
				break;

			case SWT.ARROW_DOWN:
				if (!isShiftPressed) {
					row = 0;
					if (isCtrlPressed == false) {
						row = getDownRow(currentRow);
					} else {
						row = getLastRow();
					}
					if (isDataRow(row)) {
						scrollRowToVisible(row);
						selectRow(row);
					}
				}
				break;

			case SWT.ARROW_LEFT:
				if (!isShiftPressed) {
					col = 0;
					if (isCtrlPressed == false) {
						col = getLeftCol(currentCol);
					} else {
						col = getFirstCol(false);
					}
					if (isDataCol(col)) {
						scrollColToVisible(col);
						setCurrentCell(col, currentRow, false);
					}
				}
				break;

			case SWT.ARROW_RIGHT:
				if (!isShiftPressed) {
					col = 0;
					if (isCtrlPressed == false) {
						col = getRightCol(currentCol);
					} else {
						col = getLastCol();
					}
					if (isDataCol(col)) {
						scrollColToVisible(col);
						setCurrentCell(col, currentRow, false);
					}
				}
				break;

			case SWT.HOME:
				if ((isCtrlPressed == false) && (!isShiftPressed)) {
					col = getFirstCol(false);
					scrollColToVisible(col);
					setCurrentCell(col, currentRow, false);
				}
				break;

			case SWT.END:
				if ((isCtrlPressed == false) && (!isShiftPressed)) {
					col = getLastCol();
					scrollColToVisible(col);
					setCurrentCell(col, currentRow, false);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Ctrl+Page is ignored, and only modes 0 and 1 react. Page keys scroll vertically, and with
	 * Alt they scroll horizontally.
	 */
	private void pageKeyDown(Event event) {

		boolean isCtrlPressed = (event.stateMask & SWT.CTRL) != 0;
		boolean isAltPressed = (event.stateMask & SWT.ALT) != 0;

		if (isCtrlPressed == false) {
			switch (getSelectionMode()) {
			case 0:
			case 1:
				// 如果没有选择区域，选择视图中第一个符合要求的单元格
				if (selectionList.getCount() == 0) {
					selectFirstCell();
				} else if (isAltPressed == false) {
					keyVertScroll(event);
				} else {
					keyHoriScroll(event);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Keeps the current cell's offset from the leftmost visible column across a page scroll.
	 * Example: leftmost 5 and current 8 give an offset of 3; if the page lands on leftmost 12, the
	 * new current column is 15, or the nearest selectable cell to its side.
	 */
	private void keyHoriScroll(Event event) {
		boolean isShiftPressed = (event.stateMask & SWT.SHIFT) != 0;

		// Despite its name, tmp_scrollLeft holds a column index. When the leftmost column has not
		// changed, the scroll did not move and the selection is left as it is.
		int tmp_scrollLeft = getLeftMostCol(scrollLeft);
		int cellOffsetX = currentCol - tmp_scrollLeft;
		cellOffsetX = cellOffsetX < 0 ? 0 : cellOffsetX;

		int col = 0;
		int newCurrentCol = 0;

		switch (event.keyCode) {
		case SWT.PAGE_UP:
			// 水平方向向左移动一页
			scrollLeftPage();
			col = getLeftMostCol(scrollLeft);
			newCurrentCol = col + cellOffsetX;

			// 如果当前单元格不可选择，选择左侧最近的可选单元格
			if (!isCellSelectable(newCurrentCol, currentRow)) {
				Point cell = getLeftCell(newCurrentCol, currentRow, null, false, false);
				newCurrentCol = cell != null ? cell.x : -1;
			}
			break;
		case SWT.PAGE_DOWN:
			// 水平方向向右移动一页
			scrollRightPage();
			col = getLeftMostCol(scrollLeft);
			newCurrentCol = col + cellOffsetX;

			// 如果当前单元格不可选择，选择右侧最近的可选单元格
			if (!isCellSelectable(newCurrentCol, currentRow)) {
				Point cell = getRightCell(newCurrentCol, currentRow, null, false, false);
				newCurrentCol = cell != null ? cell.x : -1;
			}
			break;
		default:
			break;
		}

		// Without Shift the current cell is selected alone. With Shift the current selection's
		// columns are stretched from the anchor to the new column.
		if (col != tmp_scrollLeft && isDataCol(newCurrentCol)) {
			scrollColToVisible(newCurrentCol);
			if (isShiftPressed == false) {
				clearSelection();
				addSelection(new Rectangle(newCurrentCol, currentRow, 1, 1), true);
				setCurrentCell(newCurrentCol, currentRow, false);
			} else {
				Rectangle newSelection = selectionList.getCurrentSelection();
				newSelection.x = Math.min(currentCol, newCurrentCol);
				newSelection.width = Math.abs(newCurrentCol - currentCol) + 1;
				setCurrentSelection(newSelection, true);
			}
		}
	}

	/**
	 * Row counterpart of keyHoriScroll: the current cell keeps its distance from the top visible
	 * row.
	 */
	private void keyVertScroll(Event event) {
		boolean isShiftPressed = (event.stateMask & SWT.SHIFT) != 0;

		int tmp_scrollTop = getTopMostRow(scrollTop);
		int cellOffsetY = currentRow - tmp_scrollTop;
		cellOffsetY = cellOffsetY < 0 ? 0 : cellOffsetY;

		int row = 0;
		int newCurrentRow = 0;

		switch (event.keyCode) {
		case SWT.PAGE_UP:
			// 垂直方向向上移动一页
			scrollUpPage();
			row = getTopMostRow(scrollTop);
			newCurrentRow = row + cellOffsetY;

			// 如果当前单元格不可选择，选择上侧最近的可选单元格
			if (!isCellSelectable(currentCol, newCurrentRow)) {
				Point cell = getUpCell(currentCol, newCurrentRow, null, false, false);
				newCurrentRow = cell != null ? cell.y : -1;
			}
			break;
		case SWT.PAGE_DOWN:
			// 垂直方向向下移动一页
			scrollDownPage();
			row = getTopMostRow(scrollTop);
			newCurrentRow = row + cellOffsetY;

			// 如果当前单元格不可选择，选择下侧最近的可选单元格
			if (!isCellSelectable(currentCol, newCurrentRow)) {
				Point cell = getDownCell(currentCol, newCurrentRow, null, false, false);
				newCurrentRow = cell != null ? cell.y : -1;
			}
			break;
		default:
			break;
		}

		if (tmp_scrollTop != row && isDataRow(newCurrentRow)) {
			scrollRowToVisible(newCurrentRow);
			if (isShiftPressed == false) {
				clearSelection();
				addSelection(new Rectangle(currentCol, newCurrentRow, 1, 1), true);
				setCurrentCell(currentCol, newCurrentRow, false);
			} else {
				Rectangle newSelection = selectionList.getCurrentSelection();
				newSelection.y = Math.min(currentRow, newCurrentRow);
				newSelection.height = Math.abs(newCurrentRow - currentRow) + 1;
				setCurrentSelection(newSelection, true);
			}
		}
	}

	/**
	 * Selects the first selectable data cell, if there is one. The key handlers use this when
	 * nothing is selected yet.
	 */
	private void selectFirstCell() {
		Point first = getFirstCell(null, false);
		if (first != null) {
			selectCell(first.x, first.y);
		}
	}

	/**
	 * Scrolls first and calls update(), so the scroll repaint is finished before the selection
	 * redraws are queued. The current column is kept.
	 */
	private void selectRow(int row) {
		// 移动
		scrollRowToVisible(row);
		this.update();

		// 选择整行
		clearSelection();
		addSelection(new Rectangle(1, row, getTableColCount() - 1, 1), false);
		setCurrentCell(currentCol, row, false);
	}

	private void selectFirstRow() {
		int row = getFirstRow(false);
		if (isDataRow(row)) {
			selectRow(row);
		}
	}

	protected void onKeyUp(Event event) {
		for (int i = 0; i < formulaSupportListenerList.size(); i++) {
			((IFormulaSupportListener) formulaSupportListenerList.get(i)).onKeyUp(event);
			if (!event.doit) {
				return;
			}
		}
		// Releasing Shift ends a keyboard or Shift-click selection that is still in
		// GS_CELL_SELECTING and sends SelectionFinish for it.
		if (event.keyCode == SWT.SHIFT) {
			if (gridState == 1) {
				setGridState(0);
				Rectangle currentSelection = selectionList.getCurrentSelection();
				notifySelectionEventListener(CellSelectionEvent.SelectionFinish, currentSelection.x, currentSelection.y, currentSelection.width, currentSelection.height);
			}
		}
	}

	/**
	 * 处理Traverse事件，当按下Ctrl+Tab键，设置转移时间的执行标记，不让tab键influence other 控件焦点控制。
	 * 
	 * @param event
	 */
	protected void onTraverse(Event event) {
		// Only Ctrl+Tab is marked to traverse to the next control; other traversal keys keep SWT's
		// default decision.
		if (gridModel != null) {
			// 允许CTRL+Tab处理
			if (event.detail == SWT.TRAVERSE_TAB_NEXT && (event.stateMask & SWT.CTRL) != 0) {
				event.doit = true;
			}
		}
	}

	protected void onFocusIn(Event event) {
		if (gridModel == null) {
			return;
		}
		// With HIDE_SELECTION the cells and the selection are drawn straight away with a temporary
		// GC, so the highlight comes back without waiting for a paint event.
		if ((getStyle() & SWT.HIDE_SELECTION) != 0) {
			GC gc = new GC(this);
			drawGridCells(gc, getClientArea());
			drawSelections(gc, getClientArea());
			gc.dispose();
		}

		// When an editor is open, focus goes straight on to its control.
		if (getCellEditor() != null) {
			getCellEditor().getControl().setFocus();
		}
	}

	protected void onFocusOut(Event event) {
		if (gridModel == null) {
			return;
		}
		// A full redraw is needed only when the selection must disappear without focus.
		if (isHideSelection()) {
			redraw();
		}
	}

	protected void onResize(Event event) {
		resetScrollBar();
	}

	/**
	 * Releases the resources this view created itself.
	 */
	protected void onDisposed(Event event) {
		// 释放资源
		colorMgr.dispose();
		cursorMgr.dispose();
		fontMgr.dispose();
		clipboard.dispose();
	}

	/**
	 * The bar sends NONE when a drag ends; the bar is then set back to scrollLeft, which is always
	 * on a column boundary. A drag scrolls to the column at the bar's position, and arrow and page
	 * clicks step by one column or one page.
	 */
	protected void onHScroll(Event event) {
		switch (event.detail) {
		case SWT.NONE:
			hBar.setSelection(scrollLeft);
			break;
		case SWT.DRAG:
			hScrollDrag();
			break;
		case SWT.ARROW_UP:
			scrollLeftCol();
			break;
		case SWT.ARROW_DOWN:
			scrollRightCol();
			break;
		case SWT.PAGE_UP:
			scrollLeftPage();
			break;
		case SWT.PAGE_DOWN:
			scrollRightPage();
			break;
		default:
			break;
		}
	}

	/**
	 * NONE right after a drag only clears the draging flag. Any other NONE is passed to vScroll,
	 * which steps by scrollLines rows towards the bar's new position. The bar is then set back to
	 * scrollTop.
	 */
	protected void onVScroll(Event event) {
		switch (event.detail) {
		case SWT.NONE:
			if (draging) {
				draging = false;
			} else {
				vScroll();
			}
			vBar.setSelection(scrollTop);
			break;
		case SWT.DRAG:
			vScrollDrag();
			draging = true;
			break;
		case SWT.ARROW_UP:
			scrollUpRow();
			break;
		case SWT.ARROW_DOWN:
			scrollDownRow();
			break;
		case SWT.PAGE_UP:
			scrollUpPage();
			break;
		case SWT.PAGE_DOWN:
			scrollDownPage();
			break;
		default:
			break;
		}
	}

	/**
	 * True between a thumb drag and the NONE event that follows it, so that NONE does not scroll a
	 * second time.
	 */
	private boolean draging = false;
	/**
	 * cut sets this after copying. The next grid-format paste clears the editable source cells
	 * first and then resets the flag; copy also resets it.
	 */
	private boolean isCut;
	/**
	 * Cursor state for a pointer on the selection's drag handle, returned by getCursorState.
	 */
	public static final int CS_CELL_DRAG = 24;
	/**
	 * Grid state while the selection handle is being dragged. onPaint draws the drag tracker only
	 * in this state.
	 */
	public static final int GS_CELL_DRAGING = 10;
	private static final int NORTH_EAST = 1;
	private static final int SOUTH_EAST = 2;
	private static final int SOUTH_WEST = 3;
	/**
	 * Toolbar created by showActionMenu at the selection's handle corner after a drag that grows
	 * the selection. The scroll override moves it with the content, and the selection listener
	 * disposes it.
	 */
	private ToolBar actionBar;
	/**
	 * Built lazily on the first click of the toolbar's drop-down and reset to null on every drag
	 * movement.
	 */
	private Menu actionMenu;
	/**
	 * The rectangle a handle drag currently covers. mouseDragAnchor computes it and the finish,
	 * tracker and redraw methods read it.
	 */
	private Rectangle newSelection;
	/**
	 * The checkered image is created and disposed within one drawDragTracker call.
	 */
	private Image dragImage;
	/**
	 * Holds the operations offered after a drag; each one receives the before and after areas in
	 * showActionMenu.
	 */
	private ActionManager manager;

	public void setScrollLines(int scrollLines) {
		if (scrollLines > 0)
			this.scrollLines = scrollLines;
	}

	/**
	 * At the bottom of the bar's range it steps one row down. Otherwise it moves scrollLines rows
	 * up or down from the top visible row, limited to the first scrollable row and the last row.
	 * Example: with scrollLines 3 and top row 10, moving down targets row 13.
	 */
	private void vScroll() {
		if (scrollTop == vBar.getSelection())
			return;
		if ((vBar.getMaximum() - vBar.getThumb()) == vBar.getSelection()) {
			if (canScrollDown()) {
				int destRow = getDownRow(getTopMostRow(scrollTop));
				if (isDataRow(destRow)) {
					setScrollTop(getRowScrollTop(destRow));
				}
			}
			return;
		}
		if (scrollTop > vBar.getSelection()) {
			int destRow = getTopMostRow(scrollTop) - scrollLines;
			int row = getTableFixedRowCount();
			destRow = destRow < row ? row : destRow;
			if (isDataRow(destRow))
				setScrollTop(getRowScrollTop(destRow));
		} else {
			int destRow = getTopMostRow(scrollTop) + scrollLines;
			int row = getTableRowCount();
			destRow = destRow > row - 1 ? row - 1 : destRow;
			if (isDataRow(destRow))
				setScrollTop(getRowScrollTop(destRow));
		}
	}

	/**
	 * At selection 0 it scrolls to the first scrollable row. At the maximum it steps down until
	 * canScrollDown is false or the target row stops changing, and preDestRow prevents an endless
	 * loop. Anywhere else it aligns to the row at the bar's pixel position.
	 */
	private void vScrollDrag() {
		if (vBar.getSelection() == 0) {
			if (canScrollUp()) {
				int row = getTableFixedRowCount();
				setScrollTop(getRowScrollTop(row));
			}
			return;
		}
		if ((vBar.getMaximum() - vBar.getThumb()) == vBar.getSelection()) {
			int preDestRow = 0;
			while (canScrollDown()) {
				int destRow = getDownRow(getTopMostRow(scrollTop));
				if (preDestRow == destRow)
					break;
				if (isDataRow(destRow))
					setScrollTop(getRowScrollTop(destRow));
				preDestRow = destRow;
			}
			return;
		}
		int destRow = getTopMostRow(vBar.getSelection());
		if (isDataRow(destRow))
			setScrollTop(getRowScrollTop(destRow));
	}
	
	/**
	 * Column counterpart of vScrollDrag, with previous serving as the guard that the target column
	 * changes.
	 */
	private void hScrollDrag() {
		// 判断拖动到最左边
		if (hBar.getSelection() == 0) {
			if (canScrollLeft()) {
				// 从定位栏按键滚动, 使之彻底显示的最左边
				setScrollLeft(getColScrollLeft(getTableFixedColCount()));
			}
		} else if (hBar.getMaximum() - hBar.getThumb() == hBar.getSelection()) {
			// 判断拖动到最右边
			// 左移一列，得到右边展示的最后一列
			int previous = 0;
			while (canScrollRight()) {
				// 重新定位
				int rightCol = getRightCol(getLeftMostCol(scrollLeft));
				if (previous == rightCol) {
					break;
				}
				// 从定位栏按键滚动
				if (isDataCol(rightCol)) {
					setScrollLeft(getColScrollLeft(rightCol));
				}
				
				previous = rightCol;
			}
		} else {
			// 从定位栏按键滚动
			int col = getLeftMostCol(hBar.getSelection());
			if (isDataCol(col)) {
				setScrollLeft(getColScrollLeft(col));
			}
		}
	}
	
	/**
	 * Each model event type goes to its own handler. Types 3 and 4 only reset one scroll axis and
	 * recompute the bars, and unknown types are ignored.
	 */
	protected void onModelChange(GridModelEvent event) {
        switch (event.type) {
            case 2:
            	modelUnspecifiedChange();
                break;
            case 3:
            	setScrollLeft(0);
            	resetScrollBar();
                break;
            case 4: 
            	setScrollTop(0);
            	resetScrollBar();
            	break;
            case 5:
            	modelCellMerge(event);
                break;
            case 6:
            	modelCellUnmerge(event);
                break;
            case 7:
            	modelCellDataChange(event);
                break;
            case 8:
            	modelColInsert(event);
                break;
            case 9:
            	modelColDelete(event);
                break;
            case 10:
            	modelColResized(event);
                break;
            case 13:
            	modelColSetAutoWidth(event);
                break;
            case 11:
            	modelColHide(event);
                break;
            case 12:
            	modelColShow(event);
                break;
            case 14:
            	modelRowInsert(event);
                break;
            case 15:
            	modelRowDelete(event);
                break;
            case 16:
            	modelRowResized(event);
                break;
            case 19:
            	modelRowSetAutoWidth(event);
                break;
            case 17:
            	modelRowHide(event);
            	break;
            case 18:
            	modelRowShow(event);
            	break;
        }
	}
	
	/**
	 * Rebuilds everything in the same order as setModel, but the selection list and the current
	 * cell are left unchanged.
	 */
	private void modelUnspecifiedChange() {
		initSizes();
		initSpans();
		initAutoSizes();
		initScrollBar();
		this.redraw();
	}
	
	/**
	 * Recomputes automatic widths and heights for the changed columns and rows. They are written
	 * to the model, not to colSizes or rowSizes, so the view follows only when the model reports
	 * the resize back.
	 */
	private void modelCellDataChange(GridModelEvent event) {
		Rectangle reg = new Rectangle(event.col, event.row, event.colCount, event.rowCount);
		// 列自适应宽度
		for (int col = reg.x; col < reg.x + reg.width; col++) {
			if (gridModel.isColAutoWidth(col)) {
				// 计算自适应宽度
				int colWidth = getColPreferredWidth(col);
				if (colWidth != -1) {
					gridModel.setColWidth(col, colWidth);
				}
			}
		}
		// 行自适应高度
		for (int row = reg.y; row < reg.y + reg.height; row++) {
			if (gridModel.isRowAutoHeight(row)) {
				int rowHeight = getRowPreferredHeight(row);
				if (rowHeight != -1) {
					gridModel.setRowHeight(row, rowHeight);
				}
			}
		}
		
		// The changed cell rectangle is redrawn with cell-border padding.
		this.redrawCellRect(reg);
	}
	
	/**
	 * The region is redrawn only when SpanRectList accepts it.
	 */
	private void modelCellMerge(GridModelEvent event) {
		if (spanRectList.addSpanRect(new Rectangle(event.col, event.row, event.colCount, event.rowCount))) {
			this.redrawCellRect(new Rectangle(event.col, event.row, event.colCount, event.rowCount));
		}
	}
	
	/**
	 * The region containing the event's cell is looked up before it is removed, so its full area
	 * can be redrawn.
	 */
	private void modelCellUnmerge(GridModelEvent event) {
		Rectangle spanRect = this.getCellSpanRect(event.col, event.row);
		// 删除合并区域
		spanRectList.removeSpanRect(spanRect);
		
		this.redrawCellRect(spanRect);
	}
	
	private void modelColInsert(GridModelEvent event) {
		// The open editor is closed first, with save, because the indices of its cell are about to
		// shift.
		closeCellEditor(true);
		// New entries are inserted with size 0 and then given their width from the model.
		colSizes.insertEntries(event.col, event.colCount, 0);
		// 设置新增列的宽度
		for (int i = event.col; i < event.col + event.colCount; i++) {
			colSizes.setEntrySize(i, gridModel.getColWidth(i));
		}
		
		// Existing regions are shifted, and every cell in the new columns asks the model for a
		// span, which addSpanRect rejects with an error if it overlaps.
		spanRectList.insertCols(event.col, event.colCount);
		// 每行需要加入一个空白的SpanRect
		for (int i = event.col; i < event.col + event.colCount; i++) {
			for (int j = 1; j < getTableRowCount(); j++) {
				addSpanRect(i, j);
			}
		}
		
		selectionList.insertCols(event.col, event.colCount);
		//新增列之后修改当前选中列
		if(currentCol >= event.col){
			// Example: current column 5 and 2 columns inserted at 3 make the current column 7.
			currentCol += event.colCount;
		}
		
		this.resetScrollBar();
		redraw();
	}
	
	private void modelColDelete(GridModelEvent event) {
		closeCellEditor(true);
		colSizes.removeEntries(event.col, event.colCount);
		spanRectList.deleteCols(event.col, event.colCount);
		
		selectionList.deleteCols(event.col, event.colCount);
		//删除列之后修改当前选中列
		if(currentCol >= event.col){
			//删除的非当前列，向前移动
			if(currentCol >= event.col + event.colCount){
				currentCol -= event.colCount;
			}
			else{
				// A current column inside the deleted range has no replacement and becomes -1.
				currentCol = -1;
			}
		}
		
		this.resetScrollBar();
		redraw();
	}
	
	/**
	 * A hidden column keeps size 0. The new width arrives in event.data as an Integer.
	 */
	private void modelColResized(GridModelEvent event) {
		if (gridModel.isColVisible(event.col)) {
			colSizes.setEntrySize(event.col, (Integer) event.data);
			this.resetScrollBar();
			redraw();
		}
	}
	
	/**
	 * Only switching automatic width on triggers a measurement. The result is written to the
	 * model, which then reports a column resize.
	 */
	private void modelColSetAutoWidth(GridModelEvent event) {
		if ((Boolean) event.data) {
			// 计算自适应宽度
			int colWidth = getColPreferredWidth(event.col);
			if (colWidth != -1) {
				gridModel.setColWidth(event.col, colWidth);
			}
			
		}
	}
	
	/**
	 * Hiding stores width 0, so the column collapses in all geometry while the model keeps its
	 * width.
	 */
	private void modelColHide(GridModelEvent event) {
		colSizes.setEntrySize(event.col, 0);
		this.resetScrollBar();
		this.redraw();
	}

	/**
	 * Restores the width from the model.
	 */
	private void modelColShow(GridModelEvent event) {
		colSizes.setEntrySize(event.col, gridModel.getColWidth(event.col));
		this.resetScrollBar();
		this.redraw();
	}
	
	/**
	 * Row version of modelColInsert: closes the editor, inserts sized entries and spans, shifts
	 * the selections and moves currentRow down by the count.
	 */
	private void modelRowInsert(GridModelEvent event) {
		closeCellEditor(true);
		rowSizes.insertEntries(event.row, event.rowCount, 0);
		for (int i = event.row; i < event.row + event.rowCount; i++) {
			rowSizes.setEntrySize(i, gridModel.getRowHeight(i));
		}
		
		spanRectList.insertRows(event.row, event.rowCount);
		// 每列加入一个空白的行SpanRect
		for (int i = event.row; i < event.row + event.rowCount; i++) {
			for (int j = 1; j < getTableColCount(); j++) {
				addSpanRect(j, i);
			}
		}
		
		selectionList.insertRows(event.row, event.rowCount);
		
		//新插入行之后，需要修改当前选中行
		if(currentRow >= event.row){
			currentRow += event.rowCount;
		}
		
		this.resetScrollBar();
		redraw();
	}
	
	/**
	 * Row version of modelColDelete: a current row inside the deleted range becomes -1.
	 */
	private void modelRowDelete(GridModelEvent event) {
		closeCellEditor(true);
		rowSizes.removeEntries(event.row, event.rowCount);
		spanRectList.deleteRows(event.row, event.rowCount);
		
		selectionList.deleteRows(event.row, event.rowCount);
		
		//删除行之后，需要修改当前选中行
		if(currentRow >= event.row){
			//删除的是非当前行之后的行，向前移动
			if(currentRow >= event.row + event.rowCount){
				currentRow -= event.rowCount;
			}else{
				currentRow = -1;
			}
		}
		
		this.resetScrollBar();
		redraw();
	}
	
	/**
	 * Row version of modelColResized, with the height taken from event.data.
	 */
	private void modelRowResized(GridModelEvent event) {
		if (gridModel.isRowVisible(event.row)) {
			rowSizes.setEntrySize(event.row, (Integer) event.data);
			this.resetScrollBar();
			redraw();
		}
	}

	/**
	 * Despite its name, this measures row height when automatic height is switched on.
	 */
	private void modelRowSetAutoWidth(GridModelEvent event) {
		// 计算自适应行高
		if ((Boolean) event.data) {
			int rowHeight = getRowPreferredHeight(event.row);
			
			if (rowHeight != -1) {
				gridModel.setRowHeight(event.row, rowHeight);
			}
		}
	}

	/**
	 * Row version of modelColHide; the row index is checked first.
	 */
	private void modelRowHide(GridModelEvent event) {
		// 设置行高为0
		this.checkRow(event.row);
		rowSizes.setEntrySize(event.row, 0);
		this.resetScrollBar();
		this.redraw();
	}
	
	/**
	 * Row version of modelColShow, restoring the height from the model.
	 */
	private void modelRowShow(GridModelEvent event) {
		// 恢复行高
		rowSizes.setEntrySize(event.row, gridModel.getRowHeight(event.row));
		this.resetScrollBar();
		this.redraw();
	}
	
	/**
	 * 判断是否拥有焦点，包括子元素
	 * @see org.eclipse.swt.widgets.Control#isFocusControl()
	 */
	public boolean isFocused() {
		// Also true when a child control, such as an open editor, has the focus, so the selection
		// stays visible while editing.
		boolean result = super.isFocusControl();
		if (!result) {
			Control[] children = getChildren();
			for (int i = 0; i < children.length; i++) {
				if (children[i].isFocusControl()) {
					return true;
				}
			}
		}
		return result;
	}
	
	/**
	 * 激活焦点
	 * @see org.eclipse.swt.widgets.Control#setFocus()
	 */
	public boolean setFocus() {
		// Uses forceFocus, so the grid takes focus even where normal traversal rules would refuse
		// it.
		return forceFocus();
	}
	
	/**
	 * 获得表格数据模型
	 * 
	 * @return 表格数据模型
	 */
	public IGridModel getModel() {
		checkWidget();
		return gridModel;
	}
	
	/**
	 * 设置表格数据模型
	 * 
	 * @param gridModel 表格数据模型
	 */
	public void setModel(IGridModel gridModel) {
		checkWidget();
		// An open editor is closed and saved against the old model before the model is replaced.
		closeCellEditor(true);
        this.gridModel = gridModel;
        if (this.gridModel != null) {
        	this.gridModel.addGridModelListener(gridModelListener);
        }
        // The order of these calls matters: spans need the sizes for their counts, automatic sizes
        // need the spans, and the scroll bars need the sizes. A null model sets all of them to
        // null and hides the bars.
        initSizes();
        initSpans();
        initAutoSizes();
        initSelection();
        initScrollBar();
        // 初始化操作管理器
        initOperationManager();
        redraw();
	}
	
	/**
	 * 获得单元格数据
	 * 
	 * @param col 列号
	 * @param row 行号
	 * @return 单元格数据
	 */
	public ICellModel getCellModel(int col, int row) {
		// Each CellDataListener can replace the model; the next listener receives that
		// replacement. The indices are not checked here.
		checkWidget();
		
		ICellModel model = gridModel.getCellModel(col, row);
		for (int i = 0; i < cellDataListenerList.size(); i++) {
			CellDataListener listener = (CellDataListener) cellDataListenerList.get(i);
			model = listener.onGetCellData(col, row, model);
		}
		
		return model;
	}
	
	/**
	 * 设定单元格数据
	 * <p>
	 * 调用此方法前需要对单元格是否可有修改数据进行判定。（表格属性或单元格属性）
	 * </p>
	 * @param col 列
	 * @param row 行
	 * @param model 单元格数据
	 */
	public void setCellModel(int col, int row, ICellModel model) {
		// Option 0 sets neither of the bits setCellModel looks at.
		setCellModel(col, row, model, 0);
	}
	
	/**
	 * 设定单元格数据
	 * <p>
	 * 调用此方法前需要对单元格是否可有修改数据进行判定。（表格属性或单元格属性）
	 * </p>
	 * @param col 列
	 * @param row 行
	 * @param model 单元格数据
	 * @param option 单元格数据设定选择
	 */
	public void setCellModel(int col, int row, ICellModel model, int option) {
		// A cell is written only when it is editable or cell-property editing is on. Listeners can
		// rewrite the content first. When the cell itself is not editable, its content is kept
		// only if option bit 2 is set and the text is unchanged. Without property editing, only
		// the content is copied into the existing model object, so a CELL_CHANGED notice is sent
		// only when a different model object is stored.
		checkWidget();
		checkCell(col, row);
		// 判定单元格属性和表格属性
		if ((model != null) && (isCellEditable(col, row) || isCellPropEditable())) {
			// 将引用赋给selectedCellModel进行保留
			ICellModel selectedCellModel = gridModel.getCellModel(col, row);

			// Every listener's result replaces both the content and the content type, so the last
			// listener decides.
			for (int i = 0; i < cellDataListenerList.size(); i++) {
				CellDataListener listener = (CellDataListener) cellDataListenerList.get(i);
				AbstractCellContent dataContent = listener.onSetCellData(col, row, model.getContent(), option);
				model.setContentType(dataContent.getContentType());
				model.setContent(dataContent);
			}

			if (!isCellEditable(col, row)) {
				// Example: with option 2 and equal cellData strings the new model is accepted.
				// With option 1, or with changed text, the old content is put back and the model
				// is marked not editable.
				boolean isDataChanged = ((option & 2) != 0);
				// 找到两个AbstractCellContent,并存入String
				String cellData1 = selectedCellModel.getContent().cellData;
				String cellData2 = model.getContent().cellData;
				// 比较更新前和更新后数据是否相同
				isDataChanged &= ((cellData1 == null && cellData2 == null) || ((cellData1 != null
						&& cellData2 != null && cellData1.equals(cellData2))));

				if (!isDataChanged) {
					model.setContent(selectedCellModel.getContent());
					model.setEditable(false);
				}
			}

			// When property editing is off, the existing model object receives the new content and
			// is stored again, so styles cannot change through this path.
			if (!isCellPropEditable()) {
				selectedCellModel.setContent(model.getContent());
                model = selectedCellModel;
			}

			gridModel.setCellModel(col, row, model);
			// 如果修改了内容
			if (model != selectedCellModel) {
				notifyGridDataChangeListener(GridDataChangeEvent.CELL_CHANGED, new Rectangle(col, row, 1, 1));
			}
			
			// onCellDataChanged runs for every accepted write, whether or not CELL_CHANGED was
			// sent.
			for (int i = 0; i < cellDataListenerList.size(); i++) {
				CellDataListener listener = (CellDataListener) cellDataListenerList.get(i);
				listener.onCellDataChanged(col, row, model, option);
			}
		}
	}

	/**
	 * 获得单元格矩形块数据
	 * 
     * @param rect 单元格矩形块区域
	 * @return 单元格矩形块数据
	 */
	public CellModelRect getCellModelRect(Rectangle rect) {
		// Builds a snapshot addressed relative to the rectangle, using getCellModel so that the
		// listener filters apply.
		checkWidget();
		checkCellRect(rect);
		CellModelRect cmr = new CellModelRect(rect.x, rect.y, rect.width, rect.height);
		
		for (int j = 0; j < cmr.getRowCount(); j++) {
	        for (int i = 0; i < cmr.getColCount(); i++) {
	        	cmr.setCellModel(i, j, getCellModel(rect.x + i, rect.y + j));
	        }
	    }
		
		return cmr;
	}
	
	/**
	 * 设定单元格矩形块数据
	 * 
	 * @param rect 单元格矩形块区域
	 * @param cmr 单元格矩形块数据
	 * @param option 单元格数据设定选择
	 */
	public void setCellModelRect(Rectangle rect, CellModelRect cmr, int option) {
		// Writes the overlap of the rectangle and the block's own size. For each cell, option bit
		// 1 is dropped when the contents are equal, and option 2 alone gains bit 1 when they
		// differ. Example: option 3 with equal content becomes 2.
		checkWidget();
		checkCellRect(rect);
		if (cmr != null) {
			int colCount = Math.min(rect.width, cmr.getColCount());
			int rowCount = Math.min(rect.height, cmr.getRowCount());
			for (int row = 0; row < rowCount; row++) {
				for (int col = 0; col < colCount; col++) {
					ICellModel cm = cmr.getCellModel(col, row);
					AbstractCellContent content1 = getCellModel(rect.x + col, rect.y + row).getContent();
					AbstractCellContent content2 = cm.getContent();
					//优化判断内容是否相同
					int op = option;
					if ((op & 1) != 0) {
						if (content1.equals(content2)) {
							op &= ~1;
						}
					} else if ((op & 2)!= 0) {
						op |= (content1.equals(content2)) ? 0 : 1;
					}
					setCellModel(rect.x + col, rect.y + row, cm,op);
				}
			}
			GridModelEvent e = new GridModelEvent(gridModel, 7);
			e.col = rect.x;
			e.row = rect.y;
			e.colCount = colCount;
			e.rowCount = rowCount;
		}
	}

	/**
	 * 获取当前的单元格选择方式
	 *
	 * @return 选择方式，SING,COLLATERAL,MULTIPLE
	 * @see 关联属性或方法: setSelectionMode(int select)
	 */
	public int getSelectionMode() {
		// Returns bits 0-1 of gridOption: 0 multi, 1 single, 2 row.
		checkWidget();
		return gridOption & 3;
	}

	/**
	 * 设置单元格的选择方式
	 *
	 * @param selectionMode 选择方式: SING,COLLATERAL,MULTIPLE
	 * @see 关联属性或方法: getSelectionMode()
	 */
	public void setSelectionMode(int selectionMode) {
		checkWidget();
		// A change of mode clears the whole selection, because existing selections may not fit the
		// new mode.
		if (selectionMode == getSelectionMode()) {
			return;
		}
		gridOption = gridOption & ~3;
		gridOption = gridOption | (selectionMode & 3);
		clearSelection();
	}

	/**
	 * 获取当前单元格的编辑方式
	 *
	 * @return 编辑方式: NONE,CLICK,DBCLICK
	 * @see 关联属性或方法: setEditMode(int editMode)
	 */
	public int getEditMode() {
		// The result is 0, 4 or 8 (design, input, read-only), or 12, which no switch statement
		// handles.
		checkWidget();
		return gridOption & 0xc;
	}

	/**
	 * 设置单元格的编辑方式
	 *
	 * @param editMode 编辑方式: NONE,CLICK,DBCLICK
	 * @see 关联属性或方法: getEditMode()
	 */
	public void setEditMode(int editMode) {
		// Listeners receive GRID_CHANGED with no area, so every coordinate field of the event
		// stays 0.
		checkWidget();
		gridOption = gridOption & ~0xc;
		gridOption = gridOption | (editMode & 0xc);
		notifyGridDataChangeListener(GridDataChangeEvent.GRID_CHANGED, null);
	}

	/**
	 * 是否允许列宽发生改变
	 *
	 * @return 是或否
	 * @see 关联属性或方法: setColResizeAllowed(boolean colResizeAllowed)
	 */
	public boolean isColResizeAllowed() {
		checkWidget();
		// isCellEditable and isCellSelectable both read getEditMode, so this setter changes how
		// every cell behaves.
		return (gridOption & 0x10) != 0;
	}

	/**
	 * 设置是否允许列宽发生改变
	 *
	 * @param colResizeAllowed 是或否
	 * @see 关联属性或方法: isColResizeAllowed()
	 */
	public void setColResizeAllowed(boolean colResizeAllowed) {
		checkWidget();
		if (colResizeAllowed) {
			this.gridOption |= 0x10;
		} else {
			this.gridOption &= ~0x10;
		}
	}

	/**
	 * 是否允许行高发生改变
	 *
	 * @return 是或否
	 * @see 关联属性或方法: setRowResizeAllowed(boolean rowResizeAllowed)
	 */
	public boolean isRowResizeAllowed() {
		checkWidget();
		return (gridOption & 0x20) != 0;
	}

	/**
	 * 设置是否允许行高发生改变
	 *
	 * @param rowResizeAllowed 是或否
	 * @see 关联属性或方法: isRowResizeAllowed()
	 */
	public void setRowResizeAllowed(boolean rowResizeAllowed) {
		checkWidget();
		if (rowResizeAllowed) {
			this.gridOption |= 0x20;
		} else {
			this.gridOption &= ~0x20;
		}
	}

	/**
	 * 是否允许选择列
	 *
	 * @return 是或否
	 * @see 关联属性或方法: setColSelectAllowed(boolean colSelectAllowed)
	 */
	public boolean isColSelectAllowed() {
		checkWidget();
		return (gridOption & 0x40) != 0;
	}

	/**
	 * 设置是否允许选择列
	 *
	 * @param colSelectAllowed 是或否
	 * @see 关联属性或方法: isColSelectAllowed()
	 */
	public void setColSelectAllowed(boolean colSelectAllowed) {
		checkWidget();
		if (colSelectAllowed) {
			this.gridOption |= 0x40;
		} else {
			this.gridOption &= ~0x40;
		}
	}

	/**
	 * 是否允许选择行
	 *
	 * @return 是或否
	 * @see 关联属性或方法: setRowSelectAllowed(boolean rowSelectAllowed)
	 */
	public boolean isRowSelectAllowed() {
		checkWidget();
		return (gridOption & 0x80) != 0;
	}

	/**
	 * 设置是否允许选择行
	 *
	 * @param rowSelectAllowed 是或否
	 * @see 关联属性或方法: isRowSelectAllowed()
	 */
	public void setRowSelectAllowed(boolean rowSelectAllowed) {
		checkWidget();
		if (rowSelectAllowed) {
			this.gridOption |= 0x80;
		} else {
			this.gridOption &= ~0x80;
		}
	}

	/**
	 * 获取是否由未选中到选中自动编辑选中单元格
	 * @return 是否自动编辑
	 * @see 关联属性: setAutoEdit(boolean autoEdit)
	 */
	public boolean isAutoEdit() {
		checkWidget();
		// When on, setCurrentCell opens the editor every time the current cell is set to an
		// editable cell, and double clicks are ignored.
		return (gridOption & 0x100) != 0;
	}
	
	/**
	 * 由未选中到选中自动编辑选中单元格
	 * @param autoEdit 是否自动编辑
	 * @see 关联属性: isAutoEdit()
	 */
	public void setAutoEdit(boolean autoEdit){
		checkWidget();
		if (autoEdit) {
			this.gridOption |= 0x100;	
		}else{
			this.gridOption &= ~0x100;
		}
	}

	/**
	 * 获取回车键后续操作
	 * @return 键盘操作的后续操作
	 * @see 关联属性或方法: setEnterNext(int enterNext)
	 */
	public int getEnterNext() {
		checkWidget();
		// Returns 0, 0x200, 0x400 or 0x600, which keyReturnDown matches against its decimal cases.
		return gridOption & 0x600;
	}

	/**
	 * 设置回车键后续操作
	 * @param enterNext 键盘操作的后续操作
	 * @see 关联属性或方法: getEnterNext()
	 */
	public void setEnterNext(int enterNext) {
		checkWidget();
		gridOption = gridOption & ~0x600;
		gridOption = gridOption | (enterNext & 0x600);
	}
	
	/**
	 * 获取是否可修改单元格属性
	 * @return 是否可修改单元格属性
	 * @see 关联属性或方法: setCellPropEditable(boolean isCellPropEditable)
	 */
	public boolean isCellPropEditable() {
		checkWidget();
		// When on, setCellModel accepts writes to cells that are not editable, subject to the
		// content rules described there.
		return (gridOption & 0x800) != 0;
	}
	
	/**
	 * 设置单元格属性可修改，可以分别修改单元格属性和数据
	 * @param isCellPropEditable 是否可修改单元格属性
	 * @see 关联属性或方法: isCellPropEditable()
	 */
	public void setCellPropEditable(boolean isCellPropEditable) {
		if (isCellPropEditable) {
			this.gridOption |= 0x800;
		} else {
			this.gridOption &= ~0x800;
		}
		notifyGridDataChangeListener(GridDataChangeEvent.GRID_CHANGED, null);
	}

	/**
	 * 设置表格控件的状态选项.
	 * <p>调用该方法会取消所有已经设置的表格控件的状态选项,所以请将所有的状态选项<code>or</code>起来
	 * 作为该方法的参数.
	 * </p>
	 * @param gridOption  表格状态选项.
	 */ 
	public void setGridOption(int gridOption) {
		checkWidget();
		// Replaces every option bit at once, so callers must OR together all the options they want
		// to keep.
		this.gridOption = gridOption;
		notifyGridDataChangeListener(GridDataChangeEvent.GRID_CHANGED, null);
	}
	
	/**
	 * 取得当前控件指针状态
	 * 
	 * @return 控件指针状态
	 */
	public int getCursorState() {
		return cursorState;
	}
	
	/**
	 * 表格控件可拖动行列，选取行列或单元格
	 * @return 获得表格控件状态
	 */
	public int getGridState() {
		return gridState;
	}
	


	/**
	 * 获得当前单元格的边框颜色
	 * @return 当前单元格的边框颜色 
	 */
	public RGB getCurrentBorderColor(){
		checkWidget();
		// Returns a copy, so callers cannot change the field through the returned value.
		return new RGB(currentBorderColor.red, currentBorderColor.green, 
				currentBorderColor.blue);
	}
	
	/**
	 * 修改当前单元格边框的颜色
	 * @param color 颜色值
	 */
	public void setCurrentBorderColor(RGB color) {
		checkWidget();
		if (color != null) {
			currentBorderColor = new RGB(color.red, color.green, color.blue);
		}
		redraw();
	}

	/**
	 * 获得当前单元格的边框宽度
	 * @return 当前单元格的边框宽度
	 */
	public int getCurrentBorderWidth(){
		checkWidget();
		return currentBorderWidth;
	}
	
	/**
	 * 修改当前单元格边框的宽度
	 * @param width 边框的宽度
	 */
	public void setCurrentBorderWidth(int width) {
		checkWidget();
		// Widths below 1 are raised to 1; the redraw shows the new border straight away.
		if (width < 1) {
			width = 1;
		}
		currentBorderWidth = width;
		redraw();		
	}

	/**
	 * 得到选中线颜色
	 * @return 选中线颜色
	 */
	public RGB getResizingLineColor() {
		checkWidget();
		return new RGB(resizingLineColor.red, resizingLineColor.green, resizingLineColor.blue);
	}

	/**
	 * 调整行列尺寸时高亮线颜色
	 * @param color 颜色值
	 */
	public void setResizingLineColor(RGB color) {
		checkWidget();
		if (color != null) {
			resizingLineColor = new RGB(color.red, color.green, color.blue);
		}
	}
	
	/**
	 * 获得当前选中的单元格
	 * @return 当前选中的单元格
	 */
	public Point getCurrentCell() {
		checkWidget();
		// (-1,-1) means there is no current cell.
		return new Point(currentCol, currentRow);
	}
	
	/**
	 * 设定当前选中的单元格
	 * @param col 列号
	 * @param row 行号
	 */
	public void setCurrentCell(int col, int row) {
		checkWidget();
		checkCell(col, row);
		// The public call only accepts cells whose region anchor is selectable, and listeners
		// cannot veto it.
		setCurrentCell(col, row, true);
	}
	// defaultSelectable 为 true 时只能选中可选择的单元格
	private void setCurrentCell(int col, int row, boolean defaultSelectable) {
		// Selectability is judged at the region anchor, but the col and row exactly as given are
		// stored.
		Rectangle rect = getCellSpanRect(col, row);
		if (!defaultSelectable || isCellSelectable(rect.x, rect.y)) {
			if (col != this.currentCol || row != this.currentRow) {
				// 目标单元格和当前选中单元格不同；用户的移动可被监听器否决（公开的 setCurrentCell 不可否决）
				if (!defaultSelectable && !notifySelectionEventListener(CellSelectionEvent.CurrentCellChanging, col, row, 0, 0).doit)
					return;
				// The old cell is redrawn and painted before the new one, so the inner frame never
				// appears in two cells at once.
				int oldCol = this.currentCol;
				int oldRow = this.currentRow;
				this.currentCol = col;
				this.currentRow = row;
				// 重新绘制旧选中单元格
				if (isDataCell(oldCol, oldRow)) {
					redrawCell(oldCol, oldRow);
					this.update();
				}
				// 重新绘制新选中单元格
				redrawCell(col, row);
				setCaretLoaction();
				notifySelectionEventListener(CellSelectionEvent.CurrentCellChange, col, row, 0, 0);
			}
			
			// Auto-edit opens the editor even when the cell did not change. openCellEditor does
			// nothing if an editor is already open and no event is passed.
			if (isAutoEdit() && isCellEditable(currentCol, currentRow)) {
				openCellEditor(null);
			}
		}
	}
	
	/**
	 * 取得所有选中的矩形块
	 * @return 所有选中的矩形块
	 */
	public Rectangle[] getSelections() {
		checkWidget();
		// A new array of whatever SelectionList.getSelection returns, in list order.
		Rectangle[] rectList = new Rectangle[selectionList.getCount()];
		for (int i = 0; i < selectionList.getCount(); i++) {
			rectList[i] = selectionList.getSelection(i);
		}
		return rectList;
	}
	
	
	/**
	 * 上移
	 */
	public void moveUp(int[] index) {
		// Moves each listed row up by one: a row is inserted above it, the moved row (now at
		// row+1) gives its height and cells to the new row, and then row+1 is deleted. Example:
		// index 5 inserts at 4, copies the old row 5 from index 6 to 4, and deletes 6, so the old
		// rows 4 and 5 swap. The sort handles indices in ascending order, and each move leaves the
		// row count unchanged.
		int[] newIndex = new int[index.length];
		System.arraycopy(index, 0, newIndex, 0, index.length);
		Arrays.sort(newIndex); 
		
		int row;
		for (int i = 0; i < newIndex.length; i ++) {
			row = newIndex[i];
			int colCount = gridModel.getColCount();
			gridModel.insertRows(row - 1, 1);
			gridModel.setRowHeight(row - 1, gridModel.getRowHeight(row + 1));
			
			for(int j = 0;j < colCount;j ++){
				setCellModel(j, row - 1, getCellModel(j, row + 1), 1);
			}

			
			gridModel.deleteRows(row + 1, 1);
		}
	}
	
	/**
	 * 下移
	 */
	public void moveDown(int[] index) {
	}
	
	/**
	 * 取得当前选中的矩形块
	 * 
	 * @return 当前选中的矩形块
	 */
	public Rectangle getSelection() {
		checkWidget();
		return selectionList.getCurrentSelection();
	}
	
	/**
	 * 添加矩形块选中
	 * @param rect 矩形块
	 */
	public void addSelection(Rectangle rect) {
		checkWidget();
		checkCellRect(rect);
		// Validates the rectangle and expands it for merges, then sends SelectionFinish for the
		// current selection after SelectionAdd.
		addSelection(rect, true);
		Rectangle selection = this.getSelection();
		notifySelectionEventListener(CellSelectionEvent.SelectionFinish, selection.x, selection.y, selection.width, selection.height);
	}
	
	/**
	 * 添加选中矩形块
	 * @param rect 选中的矩形块
	 * @param update 是否先扩展矩形块
	 */
	private void addSelection(Rectangle rect, boolean update) {
		// Invalid rectangles are ignored silently. With update, the rectangle is expanded for
		// merged regions in place, so the caller's object changes.
		if (!isCellRectValid(rect)) {
			return;
		}
		if (update) {
			expandCellRect(rect);
		}
		
		// The first selection redraws with selection-border padding, because only then is an outer
		// border drawn. The title strips are redrawn for their highlight.
		if (selectionList.getCount() == 0) {
			// 在背景从未选中状态到选中状态转变
			selectionList.addSelection(rect);
			// 1. rect背景由未选中到选中
			redrawArea(getCellRectArea(rect), true);
			// 1. rect(Row)文字由未选中到选中已经发生改变.
			redrawArea(getCellRectTitleColArea(rect), false);
			// 2. 列Title(Col)文字由未选中到选中已经发生改变.
			redrawArea(getCellRectTitleRowArea(rect), false);
		} else {
			// Adding a second selection in multi mode turns the first one's outer border into an
			// inner frame, so the first selection's area is redrawn with border padding to remove
			// it.
			if (selectionList.getCount() == 1) {
				// 存在一个选中块或者拖动块 (之前已经选中rect)
				Rectangle r = selectionList.getCurrentSelection();
				selectionList.addSelection(rect);
				// 高亮部分只剩下最后一个选中的rect,之前
				if (this.getSelectionMode() != 2) {
					redrawArea(getCellRectArea(r), true);
				}
				
				// rect背景已经发生了改变,所以需要重新绘制
				redrawArea(getCellRectArea(rect), false);
				redrawArea(getCellRectTitleColArea(rect), false);
				redrawArea(getCellRectTitleRowArea(rect), false);
			} else {
				// 需要额外添加单独的选中
				selectionList.addSelection(rect);
				
				redrawArea(getCellRectArea(rect), false);
				redrawArea(getCellRectTitleColArea(rect), false);
				redrawArea(getCellRectTitleRowArea(rect), false);
			}
		}
		
		// SelectionAdd is sent for every accepted rectangle, including the ones added one row at a
		// time by row Shift-clicks.
		notifySelectionEventListener(CellSelectionEvent.SelectionAdd, rect.x, rect.y, rect.width, rect.height);
	}
		
	

	public void setCurrentSelection(Rectangle rect) {
		checkWidget();
		checkCellRect(rect);
		setCurrentSelection(rect, true);
	}

	private void setCurrentSelection(Rectangle rect, boolean visible) {
		// Replaces the current selection and redraws only the parts of the old and new boxes
		// outside their overlap, plus the title strips. With visible, the rectangle is expanded
		// for merges. An unchanged rectangle returns early. A current selection must already
		// exist, because getCellRectArea on null would raise an error.
		if (!isCellRectValid(rect))
			return;
		if (visible)
			expandCellRect(rect);
		Rectangle newBBox = getCellRectArea(rect);
		Rectangle currentRect = selectionList.getCurrentSelection();
		if (rect.equals(currentRect))
			return;
		// Border padding is needed only when a single selection outside row mode is shown, because
		// only then is the outer border drawn.
		boolean drawBorder = (selectionList.getCount() == 1) && (getSelectionMode() != 2);
		selectionList.setCurrentSelection(rect);
		Rectangle oldBBox = getCellRectArea(currentRect);
		Rectangle inter = oldBBox.intersection(newBBox);
		if (!inter.isEmpty()) {
			redrawSubtraction(oldBBox, inter, drawBorder);
			redrawSubtraction(newBBox, inter, drawBorder);
			redrawArea(getCellRectTitleColArea(currentRect).union(getCellRectTitleColArea(rect)), false);
			redrawArea(getCellRectTitleRowArea(currentRect).union(getCellRectTitleRowArea(rect)), false);
		} else {
			redrawArea(oldBBox, drawBorder);
			redrawArea(getCellRectTitleColArea(currentRect), false);
			redrawArea(getCellRectTitleRowArea(currentRect), false);
			redrawArea(newBBox, drawBorder);
			redrawArea(getCellRectTitleColArea(rect), false);
			redrawArea(getCellRectTitleRowArea(rect), false);
		}
		notifySelectionEventListener(CellSelectionEvent.SelectionChange, rect.x, rect.y, rect.width, rect.height);
	}

	private void redrawSubtraction(Rectangle src, Rectangle inter, boolean repaintBorder) {
		// Redraws src minus inter as four strips around inter. Example: src (0,0,100,100) and
		// inter (20,30,50,40) give top (0,0,70,30), left (0,30,20,70), bottom (20,70,80,30) and
		// right (70,0,30,70).
		redrawArea(new Rectangle(src.x, src.y, inter.x + inter.width - src.x, inter.y - src.y), repaintBorder);
		redrawArea(new Rectangle(src.x, inter.y, inter.x - src.x, src.y + src.height - inter.y), repaintBorder);
		redrawArea(new Rectangle(inter.x, inter.y + inter.height, src.x + src.width - inter.x,
				src.y + src.height - inter.y - inter.height), repaintBorder);
		redrawArea(new Rectangle(inter.x + inter.width, src.y, src.x + src.width - inter.x - inter.width,
				inter.y + inter.height - src.y), repaintBorder);
	}

	public void clearSelection() {
		// The rectangles are copied out first, so their areas can still be redrawn after the list
		// is emptied.
		Rectangle[] rectangles = getSelections();
		selectionList.clearSelections();
		boolean addBorder = (rectangles.length == 1) && (getSelectionMode() != 2);
		for (int i = 0; i < rectangles.length; ++i) {
			Rectangle selRect = rectangles[i];
			redrawArea(getCellRectArea(selRect), addBorder);
			redrawArea(getCellRectTitleColArea(selRect), false);
			redrawArea(getCellRectTitleRowArea(selRect), false);
		}
		// SelectionClear carries no area. The action toolbar listener disposes the toolbar when it
		// arrives.
		notifySelectionEventListener(CellSelectionEvent.SelectionClear, 0, 0, 0, 0);
	}

	public void selectCell(int selectCol, int selectRow) {
		checkWidget();
		checkCell(selectCol, selectRow);
		// Clears, adds the expanded cell and sets it as current without the selectability check.
		// update() then paints before the scroll moves the pixels.
		clearSelection();
		addSelection(new Rectangle(selectCol, selectRow, 1, 1), true);
		setCurrentCell(selectCol, selectRow, false);
		update();
		scrollCellToVisible(selectCol, selectRow);
	}

	public void openCellEditor(Event evt) {
		// Does nothing for cells that cannot be edited.
		if (!isCellEditable(currentCol, currentRow))
			return;
		if (editor != null) {
			if (evt != null) {
				String currentText = editor.getText();
				// While an editor is open, a further key event appends its character to the editor
				// text, so typing continues inside the same editor.
				editor.setText(currentText + evt.character);
			}
			return;
		}
		ICellModel cellModel = getCellModel(currentCol, currentRow);
		// A CellEdit listener can veto, and a missing editor is treated the same way. The editor
		// opens over the visible part of the cell and receives the triggering event, which can be
		// null, so it can use the first keystroke.
		editor = getCellEditor(currentCol, currentRow);
		Event e = notifyCellEventListener(CellEvent.CellEdit, editor, getCellArea(currentCol, currentRow),
				currentCol, currentRow, cellModel);
		if (!e.doit || editor == null) {
			editor = null;
			return;
		}
		editor.open(getCellArea(currentCol, currentRow), cellModel, evt);
		setGridState(6);
		// The I-beam cursor is applied only if the pointer is over the current cell's column, as
		// updateCursor requires without its force flag.
		updateCursor(25, false);
	}

	private AbstractCellEditor getCellEditor(int col, int row) {
		// Providers are asked first, then the manager by the raw model content type, which has not
		// passed through the CellDataListeners.
		for (int i = 0; i < cellEditorProviderList.size(); ++i) {
			AbstractCellEditor myEditor = ((ICellEditorProvider) cellEditorProviderList.get(i)).getCellEditor(this, col,
					row);
			if (myEditor != null)
				return myEditor;
		}
		ICellModel cellModel = gridModel.getCellModel(col, row);
		return editorManager.getCellEditor(cellModel.getContentType());
	}

	/**
	 * Commits what the open cell editor holds, so that it is in the model before the model's data
	 * is handed on (e.g. sent to a server).
	 */
	public void synchronizeData() {
		checkWidget();
		closeCellEditor(true);
	}

	public void closeCellEditor(boolean save) {
		// With save, the editor's result is put into the filtered model, and a CellVerify listener
		// can reject it, which leaves the editor open and the state unchanged. When accepted, the
		// value is written with option 1, the editor is closed and the grid takes the focus back.
		if (editor != null) {
			if (save) {
				AbstractCellContent content = editor.getResult();
				ICellModel cellModel = getCellModel(currentCol, currentRow);
				cellModel.setContentType(content.getContentType());
				cellModel.setContent(content);
				Event e = notifyCellEventListener(CellEvent.CellVerify, editor,
						getCellArea(currentCol, currentRow), currentCol, currentRow, cellModel);
				if (e.doit) {
					setCellModel(currentCol, currentRow, cellModel, 1);
					editor.close();
					forceFocus();
					editor = null;
					setGridState(0);
				}
			} else {
				// Closing without saving discards the editor's text and never asks the verify
				// listeners.
				editor.close();
				forceFocus();
				editor = null;
				setGridState(0);
			}
			// The cursor is reset to the normal cell cursor after every call while an editor
			// existed, even if the close was vetoed.
			updateCursor(20, true);
		}
	}

	public AbstractCellEditor getCellEditor() {
		return editor;
	}

	private void setCaretLoaction() {
		// Only a data cell moves the caret. It goes to the bottom-left of the cell's visible area.
		if (!isDataCell(currentCol, currentRow))
			return;
		Rectangle cellRect = getCellArea(currentCol, currentRow);
		caret.setLocation(cellRect.x, cellRect.y + cellRect.height);
	}

	public ITitleCellRenderer getTitleRenderer() {
		checkWidget();
		return titleRenderer;
	}

	public void setTitleRenderer(ITitleCellRenderer renderer) {
		checkWidget();
		// A null renderer is ignored, so a title renderer is always present.
		if (renderer == null)
			return;
		titleRenderer = renderer;
		redrawArea(getTitleColArea(), false);
		redrawArea(getTitleRowArea(), false);
	}

	public void insertRows(int row, int count) {
		// RowBeforeAdd can veto the insert, but RowAfterAdd is sent in every case. The view itself
		// follows through the model's insert event.
		Event e = notifyRowEventListener(RowEvent.RowBeforeAdd, row, count, getTableColCount());
		if (e.doit) {
			gridModel.insertRows(row, count);
			notifyGridDataChangeListener(GridDataChangeEvent.GRID_CHANGED, new Rectangle(1, row, gridModel.getColCount(),
					count));
		}
		notifyRowEventListener(RowEvent.RowAfterAdd, row, count, getTableColCount());
	}

	public void deleteRows(int row, int count) {
		// The same veto pattern as insertRows, with the deletion handled by the model and then
		// reported back through onModelChange.
		Event e = notifyRowEventListener(RowEvent.RowBeforeDel, row, count, getTableColCount());
		if (e.doit) {
			gridModel.deleteRows(row, count);
			notifyGridDataChangeListener(GridDataChangeEvent.GRID_CHANGED, new Rectangle(1, row, gridModel.getColCount(),
					count));
		}
		notifyRowEventListener(RowEvent.RowAfterDel, row, count, getTableColCount());
	}

	public void deleteColumns(int col, int count) {
		// Column deletion uses the same veto pattern; the event's width field carries the row
		// count.
		Event e = notifyColEventListener(ColEvent.ColBeforeDel, col, count, getTableRowCount());
		if (e.doit) {
			gridModel.deleteCols(col, count);
			notifyGridDataChangeListener(GridDataChangeEvent.GRID_CHANGED, new Rectangle(col, 1, count,
					gridModel.getColCount()));
		}
		notifyColEventListener(ColEvent.ColAfterDel, col, count, getTableRowCount());
	}

	public void insertColumns(int col, int count) {
		Event e = notifyColEventListener(ColEvent.ColBeforeAdd, col, count, getTableRowCount());
		if (e.doit) {
			gridModel.insertCols(col, count);
			notifyGridDataChangeListener(GridDataChangeEvent.GRID_CHANGED, new Rectangle(col, 1, count,
					gridModel.getColCount()));
		}
		notifyColEventListener(ColEvent.ColAfterAdd, col, count, getTableRowCount());
	}

	public void setColWidth(int col, int width) {
		// Writes to the model directly, without any veto, and then sends GRID_CHANGED and
		// ColResizeFinish with the row count.
		gridModel.setColWidth(col, width);
		notifyGridDataChangeListener(GridDataChangeEvent.GRID_CHANGED, new Rectangle(col, 1, 1, gridModel.getColCount()));
		notifyColEventListener(ColEvent.ColResizeFinish, col, 1, getTableRowCount());
	}

	public void setRowHeight(int row, int height) {
		gridModel.setRowHeight(row, height);
		notifyGridDataChangeListener(GridDataChangeEvent.GRID_CHANGED, new Rectangle(1, row, gridModel.getColCount(), 1));
		notifyRowEventListener(RowEvent.RowResizeFinish, row, 1, getTableColCount());
	}

	public void setColAutoWidth(int col, boolean autoWidth) {
		// Only sets the flag and notifies. The measurement happens when the model reports back to
		// modelColSetAutoWidth.
		gridModel.setColAutoWidth(col, autoWidth);
		notifyGridDataChangeListener(GridDataChangeEvent.GRID_CHANGED, new Rectangle(col, 1, 1, gridModel.getColCount()));
	}

	public void setRowAutoHeight(int row, boolean autoHeight) {
		gridModel.setRowAutoHeight(row, autoHeight);
		notifyGridDataChangeListener(GridDataChangeEvent.GRID_CHANGED, new Rectangle(1, row, gridModel.getColCount(), 1));
	}

	public void lockGridHeader(int headerCol, int headerRow) {
		// The fixed column and row counts are read from the model each time, so scrolling and
		// painting use the new values at once. No redraw is requested here.
		gridModel.setHeaderColCount(headerCol);
		gridModel.setHeaderRowCount(headerRow);
		notifyGridDataChangeListener(GridDataChangeEvent.GRID_CHANGED, new Rectangle(headerCol, headerRow, 1, 1));
	}

	public void setRowVisible(int row, boolean visible) {
		// The model's show or hide event, handled by modelRowHide or modelRowShow, updates the
		// sizes and repaints.
		gridModel.setRowVisible(row, visible);
		notifyGridDataChangeListener(GridDataChangeEvent.GRID_CHANGED, new Rectangle(0, row, gridModel.getColCount(), 1));
	}

	public void setColVisible(int col, boolean visible) {
		gridModel.setColVisible(col, visible);
		notifyGridDataChangeListener(GridDataChangeEvent.GRID_CHANGED, new Rectangle(col, 0, 1, gridModel.getRowCount()));
	}

	public Listener addCellEventListener(CellEventListener listener) {
		// SWT.error(4) raises SWT's null-argument error. The returned adapter is the object
		// removeCellEventListener needs.
		checkWidget();
		if (listener == null)
			SWT.error(4);
		GridEventListenerAdapter adapter = new GridEventListenerAdapter(listener);
		addListener(GridEventConsts.CellEvent, adapter);
		return adapter;
	}

	public void removeCellEventListener(Listener listener) {
		checkWidget();
		removeListener(GridEventConsts.CellEvent, listener);
	}

	private Event notifyCellEventListener(int type, Object render, Rectangle position, int col, int row,
			ICellModel cellModel) {
		Event e = new Event();
		// Detail carries the CellEvent type, and the cell position is packed into a Hashtable in
		// e.data. Type 1 passes render as the GC, types 2 and 3 pass it as the editor, and other
		// types ignore it. doit starts true so listeners can veto.
		e.detail = type;
		if (type == 1)
			e.gc = (GC) render;
		if (position != null) {
			e.x = position.x;
			e.y = position.y;
			e.width = position.width;
			e.height = position.height;
		}
		Hashtable data = new Hashtable();
		data.put("col", new Integer(col));
		data.put("row", new Integer(row));
		if (cellModel != null)
			data.put("model", cellModel);
		if (((type == 2) || (type == 3)) && (render != null))
			data.put("editor", (AbstractCellEditor) render);
		e.data = data;
		e.doit = true;
		notifyListeners(GridEventConsts.CellEvent, e);
		return e;
	}

	public Listener addColEventListener(ColEventListener listener) {
		checkWidget();
		if (listener == null)
			SWT.error(4);
		GridEventListenerAdapter adapter = new GridEventListenerAdapter(listener);
		addListener(GridEventConsts.ColEvent, adapter);
		return adapter;
	}

	public void removeColEventListener(Listener listener) {
		checkWidget();
		removeListener(GridEventConsts.ColEvent, listener);
	}

	/**
	 * Field mapping: x is the column, count is the column count and width is the third value,
	 * which is a row count or a new width depending on the caller.
	 */
	private Event notifyColEventListener(int type, int col, int colCount, int rowCount) {
		Event e = new Event();
		e.detail = type;
		e.x = col;
		e.count = colCount;
		e.width = rowCount;
		e.doit = true;
		notifyListeners(GridEventConsts.ColEvent, e);
		return e;
	}

	public Listener addRowEventListener(RowEventListener listener) {
		checkWidget();
		if (listener == null)
			SWT.error(4);
		GridEventListenerAdapter adapter = new GridEventListenerAdapter(listener);
		addListener(GridEventConsts.RowEvent, adapter);
		return adapter;
	}

	public void removeRowEventListener(Listener listener) {
		checkWidget();
		removeListener(GridEventConsts.RowEvent, listener);
	}

	private Event notifyRowEventListener(int type, int row, int rowCount, int colCount) {
		// Field mapping: y is the row, count is the row count and height is the third value.
		Event e = new Event();
		e.detail = type;
		e.y = row;
		e.count = rowCount;
		e.height = colCount;
		e.doit = true;
		notifyListeners(GridEventConsts.RowEvent, e);
		return e;
	}

	public Listener addSelectionEventListener(CellSelectionEventListener listener) {
		checkWidget();
		if (listener == null)
			SWT.error(4);
		GridEventListenerAdapter adapter = new GridEventListenerAdapter(listener);
		addListener(GridEventConsts.SelectionEvent, adapter);
		return adapter;
	}

	public void removeSelectionEventListener(Listener listener) {
		checkWidget();
		removeListener(GridEventConsts.SelectionEvent, listener);
	}

	private Event notifySelectionEventListener(int type, int col, int row, int colCount, int rowCount) {
		// doit starts true; a CurrentCellChanging listener may clear it to veto the move.
		Event e = new Event();
		e.doit = true;
		e.detail = type;
		e.x = col;
		e.y = row;
		e.width = colCount;
		e.height = rowCount;
		notifyListeners(GridEventConsts.SelectionEvent, e);
		return e;
	}

	public Listener addGridStateChangeListner(GridStateListener listener) {
		checkWidget();
		if (listener == null)
			SWT.error(4);
		GridEventListenerAdapter adapter = new GridEventListenerAdapter(listener);
		addListener(GridEventConsts.StateChange, adapter);
		return adapter;
	}

	public void removeGridStateChangeListener(Listener listener) {
		checkWidget();
		removeListener(GridEventConsts.StateChange, listener);
	}

	/**
	 * Sends an empty event; listeners read the new state through getGridState.
	 */
	private Event notifyGridStateChangeListener() {
		Event e = new Event();
		notifyListeners(GridEventConsts.StateChange, e);
		return e;
	}

	public Listener addGridDataChangeListner(GridDataChangeListener listener) {
		checkWidget();
		if (listener == null)
			SWT.error(4);
		GridEventListenerAdapter adapter = new GridEventListenerAdapter(listener);
		addListener(GridEventConsts.GridDataChangeEvent, adapter);
		return adapter;
	}

	public void removeGridDataChangeListener(Listener listener) {
		checkWidget();
		removeListener(GridEventConsts.GridDataChangeEvent, listener);
	}

	private Event notifyGridDataChangeListener(int type, Rectangle area) {
		// Detail is the change type. The area fields stay 0 when no area is passed, as in the
		// option setters.
		Event e = new Event();
		e.detail = type;
		if (area != null) {
			e.x = area.x;
			e.y = area.y;
			e.width = area.width;
			e.height = area.height;
		}
		notifyListeners(GridEventConsts.GridDataChangeEvent, e);
		return e;
	}

	public Listener addCellMergeEventListener(CellMergeListener listener) {
		checkWidget();
		if (listener == null)
			SWT.error(4);
		GridEventListenerAdapter adapter = new GridEventListenerAdapter(listener);
		addListener(GridEventConsts.MergeEvent, adapter);
		return adapter;
	}

	public void removeCellMergeEventListener(Listener listener) {
		checkWidget();
		removeListener(GridEventConsts.MergeEvent, listener);
	}

	private Event notifyCellMergeEventListener(int type, Rectangle mergeRect) {
		Event e = new Event();
		e.detail = type;
		e.x = mergeRect.x;
		e.y = mergeRect.y;
		e.width = mergeRect.width;
		e.height = mergeRect.height;
		e.doit = true;
		notifyListeners(GridEventConsts.MergeEvent, e);
		return e;
	}

	public Listener addCopyEventListener(CopyEventListener listener) {
		checkWidget();
		if (listener == null)
			SWT.error(4);
		GridEventListenerAdapter adapter = new GridEventListenerAdapter(listener);
		addListener(GridEventConsts.CopyEvent, adapter);
		return adapter;
	}

	public void removeCopyEventListener(Listener listener) {
		checkWidget();
		removeListener(GridEventConsts.CopyEvent, listener);
	}

	/**
	 * The clipboard travels in e.data, and e.index carries the copy type, or 0 or 1 for a paste
	 * depending on isCut.
	 */
	private Event notifyCopyEventListener(int type, Rectangle area, Clipboard exClipboard, int clipboardOpt) {
		Event e = new Event();
		e.detail = type;
		e.x = area.x;
		e.y = area.y;
		e.width = area.width;
		e.height = area.height;
		e.data = exClipboard;
		e.doit = true;
		e.index = clipboardOpt;
		notifyListeners(GridEventConsts.CopyEvent, e);
		return e;
	}

	public Listener addContentClearEventListener(ContentClearListener listener) {
		checkWidget();
		if (listener == null)
			SWT.error(4);
		GridEventListenerAdapter adapter = new GridEventListenerAdapter(listener);
		addListener(GridEventConsts.ContentClearEvent, adapter);
		return adapter;
	}

	public void removeContentClearEventListener(Listener listener) {
		checkWidget();
		removeListener(GridEventConsts.ContentClearEvent, listener);
	}

	/**
	 * The list of cleared rectangles travels in e.data.
	 */
	private Event notifyContentClearEventListener(int type, List areas) {
		Event e = new Event();
		e.detail = type;
		e.data = areas;
		e.doit = true;
		notifyListeners(GridEventConsts.ContentClearEvent, e);
		return e;
	}

	public void addCellRendererProvider(ICellRendererProvider provider) {
		checkWidget();
		if (provider == null)
			SWT.error(4);
		// Duplicates are not filtered out, so a provider added twice is asked twice.
		cellRendererProviderList.add(provider);
	}

	/**
	 * Removes a renderer provider, despite the method's name.
	 */
	public void removeCellContentProvider(ICellRendererProvider provider) {
		checkWidget();
		if (provider == null)
			SWT.error(4);
		cellRendererProviderList.remove(provider);
	}

	public void addEditorProvider(ICellEditorProvider provider) {
		checkWidget();
		if (provider == null)
			SWT.error(4);
		cellEditorProviderList.add(provider);
	}

	public void removeEditorProvider(ICellEditorProvider provider) {
		checkWidget();
		if (provider == null)
			SWT.error(4);
		cellEditorProviderList.remove(provider);
	}

	public void addCellDataListener(CellDataListener listener) {
		checkWidget();
		if (listener == null)
			SWT.error(4);
		cellDataListenerList.add(listener);
	}

	public void removeCellDataListener(CellDataListener listener) {
		checkWidget();
		if (listener == null)
			SWT.error(4);
		cellDataListenerList.remove(listener);
	}

	public void addGridCellDecorate(IGridCellDecorate listener) {
		checkWidget();
		if (listener == null)
			SWT.error(4);
		gridCellDecorateList.add(listener);
	}

	public void removeGridCellDecorate(IGridCellDecorate listener) {
		checkWidget();
		if (listener == null)
			SWT.error(4);
		gridCellDecorateList.remove(listener);
	}

	public IMarkInfo getCellMarkInfo(int col, int row) {
		// The first decorator with a non-null mark wins, and null means no mark.
		for (int i = 0; i < gridCellDecorateList.size(); ++i) {
			IMarkInfo markInfo = ((IGridCellDecorate) gridCellDecorateList.get(i)).getCellMark(col, row);
			if (markInfo != null)
				return markInfo;
		}
		return null;
	}

	public IAnnotationInfo getAnnotation(int col, int row, int vertex) {
		for (int i = 0; i < gridCellDecorateList.size(); ++i) {
			IAnnotationInfo anno = ((IGridCellDecorate) gridCellDecorateList.get(i)).getAnnotation(col, row, vertex);
			if (anno != null)
				return anno;
		}
		return null;
	}

	public void addFormulaSupportListener(IFormulaSupportListener listener) {
		// These registration methods skip checkWidget but still reject null.
		if (listener == null) {
			SWT.error(4);
		}
		formulaSupportListenerList.add(listener);
	}

	public void removeFormulaSupportListener(IFormulaSupportListener listener) {
		if (listener == null) {
			SWT.error(4);
		}
		formulaSupportListenerList.remove(listener);
	}

	public ColorManager getColorManager() {
		checkWidget();
		return colorMgr;
	}
	
	/**
	 * 获取字体管理器
	 * @return
	 */
	public FontManager getFontManager() {
		checkWidget();
		return fontMgr;
	}
	
	/**
	 * 获取光标管理器
	 * @return
	 */
	public CursorManager getCursorManager() {
		checkWidget();
		return cursorMgr;
	}
	
	/**
	 * 合并单元格
	 */
	public void mergeCell() {
		// Works only on one selection that covers more than a single region. BEFORE_MERGE can
		// veto, and AFTER_MERGE is always sent. The view updates when the model reports the merge
		// through modelCellMerge.
		Rectangle[] selections = getSelections();
		if(selections.length > 0) {
			if(selections.length == 1) {
				Rectangle rectangle = selections[0];
				if(!isCellRectSingle(rectangle)) {
					if(notifyCellMergeEventListener(CellMergeEvent.BEFORE_MERGE, rectangle).doit) {
						gridModel.mergeCells(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
						notifyGridDataChangeListener(GridDataChangeEvent.GRID_CHANGED, rectangle);
					}
					notifyCellMergeEventListener(CellMergeEvent.AFTER_MERGE, rectangle);
				}
			}
			else {
				this.showMessageBox(8, "错误", "不允许同时合并多个选择区域！");
			}
		}
	}
	
	/**
	 * 拆分单元格
	 */
	public void unmergeCell() {
		// Works only on one selection bigger than 1x1 that lies inside a single region, that is,
		// one merged block.
		Rectangle[] selections = getSelections();
		if(selections.length > 0) {
			if(selections.length == 1) {
				Rectangle rectangle = selections[0];
				if((rectangle.width > 1 || rectangle.height > 1)
						&& isCellRectSingle(rectangle)) {
					if(notifyCellMergeEventListener(CellMergeEvent.BEFORE_UNMERGE, rectangle).doit) {
						gridModel.unmergeCell(rectangle.x, rectangle.y);
						notifyGridDataChangeListener(GridDataChangeEvent.GRID_CHANGED, rectangle);
					}
					notifyCellMergeEventListener(CellMergeEvent.AFTER_UNMERGE, rectangle);
				}
			}
			else {
				this.showMessageBox(8, "错误", "不允许同时拆分多个选择区域！");
			}
		}
	}
	
	/**
	 * 复制方法
	 */
	public void copy() {
		// A plain copy cancels any pending cut, so the next paste leaves the source cells alone.
		isCut = false;
		copy(CopyEvent.COPY);
	}

	/**
	 * Works only with a single selection. BeforeCopy can veto, in which case nothing is placed on
	 * the clipboard, but AfterCopy is sent either way. Both the text form (toString) and the
	 * GridTransfer form are stored, so other applications receive text.
	 */
	private void copy(int type) {
		checkWidget();
		Rectangle[] selections = getSelections();
		if(selections.length > 0) {
			if(selections.length == 1) {
				if(notifyCopyEventListener(CopyEvent.BeforeCopy, 
						selections[0], clipboard, type).doit) {
					CellModelRect cellModelRect = getCellModelRect(selections[0]);
					Transfer[] transferTypes = new Transfer[] {
						TextTransfer.getInstance(),
						GridTransfer.getInstance()
					};
					Object[] datas = new Object[] {
						cellModelRect.toString(),
						cellModelRect
					};
					clipboard.setContents(datas, transferTypes);
				}
				notifyCopyEventListener(CopyEvent.AfterCopy, selections[0], clipboard, type);
			}
			else {
				this.showMessageBox(8, "错误", "无法复制多重选择区域！");
			}
		}
	}
	
	/**
	 * 是否能进行粘贴动作
	 * @return
	 */
	public boolean canPaste() {
		checkWidget();
		// True if either format is present, in the same order that paste tries them.
		Object contents = clipboard.getContents(GridTransfer.getInstance());
		if(contents == null) {
			contents = clipboard.getContents(TextTransfer.getInstance());
		}
		return contents != null;
	}
	
	/**
	 * 粘贴方法
	 */
	public void paste() {
		checkWidget();
		Object contents = clipboard.getContents(GridTransfer.getInstance());
		if(contents != null) {
			pasteGridData(contents);
		}
		else {
			// Without grid data the text form is used, and pasteTextData itself does nothing when
			// that is missing too.
			pasteTextData();
		}
	}
	
	private void pasteGridData(Object contents) {
		//覆盖
		CellModelRect content = (CellModelRect)contents;
		// A current selection is required; without one nothing is pasted.
		Rectangle currentSelection = this.selectionList.getCurrentSelection();
		if(currentSelection != null) {
			// A single-cell or single-region selection is treated as a paste anchor and stretched
			// to the table's end. Both dimensions are then trimmed to the copied block. Example:
			// anchor (4,3), block 3x2, 10 columns: width 6, then 3.
			if(this.isCellRectSingle(currentSelection)) {
				currentSelection.width = this.getTableColCount() - currentSelection.x;
				currentSelection.height = this.getTableRowCount() - currentSelection.y;
			}
			currentSelection.width = Math.min(content.getColCount(), currentSelection.width);
			currentSelection.height = Math.min(content.getRowCount(), currentSelection.height);
			
			// The type sent with the paste notices is 1 after a cut and 0 after a copy.
			int type = isCut ? 1 : 0;
			
			if(notifyCopyEventListener(CopyEvent.BeforePaste,
					currentSelection, clipboard, type).doit) {
				//检查是否越界和是否与已有合并区域有相交，如果越界或有相交直接退出
				SpanRectList checkList = new SpanRectList();
				// Merges are checked against a copy of the span list, so the test additions never
				// reach the live list. Any region that would leave the table, or overlap another,
				// cancels the paste with a message before anything changes.
				for (int i = 0; i < spanRectList.getCount(); i++)
					checkList.addSpanRect(spanRectList.getSpanRect(i));
				for(int y=0; y<currentSelection.height; y++) {
					for(int x=0; x<currentSelection.width; x++) {
						ICellModel cellModel = content.getCellModel(x, y);
						// Pasted regions are placed relative to the current cell, using the spans
						// stored in the copied cell models.
						Rectangle rectangle = new Rectangle(
								currentCol + x, currentRow + y,
								cellModel.getColSpan(), 
								cellModel.getRowSpan());
						if(!rectangle.isEmpty()) {
							if(rectangle.width > 1 || rectangle.height > 1) {
								if(rectangle.x + rectangle.width > this.getTableColCount() || rectangle.y + rectangle.height > this.getTableRowCount()) {
									//合并单元格越界
									this.showMessageBox(8, "错误", "合并单元格越界！");
									return;
								}
								else if(!checkList.addSpanRect(rectangle)) {
									//合并单元格冲突
									this.showMessageBox(8, "错误", "合并单元格冲突！");
									return;
								}
							}
						}
					}
				}
				//如果是剪切，清除区域
				if(isCut) {
					//对原复制区域内容进行清空
					beginOperation();
					// The source area is rebuilt from the column and row indexes stored in the
					// first copied cell model.
					List<Rectangle> gridList = new ArrayList<Rectangle>(1);
					ICellModel cellModel = content.getCellModel(0, 0);
					gridList.add(new Rectangle(cellModel.getColIndex(),cellModel.getRowIndex(),
							content.getColCount(),content.getRowCount()));
					if(notifyContentClearEventListener(ContentClearEvent.BeforeClear, gridList).doit) {
						for(int x=0; x<content.getColCount(); x++) {
							for(int y=0; y<content.getRowCount(); y++) {
								ICellModel cloneCellModel = content.getCellModel(x, y);
								// Only source cells that were editable when copied are replaced
								// with a blank default-formatted model. The clear is its own undo
								// step, separate from the paste.
								if(cloneCellModel.isEditable()) {
									SimpleCellModel simpleCellModel = new SimpleCellModel();
									simpleCellModel.setContent(new DefaultCellContent());
									CellBackground cellBackground = new CellBackground();
									cellBackground.backColor = new RGB(255,255,255);
									simpleCellModel.setBackground(cellBackground);
									simpleCellModel.setForeground(new RGB(0,0,0));
									simpleCellModel.setFontData(new FontData("宋体",9,0));
									CellBorder cellBorder = new CellBorder(1, new RGB(0,0,0));
									simpleCellModel.setContentDirection(cloneCellModel.getContentDirection());
									simpleCellModel.setTopBorder(cellBorder);
									simpleCellModel.setBottomBorder(cellBorder);
									simpleCellModel.setLeftBorder(cellBorder);
									simpleCellModel.setRightBorder(cellBorder);
									setCellModel(cloneCellModel.getColIndex(), cloneCellModel.getRowIndex(), 
											simpleCellModel, 1);
								}
							}
						}
					}
					notifyContentClearEventListener(ContentClearEvent.AfterClear, gridList);
					endOperation("清除单元格内容");
					isCut = false;
				}
				
				//开始粘贴
				//1.开始操作
				this.beginOperation();
				
				//2.合并单元格
				for(int y=0; y<currentSelection.height; y++) {
					// Regions are merged in the live list and the model before the data is
					// written, and the whole paste is one undo step.
					for(int x=0; x<currentSelection.width; x++) {
						ICellModel cellModel = content.getCellModel(x, y);
						Rectangle rectangle = new Rectangle(
								currentCol + x, currentRow + y,
								cellModel.getColSpan(), 
								cellModel.getRowSpan());
						if(!rectangle.isEmpty() && (rectangle.width > 1 || rectangle.height > 1)) {
							if(rectangle.x + rectangle.width <= this.getTableColCount()
									&& rectangle.y + rectangle.height <= this.getTableRowCount()) {
								if(spanRectList.addSpanRect(rectangle)) {
									gridModel.mergeCells(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
								}
							}
						}
					}
				}
				//3.添加表格数据
				this.setCellModelRect(currentSelection, content, 3);
				//4.结束操作
				this.endOperation("粘贴表格数据");
				
				//设置当前选择单元格为粘贴选择区域的左上角
				setCurrentCell(currentSelection.x, currentSelection.y, false);
				// After the paste, the pasted area becomes the current selection, with the current
				// cell at its top-left.
				setCurrentSelection(currentSelection, true);
				notifyCopyEventListener(CopyEvent.AfterPaste,
						currentSelection, clipboard, type);
			}
		}
	}
	
	/**
	 * Parses tab-separated rows ending in CRLF. A quoted field can hold tabs and line breaks, and
	 * "" inside it is skipped as an escaped quote. The first pass counts rows and the fewest tabs
	 * on any row to set the grid size, and the second pass fills a String array of that size. A
	 * lone LF is not a row break.
	 */
	private void pasteTextData() {
		String contents = (String)clipboard.getContents(TextTransfer.getInstance());
		Rectangle currentSelection = this.selectionList.getCurrentSelection();
		if(contents != null && currentSelection != null) {
			int firstWidth = Integer.MAX_VALUE;
			int row = 0;
			int tabCount = 0;
			
			//开始分析	
			char[] charAarry = contents.toCharArray();//根据\r\n和\t来确定字段
			// Example: "a\tb\r\nc\td" gives one CRLF with 1 tab before it. The last row has no
			// CRLF, so rows = 2, and the width is 1+1 = 2.
			for(int i=0; i<charAarry.length; i++) {
				if(charAarry[i] == '"') {
					if(i < charAarry.length - 1 && charAarry[i + 1] == '"') {
						i += 1;
					}
					else {
						//找出下一个"
						for(int j=i+1; j<charAarry.length; j++) {
							if(charAarry[j] == '"' && (j == charAarry.length - 1
									|| charAarry[j + 1] != '"')) {
								i = j;
								break;
							}
						}
					}
				}
				else if(charAarry[i] == '\t') {
					tabCount++;
				}
				else if(i < charAarry.length - 1 && charAarry[i] == '\r'
						&& charAarry[i + 1] == '\n') {
					row++;
					firstWidth = Math.min(firstWidth, tabCount);//求出最小宽度
					tabCount = 0;
				}
			}
			// Text without any CRLF is one row whose width is its tab count plus one.
			if(firstWidth == Integer.MAX_VALUE) {
				firstWidth = tabCount + 1;
			}
			else {
				firstWidth++;//\t+1=\r\n的数量，所以宽度需要加上它
			}
			// A trailing line without CRLF still counts as a row.
			if(!contents.endsWith("\r\n")) {
				//如果不是\r\n结尾，则行数+1
				row++;
			}
			currentSelection.width = firstWidth;
			currentSelection.height = row;
			//重新扫描，放入二维数组
			String[][] datas = new String[row][firstWidth];
			// firstPos marks where the current field starts. isQuoteEnd records that a closing
			// quote was seen, so that surrounding quotes are stripped when the field ends.
			int firstPos = 0;
			int x = 0, y = 0;
			boolean isQuoteEnd = false;
			for(int i=0; i<charAarry.length; i++) {
				if(charAarry[i] == '"') {
					if(i < charAarry.length - 1 && charAarry[i + 1] == '"') {
						i += 1;
					}
					else {
						//找出下一个"
						for(int j=i+1; j<charAarry.length; j++) {
							if(charAarry[j] == '"' && (j == charAarry.length - 1
									|| charAarry[j + 1] != '"')) {
								i = j;
								isQuoteEnd = true;
								break;
							}
						}
					}
				}
				else if(charAarry[i] == '\t') {
					if(x < currentSelection.width) {
						// Fields beyond the computed width are dropped. A field that both starts
						// and ends with a quote loses those two characters.
						if(isQuoteEnd && contents.charAt(firstPos) == '"' && contents.charAt(i-1) == '"') {
							datas[y][x] = contents.substring(firstPos + 1, i - 1);
						}
						else {
							datas[y][x] = contents.substring(firstPos,i);
						}
					}
					x++;
					firstPos = i+1;
					isQuoteEnd = false;
				}
				else if(i < charAarry.length - 1 && charAarry[i] == '\r'
						&& charAarry[i + 1] == '\n') {
					if(x < currentSelection.width) {
						if(isQuoteEnd && contents.charAt(firstPos) == '"' && contents.charAt(i-1) == '"') {
							datas[y][x] = contents.substring(firstPos + 1, i - 1);
						}
						else {
							datas[y][x] = contents.substring(firstPos,i);
						}
					}
					y++;
					x = 0;
					firstPos = i+2;
					isQuoteEnd = false;
				}
				else if(i == charAarry.length - 1) {
					// The last character of text without a trailing CRLF ends the final field,
					// which is taken up to and including that character.
					if(x < currentSelection.width && y < currentSelection.height) {
						if(isQuoteEnd && contents.charAt(firstPos) == '"' && contents.charAt(i-1) == '"') {
							datas[y][x] = contents.substring(firstPos + 1, i - 1);
						}
						else {
							datas[y][x] = contents.substring(firstPos,i+1);
						}
					}
				}
			}
			//处理完成
			
			//粘贴到当前Grid中，不合并单元格
			int xSelCount = this.getTableColCount() - currentSelection.x;
			// The paste is trimmed to the space left between the selection's top-left and the
			// table's end.
			int ySelCount = this.getTableRowCount() - currentSelection.y;
			currentSelection.width = Math.min(currentSelection.width, xSelCount);
			currentSelection.height = Math.min(currentSelection.height, ySelCount);
			int type = isCut ? 1 : 0;
			if(notifyCopyEventListener(CopyEvent.BeforePaste,
					currentSelection, clipboard, type).doit) {
				this.beginOperation();
				
				// The existing cell models are read and only their contents replaced, so the cell
				// formatting is kept. The block is written with option 3 as one undo step.
				CellModelRect cellModelRect = getCellModelRect(currentSelection);
				for(y=0; y<currentSelection.height; y++) {
					for(x=0; x<currentSelection.width; x++) {
						ICellModel cellModel = cellModelRect.getCellModel(x, y);
						setCellModelForText(cellModel, datas[y][x]);
					}
				}
				this.setCellModelRect(currentSelection, cellModelRect, 3);
				
				this.endOperation("粘贴文本数据");
				
				setCurrentCell(currentSelection.x, currentSelection.y, false);
				setCurrentSelection(currentSelection, true);
				notifyCopyEventListener(CopyEvent.AfterPaste,
						currentSelection, clipboard, type);
			}
		}
	}


	/**
	 * 设置单元格内容类型
	 * @param model
	 * @param content
	 */
	private void setCellModelForText(ICellModel model, String content) {
		// Text that Double.parseDouble accepts, such as "1e3", "NaN" or " 5 " with spaces, becomes
		// type 2 number content. Anything else, including null, becomes type 0 default content.
		try {
			Double.parseDouble(content);
			model.setContentType(2);
			model.setContent(new NumberCellContent(content));
		} catch (Exception e) {
			model.setContentType(0);
			model.setContent(new DefaultCellContent(content));
		}
	}
	
	/**
	 * 清空所有选择区域的内容
	 */
	public void clearSelectionsContent() {
		// Clears every editable cell in every selection as one undo step. BeforeClear can veto,
		// and AfterClear is sent in every case. Cells inside merged regions are visited one by
		// one.
		checkWidget();
		//开始操作
		beginOperation();
		
		List<Rectangle> gridList = new ArrayList<Rectangle>(selectionList.getCount());
		for(int i=0; i<selectionList.getCount(); i++) {
			gridList.add(selectionList.getSelection(i));
		}
		
		if(notifyContentClearEventListener(ContentClearEvent.BeforeClear, gridList).doit) {
			for(int i=0; i<selectionList.getCount(); i++) {
				Rectangle selection = selectionList.getSelection(i);
				for(int y=selection.y; y<selection.y + selection.height; y++) {
					for(int x=selection.x; x<selection.x + selection.width; x++) {
						if(isCellEditable(x, y)) {
							ICellModel cellModel = getCellModel(x, y);
							// The content object is emptied in place and the model written back
							// with option 1, so the listeners and the notices run as for any other
							// edit.
							cellModel.getContent().clearContent();
							setCellModel(x, y, cellModel, 1);
						}
					}
				}
			}
		}
		notifyContentClearEventListener(ContentClearEvent.AfterClear, gridList);
		//结束操作
		endOperation("清除单元格内容");
	}
	
	/**
	 * 清空当前单元格的内容
	 */
	public void clearCurrentCellContent() {
		//开始操作
		beginOperation();
		// A single rectangle for the current cell is all that BeforeClear and AfterClear receive.
		List<Rectangle> gridList = new ArrayList<Rectangle>(1);
		gridList.add(new Rectangle(currentCol, currentRow, 1, 1));
		if(notifyContentClearEventListener(ContentClearEvent.BeforeClear, gridList).doit) {
			if(isCellEditable(currentCol, currentRow)) {
				ICellModel cellModel = getCellModel(currentCol, currentRow);
				cellModel.getContent().clearContent();
				setCellModel(currentCol, currentRow, cellModel, 1);
			}
		}
		notifyContentClearEventListener(ContentClearEvent.AfterClear, gridList);
		//结束操作
		endOperation("清除单元格内容");
	}
	
	/**
	 * 剪切方法
	 */
	public void cut() {
		// Only a single selection can be cut. The cells are copied now, and the source is cleared
		// later, when the grid-format data is pasted.
		Rectangle[] selections = getSelections();
		if(selections.length > 0) {
			if(selections.length == 1) {
				copy(CopyEvent.CUT);
				isCut = true;
			}
			else {
				this.showMessageBox(8, "错误", "无法剪切多重选择区域！");
			}
		}
	}
	
	/**
	 * 获取操作管理器
	 * @return
	 */
	public OperationManager getOperationManager() {
		return operationMgr;
	}
	
	/**
	 * setScrollLeft and setScrollTop call this. It moves the open editor and the action toolbar by
	 * the scroll distance and hides each one while its top-left corner falls inside the fixed
	 * strips. super.scroll is then always called with all false, so other child controls are not
	 * moved.
	 */
	@Override
	public void scroll(int destX, int destY, int x, int y,
			int width, int height, boolean all) {
		//Tips:当grid编辑器或者工具条在可见区域内时，需要将其设置为可见，反之，需要将其隐藏
		//计算偏移的距离
		int offsetX = destX - x;
		// The offset is the destination minus the source, so content moving left gives a negative
		// offsetX.
		int offsetY = destY - y;
		//所有固定列的宽度
		int fixedColsWidth = this.getColEnd(this.getTableFixedColCount() - 1);
		//所有固定行的高度
		int fixedRowsHeight = this.getRowEnd(this.getTableFixedRowCount() - 1);
		//1.移动编辑器
		if(editor != null) {
			Rectangle rect = editor.getBounds();
			int newX = rect.x + offsetX;
			int newY = rect.y + offsetY;
			//移动编辑器
			editor.setLocation(newX, newY);
			// Visible only when the top-left corner lies in the scrolling quadrant.
			if(!(newX >= fixedColsWidth && newY >= fixedRowsHeight)) {
				//隐藏编辑器
				if(editor.isVisible()) {
					editor.setVisible(false);
				}
			}
			else {
				//显示编辑器
				if(!editor.isVisible()) {
					editor.setVisible(true);
				}
			}
			// Focus goes back to the editor after every scroll, so typing continues in it.
			editor.setFocus();
		}
		//2.移动工具条
		if(actionBar != null) {
			Rectangle rect = actionBar.getBounds();
			int newX = rect.x + offsetX;
			int newY = rect.y + offsetY;
			//移动工具栏
			actionBar.setLocation(newX, newY);
			if(!(newX >= fixedColsWidth && newY >= fixedRowsHeight)) {
				//隐藏工具条
				if(actionBar.isVisible()) {
					actionBar.setVisible(false);
				}
			}
			else {
				//显示工具条
				if(!actionBar.isVisible()) {
					actionBar.setVisible(true);
				}
			}
		}
		super.scroll(destX, destY, x, y, width, height, false);
	}
	
	/**
	 * The action toolbar belongs to the current cell. It is disposed when that cell changes or the
	 * selection is cleared.
	 */
	private void initActionManager() {
		manager = new ActionManager();
		this.addSelectionEventListener(new CellSelectionEventAdapter() {
			@Override
			public void currentCellChange(CellSelectionEvent e) {
				if(actionBar != null) {
					actionBar.dispose();
					actionBar = null;
				}
			}
			@Override
			public void selectionClear(CellSelectionEvent e) {
				if(actionBar != null) {
					actionBar.dispose();
					actionBar = null;
				}
			}
		});
	}
	
	public ActionManager getActionManager() {
		return manager;
	}
	
	/**
	 * Positions 1, 2 and 3 leave a gap at the top-right, bottom-right or bottom-left corner and
	 * fill a small square there as the drag handle, wx by wy pixels plus half the line width. Any
	 * other position draws a closed rectangle.
	 */
	private void drawOuterBorderRect(GC gc,
			int x, int y, int width, int height, int position) {
		int wx = 3;
		int wy = 3;
		int lw = gc.getLineWidth() / 2;
		switch(position) {
		case 1:
			gc.drawPolyline(new int[] {x + width - wx,y,x,y,x,y + height,x + width,y + height,
					x + width,y + wy + lw + 1});
			gc.fillRectangle(x + width - wx + lw + 1,y - wy + lw + 1, wx + lw,wy + lw + 1);
			break;
		case 2:
			gc.drawPolyline(new int[] {x + width,y + height - wy + 1,x + width,y,
					x,y,x,y + height,x + width - wx,y + height});
			gc.fillRectangle(x + width - wx + lw,y + height - wy + lw + 1, wx + lw,wy + lw - 1);
			break;
		case 3:
			gc.drawPolyline(new int[] {x,y + height - wy,x,y,x + width,y,x + width,y + height,
					x + wx + lw + 1,y + height});
			gc.fillRectangle(x,y + height - wy + lw + 1, wx + lw,wy + lw - 1);
			break;
		default:
			gc.drawRectangle(x, y, width, height);
			break;
		}
	}
	
	/**
	 * 鼠标是否在光标点上
	 * @param x
	 * @param y
	 * @return
	 */
	private boolean isMouseOnAnchor(int x, int y) {
		// True when the pointer is within 5 px on both axes of the handle corner. The corner
		// follows the same rule as drawCurrentOutterBorder: bottom-left for a selection of whole
		// rows, top-right for whole columns, and bottom-right otherwise.
		if(getSelection() == null) {
			return false;
		}
		Rectangle rect = getCellRectArea(getSelection());
		if(getSelection().width == getTableColCount() - 1) {
			if(isNeighbour(rect.x,rect.y + rect.height,x,y)) {
				return true;
			}
		}
		else if(getSelection().height == getTableRowCount() - 1) {
			if(isNeighbour(rect.x + rect.width,rect.y,x,y)) {
				return true;
			}
		}
		else {
			if(isNeighbour(rect.x + rect.width,rect.y + rect.height,x,y)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 点是否在偏移距离内
	 * @param x
	 * @param y
	 * @param otherX
	 * @param otherY
	 * @return
	 */
	private boolean isNeighbour(int x, int y, int otherX, int otherY) {
		// The test uses strict less-than, so the hit area is a 9x9 px square around the corner.
		int threshold = 5;//偏移距离
		return (Math.abs(x - otherX) < threshold) && (Math.abs(y - otherY) < threshold);
	}
	
	private void mouseCellDragStart(Event event) {
		// The anchor cell is scrolled into view before GS_CELL_DRAGING is set.
		this.scrollCellToVisible(cursorCol, cursorRow);
		setGridState(10);
	}

	private void mouseCellDragFinish(Event e) {
		// Without Shift the state returns to ready and both auto-scrollers stop. With Shift held
		// the state stays GS_CELL_DRAGING.
		if ((e.stateMask & SWT.SHIFT) == 0) {
			setGridState(0);
			horiScroller.stop = true;
			vertScroller.stop = true;
			updateCursorState(e);
			if (cursorState == 23)
				mouseHyperLink();
		}

		Rectangle oldRectSelected = getSelection();
		// A drag that grows the selection in both dimensions shows the action toolbar and runs the
		// default operation. A smaller result runs a ContentDeleteOperation between the old and
		// new areas. Either way the dragged area becomes the selection.
		if (newSelection != null && !newSelection.equals(oldRectSelected)) {
			
			if (newSelection.width >= oldRectSelected.width && newSelection.height >= oldRectSelected.height)
				showActionMenu(oldRectSelected, newSelection);
			else {
				ContentDeleteOperation deleteOperation = new ContentDeleteOperation("删除", this);
				deleteOperation.setBeforeArea(oldRectSelected);
				deleteOperation.setAfterArea(newSelection);
				deleteOperation.run();
			}
			
			setCurrentSelection(newSelection, true);
			return;
		}
		// When nothing changed, the tracker area is redrawn to remove the dashed outline.
		setCurrentDragTracker(null, newSelection);
	}

	private void mouseCellDraging(Event e) {

		// The previous target is kept, so only the difference between the old and new trackers is
		// redrawn.
		Rectangle oldDragArea = newSelection;
		mouseDragAnchor(e);
		
		// Resetting the menu makes the next toolbar click build a new menu for the new drag
		// result.
		actionMenu = null;
		
		// Degenerate targets, such as those reaching the title row or column, are not drawn.
		if (newSelection.x < 1 || newSelection.y < 1 || newSelection.width < 1 || newSelection.height < 1)
			return ;
		
		if (oldDragArea != null
				&& oldDragArea.equals(newSelection))
			return;
		setCurrentDragTracker(oldDragArea, newSelection);
	}

	/**
	 * A single shared Runnable; each run scrolls one step and does not reschedule.
	 */
	private DragScroller dragScroller = new DragScroller();

	/**
	 * Because run never reschedules itself, drag scrolling continues only while new mouse motion
	 * events keep arriving from outside the view.
	 */
	private class DragScroller implements Runnable {

		public boolean isHori;
		public boolean isNegative;

		public void run() {
			if (isHori) {
				if (isNegative)
					scrollLeftCol();
				else
					scrollRightCol();
			} else {
				if (isNegative)
					scrollUpRow();
				else
					scrollDownRow();
			}
		}

	}

	private void mouseDragAnchor(Event e) {
		// update the newSelection
		Rectangle oldCur = getSelection();
		// newSelection is reset first, and every path below assigns it again.
		newSelection = null;
		// The pointer cell is clamped to the table, so a pointer beyond the last column or row
		// still maps to a real cell.
		Point clickCell = getCell(e.x, e.y);
		if(clickCell.x >= getTableColCount())
			clickCell.x = getTableColCount() - 1;
		if(clickCell.y >= getTableRowCount())
			clickCell.y = getTableRowCount() - 1;
		// Outside the scroll area, one scroll step is scheduled after 1000/distance ms, and the
		// target becomes the column or row just beyond the visible edge, clamped to the scrollable
		// range.
		Rectangle scrollArea = getScrollArea();
		if (e.x < scrollArea.x) {
			int tt = (scrollArea.x - e.x);
			// The distance is at least 1 here, because the pointer is strictly outside the scroll
			// area.
			int time = 1000 / tt;

			dragScroller.isHori = true;
			dragScroller.isNegative = true;
			display.timerExec(time, dragScroller);

			clickCell.x = getLeftNextCol(scrollLeft);
			if (clickCell.x < getTableFixedColCount()) {
				clickCell.x = getTableFixedColCount();
			}
		} else if (e.x > scrollArea.x + scrollArea.width) {
			int tt = (e.x - scrollArea.x - scrollArea.width + 1);
			int time = 1000 / tt;

			dragScroller.isHori = true;
			dragScroller.isNegative = false;
			display.timerExec(time, dragScroller);

			clickCell.x = getRightNextCol(scrollLeft);
			if (clickCell.x >= getTableColCount()) {
				clickCell.x = getTableColCount() - 1;
			}
		}

		if (e.y < scrollArea.y) {
			int tt = (scrollArea.y - e.y);
			int time = 1000 / tt;

			dragScroller.isHori = false;
			dragScroller.isNegative = true;
			display.timerExec(time, dragScroller);

			clickCell.y = getTopNextRow(scrollTop);
			if (clickCell.y < getTableFixedRowCount()) {
				clickCell.y = getTableFixedRowCount();
			}
		} else if (e.y > scrollArea.y + scrollArea.height) {
			int tt = (e.y - scrollArea.y - scrollArea.height + 1);
			int time = 1000 / tt;

			dragScroller.isHori = false;
			dragScroller.isNegative = false;
			display.timerExec(time, dragScroller);

			clickCell.y = getBottomNextRow(scrollTop);
			if (clickCell.y >= getTableRowCount()) {
				clickCell.y = getTableRowCount() - 1;
			}
		}

		Rectangle cellRect = getCellArea(clickCell.x, clickCell.y);
		// The drag moves along one axis only, chosen by isDragHorizontal. The other coordinate is
		// pinned to the current cell, so the selection can only grow or shrink along that axis.
		boolean isDragHori = isDragHorizontal(oldCur, new Rectangle(clickCell.x, clickCell.y, 1, 1));
		int offset = 0;
		if (isDragHori) { // 横向拖动，高度保持不变
			clickCell.y = currentRow;
			if (clickCell.x < oldCur.x) { // 往左拖动
				// The pointer snaps to the next cell only after passing the middle of a cell, so
				// small movements do not change the target.
				if (cellRect.x + cellRect.width / 2 <= e.x) {
					clickCell.x++;
				}
				offset = oldCur.x - clickCell.x;
				// With merged cells in the selection, a growing drag is rounded to a whole
				// multiple of the selection size, so the block can repeat.
				if (offset > 0 && offset % oldCur.width != 0 && hasMegreCell(oldCur)) {
					while(offset % oldCur.width != 0) {
						offset--;
						clickCell.x--;
					}
				}
			} else if (clickCell.x < oldCur.x + oldCur.width) { // 在选区内拖动
				// Inside the selection the offset is 0 or negative. Example: selection (3,2,4,1)
				// with the pointer snapped to column 4 gives 4-(3+4)+1 = -2, and the width becomes
				// 2.
				if (cellRect.x + cellRect.width / 2 >= e.x) {
					clickCell.x--;
				}
				offset = (clickCell.x - (oldCur.x + oldCur.width)) + 1;
				
			} else { // 往右拖动
				if (cellRect.x + cellRect.width / 2 >= e.x) {
					clickCell.x--;
				}
				offset = (clickCell.x - (oldCur.x + oldCur.width)) + 1;
				// Example: selection width 2 and offset 3 with merged cells: the loop moves the
				// target one more column right, giving an offset of 4.
				if (offset > 0 && offset % oldCur.width != 0 && hasMegreCell(oldCur)) {
					while(offset % oldCur.width != 0) {
						offset++;
						clickCell.x++;
					}
				}
			}
		} else {
			clickCell.x = currentCol;
			if (clickCell.y < oldCur.y) { // 往上拖动
				if (cellRect.y + cellRect.height / 2 <= e.y) {
					clickCell.y++;
				}
				offset = oldCur.y - clickCell.y;
				if (offset > 0 && offset % oldCur.height != 0 && hasMegreCell(oldCur)) {
					while(offset % oldCur.height != 0) {
						offset--;
						clickCell.y--;
					}
				}
			} else if (clickCell.y < oldCur.y + oldCur.height) { // 在选区内拖动
				if (cellRect.y + cellRect.height / 2 >= e.y) {
					clickCell.y--;
				}
				offset = (clickCell.y - (oldCur.y + oldCur.height)) + 1;
			} else { // 往下拖动
				if (cellRect.y + cellRect.height / 2 >= e.y) {
					clickCell.y--;
				}
				offset = (clickCell.y - (oldCur.y + oldCur.height)) + 1;
				if (offset > 0 && offset % oldCur.height != 0 && hasMegreCell(oldCur)) {
					while(offset % oldCur.height != 0) {
						offset++;
						clickCell.y++;
					}
				}
			}
		}

		// A positive offset grows the selection to include the target cell, and any other offset
		// shrinks the selection's width or height by the offset.
		if (offset > 0)
			newSelection = oldCur.union(new Rectangle(clickCell.x, clickCell.y,
					1, 1));
		else {
			Rectangle result = getSelection();
			if (isDragHori)
				result.width += offset;
			else
				result.height += offset;
			newSelection = result;
		}
		// The tracked cell follows the target, so the finish handlers see where the drag ended.
		cursorCol = clickCell.x;
		cursorRow = clickCell.y;
	}
	
	/**
	 * The new rectangle is expanded for merges in place. When there was no previous tracker, the
	 * new area is redrawn whole; otherwise the difference areas and the title strips of both are
	 * redrawn.
	 */
	private void setCurrentDragTracker(Rectangle rectOld, Rectangle rectNow) {
		if (rectNow == null) return;
		expandCellRect(rectNow);
		Rectangle areaNow = getCellRectArea(rectNow);
		if (rectOld == null || rectOld.width == 0 || rectOld.height == 0)
			redrawArea(areaNow, false);
		else {
			Rectangle areaOld = getCellRectArea(rectOld);
			Rectangle common = areaOld.intersection(areaNow);
			redrawSubtraction(areaOld, common, false);
			redrawSubtraction(areaNow, common, false);
			
			// The whole old area is also redrawn, so the old dashed outline is surely removed.
			redrawArea(areaOld, false);
			
			redrawArea(getCellRectTitleColArea(rectOld).union(getCellRectTitleColArea(rectNow)), false);
			redrawArea(getCellRectTitleRowArea(rectOld).union(getCellRectTitleRowArea(rectNow)), false);
		}
	}

	/**
	 * Draws a focus border around the drag target. When the target is smaller than the selection
	 * in one dimension, the strip being removed is covered with a checkered image. Drawing is
	 * clipped to the data area and then to the scroll area only.
	 */
	private void drawDragTracker(GC gc, Rectangle area) {
		Rectangle cellRect = getCellRectArea(newSelection);
		Rectangle dragLine = null;
		boolean isHori = true;
		Rectangle selectArea = getCellRectArea(getSelection());
		// A dragLine exists only for a shrink. Matching widths mean the shrink runs vertically,
		// and matching heights mean it runs horizontally.
		if (selectArea.width > cellRect.width
				|| selectArea.height > cellRect.height) {
			if (cellRect.width == selectArea.width) {
				dragLine = new Rectangle(cellRect.x, cellRect.y
						+ cellRect.height, cellRect.width, selectArea.height
						- cellRect.height);
				isHori = false;
			} else if (cellRect.height == selectArea.height) {
				dragLine = new Rectangle(cellRect.x + cellRect.width, cellRect.y,
						selectArea.width - cellRect.width, cellRect.height);
			}
		}

		expandAreaWithSelectionBorder(cellRect);
		cellRect.intersect(area);
		if (cellRect.isEmpty()) return;
		
		Region clipRegion = new Region(display);
		gc.getClipping(clipRegion);
		Color fColor = gc.getForeground();
		int lineStyle = gc.getLineWidth();
		Rectangle dataArea = getDataArea();
		if (dataArea.isEmpty()) {
			clipRegion.dispose();
			return;
		}
		
		Region dataRegion = new Region(display);
		gc.getClipping(dataRegion);
		dataRegion.intersect(dataArea);
		gc.setClipping(dataRegion);

		// Table coordinates minus both offsets, with the same odd-width shift used for the
		// selection border.
		Rectangle tableCellRect = getTableCellRectArea(newSelection);
		gc.setLineWidth(currentBorderWidth);
		int offset = getBackValue();
		
		Region newClip = new Region(display);
		Rectangle scrollArea = getScrollArea();
		if (cellRect.intersects(scrollArea)) {
			gc.getClipping(newClip);
			newClip.intersect(scrollArea);
			gc.setClipping(newClip);

			Rectangle rect = new Rectangle(tableCellRect.x - offset - scrollLeft, tableCellRect.y - offset
					- scrollTop, tableCellRect.width, tableCellRect.height);
			if (dragLine != null) {
				CellBorderRenderer.drawFocusBorder(gc, rect.x, rect.y, rect.x
						+ rect.width, rect.y + rect.height, colorMgr);
				if (dragImage == null) {
					final PaletteData pallette = new PaletteData(0, 0, 0);
					pallette.colors = new RGB[] { new RGB(0, 0, 0),
							new RGB(255, 255, 255) };
					pallette.isDirect = false;
					ImageData imageData;
					if (isHori)
						imageData = new ImageData(dragLine.width + currentBorderWidth,
								dragLine.height + currentBorderWidth * 2, 1,
								pallette);
					else
						imageData = new ImageData(dragLine.width + currentBorderWidth
								* 2, dragLine.height + currentBorderWidth, 1,
								pallette);
					// checkerboard pattern for the shrinking part
					int x = 0;
					int y = 0;
					while (y < imageData.height - 1) {
						while (x < imageData.width - 1) {
							imageData.setPixel(x, y, 0xFF);
							imageData.setPixel(x + 1, y, 0x0);
							imageData.setPixel(x, y + 1, 0x0);
							imageData.setPixel(x + 1, y + 1, 0xFF);
							x = x + 2;
						}
						y = y + 2;
						x = 0;
					}
					// The image is built once per paint for the current strip size and disposed at
					// the end of this method.
					dragImage = new Image(getDisplay(), imageData);
				}

				if (isHori)
					gc.drawImage(dragImage, dragLine.x, dragLine.y
							- currentBorderWidth);
				else
					gc.drawImage(dragImage, dragLine.x - currentBorderWidth,
							dragLine.y);
			} else {
				CellBorderRenderer.drawFocusBorder(gc, rect.x, rect.y, rect.x
						+ rect.width, rect.y + rect.height, colorMgr);
			}
			gc.setClipping(dataRegion);
		}

		// The clip, line width and foreground are restored before the regions are disposed.
		gc.setClipping(clipRegion);
		gc.setLineWidth(lineStyle);
		gc.setForeground(fColor);
		
		newClip.dispose();
		dataRegion.dispose();
		clipRegion.dispose();
		
		if (dragImage != null) {
			dragImage.dispose();
			dragImage = null;
		}
	}

	/**
	 * Every registered operation receives the old and new areas and a snapshot of the target
	 * content before any of them runs. A toolbar with a drop-down item is placed at the handle
	 * corner. The first enabled default operation runs immediately, and the menu lets the user
	 * pick another.
	 */
	private void showActionMenu(Rectangle original, Rectangle dragArea) {
		final List opers = manager.getOperations();
		if (opers.isEmpty())
			return;
		
		for (int i = 0; i < opers.size(); i ++) {
			Operation operation = (Operation)opers.get(i);
			operation.setBeforeArea(original);
			operation.setAfterArea(dragArea);
			// The snapshot is taken before the default operation runs, so every operation can
			// restore the original content.
			operation.setOriginalRect(getCellModelRect(dragArea));
		}
		
		// Only one toolbar exists at a time; any earlier one is disposed.
		if (actionBar != null)
			actionBar.dispose();

		actionBar = new ToolBar(this, SWT.NONE);
		ToolItem item = new ToolItem(actionBar, SWT.DROP_DOWN);
		item.setImage(ImageManager.getImage("unmerge_cell.gif"));
		// The arrow cursor shows while the pointer is over the toolbar, and the grid cursor comes
		// back when it leaves.
		actionBar.addMouseTrackListener(new MouseTrackAdapter() {
			public void mouseEnter(MouseEvent arg0) {
				setCursor(getCursorManager()
						.getSystemCursor(SWT.CURSOR_ARROW));
			}

			public void mouseExit(MouseEvent arg0) {
				setCursor(getGridCursor(getCursorState()));
			}
		});
		item.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The menu is built once per drag result and lists only enabled operations, as
				// radio items with the default operation checked. Choosing an item runs that
				// operation.
				if (actionMenu == null) {
					ToolItem item = (ToolItem)e.widget;
					Rectangle rect = item.getBounds();
					Point pt = item.getParent().toDisplay(
							new Point(rect.x, rect.y));
					actionMenu = new Menu(actionBar.getShell());
					if (opers.isEmpty())
						return;
					List defaults = manager.getDefaultOperations();
					Operation defaultOper = null;
					for (int i = 0; i < defaults.size(); i ++) {
						Operation oper = (Operation)defaults.get(i);
						if (oper.isEnable()) {
							defaultOper = oper;
							break;
						}
					}
					for (int i = 0; i < opers.size(); i ++) {
						final Operation oper = (Operation)opers.get(i);
						if (!oper.isEnable())
							continue;
						MenuItem menuitem = new MenuItem(actionMenu, SWT.RADIO);
						menuitem.setText(oper.getName());
						menuitem.addSelectionListener(new SelectionAdapter() {
							public void widgetSelected(SelectionEvent e) {
								oper.run();
							}
						});
						if (oper == defaultOper) // 默认显示该选项
							menuitem.setSelection(true);
					}
					actionMenu.setLocation(pt.x, pt.y + rect.height);
				}
				actionMenu.setVisible(true);
			}
		});
		// The toolbar goes to the handle corner of the dragged area, following the same rule as
		// isMouseOnAnchor.
		actionBar.setLocation(fixMenuLocation(dragArea));
		actionBar.pack();
		List defaults = manager.getDefaultOperations();
		for (int i = 0; i < defaults.size(); i ++) {
			Operation defaultOper = (Operation)defaults.get(i);
			if (defaultOper == null || !defaultOper.isEnable()) continue;
			defaultOper.run();
			break;
		}
	}

	/**
	 * Bottom-left for a selection of whole rows, top-right for whole columns, and bottom-right
	 * otherwise, all measured on the dragged area's visible box.
	 */
	private Point fixMenuLocation(Rectangle area) {
		Rectangle cellRect = getCellRectArea(area);
		Point location = new Point(cellRect.x, cellRect.y);
		if (getSelection().width == getTableColCount() - 1) {
			location.y += cellRect.height;
		} else if (getSelection().height == getTableRowCount() - 1) {
			location.x += cellRect.width;
		} else {
			location.x += cellRect.width;
			location.y += cellRect.height;
		}
		return location;
	}
	
	/**
	 * Reads the span sizes stored in the cell models, not spanRectList, and stops at the first
	 * cell that spans more than one column or row.
	 */
	private boolean hasMegreCell(Rectangle area) {
		ICellModel cell;
		for (int i = 0; i < area.height; i ++)
			for (int j = 0; j < area.width; j ++) {
				cell = getCellModel(area.x + j, area.y + i);
				if (cell.getColSpan() > 1 || cell.getRowSpan() > 1) 
					return true;
			}
		return false;
	}
	
	/**
	 * A selection of whole rows always drags vertically, and one of whole columns horizontally.
	 * Otherwise the same column means vertical and the same row horizontal, and a diagonal target
	 * drags horizontally only when its horizontal gap is strictly larger. Example: original
	 * (5,5,2,2) and target (10,1,1,1) give a horizontal gap of 3 and a vertical gap of 3, so the
	 * drag is vertical.
	 */
	private boolean isDragHorizontal(Rectangle original, Rectangle dragTo) {
		if (getSelection().width == getTableColCount() - 1) // whole rows selected
			return false;
		if (getSelection().height == getTableRowCount() - 1) // whole columns selected
			return true;
		if (original.x == dragTo.x) // same column
			return false;
		if (original.y == dragTo.y) // same row
			return true;
		if (dragTo.x + dragTo.width <= original.x) {
			if (dragTo.y + dragTo.height < original.y) { // 位于左上角
				return (original.x - (dragTo.x + dragTo.width)) > (original.y - (dragTo.y + dragTo.height));
			} else if (dragTo.y > original.y + original.height) { // 位于左下角
				return (original.x - (dragTo.x + dragTo.width)) > (dragTo.y - (original.y + original.height));
			} else  // 左侧
				return true;
		} else {
			if (dragTo.x >= original.x + original.width) {
				if (dragTo.y + dragTo.height < original.y) { // 位于右上角
					return (dragTo.x - (original.x + original.width)) > (original.y - (dragTo.y + dragTo.height));
				} else if (dragTo.y > original.y + original.height) { // 位于右下角
					return (dragTo.x - (original.x + original.width)) > (dragTo.y - (original.y + original.height));
				} else  // 右侧
					return true;
			} else {
				// For a target that overlaps the original, the widths and heights left over from
				// the offset are compared instead of the gaps.
				if (original.intersects(dragTo)) {
					return (original.width - (Math.abs(original.x - dragTo.x) + 1)) > (original.height - (Math.abs(original.y - dragTo.y) + 1));
				} else
					return false;
			}
		}
	}
	
	/**
	 * Mark texts keyed by Point. SWT's Point compares x and y in equals and hashCode, so a new
	 * Point with the same cell finds the entry.
	 */
	private Map markInfo;
	
	/**
	 * On the first call, and only when no other decorator is registered yet, this installs a
	 * decorator that reports a red mark with the stored text. If another decorator was registered
	 * first, the call stores nothing. Each call redraws the cell.
	 */
	public void setMarkInfo(int col, int row, String info) {
		if (markInfo == null) {
			if (gridCellDecorateList.size() > 0)
				return;
			markInfo = new HashMap();
			addGridCellDecorate(new IGridCellDecorate() {
				public IMarkInfo getCellMark(int col, int row) {
					final String msg = (String)markInfo.get(new Point(col, row));
					if (msg != null)
						return new IMarkInfo() {
							public Point getPopWinSize() {
								return null;
							}
							public String getMessage() {
								return msg;
							}
							public RGB getColor() {
								return new RGB(255, 0, 0);
							}
						};
					return null;
				}
				public IAnnotationInfo getAnnotation(int col, int row, int position) {
					return null;
				}
			});
		}
		markInfo.put(new Point(col, row), info);
		redrawCell(col, row);
	}
	
	/**
	 * Returns null when no mark store exists or the cell has no text.
	 */
	public String getMarkInfo(int col, int row) {
		if (markInfo != null)
			return (String)markInfo.get(new Point(col, row));
		return null;
	}
}
