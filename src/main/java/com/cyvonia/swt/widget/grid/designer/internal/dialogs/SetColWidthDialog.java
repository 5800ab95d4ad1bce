/*
 * Shows a modal dialog that reads a column width in millimetres and applies it to every column in
 * the bound GridView's selections. open builds the widgets, fills the field from the current
 * selection through loadRowHeight, centres the shell and blocks in an event loop until the shell
 * is disposed. The OK handler checks the text with isDouble and then isOver, converts millimetres
 * to pixels, and calls the grid operator's setColWidth for each selected column between
 * beginOperation and endOperation. setGridView must be called before open, since loadRowHeight
 * reads gridView.
 */
package com.cyvonia.swt.widget.grid.designer.internal.dialogs;

import com.cyvonia.swt.widget.grid.designer.internal.classes.GridOperatorManager;
import com.cyvonia.swt.widget.grid.designer.internal.classes.PixelConvert;
import com.cyvonia.swt.widgets.grid.GridView;

import java.text.DecimalFormat;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * 设置列宽对话框
 */
public final class SetColWidthDialog extends Dialog {
	protected Object result;
	protected Shell shell;
	private GridView gridView;
	private Text txtColWidth;
	private Label lblColWidth;
	private Label lblPix;
	private Button btnOk;
	private Button btnCancel;
	/** 首次设置文本时跳过输入校验 */
	private boolean hasLoaded = false;
	
	public SetColWidthDialog(Shell parent, int style) {
		super(parent, style);
	}

	public SetColWidthDialog(Shell parent) {
		this(parent, 0);
	}

	public Object open() {
		createContents();
		// Must follow createContents, which creates txtColWidth and attaches its verify listener
		// before the first setText.
		loadRowHeight();
		setDialogPosition();
		shell.open();
		shell.layout();
		shell.setText("设置列宽");
		Display display = getParent().getDisplay();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		return result;
	}

	/**
	 * The arithmetic centres the shell: a 1920-wide area and a 178-wide shell give 871 + 178 =
	 * 1049, then 1920 - 1049 = 871.
	 */
	private void setDialogPosition() {
		int screenWidth = Display.getCurrent().getClientArea().width;
		int screenHeight = Display.getCurrent().getClientArea().height;

		int xPoint = (screenWidth - shell.getSize().x) / 2 + shell.getSize().x;
		xPoint = screenWidth - xPoint;

		int yPoint = (screenHeight - shell.getSize().y) / 2 + shell.getSize().y;
		yPoint = screenHeight - yPoint;

		shell.setBounds(xPoint, yPoint, shell.getSize().x, shell.getSize().y);
	}
	
	/**
	 * With exactly one selection rectangle that is one column wide, the field shows that column's
	 * pixel width converted to millimetres at the horizontal DPI, with at most one decimal. Any
	 * other selection gets 26.4. Focus goes to the field in both cases.
	 */
	private void loadRowHeight() {
		if(gridView.getSelections().length == 1 && gridView.getSelection().width == 1) {
			double width = PixelConvert.convertFromPixelToMM(
					gridView.getModel().getColWidth(gridView.getSelection().x), 
					Display.getCurrent().getDPI().x);
			DecimalFormat df = new DecimalFormat();
			df.setMaximumFractionDigits(1);
			txtColWidth.setText(df.format(width));
		} else {
			txtColWidth.setText("26.4");
		}
		txtColWidth.setFocus();
	}
	
	public void setGridView(GridView gv) {
		gridView = gv;
	}

	protected void createContents() {
		shell = new Shell(getParent(), SWT.BORDER | SWT.TITLE | SWT.CLOSE
				| SWT.APPLICATION_MODAL);
		shell.setSize(178, 117);
		shell.setText("设置列宽");

		lblColWidth = new Label(shell, SWT.NONE);
		lblColWidth.setText("列宽:");
		lblColWidth.setBounds(10, 23, 30, 20);

		lblPix = new Label(shell, SWT.NONE);
		lblPix.setText("毫米");
		lblPix.setBounds(142, 23, 30, 20);

		btnOk = new Button(shell, SWT.NONE);
		shell.setDefaultButton(btnOk);
		btnOk.setSelection(true);
		btnOk.setText("确定");
		btnOk.setBounds(10, 48, 74, 22);
		btnOk.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e) {
			}
			public void widgetSelected(SelectionEvent e) {
				// Each check shows its own error box and returns early, so the dialog stays open
				// for another try.
				if(!isDouble()) {
					return;
				}
				if(isOver()) {
					return;
				}
				int width;
				DecimalFormat df = new DecimalFormat();
				//用户最多输入一位小数,格式化时保留一位小数
				df.setMaximumFractionDigits(1);
				// With grouping off, 1234.5 formats as "1234.5" and not with a separator, which
				// Double.parseDouble below would refuse.
				df.setGroupingUsed(false);
				// All setColWidth calls for every rectangle fall inside this single
				// beginOperation/endOperation pair on the grid's operation manager.
				GridOperatorManager.getGridOperator().getOperationManager(gridView).beginOperation();
				Rectangle[] rects = gridView.getSelections();
				for(int i = 0; i < rects.length; i++) {
					Rectangle rect = rects[i];
					// A rectangle covers columns x through x + width - 1. A column covered by two
					// rectangles is set once per rectangle.
					for(int j = rect.x; j < rect.x + rect.width; j++) {
						double dw = Double.parseDouble(txtColWidth.getText());
						// The text is re-parsed and cut to one decimal through df before
						// conversion at the horizontal DPI. For example, 12.34 becomes 12.3.
						width = PixelConvert.convertFromMMToPixel(Double.parseDouble(df.format(dw)), 
								Display.getCurrent().getDPI().x);
						GridOperatorManager.getGridOperator().setColWidth(gridView, j, width);
					}
				}
				GridOperatorManager.getGridOperator().getOperationManager(gridView).endOperation("");
				shell.close();
			}
		});
		
		btnCancel = new Button(shell, SWT.NONE);
		btnCancel.setText("取消");
		btnCancel.setBounds(93, 48, 74, 22);
		btnCancel.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e) {
			}
			public void widgetSelected(SelectionEvent e) {
				shell.close();
			}
		});

		
		txtColWidth = new Text(shell, SWT.BORDER);
		txtColWidth.setBounds(42, 19, 96, 20);
		txtColWidth.addVerifyListener(new VerifyListener() {
			public void verifyText(VerifyEvent e) {
				// The first verify event comes from the setText in loadRowHeight and passes
				// unchecked. After that, only digits, '.', Backspace and Delete pass. Several dots
				// can still be typed, and isDouble rejects them on OK.
				if (hasLoaded == true) {
					if (!(e.character >= '0' && e.character <= '9' 
							|| e.keyCode == SWT.BS 
							|| e.keyCode == SWT.DEL
							|| e.character == '.')) {
						e.doit = false;
					}
				} else {
					hasLoaded = true;
				}
			}
		});
	}
	
	/**
	 * Empty text or text with two dots makes parseDouble throw NumberFormatException. That
	 * exception becomes an error box and a false result.
	 */
	private boolean isDouble() {
		try {
			Double.parseDouble(txtColWidth.getText());
			return true;
		} catch (NumberFormatException e) {
			MessageBox messageBox = new MessageBox(shell, SWT.ICON_ERROR);
			messageBox.setMessage("输入的内容必须为整数或者是带一位小数的浮点型数值!");
			messageBox.open();
			return false;
		}
	}
	private boolean isOver() {
		// The upper bound tests the rounded value and the lower bound tests the raw one: 65535.4
		// passes, 65535.5 rounds to 65536 and fails, and 0.05 fails. There is no catch here, so
		// this must run after isDouble has accepted the text.
		double input = Double.parseDouble(txtColWidth.getText());
		long height = Math.round(input);
		if (height > 65535 || input < 0.1) {
			MessageBox messageBox = new MessageBox(shell, SWT.ICON_ERROR);
			messageBox.setMessage("输入的数值必须在0.1 - 65535之间!");
			messageBox.open();
			return true;
		}
		return false;
	}
}
