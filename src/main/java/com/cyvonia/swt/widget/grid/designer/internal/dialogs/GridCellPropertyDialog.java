/*
 * Edits the content type, alignment, font, background, borders and selectability of the cells
 * selected in a GridView, through a fixed-size, six-tab SWT dialog whose controls all use absolute
 * bounds. open() snapshots the grid's selections into the cellModelRect array, builds every tab,
 * fills the controls from the grid, and then runs the event loop until the shell is disposed.
 * Loading draws on three sources: the content type is compared across all selections; content
 * details, layout and font come from the grid's current cell; background, borders and the 杂项 boxes
 * come from the snapshot rectangles. Listeners only raise flags or refresh previews. update() on
 * OK edits the CellModelRect objects in place and then hands each one back to the grid. Stored
 * codes reach list and combo rows through paired tables, so each load-side mapping has to stay the
 * inverse of its update-side partner.
 */
package com.cyvonia.swt.widget.grid.designer.internal.dialogs;

import com.cyvonia.grid.GridConsts;
import com.cyvonia.swt.widget.grid.designer.internal.classes.LineStyleInterpreter;
import com.cyvonia.swt.widget.grid.designer.internal.components.BorderStyleView;
import com.cyvonia.swt.widget.grid.designer.internal.components.CurrencyFormatter;
import com.cyvonia.swt.widget.grid.designer.internal.components.FontSizeList;
import com.cyvonia.swt.widget.grid.designer.internal.components.FontStyleList;
import com.cyvonia.swt.widget.grid.designer.internal.components.GridBorderShowArea;
import com.cyvonia.swt.widget.grid.designer.internal.components.GridBorderStyleView;
import com.cyvonia.swt.widget.grid.designer.internal.components.TextShowArea;
import com.cyvonia.swt.widgets.ColorPanel;
import com.cyvonia.swt.widgets.FontList;
import com.cyvonia.swt.widgets.grid.GridView;
import com.cyvonia.swt.widgets.grid.models.CellBackground;
import com.cyvonia.swt.widgets.grid.models.CellBorder;
import com.cyvonia.swt.widgets.grid.models.CellModelRect;
import com.cyvonia.swt.widgets.grid.models.ICellModel;
import com.cyvonia.swt.widgets.grid.models.cellcontents.AbstractCellContent;
import com.cyvonia.swt.widgets.grid.models.cellcontents.BooleanCellContent;
import com.cyvonia.swt.widgets.grid.models.cellcontents.CurrencyCellContent;
import com.cyvonia.swt.widgets.grid.models.cellcontents.DateTimeCellContent;
import com.cyvonia.swt.widgets.grid.models.cellcontents.DefaultCellContent;
import com.cyvonia.swt.widgets.grid.models.cellcontents.HyperLinkCellContent;
import com.cyvonia.swt.widgets.grid.models.cellcontents.ImageCellContent;
import com.cyvonia.swt.widgets.grid.models.cellcontents.NumberCellContent;
import com.cyvonia.swt.widgets.grid.models.cellcontents.TextCellContent;
import com.cyvonia.swt.widgets.grid.util.CellBackgroundPanel;
import com.cyvonia.swt.widgets.grid.util.ColorPanelWithDefault;
import com.cyvonia.swt.widgets.grid.util.ColorPicker;
import com.cyvonia.swt.widgets.grid.util.ColorUtil;
import com.cyvonia.util.chinese.ChineseDouble;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

/**
 * Modal dialog that edits the format, layout, font, background, border and miscellaneous
 * properties of the grid's selected cells. Values are loaded from the last selected rectangle or
 * from the grid's current cell. On OK, each property group is written to every selected rectangle
 * only if the user touched it. That is tracked by the is...Changed flags, which the control
 * listeners set and nothing in this class clears.
 */
public final class GridCellPropertyDialog extends Dialog
{
    // ================ swt components =================
    private GridBorderStyleView gridBorderView;
    /**
     * Bordered frame for borderColorPicker, which sits at 0,0 inside it. The picker is 152 by 15
     * inside this 156 by 19 composite, which leaves room for the frame.
     */
    private Composite     cmpBorderColor;
    private FontStyleList fontStyleLst;
    private Combo         cmbCurrencyDisplay;
    private Combo         cmbCurrencySign;
    private Combo         cmbCurrencyOddFormat;
    private Combo         cmbCurrencyFormat;
    private List          lstCategory;
    protected Object      result;
    protected Shell       shell;
    /**
     * Grid being edited, supplied by setGridView. Its selections become cellModelRect, its current
     * cell feeds the content, layout and font loaders, and update() writes the edited rectangles
     * back into it. loadData and update skip their work when it is null.
     */
    private GridView gridView;
    private TabFolder tabFolder;
    private TabItem   tabItemCategory;
    private Composite cmpForTabItemCategory;
    private Group     grpCategory;
    private Composite   cmpForCategory;
    /**
     * Shows one of the eight category composites at a time inside cmpForCategory. Two paths change
     * topControl: the list listener, keyed by list index, and setTopCategory, keyed by content
     * type code. Each follows the change with cmpForCategory.layout().
     */
    private StackLayout stackLayoutForCategory;
    private Composite     cmpDefaultCategory;
    private Composite     cmpTextCategory;
    /**
     * Maximum text length for the text category. It ranges from 0 to 99999 and starts at 99999.
     * The Spinner clamps loaded values that fall outside that range.
     */
    private Spinner       spTextMaxLength;
    private Composite     cmpNumberCategory;
    /**
     * Decimal places for the number category, 0 to 10. A stored count above 10 is clamped to 10
     * when loaded, and that clamped value is what gets saved if the content is rewritten on OK.
     */
    private Spinner       spDigtalMaxLength;
    private Combo         cmbOddFormat;
    private Combo         cmbNumberFormat;
    private Composite     cmpCurrencyCategory;
    private Spinner       spCurrencyDigtalMaxLength;
    private Composite     cmpDateCategory;
    private List          lstDateFormat;
    private Group         grpDateFormat;
    private Composite     cmpImageCategory;
    private Button        btnLinkedSave;
    private Button        btnContentSave;
    private Text          txtImagePath;
    private Button        btnSaveImageBrower;
    /**
     * Created once in createContents and reused by the 浏览 button, so its settings carry over
     * between browses within the same dialog.
     */
    private FileDialog    fdSaveImageFileDialog;
    private Composite    cmpLinkCategory;
    private Text          txtTextShow;
    private Text          txtLinkHref;
    private Combo         cmbLinkTargetWnd;
    private Composite     cmpBooleanCategory;
    private Combo         cmbBooleanShow;
    private TabItem       tabItemLayout;
    private Composite     cmpForTabItemLayout;
    private Button        btnHorDefaultAlign;
    private Button        btnVerDefaultAlign;
    private Button btnHorLeftAlign;
    private Button btnHorCenterAlign;
    private Button btnHorRightAlign;
    private Button btnHorSplitAlign;
    private Button btnHorSpraseAlign;
    private Button btnVerTopAlign;
    private Button btnVerCenterAlign;
    private Button btnVerBottomAlign;
    private Button btnVerSplitAlign;
    private Button btnVerSpraseAlign;
    private Button btnTextVerShow;
    private Button btnTextNarrowShow;
    private Button btnTextAutoSplit;
    private TabItem tabItemFont;
    private Composite cmpForTabItemFont;
    private Composite cmpFontColor;
    /**
     * Preview only. The font lists and the color picker push their picks into it, but update()
     * never reads it. updateFontInfo takes its values from the lists and from fontColor.
     */
    private TextShowArea   textShowArea;
    private ColorPicker    borderColorPicker;
    private FontSizeList   fontSizeLst;
    private FontList       fontLst;
    private TabItem tabItemBackground;
    private Composite cmpForTabItemBackground;
    /**
     * Background color grid with a default entry. Its selection may be null, and
     * updateBackgroundInfo then writes white as both colors.
     */
    private ColorPanelWithDefault colorPanel;
    /**
     * Pattern chooser. Its selection index is saved as patternStyle. Its fore color only mirrors
     * colorPanel, so the patterns preview in the chosen color.
     */
    private CellBackgroundPanel   cellBackgroundPanel;
    private TabItem     tabItemBorderStyle;
    private Composite   cmpForTabItemBorderStyle;
    /**
     * Line style chooser whose color, style and width feed the preview on a mouse press. Its
     * isDataChanged result is one of the three triggers for rewriting borders in update().
     */
    private BorderStyleView borderView;
    private Button          btnOk;
    private Button          btnCancel;
    /**
     * Display.getCurrent() is null off the UI thread, so the dialog must be created on the UI
     * thread.
     */
    private Color             fontColor = Display.getCurrent().getSystemColor(SWT.COLOR_BLACK);
    /**
     * One entry per selection rectangle, filled once in open() before the controls are built.
     */
    private CellModelRect[] cellModelRect;
    /**
     * Font color picker. Its picks are copied into fontColor, and updateFontInfo writes fontColor
     * rather than reading the picker again.
     */
    private ColorPicker    fontColorPicker;
    private Label lblShrink;
    /**
     * Indent value. Only the minimum is set, so the upper bound stays at the Spinner default of
     * 100, and a loaded indent outside 0 to 100 is clamped into that range.
     */
    private Spinner spShrink;
    private TabItem tabItemOther;
    private Composite cmpForTabItemOther;
    private Button btnDisableCellSelect;
    private Button btnLockCellContent;
    private Label lblCellStyle;
    private Label lblCellScript;
    private Text txtCellStyle;
    private Text txtCellScript;
    // ================ swt components =================
    
    // ================ custom filed =================
    private boolean isCellContentTypeChanged = false ; //是否单元格的内容格式被改变
    private boolean isHoriAlignChanged       = false ; //是否被设置了水平对齐方式
    private boolean isVertAlignChanged       = false ; //是否被设置了垂直对齐方式
    private boolean isContentDirectionChanged= false ; //是否被设置了内容方向
    private boolean isContentAutoShrinkChanged = false ; //是否被设置了单元格内容自动缩小填充
    private boolean isContentAutoWrapChanged = false ; //是否被设置了单元格内容自动换行显示
    private boolean isContentIndentChanged      = false ; //是否被设置了单元格内容缩进
    private boolean isFontTypeChanged        = false ; //是否被设置了字体类型
    private boolean isFontSizeChanged        = false ; //是否被设置了字体大小
    private boolean isFontStyleChanged       = false ; //是否被设置了字体样式
    private boolean isFontColorChanged       = false ; //是否被设置了字体颜色
    private boolean isBackgroundChanged      = false ; //是否被设置了背景
    private boolean isCellBorderChanged      = false ; //是否被设置了单元格边框
    private boolean isCellSelectChanged      = false ; //是否被设置了禁选
    private boolean isCellLockChanged        = false ; //是否被设置了锁定
    // ================ custom filed =================
    
    public GridCellPropertyDialog(Shell parent, int style) {
        // The style is kept by the SWT Dialog base class. createShell builds the shell with its
        // own fixed style bits and does not read it.
        super(parent, style);
    }
    
    public GridCellPropertyDialog(Shell parent) {
        // Convenience form with no extra style bits.
        this(parent, SWT.NONE);
    }
    
    /**
     * Opens the modal dialog and runs its event loop until the shell is closed. setGridView must
     * be called first, because retrieveAllCellModelRect reads the grid's selections with no null
     * check. The selection is captured before createContents because the border tab sets its
     * editor mode from it.
     */
    public Object open() {
        // The shell comes first because createContents, the file dialog and setShellPosition all
        // need it, either as a parent or for its size.
        createShell();
        retrieveAllCellModelRect();
        createContents();
        // Must follow createContents, because every loader writes straight into controls that
        // createContents builds. It precedes shell.open, so the first paint already shows the
        // loaded values.
        loadData();
        shell.open();
        shell.layout();
        // The loop uses the parent's display. The controls and colors were also created on the
        // current display, so both must be the same UI thread's display.
        Display display = getParent().getDisplay();
        // Blocks here, dispatching events, until OK, Cancel or the close box disposes the shell.
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch())
                display.sleep();
        }
        return result;
    }
    
    
    /**
     * 创建窗口
     */
    private void createShell() {
        // APPLICATION_MODAL blocks input to the application's other shells while the dialog is
        // open. Without SWT.RESIZE the user cannot resize the shell, and the fixed bounds of every
        // control rely on that.
        shell = new Shell(getParent(), SWT.BORDER | SWT.CLOSE | SWT.TITLE | SWT.APPLICATION_MODAL);
        // Sized around the fixed layout. The tab folder spans x 10 to 460 and y 10 to 277, and the
        // buttons reach x 431 and y 305, so everything fits inside 476 by 349 including the title
        // bar.
        shell.setSize(476, 349);
        shell.setText("单元格属性设置");
        // Must follow setSize, because the centering reads the size that was just set.
        setShellPosition();
    }
    
    
    /**
     * 设置窗口的位置, 显示在当前屏幕的中央
     */
    private void setShellPosition() {
        int screenWidth  = Display.getCurrent().getClientArea().width;
        int screenHeight = Display.getCurrent().getClientArea().height;
        // Centers the shell in the display's client area; left works out to (W - w) - (W - w) / 2.
        // For W = 1280 and w = 476: (1280 - 476) / 2 = 402, 402 + 476 = 878, 1280 - 878 = 402.
        // With an odd gap the extra pixel goes to the left: W = 1281 gives 403.
        int left = screenWidth  - ((screenWidth  - shell.getSize().x) / 2 + shell.getSize().x);
        int top  = screenHeight - ((screenHeight - shell.getSize().y) / 2 + shell.getSize().y);
        // Keeps the size and only moves the shell to the computed corner.
        shell.setBounds(left, top, shell.getSize().x, shell.getSize().y);
    }
    
    
    /**
     * 检索所选取的所有单元格模型
     */
    private void retrieveAllCellModelRect() {
        // The loaders read this array and the update methods edit it. The objects in it are
        // therefore the ones written back to the grid on OK.
        cellModelRect = getSelectedCellModelRect();
    }
    
    
    /**
     * Tabs appear in creation order: 类型, 布局 and 字体 first, then 背景, 边框 and 杂项. The OK and Cancel
     * buttons are children of the shell, not of tabFolder, so creating them between the tab
     * builders does not change the tab order. The border tab reads cellModelRect while it is
     * built, so the selection snapshot must already exist.
     */
    protected void createContents() {
        // 初始化SaveImage FileDialog
        fdSaveImageFileDialog = new FileDialog(shell);
        // Sets the folder the file dialog starts in. The filter arrays below then limit the choice
        // to three image extensions.
        fdSaveImageFileDialog.setFilterPath("C:/");
        // Filter names and extensions are matched by position, so both arrays must keep the same
        // order.
        fdSaveImageFileDialog.setFilterNames(new String[] {"位图 (*.bmp)", "压缩的位图(*.jpg)", "动态位图(*.gif)"});
        fdSaveImageFileDialog.setFilterExtensions(new String[] {"*.bmp", "*.jpg", "*.gif"});
        // 创建TabFolder
        tabFolder = new TabFolder(shell, SWT.NONE);
        // The folder gets fixed bounds because the shell has no layout manager. Every tab page
        // below likewise places its children with setBounds.
        tabFolder.setBounds(10, 10, 450, 267);
        //创建TabItem-1
        createTabItemCategory();
        //创建TabItem-2
        createTabItemLayout();
        //创建TabItem-3
        createTabItemFont();
        //创建确定按钮
        btnOk = new Button(shell, SWT.NONE);
        // Pressing Enter in the dialog triggers OK.
        shell.setDefaultButton(btnOk);
        btnOk.setText("确定");
        // Both buttons sit at y 283, just below the tab folder, which ends at 10 + 267 = 277.
        btnOk.setBounds(275, 283, 75, 22);
        btnOk.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent arg0) { }
            public void widgetSelected(SelectionEvent arg0) {
                // Applies the changes before closing. Cancel and the close box never call update,
                // so nothing is written.
                update();
                // update() runs first, while the controls still exist. close() then disposes the
                // shell, which ends the loop in open().
                shell.close();
            }
        });
        //创建取消按钮
        btnCancel = new Button(shell, SWT.NONE);
        btnCancel.setText("取消");
        btnCancel.setBounds(356, 283, 75, 22);
        btnCancel.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent arg0) { }
            public void widgetSelected(SelectionEvent arg0) {
                // Closes without calling update(). The flags, the edited controls and the still
                // untouched CellModelRect objects are dropped together with the dialog.
                shell.close();
            }
        });
        //创建TabItem-4
        createTabItemBackground();
        //创建TabItem-5
        createTabItemBorderStyle();
        //创建TabItem-6
        createTabItemOther();
        
    }
    
    
    /**
     * 创建TabItem-6, 杂项
     */
    private void createTabItemOther() {
        tabItemOther = new TabItem(tabFolder, SWT.NONE);
        tabItemOther.setText("6.杂项");
        cmpForTabItemOther = new Composite(tabFolder, SWT.NONE);
        // The page composite is created with tabFolder as its parent and then attached to the
        // item. Every tab page in this class is built the same way.
        tabItemOther.setControl(cmpForTabItemOther);
        //创建禁选单元格按钮
        btnDisableCellSelect = new Button(cmpForTabItemOther, SWT.CHECK);
        btnDisableCellSelect.setText("禁止选择单元格(&S)");
        btnDisableCellSelect.setBounds(15, 15, 100, 16);
        //创建锁定单元格内容按钮
        btnLockCellContent = new Button(cmpForTabItemOther, SWT.CHECK);
        btnLockCellContent.setText("锁定单元格内容(&L)");
        btnLockCellContent.setBounds(160, 15, 100, 16);
        //创建单元格样式文本框
        lblCellStyle = new Label(cmpForTabItemOther, SWT.NONE);
        lblCellStyle.setText("单元格样式( 仅在网页中使用 ):");
        lblCellStyle.setBounds(15, 50, 200, 20);
        txtCellStyle = new Text(cmpForTabItemOther, SWT.BORDER);
        txtCellStyle.setBounds(15, 70, 410, 21);
        //创建单元格命令脚本文本框
        lblCellScript = new Label(cmpForTabItemOther, SWT.NONE);
        lblCellScript.setText("单元格命令脚本:");
        lblCellScript.setBounds(15, 100, 200, 20);
        txtCellScript = new Text(cmpForTabItemOther, SWT.BORDER);
        txtCellScript.setBounds(15, 120, 410, 21);
        //添加SelectionAdapter-1
        btnDisableCellSelect.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // The flag records a click, not a net change. Clicking the box twice leaves it as
                // loaded, yet updateOtherInfo still writes its current state to every rectangle.
                isCellSelectChanged = true;
            }
        });
        //添加SelectionAdapter-2
        btnLockCellContent.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // Same rule as the box above. It feeds setEditable in updateOtherInfo.
                isCellLockChanged = true;
            }
        });
    }
    
    
    /**
     * 创建TabItem-5, 边框
     */
    private void createTabItemBorderStyle() {
        tabItemBorderStyle = new TabItem(tabFolder, SWT.NONE);
        tabItemBorderStyle.setText("5.边框");
        cmpForTabItemBorderStyle = new Composite(tabFolder, SWT.NONE);
        tabItemBorderStyle.setControl(cmpForTabItemBorderStyle);
        //创建Group-1
        Group grpBorder = new Group(cmpForTabItemBorderStyle, SWT.NONE);
        grpBorder.setText("线型(&X)");
        grpBorder.setBounds(10, 10, 167, 222);
        //创建BorderStyleView
        borderView = new BorderStyleView(grpBorder, SWT.BORDER);
        // The line style view fills its group. The listener below copies its settings into the
        // preview on every mouse press, whether or not the press changed the selected style.
        borderView.setBounds(10, 16, 147, 198);
        // Pressing the mouse in the line style view copies its color, style and width into the
        // preview, so the next edge drawn there uses them.
        borderView.addMouseListener(new MouseListener() {
            public void mouseDoubleClick(MouseEvent arg0) { }
            public void mouseDown(MouseEvent arg0) {
                gridBorderView.setBorderColor(borderView.getLineColor());
                gridBorderView.setBorderStyle(borderView.getSelectedSWTStyle());
                gridBorderView.setBorderWidth(borderView.getSelectedLineWidth());
            }
            public void mouseUp(MouseEvent arg0) { }
        });
        //创建颜色区域
        cmpBorderColor = new Composite(cmpForTabItemBorderStyle, SWT.BORDER);
        cmpBorderColor.setBounds(244, 16, 156, 19);
        //创建ColorPicker
        borderColorPicker = new ColorPicker(cmpBorderColor, SWT.NONE);
        // Starts black, so lines drawn before any color pick are black.
        borderColorPicker.setSelectedColor(new RGB(0, 0, 0));
        ColorPanel panel = borderColorPicker.getColorPanel();
        // 8 rows by 2 columns gives 16 blocks, one for each entry of the 16-colour palette
        // appended below.
        panel.setRowCount(8);
        panel.setColCount(2);
        panel.setBlockWidth(70);
        panel.setBlockHeight(20);
        borderColorPicker.setBounds(0, 0, 152, 15);
        java.util.List colorList = panel.getColorList();
        for(int i=0; i<GridConsts.DEF_16COLOR_PALLETTE.length; i++)
        {
            colorList.add(ColorUtil.intToRGB(ColorUtil.BGRToRGB(GridConsts.DEF_16COLOR_PALLETTE[i])));
        }
        //添加SelectionListener-1
        borderColorPicker.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent arg0) { }
            public void widgetSelected(SelectionEvent arg0) {
                // A click on the picker's drop-down arrow also raises this event; only an actual
                // color choice counts as a border change.
                if(arg0.detail != SWT.ARROW) {
                    RGB selection = borderColorPicker.getSelectedColor();
                    if(selection != null) {
                        isCellBorderChanged = true;
                        // The chosen color reaches only the line style view here. The preview
                        // picks it up on the next mouse press in that view, through the mouseDown
                        // listener above.
                        borderView.setLineColor(new Color(Display.getCurrent(), selection));
                    }
                }
            }
        });
        //创建颜色Label
        Label lblColor = new Label(cmpForTabItemBorderStyle, SWT.NONE);
        lblColor.setText("颜色(&L)");
        lblColor.setBounds(197, 21, 42, 20);
        //创建GridBorderView
        gridBorderView = new GridBorderStyleView(cmpForTabItemBorderStyle, SWT.NONE, 0, null, SWT.NONE);
        gridBorderView.setBounds(192, 47, 225, 185);
        gridBorderView.setRelatedBorderStleView(borderView);
        // Runs last, after gridBorderView exists. It reads the cellModelRect snapshot that open()
        // took before building the contents.
        setGridBorderViewEditMode();
    }
    
    /**
     * 设置GridBorderView的编辑模式, 使之能够得到相互对应
     */
    private void setGridBorderViewEditMode() {
        // Picks the border editor mode from the shape of the last selected rectangle: 0 for one
        // cell, 1 for one column of several rows, 2 for one row of several columns, 3 for anything
        // larger. For example, 3 rows by 1 column gives 1, and 2 by 2 gives 3. With no selection
        // the mode is left as it is.
        if(cellModelRect.length == 0 || cellModelRect.length <= 0) return;
        CellModelRect rect = cellModelRect[cellModelRect.length - 1];
        if(rect.getRowCount() > 1 && rect.getColCount() == 1) {
            gridBorderView.setMode(1);
        } else if(rect.getRowCount() == 1 && rect.getColCount() > 1) {
            gridBorderView.setMode(2);
        } else if(rect.getRowCount() == 1 && rect.getColCount() == 1) {
            gridBorderView.setMode(0);
        } else {
            gridBorderView.setMode(3);
        }
    }


    /**
     * 创建TabItem-4，背景
     */
    private void createTabItemBackground()
    {
        // Fourth tab. A click on either panel raises isBackgroundChanged. updateBackgroundInfo
        // then rewrites color and pattern together for every rectangle, never one without the
        // other.
        tabItemBackground = new TabItem(tabFolder, SWT.NONE);
        tabItemBackground.setText("4.背景");
        cmpForTabItemBackground = new Composite(tabFolder, SWT.NONE);
        tabItemBackground.setControl(cmpForTabItemBackground);
        //创建Group-1
        Group grpColor = new Group(cmpForTabItemBackground, SWT.NONE);
        grpColor.setText("颜色");
        grpColor.setBounds(10, 10, 200, 222);
        //创建ColorPanel
        colorPanel = new ColorPanelWithDefault(grpColor, SWT.NONE);
        ColorPanel panel = colorPanel.getColorPanel();
        // 8 columns by 8 rows gives 64 blocks, one for each entry of the 64-colour palette
        // appended below.
        panel.setColCount(8);
        panel.setRowCount(8);
        panel.setBlockWidth(22);
        panel.setBlockHeight(22);
        colorPanel.setBounds(10, 15, 180, 200);
        java.util.List colorList = panel.getColorList();
        for(int i=0; i<GridConsts.DEF_64COLOR_PALLETTE.length; i++)
        {
            colorList.add(ColorUtil.intToRGB(ColorUtil.BGRToRGB(GridConsts.DEF_64COLOR_PALLETTE[i])));
        }
        // The first palette entry serves as the default color.
        colorPanel.setDefaultColor((RGB)panel.getColorList().get(0));
        //添加SelectionListener-1
        colorPanel.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent event) { }
            public void widgetSelected(SelectionEvent event) {
                isBackgroundChanged = true;
                // Keeps the pattern preview in the picked color.
                cellBackgroundPanel.setForeColor(colorPanel.getSelection());
            }
        });
        //创建Group-2
        Group grpStyle = new Group(cmpForTabItemBackground, SWT.NONE);
        grpStyle.setText("样式");
        grpStyle.setBounds(224, 10, 208, 222);
        //创建CellBackgroundPanel
        cellBackgroundPanel = new CellBackgroundPanel(grpStyle, SWT.NONE);
        cellBackgroundPanel.setBounds(10, 15, 200, 222);
        // 8 by 8 pattern blocks of 23 pixels. The chosen index is saved as patternStyle, and
        // loadBackgroundInfo treats values above 1 as patterned.
        cellBackgroundPanel.setColCount(8);
        cellBackgroundPanel.setRowCount(8);
        cellBackgroundPanel.setBlockHeight(23);
        cellBackgroundPanel.setBlockWidth(23);
        //添加SelectionAdapter-1
        cellBackgroundPanel.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                // Only the flag is set. Unlike a color pick, choosing a pattern leaves the color
                // panel as it is.
                isBackgroundChanged = true;
            }
        });
    }


    /**
     * 创建TabItem-3，字体
     */
    private void createTabItemFont()
    {
        // Third tab. Each list listener raises its own flag and refreshes the preview, so font
        // name, size, style and color are written back independently in updateFontInfo.
        tabItemFont = new TabItem(tabFolder, SWT.NONE);
        tabItemFont.setText("3.字体");
        cmpForTabItemFont = new Composite(tabFolder, SWT.NONE);
        tabItemFont.setControl(cmpForTabItemFont);
        //创建Group-1
        Group grpStyle = new Group(cmpForTabItemFont, SWT.NONE);
        grpStyle.setText("样式(&Y)");
        grpStyle.setBounds(332, 10, 100, 100);
        //创建FontStyleList
        fontStyleLst = new FontStyleList(grpStyle, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
        fontStyleLst.setBounds(10, 16, 80, 74);
        //添加SelectionListener-1
        fontStyleLst.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent e) { }
            public void widgetSelected(SelectionEvent e) {
                isFontStyleChanged = true;
                // The preview gets the style now. The cells get it later, when updateFontInfo
                // reads fontStyleLst again and maps the style to bold and italic flags.
                textShowArea.setFontStyle(fontStyleLst.getSelectedFontStyle());
            }
        });
        //创建Group-2
        Group grpSize = new Group(cmpForTabItemFont, SWT.NONE);
        grpSize.setText("大小(&S)");
        grpSize.setBounds(221, 10, 100, 100);
        //创建FontSizeList
        fontSizeLst = new FontSizeList(grpSize, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
        fontSizeLst.setBounds(10, 16, 80, 74);
        //添加SelectionListener-2
        fontSizeLst.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent e) { }
            public void widgetSelected(SelectionEvent e) {
                isFontSizeChanged = true;
                // The preview takes the size as a font height. updateFontInfo reads
                // getSelectedFontSize again and stores it with setFontHeight.
                textShowArea.setFontHeight(fontSizeLst.getSelectedFontSize());
            }
        });
        //创建Group-3
        Group grpFont = new Group(cmpForTabItemFont, SWT.NONE);
        grpFont.setText("字体(&F)");
        grpFont.setBounds(10, 10, 193, 216);
        //创建FontList
        fontLst = new FontList(grpFont, SWT.BORDER | SWT.V_SCROLL);
        fontLst.setBounds(10, 16, 173, 190);
        // Preselects the font the preview below is built with, so the list and the preview agree
        // until loadFontInfo or a user pick changes them.
        fontLst.setSelection("宋体");
        //添加SelectionListener-3
        fontLst.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent e) { }
            public void widgetSelected(SelectionEvent e) {
                isFontTypeChanged = true;
                textShowArea.setFontName(fontLst.getSelection());
            }
        });
        //创建颜色Label
        Label lblColor = new Label(cmpForTabItemFont, SWT.NONE);
        lblColor.setText("颜色(&L)");
        lblColor.setBounds(221, 132, 49, 20);
        //创建Group-4, 实际显示效果
        Group grpShowText = new Group(cmpForTabItemFont, SWT.NONE);
        grpShowText.setBounds(221, 158, 211, 68);
        // The preview starts as 宋体 at height 9 in plain style, black on the white background set
        // below, and shows a fixed sample string.
        textShowArea = new TextShowArea(grpShowText, SWT.NONE,"宋体", 9, SWT.NONE, Display.getCurrent().getSystemColor(SWT.COLOR_BLACK), "当前字体样式");
        textShowArea.setBounds(10, 13, 191, 48);
        textShowArea.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
        //创建颜色区域
        cmpFontColor = new Composite(cmpForTabItemFont, SWT.BORDER);
        cmpFontColor.setBounds(273, 128, 156, 19);
        //创建ColorPicker
        fontColorPicker = new ColorPicker(cmpFontColor, SWT.NONE);
        // Starts black, the same color fontColor starts with, so the picker and the saved value
        // agree before any pick.
        fontColorPicker.setSelectedColor(new RGB(0, 0, 0));
        ColorPanel panel = fontColorPicker.getColorPanel();
        panel.setRowCount(8);
        // 8 by 8 blocks of 18 pixels hold the 64-colour palette appended below.
        panel.setColCount(8);
        panel.setBlockWidth(18);
        panel.setBlockHeight(18);
        fontColorPicker.setBounds(0, 0, 151, 15);
        java.util.List colorList = panel.getColorList();
        for(int i=0; i<GridConsts.DEF_64COLOR_PALLETTE.length; i++)
        {
            // Uses intToRGBForText, while the background and border palettes use intToRGB, so text
            // colors go through their own conversion.
            colorList.add(ColorUtil.intToRGBForText(ColorUtil.BGRToRGB(GridConsts.DEF_64COLOR_PALLETTE[i])));
        }
        // The first palette entry becomes the picker's default color.
        fontColorPicker.setDefaultColor((RGB)fontColorPicker.getColorPanel().getColorList().get(0));
        //添加SelectionListener-1
        fontColorPicker.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent arg0) { }
            public void widgetSelected(SelectionEvent arg0) {
                // A null selection changes nothing and leaves isFontColorChanged as it was.
                RGB selection = fontColorPicker.getSelectedColor();
                if(selection != null) {
                    isFontColorChanged = true;
                    // updateFontInfo writes fontColor, not the picker's selection. The preview
                    // gets its own Color object built from the same RGB.
                    fontColor = new Color(Display.getCurrent(), selection);
                    textShowArea.setFontColor(new Color(Display.getCurrent(), selection));
                }
            }
        });
    }


    /**
     * 创建TabItem-2，布局
     */
    private void createTabItemLayout()
    {
        // Second tab. The radio groups, the check boxes and the indent spinner each raise their
        // own flag, and updateForLayout writes only the properties whose flag is set.
        tabItemLayout = new TabItem(tabFolder, SWT.NONE);
        tabItemLayout.setText("2.布局");

        cmpForTabItemLayout = new Composite(tabFolder, SWT.NONE);
        tabItemLayout.setControl(cmpForTabItemLayout);
        //创建Group-1
        Group grpHorAlign = new Group(cmpForTabItemLayout, SWT.NONE);
        grpHorAlign.setText("水平对齐");
        grpHorAlign.setBounds(10, 10, 113, 222);
        //创建原始对齐RadiusButton
        btnHorDefaultAlign = new Button(grpHorAlign, SWT.RADIO);
        btnHorDefaultAlign.setBounds(10, 24, 72, 16);
        btnHorDefaultAlign.setText("默认对齐");
        // The default radio starts selected in each group. It is saved as code 0 when that group's
        // flag is set.
        btnHorDefaultAlign.setSelection(true);
        //创建左对齐RadiusButton
        btnHorLeftAlign = new Button(grpHorAlign, SWT.RADIO);
        btnHorLeftAlign.setBounds(10, 54, 61, 16);
        btnHorLeftAlign.setText("左对齐");
        //创建右对齐RadiusButton
        btnHorRightAlign = new Button(grpHorAlign, SWT.RADIO);
        btnHorRightAlign.setBounds(10, 87, 57, 16);
        btnHorRightAlign.setText("右对齐");
        //创建居中RadiusButton
        btnHorCenterAlign = new Button(grpHorAlign, SWT.RADIO);
        btnHorCenterAlign.setBounds(10, 123, 45, 16);
        btnHorCenterAlign.setText("居中");
        //创建分散对齐
        btnHorSplitAlign = new Button(grpHorAlign, SWT.RADIO);
        btnHorSplitAlign.setBounds(10, 160, 72, 16);
        btnHorSplitAlign.setText("分散对齐");
        //创建两端对齐
        btnHorSpraseAlign = new Button(grpHorAlign, SWT.RADIO);
        btnHorSpraseAlign.setText("两端对齐");
        btnHorSpraseAlign.setBounds(10, 196, 72, 16);
        //创建Group-2
        Group grpVerAlign = new Group(cmpForTabItemLayout, SWT.NONE);
        grpVerAlign.setText("垂直对齐");
        grpVerAlign.setBounds(141, 10, 123, 222);
        //创建原始对齐RadiusButton
        btnVerDefaultAlign = new Button(grpVerAlign, SWT.RADIO);
        btnVerDefaultAlign.setBounds(10, 26, 72, 16);
        btnVerDefaultAlign.setText("默认对齐");
        btnVerDefaultAlign.setSelection(true);
        //创建上对齐RadiusButton
        btnVerTopAlign = new Button(grpVerAlign, SWT.RADIO);
        btnVerTopAlign.setBounds(10, 58, 61, 16);
        btnVerTopAlign.setText("上对齐");
        //创建居中RadiusButton
        btnVerCenterAlign = new Button(grpVerAlign, SWT.RADIO);
        btnVerCenterAlign.setBounds(10, 88, 57, 16);
        btnVerCenterAlign.setText("居中");
        //创建下对齐RadiusButton
        btnVerBottomAlign = new Button(grpVerAlign, SWT.RADIO);
        btnVerBottomAlign.setBounds(10, 123, 57, 16);
        btnVerBottomAlign.setText("下对齐");
        //创建文字分散对齐
        btnVerSplitAlign = new Button(grpVerAlign, SWT.RADIO);
        btnVerSplitAlign.setText("分散对齐");
        btnVerSplitAlign.setBounds(10, 161, 69, 16);
        //创建文字两端对齐
        btnVerSpraseAlign = new Button(grpVerAlign, SWT.RADIO);
        btnVerSpraseAlign.setText("两端对齐");
        btnVerSpraseAlign.setBounds(10, 196, 69, 16);
        //创建Group-3
        Group grpTextControl = new Group(cmpForTabItemLayout, SWT.NONE);
        grpTextControl.setText("文字控制");
        grpTextControl.setBounds(280, 10, 152, 222);
        //创建文字方向Button
        btnTextVerShow = new Button(grpTextControl, SWT.CHECK);
        btnTextVerShow.setText("文字纵向显示");
        btnTextVerShow.setBounds(26, 22, 93, 16);
        //创建自动缩小Button
        btnTextNarrowShow = new Button(grpTextControl, SWT.CHECK);
        btnTextNarrowShow.setText("缩小字体填充");
        btnTextNarrowShow.setBounds(26, 60, 93, 16);
        //创建自动换行Button
        btnTextAutoSplit = new Button(grpTextControl, SWT.CHECK);
        btnTextAutoSplit.setText("自动折行显示");
        btnTextAutoSplit.setBounds(26, 97, 93, 16);
        //创建缩进Label
        lblShrink = new Label(grpTextControl, SWT.NONE);
        lblShrink.setText("缩进: ");
        lblShrink.setBounds(26, 130, 30, 20);
        //创建缩进值Spinner
        spShrink = new Spinner(grpTextControl, SWT.BORDER);
        // The value is set to 0 before the minimum. The Spinner's default range is 0 to 100, so
        // both calls keep the initial value at 0.
        spShrink.setSelection(0);
        spShrink.setMinimum(0);
        spShrink.setBounds(65, 128, 50, 16);

        // SWT sends a selection event both to the radio being selected and to the one being
        // deselected, so these listeners can run twice per click. They only set the flag, so
        // running twice gives the same result.
        btnHorDefaultAlign.addSelectionListener(new SelectionAdapter(){
            public void widgetSelected(SelectionEvent arg0){
                isHoriAlignChanged = true;
            }
        });

        btnHorCenterAlign.addSelectionListener(new SelectionAdapter(){
            public void widgetSelected(SelectionEvent arg0){
                isHoriAlignChanged = true;
            }
        });

        btnHorLeftAlign.addSelectionListener(new SelectionAdapter(){
            public void widgetSelected(SelectionEvent arg0){
                isHoriAlignChanged = true;
            }
        });

        btnHorRightAlign.addSelectionListener(new SelectionAdapter(){
            public void widgetSelected(SelectionEvent arg0){
                isHoriAlignChanged = true;
            }
        });

        btnHorSplitAlign.addSelectionListener(new SelectionAdapter(){
            public void widgetSelected(SelectionEvent arg0){
                isHoriAlignChanged = true;
            }
        });

        btnHorSpraseAlign.addSelectionListener(new SelectionAdapter(){
            public void widgetSelected(SelectionEvent arg0){
                isHoriAlignChanged = true;
            }
        });

        btnVerBottomAlign.addSelectionListener(new SelectionAdapter(){
            public void widgetSelected(SelectionEvent arg0){
                isVertAlignChanged = true;
            }
        });

        btnVerCenterAlign.addSelectionListener(new SelectionAdapter(){
            public void widgetSelected(SelectionEvent arg0){
                isVertAlignChanged = true;
            }
        });

        btnVerDefaultAlign.addSelectionListener(new SelectionAdapter(){
            public void widgetSelected(SelectionEvent arg0){
                isVertAlignChanged = true;
            }
        });

        btnVerSplitAlign.addSelectionListener(new SelectionAdapter(){
            public void widgetSelected(SelectionEvent arg0){
                isVertAlignChanged = true;
            }
        });

        btnVerSpraseAlign.addSelectionListener(new SelectionAdapter(){
            public void widgetSelected(SelectionEvent arg0){
                isVertAlignChanged = true;
            }
        });

        btnVerTopAlign.addSelectionListener(new SelectionAdapter(){
            public void widgetSelected(SelectionEvent arg0){
                isVertAlignChanged = true;
            }
        });

        // Toggling the box in either direction sets the flag. updateForLayout then writes 3 or 1
        // to every rectangle.
        btnTextVerShow.addSelectionListener(new SelectionAdapter(){
            public void widgetSelected(SelectionEvent arg0){
                isContentDirectionChanged = true;
            }
        });

        btnTextNarrowShow.addSelectionListener(new SelectionAdapter(){
            public void widgetSelected(SelectionEvent arg0){
                isContentAutoShrinkChanged = true;
            }
        });

        btnTextAutoSplit.addSelectionListener(new SelectionAdapter(){
            public void widgetSelected(SelectionEvent arg0){
                isContentAutoWrapChanged = true;
            }
        });

        spShrink.addModifyListener(new ModifyListener(){
            public void modifyText(ModifyEvent arg0){
                isContentIndentChanged = true;
            }
        });

    }


    /**
     * 创建TabItem-1，分类
     */
    private void createTabItemCategory()
    {
        // First tab. The list on the left picks which category composite the stack on the right
        // shows, and every control inside those composites raises isCellContentTypeChanged when
        // touched.
        tabItemCategory = new TabItem(tabFolder, SWT.NONE);
        tabItemCategory.setText("1.类型");

        cmpForTabItemCategory = new Composite(tabFolder, SWT.NONE);
        tabItemCategory.setControl(cmpForTabItemCategory);
        //创建Group-1
        grpCategory = new Group(cmpForTabItemCategory, SWT.NONE);
        grpCategory.setBounds(10, 10, 132, 222);
        grpCategory.setText("分类(&C)");
        //创建List
        lstCategory = new List(grpCategory, SWT.BORDER);
        // Row order fixes the indexes used by the listener below and by update(). For example,
        // selecting 货币 gives index 3, which shows cmpCurrencyCategory and, on OK, calls
        // updateForCurrencyCellType.
        lstCategory.setItems(new String[] {"常规", "文字", "数值", "货币", "日期", "图片", "链接", "布尔"});
        lstCategory.setBounds(10, 16, 112, 196);
        // Starts on 常规. initialCategoryList may then move the selection to match the loaded cells.
        lstCategory.select(0);
        //添加SelectionListener-1
        lstCategory.addSelectionListener(new SelectionListener() {

            public void widgetDefaultSelected(SelectionEvent arg0) {
            }

            public void widgetSelected(SelectionEvent arg0) {
                // The flag is set even when the current entry is clicked again. Clicking the
                // current category therefore rewrites the content of every selected rectangle on
                // OK.
                isCellContentTypeChanged = true;
                // This switch is keyed by list index, so index 6 shows the link composite and
                // index 7 the boolean one. setTopCategory is keyed by type code and has those two
                // the other way round.
                switch(lstCategory.getSelectionIndex()) {
                case 0:
                    stackLayoutForCategory.topControl = cmpDefaultCategory;
                    // layout() is what makes the new topControl visible. Changing the field alone
                    // leaves the old composite on screen.
                    cmpForCategory.layout();
                    break;
                case 1:
                    stackLayoutForCategory.topControl = cmpTextCategory;
                    cmpForCategory.layout();
                    break;
                case 2:
                    stackLayoutForCategory.topControl = cmpNumberCategory;
                    cmpForCategory.layout();
                    break;
                case 3:
                    stackLayoutForCategory.topControl = cmpCurrencyCategory;
                    cmpForCategory.layout();
                    break;
                case 4:
                    stackLayoutForCategory.topControl = cmpDateCategory;
                    cmpForCategory.layout();
                    break;
                case 5:
                    stackLayoutForCategory.topControl = cmpImageCategory;
                    cmpForCategory.layout();
                    break;
                case 6:
                    stackLayoutForCategory.topControl = cmpLinkCategory;
                    cmpForCategory.layout();
                    break;
                case 7:
                    stackLayoutForCategory.topControl = cmpBooleanCategory;
                    cmpForCategory.layout();
                    break;
                default:
                    stackLayoutForCategory.topControl = cmbNumberFormat;
                    cmpForCategory.layout();
                    break;
                }
            }
        });
        // The stack's composite is created after the list listener is registered. The listener
        // refers to it only when it runs, and by then it exists.
        cmpForCategory = new Composite(cmpForTabItemCategory, SWT.BORDER);
        cmpForCategory.setBounds(148, 10, 284, 222);
        stackLayoutForCategory = new StackLayout();
        cmpForCategory.setLayout(stackLayoutForCategory);

        //创建默认样式Composite
        createDefaultCategory();

        //创建文字样式Composite
        createTextCategory();

        //创建数字样式Composite
        createNumberCategory();


        //创建货币样式Composite
        createCurrencyCategory();


        //创建日期样式Composite
        createDateCategory();


        //创建图片样式Composite
        createImageCategory();


        //创建链接样式Composite
        createLinkCategory();


        //创建布尔样式Composite
        createBooleanCategory();

        stackLayoutForCategory.topControl = cmpDefaultCategory;
        cmpForCategory.layout();
        stackLayoutForCategory.topControl = cmpTextCategory;
    }


    /**
     * 创建布尔样式Composite
     */
    private void createBooleanCategory()
    {
        cmpBooleanCategory = new Composite(cmpForCategory, SWT.NONE);
        //创建布尔显示Label
        Label lblShow = new Label(cmpBooleanCategory, SWT.NONE);
        lblShow.setText("布尔显示:");
        lblShow.setBounds(17, 36, 60, 20);
        //创建布尔显示Combo
        cmbBooleanShow = new Combo(cmpBooleanCategory, SWT.READ_ONLY);
        // Row order equals the stored boolean format number, 0 to 7, on both the load side and the
        // save side.
        cmbBooleanShow.setItems(new String[] {"True/False", "T/F", "Yes/No", "真/假", "是/否", "正确/错误", "男/女", "1/0"});
        cmbBooleanShow.setBounds(77, 32, 173, 20);
        // Shows all eight choices without scrolling.
        cmbBooleanShow.setVisibleItemCount(cmbBooleanShow.getItemCount());
        // Row 0 is shown when nothing is loaded. It is also the value saved when the combo has no
        // selection.
        cmbBooleanShow.select(0);
        //添加ModifyListener-1
        cmbBooleanShow.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent arg0) {
                isCellContentTypeChanged = true;
            }
        });
    }


    /**
     * 创建链接样式Composite
     */
    private void createLinkCategory()
    {
        // Link category: display text, target address and target window.
        // updateForHyperLinkCellType saves all three as strings.
        cmpLinkCategory = new Composite(cmpForCategory, SWT.NONE);
        //创建显示文字Label
        Label lblTextShow = new Label(cmpLinkCategory, SWT.NONE);
        lblTextShow.setText("显示文字:");
        lblTextShow.setBounds(10, 20, 54, 20);
        //创建显示文字Text
        txtTextShow = new Text(cmpLinkCategory, SWT.BORDER);
        txtTextShow.setBounds(10, 40, 260, 21);
        //创建链接目标Label
        Label lblLinkHref = new Label(cmpLinkCategory, SWT.NONE);
        lblLinkHref.setText("链接目标:");
        lblLinkHref.setBounds(10, 70, 54, 20);
        //创建链接目标Text
        txtLinkHref = new Text(cmpLinkCategory, SWT.BORDER);
        txtLinkHref.setBounds(10, 93, 260, 21);
        //创建链接目标窗口Label
        Label lblLinkTargetWnd = new Label(cmpLinkCategory, SWT.NONE);
        lblLinkTargetWnd.setText("链接目标窗口:");
        lblLinkTargetWnd.setBounds(10, 125, 89, 20);
        //创建链接目标窗口Combo
        cmbLinkTargetWnd = new Combo(cmpLinkCategory, SWT.DROP_DOWN);
        cmbLinkTargetWnd.select(0);
        // The four items are the standard HTML link target names. loadHyperLinkCategoryContent
        // matches them in this order to rows 0 to 3.
        cmbLinkTargetWnd.setItems(new String[] {"_blank", "_parent", "_self", "_top"});
        cmbLinkTargetWnd.setBounds(10, 149, 260, 20);
        //添加ModifyListener-1
        txtTextShow.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                isCellContentTypeChanged = true;
            }
        });
        //添加ModifyListener-2
        txtLinkHref.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                isCellContentTypeChanged = true;
            }
        });
        //添加ModifyListener-3
        cmbLinkTargetWnd.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                isCellContentTypeChanged = true;
            }
        });
    }


    /**
     * 创建图片样式Composite
     */
    private void createImageCategory()
    {
        // Image category: a path field plus two radios that choose between saving the path and
        // saving the image data read from that path.
        cmpImageCategory = new Composite(cmpForCategory, SWT.NONE);
        //创建图片路径Text
        txtImagePath = new Text(cmpImageCategory, SWT.BORDER);
        txtImagePath.setBounds(68, 47, 144, 21);
        //创建保存图片链接Button
        btnLinkedSave = new Button(cmpImageCategory, SWT.RADIO);
        btnLinkedSave.setText("存储图片链接");
        // Saving a link is the default. updateForImageCellType reads the file only when the
        // content radio is selected.
        btnLinkedSave.setSelection(true);
        btnLinkedSave.setBounds(10, 17, 100, 21);
        //创建保存图片内容Button
        btnContentSave = new Button(cmpImageCategory, SWT.RADIO);
        btnContentSave.setText("存储图片内容");
        btnContentSave.setBounds(130, 17, 100, 21);
        //创建图片路径Label
        Label lblImagePath = new Label(cmpImageCategory, SWT.NONE);
        lblImagePath.setText("图片路径:");
        lblImagePath.setBounds(10, 50, 54, 20);
        //创建浏览Button
        btnSaveImageBrower = new Button(cmpImageCategory, SWT.NONE);
        btnSaveImageBrower.setText("浏览..");
        btnSaveImageBrower.setBounds(215, 47, 52, 21);
        //添加SelectionListener-1
        btnSaveImageBrower.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent arg0) { }
            public void widgetSelected(SelectionEvent arg0) {
                // The flag is set before the file dialog opens, so even a cancelled browse marks
                // the content as changed.
                isCellContentTypeChanged = true;
                // A cancelled file dialog returns null and leaves the path as it was.
                String usrChoosePath = fdSaveImageFileDialog.open();
                if(usrChoosePath != null) {
                    txtImagePath.setText(usrChoosePath);
                }
            }
        });
        //注册ModifyListener-1
        txtImagePath.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent event) {
                // Typing, a path set by the browse button or a path set by
                // loadImageCategoryContent all fire this listener and raise the flag.
                isCellContentTypeChanged = true;
            }
        });
        //注册SelectionAdapter-1
        btnLinkedSave.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent arg0) {
                isCellContentTypeChanged = true;
            }
        });
        //注册SelectionAdapter-2
        btnContentSave.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent arg0) {
                isCellContentTypeChanged = true;
            }
        });
    }


    /**
     * 创建日期样式Composite
     */
    private void createDateCategory()
    {
        // Date category: a single list of sample renderings, one row per supported format.
        cmpDateCategory = new Composite(cmpForCategory, SWT.NONE);
        //创建日期格式Group
        grpDateFormat = new Group(cmpDateCategory, SWT.NONE);
        grpDateFormat.setText("日期格式");
        grpDateFormat.setBounds(10, 10, 260, 198);
        //创建日期格式List
        lstDateFormat = new List(grpDateFormat, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
        // Row positions, not the sample text, are what gets saved. updateForDateCellType turns the
        // selected row into a format code.
        lstDateFormat.setItems(new String[] {"2008-10-22",
                "2008年10月22日",
                "2008年10月",
                "10月22日",
                "2008-10-22 3:03PM",
                "2008-10-22 15:03",
                "08-10-22",
                "10-22",
                "10-22-08",
                "22-Oct",
                "22-Oct-08",
                "Oct-08",
                "22-October-08"});
        lstDateFormat.setBounds(10, 21, 240, 167);
        // Row 0 is the starting choice. It is also the row shown for unknown or missing codes.
        lstDateFormat.select(0);
        //添加SelectionAdapter-1
        lstDateFormat.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent arg0) {
                // Any click in the list raises the flag, even on the row that is already selected.
                isCellContentTypeChanged = true;
            }
        });
    }


    /**
     * 创建货币样式Composite
     */
    private void createCurrencyCategory()
    {
        // Currency category: decimal places, display format, negative format, currency sign and
        // sign display. All of them are saved together into one CurrencyCellContent.
        cmpCurrencyCategory = new Composite(cmpForCategory, SWT.NONE);
        //创建小数位数Label
        Label lblCurrencyDigtalMaxLength = new Label(cmpCurrencyCategory, SWT.NONE);
        lblCurrencyDigtalMaxLength.setText("小数位数:");
        lblCurrencyDigtalMaxLength.setBounds(25, 22, 54, 20);
        //创建小数位数Spinner
        spCurrencyDigtalMaxLength = new Spinner(cmpCurrencyCategory, SWT.BORDER);
        // Decimal places range from 0 to 10.
        spCurrencyDigtalMaxLength.setMaximum(10);
        spCurrencyDigtalMaxLength.setBounds(83, 17, 119, 21);
        //创建显示格式Label
        Label lblCurrencyFormat = new Label(cmpCurrencyCategory, SWT.NONE);
        lblCurrencyFormat.setText("显示格式:");
        lblCurrencyFormat.setBounds(25, 57, 54, 20);
        //创建显示格式Combo
        ChineseDouble chnDouble = new ChineseDouble(5166.66);
        cmbCurrencyFormat = new Combo(cmpCurrencyCategory, SWT.READ_ONLY);
        cmbCurrencyFormat.setBounds(83, 54, 119, 20);
        cmbCurrencyFormat.add("5166.66");
        cmbCurrencyFormat.add("5,166.66");
        // Rows 2 to 5 come from the same four chineseValue calls as rows 2 to 5 of the number
        // combo. Both combos therefore share the row-to-flag mapping used in the load and update
        // methods.
        cmbCurrencyFormat.add(chnDouble.chineseValue(2, false, false));
        cmbCurrencyFormat.add(chnDouble.chineseValue(2, true, false));
        cmbCurrencyFormat.add(chnDouble.chineseValue(2, false, true));
        cmbCurrencyFormat.add(chnDouble.chineseValue(2, true, true));
        cmbCurrencyFormat.select(0);
        // Borrows cmbNumberFormat's item count, so createNumberCategory must run before this
        // method, or cmbNumberFormat is still null here.
        cmbCurrencyFormat.setVisibleItemCount(cmbNumberFormat.getItemCount());
        //创建负数显示Label
        Label lblCurrencyOddFormat = new Label(cmpCurrencyCategory, SWT.NONE);
        lblCurrencyOddFormat.setText("负数显示:");
        lblCurrencyOddFormat.setBounds(25, 93, 54, 20);
        //创建负数显示Combo
        cmbCurrencyOddFormat = new Combo(cmpCurrencyCategory, SWT.READ_ONLY);
        cmbCurrencyOddFormat.setBounds(83, 90, 119, 20);
        cmbCurrencyOddFormat.add("-5166");
        cmbCurrencyOddFormat.add("(5166)");
        // Row 0, "-5166", is the minus-sign form. Row 1, "(5166)", is the bracketed form saved as
        // bracketNegtive.
        cmbCurrencyOddFormat.select(0);
        cmbCurrencyOddFormat.setVisibleItemCount(cmbCurrencyOddFormat.getItemCount());
        //创建货币符号Label
        Label lblCurrencySign = new Label(cmpCurrencyCategory, SWT.NONE);
        lblCurrencySign.setText("货币符号:");
        lblCurrencySign.setBounds(25, 130, 54, 20);
        //创建货币符号Combo
        cmbCurrencySign = new Combo(cmpCurrencyCategory, SWT.READ_ONLY);
        cmbCurrencySign.setBounds(83, 127, 119, 20);
        // Each sign item's text is the lookup key passed to CurrencyFormatter.getCurrencyDisplay,
        // and its row is stored as currencyType. Both the wording and the order of these items
        // therefore matter.
        cmbCurrencySign.add("(无)");
        cmbCurrencySign.add("人民币");
        cmbCurrencySign.add("美元");
        cmbCurrencySign.add("欧元");
        cmbCurrencySign.add("日元");
        cmbCurrencySign.add("港元");
        cmbCurrencySign.add("英磅");
        cmbCurrencySign.add("法郎");
        cmbCurrencySign.add("户布");
        cmbCurrencySign.add("加拿大元");
        cmbCurrencySign.select(0);
        cmbCurrencySign.setVisibleItemCount(cmbCurrencySign.getItemCount());
        //添加SelectionListener-1
        cmbCurrencySign.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent arg0) { }
            public void widgetSelected(SelectionEvent arg0) {
                // Row 0 is (无), no sign, so the display combo is disabled. Any other sign refills
                // the display choices from CurrencyFormatter, looked up by the sign's text, and
                // selects the first.
                if(cmbCurrencySign.getSelectionIndex() != 0) {
                    cmbCurrencyDisplay.setEnabled(true);
                    cmbCurrencyDisplay.removeAll();
                    // The list is fetched twice; its length and its entries must both come from
                    // the same sign text.
                    int length = CurrencyFormatter.getCurrencyDisplay(cmbCurrencySign.getItem(cmbCurrencySign.getSelectionIndex())).length;
                    String[] strArray = CurrencyFormatter.getCurrencyDisplay(cmbCurrencySign.getItem(cmbCurrencySign.getSelectionIndex()));
                    for(int i=0; i<length; i++)
                    {
                        cmbCurrencyDisplay.add(strArray[i]);
                    }
                    cmbCurrencyDisplay.select(0);
                }
                else {
                    cmbCurrencyDisplay.setEnabled(false);
                }
            }
        });
        //创建符号显示Label
        Label lblCurrencyDisplay = new Label(cmpCurrencyCategory, SWT.NONE);
        lblCurrencyDisplay.setText("符号显示:");
        lblCurrencyDisplay.setBounds(25, 167, 54, 12);
        //创建符号显示Combo
        cmbCurrencyDisplay = new Combo(cmpCurrencyCategory, SWT.READ_ONLY);
        cmbCurrencyDisplay.setBounds(83, 164, 119, 20);
        // Starts disabled and empty. It is filled and enabled only when a sign other than (无) is
        // chosen by the user or loaded.
        cmbCurrencyDisplay.setEnabled(false);
        //注册ModifyListener-1
        spCurrencyDigtalMaxLength.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent arg0) {
                isCellContentTypeChanged = true;
            }
        });
        //注册ModifyListener-2
        cmbCurrencyFormat.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent arg0) {
                isCellContentTypeChanged = true;
            }
        });
        //注册ModifyListener-3
        cmbCurrencySign.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent arg0) {
                isCellContentTypeChanged = true;
            }
        });
        //注册ModifyListener-4
        cmbCurrencyDisplay.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent arg0) {
                isCellContentTypeChanged = true;
            }
        });
        //注册ModifyListener-5
        cmbCurrencyOddFormat.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent arg0) {
                isCellContentTypeChanged = true;
            }
        });
    }


    /**
     * 创建数字样式Composite
     */
    private void createNumberCategory()
    {
        // Number category: decimal places, twelve display formats and two negative formats.
        cmpNumberCategory = new Composite(cmpForCategory, SWT.NONE);
        //创建小数位数Label
        Label lblDigtalMaxLength = new Label(cmpNumberCategory, SWT.NONE);
        lblDigtalMaxLength.setText("小数位数:");
        lblDigtalMaxLength.setBounds(23, 25, 62, 20);
        //创建小数位数Spinner
        spDigtalMaxLength = new Spinner(cmpNumberCategory, SWT.BORDER);
        // Allows 0 to 10 decimal places, the same range as the currency spinner.
        spDigtalMaxLength.setMaximum(10);
        spDigtalMaxLength.setBounds(91, 20, 118, 21);
        //创建显示格式Label
        Label lblNumberFormat = new Label(cmpNumberCategory, SWT.NONE);
        lblNumberFormat.setText("显示格式:");
        lblNumberFormat.setBounds(23, 65, 62, 20);
        //创建显示格式Combo
        cmbNumberFormat = new Combo(cmpNumberCategory, SWT.READ_ONLY);
        cmbNumberFormat.setBounds(91, 61, 118, 20);
        cmbNumberFormat.add("5166.66");
        cmbNumberFormat.add("5,166.66");
        ChineseDouble chnDouble = new ChineseDouble(5166.66);
        cmbNumberFormat.add(chnDouble.chineseValue(2, false, false));
        cmbNumberFormat.add(chnDouble.chineseValue(2, true, false));
        cmbNumberFormat.add(chnDouble.chineseValue(2, false, true));
        cmbNumberFormat.add(chnDouble.chineseValue(2, true, true));
        // Rows 6 and 7 are fixed percent and permille samples. They are stored as form 1 and form
        // 2 with no other flag.
        cmbNumberFormat.add("8.66%");
        cmbNumberFormat.add("8.66‰");
        // Rows 8 to 11 are the Chinese percent and permille renderings. They are stored as form 1
        // or 2 with showAsChinese, and rows 9 and 11 also set showCapitalChar.
        cmbNumberFormat.add(chnDouble.getPercentForm(2, true, false));
        cmbNumberFormat.add(chnDouble.getPercentForm(2, true, true));
        cmbNumberFormat.add(chnDouble.getPermillageForm(2, true, false));
        cmbNumberFormat.add(chnDouble.getPermillageForm(2, true, true));

        cmbNumberFormat.select(0);
        // Shows all twelve formats without scrolling. The currency combo borrows this count.
        cmbNumberFormat.setVisibleItemCount(cmbNumberFormat.getItemCount());
        //创建负数显示Label
        Label lblOddFormat = new Label(cmpNumberCategory, SWT.NONE);
        lblOddFormat.setText("负数显示:");
        lblOddFormat.setBounds(23, 104, 62, 20);
        //创建负数显示Combo
        cmbOddFormat = new Combo(cmpNumberCategory, SWT.READ_ONLY);
        cmbOddFormat.setBounds(91, 100, 118, 20);
        cmbOddFormat.add("-5166");
        cmbOddFormat.add("(5166)");
        cmbOddFormat.select(0);
        cmbOddFormat.setVisibleItemCount(cmbOddFormat.getItemCount());
        cmbOddFormat.getItem(1);
        //注册ModifyListener-1
        spDigtalMaxLength.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent arg0) {
                isCellContentTypeChanged = true;
            }
        });
        //注册ModifyListener-2
        cmbNumberFormat.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent arg0) {
                isCellContentTypeChanged = true;
            }
        });
        //注册ModifyListener-3
        cmbOddFormat.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent arg0) {
                isCellContentTypeChanged = true;
            }
        });
    }


    /**
     * 创建文字样式Composite
     */
    private void createTextCategory()
    {
        cmpTextCategory = new Composite(cmpForCategory, SWT.NONE);
        //创建最大长度Label
        Label lblTextMaxLength = new Label(cmpTextCategory, SWT.NONE);
        lblTextMaxLength.setText("最大长度:");
        lblTextMaxLength.setBounds(23, 22, 58, 20);
        //创建最大长度Spinner
        spTextMaxLength = new Spinner(cmpTextCategory, SWT.BORDER);
        // The maximum is set before the selection so that 99999 lies inside the range. If the
        // selection came first, it would be clamped to the default maximum of 100.
        spTextMaxLength.setMaximum(99999);
        spTextMaxLength.setSelection(99999);
        spTextMaxLength.setBounds(87, 18, 144, 21);
        //注册ModifyListener-1
        spTextMaxLength.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent arg0) {
                isCellContentTypeChanged = true;
            }
        });
    }


    /**
     * 创建默认样式Composite
     */
    private void createDefaultCategory()
    {
        cmpDefaultCategory = new Composite(cmpForCategory, SWT.NONE);
        Label lblNotice = new Label(cmpDefaultCategory, SWT.NONE);
        // The general category has no options. updateForDefaultCellType saves a fresh
        // DefaultCellContent with type code 0.
        lblNotice.setText("常规单元格格式不包括任何常规选项");
        lblNotice.setBounds(10, 22, 222, 20);
    }


    /**
     * 设置GridView控件
     * @param gridView
     */
    public void setGridView(GridView gridView) {
        // Only stores the reference. Nothing is read from the grid until open().
        this.gridView  = gridView;
    }


    /**
     * 加载数据
     */
    private void loadData()
    {
        // Without a grid view no values are loaded, and the controls keep their creation defaults.
        if(gridView != null)
        {
            initialCategoryList(gridView);
        }
    }


    /**
     * Decides which category to show from all selected rectangles, then fills the category and the
     * other tabs. The category loaders and the layout and font loaders read only the grid's
     * current cell, not every selected cell.
     */
    private void initialCategoryList(GridView gridView)
    {
        // Worked cases for the scan below. Types 2, 2, 2 end with theSameCategory true and type 2,
        // so the number tab is shown. Types 2, 3 stop at the second rectangle with theSameCategory
        // false. Type 2 followed by -1 also stops with false.
        boolean theSameCategory  = true;
        int type = -1;
        int temp = -1;
        // theSameCategory stays true only while every rectangle reports the same content type. A
        // rectangle reporting -1, or a type that differs from the first one, ends the scan. With
        // no selections the loop never runs: theSameCategory stays true and type stays -1, so no
        // branch below matches and the list keeps index 0 from creation.
        main:for(int i=0; i<gridView.getSelections().length; i++) {
            // The selections are read again from the grid here, not taken from cellModelRect, so
            // each rectangle's type comes from a fresh getCellModelRect call.
            CellModelRect cellModelRect = gridView.getCellModelRect(gridView.getSelections()[i]);
            if(cellModelRect.getContentType() == -1){
                theSameCategory = false;
                break main;
            }
            type = cellModelRect.getContentType();
            if(temp == -1) temp = type;
            else if(temp == type) {
                type = temp;
                theSameCategory = true;
                continue main;
            }
            else{
                theSameCategory = false;
                break main;
            }
        }

        //判断单元格类型, 初始化所有分类的控件内容
        if(theSameCategory == false) {
            // Mixed types select the general entry but neither switch the stacked composite nor
            // load any category values.
            lstCategory.select(0);
        }
        else if(type == 0)  {
            lstCategory.select(0);
            setTopCategory(0);
        }
        else if(type == 1)  {
            lstCategory.select(1);
            setTopCategory(1);
            // The content details come from the current cell only, while the type decision above
            // covered every selection.
            loadTextCategoryContent(gridView);
        }
        else if(type == 2) {
            lstCategory.select(2);
            setTopCategory(2);
            loadNumberCategoryContent(gridView);
        }
        else if(type == 3) {
            lstCategory.select(3);
            setTopCategory(3);
            loadCurrencyCategoryContent(gridView);
        }
        else if(type == 4) {
            lstCategory.select(4);
            setTopCategory(4);
            loadDateCategoryContent(gridView);
        }
        else if(type == 5) {
            lstCategory.select(5);
            setTopCategory(5);
            loadImageCategoryContent(gridView);
        }
        else if(type == 6) {
            // Content type code 6 is the boolean type, but the boolean entry sits at list index 7.
            // The list order (…, 图片, 链接, 布尔) swaps the last two against the type codes, so list
            // index and type code differ here and for type 7.
            lstCategory.select(7);
            setTopCategory(6);
            loadBooleanCategoryContent(gridView);
        }
        else if(type == 7) {
            // Type code 7 is the hyperlink type, shown at list index 6. setTopCategory takes the
            // type code, not the list index, which is why it gets 7 here.
            lstCategory.select(6);
            setTopCategory(7);
            loadHyperLinkCategoryContent(gridView);
        }
        // These loaders run whatever the category outcome, including the mixed and empty cases.
        loadFormatLayout();
        loadFontInfo();
        loadBackgroundInfo();
        loadBorderInfo();
        loadOther();
    }

    private void loadOther() {
        // With no rectangles the loop does nothing and both boxes stay unchecked. With two
        // rectangles, the first selectable and the second not, the selection box ends up checked.
        for(int i=0; i<cellModelRect.length; i++) {
            CellModelRect gridCellRect = cellModelRect[i];
            // Each rectangle overwrites the boxes, so the last rectangle's state is what shows. A
            // checked box means not selectable, or not editable.
            btnDisableCellSelect.setSelection(gridCellRect.isSelectable() == CellModelRect.NONE);
            btnLockCellContent.setSelection(gridCellRect.isEditable() == CellModelRect.NONE);
        }
    }

    private void loadHyperLinkCategoryContent(GridView gridView) {
        // Reads the current cell, like the other content loaders. With several cells selected,
        // only that cell's link text, address and target are shown.
        Point point = gridView.getCurrentCell();
        // -1 on either axis means there is no current cell, and the fields keep their creation
        // defaults. The cast below assumes the current cell's content class matches the type found
        // for the whole selection.
        if(point.x == -1 || point.y == -1) return;
        AbstractCellContent abstractCellContent = gridView.getCellModel(point.x, point.y).getContent();
        if (abstractCellContent != null){
            HyperLinkCellContent hyperLinkCellContent =
                (HyperLinkCellContent)abstractCellContent;
            String showText = hyperLinkCellContent.getShowText();
            String linkHref = hyperLinkCellContent.getLinkHref();
            String linkTarget = hyperLinkCellContent.getTarget();
            // Null text becomes empty. Setting these fields raises their modify listeners, which
            // marks the content as changed.
            txtTextShow.setText(showText == null ? "" : showText);
            txtLinkHref.setText(linkHref == null ? "" : linkHref);
            // An empty target leaves the combo untouched. A target not in the list is shown as
            // free text, which the DROP_DOWN style allows, and is saved back as typed.
            if(linkTarget == null || linkTarget.equals(""))
            {

            }
            else if(linkTarget.equals("_blank"))
            {
                // The four listed targets select their row, in the same order the items were
                // added.
                cmbLinkTargetWnd.select(0);
            }
            else if(linkTarget.equals("_parent"))
            {
                cmbLinkTargetWnd.select(1);
            }
            else if(linkTarget.equals("_self"))
            {
                cmbLinkTargetWnd.select(2);
            }
            else if(linkTarget.equals("_top"))
            {
                cmbLinkTargetWnd.select(3);
            }
            else
            {
                cmbLinkTargetWnd.setText(linkTarget);
            }
        }
    }
    
    private void loadBooleanCategoryContent(GridView gridView) {
        Point point = gridView.getCurrentCell();
        // With no current cell the combo stays on row 0.
        if(point.x == -1 || point.y == -1) return;
        AbstractCellContent abstractCellContent = gridView.getCellModel(point.x, point.y).getContent();
        if(abstractCellContent == null) return;
        // The cast relies on the content type scan having found type 6 for the selection.
        BooleanCellContent booleanCellContent = (BooleanCellContent)abstractCellContent;
        // The stored format number equals the row in cmbBooleanShow, 0 to 7; other values show row
        // 0.
        switch(booleanCellContent.format) {
        case 0:
            cmbBooleanShow.select(0);
            break;
        case 1:
            cmbBooleanShow.select(1);
            break;
        case 2:
            cmbBooleanShow.select(2);
            break;
        case 3:
            cmbBooleanShow.select(3);
            break;
        case 4:
            cmbBooleanShow.select(4);
            break;
        case 5:
            cmbBooleanShow.select(5);
            break;
        case 6:
            cmbBooleanShow.select(6);
            break;
        case 7:
            cmbBooleanShow.select(7);
            break;
        default:
            cmbBooleanShow.select(0);
            break;
        }
    }
    
    private void loadBackgroundInfo() {
        // With no rectangles nothing is loaded, and both panels keep their creation state.
        if(cellModelRect.length == 0 || cellModelRect.length <= 0) return;
        CellModelRect rect  = this.cellModelRect[cellModelRect.length - 1];
        // A null background leaves both panels unchanged.
        if(rect.getBackground() != null) {
            CellBackground background =  rect.getBackground();
            // Style codes above 1 use the pattern color, lower codes the back color. The same
            // color goes to the color panel and the pattern preview. Only the last selected
            // rectangle is read.
            if(background.patternStyle > 1) {
                // Example: patternStyle 3 selects pattern 3 and shows patternColor in both panels.
                // patternStyle 1 selects pattern 1 and shows backColor instead.
                colorPanel.setSelection(background.patternColor);
                cellBackgroundPanel.setSelection(background.patternStyle);
                cellBackgroundPanel.setForeColor(background.patternColor);
            }
            else {
                colorPanel.setSelection(background.backColor);
                cellBackgroundPanel.setSelection(background.patternStyle);
                cellBackgroundPanel.setForeColor(background.backColor);
            }
        }
    }
    
    /**
     * Borders are read from the last selected rectangle only; with no selection nothing is loaded.
     */
    private void loadBorderInfo() {
        if(cellModelRect.length == 0 || cellModelRect.length <= 0) return;
        CellModelRect rect  = this.cellModelRect[cellModelRect.length - 1];
        // The six edges are loaded independently. An edge whose border is null or has style -1
        // stays unset in the preview.
        loadTopBorder(rect);
        loadBottomBorder(rect);
        loadLeftBorder(rect);
        loadRightBorder(rect);
        loadHorCenterBorder(rect);
        loadVerCenterBorder(rect);
    }
    
    /**
     * Style -1 leaves this edge unset in the preview. Otherwise the grid's style code is converted
     * to an SWT line style and width. The edge's visible flag is set so that updateVerCenterBorder
     * writes it back.
     */
    private void loadVerCenterBorder(CellModelRect rect) {
        if(rect.getInnerVertBorder() != null) {
            CellBorder border = rect.getInnerVertBorder();
            if(border.style == -1) return;
            GridBorderShowArea.BorderInfo info = new GridBorderShowArea.BorderInfo();
            // The grid's single style code is split into an SWT line style and a width. On the way
            // back, the update methods store borderInfo.getBorderStyle() as the style code.
            info.borderStyle = LineStyleInterpreter.getSWTLineStyleFromJQGird(border.style);
            info.borderWidth = LineStyleInterpreter.getSWTLineWidthFromJQGrid(border.style);
            // Each loaded edge gets its own Color, built on the current display from the stored
            // RGB.
            info.borderColor = new Color(Display.getCurrent(), border.color);
            gridBorderView.getCanvasBorder().setVerCenterBorder(info);
            gridBorderView.getCanvasBorder().setCenterVer(true);
        }
    }
    
    /**
     * Same steps as loadVerCenterBorder, for the inner horizontal edge. setCenterHor marks it so
     * that updateHorCenterBorder writes it back.
     */
    private void loadHorCenterBorder(CellModelRect rect) {
        if(rect.getInnerHoriBorder() != null) {
            CellBorder border = rect.getInnerHoriBorder();
            if(border.style == -1) return;
            GridBorderShowArea.BorderInfo info = new GridBorderShowArea.BorderInfo();
            info.borderStyle = LineStyleInterpreter.getSWTLineStyleFromJQGird(border.style);
            info.borderWidth = LineStyleInterpreter.getSWTLineWidthFromJQGrid(border.style);
            info.borderColor = new Color(Display.getCurrent(), border.color);
            gridBorderView.getCanvasBorder().setHorCenterBorder(info);
            gridBorderView.getCanvasBorder().setCenterHor(true);
        }
    }
    
    /**
     * Same steps for the right edge. setRight marks it so that updateRightBorder writes it back.
     */
    private void loadRightBorder(CellModelRect rect) {
        if(rect.getRightBorder() != null) {
            CellBorder border = rect.getRightBorder();
            if(border.style == -1) return;
            GridBorderShowArea.BorderInfo info = new GridBorderShowArea.BorderInfo();
            info.borderStyle = LineStyleInterpreter.getSWTLineStyleFromJQGird(border.style);
            info.borderWidth = LineStyleInterpreter.getSWTLineWidthFromJQGrid(border.style);
            info.borderColor = new Color(Display.getCurrent(), border.color);
            gridBorderView.getCanvasBorder().setRightBorder(info);
            gridBorderView.getCanvasBorder().setRight(true);
        }
    }
    
    /**
     * Same steps for the left edge. setLeft marks it so that updateLeftBorder writes it back.
     */
    private void loadLeftBorder(CellModelRect rect) {
        if(rect.getLeftBorder() != null) {
            CellBorder border = rect.getLeftBorder();
            if(border.style == -1) return;
            GridBorderShowArea.BorderInfo info = new GridBorderShowArea.BorderInfo();
            info.borderStyle = LineStyleInterpreter.getSWTLineStyleFromJQGird(border.style);
            info.borderWidth = LineStyleInterpreter.getSWTLineWidthFromJQGrid(border.style);
            info.borderColor = new Color(Display.getCurrent(), border.color);
            gridBorderView.getCanvasBorder().setLeftBorder(info);
            gridBorderView.getCanvasBorder().setLeft(true);
        }
    }
    
    /**
     * Same steps for the bottom edge. setBottom marks it so that updateBottomBorder writes it
     * back.
     */
    private void loadBottomBorder(CellModelRect rect) {
        if(rect.getBottomBorder() != null) {
            CellBorder border = rect.getBottomBorder();
            if(border.style == -1) return;
            GridBorderShowArea.BorderInfo info = new GridBorderShowArea.BorderInfo();
            info.borderStyle = LineStyleInterpreter.getSWTLineStyleFromJQGird(border.style);
            info.borderWidth = LineStyleInterpreter.getSWTLineWidthFromJQGrid(border.style);
            info.borderColor = new Color(Display.getCurrent(), border.color);
            gridBorderView.getCanvasBorder().setBottomBorder(info);
            gridBorderView.getCanvasBorder().setBottom(true);
        }
    }
    
    /**
     * Same steps for the top edge. setTop marks it so that updateTopBorder writes it back.
     */
    private void loadTopBorder(CellModelRect rect) {
        if(rect.getTopBorder() != null) {
            CellBorder border = rect.getTopBorder();
            if(border.style == -1) return;
            GridBorderShowArea.BorderInfo info = new GridBorderShowArea.BorderInfo();
            info.borderStyle = LineStyleInterpreter.getSWTLineStyleFromJQGird(border.style);
            info.borderWidth = LineStyleInterpreter.getSWTLineWidthFromJQGrid(border.style);
            info.borderColor = new Color(Display.getCurrent(), border.color);
            gridBorderView.getCanvasBorder().setTopBorder(info);
            gridBorderView.getCanvasBorder().setTop(true);
        }
    }
    
    private void loadTextCategoryContent(GridView gridView)
    {
        Point point = gridView.getCurrentCell();
        if(point.x == -1 || point.y == -1) return;
        AbstractCellContent abstractCellContent = gridView.getCellModel(point.x, point.y).getContent();
        if(abstractCellContent != null)
        {
            TextCellContent textCellContent = (TextCellContent)abstractCellContent;
            // The Spinner clamps the value: a maxLength above 99999 shows as 99999, and one below
            // 0 shows as 0.
            spTextMaxLength.setSelection(textCellContent.maxLength);
        }
    }

    private void loadNumberCategoryContent(GridView gridView)
    {
        Point point = gridView.getCurrentCell();
        if(point.x == -1 || point.y == -1) return;
        AbstractCellContent abstractCellContent = gridView.getCellModel(point.x, point.y).getContent();
        if(abstractCellContent != null)
        {
            NumberCellContent numberCellContent = (NumberCellContent)abstractCellContent;
            // A decimal count outside 0 to 10 is clamped by the spinner, so 12 shows as 10.
            spDigtalMaxLength.setSelection(numberCellContent.decimal);
            // Each branch needs an exact match on form and all three flags. A combination that
            // matches none leaves cmbNumberFormat at its earlier selection, index 0 from creation.
            // Combo order: 0 plain, 1 separator, 2 to 5 Chinese variants, 6 percent, 7 permille, 8
            // and 9 Chinese percent, 10 and 11 Chinese permille.
            if((numberCellContent.form == 0  &&
            numberCellContent.showAsChinese == false                     &&
            numberCellContent.showCapitalChar == false                   &&
            numberCellContent.showSeparator == false))
            {
                cmbNumberFormat.select(0);
            }
            else if((numberCellContent.form == 0 &&
                    numberCellContent.showSeparator == true             &&
                    numberCellContent.showAsChinese == false            &&
                    numberCellContent.showCapitalChar == false))
            {
                cmbNumberFormat.select(1);
            }
            else if(numberCellContent.form == 0  &&
                    numberCellContent.showAsChinese == true              &&
                    numberCellContent.showCapitalChar == false           &&
                    numberCellContent.showSeparator == false)
            {
                cmbNumberFormat.select(2);
            }
            else if(numberCellContent.form == 0 &&
                    numberCellContent.showAsChinese == true               &&
                    numberCellContent.showSeparator == true              &&
                    numberCellContent.showCapitalChar == false)
            {
                cmbNumberFormat.select(3);
            }
            else if(numberCellContent.form == 0 &&
                    numberCellContent.showAsChinese == true              &&
                    numberCellContent.showCapitalChar == true            &&
                    numberCellContent.showSeparator == false)
            {
                cmbNumberFormat.select(4);
            }
            else if(numberCellContent.form == 0 &&
                    numberCellContent.showAsChinese == true              &&
                    numberCellContent.showCapitalChar == true            &&
                    numberCellContent.showSeparator == true)
            {
                cmbNumberFormat.select(5);
            }
            else if(numberCellContent.form == 1 &&
                    numberCellContent.showAsChinese == false             &&
                    numberCellContent.showCapitalChar == false           &&
                    numberCellContent.showSeparator == false)
            {
                // Example: form 1 with every flag false is row 6, and form 1 with showAsChinese is
                // row 8. Form 1 with showSeparator true matches no branch and keeps the earlier
                // row.
                cmbNumberFormat.select(6);
            }
            else if(numberCellContent.form == 2 &&
                    numberCellContent.showAsChinese == false             &&
                    numberCellContent.showCapitalChar == false           &&
                    numberCellContent.showSeparator == false)
            {
                cmbNumberFormat.select(7);
            }
            else if(numberCellContent.form == 1  &&
                    numberCellContent.showAsChinese == true               &&
                    numberCellContent.showCapitalChar == false            &&
                    numberCellContent.showSeparator == false)
            {
                cmbNumberFormat.select(8);
            }
            else if(numberCellContent.form == 1 &&
                    numberCellContent.showAsChinese == true               &&
                    numberCellContent.showCapitalChar == true             &&
                    numberCellContent.showSeparator == false)
            {
                cmbNumberFormat.select(9);
            }
            else if(numberCellContent.form == 2  &&
                    numberCellContent.showAsChinese == true               &&
                    numberCellContent.showCapitalChar == false            &&
                    numberCellContent.showSeparator == false)
            {
                cmbNumberFormat.select(10);
            }
            else if(numberCellContent.form == 2  &&
                    numberCellContent.showAsChinese == true               &&
                    numberCellContent.showCapitalChar == true             &&
                    numberCellContent.showSeparator == false)
            {
                cmbNumberFormat.select(11);
            }

            // Row 1 of the negative format combo, "(5166)", is the bracketed form; everything else
            // shows row 0.
            if(numberCellContent.bracketNegtive)
            {
                cmbOddFormat.select(1);
            }
            else
            {
                cmbOddFormat.select(0);
            }
        }
    }


    private void loadCurrencyCategoryContent(GridView gridView)
    {
        Point point = gridView.getCurrentCell();
        if(point.x == -1 || point.y == -1) return;

        AbstractCellContent abstractCellContent = gridView.getCellModel(point.x, point.y).getContent();
        if(abstractCellContent != null)
        {
            CurrencyCellContent currencyCellContent = (CurrencyCellContent)abstractCellContent;
            // Clamped to the spinner's 0 to 10 range, like the number decimals.
            spCurrencyDigtalMaxLength.setSelection(currencyCellContent.decimal);
            // Same exact-match rules as loadNumberCategoryContent, limited to the six forms the
            // currency combo offers.
            if((currencyCellContent.form == 0  &&
            currencyCellContent.showAsChinese == false                     &&
            currencyCellContent.showCapitalChar == false                   &&
            currencyCellContent.showSeparator == false))
            {
                cmbCurrencyFormat.select(0);
            }
            else if((currencyCellContent.form == 0 &&
                    currencyCellContent.showSeparator == true             &&
                    currencyCellContent.showAsChinese == false            &&
                    currencyCellContent.showCapitalChar == false))
            {
                cmbCurrencyFormat.select(1);
            }
            else if(currencyCellContent.form == 0  &&
                    currencyCellContent.showAsChinese == true              &&
                    currencyCellContent.showCapitalChar == false           &&
                    currencyCellContent.showSeparator == false)
            {
                cmbCurrencyFormat.select(2);
            }
            else if(currencyCellContent.form == 0 &&
                    currencyCellContent.showAsChinese == true               &&
                    currencyCellContent.showSeparator == true              &&
                    currencyCellContent.showCapitalChar == false)
            {
                cmbCurrencyFormat.select(3);
            }
            else if(currencyCellContent.form == 0 &&
                    currencyCellContent.showAsChinese == true              &&
                    currencyCellContent.showCapitalChar == true            &&
                    currencyCellContent.showSeparator == false)
            {
                cmbCurrencyFormat.select(4);
            }
            else if(currencyCellContent.form == 0 &&
                    currencyCellContent.showAsChinese == true              &&
                    currencyCellContent.showCapitalChar == true            &&
                    currencyCellContent.showSeparator == true)
            {
                cmbCurrencyFormat.select(5);
            }

            if(currencyCellContent.bracketNegtive)
            {
                cmbCurrencyOddFormat.select(1);
            }
            else
            {
                cmbCurrencyOddFormat.select(0);
            }

            // The currency type code equals the row in cmbCurrencySign, with 0 meaning no sign. A
            // code outside 0 to 9 leaves the earlier selection.
            if(currencyCellContent.currencyType == 0)
            {
                cmbCurrencySign.select(0);
            }
            if(currencyCellContent.currencyType == 1)
            {
                cmbCurrencySign.select(1);
            }
            if(currencyCellContent.currencyType == 2)
            {
                cmbCurrencySign.select(2);
            }
            if(currencyCellContent.currencyType == 3)
            {
                cmbCurrencySign.select(3);
            }
            if(currencyCellContent.currencyType == 4)
            {
                cmbCurrencySign.select(4);
            }
            if(currencyCellContent.currencyType == 5)
            {
                cmbCurrencySign.select(5);
            }
            if(currencyCellContent.currencyType == 6)
            {
                cmbCurrencySign.select(6);
            }
            if(currencyCellContent.currencyType == 7)
            {
                cmbCurrencySign.select(7);
            }
            if(currencyCellContent.currencyType == 8)
            {
                cmbCurrencySign.select(8);
            }
            if(currencyCellContent.currencyType == 9)
            {
                cmbCurrencySign.select(9);
            }
            // Refills the display combo for the chosen sign, repeating the sign combo's selection
            // listener, because select() above does not raise that listener.
            if(cmbCurrencySign.getSelectionIndex() != 0) {
                cmbCurrencyDisplay.setEnabled(true);
                cmbCurrencyDisplay.removeAll();
                int length = CurrencyFormatter.getCurrencyDisplay(cmbCurrencySign.getItem(cmbCurrencySign.getSelectionIndex())).length;
                String[] strArray = CurrencyFormatter.getCurrencyDisplay(cmbCurrencySign.getItem(cmbCurrencySign.getSelectionIndex()));
                for(int i=0; i<length; i++)
                {
                    cmbCurrencyDisplay.add(strArray[i]);
                }
                cmbCurrencyDisplay.select(0);
            }
            // currencyShowType is the row in the display combo filled just above. Rows 1 to 3
            // exist only if CurrencyFormatter returned that many entries for the sign.
            if(currencyCellContent.currencyShowType == 0)
            {
                // Row 0 is selected even while the combo stays disabled. With sign (无) the combo
                // is empty, and SWT ignores a select on an index it does not have.
                cmbCurrencyDisplay.select(0);
            }
            else if(currencyCellContent.currencyShowType == 1)
            {
                cmbCurrencyDisplay.setEnabled(true);
                cmbCurrencyDisplay.select(1);
            }
            else if(currencyCellContent.currencyShowType == 2)
            {
                cmbCurrencyDisplay.setEnabled(true);
                cmbCurrencyDisplay.select(2);
            }
            else if(currencyCellContent.currencyShowType == 3)
            {
                cmbCurrencyDisplay.setEnabled(true);
                cmbCurrencyDisplay.select(3);
            }
        }
    }


    /**
     * 加载日期类型单元格格式设置内容
     * @param gridView GridView
     */
    private void loadDateCategoryContent(GridView gridView)
    {
        Point point = gridView.getCurrentCell();
        if(point.x == -1 || point.y == -1) return;

        AbstractCellContent abstractCellContent = gridView.getCellModel(point.x, point.y).getContent();
        if(abstractCellContent != null)
        {
            DateTimeCellContent dateCellContent = (DateTimeCellContent)abstractCellContent;
            // The format code is read through the getter, and the switch below turns it into a
            // list row.
            int format = dateCellContent.getDateFormat();
            // Maps the stored date format code to its row in lstDateFormat. The codes are not in
            // list order: code 7 is row 1 and code 1 is row 4, for example. Code 5 and any unknown
            // code fall to row 0. This table must stay the exact inverse of the one in
            // updateForDateCellType.
            switch(format)
            {
                case 0:
                    lstDateFormat.select(0);
                    break;
                case 1:
                    lstDateFormat.select(4);
                    break;
                case 2:
                    lstDateFormat.select(5);
                    break;
                case 3:
                    lstDateFormat.select(6);
                    break;
                case 4:
                    lstDateFormat.select(8);
                    break;
                case 6:
                    lstDateFormat.select(7);
                    break;
                case 7:
                    lstDateFormat.select(1);
                    break;
                case 8:
                    lstDateFormat.select(2);
                    break;
                case 9:
                    lstDateFormat.select(3);
                    break;
                case 10:
                    lstDateFormat.select(10);
                    break;
                case 11:
                    lstDateFormat.select(12);
                    break;
                case 12:
                    lstDateFormat.select(11);
                    break;
                case 13:
                    lstDateFormat.select(9);
                    break;
             default:
                 lstDateFormat.select(0);
            }
        }
    }


    /**
     * 加载图片类型单元格格式设置内容
     * @param gridView GridView
     */
    private void loadImageCategoryContent(GridView gridView)
    {
        Point point = gridView.getCurrentCell();
        if(point.x == -1 || point.y == -1) return;

        AbstractCellContent abstractCellContent = gridView.getCellModel(point.x, point.y).getContent();
        if(abstractCellContent != null)
        {
            ImageCellContent imageCellContent = (ImageCellContent)abstractCellContent;
            // A null path marks stored image data; otherwise the path is shown and the link radio
            // selected.
            if(imageCellContent.imgPath == null) // 存图片内容
            {
                // Example: content saved with 存储图片内容 has a null imgPath, because
                // updateForImageCellType cleared the path after reading the file. It reopens with
                // that radio on and the path field empty.
                btnContentSave.setSelection(true);
                btnLinkedSave.setSelection(false);
            }
            else // 存链接
            {
                btnLinkedSave.setSelection(true);
                btnContentSave.setSelection(false);
                // setText fires the path field's modify listener. A loaded link path therefore
                // raises isCellContentTypeChanged by itself, and on OK the image content is
                // rebuilt from the field.
                txtImagePath.setText(imageCellContent.imgPath);
            }
        }
    }


    private void loadFormatLayout() {
        // With no current cell every layout control keeps its creation state.
        Point point = gridView.getCurrentCell();
        if(point.x == -1 || point.y == -1) return;

        // Layout is read through gridView.getModel().getCellModel, while the content loaders use
        // gridView.getCellModel.
        ICellModel cellModel = gridView.getModel().getCellModel(point.x, point.y);
        if(cellModel != null)
        {
            // Alignment codes are 0 default, 1 left, 2 right, 3 center, 4 两端对齐 and 5 分散对齐. The
            // radio buttons are laid out in a different order (left, right, center, 分散, 两端). Any
            // other code leaves the radios as they were, with the default radio selected from
            // creation. updateForLayout writes the same codes back.
            if(cellModel.getHoriAlign() == 0)   // 默认
            {
                // Every radio in the group is set explicitly, because setSelection on a radio does
                // not clear its siblings. Only a user click does that.
                btnHorLeftAlign.setSelection(false);
                btnHorCenterAlign.setSelection(false);
                btnHorRightAlign.setSelection(false);
                btnHorSplitAlign.setSelection(false);
                btnHorSpraseAlign.setSelection(false);
                btnHorDefaultAlign.setSelection(true);
            }
            else if(cellModel.getHoriAlign() == 1){ // 左对齐
                btnHorLeftAlign.setSelection(true);
                btnHorCenterAlign.setSelection(false);
                btnHorRightAlign.setSelection(false);
                btnHorSplitAlign.setSelection(false);
                btnHorSpraseAlign.setSelection(false);
                btnHorDefaultAlign.setSelection(false);
            }
            else if(cellModel.getHoriAlign() == 3){ // 居中
                btnHorLeftAlign.setSelection(false);
                btnHorCenterAlign.setSelection(true);
                btnHorRightAlign.setSelection(false);
                btnHorSplitAlign.setSelection(false);
                btnHorSpraseAlign.setSelection(false);
                btnHorDefaultAlign.setSelection(false);
            }
            else if(cellModel.getHoriAlign() == 2){ // 右对齐
                btnHorLeftAlign.setSelection(false);
                btnHorCenterAlign.setSelection(false);
                btnHorRightAlign.setSelection(true);
                btnHorSplitAlign.setSelection(false);
                btnHorSpraseAlign.setSelection(false);
                btnHorDefaultAlign.setSelection(false);
            }
            else if(cellModel.getHoriAlign() == 5){ // 分散对齐
                btnHorLeftAlign.setSelection(false);
                btnHorCenterAlign.setSelection(false);
                btnHorRightAlign.setSelection(false);
                btnHorSplitAlign.setSelection(true);
                btnHorSpraseAlign.setSelection(false);
                btnHorDefaultAlign.setSelection(false);
            }
            else if(cellModel.getHoriAlign() == 4){ // 两端对齐
                btnHorLeftAlign.setSelection(false);
                btnHorCenterAlign.setSelection(false);
                btnHorRightAlign.setSelection(false);
                btnHorSplitAlign.setSelection(false);
                btnHorSpraseAlign.setSelection(true);
                btnHorDefaultAlign.setSelection(false);
            }

            // Vertical codes follow the same scheme: 0 default, 1 top, 2 bottom, 3 center, 4 两端对齐,
            // 5 分散对齐.
            if(cellModel.getVertAlign() == 0)  //默认
            {
                // Same explicit clearing as the horizontal group, for the six vertical radios.
                btnVerTopAlign.setSelection(false);
                btnVerCenterAlign.setSelection(false);
                btnVerBottomAlign.setSelection(false);
                btnVerSplitAlign.setSelection(false);
                btnVerSpraseAlign.setSelection(false);
                btnVerDefaultAlign.setSelection(true);
            }
            else if(cellModel.getVertAlign() == 1){ // 上对齐
                btnVerTopAlign.setSelection(true);
                btnVerCenterAlign.setSelection(false);
                btnVerBottomAlign.setSelection(false);
                btnVerSplitAlign.setSelection(false);
                btnVerSpraseAlign.setSelection(false);
                btnVerDefaultAlign.setSelection(false);
            }
            else if(cellModel.getVertAlign() == 3){ // 居中
                btnVerBottomAlign.setSelection(false);
                btnVerCenterAlign.setSelection(true);
                btnVerTopAlign.setSelection(false);
                btnVerSplitAlign.setSelection(false);
                btnVerSpraseAlign.setSelection(false);
                btnVerDefaultAlign.setSelection(false);
            }
            else if(cellModel.getVertAlign() == 2){ // 下对齐
                btnVerBottomAlign.setSelection(true);
                btnVerCenterAlign.setSelection(false);
                btnVerTopAlign.setSelection(false);
                btnVerSplitAlign.setSelection(false);
                btnVerSpraseAlign.setSelection(false);
                btnVerDefaultAlign.setSelection(false);
            }
            else if(cellModel.getVertAlign() == 5){ // 分散对齐
                btnVerBottomAlign.setSelection(false);
                btnVerCenterAlign.setSelection(false);
                btnVerTopAlign.setSelection(false);
                btnVerSplitAlign.setSelection(true);
                btnVerSpraseAlign.setSelection(false);
                btnVerDefaultAlign.setSelection(false);
            }
            else if(cellModel.getVertAlign() == 4){ // 两端对齐
                btnVerBottomAlign.setSelection(false);
                btnVerCenterAlign.setSelection(false);
                btnVerTopAlign.setSelection(false);
                btnVerSplitAlign.setSelection(false);
                btnVerSpraseAlign.setSelection(true);
                btnVerDefaultAlign.setSelection(false);
            }

            // Direction code 3 means vertical text; any other code shows the box unchecked.
            if(cellModel.getContentDirection() == 3) { // 文字方向
                btnTextVerShow.setSelection(true);
            }
            else {
                btnTextVerShow.setSelection(false);
            }

            // The check boxes mirror the current cell's flags. Their own flags are raised only if
            // the user clicks them afterwards.
            if(cellModel.isContentAutoShrink()) {
                btnTextNarrowShow.setSelection(true);
            }
            else {
                btnTextNarrowShow.setSelection(false);
            }

            if(cellModel.isContentAutoWrap()) {
                btnTextAutoSplit.setSelection(true);
            }
            else {
                btnTextAutoSplit.setSelection(false);
            }

            // Clamped to 0 to 100, the spinner's range.
            spShrink.setSelection(cellModel.getIndent());
        }
    }


    private void loadFontInfo() {
        Point point = gridView.getCurrentCell();
        if(point.x == -1 || point.y == -1) return;

        ICellModel cellModel = gridView.getModel().getCellModel(point.x, point.y);
        if(cellModel != null)
        {
            // The foreground color is read together with the font data, but it is applied only
            // inside the fontData check.
            FontData fontData = cellModel.getFontData();
            RGB rgbForeGround = cellModel.getForeground();
            // Name, size, style and color are loaded only when the cell has font data; otherwise
            // the controls keep their creation defaults.
            if(fontData != null) {
                // The preview is not refreshed here. It keeps 宋体 at height 9 in black until the
                // user picks something on the font tab.
                fontLst.setSelection(fontData.getName());
                fontSizeLst.setSelectedIndex(fontData.getHeight());
                fontStyleLst.setSelection(fontData.getStyle());
                // Only the picker is set, and fontColor is left unchanged. updateFontInfo writes
                // fontColor only after a pick, and the pick replaces it first.
                fontColorPicker.setSelectedColor(rgbForeGround);
            }
        }
    }


    /**
     * Writes the dialog's state into the selected rectangles, then pushes them back to the grid.
     * Each part is written only when its flag shows the user touched it, so untouched properties
     * keep each rectangle's own values. updateAllSelectedCellModelRect must stay last, because
     * everything before it only changes the CellModelRect objects.
     */
    private void update()
    {
        if(gridView != null)
        {
            // The content is rewritten only if something on the category tab changed. The new
            // content then goes to every selected rectangle, replacing mixed types with one.
            if(isCellContentTypeChanged)
            {
                // The list index selects the writer, and each writer sets its own type code on
                // every rectangle.
                if(lstCategory.getSelectionIndex() == 0) { // 默认
                    updateForDefaultCellType();
                }
                else if(lstCategory.getSelectionIndex() == 1) { // 文字
                    updateForTextCellType();
                }
                else if(lstCategory.getSelectionIndex() == 2) { // 数字
                    updateForNumberCellType();
                }
                else if(lstCategory.getSelectionIndex() == 3) { // 货币
                    updateForCurrencyCellType();
                }
                else if(lstCategory.getSelectionIndex() == 4) { // 日期
                    updateForDateCellType();
                }
                else if(lstCategory.getSelectionIndex() == 5) { // 图片
                    updateForImageCellType();
                }
                else if(lstCategory.getSelectionIndex() == 6) { // 超链接
                    // Index 6 is the 链接 entry. Its writer stores type code 7.
                    updateForHyperLinkCellType();
                }
                else if(lstCategory.getSelectionIndex() == 7) { // 布尔
                    // Index 7 is the 布尔 entry. Its writer stores type code 6.
                    updateForBooleanCellType();
                }
            }

            // The layout and font writers run on every OK and test each property's flag inside.
            updateForLayout();
            updateFontInfo();
            if(isBackgroundChanged) {
                updateBackgroundInfo();
            }
            // isCellBorderChanged is set only by the border color picker. Line style and edge
            // edits are detected through the two views' own change state.
            if(isCellBorderChanged || borderView.isDataChanged() || gridBorderView.isDataChanged()){
                updateBorderInfo();
            }
            // Also tests its two flags inside, once per rectangle.
            updateOtherInfo();
            
            updateAllSelectedCellModelRect();
        }
    }

    private void updateOtherInfo() {
        // Each rectangle gets the same two values, so the boxes apply alike across a
        // multi-selection.
        for(int i=0; i<cellModelRect.length; i++) {
            CellModelRect gridCellRect = cellModelRect[i];
            if(isCellSelectChanged) {
                // The boxes are inverted when stored: a checked 禁止选择 writes selectable false, a
                // checked 锁定 writes editable false. Each is written only if its box was clicked.
                gridCellRect.setSelectable(!btnDisableCellSelect.getSelection());
            }
            if(isCellLockChanged) {
                gridCellRect.setEditable(!btnLockCellContent.getSelection());
            }
        }
    }

    private void updateForImageCellType() {
        ImageCellContent imageCellContent = new ImageCellContent();
        imageCellContent.imgPath = txtImagePath.getText();
        // The file is read into imgData, and the path cleared, only when 存储图片内容 is selected and
        // the path is not blank. loadImageCategoryContent takes a null imgPath to mean the content
        // is stored. A path of only spaces splits to an empty array ("   ".split(" ") has length
        // 0), so it is kept as a link. new ImageData throws SWTException when the file cannot be
        // read, which leaves the OK handler before the dialog closes.
        if(imageCellContent.imgPath != null && imageCellContent.imgPath.split(" ").length != 0 &&
                !imageCellContent.imgPath.equals("") && btnContentSave.getSelection() == true) {
            imageCellContent.imgData = new ImageData(imageCellContent.imgPath);
            imageCellContent.imgPath = null;
        }
        // Image content uses type code 5, which matches list index 5.
        setSelectedCellModelContent(imageCellContent, 5);
    }

    private void updateForHyperLinkCellType() {
        HyperLinkCellContent hyperLinkContent  = new HyperLinkCellContent();
        String showText = txtTextShow.getText();
        String linkHref = txtLinkHref.getText();
        // The combo's text is either a listed target or typed text. An empty text is saved as an
        // empty target, and loadHyperLinkCategoryContent then leaves the combo unselected.
        String linkTarget = cmbLinkTargetWnd.getText();
        hyperLinkContent.setShowText(showText == null ? "" : showText);
        hyperLinkContent.setLinkHref(linkHref == null ? "" : linkHref);
        hyperLinkContent.setTarget(linkTarget == null ? "" : linkTarget);
        // Code 7 is the hyperlink type code and must stay in step with the type 7 branch of
        // initialCategoryList.
        setSelectedCellModelContent(hyperLinkContent, 7);
    }

    private void updateForBooleanCellType() {
        BooleanCellContent booleanCellContent = new BooleanCellContent();
        // The row is saved unchanged as the format number; no selection saves 0.
        switch(cmbBooleanShow.getSelectionIndex()) {
        case 0:
            booleanCellContent.format = 0;
            break;
        case 1:
            booleanCellContent.format = 1;
            break;
        case 2:
            booleanCellContent.format = 2;
            break;
        case 3:
            booleanCellContent.format = 3;
            break;
        case 4:
            booleanCellContent.format = 4;
            break;
        case 5:
            booleanCellContent.format = 5;
            break;
        case 6:
            booleanCellContent.format = 6;
            break;
        case 7:
            booleanCellContent.format = 7;
            break;
        default:
            booleanCellContent.format = 0;
        }
        // Code 6 is the boolean type code, matching the type 6 branch of initialCategoryList.
        setSelectedCellModelContent(booleanCellContent, 6);
    }
    
    private void updateAllSelectedCellModelRect() {
        // Runs on every OK, even when no flag was set, so every selected rectangle is handed back
        // to the grid each time.
        for(int i=0; i<cellModelRect.length; i++) {
            Rectangle rect  = new Rectangle(cellModelRect[i].getLeftCol(),
                                            cellModelRect[i].getTopRow(),
                                            cellModelRect[i].getColCount(),
                                            cellModelRect[i].getRowCount());
            // The rectangle is built as x = left column, y = top row, width = column count, height
            // = row count. For example, a block starting at column 2, row 3 and spanning 4 columns
            // and 5 rows gives (2, 3, 4, 5).
            this.gridView.setCellModelRect(rect, cellModelRect[i], 2);
        }
    }

    private void updateForDefaultCellType() {
        DefaultCellContent defaultCellContent = new DefaultCellContent();
        // A fresh default content, stored with type code 0.
        setSelectedCellModelContent(defaultCellContent, 0);
    }


    private void updateForTextCellType()
    {
        TextCellContent textCellContent = new TextCellContent();
        // Saves the spinner value, 0 to 99999.
        textCellContent.maxLength = spTextMaxLength.getSelection();
        setSelectedCellModelContent(textCellContent, 1);
    }


    private void updateForNumberCellType()
    {
        NumberCellContent numberCellContent = new NumberCellContent();
        numberCellContent.decimal = spDigtalMaxLength.getSelection();
        // Row 1 is "(5166)", the bracketed negative form.
        if(cmbOddFormat.getSelectionIndex() == 1)
            numberCellContent.bracketNegtive = true;
        else
            numberCellContent.bracketNegtive = false;

        // Rows 6 and 7 show "8.66%" and "8.66‰" and are saved as form 1 and form 2. Flags not set
        // in a branch keep NumberCellContent's defaults, so the load side's exact-match tests
        // depend on those defaults.
        if(cmbNumberFormat.getSelectionIndex() == 0)
        {
            numberCellContent.form = 0;
        }
        else if(cmbNumberFormat.getSelectionIndex() == 1)
        {
            numberCellContent.form = 0;
            numberCellContent.showSeparator = true;
        }
        else if(cmbNumberFormat.getSelectionIndex() == 2)
        {
            numberCellContent.form = 0;
            numberCellContent.showAsChinese = true;
        }
        else if(cmbNumberFormat.getSelectionIndex() == 3)
        {
            numberCellContent.form = 0;
            numberCellContent.showAsChinese = true;
            numberCellContent.showSeparator = true;
        }
        else if(cmbNumberFormat.getSelectionIndex() == 4)
        {
            numberCellContent.form = 0;
            numberCellContent.showAsChinese = true;
            numberCellContent.showCapitalChar = true;
        }
        else if(cmbNumberFormat.getSelectionIndex() == 5)
        {
            numberCellContent.form = 0;
            numberCellContent.showAsChinese = true;
            numberCellContent.showCapitalChar = true;
            numberCellContent.showSeparator = true;
        }
        else if(cmbNumberFormat.getSelectionIndex() == 6)
        {
            numberCellContent.form = 1;
        }
        else if(cmbNumberFormat.getSelectionIndex() == 7)
        {
            numberCellContent.form = 2;
        }
        else if(cmbNumberFormat.getSelectionIndex() == 8)
        {
            // Example: row 8 saves form 1 with showAsChinese. loadNumberCategoryContent maps that
            // back to row 8, as long as the other two flags default to false.
            numberCellContent.form = 1;
            numberCellContent.showAsChinese = true;
        }
        else if(cmbNumberFormat.getSelectionIndex() == 9)
        {
            numberCellContent.form = 1;
            numberCellContent.showAsChinese = true;
            numberCellContent.showCapitalChar = true;
        }
        else if(cmbNumberFormat.getSelectionIndex() == 10)
        {
            numberCellContent.form = 2;
            numberCellContent.showAsChinese = true;
        }
        else if(cmbNumberFormat.getSelectionIndex() == 11)
        {
            numberCellContent.form = 2;
            numberCellContent.showAsChinese = true;
            numberCellContent.showCapitalChar = true;
        }
        setSelectedCellModelContent(numberCellContent, 2);
    }


    private void updateForCurrencyCellType()
    {
        CurrencyCellContent currencyCellContent = new CurrencyCellContent();
        // Takes 0 to 10 from the spinner.
        currencyCellContent.decimal = spCurrencyDigtalMaxLength.getSelection();
        if(cmbCurrencyOddFormat.getSelectionIndex() == 1)
            currencyCellContent.bracketNegtive = true;
        else
            currencyCellContent.bracketNegtive = false;

        // Same row-to-flag table as rows 0 to 5 of the number combo.
        if(cmbCurrencyFormat.getSelectionIndex() == 0)
        {
            currencyCellContent.form = 0;
        }
        else if(cmbCurrencyFormat.getSelectionIndex() == 1)
        {
            currencyCellContent.form = 0;
            currencyCellContent.showSeparator = true;
        }
        else if(cmbCurrencyFormat.getSelectionIndex() == 2)
        {
            currencyCellContent.form = 0;
            currencyCellContent.showAsChinese = true;
        }
        else if(cmbCurrencyFormat.getSelectionIndex() == 3)
        {
            currencyCellContent.form = 0;
            currencyCellContent.showAsChinese = true;
            currencyCellContent.showSeparator = true;
        }
        else if(cmbCurrencyFormat.getSelectionIndex() == 4)
        {
            currencyCellContent.form = 0;
            currencyCellContent.showAsChinese = true;
            currencyCellContent.showCapitalChar = true;
        }
        else if(cmbCurrencyFormat.getSelectionIndex() == 5)
        {
            currencyCellContent.form = 0;
            currencyCellContent.showAsChinese = true;
            currencyCellContent.showCapitalChar = true;
            currencyCellContent.showSeparator = true;
        }

        // The sign row is saved unchanged as the currency type code, 0 to 9, the inverse of the
        // load side.
        if(cmbCurrencySign.getSelectionIndex() == 0)
        {
            currencyCellContent.currencyType = 0;
        }
        else if(cmbCurrencySign.getSelectionIndex() == 1)
        {
            currencyCellContent.currencyType = 1;
        }
        else if(cmbCurrencySign.getSelectionIndex() == 2)
        {
            currencyCellContent.currencyType = 2;
        }
        else if(cmbCurrencySign.getSelectionIndex() == 3)
        {
            currencyCellContent.currencyType = 3;
        }
        else if(cmbCurrencySign.getSelectionIndex() == 4)
        {
            currencyCellContent.currencyType = 4;
        }
        else if(cmbCurrencySign.getSelectionIndex() == 5)
        {
            currencyCellContent.currencyType = 5;
        }
        else if(cmbCurrencySign.getSelectionIndex() == 6)
        {
            currencyCellContent.currencyType = 6;
        }
        else if(cmbCurrencySign.getSelectionIndex() == 7)
        {
            currencyCellContent.currencyType = 7;
        }
        else if(cmbCurrencySign.getSelectionIndex() == 8)
        {
            currencyCellContent.currencyType = 8;
        }
        else if(cmbCurrencySign.getSelectionIndex() == 9)
        {
            currencyCellContent.currencyType = 9;
        }

        // The display row is stored only while the display combo is enabled. The sign listener
        // enables it for every sign except (无). Otherwise currencyShowType keeps
        // CurrencyCellContent's default.
        if(cmbCurrencyDisplay.getEnabled())
        {
            if(cmbCurrencyDisplay.getSelectionIndex() == 0)
            {
                currencyCellContent.currencyShowType = 0;
            }
            else if(cmbCurrencyDisplay.getSelectionIndex() == 1)
            {
                currencyCellContent.currencyShowType = 1;
            }
            else if(cmbCurrencyDisplay.getSelectionIndex() == 2)
            {
                currencyCellContent.currencyShowType = 2;
            }
            else if(cmbCurrencyDisplay.getSelectionIndex() == 3)
            {
                currencyCellContent.currencyShowType = 3;
            }
        }
        setSelectedCellModelContent(currencyCellContent, 3);
    }



    /**
     * 更新日期类型单元格样式设置内容
     */
    private void updateForDateCellType()
    {
        DateTimeCellContent dateCellContent = new DateTimeCellContent();
        // Maps the list row back to a date format code, the inverse of the switch in
        // loadDateCategoryContent. For example, row 4 is saved as code 1 and row 9 as code 13.
        // Code 5 is never produced. With no row selected, setDateFormat is not called and the
        // content keeps DateTimeCellContent's own default.
        if(lstDateFormat.getSelectionIndex() == 0)
        {
            dateCellContent.setDateFormat(0);
        }
        else if(lstDateFormat.getSelectionIndex() == 1)
        {
            dateCellContent.setDateFormat(7);
        }
        else if(lstDateFormat.getSelectionIndex() == 2)
        {
            dateCellContent.setDateFormat(8);
        }
        else if(lstDateFormat.getSelectionIndex() == 3)
        {
            dateCellContent.setDateFormat(9);
        }
        else if(lstDateFormat.getSelectionIndex() == 4)
        {
            dateCellContent.setDateFormat(1);
        }
        else if(lstDateFormat.getSelectionIndex() == 5)
        {
            dateCellContent.setDateFormat(2);
        }
        else if(lstDateFormat.getSelectionIndex() == 6)
        {
            dateCellContent.setDateFormat(3);
        }
        else if(lstDateFormat.getSelectionIndex() == 7)
        {
            dateCellContent.setDateFormat(6);
        }
        else if(lstDateFormat.getSelectionIndex() == 8)
        {
            dateCellContent.setDateFormat(4);
        }
        else if(lstDateFormat.getSelectionIndex() == 9)
        {
            dateCellContent.setDateFormat(13);
        }
        else if(lstDateFormat.getSelectionIndex() == 10)
        {
            dateCellContent.setDateFormat(10);
        }
        else if(lstDateFormat.getSelectionIndex() == 11)
        {
            dateCellContent.setDateFormat(12);
        }
        else if(lstDateFormat.getSelectionIndex() == 12)
        {
            dateCellContent.setDateFormat(11);
        }
        setSelectedCellModelContent(dateCellContent, 4);
    }
    
    private void updateForLayout() {
        for(int i=0; i<cellModelRect.length; i++) {
            // Each alignment is written only if one of its radios was clicked. Otherwise every
            // rectangle keeps its own value, so differing alignments across a multi-selection
            // survive.
            if(isHoriAlignChanged)
            {
                // A user click leaves one radio on per group, so the first true test decides the
                // code.
                if(btnHorDefaultAlign.getSelection())
                {
                    cellModelRect[i].setHoriAlign(0);
                }
                else if(btnHorLeftAlign.getSelection())
                {
                    cellModelRect[i].setHoriAlign(1);
                }
                else if(btnHorCenterAlign.getSelection())
                {
                    // Center is code 3 and right is code 2. These are the codes loadFormatLayout
                    // reads, not the order of the radios.
                    cellModelRect[i].setHoriAlign(3);
                }
                else if(btnHorRightAlign.getSelection())
                {
                    cellModelRect[i].setHoriAlign(2);
                }
                else if(btnHorSplitAlign.getSelection())
                {
                    cellModelRect[i].setHoriAlign(5);
                }
                else if(btnHorSpraseAlign.getSelection())
                {
                    cellModelRect[i].setHoriAlign(4);
                }
            }
            if(isVertAlignChanged)
            {
                if(btnVerDefaultAlign.getSelection())
                {
                    cellModelRect[i].setVertAlign(0);
                }
                else if(btnVerTopAlign.getSelection())
                {
                    cellModelRect[i].setVertAlign(1);
                }
                else if(btnVerCenterAlign.getSelection())
                {
                    cellModelRect[i].setVertAlign(3);
                }
                else if(btnVerBottomAlign.getSelection())
                {
                    cellModelRect[i].setVertAlign(2);
                }
                else if(btnVerSplitAlign.getSelection())
                {
                    cellModelRect[i].setVertAlign(5);
                }
                else if(btnVerSpraseAlign.getSelection())
                {
                    cellModelRect[i].setVertAlign(4);
                }
            }
            // Writes 3 for vertical and 1 otherwise. A cell that held some other direction code
            // becomes 1 if this box was toggled.
            if(isContentDirectionChanged) {
                if(btnTextVerShow.getSelection())
                {
                    cellModelRect[i].setContentDirection(3);
                }
                else
                {
                    cellModelRect[i].setContentDirection(1);
                }
            }
            if(isContentAutoShrinkChanged) {
                if(btnTextNarrowShow.getSelection())
                {
                    cellModelRect[i].setContentAutoShrink(true);
                }
                else
                {
                    cellModelRect[i].setContentAutoShrink(false);
                }
            }
            if(isContentAutoWrapChanged) {
                if(btnTextAutoSplit.getSelection())
                {
                    cellModelRect[i].setContentAutoWrap(true);
                }
                else
                {
                    cellModelRect[i].setContentAutoWrap(false);
                }
            }
            // The indent spinner's modify listener sets this flag on any change, typed or stepped.
            if(isContentIndentChanged)
            {
                cellModelRect[i].setIndent(spShrink.getSelection());
            }
        }
    }

    private void updateFontInfo() {
        for(int i=0; i<cellModelRect.length; i++)
        {
            if(isFontTypeChanged)
            {
                // The font name is the list's current selection string.
                cellModelRect[i].setFontName(fontLst.getSelection());
            }
            if(isFontSizeChanged)
            {
                // The size comes from getSelectedFontSize, the same value the preview received.
                cellModelRect[i].setFontHeight(fontSizeLst.getSelectedFontSize());
            }
            if(isFontStyleChanged)
            {
                // These two lines set bold only for exactly BOLD and italic only for exactly
                // ITALIC. The combined and NONE cases below then set both flags together. Any
                // other style value keeps the result of these two lines.
                cellModelRect[i].setFontBold(fontStyleLst.getSelectedFontStyle() == SWT.BOLD);
                cellModelRect[i].setFontItalic(fontStyleLst.getSelectedFontStyle() == SWT.ITALIC);
                // Example: BOLD gives bold true and italic false. BOLD | ITALIC gives false and
                // false from the two lines above, then true and true here. NONE ends with false
                // and false.
                if(fontStyleLst.getSelectedFontStyle() == (SWT.BOLD | SWT.ITALIC))
                {
                    cellModelRect[i].setFontBold(true);
                    cellModelRect[i].setFontItalic(true);
                }
                else if(fontStyleLst.getSelectedFontStyle() == SWT.NONE)
                {
                    cellModelRect[i].setFontBold(false);
                    cellModelRect[i].setFontItalic(false);
                }
            }
            if(isFontColorChanged)
            {
                // fontColor holds the last color picked and starts as black.
                cellModelRect[i].setForeground(fontColor.getRGB());
            }
        }
    }

    /**
     * Every edge of every rectangle is rewritten, including edges not drawn in the preview.
     */
    private void updateBorderInfo() {
        // Edges are written in the same order they are loaded, once per rectangle.
        for(int i=0; i<cellModelRect.length; i++) {
            updateTopBorder(i);
            updateBottomBorder(i);
            updateLeftBorder(i);
            updateRightBorder(i);
            updateHorCenterBorder(i);
            updateVerCenterBorder(i);
        }
    }
    
    private void updateBackgroundInfo() {
        for(int i=0; i<cellModelRect.length; i++) {
            // Each rectangle gets its own CellBackground object, built from the same selection.
            CellBackground background = new CellBackground();
            // The chosen color goes to both the back and the pattern color, so loadBackgroundInfo
            // gets it back whichever style is chosen. With no color selected, both become white.
            if(colorPanel.getSelection() != null)
            {
                RGB selection = colorPanel.getSelection();
                background.backColor  = selection;
                background.patternColor = selection;
            }
            else
            {
                background.backColor  = Display.getCurrent().getSystemColor(SWT.COLOR_WHITE).getRGB();
                background.patternColor = Display.getCurrent().getSystemColor(SWT.COLOR_WHITE).getRGB();
            }
            // The pattern index is saved as it is. loadBackgroundInfo reads it back to choose
            // which color to show.
            background.patternStyle = cellBackgroundPanel.getSelection();
            cellModelRect[i].setBackground(background);
        }
    }
    
    /**
     * An edge not set in the preview is written as style 0 in white, so clearing an edge in the
     * preview removes it from every selected rectangle.
     */
    private void updateVerCenterBorder(int index) {
        if(gridBorderView.getCanvasBorder().isCenterVer()) {
            GridBorderShowArea.BorderInfo borderInfo = gridBorderView.getCanvasBorder().getVerCenterBorder();
            // The style code comes from BorderInfo.getBorderStyle and the color from the edge's
            // Color. Both come from loading or from edits made in the preview.
            CellBorder border = new CellBorder(borderInfo.getBorderStyle(), borderInfo.borderColor.getRGB());
            cellModelRect[index].setInnerVertBorder(border);
        }
        else {
            CellBorder border = new CellBorder(0, Display.getCurrent().getSystemColor(SWT.COLOR_WHITE).getRGB());
            cellModelRect[index].setInnerVertBorder(border);
        }
    }

    private void updateHorCenterBorder(int index) {
        // Same rule as updateVerCenterBorder, for the inner horizontal edge. If the edge is set in
        // the preview, its style and color are written; otherwise style 0 in white is written.
        if(gridBorderView.getCanvasBorder().isCenterHor()) {
            GridBorderShowArea.BorderInfo borderInfo = gridBorderView.getCanvasBorder().getHorCenterBorder();
            CellBorder border = new CellBorder(borderInfo.getBorderStyle(), borderInfo.borderColor.getRGB());
            cellModelRect[index].setInnerHoriBorder(border);
        }
        else {
            CellBorder border = new CellBorder(0, Display.getCurrent().getSystemColor(SWT.COLOR_WHITE).getRGB());
            cellModelRect[index].setInnerHoriBorder(border);
        }
    }

    private void updateLeftBorder(int index) {
        // Same rule for the left edge. If the edge is set in the preview, its style and color are
        // written; otherwise style 0 in white is written.
        if(gridBorderView.getCanvasBorder().isLeft()) {
            GridBorderShowArea.BorderInfo borderInfo = gridBorderView.getCanvasBorder().getLeftBorder();
            CellBorder border = new CellBorder(borderInfo.getBorderStyle(), borderInfo.borderColor.getRGB());
            cellModelRect[index].setLeftBorder(border);
        }
        else {
            CellBorder border = new CellBorder(0, Display.getCurrent().getSystemColor(SWT.COLOR_WHITE).getRGB());
            cellModelRect[index].setLeftBorder(border);
        }
    }

    private void updateRightBorder(int index) {
        // Same rule for the right edge. If the edge is set in the preview, its style and color are
        // written; otherwise style 0 in white is written.
        if(gridBorderView.getCanvasBorder().isRight()) {
            GridBorderShowArea.BorderInfo borderInfo = gridBorderView.getCanvasBorder().getRightBorder();
            CellBorder border = new CellBorder(borderInfo.getBorderStyle(), borderInfo.borderColor.getRGB());
            cellModelRect[index].setRightBorder(border);
        }
        else {
            CellBorder border = new CellBorder(0, Display.getCurrent().getSystemColor(SWT.COLOR_WHITE).getRGB());
            cellModelRect[index].setRightBorder(border);
        }
    }

    private void updateBottomBorder(int index) {
        // Same rule for the bottom edge. If the edge is set in the preview, its style and color
        // are written; otherwise style 0 in white is written.
        if(gridBorderView.getCanvasBorder().isBottom()) {
            GridBorderShowArea.BorderInfo borderInfo = gridBorderView.getCanvasBorder().getBottomBorder();
            CellBorder border = new CellBorder(borderInfo.getBorderStyle(), borderInfo.borderColor.getRGB());
            cellModelRect[index].setBottomBorder(border);
        }
        else {
            CellBorder border = new CellBorder(0, Display.getCurrent().getSystemColor(SWT.COLOR_WHITE).getRGB());
            cellModelRect[index].setBottomBorder(border);
        }
    }

    private void updateTopBorder(int index) {
        // Same rule for the top edge. If the edge is set in the preview, its style and color are
        // written; otherwise style 0 in white is written.
        if(gridBorderView.getCanvasBorder().isTop()) {
            GridBorderShowArea.BorderInfo borderInfo = gridBorderView.getCanvasBorder().getTopBorder();
            CellBorder border = new CellBorder(borderInfo.getBorderStyle(), borderInfo.borderColor.getRGB());
            cellModelRect[index].setTopBorder(border);
        }
        else {
            CellBorder border = new CellBorder(0, Display.getCurrent().getSystemColor(SWT.COLOR_WHITE).getRGB());
            cellModelRect[index].setTopBorder(border);
        }
    }

    private void setSelectedCellModelContent(AbstractCellContent abstractCellContent, int type)
    {
        for(int i=0; i<cellModelRect.length; i++)
        {
            // The same content instance is handed to every rectangle together with its type code.
            // Type code and content class must agree, because the loaders cast the content
            // according to the type code.
            cellModelRect[i].setContentProp(abstractCellContent);
            cellModelRect[i].setContentType(type);
        }
    }
    
    
    /**
     * 获取所选中的单元格模型
     * @return CellModelRect[]
     */
    private CellModelRect[] getSelectedCellModelRect() {
        // One CellModelRect per selection rectangle, in the grid's selection order. An empty
        // selection gives an empty array, which the "last rectangle" loaders guard against.
        ArrayList<CellModelRect> rectList  = new ArrayList<CellModelRect>();
        for(int i=0; i<gridView.getSelections().length; i++) {
            Rectangle selectionRect = gridView.getSelections()[i];
            CellModelRect cellRect  = gridView.getCellModelRect(selectionRect);
            rectList.add(cellRect);
        }
        // Passing a zero-length array lets toArray allocate a result sized to the list.
        return rectList.toArray(new CellModelRect[0]);
    }
    
    
    /**
     * Takes a content type code, not a list index. Codes 6 and 7 map to the boolean and link
     * composites, the reverse of their positions in lstCategory. Any other value leaves the stack
     * as it was.
     */
    private void setTopCategory(int index) {
        if(index == 0)
        {
            stackLayoutForCategory.topControl = cmpDefaultCategory;
            cmpForCategory.layout();
        }
        else if(index == 1)
        {
            stackLayoutForCategory.topControl = cmpTextCategory;
            cmpForCategory.layout();
        }
        else if(index == 2)
        {
            stackLayoutForCategory.topControl = cmpNumberCategory;
            cmpForCategory.layout();
        }
        else if(index == 3)
        {
            stackLayoutForCategory.topControl = cmpCurrencyCategory;
            cmpForCategory.layout();
        }
        else if(index == 4)
        {
            stackLayoutForCategory.topControl = cmpDateCategory;
            cmpForCategory.layout();
        }
        else if(index == 5)
        {
            stackLayoutForCategory.topControl = cmpImageCategory;
            cmpForCategory.layout();
        }
        else if(index == 7)
        {
            // Code 7 shows the link composite, and code 6 below shows the boolean one.
            stackLayoutForCategory.topControl = cmpLinkCategory;
            cmpForCategory.layout();
        }
        else if(index == 6)
        {
            stackLayoutForCategory.topControl = cmpBooleanCategory;
            cmpForCategory.layout();
        }
    }
}
