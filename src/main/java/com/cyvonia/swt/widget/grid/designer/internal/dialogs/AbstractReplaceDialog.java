/*
 * Provides the base of a blocking "replace in table" dialog with find-next, replace-one and
 * replace-all actions, each left to a subclass. open() creates the shell and widgets, lets the
 * subclass set the position, then runs a nested event loop until the shell is disposed. The
 * subclass reads the find text, replacement text, direction and options through protected getters.
 * It shares a changed flag with this class: editing the find text or toggling either checkbox sets
 * the flag, and so does completing a replace or replace-all. That way the next find starts fresh,
 * and the subclass can reset the flag with setFindContentStatus.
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

public abstract class AbstractReplaceDialog extends Dialog {
	
	/**
	 * @wbp.parser.constructor
	 */
	public AbstractReplaceDialog(Shell parent, int style) {
		super(parent, style);
	}

	public AbstractReplaceDialog(Shell parent) {
		this(parent, SWT.NONE);
	}

	/**
	 * createContents has to precede setDialogPosition because the shell is built there. The method
	 * then blocks in the event loop until Close or the title-bar button disposes the shell.
	 */
	public final Object open() {
		createContents();
		setDialogPosition();
		shell.open();
		shell.layout();
		Display display = getParent().getDisplay();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		// Nothing in this class assigns result, so it stays null unless a subclass sets it.
		return result;
	}
	
	protected abstract void setDialogPosition();
	
	protected final void createContents() {
		shell = new Shell(getParent(), SWT.DIALOG_TRIM);
		shell.setSize(434, 204);
		shell.setText("替换表格内容");
		
		lblFindContent = new Label(shell, SWT.NONE);
		lblFindContent.setText("查找内容(&N):");
		lblFindContent.setBounds(22, 28, 72, 20);
		
		lblReplaceContent = new Label(shell, SWT.NONE);
		lblReplaceContent.setText("替换为(&P):");
		lblReplaceContent.setBounds(22, 64, 72, 20);
		
		txtFindContent = new Text(shell, SWT.BORDER);
		txtFindContent.setBounds(100, 25, 199, 21);
		// Every edit attempt in the find field marks the criteria as changed, so the subclass can
		// treat the next find as a new search.
		txtFindContent.addVerifyListener(new VerifyListener(){
			public void verifyText(VerifyEvent e) {
				isFindContentChanged=true;
			}
		});
		
		// Edits here do not touch the changed flag. The subclass reads the replacement text
		// through getReplaceContent when a replace runs.
		txtReplaceContent = new Text(shell, SWT.BORDER);
		txtReplaceContent.setBounds(100, 59, 199, 21);
		
		btnFindNext = new Button(shell, SWT.NONE);
		btnFindNext.setText("查找下一个(&F)");
		btnFindNext.setBounds(305, 23, 96, 22);
		btnFindNext.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e) {
				serach();
			}
			public void widgetSelected(SelectionEvent e) {
				serach();
			}
		});
		
		btnReplace = new Button(shell, SWT.NONE);
		btnReplace.setText("替换(&R)");
		btnReplace.setBounds(305, 59, 96, 22);
		// The flag is set only after replace() returns. The grid content has just changed, so the
		// next find or replace starts as a new search rather than continuing from old positions.
		btnReplace.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e) {
				replace();
				isFindContentChanged=true;
			}
			public void widgetSelected(SelectionEvent e) {
				replace();
				isFindContentChanged=true;
			}
		});
		
		btnReplaceAll = new Button(shell, SWT.NONE);
		btnReplaceAll.setText("全部替换(&A)");
		btnReplaceAll.setBounds(305, 93, 96, 22);
		// Works the same way as the single replace: replaceAll() runs first, then the flag is
		// raised so any later search rebuilds its matches.
		btnReplaceAll.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e) {
				replaceAll();
				isFindContentChanged=true;
			}
			public void widgetSelected(SelectionEvent e) {
				replaceAll();
				isFindContentChanged=true;
			}
		});
		
		btnClose = new Button(shell, SWT.NONE);
		btnClose.setText("关闭(&C)");
		btnClose.setBounds(305, 125, 96, 22);
		btnClose.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e) {
				shell.close();
			}
			public void widgetSelected(SelectionEvent e) {
				shell.close();
			}
		});
		
		btnIsFullSimilar = new Button(shell, SWT.CHECK);
		// Whole-word matching starts checked, and each toggle of either option marks the criteria
		// as changed.
		btnIsFullSimilar.setSelection(true);
		btnIsFullSimilar.setText("全字匹配(&W)");
		btnIsFullSimilar.setBounds(22, 96, 87, 16);
		btnIsFullSimilar.addSelectionListener(new SelectionListener(){

			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				isFindContentChanged=true;
			}
			
		});
		
		btnIsSensitive = new Button(shell, SWT.CHECK);
		btnIsSensitive.setText("区分大小写(&D)");
		btnIsSensitive.setBounds(22, 128, 93, 16);
		btnIsSensitive.addSelectionListener(new SelectionListener(){

			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				isFindContentChanged=true;
			}
			
		});
		
		Group groupFindDirection = new Group(shell, SWT.NONE);
		groupFindDirection.setText("方向");
		groupFindDirection.setBounds(129, 86, 170, 57);
		
		// Down is selected at start. Because both radios share one group, isDownFind returning
		// false means the up direction.
		btnFindDown = new Button(groupFindDirection, SWT.RADIO);
		btnFindDown.setSelection(true);
		btnFindDown.setText("向下(&D)");
		btnFindDown.setBounds(21, 25, 63, 22);
		
		btnFindUp = new Button(groupFindDirection, SWT.RADIO);
		btnFindUp.setText("向上(&U)");
		btnFindUp.setBounds(90, 25, 63, 22);
	}
	
	protected final boolean isSensitive(){
		return btnIsSensitive.getSelection();
	}
	
	protected final boolean isFullSimilar(){
		return btnIsFullSimilar.getSelection();
	}
	
	/**
	 * True once the find text, an option, or a completed replace has changed things since the
	 * subclass last reset the flag to false.
	 */
	protected final boolean isFindContentChanged(){
		return isFindContentChanged;
	}
	
	protected final void setFindContentStatus(boolean isFindContentChanged){
		this.isFindContentChanged = isFindContentChanged;
	}
	
	protected final String getFindContent(){
		return txtFindContent.getText();
	}
	
	protected final String getReplaceContent(){
		return txtReplaceContent.getText();
	}
	
	protected final boolean isDownFind(){
		return btnFindDown.getSelection();
	}
	
	protected abstract void serach();
	
	protected abstract void replace();
	
	protected abstract void replaceAll();

	private Text txtReplaceContent;
	private Text txtFindContent;
	
	protected Object result;
	protected Shell shell;
	
	private Label lblFindContent;
	private Label lblReplaceContent;
	private Button btnFindNext;
	private Button btnReplace;
	private Button btnReplaceAll;
	private Button btnClose;
	private Button btnIsSensitive;
	private Button btnIsFullSimilar;
	private boolean isFindContentChanged = false;
	private Button btnFindUp;
	private Button btnFindDown;
}
