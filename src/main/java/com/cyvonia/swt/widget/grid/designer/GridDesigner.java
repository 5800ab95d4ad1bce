/*
 * Wraps a grid editor in an SWT composite and exposes file, clipboard, row and column, formatting,
 * mode and print operations on it. A DesignerDrawer builds the toolbars and the GridView inside a
 * ViewForm. Almost every public method reaches the current GridView through the drawer, then
 * either calls the drawer's grid operator or changes the view's model directly. Creating or
 * opening a file swaps in a new UndoSupportGridDataModel and then selects cell (1,1). currentFile
 * follows the last file opened or saved through save, and the print template bytes are handed to
 * the model's printer on each print or preview.
 */
package com.cyvonia.swt.widget.grid.designer;

import com.cyvonia.grid.GridData;
import com.cyvonia.swt.widget.grid.designer.internal.classes.AbstractDesignerDrawer;
import com.cyvonia.swt.widget.grid.designer.internal.classes.AbstractGridOperator;
import com.cyvonia.swt.widget.grid.designer.internal.classes.DesignerDrawer;
import com.cyvonia.swt.widget.grid.designer.internal.components.ImageManager;
import com.cyvonia.swt.widgets.grid.GridView;
import com.cyvonia.swt.widgets.grid.models.CellModelRect;
import com.cyvonia.swt.widgets.grid.models.UndoSupportGridDataModel;
import com.cyvonia.util.StreamException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ViewForm;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolItem;

/**
 * 
 * 类描述：表格设计器<br>
 */
public class GridDesigner extends Composite {
	/**
	 * These codes belong to this class only. setEditMode and setSelectMode translate their codes
	 * into GridView's own numbers, and the toolbar methods accept only FUNCTION_BAR or FORMAT_BAR.
	 */
	public static final int FUNCTION_BAR = 0;
	public static final int FORMAT_BAR = 1;
	public static final int ALIGN_HOR_LEFT = 2;
	public static final int ALIGN_HOR_RIGHT = 3;
	public static final int ALIGN_HOR_CENTER = 4;
	public static final int ALIGN_HOR_SPRASE = 5;
	public static final int ALIGN_VER_TOP = 6;
	public static final int ALIGN_VER_BOTTOM = 7;
	public static final int ALIGN_VER_CENTER = 8;
	public static final int EDIT_MODE_INPUT = 9;
	public static final int EDIT_MODE_DESIGN = 10;
	public static final int EDIT_MODE_READONLY = 11;
	public static final int SELECT_MODE_MULTI = 12;
	public static final int SELECT_MODE_SINGLE = 13;
	public static final int SELECT_MODE_ROW = 14;
	private ViewForm viewForm;
	/**
	 * Field initialisers run before the constructor body, so the drawer exists when gridOperator
	 * is taken from it on the next line, even though its widgets are built later in createContent.
	 */
	private AbstractDesignerDrawer designerDrawer = new DesignerDrawer();
	private AbstractGridOperator gridOperator= designerDrawer.getGridOperator();
	/**
	 * open(File) sets this after a successful parse, and save(String) sets it after a successful
	 * write. newFile clears it; saveToFile leaves it unchanged.
	 */
	private File currentFile;
	/**
	 * 打印模版
	 */
	private byte[] printTemplate = null;

	public GridDesigner(Composite parent, int style) {
		super(parent, style);
		setLayout(new FillLayout());
		createContent();
		// ImageManager.dispose() is called statically, tied to the disposal of this composite.
		addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				ImageManager.dispose();
			}
		});
	}

	/**
	 * The drawer must create the GridView inside the ViewForm before setFocusOnGridView runs,
	 * because that method calls getGridView().
	 */
	private void createContent() {
		viewForm = new ViewForm(this, SWT.NONE);
		viewForm.setLayout(new FillLayout());
		designerDrawer.createContent(viewForm);
		setFocusOnGridView();
	}

	public GridView getGridView() {
		return designerDrawer.getGridView();
	}

	/**
	 * Both this method and isModifed act on whichever model is current, so after newFile or open
	 * they refer to the new model.
	 */
	public void setUnModified() {
		designerDrawer.getGridView().getModel().clearModified();
	}

	public boolean isModifed() {
		return designerDrawer.getGridView().getModel().isModified();
	}

	/**
	 * Creates a blank grid of 11 columns and 60 rows. Clearing currentFile means getCurrentFile
	 * returns null until the grid is saved with an explicit path.
	 */
	public void newFile() {
		GridData data = new GridData();
		data.setColCount(11);
		data.setRowCount(60);
		getGridView().setModel(new UndoSupportGridDataModel(data));
		setFocusOnGridView();
		currentFile = null;
	}

	/**
	 * Unlike save(), this never updates currentFile. A write failure is printed and thrown on.
	 */
	public void saveToFile(String path) throws StreamException {
		// The cast holds for models installed by newFile and open. A model of another type set
		// directly on the GridView would raise ClassCastException here.
		try {
			((UndoSupportGridDataModel) getGridView().getModel()).getGridData().saveToFile(path);
		}
		catch (StreamException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Any IOException from open is printed and then dropped, so the caller cannot detect a missing
	 * file. If the bytes do not parse, the current grid is kept.
	 */
	public void loadFromFile(String path) {
		try {
			open(path);
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void closeFile() {
	}

	/**
	 * currentFile changes only if the write returns without throwing, so a failed save keeps the
	 * previous file.
	 */
	public void save(String path) throws Exception {
		((UndoSupportGridDataModel) getGridView().getModel()).getGridData().saveToFile(path);
		currentFile = new File(path);
	}

	public void save(File file) throws Exception {
		save(file.getAbsolutePath());
	}

	public void open(String path) throws IOException {
		open(new File(path));
	}

	/**
	 * The parameter shadows the field, which is why the field is assigned through this. If the
	 * file cannot be opened, the exception is thrown before the try block, so there is no stream
	 * to close.
	 */
	public void open(File currentFile) throws IOException {
		FileInputStream is = new FileInputStream(currentFile);
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			byte[] buff = new byte[8192];
			int len = 0;
			// read returns -1 at end of stream. For example, a 20000-byte file arrives in chunks
			// of 8192, 8192 and 3616 bytes.
			while ((len = is.read(buff)) != -1) {
				os.write(buff, 0, len);
			}
			GridData data = GridData.bytesToGrid(os.toByteArray());
			// If bytesToGrid returns null, nothing changes: the model, the selection and
			// currentFile all stay as they were, and no exception is raised.
			if (data != null) {
				UndoSupportGridDataModel model = new UndoSupportGridDataModel(data);
				getGridView().setModel(model);
				setFocusOnGridView();
				this.currentFile = currentFile;
			}
		}
		finally {
			// Runs after a read failure or a parse failure as well, so the file handle is released
			// in every case.
			is.close();
		}
	}

	public File getCurrentFile() {
		return currentFile;
	}

	/**
	 * 增加工具条按钮
	 * 
	 * @param position
	 *            FUNCTION_BAR或者FORMAT_BAR,按钮加入到哪个toolbar
	 * @param style
	 *            SWT ToolItem Style
	 */
	public ToolItem addToolItem(int position, int style) {
		// The cast to DesignerDrawer holds because the field is always initialised to one. Any
		// position other than the two bar codes returns null and creates nothing.
		if (position == FORMAT_BAR)
			return new ToolItem(((DesignerDrawer) designerDrawer).getToolBarFormat(), style);
		else if (position == FUNCTION_BAR)
			return new ToolItem(((DesignerDrawer) designerDrawer).getToolBarFunction(), style);
		else
			return null;
	}

	/**
	 * 增加下拉列表
	 * 
	 * @param position
	 *            FUNCTION_BAR或者FORMAT_BAR,按钮加入到哪个toolbar
	 * @param style
	 *            SWT Combo Style
	 */
	public Combo addCombo(int position, int width, int height, int style) {
		// A Combo is embedded by giving a SEPARATOR ToolItem a control. The item width reserves
		// space in the toolbar, and the combo must be a child of that same toolbar.
		if (position == FORMAT_BAR) {
			ToolItem item = new ToolItem(((DesignerDrawer) designerDrawer).getToolBarFormat(), SWT.SEPARATOR);
			Combo cb = new Combo(((DesignerDrawer) designerDrawer).getToolBarFormat(), style);
			item.setControl(cb);
			item.setWidth(width);
			cb.setSize(width, height);
			return cb;
		}
		else if (position == FUNCTION_BAR) {
			ToolItem item = new ToolItem(((DesignerDrawer) designerDrawer).getToolBarFunction(), SWT.SEPARATOR);
			Combo cb = new Combo(((DesignerDrawer) designerDrawer).getToolBarFunction(), style);
			item.setControl(cb);
			item.setWidth(width);
			cb.setSize(width, height);
			return cb;
		}
		else {
			return null;
		}
	}

	/**
	 * 增加弹出菜单项
	 * 
	 * @param position
	 *            FUNCTION_BAR或者FORMAT_BAR,菜单加入到哪个toolbar
	 */
	public Menu addDropDownMenu(int position) {
		// The returned menu is empty, and the caller fills it. The listener shows the menu only
		// when the arrow part of the drop-down item is pressed; a click on the button body does
		// nothing here.
		if (position == FORMAT_BAR) {
			final ToolItem tToolItem = new ToolItem(((DesignerDrawer) designerDrawer).getToolBarFormat(), SWT.DROP_DOWN);
			final Menu tMenu = new Menu(((DesignerDrawer) designerDrawer).getToolBarFormat());
			tToolItem.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event event) {
					if (event.detail == SWT.ARROW) {
						Rectangle rect = tToolItem.getBounds();
						// Anchors the menu at the item's bottom-left corner. For example, bounds
						// x=40, y=2, height=22 give (40,24) in toolbar coordinates, and toDisplay
						// then converts that to screen coordinates.
						Point pt = new Point(rect.x, rect.y + rect.height);
						pt = tToolItem.getParent().toDisplay(pt);
						tMenu.setLocation(pt.x, pt.y);
						tMenu.setVisible(true);
					}
				}
			});
			return tMenu;
		}
		else if (position == FUNCTION_BAR) {
			final ToolItem item = new ToolItem(((DesignerDrawer) designerDrawer).getToolBarFunction(), SWT.DROP_DOWN);
			final Menu menu = new Menu(((DesignerDrawer) designerDrawer).getToolBarFunction());
			item.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event event) {
					if (event.detail == SWT.ARROW) {
						Rectangle rect = item.getBounds();
						Point pt = new Point(rect.x, rect.y + rect.height);
						pt = item.getParent().toDisplay(pt);
						menu.setLocation(pt.x, pt.y);
						menu.setVisible(true);
					}
				}
			});
			return menu;
		}
		else {
			return null;
		}
	}

	/**
	 * 复制
	 */
	public void copy() {
		gridOperator.copy(getGridView());
	}

	/**
	 * 剪切
	 */
	public void cut() {
		gridOperator.cut(getGridView());
	}

	/**
	 * 粘贴
	 */
	public void paste() {
		gridOperator.paste(getGridView());
	}

	/**
	 * 清除表格内容
	 */
	public void clearContent() {
		gridOperator.clearCellContent(getGridView());
	}

	/**
	 * 是否可粘贴
	 */
	public boolean canPaste() {
		return getGridView().canPaste();
	}

	/**
	 * 插入行
	 * 
	 * @param position
	 *            行号
	 * @param intervalCount
	 *            插入的行数
	 */
	public void insertRow(int position, int intervalCount) {
		gridOperator.insertRows(getGridView(), position, intervalCount);
	}

	/**
	 * 插入列
	 * 
	 * @param position
	 *            列号
	 * @param intervalCount
	 *            插入的列数
	 */
	public void insertCol(int position, int intervalCount) {
		gridOperator.insertColumns(getGridView(), position, intervalCount);
	}

	/**
	 * 删除行
	 */
	public void deleteRows() {
		// Each selection rectangle is converted to cell coordinates through getCellModelRect. Only
		// its top row and row count are used, and the selections are processed in array order.
		for (int i = 0; i < getGridView().getSelections().length; i++) {
			Rectangle selection = getGridView().getSelections()[i];
			CellModelRect crect = getGridView().getCellModelRect(selection);
			gridOperator.deleteRows(getGridView(), crect.getTopRow(), crect.getRowCount());
		}
	}

	/**
	 * 删除列
	 */
	public void deleteCols() {
		for (int i = 0; i < getGridView().getSelections().length; i++) {
			Rectangle selection = getGridView().getSelections()[i];
			CellModelRect crect = getGridView().getCellModelRect(selection);
			gridOperator.deleteColumns(getGridView(), crect.getLeftCol(), crect.getColCount());
		}
	}

	/**
	 * 合并单元格
	 */
	public void mergeCell() {
		for (int i = 0; i < getGridView().getSelections().length; i++) {
			// The operator takes the row (y) before the column (x), followed by the raw selection
			// width and height.
			gridOperator.mergeCells(getGridView(), getGridView().getSelections()[i].y, getGridView().getSelections()[i].x, getGridView().getSelections()[i].width,
					getGridView().getSelections()[i].height);
		}
	}

	/**
	 * 拆分单元格
	 */
	public void unMergeCell() {
		for (int i = 0; i < getGridView().getSelections().length; i++) {
			// Only the top-left cell of each selection is passed, not its size.
			gridOperator.unmergeCells(getGridView(), getGridView().getSelections()[i].y, getGridView().getSelections()[i].x);
		}
	}

	/**
	 * 隐藏列表头
	 */
	public void hideColTitle() {
		// These header toggles change only the visibility of index 0, which the existing comments
		// describe as the title row or title column.
		getGridView().getModel().setRowVisible(0, false);
	}

	/**
	 * 显示列表头
	 */
	public void showColTitle() {
		getGridView().getModel().setRowVisible(0, true);
	}

	/**
	 * 隐藏行表头
	 */
	public void hideRowTitle() {
		getGridView().getModel().setColVisible(0, false);
	}

	/**
	 * 显示行表头
	 */
	public void showRowTitle() {
		getGridView().getModel().setColVisible(0, true);
	}

	/**
	 * 字体加粗
	 * 
	 * @param visible
	 */
	public void setFontBoldStyle(boolean visible) {
		// All four cell-style setters follow the same read-modify-write pattern: read the
		// selection's CellModelRect, change one property, and write it back with the same third
		// argument, 2.
		for (int i = 0; i < getGridView().getSelections().length; i++) {
			Rectangle selection = getGridView().getSelections()[i];
			CellModelRect rect = getGridView().getCellModelRect(selection);
			rect.setFontBold(visible);
			getGridView().setCellModelRect(selection, rect, 2);
		}
	}

	/**
	 * 字体倾斜
	 * 
	 * @param visible
	 */
	public void setFontItalic(boolean visible) {
		for (int i = 0; i < getGridView().getSelections().length; i++) {
			Rectangle selection = getGridView().getSelections()[i];
			CellModelRect rect = getGridView().getCellModelRect(selection);
			rect.setFontItalic(visible);
			getGridView().setCellModelRect(selection, rect, 2);
		}
	}

	/**
	 * 方向
	 * 
	 * @param visible
	 */
	public void setFontOrient(boolean visible) {
		// true maps to orientation value 1 and false maps to 3.
		if (visible) {
			gridOperator.setCellContentOrient(getGridView(), 1);
		}
		else {
			gridOperator.setCellContentOrient(getGridView(), 3);
		}
	}

	/**
	 * 水平对齐方式
	 * 
	 * @param direction
	 */
	public void setHorizentlAlign(int direction) {
		// direction is passed to setHoriAlign unchanged; the ALIGN_ constants are not translated
		// here.
		for (int i = 0; i < getGridView().getSelections().length; i++) {
			Rectangle selection = getGridView().getSelections()[i];
			CellModelRect rect = getGridView().getCellModelRect(selection);
			rect.setHoriAlign(direction);
			getGridView().setCellModelRect(selection, rect, 2);
		}
	}

	/**
	 * 垂直对齐方式
	 * 
	 * @param direction
	 */
	public void setVerticalAlign(int direction) {
		for (int i = 0; i < getGridView().getSelections().length; i++) {
			Rectangle selection = getGridView().getSelections()[i];
			CellModelRect rect = getGridView().getCellModelRect(selection);
			rect.setVertAlign(direction);
			getGridView().setCellModelRect(selection, rect, 2);
		}
	}

	/**
	 * 封表头
	 */
	public void lockGridHeader() {
		// The header sizes come from the current cell. With the current cell at x=3, y=5, five
		// rows and three columns become header.
		getGridView().getModel().setHeaderRowCount(getGridView().getCurrentCell().y);
		getGridView().getModel().setHeaderColCount(getGridView().getCurrentCell().x);
	}

	/**
	 * 解封表头
	 */
	public void unlockGridHeader() {
		// Resets the header to a single row and a single column, index 0.
		getGridView().getModel().setHeaderRowCount(1);
		getGridView().getModel().setHeaderColCount(1);
	}

	/**
	 * 设置编辑模式
	 * 
	 * @param mode
	 *            模式：EDIT_MODE_INPUT, EDIT_MODE_DESIGN, EDIT_MODE_READONLY
	 */
	public void setEditMode(int mode) {
		// INPUT maps to 4, DESIGN to 0 and READONLY to 8. Any other code falls back to 0, the same
		// as DESIGN.
		switch (mode) {
		case EDIT_MODE_INPUT:
			getGridView().setEditMode(4);
			break;
		case EDIT_MODE_DESIGN:
			getGridView().setEditMode(0);
			break;
		case EDIT_MODE_READONLY:
			getGridView().setEditMode(8);
			break;
		default:
			getGridView().setEditMode(0);
			break;
		}
	}

	/**
	 * 设置选择模式
	 * 
	 * @param modeType
	 *            模式：SELECT_MODE_MULTI, SELECT_MODE_SINGLE,SELECT_MODE_ROW
	 */
	public void setSelectMode(int modeType) {
		// MULTI maps to 0, SINGLE to 1 and ROW to 2. Unknown codes fall back to 0, the same as
		// MULTI.
		switch (modeType) {
		case SELECT_MODE_MULTI:
			getGridView().setSelectionMode(0);
			break;
		case SELECT_MODE_SINGLE:
			getGridView().setSelectionMode(1);
			break;
		case SELECT_MODE_ROW:
			getGridView().setSelectionMode(2);
			break;
		default:
			getGridView().setSelectionMode(0);
			break;
		}
	}

	/**
	 * 设置表格列宽调整模式
	 * 
	 * @param enable
	 */
	public void setColResizeEnabled(boolean enable) {
		if (enable) {
			getGridView().setColResizeAllowed(true);
		}
		else {
			getGridView().setColResizeAllowed(false);
		}
	}

	/**
	 * 设置表格行高调整模式
	 * 
	 * @param enable
	 */
	public void setRowResizeEnabled(boolean enable) {
		if (enable) {
			getGridView().setRowResizeAllowed(true);
		}
		else {
			getGridView().setRowResizeAllowed(false);
		}
	}

	/**
	 * 设置表格中快速编辑模式 如果设为真，在输入状态下，输入任意字符均将直接编辑该字符，之前的内容不保留 若设为false,
	 * 在输入状态下输入任意字符，单元格内容仍然保留，新输入的字符追加在末尾
	 * 
	 * @param enable
	 */
	public void setQuickEditModeEnabled(boolean enable) {
		if (enable) {
			getGridView().setAutoEdit(true);
		}
		else {
			getGridView().setAutoEdit(false);
		}
	}

	/**
	 * 设置是否允许编辑单元格属性 true 启用，false不启用
	 * 
	 * @param enable
	 */
	public void setEditCellStyleEnabled(boolean enable) {
		if (enable) {
			getGridView().setCellPropEditable(true);
		}
		else {
			getGridView().setCellPropEditable(false);
		}
	}

	/**
	 * printTemplate stays null until loadPrintTemplate is called, and it is passed to the printer
	 * as it is.
	 */
	public void print() {
		((UndoSupportGridDataModel) getGridView().getModel()).getGridPrinter().print(printTemplate);
	}

	public void printPreView() {
		((UndoSupportGridDataModel) getGridView().getModel()).getGridPrinter().preview(printTemplate);
	}

	/**
	 * 装入打印模版
	 * 
	 * @param printTemplate
	 */
	public void loadPrintTemplate(byte[] printTemplate) {
		// Stores the caller's array reference without copying it, so later changes to that array
		// affect printing.
		this.printTemplate = printTemplate;
	}

	/**
	 * Redraws only the ViewForm and leaves the grid model untouched.
	 */
	public void refresh() {
		viewForm.redraw();
	}

	private void setFocusOnGridView() {
		// Cell (1,1) is the first cell after index 0, which the header toggles above treat as the
		// title row and title column.
		getGridView().addSelection(new Rectangle(1, 1, 1, 1));
		getGridView().setCurrentCell(1, 1);
	}

}
