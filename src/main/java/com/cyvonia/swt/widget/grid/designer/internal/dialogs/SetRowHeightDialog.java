/*
 * Shows a modal dialog that reads a row height in millimetres and applies it to every row in the
 * bound GridView's selections. open creates the widgets, pre-fills the field from the selection
 * via loadRowHeight, centres the shell and blocks in an event loop until it is disposed. On OK,
 * isDouble and isOver validate the text, then each selected row gets a pixel height through the
 * grid operator's setRowHeight, bracketed by beginOperation and endOperation. setGridView has to
 * be called before open, because loadRowHeight already uses gridView.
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

public final class SetRowHeightDialog extends Dialog {
	protected Object result;
	protected Shell shell;
	private GridView gridView;
	private Text txtRowHeight;
	private Label lblRowHeight;
	private Label lblPix;
	private Button btnOk;
	private Button btnCancel;
	/** 首次设置文本时跳过输入校验 */
	private boolean hasLoaded = false;
	
	public SetRowHeightDialog(Shell parent, int style) {
		super(parent, style);
	}

	public SetRowHeightDialog(Shell parent) {
		this(parent, 0);
	}

	public Object open() {
		createContents();
		// Runs after createContents so txtRowHeight and its verify listener exist when the first
		// text is set.
		loadRowHeight();
		setDialogPosition();
		shell.open();
		shell.layout();
		shell.setText("设置行高");
		Display display = getParent().getDisplay();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
			
		}
		return result;
	}

	/**
	 * The result is the centred position: a 1080-high area and a 117-high shell give 481 + 117 =
	 * 598, then 1080 - 598 = 481.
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
	 * When there is one selection rectangle exactly one row high, that row's pixel height is
	 * converted to millimetres using the display's horizontal DPI and shown with at most one
	 * decimal. Otherwise the field gets 5.3. Focus then moves to the field.
	 */
	private void loadRowHeight() {
		if(gridView.getSelections().length == 1 && gridView.getSelection().height == 1) {
			double height = PixelConvert.convertFromPixelToMM(
					gridView.getModel().getRowHeight(gridView.getSelection().y), 
					Display.getCurrent().getDPI().x);
			DecimalFormat df = new DecimalFormat();
			df.setMaximumFractionDigits(1);
			txtRowHeight.setText(df.format(height));
		} else {
			txtRowHeight.setText("5.3");
		}
		txtRowHeight.setFocus();
	}
	
	public void setGridView(GridView gv) {
		gridView = gv;
	}

	protected void createContents() {
		shell = new Shell(getParent(), SWT.BORDER | SWT.TITLE | SWT.CLOSE
				| SWT.APPLICATION_MODAL);
		shell.setSize(178, 117);
		shell.setText("设置行高");

		lblRowHeight = new Label(shell, SWT.NONE);
		lblRowHeight.setText("行高:");
		lblRowHeight.setBounds(10, 25, 30, 20);

		lblPix = new Label(shell, SWT.NONE);
		lblPix.setText("毫米");
		lblPix.setBounds(140, 25, 30, 20);

		btnOk = new Button(shell, SWT.NONE);
		shell.setDefaultButton(btnOk);
		btnOk.setSelection(true);
		btnOk.setText("确定");
		btnOk.setBounds(10, 52, 74, 22);
		btnOk.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e) {
			}
			public void widgetSelected(SelectionEvent e) {
				// A failed check has already shown an error box, so returning here leaves the
				// dialog open and nothing is changed.
				if(!isDouble()) {
					return;
				}
				if(isOver()) {
					return;
				}
				DecimalFormat df = new DecimalFormat();
				//用户最多输入一位小数,格式化时保留一位小数
				df.setMaximumFractionDigits(1);
				// Turning grouping off keeps large values like 2048.5 free of separators, so the
				// Double.parseDouble call below can read them back.
				df.setGroupingUsed(false);
				int height;
				// All setRowHeight calls across all rectangles happen inside one
				// beginOperation/endOperation pair on the grid's operation manager.
				GridOperatorManager.getGridOperator().getOperationManager(gridView).beginOperation();
				Rectangle[] rects = gridView.getSelections();
				for(int i = 0; i < rects.length; i++) {
					Rectangle rect = rects[i];
					// A rectangle spans rows y through y + height - 1. A row covered by more than
					// one rectangle is set once for each.
					for(int j = rect.y; j < rect.y + rect.height; j++) {
						double dh = Double.parseDouble(txtRowHeight.getText());
						// The text is parsed again and trimmed to one decimal by df, e.g. 7.86
						// becomes 7.9, then converted to pixels at the vertical DPI.
						height = PixelConvert.convertFromMMToPixel(Double.parseDouble(df.format(dh)), 
								Display.getCurrent().getDPI().y);
						GridOperatorManager.getGridOperator().setRowHeight(gridView, j, height);
					}
				}
				GridOperatorManager.getGridOperator().getOperationManager(gridView).endOperation("");

				shell.close();
			}
		});
		
		btnCancel = new Button(shell, SWT.NONE);
		btnCancel.setText("取消");
		btnCancel.setBounds(90, 51, 75, 22);
		btnCancel.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e) {
				// Here the default-selection event also closes the shell, the same as a normal
				// click.
				shell.close();
			}
			public void widgetSelected(SelectionEvent e) {
				shell.close();
			}
		});
		
		txtRowHeight = new Text(shell, SWT.BORDER);
		txtRowHeight.setBounds(44, 20, 94, 20);
		txtRowHeight.addVerifyListener(new VerifyListener() {
			public void verifyText(VerifyEvent e) {
				// The first verify event comes from loadRowHeight's setText and is let through
				// unfiltered. Later edits accept only digits, '.', Backspace and Delete. Repeated
				// dots are not blocked here, and isDouble reports them on OK.
				if (hasLoaded == true) {
					if (!(e.character >= '0' && e.character <= '9' 
							|| e.keyCode == SWT.BS 
							|| e.keyCode == SWT.DEL
							||e.character == '.')) {
						e.doit = false;
					}
				} else {
					hasLoaded = true;
				}
			}
		});
	}
	
	/**
	 * Empty text or text like "1.2.3" makes parseDouble throw NumberFormatException. That
	 * exception is turned into an error box and a false result.
	 */
	private boolean isDouble() {
		try {
			Double.parseDouble(txtRowHeight.getText());
			return true;
		} catch (NumberFormatException e) {
			MessageBox messageBox = new MessageBox(shell, SWT.ICON_ERROR);
			messageBox.setMessage("输入的内容必须为整数或者是带一位小数的浮点型数值!");
			messageBox.open();
			return false;
		}
	}
	private boolean isOver() {
		// The rounded value is checked against 65535 and the raw value against 0.1: 65535.4 is
		// accepted, 65535.5 rounds to 65536 and is rejected, and 0.09 is rejected. Parsing here
		// has no catch, so isDouble must accept the text first.
		double input = Double.parseDouble(txtRowHeight.getText());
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
