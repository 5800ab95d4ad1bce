/*
 * GUI tests that open the entry "/core" through ClientTestSupport.run, whose body runs on the UI
 * thread inside the platform's event loop. Each test first waits for the broker of a given eid
 * with waitForPage, then checks SWT widget state or drives the page with synthetic clicks, drags,
 * keys and selections. The effects are checked on the widgets or, through waitForRequest and
 * serverLog, in what the server printed. The helpers below turn a control into a display point
 * (center), a colour into a 0xRRGGBB int (rgb) and a control tree into its first widget of a type
 * (find).
 */
package com.cyvonia.dna.ui.tm.desktop.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cyvonia.dna.ui.tm.desktop.application.jui.widgets.DefaultControl;
import com.cyvonia.dna.ui.tm.desktop.application.jui.widgets.DefaultWindow;
import com.cyvonia.dna.ui.tm.desktop.application.jui.widgets.menu.JQMenuImpl;
import com.cyvonia.dna.ui.tm.desktop.application.jui.widgets.menu.JQMenuItem;
import com.cyvonia.dna.ui.tm.desktop.application.resource.CursorManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.Test;

/**
 * The page stubs/pages/core, opened by the platform against the stand-in server: Shell,
 * Composite with a grid layout, an unknown etype, a Window and a Menu.
 */
public class BrowserPageViewTest {

	@Test
	public void thePageIsBuiltFromTheServersLines() throws Exception {
		// The body runs only once the page is being loaded, so every test first waits for an eid
		// before it touches widgets.
		ClientTestSupport.run("/core", client -> {
			client.waitForPage("w1");
			assertTrue(client.ui().getShell().getText().startsWith("Core page"));
			assertEquals("Core status", client.ui().getStatusBar().getUserStatusText());
			// the grid layout (3 columns, margins 10, spacing 10) placed the children
			assertEquals(new Rectangle(10, 10, 160, 80), client.control("b1").getBounds());
			assertTrue(client.widget("u1") instanceof DefaultControl);
			assertEquals(180, client.control("u1").getBounds().x);
			// the focus moves onto the unknown etype's control and off it again
			client.control("u1").notifyListeners(SWT.FocusIn, new Event());
			// No assertion follows these two notifications, so this part of the test only requires
			// that the focus listeners of the unknown etype's control run without throwing.
			client.control("u1").notifyListeners(SWT.FocusOut, new Event());
			DefaultWindow window = (DefaultWindow) client.widget("w1");
			// The window is placed inside the view's body area rather than made as a separate
			// top-level shell.
			assertSame(client.view().getBodyArea(), window.getParent());
			assertTrue(window.isVisible());
		});
	}

	@Test
	public void stylesComeFromTheWidgetItsStylesheetClassesAndTheirExtensionsAndItsParent() throws Exception {
		ClientTestSupport.run("/core", client -> {
			client.waitForPage("y1");
			Control styled = client.control("y1");
			// class Box extends Base, which gives the background; Box itself gives the cursor
			assertEquals(0x8080FF, rgb(styled.getBackground()));
			// assertSame holds only if CursorManager hands out one shared Cursor instance for
			// CURSOR_HAND.
			assertSame(CursorManager.getInstance().get(SWT.CURSOR_HAND), styled.getCursor());
			// the foreground is inherited from the parent's own styles, the background is not
			assertEquals(0x0000FF, rgb(styled.getForeground()));
			// b1 keeps a background of its own while it shares y1's foreground.
			assertEquals(0x3399FF, rgb(client.control("b1").getBackground()));
			assertEquals(0x0000FF, rgb(client.control("b1").getForeground()));
		});
	}

	@Test
	public void theEntrysClientScriptIsRegistered() throws Exception {
		ClientTestSupport.run("/core", client -> {
			client.waitForPage("w1");
			// Calls the script function greet of the domain CoreDomain with the argument "core";
			// the registered script must answer "hello core".
			assertEquals("hello core", client.view().getClientEventManager().callJSFunction("CoreDomain", "greet", "core"));
		});
	}

	@Test
	public void theHeartBeatReachesTheServer() throws Exception {
		ClientTestSupport.run("/core", client -> {
			// Waits up to 40 s instead of the default 15 s, since a heart-beat request is not sent
			// as soon as the page loads.
			client.waitUntil("a heart-beat", () -> client.serverLog().contains("serviceId=heart-beat"), 40000);
		});
	}

	@Test
	public void aClickReachesTheServerAndItsReactionChangesThePage() throws Exception {
		ClientTestSupport.run("/core", client -> {
			client.waitForPage("r1");
			// The control is taken before the click because, once the server removes r1,
			// control("r1") returns null together with its broker.
			Control removed = client.control("r1");
			client.clickAt(center(client.control("b1")));
			// The fragment is matched as text in the server log, so its keys must appear in
			// exactly this order and spelling.
			client.waitForRequest("\"eid\":\"b1\",\"name\":\"input_click_event\"");
			client.waitUntil("the removal of r1", () -> removed.isDisposed());
			assertNull(client.broker("r1"));
			// The single-argument rgb overload reads the control's background, which the server's
			// reaction turns to 0x00FF00.
			assertEquals(0x00FF00, rgb(client.control("b1")));
		});
	}

	@Test
	public void anErrorHeaderShowsTheServersMessage() throws Exception {
		ClientTestSupport.run("/core", client -> {
			client.waitForPage("x1");
			// closeDialog polls the open shells every 100 ms for one whose title starts with the
			// given text, collects its Label texts and closes it; the click is the action that
			// makes the dialog appear.
			String texts = client.closeDialog("界面浏览器内部错误", () -> client.clickAt(center(client.control("x1"))));
			// The collected texts are the assertion message, so a failure shows what the dialog
			// actually said.
			assertTrue(texts, texts.contains("The server refuses this click"));
		});
	}

	@Test
	public void theWindowMovesAndItsCloseButtonReachesTheServer() throws Exception {
		ClientTestSupport.run("/core", client -> {
			client.waitForPage("w1");
			DefaultWindow window = (DefaultWindow) client.widget("w1");
			Point before = window.getLocation();
			// The point (60, 12) in window coordinates lies in the title area; dragging it by (40,
			// 30) must move the window by the same amount, e.g. from (100, 50) to (140, 80).
			Point title = window.toDisplay(60, 12);
			client.drag(title, new Point(title.x + 40, title.y + 30));
			assertEquals(new Point(before.x + 40, before.y + 30), window.getLocation());
			// find returns the first ToolBar in a depth-first walk of the window, and the last of
			// its items is taken as the close button.
			ToolItem[] buttons = find(window, ToolBar.class).getItems();
			client.select(buttons[buttons.length - 1]);
			client.waitForRequest("\"eid\":\"w1\",\"name\":\"input_window_event\"");
			client.waitUntil("the server's removal of the window", () -> window.isDisposed());
		});
	}

	@Test
	public void theMenuOpensAsTheContextMenuOfItsControl() throws Exception {
		ClientTestSupport.run("/core", client -> {
			client.waitForPage("w1");
			JQMenuImpl menu = (JQMenuImpl) client.widget("m1");
			Control host = client.control("c1");
			// The host-relative point (300, 400) is converted to screen coordinates, because
			// rightClickAt finds its target control through the cursor location.
			Point at = host.toDisplay(300, 400);
			client.rightClickAt(at);
			// Both visibility and a non-zero height are required, so the bounds check below sees
			// the menu after it has been sized.
			client.waitUntil("the menu", () -> menu.isVisible() && menu.getSize().y > 0);
			// getBounds is relative to the menu's parent, so the screen point is converted into
			// the parent's coordinates before the comparison.
			assertTrue(menu.getBounds().contains(menu.getParent().toControl(at)));
			// the keys move to the first item, find no submenu there, and choose it, which closes the menu
			key(menu, SWT.ARROW_DOWN);
			key(menu, SWT.ARROW_RIGHT);
			key(menu, SWT.CR);
			client.waitUntil("the chosen item", () -> !menu.isVisible());
			// of the two radio items, choosing the second one clears the first
			JQMenuItem one = (JQMenuItem) client.widget("i3"), two = (JQMenuItem) client.widget("i4");
			for (JQMenuItem radio : new JQMenuItem[] {one, two}) {
				client.rightClickAt(at);
				client.waitUntil("the menu", () -> menu.isVisible());
				// Starting from no highlighted item, three ARROW_DOWN presses reach i3 and four
				// reach i4, so the loop picks the first radio item and then the second.
				for (int i = radio == one ? 3 : 4; i > 0; i--)
					key(menu, SWT.ARROW_DOWN);
				key(menu, SWT.CR);
				client.waitUntil("the chosen radio item", () -> !menu.isVisible());
			}
			assertTrue(two.getSelection());
			assertFalse(one.getSelection());
		});
	}

	/**
	 * Only keyCode is set, so listeners that read the typed character see 0.
	 */
	private static void key(Control control, int keyCode) {
		Event event = new Event();
		event.keyCode = keyCode;
		control.notifyListeners(SWT.KeyDown, event);
	}

	/**
	 * Integer halves of the size, e.g. 160 x 80 gives (80, 40) in the control, converted to screen
	 * coordinates.
	 */
	private static Point center(Control control) {
		return control.toDisplay(control.getSize().x / 2, control.getSize().y / 2);
	}

	private static int rgb(Control control) {
		return rgb(control.getBackground());
	}

	/**
	 * Packs the channels as 0xRRGGBB, e.g. red 0x80, green 0x80, blue 0xFF gives 0x8080FF.
	 */
	private static int rgb(Color color) {
		RGB rgb = color.getRGB();
		return (rgb.red << 16) | (rgb.green << 8) | rgb.blue;
	}

	/**
	 * A pre-order walk: the control itself is tested first, then each child subtree in order; the
	 * first match wins, and null comes back when nothing matches.
	 */
	private static <T> T find(Control control, Class<T> type) {
		if (type.isInstance(control)) {
			return type.cast(control);
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				T found = find(child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
