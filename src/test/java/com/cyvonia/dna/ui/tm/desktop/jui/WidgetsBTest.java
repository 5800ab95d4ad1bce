/*
 * Drives one page of the desktop client through `ClientTestSupport.run` on "/widgetsb", one test
 * per widget kind. Every test first waits for the page by the control cd and then looks up widgets
 * by their ids. It then acts as a user would, with a click, a select, a drag or a synthetic SWT
 * event. It checks the request the client sends and, through `reaction`, the text the server's
 * answer puts on bt. The checks are on request prefixes, and `waitUntil` polls because each answer
 * arrives after a round trip.
 */
package com.cyvonia.dna.ui.tm.desktop.jui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvonia.dna.ui.tm.desktop.application.ClientTestSupport;
import com.cyvonia.dna.ui.tm.desktop.application.jui.widgets.FontDialog;
import com.cyvonia.dna.ui.tm.desktop.application.jui.widgets.menu.JQMenuImpl;
import com.cyvonia.dna.ui.tm.desktop.jui.adapter.MenuItemBroker;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.JUIButton;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.ScrolledForm;

import org.eclipse.nebula.widgets.pshelf.PShelf;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.ScrollBar;
import org.junit.Test;

/**
 * The menu, tool bar, shelf, tab, colour, image, sash and button widgets on the page
 * stubs/pages/widgetsb, opened by the platform against the stand-in server: each user action
 * reaches the server, and its reaction changes the button "bt".
 */
public class WidgetsBTest {

	@Test
	public void openingAShelfReachesTheServer() throws Exception {
		ClientTestSupport.run("/widgetsb", client -> {
			client.waitForPage("cd");
			PShelf shelf = (PShelf) client.widget("acc");
			assertEquals(client.widget("ai2"), shelf.getSelection());
			// The point (40, 10) is relative to the shelf and is turned into screen coordinates by
			// `toDisplay`. Clicking there moves the selection from ai2 to ai1, and the update then
			// carries index 0.
			client.clickAt(shelf.toDisplay(40, 10));
			assertEquals(client.widget("ai1"), shelf.getSelection());
			reaction(client, "{\"acc\":{\"selection\":0}}", "acc", "input_selected_event", "Shelf chosen");
		});
	}

	@Test
	public void aButtonsActionAndSelectionReachTheServer() throws Exception {
		ClientTestSupport.run("/widgetsb", client -> {
			client.waitForPage("cd");
			JUIButton check = (JUIButton) client.widget("ck");
			// The tick is cleared first, so the update this select sends must carry `selection`
			// false whatever state the page set.
			check.setSelection(false);
			client.select(check);
			reaction(client, "{\"ck\":{\"selection\":false}}", "ck", "input_action_event", "Press me");
			client.select(client.widget("bt"));
			// The bt button has no state of its own, so no update text is expected. Only its
			// action request and the new text are waited for.
			reaction(client, "", "bt", "input_action_event", "Pressed");
		});
	}

	@Test
	public void aPickedColourReachesTheServer() throws Exception {
		ClientTestSupport.run("/widgetsb", client -> {
			client.waitForPage("cd");
			client.clickAt(client.control("cc").toDisplay(96, 104));
			// The expected update stops at the `dialog_color` key, so any picked colour value
			// matches.
			reaction(client, "{\"cc\":{\"dialog_color\":", "cc", "input_selected_event", "Colour picked");
			client.clickAt(client.control("cd").toDisplay(100, 80));
			// This second click, on cd, is checked only by its selection request and not by bt's
			// text.
			client.waitForRequest("{\"eid\":\"cd\",\"name\":\"input_selected_event\"");
		});
	}

	@Test
	public void theFontDialogTakesAStyleTickOverASizeNotInItsList() throws Exception {
		ClientTestSupport.run("/widgetsb", client -> {
			client.waitForPage("cd");
			FontDialog dialog = new FontDialog(client.view().getBodyArea(), client.view().getWindowManager(), SWT.NONE);
			dialog.setFont("宋体", 13, 0);
			Button bold = ClientTestSupport.find(dialog, "粗体");
			for (boolean tick : new boolean[] {true, false, true}) {
				// In SWT, `setSelection` sends no event, so each tick is followed by a Selection
				// event sent by hand. The three ticks end on a ticked box, so the value shows the
				// last state and not a count of toggles.
				bold.setSelection(tick);
				bold.notifyListeners(SWT.Selection, new Event());
			}
			// The value reads as font name, size and style code. The size stays 13 and the style
			// code becomes 2 after the ticks.
			assertEquals("宋体,13,2", dialog.getFontValue());
			dialog.dispose();
		});
	}

	@Test
	public void theProgressBarTakesTheServersValues() throws Exception {
		ClientTestSupport.run("/widgetsb", client -> {
			client.waitForPage("cd");
			ProgressBar bar = (ProgressBar) client.widget("pb");
			assertEquals(200, bar.getMaximum());
			assertEquals(50, bar.getSelection());
			client.select(client.widget("bt"));
			// The server sends the new selection after bt is pressed. The value is polled until it
			// reaches 150 instead of being asserted at once.
			client.waitUntil("the server's selection", () -> bar.getSelection() == 150);
		});
	}

	@Test
	public void choosingATabReachesTheServer() throws Exception {
		ClientTestSupport.run("/widgetsb", client -> {
			client.waitForPage("cd");
			CTabFolder folder = (CTabFolder) client.widget("tf");
			Rectangle tab = ((org.eclipse.swt.custom.CTabItem) client.widget("tab2")).getBounds();
			// The tab's bounds are relative to the folder, so the click lands 10 px in from the
			// tab's left edge at half its height. For example, x=80, y=0 and height=24 give the
			// point (90, 12) before `toDisplay`.
			client.clickAt(folder.toDisplay(tab.x + 10, tab.y + tab.height / 2));
			assertEquals(1, folder.getSelectionIndex());
			reaction(client, "{\"tf\":{\"selection\":1}}", "tf", "input_selected_event", "Tab chosen");
		});
	}

	@Test
	public void menuAndToolItemActionsReachTheServer() throws Exception {
		ClientTestSupport.run("/widgetsb", client -> {
			client.waitForPage("cd");
			// the second item of a submenu follows the first
			assertArrayEquals(new Object[] { client.widget("mi2"), client.widget("mi3") },
					((MenuItemBroker) client.broker("mi1")).menu.getItems());
			// The same broker's menu is read again here and kept for the polling and the item
			// lookup below.
			JQMenuImpl menu = ((MenuItemBroker) client.broker("mi1")).menu;
			client.clickAt(client.control("mb").toDisplay(15, 12));
			// The lookup by point needs a laid-out menu, so the wait also requires a height above
			// zero and not only visibility.
			client.waitUntil("the File menu", () -> menu.isVisible() && menu.getSize().y > 0);
			int y = 0;
			// The menu is scanned one pixel row at a time from the top until mi2's row is reached.
			// The click then goes 5 px below that row's top edge.
			while (menu.getItemByPoint(20, y) != client.widget("mi2")) {
				y++;
			}
			client.clickAt(menu.toDisplay(20, y + 5));
			reaction(client, "", "mi2", "input_action_event", "Menu Open");
			client.select(client.widget("ti1"));
			reaction(client, "", "ti1", "input_action_event", "Tool Run");
		});
	}

	@Test
	public void scrollingReachesTheServer() throws Exception {
		ClientTestSupport.run("/widgetsb", client -> {
			client.waitForPage("cd");
			ScrolledForm form = (ScrolledForm) client.widget("sp");
			// The min height reaches 700 only after the reflow. Until then the vertical bar may be
			// unable to hold the position set next.
			client.waitUntil("the reflow", () -> form.getMinHeight() == 700);
			ScrollBar bar = form.getVerticalBar();
			bar.setSelection(100);
			// `setSelection` on a scroll bar sends no event, so the Selection event is sent by
			// hand to let the form record the position.
			bar.notifyListeners(SWT.Selection, new Event());
			client.select(client.widget("bt"));
			// The scroll position is not sent on its own. It travels in the request made when bt
			// is pressed.
			client.waitForRequest("\"sp\":{\"verticalPosition\":100}");
		});
	}

	@Test
	public void aRegionChosenInTheImageAreaReachesTheServer() throws Exception {
		ClientTestSupport.run("/widgetsb", client -> {
			client.waitForPage("cd");
			client.clickAt(client.control("ia").toDisplay(60, 40));
			// A click at (60, 40) inside ia picks its first region, which is reported as
			// `selection_index` 0.
			reaction(client, "{\"ia\":{\"selection_index\":0}}", "ia", "input_selected_event", "Region chosen");
		});
	}

	@Test
	public void theSashWeightsAfterADragReachTheServer() throws Exception {
		ClientTestSupport.run("/widgetsb", client -> {
			client.waitForPage("cd");
			Control first = client.control("sfa");
			int width = first.getSize().x;
			// the bar is the form's child that is neither pane
			Control sash = null;
			// If more than one child matches, the loop keeps the last one.
			for (Control child : ((Composite) client.control("sf")).getChildren()) {
				if (child != first && child != client.control("sfb")) {
					sash = child;
				}
			}
			Point from = sash.toDisplay(2, 20);
			// A DragDetect event is sent before the drag. The drag then moves the grab point 60 px
			// to the right.
			sash.notifyListeners(SWT.DragDetect, new Event());
			client.drag(from, new Point(from.x + 60, from.y));
			assertTrue(first.getSize().x > width + 30);
			client.select(client.widget("bt"));
			// The pattern ends at the first colon, so only the first weight is checked. It is the
			// old width plus 62, so a width of 200 gives "262:".
			client.waitForRequest("\"sf\":{\"weights\":\"" + (width + 62) + ":");
		});
	}

	/** The update and the action reach the server, and the server's reaction sets bt's text. */
	private static void reaction(ClientTestSupport client, String update, String eid, String action, String text) {
		// The update is waited for before the action request, so the update must come first in the
		// request stream.
		client.waitForRequest(update);
		client.waitForRequest("{\"eid\":\"" + eid + "\",\"name\":\"" + action + "\"");
		JUIButton bt = (JUIButton) client.widget("bt");
		// The lambda reads bt's text on each poll, because the server's answer changes it only
		// later.
		client.waitUntil("bt's text " + text, () -> text.equals(bt.getText()));
	}
}
