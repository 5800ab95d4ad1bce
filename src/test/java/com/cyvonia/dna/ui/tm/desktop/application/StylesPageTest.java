/*
 * GUI tests that open the entry "/styles" through ClientTestSupport.run and check how server-sent
 * styles reach SWT controls, including stylesheet fetching, state-dependent styles and a refresh.
 * They also check image downloading and animation, and file export and URL opening. Results are
 * read from the controls, from the server log and, for opened URLs, from a copy of standard error.
 * center and rgb convert a control to a screen point and a colour to a 0xRRGGBB int.
 */
package com.cyvonia.dna.ui.tm.desktop.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cyvonia.dna.ui.tm.desktop.application.resource.CursorManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ControlPatch;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * The page stubs/pages/styles, opened by the platform against the stand-in server: stylesheets and
 * styles, images, files.
 */
public class StylesPageTest {

	@Test
	public void stylesComeFromTheStylesheetAndTheWidgetAndFollowItsStates() throws Exception {
		ClientTestSupport.run("/styles", client -> {
			client.waitForPage("r1");
			// The server log contains a line for the stylesheet request with sheetId=styles; the
			// same text is counted again after the refresh below.
			assertTrue(client.serverLog().contains("sheetId=styles}"));
			Control styled = client.control("st1");
			assertEquals(0x336699, rgb(styled.getBackground()));
			assertEquals(0xFFFFFF, rgb(styled.getForeground()));
			// Only the first FontData is checked; the style is masked with SWT.BOLD so that other
			// style bits do not fail the test.
			FontData font = styled.getFont().getFontData()[0];
			assertEquals(16, font.getHeight());
			assertEquals(SWT.BOLD, font.getStyle() & SWT.BOLD);
			// The border thickness and colour are read through ControlPatch, not through the
			// control's own API.
			assertEquals(3, ControlPatch.getBorderThick(styled));
			assertEquals(0xFF0000, rgb(ControlPatch.getBorderColor(styled)));
			assertSame(CursorManager.getInstance().get(SWT.CURSOR_HAND), styled.getCursor());
			// The background image arrives after the page is built, so it is waited for rather
			// than asserted at once.
			client.waitUntil("the background image", () -> client.control("bg1").getBackgroundImage() != null);
			// hover (the pointer moves onto it), active (focus), disabled (mode bit 0x10000 from the server)
			styled.notifyListeners(SWT.MouseMove, new Event());
			assertEquals(0x66CC66, rgb(styled.getBackground()));
			client.control("f1").notifyListeners(SWT.FocusIn, new Event());
			assertEquals(0xFFFF99, rgb(client.control("f1").getBackground()));
			client.clickAt(center(client.control("d1")));
			client.waitUntil("the disabled state", () -> !client.control("d1").isEnabled());
			assertEquals(0xAAAAAA, rgb(client.control("d1").getBackground()));
			// a stylesheet update refreshes the page: a new view fetches the stylesheet again
			BrowserPageView view = client.view();
			client.clickAt(center(client.control("r1")));
			client.waitUntil("the refresh", () -> client.view() != view);
			client.waitForPage("r1");
			assertNotSame(styled, client.control("st1"));
			String log = client.serverLog();
			// A first occurrence earlier than the last one means the stylesheet was requested at
			// least twice while this client ran.
			assertTrue(log.indexOf("sheetId=styles}") < log.lastIndexOf("sheetId=styles}"));
		});
	}

	@Test
	public void anImageIsDownloadedOnceAndAnAnimatedGifPlays() throws Exception {
		ClientTestSupport.run("/styles", client -> {
			client.waitForPage("img2");
			Label first = (Label) client.widget("img1");
			Set<Image> shown = new HashSet<>();
			// Samples the label's image every 50 ms for 2 s, about 40 samples; the set counts the
			// distinct Image instances seen.
			long end = System.currentTimeMillis() + 2000;
			while (System.currentTimeMillis() < end) {
				shown.add(first.getImage());
				client.pump(50);
			}
			// the placeholder, then the frames (200 ms each)
			assertTrue(shown.size() >= 4);
			// two labels show it, the server is asked once
			String log = client.serverLog();
			// The name is present only if at >= 0, and indexOf equal to lastIndexOf means it
			// occurs exactly once.
			int at = log.indexOf("imageId=anim.gif}");
			assertTrue(at >= 0 && at == log.lastIndexOf("imageId=anim.gif}"));
		});
	}

	@Test
	public void anExportIsDownloadedAndTheUrlsReachTheOpener() throws Exception {
		File folder = Files.createTempDirectory("dna-export").toFile();
		// These system properties, with their names as spelled here, pick saving into the folder;
		// the path ends with a separator, and both properties are cleared in the finally block so
		// later tests do not inherit them.
		System.setProperty("dowloadType", "save");
		System.setProperty("dowloadPath", folder.getPath() + File.separator);
		PrintStream err = System.err;
		ByteArrayOutputStream opened = new ByteArrayOutputStream();
		// Standard error is copied into a buffer while still being written through; only
		// write(int) is overridden, so multi-byte writes arrive byte by byte through
		// OutputStream's default.
		System.setErr(new PrintStream(new OutputStream() {
			public void write(int b) {
				err.write(b);
				opened.write(b);
			}
		}, true));
		try {
			ClientTestSupport.run("/styles", client -> {
				client.waitForPage("r1");
				// the confirmation is answered with OK, the file goes into dowloadPath
				Display display = client.display();
				// Re-arms itself every 100 ms until a shell with the download title has a button
				// "OK", then selects that button to confirm the download.
				display.timerExec(100, new Runnable() {
					public void run() {
						for (Shell shell : display.getShells()) {
							Button ok = shell.getText().equals("文件下载") ? ClientTestSupport.find(shell, "OK") : null;
							if (ok != null) {
								ok.notifyListeners(SWT.Selection, new Event());
								return;
							}
						}
						display.timerExec(100, this);
					}
				});
				client.clickAt(center(client.control("x1")));
				File file = new File(folder, "report.csv");
				// The file is polled until it reaches the exact expected length of 34 bytes, not
				// just until it exists.
				client.waitUntil("the exported file", () -> file.length() == 34);
				assertTrue(client.serverLog().contains("GET serviceId=file_export"));
				// no browser here: URLOpener reports each URL it was given, the relative one on the server
				client.clickAt(center(client.control("o1")));
				// The relative URL is expected to be resolved against the platform's server, so
				// the expected text is built from the platform's actual port.
				String url = "http://127.0.0.1:" + client.platform().getURL().getPort() + "/dnaui/desktop?serviceId=blank-html";
				client.waitUntil("the URLs", () -> opened.toString().contains(url)
						&& opened.toString().contains("file:///tmp/styles-opened.html"));
				// The https URL is expected back unchanged inside the "Cannot open" message.
				client.waitUntil("the https URL as it is",
						() -> opened.toString().contains("Cannot open https://127.0.0.1/styles-opened.html"));
			});
		} finally {
			// Standard error and the properties are restored even when run throws.
			System.setErr(err);
			System.clearProperty("dowloadType");
			System.clearProperty("dowloadPath");
		}
	}

	private static Point center(Control control) {
		return control.toDisplay(control.getSize().x / 2, control.getSize().y / 2);
	}

	private static int rgb(Color color) {
		RGB rgb = color.getRGB();
		return (rgb.red << 16) | (rgb.green << 8) | rgb.blue;
	}
}
