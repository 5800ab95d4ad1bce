/*
 * Connects a GridView widget to the widget-broker framework, in both directions. The constructor
 * registers property processors that turn incoming values into changes on the view and its
 * GridDataModel: base64 grid data, option flags, JSON update batches, listener flags and formatter
 * descriptors. The listener fields attached in postInit turn user actions into recordUpdate
 * entries and, when the broker's flags allow, into notifyAction calls; each first gives the
 * GridWrapper's client hooks a chance to act. A pending current cell and pending selections are
 * parked as widget data and applied, then cleared, at the end of init and of each update, so they
 * survive a model swap. Per-cell editor, formatter and client data live in the cell's script
 * string, and the edit text lives in its CSS class.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.adapter;

import com.cyvonia.dna.ui.common.internal.GridCellUpdateType;
import com.cyvonia.dna.ui.common.internal.GridUpdateType;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlBroker;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.ScrollableAdapter;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetAdapter;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetBroker;
import com.cyvonia.dna.ui.tm.desktop.application.invoker.synchronize.OutputWidgetAction;
import com.cyvonia.dna.ui.tm.desktop.application.invoker.synchronize.SynchronizeEvent;
import com.cyvonia.dna.ui.tm.desktop.application.invoker.synchronize.SynchronizeListener;
import com.cyvonia.dna.ui.tm.desktop.application.jui.graphics.CFont;
import com.cyvonia.dna.ui.tm.desktop.application.jui.graphics.CImage;
import com.cyvonia.dna.ui.tm.desktop.application.jui.graphics.CPoint;
import com.cyvonia.dna.ui.tm.desktop.application.jui.graphics.CRectangle;
import com.cyvonia.dna.ui.tm.desktop.application.lib.CssStyleTools;
import com.cyvonia.dna.ui.tm.desktop.application.resource.FontManager;
import com.cyvonia.dna.ui.tm.desktop.application.resource.IImageSetter;
import com.cyvonia.dna.ui.tm.desktop.application.resource.ImageSetHelper;
import com.cyvonia.dna.ui.tm.desktop.application.util.ActionValueBuilder;
import com.cyvonia.dna.ui.tm.desktop.jui.wrapper.GridWrapper;
import com.cyvonia.grid.GridCell;
import com.cyvonia.grid.GridData;
import com.cyvonia.swt.widgets.grid.GridView;
import com.cyvonia.swt.widgets.grid.cellrenderers.AbstractCellRenderer;
import com.cyvonia.swt.widgets.grid.cellrenderers.ICellRenderer;
import com.cyvonia.swt.widgets.grid.events.CellEvent;
import com.cyvonia.swt.widgets.grid.events.CellEventListener;
import com.cyvonia.swt.widgets.grid.events.CellSelectionEvent;
import com.cyvonia.swt.widgets.grid.events.CellSelectionEventAdapter;
import com.cyvonia.swt.widgets.grid.events.CellSelectionEventListener;
import com.cyvonia.swt.widgets.grid.events.ColEvent;
import com.cyvonia.swt.widgets.grid.events.ColEventAdapter;
import com.cyvonia.swt.widgets.grid.events.ColEventListener;
import com.cyvonia.swt.widgets.grid.events.ICellRendererProvider;
import com.cyvonia.swt.widgets.grid.events.RowEvent;
import com.cyvonia.swt.widgets.grid.events.RowEventAdapter;
import com.cyvonia.swt.widgets.grid.events.RowEventListener;
import com.cyvonia.swt.widgets.grid.models.CellBackground;
import com.cyvonia.swt.widgets.grid.models.GridDataModel;
import com.cyvonia.swt.widgets.grid.models.GridModelEvent;
import com.cyvonia.swt.widgets.grid.models.GridModelListener;
import com.cyvonia.swt.widgets.grid.models.ICellModel;
import com.cyvonia.swt.widgets.grid.models.IGridModel;
import com.cyvonia.swt.widgets.grid.models.cellcontents.DefaultCellContent;
import com.cyvonia.swt.widgets.grid.util.ColorUtil;
import com.cyvonia.util.StringUtils;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Widget;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GridAdapter extends ScrollableAdapter {
    /**
     * The four listener fields are single instances shared by every grid this adapter serves; each
     * handler finds its broker through widget.getData(), so they keep no per-grid state.
     */
    private CellSelectionEventListener cellSelectionEventListener = new CellSelectionEventAdapter() {
		@Override
		public void currentCellChanging(CellSelectionEvent selectionEvent) {
			// Sends the current cell as "x,y" in custom1 of an action value; for example, cell
			// (3,5) gives "3,5". When there is no current cell the payload is null.
			WidgetBroker broker = (WidgetBroker) selectionEvent.widget
					.getData();
			GridView gridView = (GridView) broker.widget;
			Point p = gridView.getCurrentCell();
			String currentCell = "";
			if (p != null) {
				currentCell = String.valueOf(p.x) + "," + String.valueOf(p.y);
			}
			ActionValueBuilder builder = null;
			if(!currentCell.equals("")){
				builder= new ActionValueBuilder();
				// A JSONException here is only printed, and the builder is still sent.
				try {
					builder.setCustom1(currentCell);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			if (broker.hasLisener2) {
				// Only when hasLisener2 is set is the local move cancelled before the event is
				// sent, so the other side decides the move; without that flag the change proceeds
				// untouched.
				selectionEvent.setDoit(false);
				notifyAction(broker, "input_currentcellchanging_event",builder == null ? null : builder.getJSONObject(), null);
			}
		}

		@Override
		public void selectionFinish(CellSelectionEvent selectionEvent) {
			WidgetBroker broker = (WidgetBroker) selectionEvent.widget
					.getData();
			GridView gridView = (GridView) broker.widget;
			// Serializes every selection rectangle as "x,y,width,height" and joins them with ';';
			// for example, rectangles (1,2,3,4) and (5,6,1,1) give "1,2,3,4;5,6,1,1".
			StringBuffer selections = new StringBuffer();
			Rectangle[] rects = gridView.getSelections();
			if (rects != null && rects.length > 0) {
				for (int i = 0; i < rects.length; i++) {
					selections.append(rects[i].x);
					selections.append(',');
					selections.append(rects[i].y);
					selections.append(',');
					selections.append(rects[i].width);
					selections.append(',');
					selections.append(rects[i].height);
					selections.append(';');
				}
				// Drops the trailing ';'. This runs only when at least one rectangle exists, so an
				// empty selection records "".
				selections.deleteCharAt(selections.length() - 1);
			}
			// 记录一下
			recordUpdate(broker, "selections", selections.toString());
			// 选择区域改变了
			if (((GridWrapper)broker.wrapper)._fireClientSelectionEvent(selectionEvent))
				return;
			// The selection is always recorded first; the server is notified only when the client
			// hook did not consume the event and hasLisener is set.
			if (broker.hasLisener)
				notifyAction(broker, "input_selected_event", null, null);
		}

		@Override
		public void currentCellChange(CellSelectionEvent selectionEvent) {
			WidgetBroker broker = (WidgetBroker) selectionEvent.widget
					.getData();
			GridView gridView = (GridView) broker.widget;
			Point p = gridView.getCurrentCell();
			// Uses the same "x,y" format as currentCellChanging, recorded under current_cell; with
			// no current cell the recorded value is "".
			String currentCell = "";
			if (p != null) {
				currentCell = String.valueOf(p.x) + "," + String.valueOf(p.y);
			}
			// 有变化
			recordUpdate(broker, "current_cell", currentCell);
			if (((GridWrapper)broker.wrapper)._fireClientCurrentCellChangeEvent(selectionEvent))
				return;
			// Recording happens before the client hook, so even a consumed event updates
			// current_cell; only the input_grid_event notification depends on the hook and on
			// hasLisener1.
			if (broker.hasLisener1)
				notifyAction(broker, "input_grid_event", null, null);
		}
	};

    private CellEventListener cellEventListener = new CellEventListener() {
        // 当前单元格编辑后回调处理
        @Override
        public void afterCellEdit(CellEvent cellEvent) {
            // The client after-edit hook runs first, then the edit and show strings are recorded.
            // The cast requires the edited cell's content to be a CommonCellContent.
            WidgetBroker broker = (WidgetBroker) cellEvent.widget.getData();
            ((GridWrapper)broker.wrapper)._fireClientAfterEditEvent(cellEvent);
            String showString = cellEvent.model.getContent().getShowString();
            String editString = ((CommonCellContent)cellEvent.model.getContent()).getEditText();
            // Null strings become "" so recorded values are never null; for an edit at column 2,
            // row 7 the keys are grid_cell_editstring_2_7 and grid_cell_showstring_2_7.
            if (showString==null)
            	showString = "";
            if (editString==null)
            	editString = "";
            recordUpdate(broker,
                "grid_cell_editstring_" + cellEvent.col + "_" + cellEvent.row,
                editString);
            recordUpdate(broker,
                "grid_cell_showstring_" + cellEvent.col + "_" + cellEvent.row,
                showString);
            GridView gridView = (GridView) cellEvent.widget;
            // The cast relies on the model installed by the grid_data processor being a
            // GridDataModel.
            GridDataModel gridDataModel = (GridDataModel) gridView.getModel();
            // 编辑值保存到单元格的CssClass中（模型随后写回单元格，故也记入模型的附加数据）
            gridDataModel.getGridData().getCell(cellEvent.col, cellEvent.row).setCssClass(editString);
            cellEvent.model.getExtData().put("cssClass", editString);
        }

        @Override
        public void beforeCellEdit(CellEvent cellEvent) {
            // Before an edit only the client hook runs; nothing is recorded until afterCellEdit.
            WidgetBroker broker = (WidgetBroker) cellEvent.widget.getData();
            ((GridWrapper)broker.wrapper)._fireClientBeforeEditEvent(cellEvent);
        }

        @Override
        public void hyperLinkClick(CellEvent cellEvent) {

        }

        @Override
        public void beforeDrawCell(CellEvent cellEvent) {

        }
    };

    private RowEventListener rowEventListener = new RowEventAdapter() {
        @Override
        public void rowResizeFinish(RowEvent rowEvent) {
            // Only the end of a row resize is recorded, under grid_row_height_<row>, so a drag
            // produces one update; start and intermediate resize callbacks do nothing.
            WidgetBroker broker = (WidgetBroker) rowEvent.widget.getData();
            ((GridWrapper)broker.wrapper)._fireClientRowResizedEvent(rowEvent);
            recordUpdate(broker,
                "grid_row_height_" + rowEvent.row,
                rowEvent.height);
        }

        @Override
        public void rowExpand(RowEvent rowEvent) {

        }

        @Override
        public void rowFold(RowEvent rowEvent) {

        }

        @Override
        public void rowResizeStart(RowEvent rowEvent) {

        }

        @Override
        public void rowResizing(RowEvent rowEvent) {

        }
    };

    private ColEventListener colEventListener = new ColEventAdapter() {
        @Override
        public void columnResizeFinish(ColEvent colEvent) {
            // Same pattern as rows: the client hook runs, then the final width is recorded under
            // grid_column_width_<col>.
            WidgetBroker broker = (WidgetBroker) colEvent.widget.getData();
            ((GridWrapper)broker.wrapper)._fireClientColumnResizedEvent(colEvent);
            recordUpdate(broker,
                "grid_column_width_" + colEvent.col,
                colEvent.width);
        }

        @Override
        public void columnExpand(ColEvent colEvent) {

        }

        @Override
        public void columnFold(ColEvent colEvent) {

        }

        @Override
        public void columnResizeStart(ColEvent colEvent) {

        }

        @Override
        public void columnResizing(ColEvent colEvent) {

        }
    };

    public GridAdapter() {
        // Each processor is keyed by property name and receives the broker plus the raw value.
        // Before the model is replaced, grid_data saves the existing selections and current cell
        // unless a current_cell or selections property already left a pending value, so the
        // end-of-pass processing restores them onto the new model.
        addPropertyProcessor("grid_data", new PropertyProcessor() {
                @Override
                public void process(WidgetBroker broker, Object value) {
                    GridView gridView = (GridView) broker.widget;
                    if (gridView.getModel() != null) { // 重新设置表格前保留原有的选择区域和当前单元格
                        if (broker.widget.getData("selections") == null)
                            broker.widget.setData("selections", gridView.getSelections());
                        if (broker.widget.getData("current_cell") == null)
                            broker.widget.setData("current_cell", gridView.getCurrentCell());
                    }
                    // Each grid_data value builds a fresh GridData and GridDataModel, so the
                    // change listener must be attached again to the new model.
                    GridData gridData = GridData.base64ToGrid((String) value);
                    gridView.setModel(new GridDataModel(gridData));
                    gridView.getModel().addGridModelListener(new GridDataChangeListener(gridView));
                }
            });
        addPropertyProcessor("grid_option", new PropertyProcessor() {
                @Override
                public void process(WidgetBroker broker, Object value) {
                    GridView gridView = (GridView) broker.widget;
                    // The value must be an Integer; any other type fails the cast.
                    gridView.setGridOption(((Integer) value).intValue());
                }
            });

        addPropertyProcessor("current_cell", new PropertyProcessor() {
                @Override
                public void process(WidgetBroker broker, Object value) {
                    // The point is not applied here but parked for processCurrentCell, which runs
                    // once the model is in place; a null value clears any pending point.
                    broker.widget.setData("current_cell", value==null?null:(Object)CssStyleTools.Convert2CPoint(value));
                }
            });
        addPropertyProcessor("selections", new PropertyProcessor() {
                @Override
                public void process(WidgetBroker broker, Object value) {
                    // Parked like current_cell and applied by processSelections; null clears the
                    // pending selection.
                    broker.widget.setData("selections", value == null ? null : (Object)CssStyleTools.Convert2CRectangleArray(value));
                }
            });

        addPropertyProcessor("gridFormatter", new PropertyProcessor() {
				@Override
				public void process(WidgetBroker broker, Object value) {
					// Clears all registered formatters, then adds one per descriptor {id, opts,
					// script}. A JSONException stops the loop, leaving the descriptors before it
					// registered.
					try{
					GridWrapper wrapper = (GridWrapper)broker.wrapper;
					wrapper._resetFormatters();
					JSONArray descriptorArray = (JSONArray)value;
					for(int i=0;i<descriptorArray.length();++i)
					{
						JSONObject descriptor = descriptorArray.getJSONObject(i);
					String id = descriptor.getString("id");
					JSONObject opts = descriptor.getJSONObject("opts");
					String script = descriptor.getString("script");
					wrapper._addFormatter(id, script, opts);
					}
					} catch (JSONException e) {
						e.printStackTrace();
					}		
						
				}

            });
        
        addPropertyProcessor("grid_updates", new PropertyProcessor() {
                @Override
                public void process(WidgetBroker broker, Object value) { // {type:int, value:'1,2,3,4'}
					// Expects a JSON array of update objects, each with an ordinal "type" and a
					// "value", applied in array order. The batch is skipped when no model exists
					// yet, and each entry has its own try, so a malformed entry is printed and the
					// rest still apply.
					GridView grid = (GridView) broker.widget;
					JSONArray array = (JSONArray) value;
					IGridModel model = grid.getModel();
					if (model == null)
						return;

					int len = array.length();
					for (int i = 0; i < len; i++) {
						JSONObject obj;
						try {
							obj = array.getJSONObject(i);
							// The type is decoded by ordinal, so the sender's numbering must
							// follow GridUpdateType's declaration order. An out-of-range number
							// throws ArrayIndexOutOfBoundsException, which the JSONException
							// handler below does not catch.
							GridUpdateType type = GridUpdateType.values()[obj
									.getInt("type")];
							
							switch (type) {
							case SetColCount: {
								// Count updates carry a single integer value.
								model.setColCount(updateValue2Int(obj));
								break;
							}
							case SetRowCount: {
								model.setRowCount(updateValue2Int(obj));
								break;
							}
							case SetColHeaderCount: {
								model.setHeaderColCount(updateValue2Int(obj));
								break;
							}
							case SetRowHeaderCount: {
								model.setHeaderRowCount(updateValue2Int(obj));
								break;
							}
							case InsertCol: {
								// Insert, delete, width and height updates carry "a,b" and pass
								// the two integers as the model call's two arguments in that
								// order.
								int[] insertColValue = updateValue2IntArr(obj);
								model.insertCols(insertColValue[0],
										insertColValue[1]);
								break;
							}
							case InsertRow: {
								int[] insertRowValue = updateValue2IntArr(obj);
								model.insertRows(insertRowValue[0],
										insertRowValue[1]);
								break;
							}
							case DeleteCol: {
								int[] delColValue = updateValue2IntArr(obj);
								model.deleteCols(delColValue[0], delColValue[1]);
								break;
							}
							case DeleteRow: {
								int[] delRowValue = updateValue2IntArr(obj);
								model.deleteRows(delRowValue[0], delRowValue[1]);
								break;
							}
							case MergeCell: {
								// The merge value is "firstCol,firstRow,lastCol,lastRow", both
								// ends inclusive; for example, "2,3,4,5" gives col 2, row 3, a
								// span of 3 columns and 3 rows.
								int[] mergeValue = updateValue2IntArr(obj);
								int col = mergeValue[0];
								int row = mergeValue[1];
								int colCount = mergeValue[2] - col + 1;
								int rowCount = mergeValue[3] - row + 1;
								model.mergeCells(col, row, colCount, rowCount);
								break;
							}
							case UnMergeCell: {
								int[] unmergeValue = updateValue2IntArr(obj);
								model.unmergeCell(unmergeValue[0],
										unmergeValue[1]);
								break;
							}
							case SetColWidth: {
								int[] setColWidthValue = updateValue2IntArr(obj);
								model.setColWidth(setColWidthValue[0],
										setColWidthValue[1]);
								break;
							}
							case SetRowHeight: {
								int[] setRowHeightValue = updateValue2IntArr(obj);
								model.setRowHeight(setRowHeightValue[0],
										setRowHeightValue[1]);
								break;
							}
							case SetColVisible: {
								// Visibility and auto-size updates carry "index,flag".
								// Boolean.valueOf yields true only for "true", ignoring case, so
								// "5,yes" hides column 5.
								String[] setColVisibleValue = updateValue2StrArr(obj);
								model.setColVisible(
										Integer.valueOf(setColVisibleValue[0]),
										Boolean.valueOf(setColVisibleValue[1]));
								break;
							}
							case SetRowVisible: {
								String[] setRowVisibleValue = updateValue2StrArr(obj);
								model.setRowVisible(
										Integer.valueOf(setRowVisibleValue[0]),
										Boolean.valueOf(setRowVisibleValue[1]));
								break;
							}
							case SetColAutoWidth: {
								String[] setColAutoWidthValue = updateValue2StrArr(obj);
								model.setColAutoWidth(
										Integer.valueOf(setColAutoWidthValue[0]),
										Boolean.valueOf(setColAutoWidthValue[1]));
								break;
							}
							case SetRowAutoHeight: {
								String[] setRowAutoHeightValue = updateValue2StrArr(obj);
								model.setRowAutoHeight(
										Integer.valueOf(setRowAutoHeightValue[0]),
										Boolean.valueOf(setRowAutoHeightValue[1]));
								break;
							}
							case SetCellProperty: {
								// {col, row, cellUpdateType, value}
								int x = obj.getInt("col");
								// A single-cell update names the cell with col and row, and the
								// property to change with the cellUpdateType ordinal.
								int y = obj.getInt("row");
								updateCell(GridCellUpdateType
										.values()[obj.getInt("cellUpdateType")],
										x, y, model, obj);
								break;
							}
							case SetAreaProperty: {
								// Applies the same cell update to every cell with x from rect.x to
								// rect.x+width-1 and y from rect.y to rect.y+height-1; for
								// example, x=1, y=2, width=2, height=3 touches 6 cells. Each cell
								// notifies separately, and a null rectangle skips the update.
								CRectangle rect = CssStyleTools.Convert2CRectangle(
										obj.getJSONObject("rect"));
								if (rect != null) {
									for (int c = rect.getX(); c < rect.getX()
											+ rect.getWidth(); c++) {
										for (int r = rect.getY(); r < rect
												.getY() + rect.getHeight(); r++) {
											updateCell(GridCellUpdateType
													.values()[obj
													.getInt("cellUpdateType")],
													c, r, model, obj);
										}
									}
								}
								break;
							}
							default: {
								break;
							}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
                }

            });
        addPropertyProcessor("selection_listener", new PropertyProcessor() {
                @Override
                public void process(WidgetBroker broker, Object value) {
                    // The three listener flags gate notifications: hasLisener for selection
                    // finish, hasLisener1 for current-cell change, and hasLisener2 for the
                    // cancellable currentcellchanging event.
                    broker.hasLisener = hasListener(value);
                }
            });

        addPropertyProcessor("grid_listener", new PropertyProcessor() {
                @Override
                public void process(WidgetBroker broker, Object value) {
                    broker.hasLisener1 = hasListener(value);
                }
            });
        addPropertyProcessor("currentcellchanging_listener", new PropertyProcessor() {
                @Override
                public void process(WidgetBroker broker, Object value) {
                    broker.hasLisener2 = hasListener(value);
                }
            });
        addPropertyProcessor("grid_default_editor",new PropertyProcessor() {
            @Override
            public void process(WidgetBroker broker, Object value) {
                GridView gridView = (GridView) broker.widget;
                // The default editor value is only stored on the widget under the same key; the
                // view itself is not configured.
                gridView.setData("grid_default_editor",value);
            }
        });
    }

    /**
     * Fetches both the view's cell model and the raw GridCell at the same position. doUpdateCell
     * mutates one of them and returns a detail code, and only a positive code writes the cell
     * model back through setCellModel, which notifies model listeners with that detail.
     */
    private void updateCell(GridCellUpdateType cellUpdateType, int x, int y,IGridModel model, JSONObject obj) throws JSONException {
        ICellModel cell = model.getCellModel(x, y);
        GridDataModel gridModel = (GridDataModel) model;
        GridCell gridCell = gridModel.getGridData().getCell(x, y);
        int detail = 0;
        if ((detail = doUpdateCell(cellUpdateType, gridCell, cell, obj)) > 0) {
        	gridModel.setCellModel(x, y, cell,detail);
        }
    }

    // -1代表无更新需要通知
    private int doUpdateCell(GridCellUpdateType cellUpdateType, GridCell gridCell, ICellModel cell,
        JSONObject obj) throws JSONException {
        // Return codes: 100 for styling on the ICellModel, 4 for a new show text, and -1 for
        // changes made only on the GridCell, which send no notification. GridDataChangeListener
        // ignores 100 entirely, and for 4 it fires the client event but skips the formatter and
        // recording loop.
        switch (cellUpdateType) {
        case SetBackColor: {
        	CellBackground b = cell.getBackground();
        	RGB bc = Integer2RGB(updateValue2Int(obj));
        	b.backColor = bc;
        	// Sets both the back and pattern colors to the same value and clears the silver-head
        	// flag.
        	b.patternColor =bc;
        	cell.setSilverHead(false);
            return 100;
        }
        case SetBackColorStyle: {
        	CellBackground b = cell.getBackground();
        	// The pattern style is applied only when a pattern color already exists; 100 is
        	// returned either way.
        	if (b.patternColor != null) {
        		b.patternStyle = updateValue2Int(obj);
        	}
        	return 100;
        }
        case SetForeColor: {
            // Foreground colors go through intToRGBForText, while every other color here uses
            // Integer2RGB.
            cell.setForeground(ColorUtil.intToRGBForText(updateValue2Int(obj)));
            return 100;
        }
        case SetFont: {
            // The font JSON is converted to a CFont, and its style is shifted right one bit before
            // the FontManager lookup; for example, style 6 becomes 3.
            JSONObject fontData = (JSONObject) getUpdateValue(obj);
            CFont cfont = CssStyleTools.Convert2Font(fontData);
       	 		cell.setFontData(FontManager.getInstance().getFontData(cfont.getName(), cfont.getSize(), cfont.getStyle()>>1));
            return 100;
        }
        case SetLeftBorderColor: {
            cell.getLeftBorder().color = Integer2RGB(updateValue2Int(obj));
            return 100;
        }
        case SetLeftBorderStyle: {
            cell.getLeftBorder().style = updateValue2Int(obj);
            return 100;
        }
        case SetTopBorderColor: {
            cell.getTopBorder().color = Integer2RGB(updateValue2Int(obj));
            return 100;
        }
        case SetTopBorderStyle: {
            cell.getTopBorder().style = updateValue2Int(obj);
            return 100;
        }
        case SetRightBorderColor: {
            cell.getRightBorder().color = Integer2RGB(updateValue2Int(obj));
            return 100;
        }
        case SetRightBorderStyle: {
            cell.getRightBorder().style = updateValue2Int(obj);
            return 100;
        }
        case SetBottomBorderColor: {
            cell.getBottomBorder().color = Integer2RGB(updateValue2Int(obj));
            return 100;
        }
        case SetBottomBorderStyle: {
            cell.getBottomBorder().style = updateValue2Int(obj);
            return 100;
        }
        case SetSelectable: {
            cell.setSelectable(updateValue2Bool(obj));
            return 100;
        }
        case SetEditable: {
            cell.setEditable(updateValue2Bool(obj));
            return 100;
        }
        case SetWriteable: {
            // Writeable and readable change nothing on the cell, but still return 100, so a
            // notification is sent.
            return 100;
        }
        case SetReadable: {
            return 100;
        }
        case SetFitFontSize: {
            cell.setContentAutoShrink(updateValue2Bool(obj));
            return 100;
        }
        case SetWrapLine: {
            cell.setContentAutoWrap(updateValue2Bool(obj));
            return 100;
        }
        case SetIndent: {
            cell.setIndent(updateValue2Int(obj));
            return 100;
        }
        case SetVertAlign: {
            cell.setVertAlign(updateValue2Int(obj));
            return 100;
        }
        case SetHorzAlign: {
            cell.setHoriAlign(updateValue2Int(obj));
            return 100;
        }
        case SetVertText: {
            boolean flag = updateValue2Bool(obj);
            // A vertical-text flag maps to content direction 3; otherwise the direction is 1.
            cell.setContentDirection(flag ? 3
                : 1);
            return 100;
        }
        case SetEditText: {
            // Edit text lives in the GridCell's CSS class, the same place afterCellEdit writes it;
            // -1 means no event is sent.
            gridCell.setCssClass(updateValue2String(obj));
            return -1;
        }
        case SetShowText: {
        	String showText = updateValue2String(obj);
        	// Replaces the cell content with a DefaultCellContent holding the new text, and
        	// returns 4, which the model listener treats as a refresh.
        	cell.setContent(new DefaultCellContent(showText));
            return 4;
        }
        case SetDataType: {
            gridCell.setDataType(updateValue2Int(obj));
            return -1;
        }
        case SetDataProperty: {
            gridCell.setDataProperty(updateValue2Int(obj));
            return -1;
        }
        case SetDataFormat: {
            gridCell.setDataFormat(updateValue2Int(obj));
            return -1;
        }
        case SetDataFlag: {
            gridCell.setDataFlag(updateValue2Int(obj));
            return -1;
        }
        case SetHeaderSliver: {
        	boolean sliverHeader = updateValue2Bool(obj);
            // Turning silver head off also resets both background colors to a fixed color value.
            cell.setSilverHead(sliverHeader);
            if (!sliverHeader) {
            	CellBackground b = cell.getBackground();
            	RGB bc = Integer2RGB(0xFF000005);
            	b.backColor = bc;
            	b.patternColor =bc;
            }
            return 100;
        }
        case SetOutputKind: {
            gridCell.setOutputKind(updateValue2Int(obj));
            return -1;
        }
        case SetMultiLine: {
            gridCell.setMultiLine(updateValue2Bool(obj));
            return -1;
        }
        case SetImeMode: {
            gridCell.setImeMode(updateValue2Int(obj));
            return -1;
        }
        case SetEditor: {
            // Editor, client data and formatter settings are merged into the cell's script string
            // through the helpers below.
            String eid = updateValue2String(obj);
            setCellEditor(gridCell,eid);
            return -1;
        }
        case SetClientData: {
            JSONObject json = updateValue2JSON(obj);
            setCellClientData(gridCell,json);
            return -1;
        }
        case SetFormatter:{
            String fid = updateValue2String(obj);
            setCellFormatter(gridCell,fid);
            return -1;
        }
        }
        // Any type without a case returns -1, so the cell is left unchanged and nothing is
        // notified.
        return -1;
    }

    /**
     * Parses the cell's existing script, sets the editor and writes the result back, so editor,
     * formatter and client data share one script string. A null script starts fresh, and a script
     * that fails to parse is replaced by fresh data, dropping its other fields.
     */
    private void setCellEditor(GridCell cell,String eid){
        GridCellAddedData data = null;
        String addDataStr = cell.getScript();
        if(addDataStr!=null){
            try{
                data = new GridCellAddedData(addDataStr);
            }catch(JSONException e){
                data = new GridCellAddedData();
            }
            data.setEditor(eid);
        }else{
            data = new GridCellAddedData();
            data.setEditor(eid);
        }
        cell.setScript(data.toString());
    }
    
    /**
     * Same read-modify-write as setCellEditor, setting the formatter id that
     * GridDataChangeListener later looks up.
     */
    private void setCellFormatter(GridCell cell,String fid){
        GridCellAddedData data = null;
        String addDataStr = cell.getScript();
        if(addDataStr!=null){
            try{
                data = new GridCellAddedData(addDataStr);
            }catch(JSONException e){
                data = new GridCellAddedData();
            }
            data.setFormatter(fid);
        }else{
            data = new GridCellAddedData();
            data.setFormatter(fid);
        }
        cell.setScript(data.toString());
    }

    /**
     * Same read-modify-write as setCellEditor, storing the client-data JSON object.
     */
    private void setCellClientData(GridCell cell,JSONObject clientData){
        GridCellAddedData data = null;
        String addDataStr = cell.getScript();
        if(addDataStr!=null){
            try{
                data = new GridCellAddedData(addDataStr);
            }catch(JSONException e){
                data = new GridCellAddedData();
            }
            data.setClientData(clientData);
        }else{
            data = new GridCellAddedData();
            data.setClientData(clientData);
        }
        cell.setScript(data.toString());
    }
    
    /**
     * Parses each comma part as an int; for example, "3,2" gives [3, 2]. A non-numeric part throws
     * NumberFormatException, which the JSONException handlers do not catch.
     */
    private int[] updateValue2IntArr(JSONObject obj) throws JSONException{
    	String[] arr = updateValue2StrArr(obj);
    	int[] value = new int[arr.length];
    	for(int i=0;i<value.length;i++)
    		value[i] = Integer.parseInt(arr[i]);
    	return value;
    }
    
    private String[] updateValue2StrArr(JSONObject obj) throws JSONException{
    	// getString throws JSONException when "value" is absent, unlike getUpdateValue.
    	return StringUtils.split(obj.getString("value"),",");
    }
    
    /**
     * Accepts an Integer or a numeric String. A missing value becomes "" and parseInt then throws
     * NumberFormatException, and other number types fail the String cast.
     */
    private int updateValue2Int(JSONObject obj) throws JSONException {
    	Object o = getUpdateValue(obj);
    	if (o instanceof Integer)
    		return (Integer)o;
        return Integer.parseInt((String) o);
    }
    
    private JSONObject updateValue2JSON(JSONObject obj) throws JSONException{
    	 return (JSONObject)getUpdateValue(obj);
    }

    private boolean updateValue2Bool(JSONObject obj) throws JSONException {
    	// The value must be a Boolean; a missing value yields "" and the cast throws
    	// ClassCastException.
    	boolean v = (Boolean)getUpdateValue(obj);
        return v;
    }

    private String updateValue2String(JSONObject obj) throws JSONException{
        return (String) getUpdateValue(obj);
    }
    
    /**
     * A missing "value" yields "" instead of throwing, so the typed readers above decide how
     * absence fails.
     */
    private Object getUpdateValue(JSONObject obj) throws JSONException{
    	if(obj.has("value"))
    		return obj.get("value");
    	return "";
    }

    public WidgetBroker createWidget(WidgetBroker parent, WidgetBroker prev, int style) {
        // Creates the view in the parent's container and installs a drop effect and an editor
        // provider. It then registers a synchronize listener with the parent's browser, and a
        // dispose listener removes that listener again when the grid is disposed.
        GridView gridView = new GridView(parent.getContainer(), style);
        gridView.setData("DEFAULT_DROP_TARGET_EFFECT", new GridDropTargetEffect(gridView)); // 设置DND Drop的效果
        gridView.addEditorProvider(new CellEditorProvider());
        GridSynchronizeListener gridSynchronizeListener = new GridSynchronizeListener(gridView);
        parent.browser.addSynchronizeListener(gridSynchronizeListener);
        gridView.addDisposeListener(new GridDisposeListener(gridSynchronizeListener));
        return new ControlBroker(gridView);
    }

    public void postInit(WidgetBroker broker) {
        // After the base setup, attaches the four shared listeners and a per-grid renderer
        // provider, because only the renderer provider holds a reference to this specific grid.
        super.postInit(broker);
        GridView gridView = (GridView) broker.widget;
        gridView.addSelectionEventListener(cellSelectionEventListener);
        gridView.addCellEventListener(cellEventListener);
        gridView.addRowEventListener(rowEventListener);
        gridView.addColEventListener(colEventListener);
        gridView.addCellRendererProvider(new CellRendererProvider(gridView));
    }

    public void postInitEnd(WidgetBroker broker) {
        super.postInitEnd(broker);
        // The current cell is applied before the selections, at the end of both init and update,
        // so values parked during the pass land on the model installed in that same pass.
        processCurrentCell(broker);
        processSelections(broker);
    }

    public void postUpdateEnd(WidgetBroker broker) {
        super.postUpdateEnd(broker);
        processCurrentCell(broker);
        processSelections(broker);
    }

    @Override
    public GridWrapper createWrapper(WidgetBroker broker) {
      return new GridWrapper((ControlBroker)broker);
    }
    
    private void processCurrentCell(WidgetBroker broker) {
        try {
            // Accepts a CPoint parked by the current_cell processor or a Point saved from the view
            // before a model swap, and clears the pending value so it applies once. Any exception
            // is swallowed; if one occurs before the clear, the value stays pending for the next
            // pass.
            Object value = broker.widget.getData("current_cell");
            if (value == null)
                return;
            if (value instanceof CPoint) {
                CPoint p = (CPoint) value;
                 ( (GridView) broker.widget).setCurrentCell(p.getX(),p.getY());
            } else if (value instanceof Point) {
                Point p = (Point) value;
                 ( (GridView) broker.widget).setCurrentCell(p.x, p.y);
            }
            broker.widget.setData("current_cell", null);
            // 下面代码用于防御性编程
            GridView gridView = (GridView) broker.widget;
            Point currentCell = gridView.getCurrentCell();
            // Scrolls only when x is between 1 and colCount-1 and y is between 1 and rowCount-1;
            // for example, cell (0,5) is selected but not scrolled to.
            if (currentCell != null && currentCell.x > 0 && currentCell.x < gridView.getModel().getColCount() && currentCell.y > 0 && currentCell.y < gridView.getModel().getRowCount()) {
                gridView.scrollCellToVisible(currentCell.x, currentCell.y);
            }
        } catch (Exception e) {
        }

    }
    
	private void processSelections(WidgetBroker broker) {
		try {
			// A null value means nothing is pending, and the current selection is kept. Otherwise
			// the selection is cleared and rebuilt from CRectangle[] (from the property) or
			// Rectangle[] (saved before a model swap), then the pending value is cleared.
			Object value = broker.widget.getData("selections");
			GridView gridView = (GridView) broker.widget;
			if (value == null)
				return;
			gridView.clearSelection();
			if (value instanceof CRectangle[]) {
				CRectangle[] rects = (CRectangle[]) value;
				for (int i = 0; i < rects.length; i++) {
					CRectangle rect = rects[i];
					gridView.addSelection(new Rectangle(rect.getX(), rect
							.getY(), rect.getWidth(), rect.getHeight()));
				}
			} else if (value instanceof Rectangle[]) {
				Rectangle[] rects = (Rectangle[]) value;
				for (int i = 0; i < rects.length; i++) {
					gridView.addSelection(rects[i]);
				}
			}
			broker.widget.setData("selections", null);
		} catch (Exception e) {
		}
	}
	
    /**
     * Resolves a font JSON to a Font through FontManager, with the same one-bit style shift as the
     * SetFont update.
     */
    Font jsonOnjectToFont(JSONObject obj) throws JSONException{
        CFont cfont = CssStyleTools.Convert2Font(obj);
        Font font = FontManager.getInstance().get(cfont.getName(), cfont.getSize(), cfont.getStyle()>>1);
        return font;
    }

    /**
     * Every background and border color update passes through here, so a subclass can change the
     * color mapping in one place.
     */
    protected RGB Integer2RGB(int color){
        return ColorUtil.intToRGB(color);
    }

    class CellRendererProvider implements ICellRendererProvider {
        ImageCellRenderer imageCellRenderer;

        public CellRendererProvider(GridView grid) {
            imageCellRenderer = new ImageCellRenderer(grid);
        }

        public ICellRenderer getCellRenderer(GridView grid, int col, int row) {
            String text = grid.getModel()
                              .getCellModel(col, row)
                              .getContent()
                              .getShowString();
            if (text != null && text.startsWith("image://")) {
                return imageCellRenderer;
            } else {
                return null;
            }
        }
    }

    /**
     * Reacts to cell data changes in the model. It fires the client event, reapplies any
     * formatter, and records the resulting show and edit strings for every cell in the changed
     * range.
     */
    private class GridDataChangeListener implements GridModelListener {
        private GridView grid;

        public GridDataChangeListener(GridView grid) {
            this.grid = grid;
        }

        @Override
        public void handleGridModelEvent(GridModelEvent event) {
            // Details outside 0..4, including the 100 and -1 codes used by doUpdateCell, are
            // dropped before any client event fires.
            if (event.detail < 0 || event.detail > 4)
                return;
            GridData gridData = ((GridDataModel) event.gridModel).getGridData();
            WidgetBroker broker = (WidgetBroker) grid.getData();
            GridWrapper wrapper = (GridWrapper)broker.wrapper;
            wrapper._fireClientCellDataChangeEvent(event);
            if(event.detail == 4)//如果是刷新则直接返回
                return;
            // The ranges are half-open; for example, col=2 with colCount=3 visits columns 2, 3 and
            // 4.
            int colBeg = event.col;
            int colEnd = colBeg + event.colCount;
            int rowBeg = event.row;
            int rowEnd = rowBeg + event.rowCount;
            for (int col = colBeg; col < colEnd; col++) {
                for (int row = rowBeg; row < rowEnd; row++) {
                    GridCell cell = gridData.getCell(col, row);
                    String showText = cell.getShowText();
                    String editText = cell.getCssClass();
                    //formatter
                    if(showText==null||showText.trim().length()==0){
                        // A blank show text clears the edit text as well, both locally and in the
                        // cell's CSS class.
                        editText = "";
                        cell.setCssClass("");
                    }
                    
                    // When the cell's script names a formatter, the formatter turns the edit text
                    // into new show text, which is written into the GridData; a null result keeps
                    // the old show text.
                    String fid = getCellFormatterId(cell);
                    if(fid!=null){
                        String newShowText = wrapper._getFormatterString(fid, editText);
                        if(newShowText!=null){
                            cell.setShowText(newShowText);
                            gridData.setCell(cell);
                            showText = newShowText;
                        }
                    }
                    // Both strings are recorded for every cell in the range, with null written as
                    // "".
                    recordUpdate(broker,
                        "grid_cell_showstring_" + col + "_" + row,
                        showText==null?"":showText);
                    recordUpdate(broker,
                        "grid_cell_editstring_" + col + "_" + row,
                        editText==null?"":editText);
                }
            }
        }
    }
    
    /**
     * Reads the formatter id from the cell's script; any exception while parsing yields null,
     * meaning no formatter.
     */
    private String getCellFormatterId(GridCell cell){
        String cid = null;
        String dataStr = cell.getScript();
        GridCellAddedData data = null;
        try{
            data = new GridCellAddedData(dataStr);
        }catch(Exception e){
            return cid;
        }
        return data.getFormatter();
    }

    /**
     * Holds the synchronize listener created with the grid, so disposing the grid unregisters
     * exactly that instance from the browser.
     */
    private class GridDisposeListener implements DisposeListener {
        private GridSynchronizeListener gridSynchronizeListener;

        public GridDisposeListener(GridSynchronizeListener gridSynchronizeListener) {
            this.gridSynchronizeListener = gridSynchronizeListener;
        }

        @Override
        public void widgetDisposed(DisposeEvent e) {
            WidgetBroker broker = (WidgetBroker) e.widget.getData();
            // The broker is read from the disposed widget's data to reach the browser that the
            // listener was added to.
            broker.browser.removeSynchronizeListener(gridSynchronizeListener);
        }
    }

    /**
     * Targets one GridView and reloads its data through synchronizeData when other widgets report
     * output actions.
     */
    private class GridSynchronizeListener extends SynchronizeListener {
        public GridSynchronizeListener(Object target) {
            super(target);
        }

        public void synchronizing(SynchronizeEvent event) {
            GridView gridView = (GridView) this.target;
            WidgetBroker broker = (WidgetBroker) gridView.getData();
            String eid = broker.eid;
            int size = event.actionList.size();
            // If any action in the batch comes from this grid's own eid, the whole batch is
            // skipped, not just that action.
            for (int i = 0; i < size; i++) {
                OutputWidgetAction action = event.actionList.get(i);
                if (action.getBroker().eid.equals(eid))
                    return; // 是同一个控件，有可能循环，不做处理
            }
            try {
                // Exceptions from synchronizeData are printed and not rethrown.
                gridView.synchronizeData();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }
    
    /**
     * Draws the image described by the cell's CSS class into the content rectangle; it reports no
     * preferred size and draws no mark or annotation.
     */
    class ImageCellRenderer extends AbstractCellRenderer {
    	protected ImageCellRenderer(GridView grid) {
    		super(grid);
    	}
    	
    	@Override
    	public Point getCellPreferredSize(GC gc, ICellModel cellData, int col,
    	    int row, int hint, int hint2)
    	{
    		return null;
    	}

    	@Override
    	protected void drawContent()
    	{
    		// Reads the raw GridCell, so the grid's model must be a GridDataModel.
    		GridData gridData = ((GridDataModel) grid.getModel()).getGridData();
    		final GridCell cell = gridData.getCell(col, row);
    		// 这里 输入的CSSClass 为 图片属性字符串
            String imageId = cell.getCssClass();
            // The image spec is sized to the current content rectangle before lookup.
            CImage cimage = CssStyleTools.Convert2Image2(imageId);
            cimage.setH(contentRect.height);
            cimage.setW(contentRect.width);
            // A locally available image is drawn at once; otherwise an asynchronous load starts,
            // and its setter repaints just this cell's area.
            Image img = ImageSetHelper.getLocalImage(cimage, grid);
            if (img != null) {
                drawImage(img);
                return;
            }
            // 本地没有图片时异步加载，加载完成后重绘该区域
            ImageSetHelper.setImage(new GridImageSetter(grid,contentRect), cimage, grid);
    	}
    	
    	/**
    	 * Keeps the content rectangle captured at draw time and redraws only that area, and only
    	 * when the load produced an image.
    	 */
    	private class GridImageSetter implements IImageSetter {
    		private GridView grid;
    		private Rectangle rect;
    		public GridImageSetter(GridView grid,Rectangle rect) {
    			this.grid = grid;
    			this.rect = rect;
    		}
    		
    		@Override
    		public void setImage(org.eclipse.swt.graphics.Image image, Widget widget) {
    			if (image != null) {
    				grid.redraw(rect.x, rect.y, rect.width, rect.height, true);
    			}
    		}
    		
    	}
    	
    	private void drawImage(Image image)
    	{
    		// Scales down only when the image is wider or taller than the content rectangle, and
    		// never enlarges it. For example, a 200x100 image in a 50x50 rectangle scales by 0.25
    		// to 50x25 and is drawn at offset (0,12) from the rectangle.
    		final Point imageSize = new Point(image.getBounds().width, 
    				image.getBounds().height);
    		
    		float compressPercent = 1.0f;
    		if (contentRect == null) {
    			System.out.println("null");
    		}
    		if (imageSize.x > contentRect.width 
    				|| imageSize.y > contentRect.height) {
    			compressPercent = getCompressPercent(imageSize.x, imageSize.y);
    		}
    		
    		Point compressImageSize = new Point((int) (imageSize.x * compressPercent),
    					  (int) (imageSize.y * compressPercent));
    		Point startPoint = getDrawImageStart(compressImageSize, 
    				contentRect.width, 
    				contentRect.height);
    		
    		gc.drawImage(image, 
    				0, 0, 
    				imageSize.x, 
    				imageSize.y,
    				startPoint.x, 
    				startPoint.y, 
    				compressImageSize.x, 
    				compressImageSize.y);
    	}
    	
       /**
        * 获取图片缩放的比例
        */
       private float getCompressPercent(int imageWidth, int imageHeight)
       {
           // An empty content rectangle gives a factor of 0, so the image is drawn at 0x0.
           if (contentRect.width <= 0 || contentRect.height <= 0)
               return 0;
           // Taking the smaller of the two ratios keeps the aspect ratio while fitting both
           // dimensions.
           float c1 = contentRect.width / (float) imageWidth;
           float c2 = contentRect.height / (float) imageHeight;
           if (c1 < c2)
               return c1;
           return c2;
       }
       
       private Point getDrawImageStart(Point imageSize, int width, int height)
       {
    	   int imageWidth = imageSize.x;
    	   int imageHeight = imageSize.y;
    	   
    	   // Centers the image in the rectangle; integer division rounds the offset toward zero,
    	   // so odd gaps leave the extra pixel on the right or bottom.
    	   int startX = (width - imageWidth) / 2 + contentRect.x;
    	   int startY = (height - imageHeight) / 2 + contentRect.y;
    	   
    	   return new Point(startX,startY);
       }
		@Override
		protected Point getContentPreferredSize() {
			// Returns no preferred content size, matching getCellPreferredSize.
			return null;
		}

		@Override
		protected void drawCellMark() {
		}

		@Override
		protected void drawAnnotation() {
		}
    }
}
