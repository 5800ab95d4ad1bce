/*
 * Modal dialog that edits a bound grid's row and column counts, default row height and column
 * width, and its undo limit. open creates and centers the shell, builds the controls, then blocks
 * in an event loop until the shell is disposed. setGridView must be called before open, because
 * building the tabs reads the grid's model and its operation manager. OK writes the spinner values
 * back in a fixed order and closes. Cancel only closes. Heights and widths are entered in
 * hundredths of a millimetre and stored as pixels using the display DPI.
 */
package com.cyvonia.swt.widget.grid.designer.internal.dialogs;

import com.cyvonia.swt.widget.grid.designer.internal.classes.GridOperatorManager;
import com.cyvonia.swt.widget.grid.designer.internal.classes.PixelConvert;
import com.cyvonia.swt.widgets.grid.GridView;
import com.cyvonia.swt.widgets.grid.models.IGridModel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

/**
 * 表格属性设置窗口
 */
public final class GridPropertyDialog extends Dialog {

	protected Object result;
	
	// 对话窗口 
	protected Shell shell;
	
	// 标签页对象
	private TabFolder tabFolder;
	//属性页,表格行列的设置
	private TabItem tabItemFir;
	//另一个属性页项目
	private TabItem tabItemSec;
	// 按钮：确定, 此按钮是默认的,默认的按钮是表示当按回车键的时候所触发的事件
	private Button btnOk;
	// 按钮:取消
	private Button btnCancel;
	// Tab项上的Composite
	private Composite cmpForTabItemFir;
	//另一个Tab项上的Composite
	private Composite cmpForTabItemSec;

	//属性页上的各个控件
	private Group grpForTabItemFir;
	private Label lblRowCount;
	private Label lblColCount;
	private Label lblDefaultRowHeight;
	private Label lblDefaultColWidth;
	private Spinner spRowCount;
	private Spinner spColCount;
	private Spinner spDefaultRowHeight;
	private Spinner spDefaultColWidth;
	private Button btnBkInteractiveColor;
	private Text txtGridStyle;
	private Text txtGridRef;
	private GridView gridView;
	private Spinner spUndoTimes;

	public GridPropertyDialog(Shell parent) {
		this(parent, SWT.NONE);
	}
	public GridPropertyDialog (Shell parent, int style) {
		super (parent, style);
	}

	/**
	 * 打开窗口
	 */
	public Object open () {
		// The shell must exist and have its 378x338 size before setDialogPosition reads
		// shell.getSize().
		createShell();
		//设置窗口所在显示屏幕的位置
		setDialogPosition();
		shell.open();
		shell.layout();
		Display display = getParent ().getDisplay ();
		//初始化其中控件的数据
		createContents();

		//若未关闭,阻塞
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) 
				display.sleep();
		}
		return result;
	}
	/**
	 *	设置对话框的位置使其居中显示
	 **/
	private void setDialogPosition(){
		// Centers the shell. On a 1280x800 client area the 378x338 shell gives x =
		// 1280-((1280-378)/2+378) = 451 and y = 800-((800-338)/2+338) = 231.
		int widthForDisplay = Display.getCurrent().getClientArea().width;
		int heightForDisplay = Display.getCurrent().getClientArea().height;
		int widthForDialogToDisplay = (widthForDisplay - shell.getSize().x)/2 + shell.getSize().x;
		int heightForDialogToDisplay = (heightForDisplay - shell.getSize().y)/2 + shell.getSize().y;
		//得到对话框左上角应处于的位置
		int tempX = widthForDisplay - widthForDialogToDisplay;
		int tempY = heightForDisplay - heightForDialogToDisplay;
		//让对话框居中显示
		shell.setBounds(tempX, tempY, shell.getSize().x, shell.getSize().y);
	}

	/**
	 * 初始化显示窗口
	 */
	private void createShell() {
		// APPLICATION_MODAL keeps the user from working in the application's other windows while
		// the dialog is open.
		shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setSize(378, 338);
		shell.setText("表格属性设置");
	}

	/**
	 * 设置要操作的表格，点击确定时对其进行设置
	 * @param gridView
	 */
	public void setGridView(GridView gridView) {
			this.gridView = gridView;
	}

	/**
	 * 初始化窗口中的内容
	 * @wbp.parser.entryPoint
	 */
	protected void createContents() {
		//初始化标签
		tabFolder = new TabFolder(shell, SWT.NONE);
		tabFolder.setBounds(10, 10, 352, 244);
		//初始化属性页,设置行列数,行高列宽
		createTabItemFirst();
		//初始化属性页,设置杂项
		createTabItemSec();
		
		// 按钮: 确定
		btnOk = new Button(shell, SWT.NONE);
		// Pressing Enter in the dialog triggers OK.
		shell.setDefaultButton(btnOk);
		btnOk.setText("确定");
		btnOk.setBounds(187, 271, 75, 22);
		btnOk.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) { }
			public void widgetSelected(SelectionEvent e) {
				//将界面上的设置保存到表格模型中
				IGridModel model = gridView.getModel();
				// The counts are written before the sizes because the size loops iterate up to
				// model.getRowCount() and model.getColCount(). For example, raising the rows from
				// 10 to 20 makes the height loop cover indices 1 to 19.
				setGridRowCount(model);
				setGridColCount(model);
				//因为下面的两个效果是想达到在调整默认行高或列宽的同时，所以行和列都得加
				setGridDefaultRowHeight(model);
				setGridDefaultColWidth(model);
				setUndoMaxTimes();
				// Closing disposes the shell, which ends the event loop in open.
				shell.close();
			}
		});

		// 按钮: 取消
		btnCancel = new Button(shell, SWT.NONE);
		btnCancel.setText("取消");
		btnCancel.setBounds(268, 271, 75, 22);
		btnCancel.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) { }
			public void widgetSelected(SelectionEvent e) {
			   // 销毁窗体资源
				shell.close();
			}
		});
	}
	
	/**
	 * <p>标签页面：杂项
	 */
	private void createTabItemSec(){
		tabItemSec = new TabItem(tabFolder, SWT.NONE);
		tabItemSec.setText("2.杂项");
		
		cmpForTabItemSec = new Composite(tabFolder, SWT.NONE);
		tabItemSec.setControl(cmpForTabItemSec);
		
		btnBkInteractiveColor = new Button(cmpForTabItemSec, SWT.CHECK);
		btnBkInteractiveColor.setText("数据行使用间隔背景色");
		btnBkInteractiveColor.setBounds(26, 21, 141, 16);
		
		Label lblStyle = new Label(cmpForTabItemSec, SWT.NONE);
		lblStyle.setText("表格样式(仅在网页中可用):");
		lblStyle.setBounds(26, 87, 161, 20);
		
		txtGridStyle = new Text(cmpForTabItemSec, SWT.BORDER);
		txtGridStyle.setBounds(26, 113, 294, 21);
		
		Label lblRef = new Label(cmpForTabItemSec, SWT.NONE);
		lblRef.setText("引用基址(引用图片文件的相对位置):");
		lblRef.setBounds(26, 151, 209, 20);
		
		txtGridRef = new Text(cmpForTabItemSec, SWT.BORDER);
		txtGridRef.setBounds(26, 177, 294, 21);
		
		//对于Undo次数
		Label lblUndoTimes = new Label(cmpForTabItemSec, SWT.NONE);
		lblUndoTimes.setText("撤消次数:");
		lblUndoTimes.setBounds(25, 55, 61, 20);
		
		spUndoTimes = new Spinner(cmpForTabItemSec, SWT.BORDER);
		// The minimum is left at the Spinner default, so the range is 0 to 99999.
		spUndoTimes.setMaximum(99999);
		spUndoTimes.setBounds(90, 52, 61, 17);
		//获得最大撤销次数
		spUndoTimes.setSelection(GridOperatorManager.getGridOperator().getOperationManager(this.gridView).getUndoLimit());
		
		Label lblTime = new Label(cmpForTabItemSec, SWT.NONE);
		lblTime.setText("次");
		lblTime.setBounds(165, 55, 30, 20);
	}
	
	/**
	 * <p>标签页面：行列数、行高列宽
	 */
	private void createTabItemFirst(){
		tabItemFir = new TabItem(tabFolder, SWT.NONE);
		tabItemFir.setText("1.行列");
		
		cmpForTabItemFir = new Composite(tabFolder, SWT.NONE);
		tabItemFir.setControl(cmpForTabItemFir);
		
		grpForTabItemFir = new Group(cmpForTabItemFir, SWT.NONE);
		grpForTabItemFir.setText("表格行列数及行高列宽");
		grpForTabItemFir.setBounds(10, 10, 322, 203);
		
		lblRowCount = new Label(grpForTabItemFir, SWT.NONE);
		lblRowCount.setText("总 行 数:");
		lblRowCount.setBounds(35, 39, 60, 20);
		
		lblColCount = new Label(grpForTabItemFir, SWT.NONE);
		lblColCount.setText("总 列 数:");
		lblColCount.setBounds(35, 75, 60, 20);
		
		lblDefaultRowHeight = new Label(grpForTabItemFir, SWT.NONE);
		lblDefaultRowHeight.setText("默认行高:");
		lblDefaultRowHeight.setBounds(35, 116, 60, 20);
		
		lblDefaultColWidth = new Label(grpForTabItemFir, SWT.NONE);
		lblDefaultColWidth.setText("默认列宽:");
		lblDefaultColWidth.setBounds(35, 156, 60, 20);
		
		spRowCount = new Spinner(grpForTabItemFir, SWT.BORDER);
		// Both counts range from 1 to 65535. Starting from the current counts means OK keeps them
		// unless they are edited.
		spRowCount.setMinimum(1);
		spRowCount.setMaximum(65535);
		// Starts from the grid's current row and column counts, and OK writes
		// whatever is shown back to the model.
		spRowCount.setSelection(gridView.getModel().getRowCount());
		spRowCount.setBounds(98, 34, 129, 21);
		
		spColCount = new Spinner(grpForTabItemFir, SWT.BORDER);
		spColCount.setMinimum(1);
		spColCount.setMaximum(65535);
		spColCount.setSelection(gridView.getModel().getColCount());
		spColCount.setBounds(98, 70, 129, 21);
		
		spDefaultRowHeight = new Spinner(grpForTabItemFir, SWT.BORDER);
		//这里的默认行高和列宽以毫米为单位
		spDefaultRowHeight.setMaximum(65535);
		spDefaultRowHeight.setMinimum(1);
		//步长为1毫米
		spDefaultRowHeight.setIncrement(100);
		//设置两位小数的精度
		spDefaultRowHeight.setDigits(2);
		spDefaultRowHeight.setBounds(98, 111, 129, 21);
		//默认行高5.29毫米
		spDefaultRowHeight.setSelection(529);
		
		spDefaultColWidth = new Spinner(grpForTabItemFir, SWT.BORDER);
		spDefaultColWidth.setMaximum(65535);
		spDefaultColWidth.setMinimum(1);
		spDefaultColWidth.setDigits(2);
		spDefaultColWidth.setIncrement(100);
		spDefaultColWidth.setBounds(98, 150, 129, 21);
		// Raw 2645 is shown as 26.45 mm. This starting value does not come from the grid.
		spDefaultColWidth.setSelection(2645);
		

		Label lblRowHeightSub = new Label(grpForTabItemFir, SWT.NONE);
		lblRowHeightSub.setText("毫米");
		lblRowHeightSub.setBounds(237, 115, 30, 20);
		
		Label lblColWidthSub = new Label(grpForTabItemFir, SWT.NONE);
		lblColWidthSub.setBounds(237, 153, 30, 20);
		lblColWidthSub.setText("毫米");
	}
	
	/**
	 * 设置其行数
	 * @param model
	 */
	private void setGridRowCount(IGridModel model){
		model.setRowCount(spRowCount.getSelection());
	}
	
	/**
	 * 设置其列数
	 * @param model
	 */
	private void setGridColCount(IGridModel model){
		model.setColCount(spColCount.getSelection());
	}
	
	/**
	 * 设置其默认行高
	 * @param model
	 */
	private void setGridDefaultRowHeight(IGridModel model){
		//将spinner上的数字换算为毫米，最后转换为存储的单位：像素
		for(int i = 1; i< model.getRowCount(); i++) {
			// Dividing by 100d turns raw hundredths into millimetres (529 becomes 5.29). The
			// vertical DPI is used for heights. The loop starts at index 1, so index 0 keeps its
			// height.
			model.setRowHeight(i, PixelConvert.convertFromMMToPixel(spDefaultRowHeight.getSelection()/100d, Display.getCurrent().getDPI().y));
		}
	}

	/**
	 * 设置其默认列宽
	 * @param model
	 */
	private void setGridDefaultColWidth(IGridModel model){
		for(int i = 1; i< model.getColCount(); i++){
			// Same conversion as for heights, but with the horizontal DPI, because widths are
			// horizontal.
			model.setColWidth(i, PixelConvert.convertFromMMToPixel(spDefaultColWidth.getSelection()/100d, Display.getCurrent().getDPI().x));
		}
	}
	
	/**
	 * 设置最大撤销次数
	 */
	private void setUndoMaxTimes(){
		// Stores the spinner value as the undo limit of the bound grid's operation manager.
		GridOperatorManager.getGridOperator().getOperationManager(this.gridView).setUndoLimit(spUndoTimes.getSelection());
	}
}
