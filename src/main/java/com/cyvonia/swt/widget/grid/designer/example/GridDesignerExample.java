/*
 * Starts an SWT window holding one GridDesigner, loads the file named by the first argument or
 * starts an empty grid, and adds four tool bar buttons whose actions call the designer directly.
 * Save writes to the designer's current file when it has one and to the start-up path otherwise.
 * main then runs the SWT event loop until the shell closes.
 */
package com.cyvonia.swt.widget.grid.designer.example;

import com.cyvonia.swt.widget.grid.designer.GridDesigner;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolItem;

/**
 * The grid library's example: a window with a GridDesigner on a grid file. The file named on the
 * command line is opened, or a new grid is started when it does not exist yet. The tool bar adds
 * 新建 (new), 打开 (open), 保存 (save, to the file) and 打印 (print, Windows only: it runs the
 * external SWTPrinter).
 */
public class GridDesignerExample {

	public static void main(String[] args) throws Exception {
		// Without an argument, "example.grid" in the working directory is used; it is also the
		// save target while getCurrentFile returns null.
		final String path = args.length > 0 ? args[0] : "example.grid";
		Display display = new Display();
		final Shell shell = new Shell(display);
		shell.setText("GridDesigner - " + path);
		shell.setLayout(new FillLayout());
		final GridDesigner designer = new GridDesigner(shell, SWT.NONE);
		// A missing file is not created here; the start-up path is only written by a save.
		if (new File(path).exists()) {
			designer.open(path);
		} else {
			designer.newFile();
		}
		addButton(designer, "新建", new Runnable() {
			public void run() {
				designer.newFile();
			}
		});
		addButton(designer, "打开", new Runnable() {
			public void run() {
				// open() returns null when the dialog is cancelled, and then nothing is loaded.
				FileDialog dialog = new FileDialog(shell, SWT.OPEN);
				String file = dialog.open();
				if (file != null) {
					designer.loadFromFile(file);
				}
			}
		});
		addButton(designer, "保存", new Runnable() {
			public void run() {
				String file = designer.getCurrentFile() != null ? designer.getCurrentFile().getPath() : path;
				try {
					designer.save(file);
					// Reached only when save returns normally, so a failed save never calls
					// setUnModified.
					designer.setUnModified();
				} catch (Exception e) {
					message(shell, e.toString());
				}
			}
		});
		addButton(designer, "打印", new Runnable() {
			public void run() {
				try {
					designer.print();
				} catch (RuntimeException e) {
					message(shell, "打印只能在 Windows 上运行：" + e);
				}
			}
		});
		shell.setSize(1260, 700);
		shell.open();
		// Standard SWT loop: dispatch pending events, sleep when none are waiting, and stop once
		// the shell is disposed.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		// Releases the display's system resources after the loop ends.
		display.dispose();
	}

	/**
	 * Each button gets its own SelectionAdapter, which runs the action on the SWT UI thread when
	 * the button is selected.
	 */
	private static void addButton(GridDesigner designer, String text, final Runnable action) {
		ToolItem item = designer.addToolItem(GridDesigner.FUNCTION_BAR, SWT.PUSH);
		item.setText(text);
		item.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				action.run();
			}
		});
	}

	private static void message(Shell shell, String text) {
		MessageBox box = new MessageBox(shell, SWT.ICON_INFORMATION | SWT.OK);
		box.setText("GridDesigner");
		box.setMessage(text);
		box.open();
	}
}
