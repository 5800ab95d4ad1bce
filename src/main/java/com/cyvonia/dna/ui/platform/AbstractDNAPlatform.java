package com.cyvonia.dna.ui.platform;

import com.cyvonia.dna.ui.platform.application.AbstractDNAApplication;
import com.cyvonia.dna.ui.platform.bundle.ApplicationRegister;
import com.cyvonia.dna.ui.platform.channel.Request;
import com.cyvonia.dna.ui.platform.invoker.ServiceInvoker;
import com.cyvonia.dna.ui.platform.lib.BaseManager;
import com.cyvonia.dna.ui.platform.lib.ConfigManager;
import com.cyvonia.dna.ui.platform.ui.DNAPlatformUI;
import com.cyvonia.dna.ui.platform.ui.status.IStatusItem;

import java.io.File;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * The platform: reads its settings, opens the window of the configured application, hands it the
 * entry path (open, then reconnect) and runs the event loop until the window closes. F6 opens
 * the entry again in a new session. Subclasses supply the transport to the UI server.
 *
 * Settings (platform.properties, the file named by -Ddna.config, -D): dna.application,
 * dna.server.host, dna.server.port, dna.entry ("/entryName/arg1/arg2"), dna.blockMode.
 */
public abstract class AbstractDNAPlatform implements IDNAPlatform {

    /** The extension point of the status-bar items: element statusItem, attributes id and class. */
    public static final String STATUS_ITEMS_POINT = "com.cyvonia.dna.ui.tm.desktop.statusItems";

    private final BaseManager baseManager;
    private final PlatformURL url;
    private final boolean blockMode;
    private boolean debugMode;
    private volatile boolean connected;
    private Display display;
    private DNAPlatformUI platformUI;
    private AbstractDNAApplication application;
    private Object returnCode;

    protected AbstractDNAPlatform() {
        ConfigManager config = new ConfigManager();
        this.url = new PlatformURL(config.getProperty("dna.application"), config.getProperty("dna.server.host"),
                Integer.parseInt(config.getProperty("dna.server.port").trim()), config.getProperty("dna.entry"));
        this.blockMode = Boolean.parseBoolean(config.getProperty("dna.blockMode"));
        this.baseManager = new BaseManager(config, System.getProperty("java.io.tmpdir") + File.separator
                + "dna-images" + File.separator + this.url.getHost() + "_" + this.url.getPort());
    }

    /**
     * A request for the service (null: the entry call).
     */
    public abstract Request createRequest(String serviceId);

    public void open() {
        this.display = Display.getDefault();
        this.platformUI = new DNAPlatformUI(this.display);
        this.application = ApplicationRegister.getApplication(this.url.getApplication());
        this.platformUI.setTitle(this.application != null ? this.application.getTitle() : this.url.getApplication());
        this.createStatusItems();
        this.platformUI.getShell().addListener(SWT.Close, new Listener() {
            public void handleEvent(Event event) {
                if (application != null) {
                    application.doStop();
                }
            }
        });
        this.display.addFilter(SWT.KeyDown, new Listener() {
            public void handleEvent(Event event) {
                if (event.keyCode == SWT.F6 && application != null) {
                    application.doReconnect(url.getEntryPath());
                }
            }
        });
        this.platformUI.getShell().open();
        if (this.application != null) {
            this.application.setPlatform(this);
            this.application.doOpen(this.url.getEntryPath());
            this.application.doReconnect(this.url.getEntryPath());
        } else {
            this.platformUI.showExceptionMessage(this.url.getApplication(), "No application \"" + this.url.getApplication() + "\" is registered.");
        }
        while (!this.platformUI.getShell().isDisposed()) {
            if (!this.display.readAndDispatch()) {
                this.display.sleep();
            }
        }
        if (this.application != null) {
            this.application.doExit();
        }
        this.display.dispose();
        this.returnCode = Integer.valueOf(0);
    }

    private void createStatusItems() {
        IExtensionRegistry registry = RegistryFactory.getRegistry();
        if (registry == null) {
            return;
        }
        for (IConfigurationElement element : registry.getConfigurationElementsFor(STATUS_ITEMS_POINT)) {
            try {
                IStatusItem item = (IStatusItem) element.createExecutableExtension("class");
                this.platformUI.getStatusBar().addItem(element.getAttribute("id"), item, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called by the executor after each service call; failure is null when it succeeded. A failed
     * main service marks the platform disconnected and is shown.
     */
    public void serviceDone(ServiceInvoker invoker, Throwable failure) {
        if (failure != null) {
            failure.printStackTrace();
        }
        if (invoker.isMainService()) {
            this.connected = failure == null;
            if (failure != null && this.platformUI != null) {
                this.platformUI.showException("服务调用失败", failure);
            }
        }
    }

    public void debug(String message) {
        if (this.debugMode) {
            System.out.println(message);
        }
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public Object getReturnCode() {
        return this.returnCode;
    }

    public Display getDisplay() {
        return this.display != null ? this.display : Display.getDefault();
    }

    public DNAPlatformUI getDNAPlatformUI() {
        return this.platformUI;
    }

    public AbstractDNAApplication getDNAApplication() {
        return this.application;
    }

    public PlatformURL getURL() {
        return this.url;
    }

    public BaseManager getBaseManager() {
        return this.baseManager;
    }

    public boolean isServiceInvokedInBlockMode() {
        return this.blockMode;
    }

    public boolean isConnected() {
        return this.connected;
    }
}
