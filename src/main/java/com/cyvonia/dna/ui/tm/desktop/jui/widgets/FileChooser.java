/*
 * A composite file-path picker laid out in a three-column grid: a path field, a vertical separator
 * and a 22-pixel column of icon buttons. With SWT.MULTI in the style, the field is a List, and
 * add, remove and clear icons change it. Without it, the field is a Text and a select icon fills
 * it in. In both modes every change reaches the registered FilePathListeners through
 * fireFilePathChangedEvent, and getFileNames reads the current paths back. Each icon image is
 * disposed together with its label.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.widgets;

import com.cyvonia.dna.ui.common.defaults.PropertyDefaultValue;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;

public class FileChooser extends Composite {

	private List pathList;

	private Text pathText;

	/**
	 * Notified in registration order by fireFilePathChangedEvent.
	 */
	private ArrayList<FilePathListener> filePathListeners = new ArrayList<FilePathListener>();

	public FileChooser(Composite parent, int style) {
		super(parent, checkStyle(style));

		init();
	}

	/**
	 * Only the single-path Text can be made read-only; in multi mode pathText is null and the call
	 * does nothing.
	 */
	public void setEditable(boolean editable) {
		if (pathText != null) {
			pathText.setEditable(editable);
		}
	}

	private static int checkStyle(int style) {
		return style;
	}

	/**
	 * Children must be created in this order, field, separator, then button area, because
	 * GridLayout places them left to right across its three columns.
	 */
	private void init() {
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.marginRight = 0;
		gridLayout.marginLeft = 0;
		gridLayout.marginBottom = 0;
		gridLayout.marginTop = 2;
		gridLayout.numColumns = 3;
		this.setLayout(gridLayout);

		this.setBackgroundMode(SWT.INHERIT_FORCE);

		Control control = drawSelectedControl(this);

		GridData controlData = new GridData(GridData.FILL_BOTH);
		control.setLayoutData(controlData);

		Label line = new Label(this, SWT.SEPARATOR);
		GridData lineData = new GridData(GridData.FILL_VERTICAL);
		lineData.widthHint = 1;
		line.setLayoutData(lineData);

		Composite buttonArea = new Composite(this, SWT.NONE);
		GridData buttonAreaData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
		buttonAreaData.widthHint = 22;
		buttonArea.setLayoutData(buttonAreaData);

		RowLayout rowLayout = new RowLayout();
		rowLayout.marginWidth = 0;
		rowLayout.marginTop = 0;
		rowLayout.marginRight = 0;
		rowLayout.marginLeft = 0;
		rowLayout.marginHeight = 0;
		rowLayout.marginBottom = 0;
		rowLayout.spacing = 5;
		buttonArea.setLayout(rowLayout);

		drawButton(buttonArea);
	}

	/**
	 * Exactly one of pathList and pathText is created, chosen by the style, and the other stays
	 * null for the widget's lifetime.
	 */
	private Control drawSelectedControl(Composite parent) {
		if (isMulti()) {
			pathList = new List(this, SWT.V_SCROLL | SWT.H_SCROLL);
			return pathList;
		}

		pathText = new Text(this, SWT.NONE);
		return pathText;
	}

	private void drawButton(Composite parent) {
		if (isMulti()) {
			final Label selectButton = new Label(parent, SWT.NONE);
			setDisposableImage(selectButton, ImageDescriptor.createFromFile(FileChooser.class, "/images/add.gif").createImage());

			final Label removeButton = new Label(parent, SWT.NONE);
			setDisposableImage(removeButton, ImageDescriptor.createFromFile(FileChooser.class, "/images/remove.gif").createImage());

			Label clearButton = new Label(parent, SWT.NONE);
			Image clearImage = ImageDescriptor.createFromFile(FileChooser.class, "/images/trash.gif").createImage();
			setDisposableImage(clearButton, clearImage);

			selectButton.addMouseListener(new MouseAdapter() {

				public void mouseUp(MouseEvent e) {
					// Ignores a release when the pointer has left the icon, so pressing and
					// dragging off cancels the click.
					if (Display.getCurrent().getCursorControl() != e.widget)
						return;
					FileDialog fileDialog = new FileDialog(Display.getCurrent().getShells()[0], SWT.SYSTEM_MODAL | SWT.SINGLE);
					String pathName = fileDialog.open();
					if (pathName != null) {
						// Rejects a path already in the list with an information dialog, so the
						// list holds no duplicates and no event fires.
						if (pathList.indexOf(pathName) != -1) {
							MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "提示", "指定文件已经选择");
						} else {
							pathList.add(pathName);
							fireFilePathChangedEvent();
						}
					}
				}
			});

			removeButton.addMouseListener(new MouseAdapter() {
				public void mouseUp(MouseEvent e) {
					if (Display.getCurrent().getCursorControl() != e.widget)
						return;
					// Removes every selected row and fires even when nothing was selected.
					pathList.remove(pathList.getSelectionIndices());
					fireFilePathChangedEvent();
				}
			});

			clearButton.addMouseListener(new MouseAdapter() {
				public void mouseUp(MouseEvent e) {
					if (Display.getCurrent().getCursorControl() != e.widget)
						return;
					pathList.removeAll();
					fireFilePathChangedEvent();
				}
			});

			pathList.addSelectionListener(new SelectionAdapter() {

				public void widgetSelected(SelectionEvent selectionevent) {
					// Re-evaluated on every selection change, so the remove icon is enabled only
					// while at least one row is selected.
					removeButton.setEnabled(pathList.getSelectionCount() > 0);
				}

			});
		} else {
			Label selectButton = new Label(parent, SWT.NONE);
			setDisposableImage(selectButton, ImageDescriptor.createFromFile(FileChooser.class, "/images/select.gif").createImage());

			selectButton.addMouseListener(new MouseAdapter() {

				public void mouseUp(MouseEvent e) {
					if (Display.getCurrent().getCursorControl() != e.widget)
						return;
					FileDialog fileDialog = new FileDialog(Display.getCurrent().getShells()[0], SWT.SINGLE);
					String pathName = fileDialog.open();
					if (pathName != null) {
						// Setting the text triggers the modify listener below, which fires the
						// path event; no explicit fire is needed here.
						pathText.setText(pathName);
					}
				}

			});

			// Fires on every keystroke as well as after a dialog choice, so listeners see
			// partially typed paths.
			pathText.addModifyListener(new ModifyListener() {

				public void modifyText(ModifyEvent e) {
					fireFilePathChangedEvent();
				}

			});
		}

	}

	/**
	 * Ties the image's lifetime to the label, because SWT images are operating-system resources
	 * that are not freed by garbage collection.
	 */
	static void setDisposableImage(Label label, final Image image) {
		label.setImage(image);
		label.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				image.dispose();
			}
		});
	}

	public void addFilePathListener(FilePathListener listener) {
		filePathListeners.add(listener);
	}

	public void removeFilePathListener(FilePathListener listener) {
		filePathListeners.remove(listener);
	}

	private void fireFilePathChangedEvent() {
		// Reads the size on each pass, so a listener added during dispatch is also called; each
		// listener gets its own event object.
		for (int i = 0; i < filePathListeners.size(); i++) {
			FilePathListener listener = filePathListeners.get(i);
			listener.pathChanged(new FilePathEvent(this));
		}
	}

	/**
	 * Returns a new array and never null. In single mode, text that is blank after trimming gives
	 * an empty array, while other text is returned untrimmed: "  " gives [] and " a.txt" gives ["
	 * a.txt"].
	 */
	public String[] getFileNames() {
		if (isMulti()) {
			String[] paths = new String[pathList.getItemCount()];
			for (int i = 0; i < paths.length; i++) {
				paths[i] = pathList.getItem(i);
			}
			return paths;
		} else {
			String path = pathText.getText();
			if (path.trim().length() > 0)
				return new String[] { path };
			else
				return new String[0];
		}
	}

	private boolean isMulti() {
		if ((this.getStyle() & SWT.MULTI) != 0)
			return true;
		else
			return false;
	}

	/**
	 * Ignores the children's sizes and uses configured defaults for any DEFAULT hint: with wHint
	 * 200 and hHint DEFAULT, the result is (200, the TEXT_HEIGHT default).
	 */
	public Point computeSize(int wHint, int hHint, boolean changed) {
		checkWidget();
		if (isMulti()) {
			return new Point(wHint == SWT.DEFAULT ? ((Integer) PropertyDefaultValue.getValue("TEXT_MULTI_WIDTH")).intValue() : wHint, hHint == SWT.DEFAULT ? ((Integer) PropertyDefaultValue
					.getValue("TEXT_MULTI_HEIGHT")).intValue() : hHint);
		} else {
			return new Point(wHint == SWT.DEFAULT ? ((Integer) PropertyDefaultValue.getValue("TEXT_WIDTH")).intValue() : wHint, hHint == SWT.DEFAULT ? ((Integer) PropertyDefaultValue
					.getValue("TEXT_HEIGHT")).intValue() : hHint);
		}
	}
}
