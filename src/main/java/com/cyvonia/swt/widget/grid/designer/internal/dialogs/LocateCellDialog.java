/*
 * Shows a modal dialog where the user types a column in letters and picks a row number, then
 * selects that cell in a bound GridView. open builds the widgets, centres the shell and runs an
 * event loop until the shell is disposed. The OK handler converts the letters with
 * colCharacterToNum and calls selectCell, falling back to cell (1, 1) when either value is out of
 * range. setBindedGridView must be called before OK is pressed, because the handler reads
 * gridView.
 */
package com.cyvonia.swt.widget.grid.designer.internal.dialogs;

import com.cyvonia.swt.widgets.grid.GridView;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

public final class LocateCellDialog extends Dialog {
	protected Object result;
	protected Shell shell;
	private Text txtColNum;
	private Label lblColNum;
	private Label lblRowNum;
	private Spinner spRowNum;
	private Button btnOk;
	private Button btnClose;
	
	private GridView gridView;

	public LocateCellDialog(Shell parent, int style) {
		super(parent, style);
	}
	public LocateCellDialog(Shell parent) {
		this(parent, 0);
	}
	public Object open() {
		createContents();
		setDialogPosition();
		
		shell.open();
		shell.layout();
		// createContents set a placeholder title, so this later call decides the text the user
		// sees.
		shell.setText("定位到单元格");
		Display display = getParent().getDisplay();
		// This local event loop makes open block until OK, Close or the window's close box
		// disposes the shell.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		return result;
	}
	
	/**
	 * Reads shell.getSize(), so it must run after createContents has sized the shell.
	 */
	private void setDialogPosition() {
		int screenWidth = 
			Display.getCurrent().getClientArea().width;
		int screenHeight = 
			Display.getCurrent().getClientArea().height;
		
		// Both axes reduce to (screen - shell) / 2 in two steps: for a 1920-wide area and a
		// 290-wide shell, 815 + 290 = 1105, then 1920 - 1105 = 815.
		int xPoint = (screenWidth - shell.getSize().x) / 2 + shell.getSize().x;
		xPoint = screenWidth - xPoint;
		
		int yPoint = (screenHeight - shell.getSize().y) / 2 + shell.getSize().y;
		yPoint = screenHeight - yPoint;
		
		shell.setBounds(xPoint, yPoint, shell.getSize().x, shell.getSize().y);
	}
	
	protected void createContents() {
		shell = new Shell(getParent(), SWT.BORDER | SWT.TITLE | SWT.CLOSE
				| SWT.APPLICATION_MODAL);
		shell.setSize(290, 117);
		shell.setText("SWT Dialog");

		lblRowNum = new Label(shell, SWT.NONE);
		lblRowNum.setText("行号(&R):");
		lblRowNum.setBounds(21, 50, 48, 20);

		lblColNum = new Label(shell, SWT.NONE);
		lblColNum.setText("列号(&C):");
		lblColNum.setBounds(21, 21, 48, 20);

		txtColNum = new Text(shell, SWT.BORDER);
		txtColNum.setBounds(71, 17, 84, 21);
		txtColNum.addVerifyListener(new VerifyListener() {
			public void verifyText(VerifyEvent event) {
				// Only letters, Backspace and Delete pass, and letters are upper-cased in the
				// event text. Digits, spaces and other characters are dropped by clearing doit.
				if ((event.character >= 'a' && event.character <= 'z')
						|| (event.character >= 'A' && event.character <= 'Z')
						|| event.keyCode == SWT.BS
						|| event.keyCode == SWT.DEL) {
					event.text = event.text.toUpperCase();
				} else {
					event.doit = false;
				}
			}
		});

		spRowNum = new Spinner(shell, SWT.BORDER);
		// The selection is set while the Spinner still has its default range. The maximum is
		// raised to 65535 next, and the minimum keeps its default.
		spRowNum.setSelection(1);
		spRowNum.setMaximum(65535);
		spRowNum.setBounds(71, 45, 84, 21);

		btnOk = new Button(shell, SWT.NONE);
		shell.setDefaultButton(btnOk);
		btnOk.setText("确定");
		btnOk.setBounds(182, 16, 76, 22);
		btnOk.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e) {
			}
			public void widgetSelected(SelectionEvent e) {
				// An empty field gives 0 here, and "AB" gives 28.
				int col = colCharacterToNum(txtColNum.getText().toCharArray());
				int row = spRowNum.getSelection();
				//如果输入行号和列号有一个不合法，那么默认选中A1单元格
				if((col <= gridView.getModel().getColCount()-1) && 
						(row <= gridView.getModel().getRowCount()-1))
					gridView.selectCell(col, row);
				else
					gridView.selectCell(1, 1);
				// Closing disposes the shell, which ends the loop in open.
				shell.close();
			}
		});
		
		btnClose = new Button(shell, SWT.NONE);
		btnClose.setText("关闭");
		btnClose.setBounds(182, 45, 76, 22);
		btnClose.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e) {
			}
			public void widgetSelected(SelectionEvent e) {
				shell.close();
			}
		});
	}
	
	public void setBindedGridView(GridView gv) {
		gridView = gv;
	}

	/**
	 * 将excel的列标(A,B,DA...)按26进制转换成整型数
	 */
	public static int colCharacterToNum(char[] chArr) {
		// Walks from the last character to the first, multiplying each by the next power of 26 and
		// mapping A..Z to 1..26 through char - 64 after upper-casing. For example, "AB" gives 2 *
		// 1 + 1 * 26 = 28, "Z" gives 26, and an empty array gives 0. Characters that are not
		// letters still add whatever char - 64 yields.
		int result = 0;
		int index = 0;
		for(int i = chArr.length-1; i >= 0; i--) {
			result += (String.valueOf(chArr[i]).toUpperCase().toCharArray()[0] - 64) * ((int)Math.pow(26, index));
			index++;
		}
		return result;
	}
}
