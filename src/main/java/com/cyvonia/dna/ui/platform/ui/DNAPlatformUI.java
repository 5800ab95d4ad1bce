package com.cyvonia.dna.ui.platform.ui;

import com.cyvonia.dna.ui.platform.ui.status.StatusBar;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * The platform window: the body area that the application's page fills, and the status bar. Its
 * methods may be called from any thread.
 */
public class DNAPlatformUI {

    private final Display display;
    private final Shell shell;
    private final Composite bodyArea;
    private final StatusBar statusBar;

    public DNAPlatformUI(Display display) {
        this.display = display;
        this.shell = new Shell(display, SWT.SHELL_TRIM);
        GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.verticalSpacing = 0;
        this.shell.setLayout(layout);
        this.bodyArea = new Composite(this.shell, SWT.NONE);
        this.bodyArea.setLayout(new FillLayout());
        this.bodyArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        new Label(this.shell, SWT.SEPARATOR | SWT.HORIZONTAL).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        this.statusBar = new StatusBar(this.shell);
        this.statusBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        this.shell.setSize(1024, 768);
    }

    public Shell getShell() {
        return this.shell;
    }

    public Composite getBodyArea() {
        return this.bodyArea;
    }

    public StatusBar getStatusBar() {
        return this.statusBar;
    }

    public void setTitle(final String title) {
        run(new Runnable() {
            public void run() {
                shell.setText(title == null ? "" : title);
            }
        });
    }

    public void showException(String title, Throwable throwable) {
        String message = throwable.getMessage();
        showExceptionMessage(title, message == null ? throwable.toString() : throwable.getClass().getSimpleName() + ": " + message);
    }

    /**
     * An error dialog over the window. Off the UI thread it opens later and the caller goes on.
     */
    public void showExceptionMessage(final String title, final String message) {
        Runnable dialog = new Runnable() {
            public void run() {
                // the window is gone when the platform closes: nothing is left to show it over
                if (!shell.isDisposed()) {
                    MessageDialog.openError(shell, title, message);
                }
            }
        };
        if (this.display.isDisposed()) {
            return;
        }
        if (Display.getCurrent() == this.display) {
            dialog.run();
        } else {
            this.display.asyncExec(dialog);
        }
    }

    private void run(Runnable runnable) {
        if (!this.display.isDisposed()) {
            this.display.syncExec(runnable);
        }
    }
}
