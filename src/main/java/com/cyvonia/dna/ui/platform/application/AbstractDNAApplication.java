package com.cyvonia.dna.ui.platform.application;

import com.cyvonia.dna.ui.platform.IDNAPlatform;
import com.cyvonia.dna.ui.platform.ui.status.IStatusItem;

import org.eclipse.swt.widgets.Display;

/**
 * An application the platform runs, registered by name in ApplicationRegister. The platform sets
 * itself before it calls any hook; the do* methods run the hooks on the UI thread.
 */
public abstract class AbstractDNAApplication {

    private final String name;
    private int openCount;

    protected IDNAPlatform platform;

    protected AbstractDNAApplication(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public abstract String getTitle();

    /**
     * Adds a page for the argument "/entryName/arg1/arg2"; nothing is shown before reconnect.
     */
    protected abstract void open(String argument);

    /**
     * Shows the page of the argument in a new session.
     */
    protected abstract void reconnect(String argument);

    /**
     * Shows the page again in its session.
     */
    protected abstract void refresh();

    protected abstract void stop();

    /**
     * Closes the active page.
     */
    protected abstract void exit();

    public void setPlatform(IDNAPlatform platform) {
        this.platform = platform;
    }

    /**
     * True when every page that open added has been closed by exit.
     */
    public boolean isEmpty() {
        return this.openCount == 0;
    }

    public void doOpen(final String argument) {
        runInUI(new Runnable() {
            public void run() {
                openCount++;
                open(argument);
            }
        });
    }

    public void doReconnect(final String argument) {
        runInUI(new Runnable() {
            public void run() {
                reconnect(argument);
            }
        });
    }

    public void doRefresh() {
        runInUI(new Runnable() {
            public void run() {
                refresh();
            }
        });
    }

    public void doStop() {
        runInUI(new Runnable() {
            public void run() {
                stop();
            }
        });
    }

    public void doExit() {
        runInUI(new Runnable() {
            public void run() {
                if (openCount > 0) {
                    openCount--;
                }
                exit();
            }
        });
    }

    /**
     * The status-bar item contributed under this id, or null.
     */
    public IStatusItem getStatusBarItem(String id) {
        if (this.platform == null || this.platform.getDNAPlatformUI() == null) {
            return null;
        }
        return this.platform.getDNAPlatformUI().getStatusBar().getItem(id);
    }

    private void runInUI(Runnable runnable) {
        Display display = Display.getCurrent();
        if (display != null) {
            runnable.run();
        } else {
            Display.getDefault().syncExec(runnable);
        }
    }
}
