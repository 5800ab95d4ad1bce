/*
 * Exposes a GridView to client scripts: it passes grid events on to client handlers, reads and
 * writes cell text, colours, fonts and sizes, and runs registered formatters. Style setters fetch
 * the cell model, change it and hand it back through GridDataModel.setCellModel so the grid picks
 * up the change. Show-text and edit-text changes are also passed to _recordUpdate under per-cell
 * keys. Edit text is kept in a grid cell's CSS-class field and client data in its script field as
 * JSON, while formatters are looked up by id and run in script through one CellFormatterExecutor.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.wrapper;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlBroker;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.ClientEventManager;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper.ControlWrapper;
import com.cyvonia.dna.ui.tm.desktop.application.resource.ColorManager;
import com.cyvonia.dna.ui.tm.desktop.jui.adapter.GridCellAddedData;
import com.cyvonia.dna.ui.tm.desktop.jui.clientevent.ClientCellDataChangeEvent;
import com.cyvonia.dna.ui.tm.desktop.jui.clientevent.ClientCellEvent;
import com.cyvonia.dna.ui.tm.desktop.jui.clientevent.ClientCellSelectionEvent;
import com.cyvonia.dna.ui.tm.desktop.jui.clientevent.ClientColumnEvent;
import com.cyvonia.dna.ui.tm.desktop.jui.clientevent.ClientRowEvent;
import com.cyvonia.grid.CellField;
import com.cyvonia.grid.GridCell;
import com.cyvonia.swt.widgets.grid.GridView;
import com.cyvonia.swt.widgets.grid.events.CellEvent;
import com.cyvonia.swt.widgets.grid.events.CellSelectionEvent;
import com.cyvonia.swt.widgets.grid.events.ColEvent;
import com.cyvonia.swt.widgets.grid.events.RowEvent;
import com.cyvonia.swt.widgets.grid.models.CellBackground;
import com.cyvonia.swt.widgets.grid.models.GridDataModel;
import com.cyvonia.swt.widgets.grid.models.GridModelEvent;
import com.cyvonia.swt.widgets.grid.models.ICellModel;
import com.cyvonia.swt.widgets.grid.models.IGridModel;
import com.cyvonia.swt.widgets.grid.models.cellcontents.DefaultCellContent;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * GridView包装类
 * 
 */
public class GridWrapper extends ControlWrapper {

	/**
	 * Kept in insertion order; lookup takes the first match by id, so a later formatter with a
	 * duplicate id is never used.
	 */
	private List<CellFormatterDescriptor> formatters = new ArrayList<CellFormatterDescriptor>();
	private CellFormatterExecutor executor;

	public GridWrapper(ControlBroker broker) {
		super(broker);
		// The executor loads its scripts lazily on first use, so building it here does not touch
		// the browser yet.
		executor = new CellFormatterExecutor(broker);
	}

	protected GridView getWidget() {
		return (GridView) super.getWidget();
	}

	public boolean _fireClientCurrentCellChangeEvent(CellSelectionEvent event) {
		boolean r = false;
		// The client wrapper event is built only when a handler is registered; with none, false is
		// returned without firing.
		boolean needWrapper = _hasEvent("currentCellChanged");
		if (needWrapper) {
			ClientCellSelectionEvent clientEvent = new ClientCellSelectionEvent(
					event);
			r = _fireClientEvent("currentCellChanged",
					clientEvent);
		}
		return r;
	}

	public boolean _fireClientSelectionEvent(CellSelectionEvent event) {
		boolean r = false;
		// Same pattern as the current-cell event, but under the "selection" name and returning the
		// handler's result.
		boolean needWrapper = _hasEvent("selection");
		if (needWrapper) {
			ClientCellSelectionEvent clientEvent = new ClientCellSelectionEvent(
					event);
			r = _fireClientEvent("selection",
					clientEvent);
		}
		return r;
	}

	public void _fireClientRowResizedEvent(RowEvent event) {
		// Resize and edit events return nothing, so the result of _fireClientEvent is dropped.
		boolean needWrapper = _hasEvent("rowResized");
		if (needWrapper) {
			ClientRowEvent clientEvent = new ClientRowEvent(event);
			_fireClientEvent("rowResized",
					clientEvent);
		}
	}

	public void _fireClientColumnResizedEvent(ColEvent event) {
		boolean needWrapper = _hasEvent("columnResized");
		if (needWrapper) {
			// 包装事件
			ClientColumnEvent clientEvent = new ClientColumnEvent(event);
			_fireClientEvent("columnResized",
					clientEvent);
		}
	}

	public void _fireClientBeforeEditEvent(CellEvent event) {
		boolean needWrapper = _hasEvent("beforeCellEdit");
		if (needWrapper) {
			// 包装事件
			ClientCellEvent clientEvent = new ClientCellEvent(event);
			_fireClientEvent("beforeCellEdit",
					clientEvent);
		}
	}

	public void _fireClientAfterEditEvent(CellEvent event) {
		boolean needWrapper = _hasEvent("afterCellEdit");
		if (needWrapper) {
			// 包装事件
			ClientCellEvent clientEvent = new ClientCellEvent(event);
			_fireClientEvent("afterCellEdit",
					clientEvent);
		}
	}

	public void _fireClientCellDataChangeEvent(GridModelEvent event) {
		boolean needWrapper = _hasEvent("CellDataChange");
		if (needWrapper) {
			ClientCellDataChangeEvent clientEvent = new ClientCellDataChangeEvent(
					event);
			_fireClientEvent("CellDataChange",
					clientEvent);
		}
	}

	public void _addFormatter(String id, String script, JSONObject opts) {
		CellFormatterDescriptor descriptor = new CellFormatterDescriptor(id,
				script, opts);
		// Appending does not replace an existing descriptor with the same id; call
		// _resetFormatters first to redefine one.
		formatters.add(descriptor);
	}

	public void _resetFormatters() {
		formatters.clear();
	}

	public Point getCurrentCell() {
		return getWidget().getCurrentCell();
	}

	public void setCurrentCell(int col, int row) {
		getWidget().setCurrentCell(col, row);
	}

	public void addSelection(int col, int row, int width, int height) {
		getWidget().addSelection(new Rectangle(col, row, width, height));
	}

	public void clearSelection() {
		getWidget().clearSelection();
	}

	public Rectangle[] getSelections() {
		return getWidget().getSelections();
	}

	public Rectangle getSelection() {
		return getWidget().getSelection();
	}

	/**
	 * 设置单元格的背景色
	 * 
	 * @param int
	 *            col,row 单元格坐标col,row, color背景色
	 */
	public void setCellBackColor(int col, int row, int color) {
		// Nothing changes when Integer2RGB gives null for the value.
		RGB r = Integer2RGB(color);
		if (r != null) {
			IGridModel model = getWidget().getModel();
			ICellModel cell = model.getCellModel(col, row);
			CellBackground bg = cell.getBackground();
			// Both colours get the same value, so getCellBackColor reads it back whichever field
			// it checks first.
			bg.backColor = Integer2RGB(color);
			bg.patternColor = Integer2RGB(color);
			((GridDataModel) model).setCellModel(col, row, cell, 100);
		}
	}

	public int getCellBackColor(int col, int row) {

		IGridModel model = getWidget().getModel();
		ICellModel cell = model.getCellModel(col, row);
		CellBackground bg = cell.getBackground();
		// Pattern colour wins over back colour; -1 means neither is set.
		if (bg.patternColor != null) {
			int i = RGB2Integer(bg.patternColor);
			return i;
		} else if (bg.backColor != null) {
			int i = RGB2Integer(bg.backColor);
			return i;
		} else {
			return -1;
		}
	}

	// 清除单元格的背景色
	public void clearCellBackground(int col, int row) {
		// Goes through setCellBackColor with a fixed value, so the same null check applies.
		setCellBackColor(col, row, -16777211);
	}

	/**
	 * 设置单元格的前景色
	 * 
	 * @param int
	 *            col,row 单元格坐标col,row, color前景色
	 */
	public void setCellForeColor(int col, int row, int color) {
		RGB r = Integer2RGB(color);
		if (r != null) {
			IGridModel model = getWidget().getModel();
			ICellModel cell = model.getCellModel(col, row);
			// The foreground is set on the cell model directly, then the model is written back so
			// the grid applies it.
			cell.setForeground(Integer2RGB(color));
			((GridDataModel) model).setCellModel(col, row, cell, 100);
		}
	}

	public int getCellForeColor(int col, int row) {

		IGridModel model = getWidget().getModel();
		ICellModel cell = model.getCellModel(col, row);
		return RGB2Integer(cell.getForeground());
	}

	/**
	 * 设置单元格的字体
	 */
	public void setCellFontName(int col, int row, String name) {

		IGridModel model = getWidget().getModel();
		ICellModel cell = model.getCellModel(col, row);
		// The FontData is edited in place, then the cell model is written back so the grid applies
		// it.
		FontData fd = cell.getFontData();
		fd.setName(name);
		((GridDataModel) model).setCellModel(col, row, cell, 100);
	}

	public String getCellFontName(int col, int row) {
		IGridModel model = getWidget().getModel();
		ICellModel cell = model.getCellModel(col, row);

		return cell.getFontData().getName();
	}

	public void setCellFontSize(int col, int row, int size) {
		IGridModel model = getWidget().getModel();
		ICellModel cell =  model.getCellModel(col, row);
		
		FontData fd = cell.getFontData();
		// Size is the FontData height in points; getCellFontSize reads it from the GridCell
		// instead of the cell model.
		fd.setHeight(size);
		((GridDataModel) model).setCellModel(col, row, cell, 100);
	}

	public int getCellFontSize(int col, int row) {
		return getGridCell(col, row).getFontSize();
	}

	public void setCellFontStyle(int col, int row, int style) {

		IGridModel model = getWidget().getModel();
		ICellModel cell = model.getCellModel(col, row);

		// Input bit 1 means bold and bit 2 italic; other bits are dropped, so 3 gives BOLD|ITALIC
		// and 4 gives a plain font.
		int realStyle = 0;
		if ((style & 1) != 0) {// 粗体
			realStyle = realStyle | SWT.BOLD;
		}
		if ((style & SWT.NORMAL) != 0) {
			realStyle = realStyle | SWT.NORMAL;
		}
		if ((style & 2) != 0) {// 斜体
			realStyle = realStyle | SWT.ITALIC;
		}
		FontData fd = cell.getFontData();
		fd.setStyle(realStyle);

		((GridDataModel) model).setCellModel(col, row, cell, 100);
	}

	public int getCellFontStyle(int col, int row) {
		IGridModel model = getWidget().getModel();
		ICellModel cell = model.getCellModel(col, row);

		// Returns the SWT style bits as stored in the FontData.
		return cell.getFontData().getStyle();
	}

	public void setCellFont(int col, int row, String name, int size, int style) {
		IGridModel model = getWidget().getModel();
		ICellModel cell = model.getCellModel(col, row);
		FontData f = cell.getFontData();
		f.setName(name);
		f.setHeight(size);
		// The style goes to FontData as given, with no bit mapping like setCellFontStyle's.
		f.setStyle(style);
		cell.setFontData(f);
		((GridDataModel) model).setCellModel(col, row, cell, 100);
	}

	/**
	 * 设置单元格的显示图片
	 */
	public void setCellShowImage(int col, int row, String url) {

		// The show text is a fixed marker and the URL is stored as the edit text; both calls
		// record an update.
		setCellShowText(col, row, "image://");
		setCellEditText(col, row, url);
	}

	/**
	 * 获得单元格的显示值
	 */
	public Object getCellShowText(int col, int row) {

		ICellModel cellModel = getWidget().getCellModel(col, row);

		// The content's show string is converted by transferString before it is returned.
		String showString = cellModel.getContent().getShowString();

		Object oValue = transferString(showString);
		return oValue;
	}

	/**
	 * 设置单元格的显示值
	 */
	public void setCellShowText(int col, int row, String text) {

		ICellModel cellModel = getWidget().getCellModel(col, row);
		// A new DefaultCellContent replaces the old content rather than editing it.
		DefaultCellContent cc = new DefaultCellContent(text);
		cellModel.setContent(cc);
		((GridDataModel) getWidget().getModel()).setCellModel(col, row,
				cellModel, 0);

		// Keyed by position, so column 2, row 5 gives "grid_cell_showstring_2_5".
		_recordUpdate(
				"grid_cell_showstring_" + col + "_" + row, text);
	}

	public Object getCellEditText(int col, int row) {
		// Edit text is read from the GridCell's CSS-class field, which setCellEditText writes.
		String editText = getGridCell(col, row).getCssClass();

		// 根据返回值类型封送
		Object oValue = transferString(editText);
		return oValue;
	}

	/**
	 * 设置单元格的编辑值
	 */
	public void setCellEditText(int col, int row, String text) {

		// Writes straight to the GridCell with no setCellModel call, then records under
		// "grid_cell_editstring_" plus column and row.
		getGridCell(col, row).setCssClass(text);
		
		_recordUpdate(
				"grid_cell_editstring_" + col + "_" + row, text);
	}

	/**
	 * 获得网格的标题行数
	 */
	public int getHeaderRowCount() {
		return getWidget().getModel().getHeaderRowCount();
	}

	/**
	 * 获得网格的标题列数
	 */
	public int getHeaderColCount() {
		return getWidget().getModel().getHeaderColCount();
	}

	public int getRowCount() {
		return getWidget().getModel().getRowCount();
	}

	public int getColumnCount() {
		return getWidget().getModel().getColCount();
	}

	/**
	 * 获得网格的指定行行高
	 */
	public int getRowHeight(int row) {
		return getWidget().getModel().getRowHeight(row);
	}

	/**
	 * 获得网格的指定列列宽
	 */
	public int getColumnWidth(int col) {
		return getWidget().getModel().getColWidth(col);
	}

	public int getCellColumnSpan(int col, int row) {
		return getGridCell(col, row).getColSpan();
	}

	public int getCellRowSpan(int col, int row) {
		return getGridCell(col, row).getRowSpan();
	}

	/*
	 * 获得合并单元格的起始单元格信息
	 */
	public Point getMergedCellInfo(int col, int row) {
		GridCell gc = getGridCell(col, row);
		CellField cellField = gc.getCellField();
		// The cell field's left and top are returned as x and y.
		return new Point(cellField.left, cellField.top);
	}

	public void setRowHeight(int row, int height) {
		getWidget().getModel().setRowHeight(row, height);
	}

	public void setColumnWidth(int col, int width) {
		getWidget().getModel().setColWidth(col, width);
	}

	/**
	 * 设置单元格的背景颜色
	 * 
	 * @param col
	 *            列号
	 * @param row
	 *            行号
	 */
	public void setCellBackground(int col, int row, int rgb) {
		// Builds a fresh CellBackground that replaces the whole background object, and has no null
		// check on the colour, unlike setCellBackColor.
		CellBackground cellBackground = new CellBackground(
				ColorManager.Integer2RGB(rgb), 0, null);
		ICellModel cellModel = getWidget().getModel().getCellModel(col, row);
		cellModel.setBackground(cellBackground);
		((GridDataModel) getWidget().getModel()).setCellModel(col, row,
				cellModel, 100);
	}

	public Point getCellByPoint(int x, int y) {
		return getWidget().getCell(x, y);
	}

	/**
	 * 得到单元格数据内容
	 */
	public Object getCellClientData(int col, int row) {
		Object r = null;

		// 包装单元格单元值
		GridCell cell = getGridCell(col, row);

		// Client data sits in the cell's script field as GridCellAddedData JSON; with no script,
		// or text that fails to parse, null is returned.
		String addDataStr = cell.getScript();
		if (addDataStr != null) {
			try {
				GridCellAddedData addedData = new GridCellAddedData(addDataStr);
				// The stored client data is turned back into a script value by the interpreter's
				// dataTransfer function.
				r = getBroker().browser.getClientEventManager()
						.callJSFunction(
								"ClientEventInterpreter",
								"dataTransfer",
								new Object[] { addedData.getClientData()
										.toString() });
			} catch (JSONException e) {
			}
		}
		return r;
	}

	/**
	 * 设置单元格数据内容
	 */
	public void setCellClientData(int col, int row, Object element) {

		JSONObject oData = null;

		// 封送数据
		ClientEventManager clientManager = broker.browser
				.getClientEventManager();
		// The script side first encodes the value to JSON text.
		String data = (String) clientManager.callJSFunction("JsonUtil",
				"encode", new Object[] { element });

		try {
			// Only a JSON object is accepted; any other encoding fails with
			// IllegalArgumentException before the cell is touched.
			oData = new JSONObject(data);
		} catch (JSONException e) {
			throw new IllegalArgumentException("数据对象类型不是JSON格式！");
		}

		// 包装单元格单元值
		GridCell cell = getGridCell(col, row);

		GridCellAddedData addedData = null;
		String addDataStr = cell.getScript();
		// Existing added data is updated when its text parses, otherwise an empty record is used,
		// so text that fails to parse is overwritten.
		if (addDataStr != null) {
			try {
				addedData = new GridCellAddedData(addDataStr);
			} catch (JSONException e) {
				addedData = new GridCellAddedData();
			}
			addedData.setClientData(oData);
		} else {
			addedData = new GridCellAddedData();
			addedData.setClientData(oData);
		}

		// The record is written back as text into the script field; no setCellModel call is made
		// here.
		cell.setScript(addedData.toString());
	}

	private GridCell getGridCell(int col, int row) {
		// Reads the raw GridCell from the model's grid data; the cast requires the model to be a
		// GridDataModel.
		GridDataModel gridModel = (GridDataModel) getWidget().getModel();
		GridCell cell = gridModel.getGridData().getCell(col, row);
		return cell;
	}

	public String _getFormatterString(String formatterId, String value) {
		String s = null;
		// Scans in insertion order and runs only the first descriptor whose id matches; with no
		// match the result is null.
		for (CellFormatterDescriptor d : formatters) {
			if (formatterId.equals(d.getId())) {
				Object r = executor.callJSFormatter(d, value);
				// A script result that is not a String fails here with ClassCastException.
				s = (String) r;
				break;
			}
		}
		return s;
	}
}
