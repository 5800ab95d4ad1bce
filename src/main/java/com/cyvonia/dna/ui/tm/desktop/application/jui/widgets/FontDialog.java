/*
 * Font picker window built from absolutely positioned SWT controls around one CFont model.
 * resetFont copies cfont into the name and size lists, the text fields and the four style boxes.
 * Selections on the lists or boxes call fontChanged, which reads the controls back into cfont and
 * replaces the preview font shown in exampleLabel. setFont and getFontValue are the outside
 * interface and shift the style by one bit each way, so cfont keeps bold, italic, underline and
 * the inlineCheckButton flag in bits 1, 2, 4 and 8. The OK and cancel actions come from listeners
 * the caller adds.
 */
package com.cyvonia.dna.ui.tm.desktop.application.jui.widgets;

import com.cyvonia.dna.ui.common.constants.JWT;
import com.cyvonia.dna.ui.tm.desktop.application.jui.graphics.CFont;
import com.cyvonia.dna.ui.tm.desktop.application.manager.WindowManager;
import com.cyvonia.dna.ui.tm.desktop.application.resource.FontManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ControlPatch;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;

public class FontDialog extends DefaultWindow {

	private Text fontNameText;

	private Text fontSizeText;

	private Button boldCheckButton;

	private Button italicCheckButton;

	private Button underlineCheckButton;

	private Button inlineCheckButton;

	private List fontNameList;

	private List fontSizeList;

	private Label exampleLabel;

	/**
	 * Preview font owned by this dialog: null until the first fontChanged, disposed and replaced
	 * on each change, and disposed along with the dialog.
	 */
	private Font font;

	private Button okButton;

	private Button cancelButton;

	/**
	 * Current name, size and internal style; resetFont copies it into the controls, and
	 * fontChanged copies the controls back into it.
	 */
	private CFont cfont;

	/**
	 * Sizes offered in the list. A cfont size not among them leaves the list unselected and is
	 * shown in the size text only.
	 */
	private static final int[] FONT_SIZES = new int[] { 8, 9, 10, 11, 12, 14,
			16, 18, 20, 22, 24, 26, 28, 36, 48, 72 };

	public FontDialog(Composite root,
			WindowManager windowManger, int style) {
		super(root, windowManger, style);
		// Must exist before createContents, which writes default values into it.
		cfont = new CFont();
		this.createContents();
		addDisposeListener(new DisposeListener() {

			public void widgetDisposed(DisposeEvent e) {
				if (font != null)
					font.dispose();
			}
		});
	}

	protected void createContents() {
		Composite container = this.getWindowArea();
		Label fontNameLabel = new Label(container, SWT.NONE);
		fontNameLabel.setText("字体：");
		fontNameLabel.setLocation(10, 10);
		fontNameLabel.setSize(60, 15);
		fontNameText = new Text(container, SWT.SINGLE);
		fontNameText.setLocation(10, 25);
		fontNameText.setSize(150, 18);
		ControlPatch.setBorder(fontNameText, 1, Display.getCurrent().getSystemColor(SWT.COLOR_GRAY),
				1);

		fontNameList = new List(container, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL);
		fontNameList.setLocation(10, 43);
		fontNameList.setSize(150, 120);
		ControlPatch.setBorder(fontNameList, 1, Display.getCurrent().getSystemColor(SWT.COLOR_GRAY),
				1);
		// resetFont finds a name only by exact match against these entries, so a cfont name
		// outside this array leaves the name field empty.
		for (int i = 0; i < JWT.FONT_FAMILY_NAMES.length; i++) {
			fontNameList.add(JWT.FONT_FAMILY_NAMES[i]);
		}
		Label fontSizeLabel = new Label(container, SWT.NONE);
		fontSizeLabel.setText("字号：");
		fontSizeLabel.setLocation(180, 10);
		fontSizeLabel.setSize(60, 15);
		fontSizeText = new Text(container, SWT.SINGLE);
		fontSizeText.setLocation(180, 25);
		fontSizeText.setSize(100, 18);
		ControlPatch.setBorder(fontSizeText, 1, Display.getCurrent().getSystemColor(SWT.COLOR_GRAY),
				1);
		fontSizeList = new List(container, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL);
		fontSizeList.setLocation(180, 43);
		fontSizeList.setSize(100, 120);
		ControlPatch.setBorder(fontSizeList, 1, Display.getCurrent().getSystemColor(SWT.COLOR_GRAY),
				1);
		for (int i = 0; i < FONT_SIZES.length; i++) {
			fontSizeList.add(String.valueOf(FONT_SIZES[i]));
		}
		Group styleGroup = new Group(container, SWT.NONE);
		styleGroup.setText("风格");
		styleGroup.setLocation(10, 170);
		styleGroup.setSize(150, 90);
		boldCheckButton = new Button(styleGroup, SWT.CHECK);
		boldCheckButton.setText("粗体");
		boldCheckButton.setSize(60, 20);
		boldCheckButton.setLocation(15, 20);
		italicCheckButton = new Button(styleGroup, SWT.CHECK);
		italicCheckButton.setText("斜体");
		italicCheckButton.setSize(60, 20);
		italicCheckButton.setLocation(80, 20);
		underlineCheckButton = new Button(styleGroup, SWT.CHECK);
		underlineCheckButton.setText("下划线");
		underlineCheckButton.setSize(60, 20);
		underlineCheckButton.setLocation(15, 45);
		inlineCheckButton = new Button(styleGroup, SWT.CHECK);
		inlineCheckButton.setText("删除线");
		inlineCheckButton.setSize(60, 20);
		inlineCheckButton.setLocation(80, 45);
		Group exampleGroup = new Group(container, SWT.NONE);
		exampleGroup.setText("示例");
		exampleGroup.setLocation(180, 170);
		exampleGroup.setSize(100, 90);
		exampleLabel = new Label(exampleGroup, SWT.NONE);
		exampleLabel.setText("文字Ab");
		exampleLabel.setLocation(20, 20);
		exampleLabel.setSize(75, 65);
		okButton = new Button(container, SWT.PUSH);
		okButton.setText("确定");
		okButton.setLocation(300, 25);
		okButton.setSize(80, 22);
		okButton.setFocus();
		cancelButton = new Button(container, SWT.PUSH);
		cancelButton.setText("取消");
		cancelButton.setLocation(300, 52);
		cancelButton.setSize(80, 22);
		// Defaults are set before any selection listener is registered; resetFont then fills the
		// controls from them.
		cfont.setName("宋体");
		cfont.setSize(9);
		cfont.setStyle(0);
		resetFont();
		okButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
			}
		});
		cancelButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {

			}

		});
	}

	/**
	 * Takes the external style and shifts it right once: setFont("x", 12, 6) stores style 3, so
	 * resetFont checks bold and italic; the lowest bit of the argument is dropped.
	 */
	public void setFont(String name, int size, int style) {
		cfont.setName(name);
		cfont.setSize(size);
		cfont.setStyle(style >> 1);
		resetFont();
	}

	/**
	 * Returns name,size,style with the style shifted left again; for cfont name x, size 12 and
	 * style 3 it yields x,12,6.
	 */
	public String getFontValue() {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(cfont.getName());
		stringBuffer.append(',');
		stringBuffer.append(cfont.getSize());
		stringBuffer.append(',');
		stringBuffer.append(cfont.getStyle() << 1);
		return stringBuffer.toString();
	}

	public void addCancelListener(SelectionListener l) {
		cancelButton.addSelectionListener(l);
	}

	public void addOkListener(SelectionListener l) {
		okButton.addSelectionListener(l);
	}

	/**
	 * Copies the chosen item into fontNameText before calling fontChanged, because fontChanged
	 * takes the name from the text field, not from the list.
	 */
	private SelectionListener fontNameListSelectionListener = new SelectionAdapter() {

		@Override
		public void widgetSelected(SelectionEvent e) {
			if (fontNameList.getSelectionCount() > 0) {
				fontNameText.setText(fontNameList.getSelection()[0]);
			}
			fontChanged();
		}
	};

	private SelectionListener fontSizeListSelectionListener = new SelectionAdapter() {

		@Override
		public void widgetSelected(SelectionEvent e) {
			if (fontSizeList.getSelectionCount() > 0) {
				fontSizeText.setText(fontSizeList.getSelection()[0]);
			}
			fontChanged();
		}
	};

	/**
	 * Shared by all four style boxes; fontChanged rebuilds the whole style from their states, so
	 * no box needs its own handling.
	 */
	private SelectionListener actionListener = new SelectionAdapter() {

		@Override
		public void widgetSelected(SelectionEvent e) {
			fontChanged();
		}
	};

	/**
	 * Each listener is removed before it is reattached. SWT keeps duplicate registrations, so
	 * without the removal every call would add another copy and fontChanged would run once per
	 * copy. On the first call nothing is registered yet, and the removals have no effect.
	 */
	private void resetFont() {
		fontNameList.removeSelectionListener(this.fontNameListSelectionListener);
		fontSizeList.removeSelectionListener(this.fontSizeListSelectionListener);
		boldCheckButton.removeSelectionListener(this.actionListener);
		italicCheckButton.removeSelectionListener(this.actionListener);
		underlineCheckButton.removeSelectionListener(this.actionListener);
		inlineCheckButton.removeSelectionListener(this.actionListener);
		// List.indexOf gives -1 when the name is not an entry, which clears both the selection and
		// the name text.
		int nameIndex = fontNameList.indexOf(cfont.getName());
		if (nameIndex != -1) {
			fontNameList.select(nameIndex);
			fontNameText.setText(cfont.getName());
		} else {
			fontNameList.deselectAll();
			fontNameText.setText("");
		}
		// The size text is set in both branches and only the list selection differs: size 13
		// leaves the list unselected and shows 13.
		int sizeIndex = fontSizeList.indexOf(String.valueOf(cfont.getSize()));
		if (sizeIndex != -1) {
			fontSizeList.select(sizeIndex);
			fontSizeText.setText(String.valueOf(cfont.getSize()));
		} else {
			fontSizeList.deselectAll();
			fontSizeText.setText(String.valueOf(cfont.getSize()));
		}
		// Each internal bit drives one box: style 5 checks bold and underline.
		boldCheckButton.setSelection((cfont.getStyle() & 1) != 0);
		italicCheckButton.setSelection((cfont.getStyle() & 2) != 0);
		underlineCheckButton.setSelection((cfont.getStyle() & 4) != 0);
		inlineCheckButton.setSelection((cfont.getStyle() & 8) != 0);
		fontNameList.addSelectionListener(this.fontNameListSelectionListener);
		fontSizeList.addSelectionListener(this.fontSizeListSelectionListener);
		boldCheckButton.addSelectionListener(this.actionListener);
		italicCheckButton.addSelectionListener(this.actionListener);
		underlineCheckButton.addSelectionListener(this.actionListener);
		inlineCheckButton.addSelectionListener(this.actionListener);
		// The font is not rebuilt here, so until the first fontChanged the label gets a null font
		// and SWT shows its default font.
		updateExampleLabelFont();
	}

	/**
	 * Typing in the name or size fields triggers nothing by itself; typed values are read only
	 * when a list or style box selection calls this method.
	 */
	private void fontChanged() {
		int style = 0;
		if (boldCheckButton.getSelection()) {
			style |= 1;
		}
		if (italicCheckButton.getSelection()) {
			style |= 2;
		}
		if (underlineCheckButton.getSelection()) {
			style |= 4;
		}
		if (inlineCheckButton.getSelection()) {
			style |= 8;
		}
		cfont.setStyle(style);
		// Disposes the previous preview font, which the label still holds, before a new one is
		// created and assigned.
		if (font != null && !font.isDisposed()) {
			font.dispose();
		}
		cfont.setName(fontNameText.getText());
		// Throws NumberFormatException when the size text is empty or not a number.
		cfont.setSize(Integer.parseInt(fontSizeText.getText()));
		font = createFont(cfont.getName(), cfont.getSize(), cfont
				.getStyle());
		updateExampleLabelFont();
	}

	private void updateExampleLabelFont() {
		exampleLabel.setFont(font);
	}

	private Font createFont(String name, int size, int style) {
		// A font of its own, as fontChanged disposes the last one; the manager's is shared.
		Font font = new Font(Display.getCurrent(), FontManager.getInstance().getFontData(name, size, style));
		return font;
	}
}
