package com.cyvonia.dna.ui.tm.desktop.jui.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvonia.dna.ui.engine.UIServer;
import com.cyvonia.dna.ui.platform.bundle.ApplicationRegister;
import com.cyvonia.dna.ui.platform.http.HttpDNAPlatform;
import com.cyvonia.dna.ui.tm.desktop.application.Activator;
import com.cyvonia.dna.ui.tm.desktop.application.DNABrowserApplication;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetBroker;
import com.cyvonia.dna.ui.tm.desktop.application.util.AdapterExtensionPointTracker;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.palette.CreationToolEntry;
import org.eclipse.gef.palette.PaletteContainer;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.gef.tools.CreationTool;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.osgi.launch.EquinoxFactory;
import org.junit.Test;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;

/**
 * The client, started as DebugStarter starts it, opens the stand-in server's page "graphical": the
 * editor shows its three nodes, and a node drawn with the palette's "Task" entry reaches the server
 * as input_graphical_event nodeAdded.
 */
public class GraphicalEditorTest {

	private final ByteArrayOutputStream serverLog = new ByteArrayOutputStream();

	private int shownNodes = -1;

	@Test
	public void nodeDrawnFromThePaletteIsSentToTheServer() throws Exception {
		PrintStream out = System.out;
		System.setOut(new PrintStream(serverLog, true, "UTF-8"));
		HttpServer server = UIServer.start(0, new File("stubs/pages"));
		Framework framework = null;
		try {
			Object token = new Object();
			IExtensionRegistry registry = RegistryFactory.createRegistry(null, token, null);
			try (InputStream in = new FileInputStream("plugin.xml")) {
				registry.addContribution(in, ContributorFactorySimple.createContributor("com.cyvonia.dna.ui.tm.desktop"),
						false, "plugin.xml", null, token);
			}
			new AdapterExtensionPointTracker(registry).start();
			// the bundle's activator, on an empty framework: it registers the application "dnaui"
			Map<String, String> config = new HashMap<String, String>();
			config.put(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("gef-test").toString());
			framework = new EquinoxFactory().newFramework(config);
			framework.start();
			new Activator().start(framework.getBundleContext());
			DNABrowserApplication application = (DNABrowserApplication) ApplicationRegister.getApplication("dnaui");
			System.setProperty("dna.application", "dnaui");
			System.setProperty("dna.server.host", "127.0.0.1");
			System.setProperty("dna.server.port", String.valueOf(server.getAddress().getPort()));
			System.setProperty("dna.entry", "/graphical");

			Display display = Display.getDefault();
			long end = System.currentTimeMillis() + 20000;
			display.timerExec(200, new Runnable() {
				public void run() {
					WidgetBroker editor = application.getActiveBrowser() == null ? null
							: application.getActiveBrowser().getPageView().getWidgetBrokerRegistry().get("g1");
					if (editor != null && !editor.browser.isProcessResponse() && shownNodes < 0) {
						drawTaskNode((GraphicalEditorControl) editor.widget);
					}
					if (log().contains("nodeAdded") || System.currentTimeMillis() > end) {
						for (Shell shell : display.getShells()) {
							shell.dispose();
						}
					} else {
						display.timerExec(200, this);
					}
				}
			});
			new HttpDNAPlatform().open();
		} finally {
			server.stop(0);
			if (framework != null) {
				framework.stop();
			}
			System.setOut(out);
		}
		assertEquals(3, shownNodes);
		assertTrue(log(), log().contains("\"method-name\":\"nodeAdded\"") && log().contains("\"custom1\":\"task\""));
	}

	private String log() {
		return new String(serverLog.toByteArray(), java.nio.charset.StandardCharsets.UTF_8);
	}

	/** What the creation tool of the palette's "Task" entry does on a click at (400, 300). */
	private void drawTaskNode(GraphicalEditorControl control) {
		GraphicalViewer viewer = control.graphicalEditor.getGraphicalViewer();
		shownNodes = viewer.getContents().getChildren().size();
		CreateRequest request = new CreateRequest();
		for (Object group : viewer.getEditDomain().getPaletteViewer().getPaletteRoot().getChildren()) {
			for (Object entry : ((PaletteContainer) group).getChildren()) {
				if (entry instanceof CreationToolEntry && "Task".equals(((CreationToolEntry) entry).getLabel())) {
					request.setFactory((CreationFactory) ((CreationToolEntry) entry)
							.getToolProperty(CreationTool.PROPERTY_CREATION_FACTORY));
				}
			}
		}
		request.setLocation(new Point(400, 300));
		Command command = viewer.getContents().getCommand(request);
		viewer.getEditDomain().getCommandStack().execute(command);
	}
}
