package com.cyvonia.dna.ui.tm.desktop.application;

import static org.junit.Assert.fail;

import com.cyvonia.dna.ui.engine.UIServer;
import com.cyvonia.dna.ui.platform.http.HttpDNAPlatform;
import com.cyvonia.dna.ui.platform.ui.DNAPlatformUI;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetBroker;
import com.cyvonia.dna.ui.tm.desktop.application.util.AdapterExtensionPointTracker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.spi.RegistryStrategy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.osgi.framework.BundleContext;

/**
 * Runs the client as the program joins it, against the stand-in UI server, for GUI tests:
 * the server serves the pages of stubs/pages on a free port of 127.0.0.1; plugin.xml is loaded
 * into an extension registry (the default one), which the AdapterExtensionPointTracker reads as
 * in Equinox; the bundle's Activator is started (it registers the "dnaui" application) with a
 * context that only gives data files; then HttpDNAPlatform opens the entry on the Display of the
 * calling thread, and the test body runs inside its event loop.
 *
 * <pre>
 * ClientTestSupport.run("/core", client -&gt; {
 *     client.waitForPage("b1");
 *     Control b1 = client.control("b1");
 *     client.clickAt(b1.toDisplay(10, 10));
 *     client.waitForRequest("input_click_event");
 * });
 * </pre>
 */
public final class ClientTestSupport {

	/** The test body; it runs on the UI thread inside the platform's event loop. */
	public interface Body {
		void run(ClientTestSupport client) throws Exception;
	}

	private static final long TIMEOUT = 15000;

	private static int port;
	private static ByteArrayOutputStream serverLog;
	private static AdapterExtensionPointTracker tracker;

	private final HttpDNAPlatform platform;
	private final int logStart;

	private ClientTestSupport(HttpDNAPlatform platform) {
		this.platform = platform;
		this.logStart = serverLog().length();
	}

	/**
	 * Opens the entry (e.g. "/core", the page folder stubs/pages/core) and runs the body once it
	 * is being loaded; the window is closed afterwards. A failure of the body fails the call.
	 */
	public static void run(String entryPath, final Body body) throws Exception {
		start();
		System.setProperty("dna.application", "dnaui");
		System.setProperty("dna.server.host", "127.0.0.1");
		System.setProperty("dna.server.port", String.valueOf(port));
		System.setProperty("dna.entry", entryPath);
		final HttpDNAPlatform platform = new HttpDNAPlatform();
		final Display display = Display.getDefault();
		final Throwable[] failure = new Throwable[1];
		display.asyncExec(new Runnable() {
			public void run() {
				try {
					body.run(new ClientTestSupport(platform));
				} catch (Throwable t) {
					failure[0] = t;
				} finally {
					// requests still under way finish first (and those of text events still delayed by
					// DocumentEventTimer): a worker that reaches Display.getDefault() once this display
					// is gone would make another one, owned by that worker
					long end = System.currentTimeMillis() + TIMEOUT;
					long delayed = System.currentTimeMillis() + 600;
					while ((serviceThreadAlive() || System.currentTimeMillis() < delayed)
							&& System.currentTimeMillis() < end) {
						if (!display.readAndDispatch()) {
							display.timerExec(10, () -> { });
							display.sleep();
						}
					}
					platform.getDNAPlatformUI().getShell().dispose();
				}
			}
		});
		try {
			platform.open();
		} finally {
			if (!display.isDisposed()) {
				display.dispose();
			}
		}
		if (failure[0] instanceof Exception) {
			throw (Exception) failure[0];
		} else if (failure[0] != null) {
			throw (Error) failure[0];
		}
	}

	private static boolean serviceThreadAlive() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.isAlive() && thread.getName().startsWith("dna-service-")) {
				return true;
			}
		}
		return false;
	}

	private static synchronized void start() throws Exception {
		if (tracker != null) {
			return;
		}
		serverLog = new ByteArrayOutputStream();
		final PrintStream out = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			public void write(int b) {
				out.write(b);
				synchronized (serverLog) {
					serverLog.write(b);
				}
			}

			public void write(byte[] b, int off, int len) {
				out.write(b, off, len);
				synchronized (serverLog) {
					serverLog.write(b, off, len);
				}
			}
		}, true));
		port = UIServer.start(0, new File("stubs/pages")).getAddress().getPort();

		final File data = Files.createTempDirectory("dna-bundle-data").toFile();
		BundleContext context = (BundleContext) Proxy.newProxyInstance(BundleContext.class.getClassLoader(),
				new Class<?>[] { BundleContext.class }, (proxy, method, args) -> {
					if (method.getName().equals("getDataFile")) {
						return new File(data, (String) args[0]);
					}
					return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
				});
		new Activator().start(context);

		Object token = new Object();
		IExtensionRegistry registry = RegistryFactory.createRegistry(new RegistryStrategy(null, null), token, null);
		try (FileInputStream in = new FileInputStream("plugin.xml")) {
			registry.addContribution(in, ContributorFactorySimple.createContributor("com.cyvonia.dna.ui.tm.desktop"),
					false, "plugin.xml", null, token);
		}
		RegistryFactory.setDefaultRegistryProvider(() -> registry);
		tracker = new AdapterExtensionPointTracker(registry);
		tracker.start();
	}

	/** What the stand-in server printed while this client ran: every request it received. */
	public String serverLog() {
		synchronized (serverLog) {
			return serverLog.toString().substring(logStart);
		}
	}

	public HttpDNAPlatform platform() {
		return platform;
	}

	public DNAPlatformUI ui() {
		return platform.getDNAPlatformUI();
	}

	public Display display() {
		return Display.getCurrent();
	}

	/** The page view of the entry, null until the platform has made it. */
	public BrowserPageView view() {
		BrowserPage page = ((DNABrowserApplication) platform.getDNAApplication()).getActiveBrowser();
		return page == null ? null : page.getPageView();
	}

	/** The broker of the widget with this eid, null while there is none. */
	public WidgetBroker broker(String eid) {
		BrowserPageView view = view();
		return view == null ? null : view.getWidgetBrokerRegistry().get(eid);
	}

	public Control control(String eid) {
		return (Control) widget(eid);
	}

	public Widget widget(String eid) {
		WidgetBroker broker = broker(eid);
		return broker == null ? null : broker.widget;
	}

	/** Runs the event loop until the condition holds; fails after 15 s. */
	public void waitUntil(String what, BooleanSupplier condition) {
		waitUntil(what, condition, TIMEOUT);
	}

	public void waitUntil(String what, BooleanSupplier condition, long timeoutMillis) {
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			if (!display.readAndDispatch()) {
				display.timerExec(50, () -> { });
				display.sleep();
			}
		}
	}

	/** Waits until the server has printed the text (e.g. a service id or an action name). */
	public void waitForRequest(final String text) {
		waitUntil("the server to receive " + text, () -> serverLog().contains(text));
	}

	/** Runs the event loop for the time given. */
	public void pump(long millis) {
		long end = System.currentTimeMillis() + millis;
		waitUntil("", () -> System.currentTimeMillis() > end, millis + 1000);
	}

	/**
	 * Waits until the page is built and takes clicks: the broker of eid exists, the platform is
	 * connected (set on the worker only after the response is processed) and no response is in
	 * progress.
	 */
	public void waitForPage(final String eid) {
		waitUntil("the page's " + eid, () -> broker(eid) != null && platform.isConnected() && !view().isProcessResponse());
	}

	/**
	 * A click of the first button at a point of the screen: the pointer is moved there and the
	 * control under it gets the mouse down and up that SWT would send it (through the display's
	 * filters).
	 */
	public void clickAt(Point point) {
		send(SWT.MouseDown, point, 1);
		send(SWT.MouseUp, point, 1);
	}

	/**
	 * A click of the right button at a point of the screen, in GTK's order: the control's
	 * MenuDetect, then the mouse down and up.
	 */
	public void rightClickAt(Point point) {
		send(SWT.MenuDetect, point, 0);
		send(SWT.MouseDown, point, 3);
		send(SWT.MouseUp, point, 3);
	}

	/** Presses the first button at one point of the screen, moves to the other and releases it there. */
	public void drag(Point from, Point to) {
		Control control = send(SWT.MouseDown, from, 1);
		Display.getCurrent().setCursorLocation(to);
		Event event = event(control, to, 0);
		control.notifyListeners(SWT.MouseMove, event);
		pump(150);
		control.notifyListeners(SWT.MouseUp, event(control, to, 1));
		pump(100);
	}

	/** The user selects the item, e.g. a ToolItem (a button of a tool bar). */
	public void select(Widget item) {
		item.notifyListeners(SWT.Selection, new Event());
		pump(100);
	}

	private Control send(int type, Point point, int button) {
		Display display = Display.getCurrent();
		display.setCursorLocation(point);
		pump(50);
		Control control = display.getCursorControl();
		if (control == null) {
			fail("no control at " + point);
		}
		if (type == SWT.MenuDetect) {
			Event event = new Event();
			event.x = point.x;
			event.y = point.y;
			event.detail = SWT.MENU_MOUSE;
			control.notifyListeners(type, event);
		} else {
			control.notifyListeners(type, event(control, point, button));
		}
		pump(100);
		return control;
	}

	private static Event event(Control control, Point point, int button) {
		Event event = new Event();
		Point p = control.toControl(point);
		event.x = p.x;
		event.y = p.y;
		event.button = button;
		return event;
	}

	/**
	 * Runs the action, which opens a modal dialog titled title, closes the dialog and returns its
	 * texts (as a Shell's children show them).
	 */
	public String closeDialog(String title, Runnable action) {
		final StringBuilder texts = new StringBuilder();
		final Display display = Display.getCurrent();
		final long end = System.currentTimeMillis() + TIMEOUT;
		display.timerExec(100, new Runnable() {
			public void run() {
				for (Shell shell : display.getShells()) {
					if (shell.getText().startsWith(title)) {
						collect(shell, texts);
						shell.close();
						return;
					}
				}
				if (System.currentTimeMillis() < end) {
					display.timerExec(100, this);
				}
			}
		});
		action.run();
		waitUntil("the dialog " + title, () -> texts.length() > 0);
		return texts.toString();
	}

	/**
	 * The first Button below control, control itself included, whose text is text, or null.
	 */
	public static Button find(Control control, String text) {
		if (control instanceof Button && ((Button) control).getText().equals(text)) {
			return (Button) control;
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				Button found = find(child, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void collect(Control control, StringBuilder texts) {
		if (control instanceof org.eclipse.swt.widgets.Label) {
			texts.append(((org.eclipse.swt.widgets.Label) control).getText()).append('\n');
		}
		if (control instanceof org.eclipse.swt.widgets.Composite) {
			for (Control child : ((org.eclipse.swt.widgets.Composite) control).getChildren()) {
				collect(child, texts);
			}
		}
	}
}
