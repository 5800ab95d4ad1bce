package com.cyvonia.swt.widgets.grid;

import com.cyvonia.swt.util.ColorManager;
import com.cyvonia.swt.widgets.grid.celleditors.AbstractCellEditor;
import com.cyvonia.swt.widgets.grid.celleditors.CellEditorManager;
import com.cyvonia.swt.widgets.grid.cellrenderers.ITitleCellRenderer;
import com.cyvonia.swt.widgets.grid.decorate.IAnnotationInfo;
import com.cyvonia.swt.widgets.grid.decorate.IGridCellDecorate;
import com.cyvonia.swt.widgets.grid.decorate.IMarkInfo;
import com.cyvonia.swt.widgets.grid.events.CellDataListener;
import com.cyvonia.swt.widgets.grid.events.CellEventListener;
import com.cyvonia.swt.widgets.grid.events.CellMergeListener;
import com.cyvonia.swt.widgets.grid.events.CellSelectionEventListener;
import com.cyvonia.swt.widgets.grid.events.ColEventListener;
import com.cyvonia.swt.widgets.grid.events.ContentClearListener;
import com.cyvonia.swt.widgets.grid.events.CopyEventListener;
import com.cyvonia.swt.widgets.grid.events.GridDataChangeListener;
import com.cyvonia.swt.widgets.grid.events.GridEventListenerAdapter;
import com.cyvonia.swt.widgets.grid.events.GridStateListener;
import com.cyvonia.swt.widgets.grid.events.ICellEditorProvider;
import com.cyvonia.swt.widgets.grid.events.ICellRendererProvider;
import com.cyvonia.swt.widgets.grid.events.RowEventListener;
import com.cyvonia.swt.widgets.grid.models.ICellModel;
import com.cyvonia.swt.widgets.grid.models.IGridModel;
import com.cyvonia.swt.widgets.grid.models.cellcontents.AbstractCellContent;
import com.cyvonia.swt.widgets.grid.syntax.IFormulaSupportListener;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Caret;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * A grid drawn on a Canvas over an IGridModel. Each listener family gets its own custom SWT event
 * type and is reached through notifyListeners. Providers, cell data listeners and decorators are
 * kept in plain lists and asked in the order they were added.
 */
public class GridView extends Canvas {
	private ColorManager colorMgr;
	protected IGridModel gridModel;

	/**
	 * Both fields are -1 until a current cell is set. Methods that use them go through the
	 * editability or data-cell checks first.
	 */
	private int currentCol = -1;
	private int currentRow = -1;
	private SelectionList selectionList;

	private AbstractCellEditor editor;
	private Caret caret;

	private ITitleCellRenderer titleRenderer;
	private CellEditorManager editorManager;
	private ArrayList cellRendererProviderList;
	private ArrayList cellEditorProviderList;
	private ArrayList cellDataListenerList;
	private ArrayList gridCellDecorateList;
	private ArrayList formulaSupportListenerList;

	public void setCurrentSelection(Rectangle rect) {
		checkWidget();
		checkCellRect(rect);
		setCurrentSelection(rect, true);
	}

	private void setCurrentSelection(Rectangle rect, boolean visible) {
		if (!isCellRectValid(rect))
			return;
		if (visible)
			expandCellRect(rect);
		Rectangle newBBox = getCellRectArea(rect);
		// The old rectangle is captured now so its area can still be repainted after the list has
		// been updated.
		Rectangle currentRect = selectionList.getCurrentSelection();
		// Selecting the same rectangle again causes no repaint and no selection event.
		if (rect.equals(currentRect))
			return;
		// This is computed before the selection list is changed. The border flag depends on how
		// many selections existed before the replacement.
		boolean drawBorder = (selectionList.getCount() == 1) && (getSelectionMode() != 2);
		selectionList.setCurrentSelection(rect);
		Rectangle oldBBox = getCellRectArea(currentRect);
		Rectangle inter = oldBBox.intersection(newBBox);
		// When the old and new areas overlap, only the parts outside the overlap are repainted.
		// The column and row title strips are repainted once as a union.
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
		notifySelectionEventListener(2, rect.x, rect.y, rect.width, rect.height);
	}

	/**
	 * Repaints src minus inter as four strips that do not overlap. With src (0,0,10,10) and inter
	 * (3,3,4,4) the strips are top (0,0,7,3), left (0,3,3,7), bottom (3,7,7,3) and right
	 * (7,0,3,7). A strip has zero width or height when inter touches that edge of src.
	 */
	private void redrawSubtraction(Rectangle src, Rectangle inter, boolean repaintBorder) {
		redrawArea(new Rectangle(src.x, src.y, inter.x + inter.width - src.x, inter.y - src.y), repaintBorder);
		redrawArea(new Rectangle(src.x, inter.y, inter.x - src.x, src.y + src.height - inter.y), repaintBorder);
		redrawArea(new Rectangle(inter.x, inter.y + inter.height, src.x + src.width - inter.x,
				src.y + src.height - inter.y - inter.height), repaintBorder);
		redrawArea(new Rectangle(inter.x + inter.width, src.y, src.x + src.width - inter.x - inter.width,
				inter.y + inter.height - src.y), repaintBorder);
	}

	public void clearSelection() {
		// The selections are copied before clearing so their areas can still be repainted. The
		// border flag also uses the count from before the clear.
		Rectangle[] rectangles = getSelections();
		selectionList.clearSelections();
		boolean addBorder = (rectangles.length == 1) && (getSelectionMode() != 2);
		for (int i = 0; i < rectangles.length; ++i) {
			Rectangle selRect = rectangles[i];
			redrawArea(getCellRectArea(selRect), addBorder);
			redrawArea(getCellRectTitleColArea(selRect), false);
			redrawArea(getCellRectTitleRowArea(selRect), false);
		}
		notifySelectionEventListener(4, 0, 0, 0, 0);
	}

	/**
	 * The order matters. The selection changes first, then the current cell. update() flushes
	 * pending paints before the view scrolls to the cell.
	 */
	public void selectCell(int selectCol, int selectRow) {
		checkWidget();
		checkCell(selectCol, selectRow);
		clearSelection();
		addSelection(new Rectangle(selectCol, selectRow, 1, 1), true);
		setCurrentCell(selectCol, selectRow, false);
		update();
		scrollCellToVisible(selectCol, selectRow);
	}

	/**
	 * Typing while an editor is already open appends the typed character to its text instead of
	 * opening a new editor.
	 */
	public void openCellEditor(Event evt) {
		if (!isCellEditable(currentCol, currentRow))
			return;
		if (editor != null) {
			String currentText = editor.getText();
			editor.setText(currentText + evt.character);
			return;
		}
		ICellModel cellModel = getCellModel(currentCol, currentRow);
		editor = getCellEditor(currentCol, currentRow);
		// Listeners may cancel opening by clearing doit. Opening also stops when no editor was
		// found.
		Event e = notifyCellEventListener(2, editor, getCellArea(currentCol, currentRow),
				currentCol, currentRow, cellModel);
		if (!e.doit || editor == null)
			return;
		editor.open(getCellArea(currentCol, currentRow), cellModel, evt);
		setGridState(6);
		updateCursor(25, false);
	}

	/**
	 * The first provider that returns a non-null editor wins, in the order providers were added.
	 * Otherwise the editor is chosen from the cell model's content type.
	 */
	private AbstractCellEditor getCellEditor(int col, int row) {
		for (int i = 0; i < cellEditorProviderList.size(); ++i) {
			AbstractCellEditor myEditor = ((ICellEditorProvider) cellEditorProviderList.get(i)).getCellEditor(this, col,
					row);
			if (myEditor != null)
				return myEditor;
		}
		ICellModel cellModel = gridModel.getCellModel(col, row);
		return editorManager.getCellEditor(cellModel.getContentType());
	}

	public void closeCellEditor(boolean save) {
		if (editor != null) {
			if (save) {
				// The result is written into the cell model before listeners are asked. If a
				// listener clears doit, setCellModel is not called and the editor stays open.
				AbstractCellContent content = editor.getResult();
				ICellModel cellModel = getCellModel(currentCol, currentRow);
				cellModel.setContentType(content.getContentType());
				cellModel.setContent(content);
				Event e = notifyCellEventListener(3, editor,
						getCellArea(currentCol, currentRow), currentCol, currentRow, cellModel);
				if (e.doit) {
					setCellModel(currentCol, currentRow, cellModel, 1);
					editor.close();
					forceFocus();
					editor = null;
					setGridState(0);
				}
			} else {
				editor.close();
				forceFocus();
				editor = null;
				setGridState(0);
			}
			// This runs on every close attempt, including one that listeners vetoed.
			updateCursor(20, true);
		}
	}

	public AbstractCellEditor getCellEditor() {
		return editor;
	}

	/**
	 * The caret is placed at the bottom-left corner of the current cell. Cells that are not data
	 * cells leave it where it is.
	 */
	private void setCaretLoaction() {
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
		// A null renderer is ignored silently. Listener and provider methods instead raise an
		// error for null.
		if (renderer == null)
			return;
		titleRenderer = renderer;
		redrawArea(getTitleColArea(), false);
		redrawArea(getTitleRowArea(), false);
	}

	public void insertRows(int row, int count) {
		// The event before the change can veto it through doit. The event after it (7) is sent
		// even when the insert was vetoed.
		Event e = notifyRowEventListener(6, row, count, getTableColCount());
		if (e.doit) {
			gridModel.insertRows(row, count);
			// The reported change area starts at column 1 and spans every model column for the
			// inserted rows.
			notifyGridDataChangeListener(1, new Rectangle(1, row, gridModel.getColCount(),
					count));
		}
		notifyRowEventListener(7, row, count, getTableColCount());
	}

	public void deleteRows(int row, int count) {
		// The event before the change can veto it through doit. The event after it (9) is sent
		// whether or not rows were deleted.
		Event e = notifyRowEventListener(8, row, count, getTableColCount());
		if (e.doit) {
			gridModel.deleteRows(row, count);
			notifyGridDataChangeListener(1, new Rectangle(1, row, gridModel.getColCount(),
					count));
		}
		notifyRowEventListener(9, row, count, getTableColCount());
	}

	public void deleteColumns(int col, int count) {
		Event e = notifyColEventListener(8, col, count, getTableRowCount());
		if (e.doit) {
			gridModel.deleteCols(col, count);
			notifyGridDataChangeListener(1, new Rectangle(col, 1, count,
					gridModel.getColCount()));
		}
		notifyColEventListener(9, col, count, getTableRowCount());
	}

	public void insertColumns(int col, int count) {
		Event e = notifyColEventListener(6, col, count, getTableRowCount());
		if (e.doit) {
			gridModel.insertCols(col, count);
			notifyGridDataChangeListener(1, new Rectangle(col, 1, count,
					gridModel.getColCount()));
		}
		notifyColEventListener(7, col, count, getTableRowCount());
	}

	public void setColWidth(int col, int width) {
		gridModel.setColWidth(col, width);
		notifyGridDataChangeListener(1, new Rectangle(col, 1, 1, gridModel.getColCount()));
		notifyColEventListener(3, col, 1, getTableRowCount());
	}

	public void setRowHeight(int row, int height) {
		gridModel.setRowHeight(row, height);
		notifyGridDataChangeListener(1, new Rectangle(1, row, gridModel.getColCount(), 1));
		notifyRowEventListener(3, row, 1, getTableColCount());
	}

	public void setColAutoWidth(int col, boolean autoWidth) {
		gridModel.setColAutoWidth(col, autoWidth);
		notifyGridDataChangeListener(1, new Rectangle(col, 1, 1, gridModel.getColCount()));
	}

	public void setRowAutoHeight(int row, boolean autoHeight) {
		gridModel.setRowAutoHeight(row, autoHeight);
		notifyGridDataChangeListener(1, new Rectangle(1, row, gridModel.getColCount(), 1));
	}

	public void lockGridHeader(int headerCol, int headerRow) {
		gridModel.setHeaderColCount(headerCol);
		gridModel.setHeaderRowCount(headerRow);
		// Only a 1x1 area at the new header counts is reported.
		notifyGridDataChangeListener(1, new Rectangle(headerCol, headerRow, 1, 1));
	}

	public void setRowVisible(int row, boolean visible) {
		gridModel.setRowVisible(row, visible);
		// Unlike insert and delete, this area starts at index 0.
		notifyGridDataChangeListener(1, new Rectangle(0, row, gridModel.getColCount(), 1));
	}

	public void setColVisible(int col, boolean visible) {
		gridModel.setColVisible(col, visible);
		notifyGridDataChangeListener(1, new Rectangle(col, 0, 1, gridModel.getRowCount()));
	}

	public Listener addCellEventListener(CellEventListener listener) {
		checkWidget();
		if (listener == null)
			SWT.error(4);
		// The returned adapter is the handle that must be passed to the matching remove method.
		// This applies to every add*Listener method here.
		GridEventListenerAdapter adapter = new GridEventListenerAdapter(listener);
		addListener(1000, adapter);
		return adapter;
	}

	public void removeCellEventListener(Listener listener) {
		checkWidget();
		removeListener(1000, listener);
	}

	private Event notifyCellEventListener(int type, Object render, Rectangle position, int col, int row,
			ICellModel cellModel) {
		// doit is preset to true, so a listener must clear it to veto. The payload is a Hashtable
		// with "col", "row", and "model" when a model is given.
		Event e = new Event();
		e.detail = type;
		// For type 1 the render argument must be a GC. For types 2 and 3 it is an editor, stored
		// under "editor" when it is not null.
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
		notifyListeners(1000, e);
		return e;
	}

	public Listener addColEventListener(ColEventListener listener) {
		checkWidget();
		if (listener == null)
			SWT.error(4);
		GridEventListenerAdapter adapter = new GridEventListenerAdapter(listener);
		addListener(1001, adapter);
		return adapter;
	}

	public void removeColEventListener(Listener listener) {
		checkWidget();
		removeListener(1001, listener);
	}

	/**
	 * Column events carry the column in x, the column count in count and the table row count in
	 * width.
	 */
	private Event notifyColEventListener(int type, int col, int colCount, int rowCount) {
		Event e = new Event();
		e.detail = type;
		e.x = col;
		e.count = colCount;
		e.width = rowCount;
		e.doit = true;
		notifyListeners(1001, e);
		return e;
	}

	public Listener addRowEventListener(RowEventListener listener) {
		checkWidget();
		if (listener == null)
			SWT.error(4);
		GridEventListenerAdapter adapter = new GridEventListenerAdapter(listener);
		addListener(1002, adapter);
		return adapter;
	}

	public void removeRowEventListener(Listener listener) {
		checkWidget();
		removeListener(1002, listener);
	}

	/**
	 * Row events carry the row in y, the row count in count and the table column count in height.
	 */
	private Event notifyRowEventListener(int type, int row, int rowCount, int colCount) {
		Event e = new Event();
		e.detail = type;
		e.y = row;
		e.count = rowCount;
		e.height = colCount;
		e.doit = true;
		notifyListeners(1002, e);
		return e;
	}

	public Listener addSelectionEventListener(CellSelectionEventListener listener) {
		checkWidget();
		if (listener == null)
			SWT.error(4);
		GridEventListenerAdapter adapter = new GridEventListenerAdapter(listener);
		addListener(1003, adapter);
		return adapter;
	}

	public void removeSelectionEventListener(Listener listener) {
		checkWidget();
		removeListener(1003, listener);
	}

	private Event notifySelectionEventListener(int type, int col, int row, int colCount, int rowCount) {
		// doit is never set here, so the returned event cannot be read as a veto.
		Event e = new Event();
		e.detail = type;
		e.x = col;
		e.y = row;
		e.width = colCount;
		e.height = rowCount;
		notifyListeners(1003, e);
		return e;
	}

	public Listener addGridStateChangeListner(GridStateListener listener) {
		checkWidget();
		if (listener == null)
			SWT.error(4);
		GridEventListenerAdapter adapter = new GridEventListenerAdapter(listener);
		addListener(1006, adapter);
		return adapter;
	}

	public void removeGridStateChangeListener(Listener listener) {
		checkWidget();
		removeListener(1006, listener);
	}

	private Event notifyGridStateChangeListener() {
		Event e = new Event();
		notifyListeners(1006, e);
		return e;
	}

	public Listener addGridDataChangeListner(GridDataChangeListener listener) {
		checkWidget();
		if (listener == null)
			SWT.error(4);
		GridEventListenerAdapter adapter = new GridEventListenerAdapter(listener);
		addListener(1009, adapter);
		return adapter;
	}

	public void removeGridDataChangeListener(Listener listener) {
		checkWidget();
		removeListener(1009, listener);
	}

	private Event notifyGridDataChangeListener(int type, Rectangle area) {
		Event e = new Event();
		e.detail = type;
		if (area != null) {
			e.x = area.x;
			e.y = area.y;
			e.width = area.width;
			e.height = area.height;
		}
		notifyListeners(1009, e);
		return e;
	}

	public Listener addCellMergeEventListener(CellMergeListener listener) {
		checkWidget();
		if (listener == null)
			SWT.error(4);
		GridEventListenerAdapter adapter = new GridEventListenerAdapter(listener);
		addListener(1008, adapter);
		return adapter;
	}

	public void removeCellMergeEventListener(Listener listener) {
		checkWidget();
		removeListener(1008, listener);
	}

	private Event notifyCellMergeEventListener(int type, Rectangle mergeRect) {
		Event e = new Event();
		e.detail = type;
		e.x = mergeRect.x;
		e.y = mergeRect.y;
		e.width = mergeRect.width;
		e.height = mergeRect.height;
		e.doit = true;
		notifyListeners(1008, e);
		return e;
	}

	public Listener addCopyEventListener(CopyEventListener listener) {
		checkWidget();
		if (listener == null)
			SWT.error(4);
		GridEventListenerAdapter adapter = new GridEventListenerAdapter(listener);
		addListener(1005, adapter);
		return adapter;
	}

	public void removeCopyEventListener(Listener listener) {
		checkWidget();
		removeListener(1005, listener);
	}

	/**
	 * The external clipboard travels in data and the clipboard option in index.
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
		notifyListeners(1005, e);
		return e;
	}

	public Listener addContentClearEventListener(ContentClearListener listener) {
		checkWidget();
		if (listener == null)
			SWT.error(4);
		GridEventListenerAdapter adapter = new GridEventListenerAdapter(listener);
		addListener(1007, adapter);
		return adapter;
	}

	public void removeContentClearEventListener(Listener listener) {
		checkWidget();
		removeListener(1007, listener);
	}

	/**
	 * The list of cleared areas is passed unchanged in data.
	 */
	private Event notifyContentClearEventListener(int type, List areas) {
		Event e = new Event();
		e.detail = type;
		e.data = areas;
		e.doit = true;
		notifyListeners(1007, e);
		return e;
	}

	public void addCellRendererProvider(ICellRendererProvider provider) {
		checkWidget();
		if (provider == null)
			SWT.error(4);
		cellRendererProviderList.add(provider);
	}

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

	/**
	 * The first decorator that returns a mark wins. The result is null when none does.
	 */
	public IMarkInfo getCellMarkInfo(int col, int row) {
		for (int i = 0; i < gridCellDecorateList.size(); ++i) {
			IMarkInfo markInfo = ((IGridCellDecorate) gridCellDecorateList.get(i)).getCellMark(col, row);
			if (markInfo != null)
				return markInfo;
		}
		return null;
	}

	/**
	 * The first decorator that returns an annotation for this vertex wins. The result is null when
	 * none does.
	 */
	public IAnnotationInfo getAnnotation(int col, int row, int vertex) {
		for (int i = 0; i < gridCellDecorateList.size(); ++i) {
			IAnnotationInfo anno = ((IGridCellDecorate) gridCellDecorateList.get(i)).getAnnotation(col, row, vertex);
			if (anno != null)
				return anno;
		}
		return null;
	}

	public void addFormulaSupportListener(IFormulaSupportListener listener) {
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
}
