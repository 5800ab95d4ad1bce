/*
 * Builds a message box whose icon and buttons come from bits of the style passed to the
 * constructor. The constructor keeps the full style and gives the window only the remaining bits.
 * createContents lays out an icon and a wrapping message row above a right-aligned button row, and
 * createIconLabel and createButtons read the stored style to decide what appears. Callers attach
 * behaviour through the per-button listener methods, which do nothing for buttons the style did
 * not create.
 */
package com.cyvonia.dna.ui.tm.desktop.application.jui.widgets;

import com.cyvonia.dna.ui.tm.desktop.application.jui.layouts.js.GridData;
import com.cyvonia.dna.ui.tm.desktop.application.jui.layouts.js.GridLayout;
import com.cyvonia.dna.ui.tm.desktop.application.jui.layouts.js.RowLayout;
import com.cyvonia.dna.ui.tm.desktop.application.manager.WindowManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

public class MessageDialog extends DefaultWindow {

	private Button okButton;
	private Button cancelButton;
	private Button yesButton;
	private Button noButton;
	private Label iconLabel;
	private Label messageLabel;
	private String message;

	private Control focusControl;

	private int style;

	public MessageDialog(Composite root,
			WindowManager windowManger, int style) {
		// icon and button bits are handled here, not by the window
		super(root, windowManger, style & ~0x330f);
		// Must be set before createContents, which reads it through createIconLabel and
		// createButtons. The mask 0x330f passed to the window clears exactly the bits tested
		// there: 1, 2, 4, 8, 0x100, 0x200, 0x1000 and 0x2000.
		this.style = style;
		this.createContents();
	}

	protected void createContents() {
		Composite container = this.getWindowArea();
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginRight = 10;
		gridLayout.marginTop = 10;
		gridLayout.marginLeft = 10;
		gridLayout.marginBottom = 10;
		gridLayout.marginHeight = 5;
		container.setLayout(gridLayout);
		Composite mainComposite = new Composite(container, SWT.NONE);
		GridData gd_mainComposite = new GridData();
		gd_mainComposite.grabExcessVerticalSpace = true;
		gd_mainComposite.grabExcessHorizontalSpace = true;
		gd_mainComposite.verticalAlignment = SWT.FILL;
		gd_mainComposite.horizontalAlignment = SWT.FILL;
		mainComposite.setLayoutData(gd_mainComposite);
		GridLayout gridLayout_2 = new GridLayout();
		gridLayout_2.numColumns = 2;
		mainComposite.setLayout(gridLayout_2);
		iconLabel = new Label(mainComposite, SWT.CENTER);
		GridData gd_iconLabel = new GridData();
		gd_iconLabel.grabExcessVerticalSpace = true;
		gd_iconLabel.verticalAlignment = SWT.FILL;
		gd_iconLabel.horizontalAlignment = SWT.FILL;
		gd_iconLabel.widthHint = 50;
		iconLabel.setLayoutData(gd_iconLabel);
		createIconLabel(iconLabel);
		messageLabel = new Label(mainComposite, SWT.WRAP);
		GridData gd_messageLabel = new GridData();
		gd_messageLabel.grabExcessVerticalSpace = true;
		gd_messageLabel.grabExcessHorizontalSpace = true;
		gd_messageLabel.verticalAlignment = SWT.FILL;
		gd_messageLabel.horizontalAlignment = SWT.FILL;
		messageLabel.setLayoutData(gd_messageLabel);
		// On the constructor path the message is still null, so the text normally arrives later
		// through setMessage.
		if (message != null) {
			messageLabel.setText(message);
		}
		Composite buttonComposite = new Composite(container, SWT.NONE);
		GridData gd_buttonComposite = new GridData();
		gd_buttonComposite.grabExcessHorizontalSpace = true;
		gd_buttonComposite.horizontalAlignment = SWT.RIGHT;
		gd_buttonComposite.verticalAlignment = SWT.CENTER;
		buttonComposite.setLayoutData(gd_buttonComposite);
		RowLayout buttonsRowLayout = new RowLayout();
		buttonsRowLayout.spacing = 10;
		buttonsRowLayout.wrap = false;
		buttonsRowLayout.pack = false;
		buttonComposite.setLayout(buttonsRowLayout);
		createButtons(buttonComposite);
	}

	public void addOkListener(SelectionListener listener) {
		// The button exists only if its style bit was set; otherwise the listener is dropped
		// without notice.
		if (okButton != null && !okButton.isDisposed()) {
			okButton.addSelectionListener(listener);
		}
	}

	public void addCancelListener(SelectionListener listener) {
		if (cancelButton != null && !cancelButton.isDisposed()) {
			cancelButton.addSelectionListener(listener);
		}
	}

	public void addYesListener(SelectionListener listener) {
		if (yesButton != null && !yesButton.isDisposed()) {
			yesButton.addSelectionListener(listener);
		}
	}

	public void addNoListener(SelectionListener listener) {
		if (noButton != null && !noButton.isDisposed()) {
			noButton.addSelectionListener(listener);
		}
	}

	/**
	 * Reads the label rather than the stored field, and returns an empty string once the label is
	 * gone.
	 */
	public String getMessage() {
		if (messageLabel == null || messageLabel.isDisposed()) {
			return "";
		} else {
			return messageLabel.getText() != null ? messageLabel.getText() : "";
		}
	}

	public void setMessage(String message) {
		this.message = message;
		// A null message is stored, but the label keeps its current text.
		if (messageLabel != null && !messageLabel.isDisposed()
				&& message != null) {
			messageLabel.setText(message);
		}
	}

	private void createIconLabel(Label iconLabel) {
		// Only the first matching bit is used: with style 5 the icon is the one for 1, not the one
		// for 4.
		if ((style & 1) != 0) {
			setImageIcon(1);
		} else if ((style & 2) != 0) {
			setImageIcon(2);
		} else if ((style & 4) != 0) {
			setImageIcon(4);
		} else if ((style & 8) != 0) {
			setImageIcon(8);
		}
	}

	private void setImageIcon(final int id) {
		 // Runs on the display thread during createContents, so syncExec runs the runnable before
		 // returning; SWT system images are shared and must not be disposed.
		 Display.getCurrent().syncExec(new Runnable() {
			  public void run() {
				  Image icon = Display.getCurrent().getSystemImage(id);
				  iconLabel.setImage(icon);
			  }
		  });
	}

	/**
	 * Buttons are added to parent in the fixed order ok, yes, no, cancel, whatever the bit order;
	 * each bit creates at most one button.
	 */
	private void createButtons(Composite parent) {

		if ((style & 0x100) != 0) {
			okButton = new Button(parent, SWT.NONE);
			okButton.setText("    确定    ");
			if (focusControl == null) {
				focusControl = okButton;
			}
		}
		if ((style & 0x2000) != 0) {
			yesButton = new Button(parent, SWT.NONE);
			yesButton.setText("     是     ");
			if (focusControl == null) {
				focusControl = yesButton;
			}
		}
		if ((style & 0x1000) != 0) {
			noButton = new Button(parent, SWT.NONE);
			noButton.setText("     否     ");
		}
		if ((style & 0x200) != 0) {
			cancelButton = new Button(parent, SWT.NONE);
			cancelButton.setText("    取消    ");
		}
	}
}
