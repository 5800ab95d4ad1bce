/*
 * Provides the base of a modeless-looking but blocking "find in table" dialog. open() builds the
 * widgets, asks the subclass to position the shell, then runs a nested event loop until the shell
 * is disposed. A subclass supplies the search in serach(), reads the options through the protected
 * getters, and uses the changed flag to tell a new search from a "find next". Typing in the find
 * field or toggling either checkbox sets that flag to true. Resetting it after a search is left to
 * the subclass, through setFindContentStatus.
 */
package com.cyvonia.swt.widget.grid.designer.internal.dialogs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public abstract class AbstractFindContentDialog extends Dialog {
	
	/**
	 * @wbp.parser.constructor
	 */
	public AbstractFindContentDialog(Shell parent, int style) {
		super(parent, style);
	}
	
	public AbstractFindContentDialog(Shell parent) {
		this(parent, SWT.NONE);
	}

	/**
	 * createContents must run before setDialogPosition because the shell only exists after it. The
	 * call then blocks until the user closes the dialog.
	 */
	public final Object open() {
		createContents();
		setDialogPosition();
		shell.open();
		shell.layout();
		Display display = getParent().getDisplay();
		// Pumps the parent display's events and sleeps when none are queued. The loop ends once
		// Cancel or the title-bar close disposes the shell.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		// Nothing in this class assigns result, so it is null unless a subclass sets it before the
		// shell closes.
		return result;
	}
	
	protected abstract void setDialogPosition();
	
	protected final void createContents() {
		shell = new Shell(getParent(), SWT.DIALOG_TRIM);
		shell.setSize(466, 151);
		shell.setText("查找表格内容");
		
		lblFindContent = new Label(shell, SWT.NONE);
		lblFindContent.setText("查找内容(&N):");
		lblFindContent.setBounds(20, 25, 74, 20);
		
		txtFindContent = new Text(shell, SWT.BORDER);
		txtFindContent.setBounds(100, 20, 227, 21);
		// Fires on each edit attempt in the find field and marks the search criteria as changed,
		// so the subclass can restart from the beginning instead of continuing.
		txtFindContent.addVerifyListener(new VerifyListener(){
			public void verifyText(VerifyEvent e) {
				isFindContentChanged=true;
			}
		});
		
		btnFindNext = new Button(shell, SWT.NONE);
		// Making this the default button lets Enter in the find field run a search.
		shell.setDefaultButton(btnFindNext);
		btnFindNext.setText("查找下一个(&F)");
		btnFindNext.setBounds(335, 20, 104, 22);
		btnFindNext.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e) {
				serach();
			}
			public void widgetSelected(SelectionEvent e) {
				serach();
			}
		});
		
		btnIsFullSimilar = new Button(shell, SWT.CHECK);
		// The dialog starts with whole-word matching on, case sensitivity off, and the downward
		// direction selected.
		btnIsFullSimilar.setSelection(true);
		btnIsFullSimilar.setText("全字匹配(&W)");
		btnIsFullSimilar.setBounds(20, 50, 87, 22);
		btnIsFullSimilar.addSelectionListener(new SelectionListener(){

			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				isFindContentChanged=true;
			}
			
		});
		
		btnIsSensitive = new Button(shell, SWT.CHECK);
		btnIsSensitive.setText("区分大小写(&C)");
		btnIsSensitive.setBounds(20, 79, 104, 22);
		btnIsSensitive.addSelectionListener(new SelectionListener(){

			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				isFindContentChanged=true;
			}
			
		});
		
		Group groupFindDirection = new Group(shell, SWT.NONE);
		groupFindDirection.setText("方向");
		groupFindDirection.setBounds(128, 48, 199, 48);
		
		btnFindDown = new Button(groupFindDirection, SWT.RADIO);
		btnFindDown.setSelection(true);
		btnFindDown.setText("向下(&D)");
		btnFindDown.setBounds(37, 19, 63, 22);
		
		btnFindUp = new Button(groupFindDirection, SWT.RADIO);
		btnFindUp.setText("向上(&U)");
		btnFindUp.setBounds(106, 19, 69, 22);
		
		btnCancel = new Button(shell, SWT.NONE);
		btnCancel.setText("取消");
		btnCancel.setBounds(335, 50, 104, 22);
		btnCancel.addSelectionListener(new SelectionListener(){

			public void widgetDefaultSelected(SelectionEvent e) {
				shell.close();
			}

			public void widgetSelected(SelectionEvent e) {
				shell.close();
			}
			
		});
	}
	
	protected final boolean isSensitive(){
		return btnIsSensitive.getSelection();
	}
	
	protected final boolean isFullSimilar(){
		return btnIsFullSimilar.getSelection();
	}
	
	/**
	 * Returns true for a downward search. The two radios share one group, so false means "up" is
	 * selected.
	 */
	protected final boolean isDownFind(){
		return btnFindDown.getSelection();
	}
	
	protected final String getFindContent(){
		return txtFindContent.getText();
	}
	
	/**
	 * True after any edit to the find text or either checkbox since the subclass last reset the
	 * flag with setFindContentStatus(false).
	 */
	protected final boolean isFindContentChanged(){
		return isFindContentChanged;
	}
	
	protected final void setFindContentStatus(boolean isFindContentChanged){
		this.isFindContentChanged = isFindContentChanged;
	}
	
	/**
	 * Called for both selection and default selection of the find button. The subclass decides how
	 * to use the getters and the changed flag.
	 */
	protected abstract void serach();
	
	private Text txtFindContent;
	
	protected Object result;
	protected Shell shell;
	private boolean isFindContentChanged = false;
	
	private Label lblFindContent;
	private Button btnFindNext;
	private Button btnIsFullSimilar;
	private Button btnIsSensitive;	
	private Button btnFindUp;
	private Button btnFindDown;
	private Button btnCancel;	

}
