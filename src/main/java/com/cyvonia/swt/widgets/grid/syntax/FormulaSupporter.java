/*
 * Links a formula text editor (a StyledText) with named GridView tables. While a formula is typed,
 * clicking or dragging over cells inserts references such as A1 or SHEET2!B3:C4 at the caret, and
 * references already typed are colored in the text and outlined in the grid. support() builds the
 * listeners, add() registers tables under upper-cased aliases, and the cell edit listener attaches
 * or detaches the editor and edited table as cell editing starts and ends. State is shared through
 * FormulaAssist: selected holds references parsed from the text, selecting holds references being
 * picked with the mouse, and quote tells whether a grid click should insert a reference. A 200 ms
 * timer makes the borders of selecting areas blink.
 */
package com.cyvonia.swt.widgets.grid.syntax;

import com.cyvonia.swt.widgets.grid.GridView;
import com.cyvonia.swt.widgets.grid.events.CellEvent;
import com.cyvonia.swt.widgets.grid.events.CellEventAdapter;
import com.cyvonia.swt.widgets.grid.events.CellEventListener;
import com.cyvonia.swt.widgets.grid.util.ColTitleTransformer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;

/**
 * 公式支持器
 *
 */
public class FormulaSupporter {

	/**
	 * 别名到GridView的映射
	 */
	private HashMap gridViewMap = new HashMap();
	/**
	 * 当前的GridView
	 */
	private GridView currGridView;
	/**
	 * 当前正在编辑的GridView
	 */
	private GridView editGridView;
	/**
	 * 公式内容输入部分
	 */
	private StyledText styledText;
	
	/**
	 * 公式提示信息
	 */
	private FormulaAssist formulaAssist = new FormulaAssist();
	
	/**
	 * 文本内容监听
	 */
	private ModifyListener modifyListener;
	
	/**
	 * 键盘监听
	 */
	private KeyListener keyListener;

	/**
	 * 鼠标监听
	 */
	private MouseListener mouseListener;
	/**
	 * 单元格编辑事件监听
	 */
	private CellEventListener cellEditListener;
	/**
	 * 公式选择监听
	 */
	private IFormulaSupportListener formulaSupportListener;

	/**
	 * Drag anchor cell, recorded by onMouseMove while the last selecting area is still a single
	 * cell; later moves span the rectangle from this anchor to the cell under the mouse.
	 */
	private Point startPos;
	
	/**
	 * 为true时，即使文本不以“=”开头也作为公式编辑
	 */
	private boolean isFormulaText = false;
	
	/**
	 * 定时器
	 */
	private Timer timer;
	
	/**
	 * Task scheduled by startTimer; it cancels itself and the timer once nothing is being
	 * selected.
	 */
	private TimerTask task;
	
	/**
	 * 用于公式边框绘制时的标识
	 */
	private boolean flag;
	
	/**
	 * 控制输入框的变化，是否需要更新表格选择
	 */
	private boolean needNotify = true;

	/*
	 * 公式的成员单元格边框与输入框文本字符格式颜色
	 */
	private static final RGB[] COLOR_LIST = new RGB[] {
		new RGB(0, 0, 255),
		new RGB(0, 128, 0),
		new RGB(153, 0, 204),
		new RGB(128, 0, 0),
		new RGB(0, 204, 51),
		new RGB(255, 102, 0),
		new RGB(204, 0, 153)
	};
	
	/*
	 * 与{@link #COLOR_LIST}对应的补色
	 */
	private static final RGB[] COLOR_POSITIVE_LIST = new RGB[] {
		new RGB(255, 255, 0),
		new RGB(255, 127, 255),
		new RGB(102, 255, 51),
		new RGB(127, 255, 255),
		new RGB(255, 51, 204),
		new RGB(0, 153, 255),
		new RGB(51, 255, 102)
	};
	
	/**
	 * 构造{@link FormulaSupporter}的对象
	 * <p></p>
	 * 当调用{@link #support()}后即可生效
	 * @return
	 * 		FormulaSupporter的实例
	 */
	public static FormulaSupporter supportFormula() {
		// support() runs before any table is added, so the map is empty here; tables added later
		// get their listeners through add(), which sees the listeners are no longer null.
		FormulaSupporter formulaSupporter = new FormulaSupporter();
		//激活
		formulaSupporter.support();
		return formulaSupporter;
	}
	
	/**
	 * 激活表格公式辅助
	 */
	public void support() {
		//初始化表格公式辅助
		initFormulaSupportListener();
		//初始化文本输入条件变化监听
		initTextModifyListener();
		//初始化文本输入框键盘事件监听
		initTextKeyListener();
		//初始化文本输入框鼠标事件监听
		initTextMouseListener();
		//初始化表格单元格编辑事件监听
		initCellEditListener();
		
		//将功能适配到表格种
		Iterator iterator = gridViewMap.entrySet().iterator();
		// Tables added before support() could not receive a listener in add() because it was still
		// null, so the formula listener is attached to each of them here.
		while(iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			GridView gridView = (GridView) entry.getValue();
			gridView.addFormulaSupportListener(formulaSupportListener);
		}
		
	}

	/**
	 * 加入表格到公式辅助中，辅助跟踪此表格的选择行为
	 * @param gridName
	 * 			别名，与公式引用名字对应
	 * @param gridView
	 * 			gridview
	 */
	public void add(String gridName, GridView gridView) {
		// Aliases are stored upper-cased, so 'sheet1' and 'Sheet1' are the same key; adding under
		// an alias that is already taken is ignored and the first GridView stays.
		if(gridViewMap.get(gridName.toUpperCase()) != null) {
			return;
		}
		gridViewMap.put(gridName.toUpperCase(), gridView);
		// Listeners are attached only once support() has created them; before that they are null
		// and are skipped here.
		if(cellEditListener != null) {
			gridView.addCellEventListener(cellEditListener);
		}
		if(formulaSupportListener != null) {
			gridView.addFormulaSupportListener(formulaSupportListener);
		}
	}

	/**
	 * 从公式辅助中去除已有的表格
	 * @param gridName
	 * 			别名
	 */
	public void remove(String gridName) {
		// The alias is upper-cased as in add(), so removal is case-insensitive.
		GridView gridView = (GridView) gridViewMap.get(gridName.toUpperCase());
		gridViewMap.remove(gridName.toUpperCase());
		if(formulaSupportListener != null) {
			gridView.removeFormulaSupportListener(formulaSupportListener);
		}
	}
	
	/**
	 * 更新表格别名的映射
	 * @param oldGridName
	 * 			旧的别名
	 * @param newGridName
	 * 			新的别名，与公式引用名字对应
	 */
	public void updateGridName(String oldGridName, String newGridName) {
		// Only the map key changes and the listeners on the GridView stay attached; parseContent
		// resolves references by alias, so text written with the old name no longer maps to this
		// table.
		Object gridView = gridViewMap.get(oldGridName.toUpperCase());
		gridViewMap.remove(oldGridName.toUpperCase());
		gridViewMap.put(newGridName.toUpperCase(), gridView);		
	}

	/**
	 * 设置公式的编辑控件
	 * @param styledText
	 * 			公式输入的编辑框
	 */
	public void setContentEditor(StyledText styledText) {
		// Setting the same editor again returns early, so its listeners are not registered a
		// second time.
		if(this.styledText == styledText) {
			return;
		}
		// Listeners and style ranges are taken off the previous editor first, so it stops driving
		// formula state and no longer shows colored references.
		if (this.styledText != null) {
			if (modifyListener != null) {
				this.styledText.removeModifyListener(modifyListener);
			}
			if (keyListener != null) {
				this.styledText.removeKeyListener(keyListener);
			}
			if (mouseListener != null) {
				this.styledText.removeMouseListener(mouseListener);
			}
			this.styledText.setStyleRange(null);
		}

		this.styledText = styledText;

		// Passing null ends formula editing: references and the quote flag are cleared and the
		// grid is repainted so its colored borders disappear.
		if (this.styledText == null) {
			formulaAssist.reset();
			isFormulaText = false;
			if (currGridView != null) {
				currGridView.redraw();
			}
			return;
		}

		// 注册事件
		if (modifyListener != null) {
			this.styledText.addModifyListener(modifyListener);
		}
		if (keyListener != null) {
			this.styledText.addKeyListener(keyListener);
		}
		if (mouseListener != null) {
			this.styledText.addMouseListener(mouseListener);
		}

		
		//分析显示新的公式
		updateTextColor();
		// Text already in the new editor, such as a cell holding =A1+B2, is parsed once so its
		// references are outlined right away; this is skipped when references are already
		// recorded.
		if (formulaAssist.getSelected().isEmpty()) {
			List list = parseContent(styledText.getText());
			if (list != null && !list.isEmpty()) {
				formulaAssist.getSelected().addAll(list);
				if (currGridView != null) {
					currGridView.redraw();
				}
			}
		}
	}
	
	/**
	 * 设置当前表格
	 * @param currGridView
	 * 			当前表格
	 */
	public void setCurrGridView(GridView currGridView) {
		// Pending selecting nodes are rewritten to refer to the new table before it becomes the
		// current one.
		notifyCurrGridViewChanging(currGridView);
		this.currGridView = currGridView;
	}

	/**
	 * 设置正在编辑的表格
	 * @param editGridView
	 * 			正在编辑的表格
	 */
	public void setEditGridView(GridView editGridView) {
		// When a non-null edited table is disposed, dispose() cancels the blink timer so its
		// background thread stops.
		this.editGridView = editGridView;
		//监视表格是否被释放，从而停止timer
		if(this.editGridView != null) {
			this.editGridView.addDisposeListener(new DisposeListener() {
				
				@Override
				public void widgetDisposed(DisposeEvent event) {
					dispose();
				}
			});
		}
	}

	/**
	 * 开始公式引用
	 */
	public void startQuote()  {
		// Puts the editor into reference mode, where the next left click on a grid cell inserts
		// that cell's reference instead of ending the edit.
		formulaAssist.beginQuote();
	}
	
	/**
	 * 停止公式引用
	 */
	public void endQuote() {
		// Leaves reference mode; a grid click then ends the edit unless the character before the
		// caret is an operator (see onMouseDown).
		formulaAssist.finishQuote();
	}
	
	/**
	 * 设置成公式文本
	 * @param isFormulaText
	 * 			是公式文本
	 */
	public void setFormulaText(boolean isFormulaText) {
		// Lets text without a leading '=' count as a formula in isFormulaTextEditor and therefore
		// in parseContent.
		this.isFormulaText = isFormulaText;
	}
	
	/**
	 * 释放资源
	 */
	private void dispose() {
		// Cancelling stops the timer thread; clearing the field makes the next reference pick
		// start a new timer.
		if(timer != null) {
			timer.cancel();
		}
		timer = null;
	}
	
	/**
	 * 是否为公式编辑
	 * @return
	 * 		是公式就返回true
	 */
	private boolean isFormulaTextEditor() {
		// Without an editor nothing is a formula; otherwise the text must start with '=' unless
		// setFormulaText(true) was called. For example '=A1+1' qualifies always, 'A1+1' only with
		// the flag set.
		if(styledText != null) {
			if(isFormulaText) {
				return true;
			} else {
				return styledText.getText().startsWith("=");
			}
		}
		return false;
	}
	
	/**
	 * 初始化表格的事件监听
	 */
	private void initFormulaSupportListener() {
		// Handlers clear event.doit to mark a grid event as consumed by formula editing, and leave
		// it set when the grid should handle the event itself.
		formulaSupportListener = new IFormulaSupportListener() {
			
			@Override
			public void onMouseDown(Event event) {
				//只响应左键
				if (event.button != 1) {
					return;
				}

				if (!isFormulaTextEditor()) {
					return;
				}

				GridView gridView = (GridView) event.widget;

				// Outside reference mode a click can still start one when the character before the
				// caret is an operator: with '=A1+' and the caret at the end, '+' turns quote on
				// and the click goes on to insert a reference. Otherwise doit stays true and the
				// edit is closed with true, as Enter does.
				if (!formulaAssist.hasQuote()) {
					String text = styledText.getText();
					int caretOffset = styledText.getCaretOffset();
					if (caretOffset > 0) {
						char ch = text.charAt(caretOffset - 1);
						if (isOperatorCharacter(ch)) {
							formulaAssist.beginQuote();
							event.doit = false;
						}
					}

					if (event.doit) {
						if (editGridView != null) {
							editGridView.closeCellEditor(true);
						}
						return;
					}
				}

				if (styledText.getText() == null) {
					event.doit = false;
					return;
				}

				// get clicked cell
				Point cell = gridView.getCell(event.x, event.y);
				// Indices of 0 or below are rejected, so only cells with a positive column and row
				// can be referenced.
				if (cell.x <= 0 || cell.y <= 0) {
					event.doit = false;
					return;
				}
				// A non-editable cell returns with doit unchanged and inserts nothing.
				if (!gridView.getCellModel(cell.x, cell.y).isEditable()) {
					return;
				}
				// A copy of the selecting list is kept so that the text it produced can be located
				// and replaced after the list changes.
				List selectings = formulaAssist.getSelecting();
				ArrayList old = new ArrayList(selectings);
				boolean ctrlDown = ((event.stateMask & SWT.CONTROL) != 0);
				boolean shiftDown = ((event.stateMask & SWT.SHIFT) != 0);
				int offset = styledText.getCaretOffset();
				// length is the size of the text produced by the current selecting nodes, joined
				// by commas; that text ends at the caret, so offset - length is where it starts.
				int length = parseNode(old).length();
				// A plain click, or Ctrl together with Shift, replaces all selecting nodes with
				// the clicked cell. Example: caret 5 after '=SUM(' with nothing selecting gives
				// length 0, so the new node starts at offset 5.
				if ((!ctrlDown && !shiftDown) || (ctrlDown && shiftDown)) {
					selectings.clear();
					// add new selection
					CellNode cellNode = new CellNode(gridView);
					Rectangle cellArea = new Rectangle(cell.x, cell.y, 1, 1);
					String formulaExpression = getFormulaExpression(gridView, cellArea);
					cellNode.setFormula(formulaExpression);
					cellNode.setCellArea(cellArea);
					cellNode.setLocation(new Point(offset - length, formulaExpression.length()));
					selectings.add(cellNode);
				} else if (ctrlDown && !shiftDown) {// mode：relative

					// add new selection
					CellNode cellNode = new CellNode(gridView);
					Rectangle cellArea = new Rectangle(cell.x, cell.y, 1, 1);
					String formulaExpression = getFormulaExpression(gridView, cellArea);
					cellNode.setFormula(formulaExpression);
					cellNode.setCellArea(cellArea);
					cellNode.setLocation(new Point(offset + 1, formulaExpression.length()));
					selectings.add(cellNode);

				} else {
					// mode：multiple select
					if (!selectings.isEmpty()) {
						// Shift alone stretches the last node's area to the clicked cell. Width
						// and height use the old origin before x and y are overwritten: an area at
						// x=2,y=2 clicked at x=4,y=5 becomes x=2,y=2,width 3,height 4.
						CellNode cellNode = (CellNode) selectings.get(selectings.size() - 1);
						Rectangle cellArea = cellNode.getCellArea();
						cellArea.width = Math.abs(cell.x - cellArea.x) + 1;
						cellArea.height = Math.abs(cell.y - cellArea.y) + 1;
						cellArea.x = Math.min(cell.x, cellArea.x);
						cellArea.y = Math.min(cell.y, cellArea.y);
						// replace last selection
						cellNode = new CellNode(gridView);
						String formula = getFormulaExpression(gridView, cellArea);
						cellNode.setFormula(formula);
						cellNode.setCellArea(cellArea);
						cellNode.setLocation(new Point(offset - length, formula.length()));
						selectings.set(selectings.size() - 1, cellNode);
					} else {
						// With nothing selecting, Shift acts like a plain click.
						CellNode cellNode = new CellNode(gridView);
						Rectangle cellArea = new Rectangle(cell.x, cell.y, 1, 1);
						String formulaExpression = getFormulaExpression(gridView, cellArea);
						cellNode.setFormula(formulaExpression);
						cellNode.setCellArea(cellArea);
						cellNode.setLocation(new Point(offset - length, formulaExpression.length()));
						selectings.add(cellNode);
					}
				}

				// The text of the old nodes at the caret is replaced by the text of the new ones.
				notifySelectingChanged(old, formulaAssist.getSelecting());
				//somewhere need to redraw
				gridView.redraw();
				//start the timer
				if (timer == null) {
					startTimer();
				}
				event.doit = false;
			}
			
			@Override
			public void onKeyDown(Event event) {
				if (!isFormulaTextEditor()) {
					return;
				}

				// Outside reference mode grid keys end the edit: Enter without Alt commits it, Esc
				// clears references and cancels it when a table is being edited. Alt+Enter is left
				// alone.
				if (!formulaAssist.hasQuote()) {
					if ((event.stateMask & SWT.ALT) == 0 && (event.character == SWT.CR || event.keyCode == SWT.CR)) {
						// transfer to editor
						if (editGridView != null) {
							editGridView.closeCellEditor(true);
						}
					}
					if (editGridView != null && event.character == SWT.ESC) {
						formulaAssist.reset();
						if (currGridView != null) {
							currGridView.redraw();
						}
						editGridView.closeCellEditor(false);
					}
					return;
				}

				// dispatch key event to text editor
				Event e = new Event();
				e.widget = styledText;
				e.character = event.character;
				e.stateMask = event.stateMask;
				e.keyCode = event.keyCode;
				styledText.notifyListeners(SWT.KeyDown, e);
				event.doit = false;				
			}
			
			@Override
			public void onPaint(Event event) {
				GridView gridView = (GridView) event.widget;
				List selected = formulaAssist.getSelected();
				List selecting = formulaAssist.getSelecting();
				// 颜色序号按所有节点计数，与文本着色保持一致
				int count = 0;
				for (int i = 0; i <selected.size(); i++) {
					CellNode node = (CellNode) selected.get(i);
					if (node.getGridView() == gridView) {
						Rectangle cellArea = gridView.getTableCellRectArea(node.getCellArea());
						drawSelectedInnerBorder(event.gc, gridView, cellArea, COLOR_LIST[count % COLOR_LIST.length]);
					}
					count++;
				}
				// Selecting nodes continue the count after the selected ones and also get the
				// matching entry of COLOR_POSITIVE_LIST for their blinking dashes.
				for (int i = 0; i <selecting.size(); i++) {
					CellNode node = (CellNode) selecting.get(i);
					if (node.getGridView() == gridView) {
						Rectangle cellArea = gridView.getTableCellRectArea(node.getCellArea());
						drawSelectingInnerBorder(event.gc, gridView, cellArea, 
								COLOR_LIST[count % COLOR_LIST.length], 
								COLOR_POSITIVE_LIST[count % COLOR_POSITIVE_LIST.length]);
					}
					count++;
				}
			}
			
			@Override
			public void onMouseUp(Event event) {
				// Mouse up is always passed on to the grid.
				event.doit = true;
			}
			
			@Override
			public void onMouseMove(Event event) {
				// Only a drag with the left button held extends a selection, and only in reference
				// mode.
				if ((event.stateMask & SWT.BUTTON1) == 0) {
					return;
				}

				if (!isFormulaTextEditor()) {
					return;
				}

				if (!formulaAssist.hasQuote()) {
					return;
				}

				GridView gridView = (GridView) event.widget;

				if (styledText.getText() == null) {
					event.doit = false;
					return;
				}

				// get cell under the mouse
				Point cell = gridView.getCell(event.x, event.y);
				if (cell.x <= 0 || cell.y <= 0) {
					event.doit = false;
					return;
				}
				List selectings = formulaAssist.getSelecting();
				// A drag extends the node created by the preceding mouse down; with none there is
				// nothing to extend.
				if (selectings.isEmpty()) {
					return;
				}
				ArrayList old = new ArrayList(selectings);
				CellNode cellNode = (CellNode) selectings.get(selectings.size() - 1);
				Rectangle oldCellArea = cellNode.getCellArea(), cellArea = oldCellArea;

				int offset = styledText.getCaretOffset();
				int length = parseNode(old).length();

				// While the last area is still one cell, that cell becomes the anchor and moving
				// within it changes nothing. Moving from x=2,y=2 to x=3,y=4 gives the union
				// x=2,y=2,width 2,height 3.
				if (cellArea.width == 1 && cellArea.height == 1) {
					startPos = new Point(cellArea.x, cellArea.y);
					if (cell.x == startPos.x && cell.y == startPos.y) {
						event.doit = false;
						return;
					}
					cellArea = cellArea.union(new Rectangle(cell.x, cell.y, 1, 1));
					// replace last selection
					CellNode cellNode2 = new CellNode(gridView);
					String formulaExpression = getFormulaExpression(gridView, cellArea);
					cellNode2.setFormula(formulaExpression);
					cellNode2.setCellArea(cellArea);
					cellNode2.setLocation(new Point(offset - length, formulaExpression.length()));
					selectings.set(selectings.size() - 1, cellNode2);
				} else if (startPos != null) {
					int x = Math.min(cell.x, startPos.x);
					int y = Math.min(cell.y, startPos.y);
					int right = Math.max(cell.x, startPos.x);
					int bottom = Math.max(cell.y, startPos.y);
					cellArea = new Rectangle(x, y, right - x + 1, bottom - y + 1);
					// replace last selection
					CellNode cellNode2 = new CellNode(gridView);
					String formulaExpression = getFormulaExpression(gridView, cellArea);
					cellNode2.setFormula(formulaExpression);
					cellNode2.setCellArea(cellArea);
					cellNode2.setLocation(new Point(offset - length, formulaExpression.length()));
					selectings.set(selectings.size() - 1, cellNode2);
				}
				// Only the union of the old and new areas is repainted, converted to pixels and
				// padded by 2 on every side so borders and corner squares drawn just outside the
				// cells are cleared too.
				Rectangle redrawArea = cellArea.union(oldCellArea);
				redrawArea = gridView.getTableCellRectArea(redrawArea);
				if (redrawArea != null) {
					redrawArea.x -= 2;
					redrawArea.y -= 2;
					redrawArea.width += 4;
					redrawArea.height += 4;
					gridView.redraw(redrawArea.x, redrawArea.y, redrawArea.width, redrawArea.height, false);
				}
				notifySelectingChanged(old, formulaAssist.getSelecting());
				event.doit = false;

			}
			
			@Override
			public void onMouseDoubleClick(Event event) {
				// In reference mode a double click does not reach the grid.
				if (formulaAssist.hasQuote()) {
					event.doit = false;
				}
			}
			
			@Override
			public void onKeyUp(Event event) {
				// In reference mode key releases are consumed like key presses.
				if (!formulaAssist.hasQuote()) {
					return;
				}
				event.doit = false;
			}
		};
	}
	
	/**
	 * 当选择的节点变化时调用，同步文本内容
	 * @param selected
	 * 			原来的节点
	 * @param selecting
	 * 			更新的节点
	 */
	private void notifySelectingChanged(List selected, List selecting) {
		updateTextContent(selected, selecting);
	}
	
	/**
	 * 当前表格切换时，将正在选择的节点改为引用新的表格，并同步文本内容
	 * @param currGridView
	 * 			新的当前表格
	 */
	private void notifyCurrGridViewChanging(GridView currGridView) {
		
		if(currGridView == null) {
			return;
		}
		
		// Only in reference mode are selecting nodes rewritten; otherwise switching tables keeps
		// the text unchanged.
		if(!formulaAssist.hasQuote()) {
			return;
		} else {
			List selecting = formulaAssist.getSelecting();
			List old = new ArrayList(selecting);
			
			selecting.clear();
			
			if (styledText == null) {
				return;
			}
			
			// The old references end at the caret, so they are selected and deleted. needNotify is
			// set false so the modify listener does not reparse the text during this rewrite.
			String text = parseNode(old);
			int end = styledText.getCaretOffset();
			
			styledText.setSelection(end - text.length(), end);
			needNotify = false;
			styledText.insert("");
			end = end - text.length();
			
			// Each node keeps its cell area but gets a new expression for the new table;
			// getFormulaExpression adds a table prefix when that table differs from the edited
			// one.
			for (int i = 0; i < old.size(); i++) {
				CellNode oldNode = (CellNode) old.get(i);
				CellNode cellNode = new CellNode(currGridView);
				Rectangle cellArea = oldNode.getCellArea();
				cellNode.setCellArea(cellArea);
				String formulaExpression = getFormulaExpression(currGridView, cellArea);
				cellNode.setFormula(formulaExpression);
				cellNode.setLocation(new Point(end, formulaExpression.length()));
				selecting.add(cellNode);
			}
			
			text = parseNode(selecting);
			
			// Every modify event restores needNotify to true, so it has to be cleared again before
			// the second insert.
			needNotify = false;
			styledText.insert(text);
			styledText.setFocus();
			styledText.setCaretOffset(end + text.length());
			currGridView.redraw();
		}
	}
	
	/**
	 * 同步文本内容
	 * @param old
	 * 			原来的节点
	 * @param list
	 * 			更新的节点
	 */
	private void updateTextContent(List old, List list) {
		// An empty new list writes nothing, so clearing selecting, as the text mouse listener
		// does, leaves the text unchanged.
		if (list.isEmpty()) {
			return;
		}
		// Example: caret 6 in '=A1+B2' with old text 'B2' and new text 'B2:C3' selects offsets 4
		// to 6, replaces them, and moves the caret to 4 + 5 = 9, the end of '=A1+B2:C3'.
		int offset = styledText.getCaretOffset();
		String oldText = parseNode(old);
		String newText = parseNode(list);
		styledText.setSelection(offset - oldText.length(), offset);
		// Keeps the modify listener from reparsing, so selecting nodes survive this programmatic
		// edit.
		needNotify = false;
		styledText.insert(newText);
		styledText.setFocus();
		styledText.setCaretOffset(offset - oldText.length() + newText.length());
	}

	/**
	 * 初始化公式输入框内容改变事件监听
	 */
	private void initTextModifyListener() {
		modifyListener = new ModifyListener() {
			
			@Override
			public void modifyText(ModifyEvent e) {
				// Only user edits get here: programmatic inserts clear needNotify, and it is set
				// back to true below, so the next edit is handled again.
				if(needNotify) {
					
					String content = styledText.getText();
					
					// A user edit rebuilds selected from scratch by parsing the whole text; the
					// character before the caret then decides reference mode, so after '=A1*'
					// quote is on and after '=A1' it is off.
					if (content != null && !content.equals("")) {
						//将已选中的公式先给清空
						formulaAssist.getSelecting().clear();
						formulaAssist.getSelected().clear();

						//分析输入的公式文本来获得表格区域
						List list = parseContent(content);
						if (list != null && !list.isEmpty()) {
							formulaAssist.getSelected().addAll(list);
						}

						int offset = styledText.getCaretOffset();
						if (offset > 0) {
							char ch = content.charAt(offset - 1);
							if (isOperatorCharacter(ch)) {
								formulaAssist.beginQuote();
							} else {
								formulaAssist.finishQuote();
							}
						}

					} else {
						// Empty text drops all references and leaves reference mode.
						formulaAssist.reset();
					}
					
					if(currGridView != null) {
						currGridView.redraw();
					}
				}
				needNotify = true;
				
				// Colors are refreshed on every modification, programmatic ones included.
				updateTextColor();
			}
		};
	}
	
	/**
	 * 初始化键盘事件监听
	 */
	private void initTextKeyListener() {
		keyListener = new KeyAdapter() {
			
			public void keyPressed(KeyEvent e) {
				// Esc in the editor clears references and cancels the edit; Enter without Alt
				// commits it.
				if(e.keyCode == SWT.ESC){
					formulaAssist.reset();
					if (currGridView != null) {
						currGridView.redraw();
					}
					if (editGridView != null) {
						editGridView.closeCellEditor(false);
					}
				} else if ((e.stateMask & SWT.ALT) == 0 && (e.character == SWT.CR || e.keyCode == SWT.CR)) {
					if (editGridView != null) {
						editGridView.closeCellEditor(true);
					}
				}
			}
		};
	}
	
	/**
	 * 初始化鼠标事件监听
	 */
	private void initTextMouseListener() {
		mouseListener = new MouseAdapter() {

			public void mouseDown(MouseEvent e) {
				// The clicked widget becomes the editor, and selecting nodes move into selected;
				// the empty list makes updateTextContent return, so the text stays as it is.
				styledText = (StyledText) e.widget;
				formulaAssist.getSelected().addAll(formulaAssist.getSelecting());
				ArrayList list = new ArrayList(formulaAssist.getSelecting());
				formulaAssist.getSelecting().clear();
				notifySelectingChanged(list, formulaAssist.getSelecting());

				// redraw
				if (currGridView != null) {
					currGridView.redraw();
				}

				// check if has quote
				int caretOffset = styledText.getCaretOffset();
				if (caretOffset > 0) {
					String text = styledText.getText();
					char ch = text.charAt(caretOffset - 1);
					if (isOperatorCharacter(ch)) {
						formulaAssist.beginQuote();
						return;
					}
				}
				formulaAssist.finishQuote();

			}

		};
	}

	/**
	 * 初始化表格单元格编辑事件监听，旧例如开始编辑时向公式辅助内部设置当前正在编辑的表格，编辑的文本框等
	 */
	private void initCellEditListener() {
		cellEditListener = new CellEventAdapter() {

			@Override
			public void beforeCellEdit(CellEvent event) {
				//设置正在编辑的表格，并且添加输入框监听
				setEditGridView((GridView) event.widget);
				Control ctrl = event.editor.getControl();
				if (ctrl instanceof StyledText) {
					setContentEditor((StyledText) ctrl);
					((StyledText) ctrl).addMouseListener(new MouseAdapter() {
						@Override
						public void mouseDown(MouseEvent e) {
							setContentEditor((StyledText) e.widget);
						}

					});
				}
			}

			@Override
			public void afterCellEdit(CellEvent event) {
				//设置不再编辑表格，并将公式辅助中输入框清空
				setEditGridView(null);
				setContentEditor(null);
			}

		};
	}
	
	/**
	 * 更新文本的显示（设置文本格式，对应表格的单元格边框颜色）
	 */
	private void updateTextColor() {
		if (styledText == null) {
			return;
		}
		//先清空所有格式
		styledText.setStyleRange(null);
		//分析公式，并进行格式化
		List list = parseContent(styledText.getText());
		// Colors come from the current table's color manager, falling back to the edited one; with
		// neither set the text stays unstyled.
		GridView colorGridView = currGridView != null ? currGridView : editGridView;
		if (list != null && colorGridView != null) {
			for (int i = 0; i < list.size(); i++) {
				CellNode node = (CellNode) list.get(i);
				Point location = node.getLocation();
				if (location == null || styledText == null) {
					continue;
				}
				// The i-th reference uses COLOR_LIST[i % 7], the same index rule onPaint uses for
				// selected nodes, so text and border colors agree.
				StyleRange styleRange = new StyleRange(location.x, location.y, 
						colorGridView.getColorManager().getColor(COLOR_LIST[i % COLOR_LIST.length]), null);
				styledText.setStyleRange(styleRange);
			}
		}
	}

	/**
	 * 启动定时器，来实现绘制正在选择的单元格区域
	 */
	private void startTimer() {
		// The runnable runs on the display thread through asyncExec and repaints each selecting
		// area of the current table, calling update() so the flipped dash phase shows at once.
		final Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				List selecting = formulaAssist.getSelecting();
				for (int i = 0; i < selecting.size(); i++) {
					CellNode node = (CellNode) selecting.get(i);
					Rectangle cellArea = node.getCellArea();
					cellArea = currGridView.getCellRectArea(cellArea);
					if (currGridView.isDisposed()) {
						return;
					}
					currGridView.redraw(cellArea.x, cellArea.y, cellArea.width, cellArea.height, false);
					currGridView.update();
				}
			}
		};
		// java.util.Timer runs the task on its own thread every 200 ms: it flips flag, which swaps
		// the dash phase in drawSelectingInnerBorder, and queues the repaint. Once selecting is
		// empty it cancels itself and clears timer, so the next pick restarts it.
		timer = new Timer();
		task = new TimerTask() {

			@Override
			public void run() {
				if (formulaAssist.getSelecting().isEmpty()) {
					task.cancel();
					timer.cancel();
					timer = null;
					return;
				}
				flag = !flag;
				if (currGridView != null && !currGridView.isDisposed()) {
					currGridView.getDisplay().asyncExec(runnable);
				}
			}
		};
		timer.schedule(task, 0, 200);
	}
	/**
	 * 绘制已选择的单元格区域边框与显示底色
	 * @param gc
	 * @param gridView
	 * @param rect
	 * @param color
	 */
	private void drawSelectedInnerBorder(GC gc, GridView gridView, Rectangle rect, RGB color) {
		// Without an open cell editor, the grid's own selection is cleared while reference borders
		// are painted.
		if (gridView.getCellEditor() == null) {
			gridView.clearSelection();
		}
		// The gc's clip, line width and colors are saved here and restored at the end because the
		// same gc is used for the rest of the paint.
		Region clip = new Region(gridView.getDisplay());
        gc.getClipping(clip);
        int width = gc.getLineWidth();
        Color fg = gc.getForeground();
		Color bg = gc.getBackground();
		Rectangle area = gridView.getDataArea();
        if (area.isEmpty()) {
        	return;
        }
		// Drawing is clipped to the data area and then to the scroll area, so borders outside the
		// region where cells scroll are not drawn.
		Region oldClip = new Region(gridView.getDisplay());
		gc.getClipping(oldClip);
		oldClip.intersect(area);
		gc.setClipping(oldClip);

		Region clip2 = new Region(gridView.getDisplay());

		Rectangle area2 = gridView.getScrollArea();
		gc.getClipping(clip2);
		clip2.intersect(area2);
		gc.setClipping(clip2);

		// Cell rectangles are moved to view coordinates by subtracting the scroll offsets; the
		// extra -1 moves the border one pixel up and left.
		rect = new Rectangle(rect.x - gridView.getScrollLeft() - 1, rect.y - gridView.getScrollTop() - 1, rect.width, rect.height);
		
		gc.setLineWidth(1);
		gc.setForeground(gridView.getColorManager().getColor(color));
		gc.setBackground(gridView.getColorManager().getColor(color));
		gc.drawRectangle(rect);
		drawCornerPoint(gc, rect.x, rect.y, rect.width, rect.height);

		gc.setClipping(oldClip);
        gc.setForeground(fg);
		gc.setBackground(bg);
        gc.setLineWidth(width);
        gc.setClipping(clip);

        clip2.dispose();
        
        oldClip.dispose();

        clip.dispose();
		
	}
	
	/**
	 * 绘制正在选择的单元格区域，选中时会闪烁显示
	 * @param gc
	 * @param gridView
	 * @param rect
	 * @param color
	 * @param color2
	 */
	private void drawSelectingInnerBorder(GC gc, GridView gridView, Rectangle rect, RGB color, RGB color2) {
		if (gridView.getCellEditor() == null) {
			gridView.clearSelection();
		}
		Region clip = new Region(gridView.getDisplay());
        gc.getClipping(clip);
        int width = gc.getLineWidth();
        Color fg = gc.getForeground();
		Color bg = gc.getBackground();

		Region clip2 = new Region(gridView.getDisplay());

		Rectangle area2 = gridView.getScrollArea();
		gc.getClipping(clip2);
		clip2.intersect(area2);
		gc.setClipping(clip2);

		rect = new Rectangle(rect.x - gridView.getScrollLeft() - 1, rect.y - gridView.getScrollTop() - 1, rect.width, rect.height);

		gc.setLineWidth(1);
		gc.setForeground(gridView.getColorManager().getColor(color));
		gc.drawRectangle(rect);
		gc.setBackground(gridView.getColorManager().getColor(color));
		drawCornerPoint(gc, rect.x, rect.y, rect.width, rect.height);
		
		// A black dashed line one pixel inside and a complementary dashed line on the border use
		// opposite phases (!flag and flag), so each 200 ms flip swaps dashes and gaps and the
		// border blinks.
		gc.setForeground(gridView.getColorManager().getSystemColor(SWT.COLOR_BLACK));
		drawDashedRectangle(gc, rect.x + 1, rect.y + 1, rect.width - 2, rect.height - 2, !flag);
		gc.setForeground(gridView.getColorManager().getColor(color2));
		drawDashedRectangle(gc, rect.x, rect.y, rect.width, rect.height, flag);

		gc.setForeground(fg);
		gc.setBackground(bg);
		gc.setLineWidth(width);
		gc.setClipping(clip);

		clip2.dispose();
		
		clip.dispose();
		
		
	}
	/**
	 * 绘制虚线矩形
	 * @param gc
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param flag
	 * 			为true时虚线错开半段，用于闪烁效果
	 */
	private void drawDashedRectangle(GC gc, int x, int y, int width, int height, boolean flag) {
		// Dashes are 5 pixels with 5-pixel gaps (step 10), and flag shifts the start by 5 to swap
		// them. Example: x=0, width 12, flag false draws 0–5 and 10–12; flag true draws 5–10.
		int xStart = x;
		int xEnd = x + width;
		int yStart = y;
		int yEnd = y + height;
		
		int start = xStart;
		if (flag) {
			start += 5;
		}
		// The last dash is cut at the far edge so nothing is drawn past the rectangle.
		for (int i = start; i < xEnd; i +=10) {
			if (i + 5 < xEnd) {
				gc.drawLine(i, yStart, i + 5, yStart);
				gc.drawLine(i, yEnd, i + 5, yEnd);
			} else {
				gc.drawLine(i, yStart, xEnd, yStart);
				gc.drawLine(i, yEnd, xEnd, yEnd);
			}
		}
		start = yStart;
		if (flag) {
			start += 5;
		}
		for (int i = start; i < yEnd; i += 10) {
			if (i + 5 < yEnd) {
				gc.drawLine(xStart, i, xStart, i + 5);
				gc.drawLine(xEnd, i, xEnd, i + 5);
			} else {
				gc.drawLine(xStart, i, xStart, yEnd);
				gc.drawLine(xEnd, i, xEnd, yEnd);
			}
		}
	}
	/**
	 * 绘制四角的实心正方形
	 * @param gc
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 */
	private void drawCornerPoint(GC gc, int x, int y, int width, int height) {
		// The 5-pixel squares overhang the rectangle by one pixel: for x=10 and width 20 the left
		// squares cover 9–13 and the right ones start at 10+20+2-5 = 27 and cover 27–31.
		int square = 5;
		gc.fillRectangle(x - 1, y - 1, square, square);
		gc.fillRectangle(x + width + 2 - square, y - 1, square, square);
		gc.fillRectangle(x - 1, y + height + 2 - square, square, square);
		gc.fillRectangle(x + width + 2 - square, y + height + 2 - square, square, square);
	}
	/**
	 * 分析输入的公式文本来获得表格区域，然后将相对位置记录下来，并返回公式辅助的节点列表
	 * @param content
	 * 			公式文本
	 * @return
	 * 			公式辅助的节点列表
	 */
	private List parseContent(String content) {
		
		// Returns null when the editor is not in formula mode, which is why callers check for
		// null.
		if (content == null || !isFormulaTextEditor()) {
			return null;
		}

		// pos adds the stripped '=' back, so recorded locations are offsets into the full editor
		// text.
		String formulaText = content.startsWith("=") ? content.substring(1) : content;
		int pos = content.startsWith("=") ? 1 : 0;

		char[] chars = formulaText.toCharArray();

		ArrayList list = new ArrayList();
		ArrayList location = new ArrayList();
		int count = 0;
		boolean flag = false;
		// count is the length of the run of reference characters ending just before offset; a
		// delimiter tests that run as a reference. Example: '=A1+B2' becomes 'A1+B2', and at '+'
		// count is 2, so 'A1' is recorded at location (0+1, 2).
		for (int offset = 0; offset < chars.length; offset++) {
			char ch = chars[offset];
			if (ch >= 'a' && ch <= 'z' || ch >= 'A' && ch <= 'Z' || ch == '_') {
				count++;
				continue;
			} else if (ch >= '0' && ch <= '9') {
				count++;
				continue;
			} else if (ch == '!') {
				//表名引用
				count = 1;
				int anther = 0;
				for (int startCount = offset - 1; startCount >= 0; startCount--) {
					char ch2 = chars[startCount];
					if (ch2 >= 'a' && ch2 <= 'z' || ch2 >= 'A' && ch2 <= 'Z' || ch2 >= '0' && ch2 <= '9' 
							|| ch2 >= '\u4E00' && ch2 <= '\u9FA5' || ch2 >= '\uF900' && ch2 <= '\uFA2D') {
						count++;
					} else if (ch2 == '\'') {
						// Walking backwards, the first quote met opens a quoted name in which any
						// character counts, and the second quote ends the walk.
						if (anther == 0) {
							anther = 1;
							count++;
						} else {
							count++;
							break;
						}
					} else if (anther > 0) {
						count++;
					} else {
						break;
					}
				}
				continue;
			} else if (ch == '$') {
				count++;
				continue;
			} else if (ch == ':') {
				// ':' closes the first half of a range: a matching run before it is recorded, and
				// flag makes the next matching run be appended to it as 'A1:B2' with the location
				// length widened.
				flag = true;
				if (count > 0) {
					String text = formulaText.substring(offset - count, offset);
					if (text.matches("([^!]+!)?(\\$)?[a-zA-Z]+(\\$)?[0-9]+")) {
						list.add(text);
						location.add(new Point(offset - count + pos, text.length()));
					}
				}
				count = 0;
				continue;
			} else if (ch == '\"') {
				// 忽略公式中的双引号部分
				int flag2 = 0;
				// Walking back over backslashes leaves flag2 at the first of them, so flag2 -
				// offset is minus their count; an even count means the quote is real and
				// everything up to the matching unescaped quote is skipped, so "A1" inside a
				// string is not a reference.
				if (offset > 1) {
					for (flag2 = offset - 1; flag2 >= 0; flag2--) {
						if ('\\' != chars[flag2]) {
							flag2++;
							break;
						}
					}
				}
				if (0 == (flag2 - offset) % 2) {
					// 引号前的反斜杠为偶数个时引号未被转义，跳过引号内的内容
					int end = offset + 1;
					int escape = 0;
					for (; end < chars.length; end++) {
						if ('\\' == chars[end]) {
							escape++;
						} else if ('\"' == chars[end] && 0 == escape % 2) {
							break;
						}
					}
					offset = end;
				}
				continue;
			} else if (ch == '\'') {
				// 忽略公式中的单引号部分
				int flag2 = 0;
				// Single quotes are skipped the same way; a quoted name such as 'My Sheet'!A1 is
				// skipped here and taken in again when '!' walks back over it.
				if (offset > 1) {
					for (flag2 = offset - 1; flag2 >= 0; flag2--) {
						if ('\\' != chars[flag2]) {
							flag2++;
							break;
						}
					}
				}
				if (0 == (flag2 - offset) % 2) {
					// 引号前的反斜杠为偶数个时引号未被转义，跳过引号内的内容
					int end = offset + 1;
					int escape = 0;
					for (; end < chars.length; end++) {
						if ('\\' == chars[end]) {
							escape++;
						} else if ('\'' == chars[end] && 0 == escape % 2) {
							break;
						}
					}
					offset = end;
				}
				continue;
			} else if (count > 0) {
				String text = formulaText.substring(offset - count, offset);
				if (text.matches("([^!]+!)?(\\$)?[a-zA-Z]+(\\$)?[0-9]+")) {
					if (flag) {
						StringBuffer buf = new StringBuffer();
						buf.append(list.get(list.size() - 1)).append(":").append(text);
						list.set(list.size() - 1, buf.toString());
						((Point) location.get(location.size() - 1)).y = buf.toString().length();
					} else {
						list.add(text);
						location.add(new Point(offset - count + pos, text.length()));
					}

				}
			}
			count = 0;
			flag = false;
		}
		// A run that reaches the end of the text has no delimiter after it, so it is tested here
		// in the same way.
		if (count > 0) {
			String text = formulaText.substring(chars.length - count, chars.length);
			if (text.matches("([^!]+[!])?(\\$)?[a-zA-Z]+(\\$)?[0-9]+")) {
				if (flag) {
					StringBuffer buf = new StringBuffer();
					buf.append(list.get(list.size() - 1)).append(":").append(text);
					list.set(list.size() - 1, buf.toString());
					((Point) location.get(location.size() - 1)).y = buf.toString().length();
				} else {
					list.add(text);
					location.add(new Point(chars.length - count + pos, text.length()));
				}
			}
		}

		// Each reference string becomes a CellNode. Without '!' it belongs to the edited table, or
		// to the current one when none is edited; with '!' the name, stripped of surrounding
		// quotes, is looked up upper-cased among the aliases.
		List result = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			String text = (String) list.get(i);
			// 分离出表名引用、区域等
			int pos1 = text.indexOf('!');
			int pos2 = text.indexOf(":");
			GridView gridView = null;
			CellNode node = null;
			if (pos1 == -1) {
				if (editGridView == null) {
					node = new CellNode(currGridView);
				} else {
					node = new CellNode(editGridView);
				}							
				node.setFormula(text);
				node.setLocation((Point) location.get(i));
				if (pos2 == -1) {
					Point chars2 = parseCellArea(text);
					Rectangle region = new Rectangle(chars2.x, chars2.y, 1, 1);
					node.setCellArea(region);
				} else {
					Point chars2 = parseCellArea(text.substring(0, pos2));
					Point chars3 = parseCellArea(text.substring(pos2, text.length()));
					// Width and height are the column and row differences plus one, so both
					// corners are inside: corners at columns 2 and 4 give width 3.
					Rectangle region = new Rectangle(chars2.x, chars2.y, 
							chars3.x - chars2.x + 1, chars3.y - chars2.y + 1);
					node.setCellArea(region);
				}		
			} else {
				// 表1!A1:D1
				String name = text.substring(0, pos1);
				String mName = name;
				// 引用表名带单引号时，需要去掉单引号
				if(mName.startsWith("'") && mName.endsWith("'")) {
					mName = mName.substring(1, mName.length() - 1);
				}
				gridView = (GridView) gridViewMap.get(mName.toUpperCase());

				node = new CellNode(gridView);
				node.setFormula(text);
				node.setLocation((Point) location.get(i));

				if (pos2 == -1) {
					Point chars2 = parseCellArea(text.substring(pos1, text.length()));
					Rectangle region = new Rectangle(chars2.x, chars2.y, 1, 1);
					node.setCellArea(region);
				} else {
					Point chars2 = parseCellArea(text.substring(pos1, pos2));
					Point chars3 = parseCellArea(text.substring(pos2, text.length()));
					Rectangle region = new Rectangle(chars2.x, chars2.y, 
							chars3.x - chars2.x + 1, chars3.y - chars2.y + 1);
					node.setCellArea(region);
				}

			}
			result.add(node);
		}
		return result;
	}
	
	/**
	 * 返回公式的表达式
	 * @param gridView
	 * 			表格
	 * @param cellArea
	 * 			选择的区域
	 * @return
	 * 			公式的表示式
	 */
	private String getFormulaExpression(GridView gridView, Rectangle cellArea) {
		// A table prefix is written only when a table is being edited and the area lies in another
		// one; the upper-cased alias is quoted when it holds a space, '!' or full-width '！'.
		// Ranges get ':' and the bottom-right corner only when wider or taller than one cell.
		StringBuffer buf = new StringBuffer();
		if (editGridView != null && gridView != editGridView) {
			for (Iterator it = gridViewMap.keySet().iterator(); it.hasNext();) {
				String key = (String) it.next();
				if (gridViewMap.get(key) == gridView) {
					if (key.indexOf(' ') == -1 && key.indexOf('!') == -1 && key.indexOf('！') == -1) {
						buf.append(key).append("!");
					} else {
						buf.append('\'').append(key).append('\'').append("!");
					}
					break;
				}
			}
		}
		buf.append(ColTitleTransformer.getColTitleString(cellArea.x));
		buf.append(cellArea.y);
		if (cellArea.width > 1 || cellArea.height > 1) {
			buf.append(":").append(ColTitleTransformer.getColTitleString(cellArea.x + cellArea.width - 1))
					.append(cellArea.y + cellArea.height - 1);
		}
		return buf.toString();
	}
	
	/**
	 * 分析公式节点树
	 * @param nodes
	 * 			公式节点列表
	 * @return
	 * 		组织完成的公式文本
	 */
	private String parseNode(List nodes) {
		// Nodes are joined with ',' and no spaces. This text must equal the text inserted for the
		// nodes, because callers subtract its length from the caret to find where that text
		// starts.
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < nodes.size(); i++) {
			CellNode node = (CellNode) nodes.get(i);
			buf.append(node.getFormulas());
			if (i != nodes.size() - 1) {
				buf.append(",");
			}
		}
		return buf.toString();
	}

	/**
	 * 解析输入的单元格区域
	 * @param text
	 * 			入参是A1或D5这样的单元格选择区域
	 * @return
	 * 			Point类型，x存放列的索引，y存放行的索引；没有数字部分时返回null
	 */
	private Point parseCellArea(String text) {

		// The '$' of an absolute reference does not change the cell: $A$1 is A1.
		text = text.replace("$", "");
		String left = null, right = null;
		// The text is split at the first digit: the letters before it give the column through
		// ColTitleTransformer and the digits after it give the row, so 'C12' yields row 12.
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			if (ch >= '0' && ch <= '9') {
				left = text.substring(0, i);
				right = text.substring(i, text.length());
				break;
			}
		}
		if (left != null && right != null) {
			return new Point(ColTitleTransformer.getColTitleIndex(left), Integer.parseInt(right));
		}
		// Text without a digit yields null.
		return null;
	}

	/**
	 * 判断是否为操作字符
	 * @param ch
	 * 			需要判断的字符
	 * @return
	 * 			如果为操作字符返回true
	 */
	private boolean isOperatorCharacter(char ch) {
		// Space, '(', ',' and ':' count as operators, so a caret after '=SUM(' or after a space
		// turns reference mode on. ')' is not in the list, so clicking the grid after '=SUM(A1)'
		// ends the edit.
		return (ch == '=' || ch == '+' || ch == '-' || ch == '*' || ch == '/' || ch == ':' || ch == ',' || ch == '('
				|| ch == '$' || ch == '!' || ch == '&' || ch == '<' || ch == '>' || ch == '^' || ch == ' ');
	}

	/**
	 * 公式辅助
	 */
	private final class FormulaAssist {
		/*
		 * 已经选择的节点列表
		 */
		private ArrayList selected = new ArrayList();

		/*
		 * 正在选择的节点列表
		 */
		private ArrayList selecting = new ArrayList();

		/*
		 * 是否是引用模式
		 */
		private boolean quote = false;

		/**
		 * @return the selected
		 */
		public List getSelected() {
			// Returns the live list, not a copy; callers clear and refill it directly.
			return selected;
		}

		/**
		 * @return the selecting
		 */
		public List getSelecting() {
			return selecting;
		}

		/**
		 * @return the quote
		 */
		public boolean hasQuote() {
			return quote;
		}
		
		/**
		 * 开始引用模式
		 */
		public void beginQuote() {
			quote = true;
		}

		/**
		 * 结束引用模式
		 */
		public void finishQuote() {
			quote = false;
		}

		/**
		 * 重置
		 */
		public void reset() {
			// Clears both lists and leaves reference mode; used on Esc, on empty text and when the
			// editor is detached.
			quote = false;
			selected.clear();
			selecting.clear();
		}	
	}
}
