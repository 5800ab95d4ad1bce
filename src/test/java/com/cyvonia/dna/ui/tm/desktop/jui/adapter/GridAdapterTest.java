package com.cyvonia.dna.ui.tm.desktop.jui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cyvonia.dna.ui.engine.UIServer;
import com.cyvonia.dna.ui.platform.http.HttpDNAPlatform;
import com.cyvonia.dna.ui.tm.desktop.application.Activator;
import com.cyvonia.dna.ui.tm.desktop.application.util.AdapterExtensionPointTracker;
import com.cyvonia.swt.widgets.grid.GridView;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;
import org.osgi.framework.BundleContext;

/**
 * The Grid job: the client (its platform, the dnaui application and the adapters of plugin.xml)
 * opens the stand-in server's page "grid"; the Grid shows the cells of grid_data, a typed cell's
 * text (and its show text from the server's client formatter) and the selection reach the server,
 * and the server's grid_updates change the grid.
 */
public class GridAdapterTest {
	private GridView grid;
	private int step;
	private int waits;
	private String failure;

	@Test
	public void gridShowsServerCellsSendsEditsAndTakesUpdates() throws Exception {
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		PrintStream out = System.out;
		System.setOut(new PrintStream(log, true, "UTF-8"));
		HttpServer server = UIServer.start(0, new File("stubs/pages"));
		try {
			System.setProperty("dna.server.host", "127.0.0.1");
			System.setProperty("dna.server.port", String.valueOf(server.getAddress().getPort()));
			System.setProperty("dna.entry", "/grid");
			startBundle();
			final Display display = Display.getDefault();
			final HttpDNAPlatform platform = new HttpDNAPlatform();
			display.timerExec(500, new Runnable() {
				public void run() {
					try {
						if (next()) {
							platform.getDNAPlatformUI().getShell().dispose();
							return;
						}
					} catch (Throwable t) {
						failure = t.toString();
						platform.getDNAPlatformUI().getShell().dispose();
						return;
					}
					display.timerExec(300, this);
				}
			});
			platform.open();
		} finally {
			server.stop(0);
			System.setOut(out);
			System.clearProperty("dna.server.host");
			System.clearProperty("dna.server.port");
			System.clearProperty("dna.entry");
		}
		String requests = log.toString("UTF-8");
		assertEquals(null, failure);
		assertTrue(requests, requests.contains("\"grid_cell_editstring_2_6\":\"12\""));
		assertTrue(requests, requests.contains("\"grid_cell_showstring_2_6\":\"12 元\""));
		assertTrue(requests, requests.contains("\"selections\":\"3,6,1,1\""));
		assertTrue(requests, requests.contains("\"name\":\"input_selected_event\""));
	}

	/** One step of the user's session; true when done. Waits (false) until the step can run. */
	private boolean next() {
		switch (step) {
		case 0: // wait for the page
			grid = find(Display.getDefault().getShells());
			if (grid == null || grid.getModel() == null)
				return ++waits > 40;
			step = 1;
			return false;
		case 1: // the page is shown; the user types into a cell
			assertEquals("Fruit list", shown(1, 1));
			assertEquals(new Rectangle(1, 1, 3, 1), grid.getModel().getCellSpan(2, 1));
			assertEquals("Apple", shown(1, 3));
			grid.setCurrentCell(2, 6);
			Event key = new Event();
			key.keyCode = '1';
			key.character = '1';
			grid.notifyListeners(SWT.KeyDown, key);
			assertNotNull(grid.getCellEditor());
			grid.getCellEditor().setText("12");
			grid.closeCellEditor(true);
			assertEquals("12 元", shown(2, 6)); // the server's client formatter "yuan"
			step++;
			return false;
		case 2: // a click on another cell
			mouse(SWT.MouseDown, grid.getCellArea(3, 6));
			step++;
			return false;
		case 3:
			mouse(SWT.MouseUp, grid.getCellArea(3, 6));
			step++;
			return false;
		default: // the server's reaction: a row inserted at 3, the merged total row 8
			if (grid.getModel().getRowCount() < 9 && ++waits < 80)
				return false;
			assertEquals("Apple", shown(1, 4));
			assertEquals("Total: 15", shown(1, 8));
			assertEquals(new Rectangle(1, 8, 3, 1), grid.getModel().getCellSpan(1, 8));
			assertEquals(140, grid.getModel().getColWidth(2));
			return true;
		}
	}

	private void mouse(int type, Rectangle r) {
		Event e = new Event();
		e.button = 1;
		e.x = r.x + r.width / 2;
		e.y = r.y + r.height / 2;
		grid.notifyListeners(type, e);
	}

	private String shown(int col, int row) {
		return grid.getModel().getCellModel(col, row).getContent().getShowString();
	}

	private static GridView find(Control[] controls) {
		for (Control c : controls) {
			if (c instanceof GridView)
				return (GridView) c;
			if (c instanceof Composite) {
				GridView g = find(((Composite) c).getChildren());
				if (g != null)
					return g;
			}
		}
		return null;
	}

	/**
	 * Starts the bundle as Equinox would: its Activator (which registers the dnaui application)
	 * with a bundle context that only gives data files, and the adapter tracker on a registry
	 * holding plugin.xml.
	 */
	private static void startBundle() throws Exception {
		final File data = Files.createTempDirectory("grid-bundle").toFile();
		BundleContext context = (BundleContext) Proxy.newProxyInstance(GridAdapterTest.class.getClassLoader(),
				new Class<?>[] { BundleContext.class }, (proxy, method, args) -> {
					if (method.getName().equals("getDataFile"))
						return new File(data, (String) args[0]);
					return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
				});
		new Activator().start(context);
		Object token = new Object();
		IExtensionRegistry registry = RegistryFactory.createRegistry(null, token, null);
		registry.addContribution(new FileInputStream("plugin.xml"),
				ContributorFactorySimple.createContributor("com.cyvonia.dna.ui.tm.desktop"), false, null, null, token);
		new AdapterExtensionPointTracker(registry).start();
	}
}
