/*
 * Builds a spreadsheet-style grid designer inside a ViewForm: a CoolBar holding two toolbars
 * (editing and structure actions, then cell formatting), a row with a cell-location label and a
 * content field, a GridView backed by an UndoSupportGridDataModel of 11 columns by 60 rows, and
 * four right-click menus chosen by where the click lands. createContent must run first; it builds
 * the toolbars, then the grid, then the menus, because every Menu is created on gridView. Nearly
 * every action is passed to the inherited gridOperator, and most model edits are wrapped in
 * beginOperation and endOperation on its operation manager for gridView. Grid selection events
 * drive button state: finishing a selection re-evaluates the merge, split, delete and silver-head
 * items, and moving the current cell refreshes the label, the content field and the format
 * controls.
 */
package com.cyvonia.swt.widget.grid.designer.internal.classes;

import com.cyvonia.grid.GridConsts;
import com.cyvonia.swt.widget.grid.designer.internal.components.FontSizeProvider;
import com.cyvonia.swt.widget.grid.designer.internal.components.ImageManager;
import com.cyvonia.swt.widget.grid.designer.internal.dialogs.GridCellPropertyDialog;
import com.cyvonia.swt.widget.grid.designer.internal.dialogs.GridFindContentDialog;
import com.cyvonia.swt.widget.grid.designer.internal.dialogs.GridPropertyDialog;
import com.cyvonia.swt.widget.grid.designer.internal.dialogs.GridReplaceContentDialog;
import com.cyvonia.swt.widget.grid.designer.internal.dialogs.LocateCellDialog;
import com.cyvonia.swt.widget.grid.designer.internal.dialogs.SetColWidthDialog;
import com.cyvonia.swt.widget.grid.designer.internal.dialogs.SetRowHeightDialog;
import com.cyvonia.swt.widgets.ColorPanel;
import com.cyvonia.swt.widgets.FontPicker;
import com.cyvonia.swt.widgets.grid.GridView;
import com.cyvonia.swt.widgets.grid.events.CellSelectionEvent;
import com.cyvonia.swt.widgets.grid.events.CellSelectionEventAdapter;
import com.cyvonia.swt.widgets.grid.models.CellModelRect;
import com.cyvonia.swt.widgets.grid.models.UndoSupportGridDataModel;
import com.cyvonia.swt.widgets.grid.util.CBGToolItem;
import com.cyvonia.swt.widgets.grid.util.CRBToolItem;
import com.cyvonia.swt.widgets.grid.util.ColorToolItem;
import com.cyvonia.swt.widgets.grid.util.ColorUtil;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ViewForm;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MenuDetectEvent;
import org.eclipse.swt.events.MenuDetectListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.CoolItem;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Every control it creates is kept in a field so that later handlers and the enable/disable
 * helpers can reach it; parent, gridView and gridOperator are inherited from
 * AbstractDesignerDrawer.
 */
public class DesignerDrawer extends AbstractDesignerDrawer{
	private CoolBar coolBar;
	/**
	 * Index from 0 to 3 of the Enter-key direction cycled by toolItemInputOrient; 0 matches the
	 * down_arrow image the button starts with.
	 */
	private int inputOrient = 0;
	//column 0 is undo redo
	private CoolItem coolItemFunction;
	private ToolBar toolBarFunction;
	private ToolItem toolItemUndo;
	private ToolItem toolItemRedo;
	private ToolItem toolItemSeparator1;
	private ToolItem toolItemCopy;
	private ToolItem toolItemCut;
	private ToolItem toolItemPaste;
	private ToolItem toolItemClear;
	private ToolItem toolItemSeparator2;
	private ToolItem toolItemFind;
	private ToolItem toolItemFindReplace;
	private ToolItem toolItemLocateCell;
	private ToolItem toolItemSeparator9;
	private ToolItem toolItemInsertColumn;
	private ToolItem toolItemAppendColumn;
	private ToolItem toolItemDeleteColumn;
	private ToolItem toolItemInsertRow;
	private ToolItem toolItemAppendRow;
	private ToolItem toolItemDeleteRow;
	private ToolItem toolItemSeparator3;
	private ToolItem toolItemMergeCell;
	private ToolItem toolItemSplitCell;
	private ToolItem toolItemSeparator4;
	private ToolItem toolItemHideRowTitle;
	private ToolItem toolItemHideColTitle;
	private ToolItem toolItemSilverHead;
	private ToolItem toolItemSetRowSize;
	private ToolItem toolItemSetColSize;
	private ToolItem toolItemLockGridHeader;
	private ToolItem toolItemCellProp;
	private ToolItem toolItemSeparator5;
	private ToolItem toolItemTextAutoWrapShow;
	private ToolItem toolItemTextOrient;
	private ToolItem toolItemInputOrient;
	//column 1 is format
	private CoolItem coolItemFormatCoolItem;
	private ToolBar toolBarFormat;
	private ToolItem toolItemFont;
	/**
	 * Hosted inside toolItemFont, a SEPARATOR-style ToolItem that carries a control in place of an
	 * icon.
	 */
	private FontPicker fontPicker;
	private ToolItem toolItemFontSize;
	/**
	 * Hosted inside toolItemFontSize the same way that fontPicker is hosted in toolItemFont.
	 */
	private FontSizeProvider fontSizeProvider;
	private ToolItem toolItemFontBold;
	private ToolItem toolItemFontItalic;
	private ToolItem toolItemLeftAlign;
	private ToolItem toolItemCenterAlign;
	private ToolItem toolItemRightAlign;
	private ToolItem toolItemSeparator6;
	private ToolItem toolItemBottomAlign;
	private ToolItem toolItemVerticalCenterAlign;
	private ToolItem toolItemTopAlign;
	private ToolItem toolItemSeparator7;
	/**
	 * Font-color button whose drop-down panel is filled from the shared 64-entry palette constant.
	 */
	private ColorToolItem colorToolItemFontColor;
	/**
	 * Background-color button; besides setting the cell background, each apply also pushes its
	 * color into bkPattern as the pattern foreground.
	 */
	private ColorToolItem toolItemBackgroundColor;
	/**
	 * Background pattern picker; its foreground color follows toolItemBackgroundColor, both at
	 * creation and after each background-color change.
	 */
	private CBGToolItem bkPattern;
	private ToolItem toolItemBackgroundPattern;
	private ToolItem toolItemBorderPattern;
	/**
	 * Border picker; its six getters (left, right, top, bottom, horizontal, vertical) are read
	 * together each time a border is applied.
	 */
	private CRBToolItem borderStyle;
	//column 2 is cell location edit
	private Label lblCell;
	/**
	 * Shows the current cell's content; the typed text is written back to the grid on qualifying
	 * key releases and on focus loss.
	 */
	private Text txtCellEdit;
	/**
	 * Content area of the ViewForm: a two-column GridLayout with lblCell and txtCellEdit on the
	 * first row and gridView spanning both columns below them.
	 */
	private Composite cmpGridView; 
	//pop menu
	private Menu colPopMenu;
	private MenuItem insertCol;
	private MenuItem deleteCol;
	private MenuItem appendCol;
	private MenuItem autoColWidth;
	private MenuItem setColWidth;
	private MenuItem hideCol;
	private MenuItem showHideCol;
	/**
	 * Attached by menuDetected for right-clicks in column 0 other than the corner cell.
	 */
	private Menu rowPopMenu;
	private MenuItem insertRow;
	private MenuItem deleteRow;
	private MenuItem appendRow;
	private MenuItem autoRowHeight;
	private MenuItem setRowHeight;
	private MenuItem hideRow;
	private MenuItem showHideRow;
	/**
	 * Attached by menuDetected for right-clicks on any cell outside row 0 and column 0.
	 */
	private Menu normalPopMenu;
	private MenuItem undo;
	private MenuItem redo;
	private MenuItem cut;
	private MenuItem copy;
	private MenuItem paste;
	private MenuItem clearContent;
	private MenuItem cellProp;
	/**
	 * Attached by menuDetected only for a right-click on cell (0,0).
	 */
	private Menu cornerPopMenu;
	private MenuItem cornerCut;
	private MenuItem cornerCopy;
	private MenuItem cornerPaste;
	private MenuItem cornerClearContent;
	private MenuItem cornerSeparator1;
	private MenuItem cornerShowHideCol;
	private MenuItem cornerHideCol;
	private MenuItem cornerSeparatorForHide;
	private MenuItem cornerShowHideRow;
	private MenuItem cornerHideRow;
	private MenuItem cornerSeparator;
	private MenuItem cornerGridProp;

	/**
	 * The order matters: the cool items must exist before setWrapIndices refers to item index 1,
	 * and createGidView must run before createPopMenus because each Menu takes gridView as its
	 * parent.
	 */
	public void createContent(ViewForm parent) {
		this.parent = parent;
		coolBar = new CoolBar(parent, 256);
		// Any move or resize of the cool bar changes the space left for the content, so the
		// ViewForm is laid out again each time.
		coolBar.addControlListener(new ControlListener(){
			public void controlMoved(ControlEvent e) {
				DesignerDrawer.this.parent.layout();
			}
			public void controlResized(ControlEvent e) {
				DesignerDrawer.this.parent.layout();
			}});
		createFunctionCoolItem();
		createFormatCoolItem();
		createGidView();
		createPopMenus();
		parent.setTopLeft(coolBar);
		parent.setContent(cmpGridView);
		// Index 1 begins a new cool bar row, so the format toolbar sits on a row below the
		// function toolbar.
		coolBar.setWrapIndices(new int[] { 1 });
	}

	/**
	 * Each menu is only built here; menuDetected in createGidView decides which one is attached to
	 * gridView at each right-click.
	 */
	private void createPopMenus() {
		createColPopMenu();
		createRowPopMenu();
		createNormalPopMenu();
		createCornerPopMenu();
	}

	/**
	 * Corner menu: clipboard actions, hide and show for both columns and rows, and the grid-wide
	 * property dialog; it calls the same private helpers as the toolbar and the other menus.
	 */
	private void createCornerPopMenu() {
		cornerPopMenu = new Menu(gridView);
		cornerCut = new MenuItem(cornerPopMenu,SWT.NONE);
		cornerCut.setText("剪切");
		cornerCut.setImage(ImageManager.getImage("cut.gif"));
		cornerCut.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				cutCellContent();
			}
		});

		cornerCopy = new MenuItem(cornerPopMenu,SWT.NONE);
		cornerCopy.setText("复制");
		cornerCopy.setImage(ImageManager.getImage("copy.gif"));
		cornerCopy.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				copyCellContent();
			}
		});
		
		cornerPaste = new MenuItem(cornerPopMenu,SWT.NONE);
		cornerPaste.setText("粘贴");
		// Paste starts disabled; setPasteEnable turns it on once gridView.canPaste() is true, and
		// menuDetected calls it just before this menu is attached.
		cornerPaste.setEnabled(false);
		cornerPaste.setImage(ImageManager.getImage("paste.gif"));
		cornerPaste.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				pasteCellContent();
			}
		});
		
		cornerClearContent = new MenuItem(cornerPopMenu,SWT.NONE);
		cornerClearContent.setText("清除单元格内容");
		cornerClearContent.setImage(ImageManager.getImage("clear.gif"));
		cornerClearContent.addSelectionListener(new SelectionListener(){

			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				clearCellContent();
			}
		});
		
		cornerSeparator1 = new MenuItem(cornerPopMenu,SWT.SEPARATOR);
		// Hides the columns covered by the current selections, through the same hideColumn that
		// the column menu uses.
		cornerHideCol = new MenuItem(cornerPopMenu,SWT.NONE);
		cornerHideCol.setText("隐藏列");
		cornerHideCol.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e) {
			}
			public void widgetSelected(SelectionEvent e) {
				hideColumn();
			}
		});
		cornerShowHideCol = new MenuItem(cornerPopMenu, SWT.NONE);
		cornerShowHideCol.setText("显示隐藏列");
		cornerShowHideCol.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e) {
			}
			public void widgetSelected(SelectionEvent e) {
				showHideColumn();
			}
		});
		cornerSeparatorForHide = new MenuItem(cornerPopMenu,SWT.SEPARATOR);
		
		cornerHideRow = new MenuItem(cornerPopMenu,SWT.NONE);
		cornerHideRow.setText("隐藏行");
		cornerHideRow.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e) {
			}
			public void widgetSelected(SelectionEvent e) {
				hideRow();
			}
		});
		cornerShowHideRow = new MenuItem(cornerPopMenu, SWT.NONE);
		cornerShowHideRow.setText("显示隐藏行");
		cornerShowHideRow.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e) {
			}
			public void widgetSelected(SelectionEvent e) {
				showHideRow();
			}
		});
		
		cornerSeparator = new MenuItem(cornerPopMenu,SWT.SEPARATOR);
		cornerGridProp = new MenuItem(cornerPopMenu,SWT.NONE);
		cornerGridProp.setText("表格属性");
		cornerGridProp.setImage(ImageManager.getImage("cell_prop.gif"));
		cornerGridProp.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e) {
			}
			public void widgetSelected(SelectionEvent e) {
				// Unlike the cell property dialog, this one opens on the ViewForm's shell and is
				// bound to the whole gridView rather than to the selection.
				GridPropertyDialog dialog = new GridPropertyDialog(
						parent.getShell(), SWT.NONE);
				dialog.setGridView(gridView);
				dialog.open();
			}
		});
	}

	/**
	 * Column-header menu: insert, delete, append, hide and show columns, plus the auto-width
	 * toggle and the width dialog.
	 */
	private void createColPopMenu() {
		colPopMenu = new Menu(gridView);
		insertCol = new MenuItem(colPopMenu, SWT.NONE);
		insertCol.setText("插入列");
		insertCol.setImage(ImageManager.getImage("insert_col.gif"));
		insertCol.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				insertColumn();
			}
		});

		// deleteCol is enabled and disabled together with toolItemDeleteColumn by
		// detectDeleteRowAndCol.
		deleteCol = new MenuItem(colPopMenu, SWT.NONE);
		deleteCol.setText("删除列");
		deleteCol.setImage(ImageManager.getImage("delete_col.gif"));
		deleteCol.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				deleteColumn();
			}
		});

		appendCol = new MenuItem(colPopMenu, SWT.NONE);
		appendCol.setText("追加列");
		appendCol.setImage(ImageManager.getImage("append_col.gif"));
		appendCol.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				appendColumn();
			}
		});
		
		hideCol = new MenuItem(colPopMenu,SWT.NONE);
		hideCol.setText("隐藏列");
		hideCol.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e) {
			}
			public void widgetSelected(SelectionEvent e) {
				hideColumn();
			}
		});
		
		showHideCol = new MenuItem(colPopMenu,SWT.NONE);
		showHideCol.setText("显示隐藏列");
		showHideCol.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e) {
			}
			public void widgetSelected(SelectionEvent e) {
				showHideColumn();
			}
		});
		
		new MenuItem(colPopMenu, SWT.SEPARATOR);

		// A CHECK item whose tick is set from the model by checkColumnIsAutoSize just before the
		// menu is shown; selecting it passes the new tick state straight to setColAutoSize.
		autoColWidth = new MenuItem(colPopMenu, SWT.CHECK);
		autoColWidth.setText("自适应列宽");
		autoColWidth.setImage(ImageManager.getImage("auto_col.gif"));
		autoColWidth.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				if (autoColWidth.getSelection()) {
					setColAutoSize(true);
				} else {
					setColAutoSize(false);
				}
			}
		});

		setColWidth = new MenuItem(colPopMenu, SWT.NONE);
		setColWidth.setText("设置列宽");
		setColWidth.setImage(ImageManager.getImage("set_col_size.gif"));
		setColWidth.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				setColumnSize();
			}
		});
		
	}

	/**
	 * Row-header menu, the mirror of the column menu: insert, delete, append, hide and show rows,
	 * plus the auto-height toggle and the height dialog.
	 */
	private void createRowPopMenu() {
		rowPopMenu = new Menu(gridView);
		insertRow = new MenuItem(rowPopMenu, SWT.NONE);
		insertRow.setText("插入行");
		insertRow.setImage(ImageManager.getImage("insert_row.gif"));
		insertRow.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				insertRow();
			}
		});

		// deleteRow is enabled and disabled together with toolItemDeleteRow by
		// detectDeleteRowAndCol.
		deleteRow = new MenuItem(rowPopMenu, SWT.NONE);
		deleteRow.setText("删除行");
		deleteRow.setImage(ImageManager.getImage("delete_row.gif"));
		deleteRow.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				deleteRow();
			}
		});

		appendRow = new MenuItem(rowPopMenu, SWT.NONE);
		appendRow.setText("追加行");
		appendRow.setImage(ImageManager.getImage("append_row.gif"));
		appendRow.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				appendRow();
			}
		});
		
		hideRow = new MenuItem(rowPopMenu,SWT.NONE);
		hideRow.setText("隐藏行");
		hideRow.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e) {
			}
			public void widgetSelected(SelectionEvent e) {
				hideRow();
			}
		});
		
		showHideRow = new MenuItem(rowPopMenu, SWT.NONE);
		showHideRow.setText("显示隐藏行");
		showHideRow.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e) {
			}
			public void widgetSelected(SelectionEvent e) {
				showHideRow();
			}
		});
		
		new MenuItem(rowPopMenu, SWT.SEPARATOR);

		// A CHECK item kept in step with the model by checkRowIsAutoSize before the menu is shown;
		// selecting it passes the new tick state to setRowAutoSize.
		autoRowHeight = new MenuItem(rowPopMenu, SWT.CHECK);
		autoRowHeight.setText("自适应行高");
		autoRowHeight.setImage(ImageManager.getImage("auto_row.gif"));
		autoRowHeight.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				if (autoRowHeight.getSelection()) {
					setRowAutoSize(true);
				} else {
					setRowAutoSize(false);
				}
			}
		});

		setRowHeight = new MenuItem(rowPopMenu, SWT.NONE);
		setRowHeight.setText("设置行高");
		setRowHeight.setImage(ImageManager.getImage("set_row_size.gif"));
		setRowHeight.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				setRowSize();
			}
		});
		
		
	}

	/**
	 * Menu for ordinary cells: undo and redo, clipboard actions, clearing, and the cell property
	 * dialog.
	 */
	private void createNormalPopMenu() {
		normalPopMenu = new Menu(gridView);

		undo = new MenuItem(normalPopMenu, SWT.NONE);
		undo.setText("撤销");
		undo.setImage(ImageManager.getImage("undo.gif"));
		undo.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				undoOperation();
			}
		});
		
		redo = new MenuItem(normalPopMenu, SWT.NONE);
		redo.setText("重做");
		redo.setImage(ImageManager.getImage("redo.gif"));
		redo.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				redoOperation();
			}
		});
		
		new MenuItem(normalPopMenu,SWT.SEPARATOR);

		cut = new MenuItem(normalPopMenu, SWT.NONE);
		cut.setText("剪切");
		cut.setImage(ImageManager.getImage("cut.gif"));
		cut.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				cutCellContent();
			}
		});

		copy = new MenuItem(normalPopMenu, SWT.NONE);
		copy.setText("复制");
		copy.setImage(ImageManager.getImage("copy.gif"));
		copy.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				copyCellContent();
			}
		});

		paste = new MenuItem(normalPopMenu, SWT.NONE);
		paste.setText("粘贴");
		// Starts disabled like the other paste items; setPasteEnable keeps all three in step.
		paste.setEnabled(false);
		paste.setImage(ImageManager.getImage("paste.gif"));
		paste.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				pasteCellContent();
			}
		});

		clearContent = new MenuItem(normalPopMenu, SWT.NONE);
		clearContent.setText("清除单元格内容");
		clearContent.setImage(ImageManager.getImage("clear.gif"));
		clearContent.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				clearCellContent();
			}
		});

		new MenuItem(normalPopMenu, SWT.SEPARATOR);

		cellProp = new MenuItem(normalPopMenu, SWT.NONE);
		cellProp.setText("单元格属性");
		cellProp.setImage(ImageManager.getImage("cell_prop.gif"));
		cellProp.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				setCellProperty();
			}
		});

	}

	/**
	 * Builds the content area and wires gridView's listeners, which link right-clicks to the
	 * menus, keys to the property dialog, and selection changes to button state.
	 */
	private void createGidView() {
		// create cell location and edit
		cmpGridView = new Composite(parent, SWT.BORDER);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		cmpGridView.setLayout(layout);

		lblCell = new Label(cmpGridView, SWT.BORDER);
		lblCell.setAlignment(SWT.CENTER);
		// Red text makes the cell location stand out; the label has a fixed 70 by 15 size hint.
		lblCell.setForeground(new Color(Display.getCurrent(), new RGB(255, 0,
				0)));
		lblCell.setLayoutData(new GridData(70, 15));

		txtCellEdit = new Text(cmpGridView, SWT.BORDER);
		// Fills the rest of the first row horizontally without growing vertically; the 12-pixel
		// height hint keeps the row short.
		GridData data = new GridData(GridData.FILL,
				GridData.CENTER, true, false);
		data.heightHint = 12;
		txtCellEdit.setLayoutData(data);
		txtCellEdit.addKeyListener(new KeyListener(){
			public void keyPressed(KeyEvent e) {
			}
			public void keyReleased(KeyEvent e) {
				// Commits only when the released key produced a character and Ctrl was not held,
				// so arrow keys and other keys with a zero character, and Ctrl shortcuts, leave
				// the cell untouched.
				if(((e.stateMask & SWT.CTRL) == 0) && e.character!='\0'){
					gridOperator.setCellContent(gridView, txtCellEdit.getText(),txtCellEdit);
				}
			}
		});
		txtCellEdit.addFocusListener(new FocusListener(){

			public void focusGained(FocusEvent e) {
			}

			public void focusLost(FocusEvent e) {
				// Focus loss commits as well, so edits whose last key was skipped by the filter
				// above still reach the cell.
				gridOperator.setCellContent(gridView, txtCellEdit.getText(),txtCellEdit);
			}});

		gridView = new GridView(cmpGridView, SWT.BORDER | SWT.DOUBLE_BUFFERED);
		gridView.setLayoutData(new GridData(GridData.FILL, GridData.FILL,
				true, true, 2, 1));
		
		gridView.setCellPropEditable(true);
		
		gridView.setRowResizeAllowed(true);
		gridView.setRowSelectAllowed(true);
		gridView.setColResizeAllowed(true);
		gridView.setColSelectAllowed(true);

		// The fully qualified name avoids a clash with org.eclipse.swt.layout.GridData imported
		// above; the starting model has 11 columns and 60 rows.
		com.cyvonia.grid.GridData gdata = new com.cyvonia.grid.GridData();
		gdata.setColCount(11);
		gdata.setRowCount(60);
		gridView.setModel(new UndoSupportGridDataModel(gdata));
		gridView.addMenuDetectListener(new MenuDetectListener(){
			public void menuDetected(MenuDetectEvent e) {
				// MenuDetectEvent gives display coordinates, so they are converted to gridView
				// coordinates before getCell maps them to a cell whose x is the column and y the
				// row.
				Point point = gridView.toControl(e.x, e.y);
				// The corner test must come first, since (0,0) would also pass the row-0 and
				// column-0 tests; for example a click on cell (0,5) fails the first two tests and
				// gets the row menu.
				if(gridView.getCell(point.x, point.y).x==0 && gridView.getCell(point.x, point.y).y==0){
					gridView.setMenu(DesignerDrawer.this.getCornerPopMenu());
					setPasteEnable();
					
				}else if(gridView.getCell(point.x, point.y).y==0){//colum menu
					gridView.setMenu(DesignerDrawer.this.getColPopMenu());
					checkColumnIsAutoSize();
				}else if(gridView.getCell(point.x, point.y).x==0){//row menu
					gridView.setMenu(DesignerDrawer.this.getRowPopMenu());
					checkRowIsAutoSize();
				}else{//normal menu
					gridView.setMenu(DesignerDrawer.this.getNormalPopMenu());
					setPasteEnable();
				}
			}});
		
		// Refreshing on focus keeps the paste items matched to what gridView.canPaste() reports by
		// the time the user returns to the grid.
		gridView.addFocusListener(new FocusListener(){

			public void focusGained(FocusEvent e) {
				setPasteEnable();
			}

			public void focusLost(FocusEvent e) {
			}});
		
		gridView.addKeyListener(new KeyListener(){
			public void keyPressed(KeyEvent e) {
				// Alt+Enter opens the cell property dialog
				if(((e.stateMask & SWT.ALT)!=0) && (e.stateMask & SWT.SHIFT)==0 && (e.stateMask & SWT.CTRL)==0){
					// The test above rejects Alt combined with Shift or Ctrl, so only a bare Alt
					// with SWT.CR reaches setCellProperty.
					if(e.keyCode==SWT.CR){
						setCellProperty();
					}
				}
			}
			public void keyReleased(KeyEvent e) {
			}});
		
		gridView.addSelectionEventListener(new CellSelectionEventAdapter() {

			public void selectionAdd(CellSelectionEvent e) {
			}

			public void selectionClear(CellSelectionEvent e) {
			}

			public void selectionChange(CellSelectionEvent e) {
			}

			// Runs once a selection gesture is finished rather than on each change, re-deriving
			// the merge and split, delete and silver-head states from the final selection.
			public void selectionFinish(CellSelectionEvent e) {
				detectMergeAndUnmerge();
				detectDeleteRowAndCol();
				detectIsSilverHead();
			}

			public void currentCellChange(CellSelectionEvent e) {
				// The label and content field are filled first, then ComponentStatusTracker
				// updates this drawer's controls, and focus goes back to the grid so keyboard
				// navigation stays there rather than in txtCellEdit.
				lblCell.setText(gridOperator.getSelectedCellLocation(gridView));
				txtCellEdit.setText(gridOperator.getSelectedCellContent(gridView));
				ComponentStatusTracker.updateComponentStatus(gridView,DesignerDrawer.this);
				gridView.setFocus();
			}});
	}

	/**
	 * The order of the create calls sets the left-to-right order of the items;
	 * createBackgroundColor must run before createBackgroundPattern because the pattern item reads
	 * toolItemBackgroundColor's current color when it is built.
	 */
	private void createFormatCoolItem() {
		// create a toolbar
		toolBarFormat = new ToolBar(coolBar, SWT.FLAT);

		createFont();
		createFontSize();
		createFontBold();
		createFontItalic();
		createLeftAlign();
		createCenterAlign();
		createRightAlign();
		// Besides spacing, this separator splits the adjacent RADIO items into two groups, so one
		// horizontal and one vertical alignment can be checked at the same time.
		toolItemSeparator6 = new ToolItem(toolBarFormat, SWT.SEPARATOR);
		createBottomAlign();
		createVerticalCenterAlign();
		createTopAlign();
		toolItemSeparator7 = new ToolItem(toolBarFormat, SWT.SEPARATOR);
		createFontColor();
		createBackgroundColor();
		createBackgroundPattern();
		createBorderPattern();
		// create a CoolItem from the ToolBar
		coolItemFormatCoolItem = new CoolItem(coolBar, SWT.NONE);
		coolItemFormatCoolItem.setControl(toolBarFormat);

		// pack sizes the toolbar to its items, so getSize yields the width and height handed to
		// the CoolItem as its preferred size.
		toolBarFormat.pack();
		toolBarFormat.pack(true);
		Point size = toolBarFormat.getSize();
		coolItemFormatCoolItem.setPreferredSize(size);
	}

	private void createBorderPattern() {
		borderStyle = new CRBToolItem(toolBarFormat, SWT.NONE);
		borderStyle.setToolTipText("边框样式");
		borderStyle.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				// A click on the drop-down arrow only opens the picker; the chosen border is
				// applied when the main part of the button is clicked.
				if (e.detail != SWT.ARROW) {
					gridOperator.getOperationManager(gridView).beginOperation();
					gridOperator.setCellBorder(gridView, borderStyle
							.getLeftBorder(), borderStyle.getRightBorder(),
							borderStyle.getTopBorder(), borderStyle
									.getBottomBorder(), borderStyle
									.getHoriBorder(), borderStyle
									.getVertBorder());					
					gridOperator.getOperationManager(gridView).endOperation("");
				}
			}
		});

	}

	private void createBackgroundPattern() {
		bkPattern = new CBGToolItem(toolBarFormat, SWT.NONE);
		bkPattern.setToolTipText("背景样式");
		// The pattern starts at style 0 over a white back color, with the foreground taken from
		// the background-color button.
		bkPattern.setCurrentStyle(0);
		bkPattern.setCurrentBackColor(Display.getCurrent().getSystemColor(
				SWT.COLOR_WHITE).getRGB());
		bkPattern.setCurrentForeColor(toolItemBackgroundColor
				.getCurrentColor());
		bkPattern.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				// As with the border item, an arrow click just opens the picker and applies
				// nothing.
				if (e.detail != SWT.ARROW) {
					gridOperator.getOperationManager(gridView).beginOperation();
					gridOperator.setCellBackgroundPattern(gridView, bkPattern
							.getCurrentStyle(), bkPattern
							.getCurrentForeColor());
					gridOperator.getOperationManager(gridView).endOperation("");
				}
			}
		});

	}

	private void createBackgroundColor() {
		toolItemBackgroundColor = new ColorToolItem(toolBarFormat, SWT.NONE);
		toolItemBackgroundColor.setImage(ImageManager.getImage("bkcolor.gif"));
		ColorPanel colorPanel = toolItemBackgroundColor.getColorPanel();
		List colorList = colorPanel.getColorList();
		// Each palette int is passed through ColorUtil.BGRToRGB and then ColorUtil.intToRGB before
		// being added to the panel's color list.
		int[] colors = GridConsts.DEF_64COLOR_PALLETTE;
		for (int i = 0; i < colors.length; i++) {
			colorList
					.add(ColorUtil.intToRGB(ColorUtil.BGRToRGB(colors[i])));
		}
		// The panel is laid out as an 8 by 8 grid of 20-pixel blocks.
		colorPanel.setColCount(8);
		colorPanel.setRowCount(8);
		colorPanel.setBlockWidth(20);
		colorPanel.setBlockHeight(20);
		// The current color starts at the system list background, while the default color is the
		// first entry in the panel's list.
		toolItemBackgroundColor.setCurrentColor(Display.getCurrent()
				.getSystemColor(SWT.COLOR_LIST_BACKGROUND).getRGB());
		toolItemBackgroundColor.setDefaultColor((RGB) toolItemBackgroundColor
				.getColorPanel().getColorList().get(0));
		toolItemBackgroundColor.setToolTipText("背景颜色");
		toolItemBackgroundColor.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				if (e.detail != SWT.ARROW) {
					gridOperator.getOperationManager(gridView).beginOperation();
					gridOperator.setCellBackgroundColor(gridView,
							toolItemBackgroundColor.getCurrentColor());
					// Keeps the pattern foreground matched to the new background color, within the
					// same operation as the color change.
					bkPattern.setCurrentForeColor(toolItemBackgroundColor
							.getCurrentColor());
					
					gridOperator.getOperationManager(gridView).endOperation("");
				}
			}
		});

	}

	private void createFontColor() {
		colorToolItemFontColor = new ColorToolItem(toolBarFormat, SWT.NONE);
		colorToolItemFontColor.setImage(ImageManager.getImage("font.gif"));
		ColorPanel colorPanel = colorToolItemFontColor.getColorPanel();
		List colorList = colorPanel.getColorList();
		int[] colors = GridConsts.DEF_64COLOR_PALLETTE;
		for (int i = 0; i < colors.length; i++) {
			// Same palette as the background button, but converted with intToRGBForText in place
			// of intToRGB.
			colorList.add(ColorUtil.intToRGBForText(ColorUtil.BGRToRGB(colors[i])));
		}
		colorPanel.setColCount(8);
		colorPanel.setRowCount(8);
		colorPanel.setBlockWidth(20);
		colorPanel.setBlockHeight(20);
		// The starting color is the system list foreground; the default is again the first entry
		// of the panel's list.
		colorToolItemFontColor.setCurrentColor(Display.getCurrent()
				.getSystemColor(SWT.COLOR_LIST_FOREGROUND).getRGB());
		colorToolItemFontColor.setDefaultColor((RGB) colorToolItemFontColor
				.getColorPanel().getColorList().get(0));
		colorToolItemFontColor.setToolTipText("字体颜色");
		colorToolItemFontColor.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				if (e.detail != SWT.ARROW) {
					gridOperator.getOperationManager(gridView).beginOperation();
					gridOperator.setFontForeColor(gridView,
							colorToolItemFontColor.getCurrentColor());			
					gridOperator.getOperationManager(gridView).endOperation("");
				}
			}
		});

	}

	private void createTopAlign() {
		toolItemTopAlign = new ToolItem(toolBarFormat, SWT.RADIO);
		toolItemTopAlign.setImage(ImageManager.getImage("top_align.gif"));
		toolItemTopAlign.setToolTipText("上对齐");
		toolItemTopAlign.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				gridOperator.getOperationManager(gridView).beginOperation();
				// Vertical alignment codes passed by the three buttons: the top item passes 1, the
				// bottom item 2 and the vertical-center item 3.
				gridOperator.setCellVerticalAlignment(gridView, 1);
				gridOperator.getOperationManager(gridView).endOperation("");
			}
		});

	}

	private void createVerticalCenterAlign() {
		toolItemVerticalCenterAlign = new ToolItem(toolBarFormat, SWT.RADIO);
		toolItemVerticalCenterAlign.setImage(ImageManager
				.getImage("center_vertical.gif"));
		toolItemVerticalCenterAlign.setToolTipText("垂直居中");
		toolItemVerticalCenterAlign.addSelectionListener(
				new SelectionListener() {
				public void widgetDefaultSelected(SelectionEvent e) {
				}

				public void widgetSelected(SelectionEvent e) {
					gridOperator.getOperationManager(gridView).beginOperation();
					gridOperator.setCellVerticalAlignment(gridView, 3);
					gridOperator.getOperationManager(gridView).endOperation("");
				}
		});

	}

	private void createBottomAlign() {
		toolItemBottomAlign = new ToolItem(toolBarFormat, SWT.RADIO);
		toolItemBottomAlign.setImage(ImageManager.getImage("bottom_align.gif"));
		toolItemBottomAlign.setToolTipText("下对齐");
		toolItemBottomAlign.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				gridOperator.getOperationManager(gridView).beginOperation();
				gridOperator.setCellVerticalAlignment(gridView, 2);
				gridOperator.getOperationManager(gridView).endOperation("");
			}
		});

	}

	private void createRightAlign() {
		toolItemRightAlign = new ToolItem(toolBarFormat, SWT.RADIO);
		toolItemRightAlign.setImage(ImageManager.getImage("right_align.gif"));
		toolItemRightAlign.setToolTipText("右对齐");
		toolItemRightAlign.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				gridOperator.getOperationManager(gridView).beginOperation();
				// Horizontal alignment codes passed by the three buttons: the left item passes 1,
				// the right item 2 and the center item 3.
				gridOperator.setCellHorAlignment(gridView, 2);
				gridOperator.getOperationManager(gridView).endOperation("");
			}
		});

	}

	private void createCenterAlign() {
		toolItemCenterAlign = new ToolItem(toolBarFormat, SWT.RADIO);
		toolItemCenterAlign.setImage(ImageManager.getImage("center_hor.gif"));
		toolItemCenterAlign.setToolTipText("水平居中");
		toolItemCenterAlign.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				gridOperator.getOperationManager(gridView).beginOperation();
				gridOperator.setCellHorAlignment(gridView, 3);
				gridOperator.getOperationManager(gridView).endOperation("");
			}});
	}

	private void createLeftAlign() {
		toolItemLeftAlign = new ToolItem(toolBarFormat, SWT.RADIO);
		toolItemLeftAlign.setImage(ImageManager.getImage("left_align.gif"));
		toolItemLeftAlign.setToolTipText("左对齐");
		toolItemLeftAlign.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				gridOperator.getOperationManager(gridView).beginOperation();
				gridOperator.setCellHorAlignment(gridView, 1);
				gridOperator.getOperationManager(gridView).endOperation("");
			}
		});
	}

	private void createFontItalic() {
		toolItemFontItalic = new ToolItem(toolBarFormat, SWT.CHECK);
		toolItemFontItalic.setImage(ImageManager.getImage("font_italic.gif"));
		toolItemFontItalic.setToolTipText("字体倾斜显示");
		toolItemFontItalic.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				if (toolItemFontItalic.getSelection()) {
					gridOperator.getOperationManager(gridView).beginOperation();
					gridOperator.setCellFontItalic(gridView, true);
					gridOperator.getOperationManager(gridView).endOperation("");
				} else {
					gridOperator.getOperationManager(gridView).beginOperation();
					gridOperator.setCellFontItalic(gridView, false);
					gridOperator.getOperationManager(gridView).endOperation("");
				}
			}
		});
	}

	private void createFontBold() {
		toolItemFontBold = new ToolItem(toolBarFormat, SWT.CHECK);
		toolItemFontBold.setImage(ImageManager.getImage("font_bold.gif"));
		toolItemFontBold.setToolTipText("字体加粗显示");
		toolItemFontBold.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				// The CHECK item's new state chooses the value; either way the font change is
				// wrapped in its own operation bracket, as italic is.
				if (toolItemFontBold.getSelection()) {
					gridOperator.getOperationManager(gridView).beginOperation();
					gridOperator.setCellFontBold(gridView, true);
					gridOperator.getOperationManager(gridView).endOperation("");
				} else {
					gridOperator.getOperationManager(gridView).beginOperation();
					gridOperator.setCellFontBold(gridView, false);
					gridOperator.getOperationManager(gridView).endOperation("");
				}
			}
		});
	}

	private void createFontSize() {
		// A SEPARATOR-style ToolItem can host a control, and setWidth fixes the 80-pixel slot that
		// the font-size combo fills.
		toolItemFontSize = new ToolItem(toolBarFormat, SWT.SEPARATOR);
		toolItemFontSize.setWidth(80);
		fontSizeProvider = new FontSizeProvider(toolBarFormat, SWT.DROP_DOWN);
		toolItemFontSize.setControl(fontSizeProvider);
		// The combo starts on its first entry and shows ten entries when it drops down.
		fontSizeProvider.select(0);
		fontSizeProvider.setVisibleItemCount(10);
		fontSizeProvider.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				gridOperator.getOperationManager(gridView).beginOperation();
				// Applies the chosen size to the selected cells within an operation bracket, like
				// the other format handlers.
				gridOperator.setCellFontSize(gridView,
						fontSizeProvider.getSelectedFontSize());
				gridOperator.getOperationManager(gridView).endOperation("");
			}
		});

	}

	private void createFont() {
		toolItemFont = new ToolItem(toolBarFormat, SWT.SEPARATOR);
		// Reserves a 150-pixel slot in the format toolbar for the font picker.
		toolItemFont.setWidth(150);
		fontPicker = new FontPicker(toolBarFormat, SWT.BORDER);
		fontPicker.setFontName("");
		fontPicker.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				gridOperator.getOperationManager(gridView).beginOperation();
				gridOperator.setCellFont(gridView, fontPicker.getFontName());
				gridOperator.getOperationManager(gridView).endOperation("");
			}
		});

		// Attaches the picker after its listener is registered, placing it in the slot reserved
		// above.
		toolItemFont.setControl(fontPicker);

	}

	/**
	 * The call order fixes the left-to-right order of the function toolbar, with separators
	 * between the undo, clipboard, search, row and column, merge and header, sizing and
	 * text-layout groups.
	 */
	private void createFunctionCoolItem() {
		// create a toolbar
		toolBarFunction = new ToolBar(coolBar, SWT.FLAT);

		createUndo();

		createRedo();
		toolItemSeparator1 = new ToolItem(toolBarFunction, SWT.SEPARATOR);
		createCut();

		createCopy();

		createPaste();
		createClearContent();
		toolItemSeparator2 = new ToolItem(toolBarFunction, SWT.SEPARATOR);
		createFind();
		createReplace();
		createLocateToCell();
		toolItemSeparator9 = new ToolItem(toolBarFunction, SWT.SEPARATOR);
		createInsertColumn();
		createAppendColumn();
		createDeleteColumn();
		createInsertRow();
		createAppendRow();
		createDeleteRow();
		toolItemSeparator3 = new ToolItem(toolBarFunction, SWT.SEPARATOR);
		createMergeCell();
		createUnmergeCell();
		createHideRowTitle();
		createHideColTitle();
		createSilverHead();
		toolItemSeparator4 = new ToolItem(toolBarFunction, SWT.SEPARATOR);
		createSetRowSize();
		createSetColumnSize();
		createLockGridHeader();
		createCellProp();
		toolItemSeparator5 = new ToolItem(toolBarFunction, SWT.SEPARATOR);
		createTextAutoWrapShow();
		createTextOrient();
		createInputOrient();

		// create a CoolItem from the ToolBar
		coolItemFunction = new CoolItem(coolBar, SWT.NONE);//create a CoolItem
		coolItemFunction.setControl(toolBarFunction);

		// As in the format toolbar, pack must precede getSize so the cool item gets the toolbar's
		// real size.
		toolBarFunction.pack();
		toolBarFunction.pack(true);
		Point size = toolBarFunction.getSize();
		coolItemFunction.setPreferredSize(size);

	}

	private void createSilverHead() {
		toolItemSilverHead = new ToolItem(toolBarFunction, SWT.CHECK);
		toolItemSilverHead.setToolTipText("单元格立体显示");
		toolItemSilverHead.setImage(ImageManager.getImage("silver_head.gif"));
		toolItemSilverHead.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				// The tick state goes straight to setCellSilverHead; detectIsSilverHead sets the
				// tick back from the selection after each finished selection.
				if(toolItemSilverHead.getSelection()){
					setCellSilverHead(true);
				}else{
					setCellSilverHead(false);
				}
			}});
	}

	private void createAppendRow() {
		toolItemAppendRow = new ToolItem(toolBarFunction, SWT.PUSH);
		toolItemAppendRow.setImage(ImageManager.getImage("append_row.gif"));
		toolItemAppendRow.setToolTipText("追加一行");
		toolItemAppendRow.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				appendRow();
			}
		});

	}

	private void createAppendColumn() {
		toolItemAppendColumn = new ToolItem(toolBarFunction, SWT.PUSH);
		toolItemAppendColumn.setImage(ImageManager.getImage("append_col.gif"));
		toolItemAppendColumn.setToolTipText("追加一列");
		toolItemAppendColumn.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				appendColumn();
			}
		});

	}

	private void createLocateToCell() {
		toolItemLocateCell = new ToolItem(toolBarFunction, SWT.PUSH);
		toolItemLocateCell.setToolTipText("定位到指定的单元格");
		toolItemLocateCell.setImage(ImageManager.getImage("locate_cell.gif"));
		toolItemLocateCell.addSelectionListener(new SelectionListener() {
			// Both default and normal selection open a new locate dialog bound to gridView on the
			// grid's shell.
			public void widgetDefaultSelected(SelectionEvent e) {
				LocateCellDialog dialog = new LocateCellDialog(
						gridView.getShell(), SWT.NONE);
				dialog.setBindedGridView(gridView);
				dialog.open();
			}

			public void widgetSelected(SelectionEvent e) {
				LocateCellDialog dialog = new LocateCellDialog(
						gridView.getShell(), SWT.NONE);
				dialog.setBindedGridView(gridView);
				dialog.open();
			}
		});

	}

	private void createSetRowSize() {
		toolItemSetRowSize = new ToolItem(toolBarFunction, SWT.PUSH);
		toolItemSetRowSize.setToolTipText("设置选中行的行高");
		toolItemSetRowSize.setImage(ImageManager.getImage("set_row_size.gif"));
		toolItemSetRowSize.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				setRowSize();
			}
		});

	}

	private void createSetColumnSize() {
		toolItemSetColSize = new ToolItem(toolBarFunction, SWT.PUSH);
		toolItemSetColSize.setToolTipText("设置选中列的列宽");
		toolItemSetColSize.setImage(ImageManager.getImage("set_col_size.gif"));
		toolItemSetColSize.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				setColumnSize();
			}
		});

	}

	private void createHideColTitle() {
		toolItemHideColTitle = new ToolItem(toolBarFunction, SWT.CHECK);
		toolItemHideColTitle.setToolTipText("隐藏表格列标题");
		toolItemHideColTitle
				.setImage(ImageManager.getImage("hide_col_title.gif"));
		toolItemHideColTitle.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				// Column titles live in model row 0, so the item toggles that row's visibility
				// directly on the model, without an operation bracket.
				if (toolItemHideColTitle.getSelection()) {
					gridView.getModel().setRowVisible(0,false);
				} else {
					gridView.getModel().setRowVisible(0,true);
				}
			}

			public void widgetSelected(SelectionEvent e) {
				if (toolItemHideColTitle.getSelection()) {
					gridView.getModel().setRowVisible(0,false);
				} else {
					gridView.getModel().setRowVisible(0,true);
				}
			}
		});

	}

	private void createHideRowTitle() {
		toolItemHideRowTitle = new ToolItem(toolBarFunction, SWT.CHECK);
		toolItemHideRowTitle.setToolTipText("隐藏表格行标题");		
		toolItemHideRowTitle
				.setImage(ImageManager.getImage("hide_row_title.gif"));
		toolItemHideRowTitle.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				// Row titles live in model column 0, so this item toggles that column's visibility
				// on the model.
				if (toolItemHideRowTitle.getSelection()) {
					gridView.getModel().setColVisible(0,false);
				} else {
					gridView.getModel().setColVisible(0,true);
				}
			}

			public void widgetSelected(SelectionEvent e) {
				if (toolItemHideRowTitle.getSelection()) {
					gridView.getModel().setColVisible(0,false);
				} else {
					gridView.getModel().setColVisible(0,true);
				}
			}
		});

	}

	private void createLockGridHeader() {
		toolItemLockGridHeader = new ToolItem(toolBarFunction, SWT.CHECK);
		toolItemLockGridHeader.setToolTipText("锁定表头");
		toolItemLockGridHeader
				.setImage(ImageManager.getImage("lockGridHead.gif"));
		toolItemLockGridHeader.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				// Checking freezes everything above and to the left of the current cell: with the
				// current cell at column 3, row 5, the model gets 5 header rows and 3 header
				// columns. Unchecking resets both counts to 1, leaving only the title row and
				// title column.
				if (toolItemLockGridHeader.getSelection()) {
					gridView.getModel().setHeaderRowCount(gridView.getCurrentCell().y);
					gridView.getModel().setHeaderColCount(gridView.getCurrentCell().x);
				} else {
					gridView.getModel().setHeaderRowCount(1);
					gridView.getModel().setHeaderColCount(1);
				}
			}

			public void widgetSelected(SelectionEvent e) {
				if (toolItemLockGridHeader.getSelection()) {
					gridView.getModel().setHeaderRowCount(gridView.getCurrentCell().y);
					gridView.getModel().setHeaderColCount(gridView.getCurrentCell().x);
				} else {
					gridView.getModel().setHeaderRowCount(1);
					gridView.getModel().setHeaderColCount(1);
				}
			}
		});

	}

	private void createReplace() {
		toolItemFindReplace = new ToolItem(toolBarFunction, SWT.PUSH);
		toolItemFindReplace.setImage(ImageManager.getImage("replace.gif"));
		toolItemFindReplace.setToolTipText("查找/替换");
		toolItemFindReplace.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				gridView.closeCellEditor(true);//收回输入框				
				// A new replace dialog is created on each click and bound to gridView after the
				// in-place editor has been closed.
				GridReplaceContentDialog dialog = new GridReplaceContentDialog(
						gridView.getShell(), SWT.NONE);
				dialog.setBindedGridView(gridView);
				dialog.open();
			}
		});
	}

	private void createFind() {
		toolItemFind = new ToolItem(toolBarFunction, SWT.PUSH);
		toolItemFind.setImage(ImageManager.getImage("find.gif"));
		toolItemFind.setToolTipText("查找");
		toolItemFind.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				gridView.closeCellEditor(true);//收回输入框				
				// The find dialog follows the same pattern as the replace dialog: the editor is
				// closed first, then a new dialog is bound to gridView.
				GridFindContentDialog dialog = new GridFindContentDialog(
						gridView.getShell(), SWT.NONE);
				dialog.setBindedGridView(gridView);
				dialog.open();
			}
		});
	}

	private void createCellProp() {
		toolItemCellProp = new ToolItem(toolBarFunction, SWT.PUSH);
		toolItemCellProp.setImage(ImageManager.getImage("cell_prop.gif"));
		toolItemCellProp.setToolTipText("设置单元格属性");
		toolItemCellProp.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				setCellProperty();
			}
		});

	}

	private void createInputOrient() {
		toolItemInputOrient = new ToolItem(toolBarFunction, SWT.PUSH);
		toolItemInputOrient.setImage(ImageManager.getImage("down_arrow.gif"));
		toolItemInputOrient.setToolTipText("单元格录入方向");
		toolItemInputOrient.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				// cycle through the four enter directions
				inputOrient++;
				// Wrapping 3 back to 0 makes four clicks return to the start: 0, 1, 2, 3, 0.
				// Example: the first click moves 0 to 1, shows left_arrow.gif and passes 1536 to
				// setEnterNext.
				if (inputOrient > 3)
					inputOrient = 0;
				switch (inputOrient) {
				case 0:
					toolItemInputOrient.setImage(ImageManager
							.getImage("down_arrow.gif"));
					gridView.setEnterNext(SWT.NONE);
					break;
				case 1:
					toolItemInputOrient.setImage(ImageManager
							.getImage("left_arrow.gif"));
					gridView.setEnterNext(1536);
					break;
				case 2:
					toolItemInputOrient.setImage(ImageManager
							.getImage("up_arrow.gif"));
					gridView.setEnterNext(1024);
					break;
				case 3:
					toolItemInputOrient.setImage(ImageManager
							.getImage("right_arrow.gif"));
					gridView.setEnterNext(512);
					break;
				// The wrap above keeps inputOrient between 0 and 3, so this branch only repeats
				// case 0.
				default:
					toolItemInputOrient.setImage(ImageManager
							.getImage("down_arrow.gif"));
					gridView.setEnterNext(SWT.NONE);
					break;
				}
			}
		});

	}

	private void createTextOrient() {
		toolItemTextOrient = new ToolItem(toolBarFunction, SWT.CHECK);
		toolItemTextOrient.setImage(ImageManager.getImage("text_orient.gif"));
		toolItemTextOrient.setToolTipText("单元格内容垂直显示");
		toolItemTextOrient.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				// Checked passes orientation code 3 and unchecked passes 1, each inside its own
				// operation bracket.
				if (toolItemTextOrient.getSelection()) {
					gridOperator.getOperationManager(gridView).beginOperation();
					gridOperator.setCellContentOrient(gridView, 3);
					gridOperator.getOperationManager(gridView).endOperation("");
				} else {
					gridOperator.getOperationManager(gridView).beginOperation();
					gridOperator.setCellContentOrient(gridView, 1);
					gridOperator.getOperationManager(gridView).endOperation("");
				}
			}
		});

	}

	private void createTextAutoWrapShow() {
		toolItemTextAutoWrapShow = new ToolItem(toolBarFunction, SWT.CHECK);
		toolItemTextAutoWrapShow.setImage(ImageManager
				.getImage("auto_wrap.gif"));
		toolItemTextAutoWrapShow.setToolTipText("文字自动折行");
		toolItemTextAutoWrapShow.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				// Both handlers pass the item's new tick state to textAutoWrapShow, so default
				// selection behaves the same as a click.
				if (toolItemTextAutoWrapShow.getSelection()) {
					gridOperator.textAutoWrapShow(gridView, true);
				} else {
					gridOperator.textAutoWrapShow(gridView, false);
				}
			}

			public void widgetSelected(SelectionEvent e) {
				if (toolItemTextAutoWrapShow.getSelection()) {
					gridOperator.textAutoWrapShow(gridView, true);
				} else {
					gridOperator.textAutoWrapShow(gridView, false);
				}
			}
		});

	}

	private void createUnmergeCell() {
		toolItemSplitCell = new ToolItem(toolBarFunction, SWT.PUSH);
		toolItemSplitCell.setImage(ImageManager
				.getImage("unmerge_cell_new.gif"));
		toolItemSplitCell.setToolTipText("拆分单元格");
		// Starts disabled; detectMergeAndUnmerge enables it when a finished selection passes
		// cellCanBeUnMerge.
		toolItemSplitCell.setEnabled(false);
		toolItemSplitCell.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				// Only the first selection rectangle is used; its y goes in as the row and its x
				// as the column. After the split, merge is offered again and split is turned off.
				Rectangle rect = gridView.getSelections()[0];
				gridOperator.unmergeCells(gridView, rect.y, rect.x);

				setMergeEnable();
				setUnmergeDisabled();
			}
		});

	}

	private void createMergeCell() {
		toolItemMergeCell = new ToolItem(toolBarFunction, SWT.PUSH);
		toolItemMergeCell
				.setImage(ImageManager.getImage("merge_cell_new.gif"));
		toolItemMergeCell.setToolTipText("合并单元格");
		toolItemMergeCell.setEnabled(false);
		toolItemMergeCell.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				// Rectangle x is a column and y a row, so a selection at column 2, row 4, 3 wide
				// and 2 high passes (4, 2, 3, 2). The buttons then swap: split on, merge off.
				Rectangle rect = gridView.getSelections()[0];
				gridOperator.mergeCells(gridView, rect.y, rect.x, rect.width,
						rect.height);

				setUnmergeEnable();
				setMergeDisabled();
			}
		});

	}

	private void createDeleteRow() {
		toolItemDeleteRow = new ToolItem(toolBarFunction, SWT.PUSH);
		toolItemDeleteRow.setImage(ImageManager.getImage("delete_row.gif"));
		toolItemDeleteRow.setToolTipText("删除选中行");
		toolItemDeleteRow.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				deleteRow();
			}
		});

	}

	private void createInsertRow() {
		toolItemInsertRow = new ToolItem(toolBarFunction, SWT.PUSH);
		toolItemInsertRow.setImage(ImageManager.getImage("insert_row.gif"));
		toolItemInsertRow.setToolTipText("插入一行");
		toolItemInsertRow.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				insertRow();
			}
		});

	}

	private void createDeleteColumn() {
		toolItemDeleteColumn = new ToolItem(toolBarFunction, SWT.PUSH);
		toolItemDeleteColumn.setImage(ImageManager.getImage("delete_col.gif"));
		toolItemDeleteColumn.setToolTipText("删除选中列");
		toolItemDeleteColumn.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				deleteColumn();
			}
		});

	}

	private void createInsertColumn() {
		toolItemInsertColumn = new ToolItem(toolBarFunction, SWT.PUSH);
		toolItemInsertColumn.setImage(ImageManager.getImage("insert_col.gif"));
		toolItemInsertColumn.setToolTipText("插入一列");
		toolItemInsertColumn.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				insertColumn();
			}
		});

	}

	/**
	 * The clear action on the toolbar calls the same clearCellContent as the normal and corner
	 * menus.
	 */
	private void createClearContent() {
		toolItemClear = new ToolItem(toolBarFunction, SWT.PUSH);
		toolItemClear.setImage(ImageManager.getImage("clear.gif"));
		toolItemClear.setToolTipText("消除单元格内容");
		toolItemClear.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				clearCellContent();
			}
		});
	}

	private void createPaste() {
		toolItemPaste = new ToolItem(toolBarFunction, SWT.PUSH);
		toolItemPaste.setImage(ImageManager.getImage("paste.gif"));
		toolItemPaste.setToolTipText("粘贴");
		// Starts disabled, as the menu paste items do, until setPasteEnable finds something to
		// paste.
		toolItemPaste.setEnabled(false);
		toolItemPaste.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				pasteCellContent();
			}
		});
	}

	private void createCopy() {
		toolItemCopy = new ToolItem(toolBarFunction, SWT.PUSH);
		toolItemCopy.setImage(ImageManager.getImage("copy.gif"));
		toolItemCopy.setToolTipText("复制");
		toolItemCopy.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				copyCellContent();
			}
		});

	}

	private void createCut() {
		toolItemCut = new ToolItem(toolBarFunction, SWT.PUSH);
		toolItemCut.setImage(ImageManager.getImage("cut.gif"));
		toolItemCut.setToolTipText("剪切");
		toolItemCut.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				cutCellContent();
			}
		});

	}

	private void createRedo() {
		toolItemRedo = new ToolItem(toolBarFunction, SWT.PUSH);
		toolItemRedo.setImage(ImageManager.getImage("redo.gif"));
		toolItemRedo.setToolTipText("重做");
		toolItemRedo.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				redoOperation();
			}
		});

	}

	private void createUndo() {
		toolItemUndo = new ToolItem(toolBarFunction, SWT.PUSH);
		toolItemUndo.setImage(ImageManager.getImage("undo.gif"));
		toolItemUndo.setToolTipText("撤消");
		toolItemUndo.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				undoOperation();
			}
		});
	}

	/**
	 * Keeps the toolbar paste item and both menus' paste items in step with gridView.canPaste();
	 * called on grid focus, before the corner and normal menus are shown, and after each cut, copy
	 * and paste.
	 */
	private void setPasteEnable() {
		if (gridView.canPaste()) {
			toolItemPaste.setEnabled(true);
			paste.setEnabled(true);
			cornerPaste.setEnabled(true);
		} else {
			toolItemPaste.setEnabled(false);
			paste.setEnabled(false);
			cornerPaste.setEnabled(false);
		}
	}

	/**
	 * Sums the rows covered by each selection rectangle, after getCellModelRect maps it, and
	 * reports true once that reaches the model row count minus one, leaving title row 0 aside.
	 * Example: with 60 model rows, selections covering 40 and 19 rows total 59, and 59 >= 59
	 * blocks deleting; overlapping selections are counted twice.
	 */
	private boolean isDeleteAllRow() {
		int totalRowCount = 0;
		for (int i = 0; i < gridView.getSelections().length; i++) {
			Rectangle rect = gridView.getSelections()[i];
			totalRowCount += gridView.getCellModelRect(rect).getRowCount();
		}
		if (totalRowCount >= gridView.getModel().getRowCount() - 1) {
			return true;
		}
		return false;
	}

	/**
	 * The column counterpart of isDeleteAllRow: with 11 model columns, selections totalling 10
	 * columns reach 11 - 1 and block column deletion.
	 */
	private boolean isDeleteAllColumn() {
		int totalColCount = 0;
		for (int i = 0; i < gridView.getSelections().length; i++) {
			Rectangle rect = gridView.getSelections()[i];
			totalColCount += gridView.getCellModelRect(rect).getColCount();
		}
		if (totalColCount >= gridView.getModel().getColCount() - 1) {
			return true;
		}
		return false;
	}

	/**
	 * True only for exactly one selection rectangle larger than a single cell: a 2 by 1 rectangle
	 * qualifies, a 1 by 1 rectangle or two separate rectangles do not.
	 */
	private boolean cellCanBeMerge() {
		Rectangle[] seleArray = gridView.getSelections();
		if (seleArray.length == 1) {
			Rectangle rect = seleArray[0];
			if (rect.height > 1 || rect.width > 1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same size test as cellCanBeMerge, plus gridView.isCellRectSingle on a copy of the rectangle,
	 * so a multi-cell selection that the grid treats as a single cell can be split.
	 */
	private boolean cellCanBeUnMerge() {
		Rectangle[] seleArray = gridView.getSelections();
		if (seleArray.length == 1) {
			Rectangle rect = seleArray[0];
			if ((rect.height > 1 || rect.width > 1)
					&& gridView.isCellRectSingle(new Rectangle(rect.x, rect.y,
							rect.width, rect.height))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * These accessors expose the format controls; this drawer is passed to
	 * ComponentStatusTracker.updateComponentStatus on every current-cell change.
	 */
	public ToolItem getToolItemFontBold() {
		return toolItemFontBold;
	}

	public ToolItem getToolItemFontItalic() {
		return toolItemFontItalic;
	}

	public ToolItem getToolItemLeftAlign() {
		return toolItemLeftAlign;
	}

	public ToolItem getToolItemCenterAlign() {
		return toolItemCenterAlign;
	}

	public ToolItem getToolItemRightAlign() {
		return toolItemRightAlign;
	}

	public ToolItem getToolItemBottomAlign() {
		return toolItemBottomAlign;
	}

	public ToolItem getToolItemVerticalCenterAlign() {
		return toolItemVerticalCenterAlign;
	}

	public ToolItem getToolItemTopAlign() {
		return toolItemTopAlign;
	}

	public FontPicker getFontPicker() {
		return fontPicker;
	}

	public FontSizeProvider getFontSizeProvider() {
		return fontSizeProvider;
	}

	public ToolBar getToolBarFunction() {
		return toolBarFunction;
	}

	public ToolBar getToolBarFormat() {
		return toolBarFormat;
	}

	/**
	 * Menu getters used by menuDetected to choose which menu is attached to gridView.
	 */
	protected Menu getColPopMenu() {
		return colPopMenu;
	}

	protected Menu getRowPopMenu() {
		return rowPopMenu;
	}

	protected Menu getNormalPopMenu() {
		return normalPopMenu;
	}

	protected Menu getCornerPopMenu() {
		return cornerPopMenu;
	}

	public ToolItem getToolItemTextOrient() {
		return toolItemTextOrient;
	}

	public ToolItem getToolItemTextAutoWrapShow() {
		return toolItemTextAutoWrapShow;
	}

	private void setMergeEnable() {
		toolItemMergeCell.setEnabled(true);
	}

	private void setMergeDisabled() {
		toolItemMergeCell.setEnabled(false);
	}

	private void setUnmergeEnable() {
		toolItemSplitCell.setEnabled(true);
	}

	private void setUnmergeDisabled() {
		toolItemSplitCell.setEnabled(false);
	}

	/**
	 * The two checks are independent: a multi-cell selection that isCellRectSingle accepts turns
	 * on both merge and split at once.
	 */
	private void detectMergeAndUnmerge() {
		if (cellCanBeMerge()) {
			setMergeEnable();
		} else {
			setMergeDisabled();
		}

		if (cellCanBeUnMerge()) {
			setUnmergeEnable();
		} else {
			setUnmergeDisabled();
		}
	}

	/**
	 * Keeps each toolbar delete item and its menu counterpart enabled together, turning both off
	 * when the selection would cover all but the title row or column.
	 */
	private void detectDeleteRowAndCol() {
		if (isDeleteAllColumn()) {
			toolItemDeleteColumn.setEnabled(false);
			deleteCol.setEnabled(false);
		} else {
			toolItemDeleteColumn.setEnabled(true);
			deleteCol.setEnabled(true);
		}

		if (isDeleteAllRow()) {
			toolItemDeleteRow.setEnabled(false);
			deleteRow.setEnabled(false);
		} else {
			toolItemDeleteRow.setEnabled(true);
			deleteRow.setEnabled(true);
		}

	}

	/**
	 * Hides every column spanned by each selection, after getCellModelRect maps the rectangle,
	 * with all the hides inside one operation bracket.
	 */
	private void hideColumn() {
		gridOperator.getOperationManager(gridView).beginOperation();
		for(int i=0;i<gridView.getSelections().length;i++){
			Rectangle rect = gridView.getSelections()[i];
			CellModelRect cmr = gridView.getCellModelRect(rect);
			int col = cmr.getLeftCol();
			int selectColCount = cmr.getColCount();
			for(int j=col;j<col + selectColCount;j++){//setVisiable(false)
				gridOperator.setColumnVisible(gridView, j, false);
			}
		}
		gridOperator.getOperationManager(gridView).endOperation("");
	}

	/**
	 * Shows every column spanned by the selections, and also reveals hidden columns beyond the
	 * grid's visible edges when the selection touches those edges.
	 */
	private void showHideColumn() {
		for(int i=0;i<gridView.getSelections().length;i++){
			Rectangle rect = gridView.getSelections()[i];
			CellModelRect cmr = gridView.getCellModelRect(rect);
			int leftCol = cmr.getLeftCol();
			int selectColCount = cmr.getColCount();
			for(int j=leftCol;j<leftCol + selectColCount;j++){
				gridOperator.setColumnVisible(gridView, j, true);
				// When the loop reaches the grid's last column, every column from it to the end of
				// the model is shown as well. Example: j = 8 as the last column of an 11-column
				// model shows columns 8, 9 and 10.
				if(j==gridView.getLastCol()){
					int colCount = gridView.getModel().getColCount();
					for(int k=j;k<colCount;k++){
						gridOperator.setColumnVisible(gridView, k, true);
					}
				}
				// Likewise at the first column, columns 1 up to j - 1 are shown; the loop starts
				// at 1, so column 0, the row-title column, is left as it is.
				if(j==gridView.getFirstCol(false)){
					for(int k=1;k<j;k++){
						gridOperator.setColumnVisible(gridView, k, true);
					}
				}
			}
		}
	}

	/**
	 * The row counterpart of hideColumn: hides every row spanned by each selection inside one
	 * operation bracket.
	 */
	private void hideRow() {
		gridOperator.getOperationManager(gridView).beginOperation();
		for(int i=0;i<gridView.getSelections().length;i++){
			Rectangle rect = gridView.getSelections()[i];
			CellModelRect cmr = gridView.getCellModelRect(rect);
			int row = cmr.getTopRow();
			int selectRowCount = cmr.getRowCount();
			for(int j=row;j<row + selectRowCount;j++){//setVisiable(false)
				gridOperator.setRowVisible(gridView, j,false);
			}
		}
		gridOperator.getOperationManager(gridView).endOperation("");
	}

	/**
	 * The row counterpart of showHideColumn, revealing rows past the last row or before the first
	 * row, and never touching row 0.
	 */
	private void showHideRow() {
		for(int i=0;i<gridView.getSelections().length;i++){
			Rectangle rect = gridView.getSelections()[i];
			CellModelRect cmr = gridView.getCellModelRect(rect);
			int topRow = cmr.getTopRow();
			int selectRowCount = cmr.getRowCount();
			for(int j=topRow;j<topRow + selectRowCount;j++){
				gridOperator.setRowVisible(gridView, j, true);
				if(j==gridView.getLastRow()){
					int rowCount = gridView.getModel().getRowCount();
					for(int k=j;k<rowCount;k++){
						gridOperator.setRowVisible(gridView, k, true);
					}
				}
				if(j==gridView.getFirstRow(false)){
					for(int k=1;k<j;k++){
						gridOperator.setRowVisible(gridView, k, true);
					}
				}
			}
		}
	}

	/**
	 * Chooses a cell near the deleted rows: it starts from the row above y, steps down one row if
	 * that stays within the last row, and then selects and focuses (x, row). A result of 0 or less
	 * selects nothing, so title row 0 is never chosen.
	 */
	private void reLocateCurrentRow(int x,int y) {
		int col = x;
		int nextRow = gridView.getUpRow(y);
		int downRowOfNextRow = gridView.getDownRow(nextRow);
		if(downRowOfNextRow <= gridView.getLastRow()){
			nextRow = gridView.getDownRow(nextRow);
		}
		if(nextRow > 0){
			gridView.addSelection(new Rectangle(col, nextRow, 1, 1));
			getGridView().setCurrentCell(col, nextRow);
		}
	}
	
	/**
	 * Picks the right-hand neighbour of the column left of col, clamped to the grid's last column,
	 * then selects and focuses it on the given row; a result of 0 or less, the title column,
	 * selects nothing.
	 */
	private void reLocateCurrentColumn(int row,int col) {
		int crow = row;
		int nextCol = gridView.getLeftCol(col);
		int rightColOfNextCol = gridView.getRightCol(nextCol);
		if(rightColOfNextCol > gridView.getLastCol()){
			rightColOfNextCol = gridView.getLastCol();
		}
		if(rightColOfNextCol > 0){
			gridView.addSelection(new Rectangle(rightColOfNextCol, crow, 1, 1));
			getGridView().setCurrentCell(rightColOfNextCol, crow);
		}
	}

	private void deleteRow() {
		gridOperator.getOperationManager(gridView).beginOperation();
		// The current cell is read before any deletion so that relocation starts from the position
		// the user was on.
		int x = gridView.getCurrentCell().x;
		int y = gridView.getCurrentCell().y;
		int length = gridView.getSelections().length;
	
		// Runs as many passes as there were selections before the first deletion; each pass reads
		// gridView.getSelection() afresh rather than indexing a saved array.
		for (int i = 0; i < length; i++) {
			Rectangle rect = gridView.getSelection();
			CellModelRect cmr = gridView.getCellModelRect(rect);
			gridOperator.deleteRows(gridView, cmr.getTopRow(), cmr.getRowCount());
		}
		reLocateCurrentRow(x, y);	
		gridOperator.getOperationManager(gridView).endOperation("");
	}

	private void deleteColumn() {
		gridOperator.getOperationManager(gridView).beginOperation();
		int y = gridView.getCurrentCell().y;
		int x = gridView.getCurrentCell().x;
		int length = gridView.getSelections().length;

		for (int i = 0; i < length; i++) {
			Rectangle rect = gridView.getSelection();
			CellModelRect cmr = gridView.getCellModelRect(rect);
			gridOperator.deleteColumns(gridView,cmr.getLeftCol(), cmr.getColCount());
		}
		// The arguments go in as row then column, the order reLocateCurrentColumn expects.
		reLocateCurrentColumn(y, x);
		gridOperator.getOperationManager(gridView).endOperation("");
	}

	private void insertRow() {
		gridOperator.getOperationManager(gridView).beginOperation();
		// Inserts a single row at the top row (y) of the primary selection.
		gridOperator.insertRows(gridView,gridView.getSelection().y, 1);
		gridOperator.getOperationManager(gridView).endOperation("");
	}

	private void insertColumn() {
		gridOperator.getOperationManager(gridView).beginOperation();
		// Inserts a single column at the left column (x) of the primary selection.
		gridOperator.insertColumns(gridView,gridView.getSelection().x, 1);
		gridOperator.getOperationManager(gridView).endOperation("");
	}

	/**
	 * Shared by the toolbar and the row menu; the row is added through gridOperator.appendRow
	 * inside an operation bracket.
	 */
	private void appendRow() {
		gridOperator.getOperationManager(gridView).beginOperation();
		gridOperator.appendRow(gridView);
		gridOperator.getOperationManager(gridView).endOperation("");
	}

	private void appendColumn() {
		gridOperator.getOperationManager(gridView).beginOperation();
		gridOperator.appendColumn(gridView);
		gridOperator.getOperationManager(gridView).endOperation("");
	}

	/**
	 * Opens a new row-height dialog bound to gridView; used by both the toolbar and the row menu.
	 */
	private void setRowSize() {
		SetRowHeightDialog dialog = new SetRowHeightDialog(gridView.getShell(), SWT.NONE);
		dialog.setGridView(gridView);
		dialog.open();
	}

	private void setColumnSize() {
		SetColWidthDialog dialog = new SetColWidthDialog(gridView.getShell(), SWT.NONE);
		dialog.setGridView(gridView);
		dialog.open();
	}

	/**
	 * Refreshes the paste items inside the bracket, right after the cut has changed what can be
	 * pasted.
	 */
	private void cutCellContent() {
		gridOperator.getOperationManager(gridView).beginOperation();
		gridOperator.cut(gridView);
		setPasteEnable();
		gridOperator.getOperationManager(gridView).endOperation("");

	}

	/**
	 * Undo and redo go straight to gridOperator without an operation bracket.
	 */
	private void redoOperation() {
		gridOperator.redo(gridView);
	}

	private void undoOperation() {
		gridOperator.undo(gridView);
	}

	private void copyCellContent() {
		gridOperator.getOperationManager(gridView).beginOperation();
		gridOperator.copy(gridView);
		setPasteEnable();
		gridOperator.getOperationManager(gridView).endOperation("");

	}

	/**
	 * Paste re-checks paste state afterwards, so the three paste items stay in step with
	 * gridView.canPaste().
	 */
	private void pasteCellContent() {
		gridOperator.getOperationManager(gridView).beginOperation();
		gridOperator.paste(gridView);
		setPasteEnable();
		gridOperator.getOperationManager(gridView).endOperation("");
	}

	private void clearCellContent() {
		gridOperator.getOperationManager(gridView).beginOperation();
		gridOperator.clearCellContent(gridView);
		gridOperator.getOperationManager(gridView).endOperation("");
	}

	/**
	 * Shared by the toolbar button, the normal menu and Alt+Enter; opens a new dialog bound to
	 * gridView on the ViewForm's shell.
	 */
	private void setCellProperty() {
		GridCellPropertyDialog dialog = 
			new GridCellPropertyDialog(parent.getShell(), SWT.NONE);
		dialog.setGridView(gridView);
		dialog.open();
	}

	private void setColAutoSize(boolean check) {
		gridOperator.setColAutoSize(gridView,check);
	}

	private void setRowAutoSize(boolean check) {
		gridOperator.setRowAutoSize(gridView,check);
	}

	/**
	 * Reads the current cell's column rather than the clicked header, so the tick reflects
	 * whichever column holds the current cell.
	 */
	private void checkColumnIsAutoSize() {
		if (gridView.getModel().isColAutoWidth(gridView.getCurrentCell().x)) {
			autoColWidth.setSelection(true);
		} else {
			autoColWidth.setSelection(false);
		}
	}

	/**
	 * Reads the auto-height flag for the current cell's row, so the row menu's tick matches that
	 * row.
	 */
	private void checkRowIsAutoSize() {
		if (gridView.getModel().isRowAutoHeight(gridView.getCurrentCell().y)) {
			autoRowHeight.setSelection(true);
		} else {
			autoRowHeight.setSelection(false);
		}
	}
	
	public ToolItem getToolItemSilverHead() {
		return toolItemSilverHead;
	}

	private void setCellSilverHead(boolean headStyle) {
		gridOperator.setCellSilverHead(gridView,headStyle);		
	}
	
	/**
	 * Skips the update when there is no selection; otherwise a nonzero silver-head value on the
	 * mapped selection ticks the button and zero clears it.
	 */
	private void detectIsSilverHead() {
		if (gridView.getSelection() != null) {
			Rectangle rect = gridView.getSelection();
			if(gridView.getCellModelRect(rect).getSilverHead() != 0){
				toolItemSilverHead.setSelection(true);
			}else{
				toolItemSilverHead.setSelection(false);
			}
		}
	}
}
