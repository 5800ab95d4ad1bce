/*
 * GUI tests that open the entry "/widgetsa" through ClientTestSupport.run, one test for each
 * widget family: layout panels, file chooser, lists, trees, rich list, label, combo panel, texts,
 * spinner, panels, group, OLE frame and web browser. Each body first calls open, then changes a
 * widget by synthetic events or direct calls and waits for the matching JSON fragment in the
 * server log. Some tests then wait for the widget state the server's reply sets. center gives the
 * screen point at a control's middle.
 */
package com.cyvonia.dna.ui.tm.desktop.jui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cyvonia.dna.ui.tm.desktop.application.ClientTestSupport;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.ComboPanel;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.CustomBrowser;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.CustomText;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.JUIList;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.JUIListItem;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.RichList;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.RichText;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.ScrolledTableLayoutPanel;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.TableLayoutPanel;
import com.docuverse.swt.flash.FlashPlayer;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.Test;

/**
 * The page stubs/pages/widgetsa, opened by the platform against the stand-in server: the widgets
 * of the layout, list, table, tree, text and label families, one test a family. A value the client records reaches the server with the
 * next action, here mostly a click on the label "lb".
 */
public class WidgetsATest {

	/**
	 * Entry path shared by every test of this class.
	 */
	private static final String PAGE = "/widgetsa";

	@Test
	public void layoutPanelsSelectCellsResizeRowsAndPlaceChildren() throws Exception {
		ClientTestSupport.run(PAGE, client -> {
			open(client);
			// The eid tp names the scrolling wrapper; cell selection and row heights are read from
			// the TableLayoutPanel inside it.
			TableLayoutPanel table = ((ScrolledTableLayoutPanel) client.widget("tp")).getTableLayoutPanel();
			assertEquals("the server's selection, as its listener records it", new Rectangle(1, 0, 1, 2), table.getSelection());
			// The first drag runs from (20, 70) to 5 px inside the bottom-right corner to select a
			// range of cells; the second drags 20 px down from y 60 near the right edge, after
			// which row 0 is expected to be 80 high.
			client.drag(table.toDisplay(20, 70), table.toDisplay(table.getTotalWidth() - 5, table.getTotalHeight() - 5));
			client.drag(table.toDisplay(table.getTotalWidth() - 20, 60), table.toDisplay(table.getTotalWidth() - 20, 80));
			assertEquals(80, table.getRowHeight(0));
			// The new selection and row heights are recorded on the client and only reach the
			// server with this click.
			client.clickAt(center(client.control("xb")));
			client.waitForRequest("\"xy\":{\"XY_SELECTIONCONTROL\":\"xb\"}");
			String log = client.serverLog();
			assertTrue(log, log.contains("\"DESIGNER_TABLE_SELECTION\":\"0,1,3,2\""));
			assertTrue(log, log.contains("\"DESIGNER_TABLE_ROWHEIGHT\":\"80,"));
			// rc0 and rc1 must share a y, i.e. the panel placed them in one row.
			assertEquals(client.control("rc0").getLocation().y, client.control("rc1").getLocation().y);
		});
	}

	@Test
	public void fileChooserUploadsTheChosenFile() throws Exception {
		File file = File.createTempFile("widgetsa", ".txt");
		// The file content is written as UTF-8 bytes before the client starts.
		Files.write(file.toPath(), "upload me".getBytes("UTF-8"));
		ClientTestSupport.run(PAGE, client -> {
			open(client);
			((Text) ((Composite) client.control("fc")).getChildren()[0]).setText(file.getPath());
			client.clickAt(center(client.control("up")));
			client.waitForRequest("\"fc\":{\"filechooser_filenames\"");
			// Both the word "uploaded" and the temporary file's name must appear in the log.
			assertTrue(client.serverLog().contains("uploaded") && client.serverLog().contains(file.getName()));
		});
	}

	@Test
	public void listAndTreeSendSelectionAndExpansion() throws Exception {
		ClientTestSupport.run(PAGE, client -> {
			open(client);
			// The point (60, 47) inside li is expected to fall on item li3.
			client.clickAt(client.control("li").toDisplay(60, 47));
			client.waitForRequest("\"li\":{\"selection_model\":\"li3\"}");
			Tree tree = (Tree) client.control("tr");
			// The Expand event carries the item the way SWT would; the item is not really expanded
			// by this call.
			Event expand = new Event();
			expand.item = tree.getItem(0);
			tree.notifyListeners(SWT.Expand, expand);
			client.waitForRequest("\"item-eid\":\"tr1\",\"method-name\":\"treeExpanded\"");
		});
	}

	@Test
	public void listsWithNothingSelectedTakeArrowKeysAndCheckboxClicks() throws Exception {
		ClientTestSupport.run(PAGE, client -> {
			open(client);
			JUIList list = (JUIList) client.control("le");
			Event down = new Event();
			down.keyCode = SWT.ARROW_DOWN;
			// With nothing selected, ARROW_DOWN must leave the selection empty rather than pick an
			// item.
			list.notifyListeners(SWT.KeyDown, down);
			assertEquals(0, list.getSelection().length);
			// a single check list
			JUIListItem item = (JUIListItem) client.widget("lc1");
			// The point (8, 8) of lc is expected to hit the checkbox of its first item, lc1.
			client.clickAt(client.control("lc").toDisplay(8, 8));
			assertTrue(item.getChecked());
		});
	}

	@Test
	public void lwTreeLoadsTheChildrenOfAnExpandedNodeFromTheServer() throws Exception {
		ClientTestSupport.run(PAGE, client -> {
			open(client);
			Tree tree = (Tree) client.control("lr");
			Event expand = new Event();
			expand.item = tree.getItem(0);
			tree.notifyListeners(SWT.Expand, expand);
			client.waitForRequest("\"custom1\":\"n1\",\"method-name\":\"treeExpanded\"");
			TreeItem node = tree.getItem(0);
			// The children are loaded from the server after the expansion, so the test waits until
			// exactly one child with that text exists.
			client.waitUntil("the loaded child", () -> node.getItemCount() == 1 && "loaded child".equals(node.getItem(0).getText()));
		});
	}

	@Test
	public void richListShowsTheServersItemsAndSendsTheClickedOne() throws Exception {
		ClientTestSupport.run(PAGE, client -> {
			open(client);
			RichList list = (RichList) client.control("rl");
			// The count of links comes back from the script as a number, compared here as a
			// Double.
			client.waitUntil("the items", () -> Double.valueOf(2).equals(list.evaluate("return document.links.length")));
			// Clicks the first link by script, which must make the list send i1 as its selection.
			list.execute("document.links[0].click();");
			client.waitForRequest("\"rl\":{\"selection\":\"i1\"}");
			assertTrue(client.serverLog().contains("\"eid\":\"rl\",\"name\":\"input_selected_event\""));
		});
	}

	@Test
	public void labelShowsTheServersTextAndFlashMovie() throws Exception {
		ClientTestSupport.run(PAGE, client -> {
			open(client);
			Label label = (Label) client.control("lb");
			assertEquals("A label from the server", label.getText());
			assertTrue(client.control("fl") instanceof FlashPlayer);
			client.clickAt(center(label));
			// The click on the label goes to the server, whose reply replaces the label text.
			client.waitUntil("the server's new text", () -> "Clicked".equals(label.getText()));
		});
	}

	@Test
	public void comboPanelOpensItsPopup() throws Exception {
		ClientTestSupport.run(PAGE, client -> {
			open(client);
			ComboPanel combo = (ComboPanel) client.control("cp");
			// The click targets the combo's down button, not the middle of the whole combo.
			client.clickAt(center(combo.getDownButton()));
			client.waitForRequest("\"eid\":\"cp\",\"name\":\"input_panel_event\"");
			assertTrue(client.serverLog(), client.serverLog().contains("\"method-name\":\"panelPopup\""));
		});
	}

	@Test
	public void textAndRichTextSendWhatTheUserEdited() throws Exception {
		ClientTestSupport.run(PAGE, client -> {
			open(client);
			RichText rich = (RichText) client.control("rt");
			client.waitUntil("the rich text", () -> "<b>bold</b> server text".equals(rich.getContent()));
			// Appends " edited" to the body by script, so the content sent later must end with it.
			rich.execute("document.body.innerHTML += ' edited';");
			Text text = ((CustomText) client.control("tx")).getTextControl();
			text.setText("typed");
			// The caret at offset 3 of "typed" is what the log must show as
			// selectionStartedPosition.
			text.setSelection(3);
			text.notifyListeners(SWT.KeyUp, new Event());
			text.notifyListeners(SWT.DefaultSelection, new Event());
			client.waitForRequest("\"custom1\":\"128\"");
			String log = client.serverLog();
			assertTrue(log, log.contains("\"text\":\"typed\""));
			assertTrue(log, log.contains("\"selectionStartedPosition\":3"));
			// The log's JSON writes "/" as "\/", so "</b>" is looked for as "<\/b>"; in Java
			// source the backslash is doubled.
			assertTrue(log, log.contains("\"rt\":{\"text\":\"<b>bold<\\/b> server text edited\"}"));
			// A further click on lb is the action after which the server replaces the rich text.
			client.clickAt(center(client.control("lb")));
			client.waitUntil("the server's rich text", () -> "<i>replaced</i> by the server".equals(rich.getContent()));
		});
	}

	@Test
	public void spinnerSendsItsValue() throws Exception {
		ClientTestSupport.run(PAGE, client -> {
			open(client);
			Spinner spinner = (Spinner) client.control("sp");
			assertEquals(7, spinner.getSelection());
			assertEquals(5, spinner.getMinimum());
			// setSelection fires no listener by itself, so the DefaultSelection notification is
			// what sends 12.
			spinner.setSelection(12);
			spinner.notifyListeners(SWT.DefaultSelection, new Event());
			client.waitForRequest("\"sp\":{\"selection\":12}");
			// The server answers with minimum 1 and selection 3, both below the values the spinner
			// had.
			client.waitUntil("the server's lower minimum and selection below the old one", () -> spinner.getSelection() == 3);
			assertEquals(1, spinner.getMinimum());
		});
	}

	@Test
	public void styledPanelsShowTheirChildren() throws Exception {
		ClientTestSupport.run(PAGE, client -> {
			open(client);
			for (String eid : new String[] { "stc", "ibl" }) {
				Control child = client.control(eid);
				// Each panel child must be visible and have a positive width, i.e. it was laid
				// out.
				assertTrue(eid, child.isVisible() && child.getSize().x > 0);
			}
		});
	}

	@Test
	public void groupShowsItsTextAndChildren() throws Exception {
		ClientTestSupport.run(PAGE, client -> {
			open(client);
			Group group = (Group) client.control("gr");
			assertEquals("A group", group.getText());
			// gl must be created directly inside the group, not in an inner composite.
			assertEquals(group, client.control("gl").getParent());
		});
	}

	@Test
	public void oleFrameReportsItsFailedInit() throws Exception {
		ClientTestSupport.run(PAGE, client -> {
			open(client);
			client.waitForRequest("serviceId=oleframe-init");
			// The log line with failed=true shows the client reported a failed OLE frame init for
			// eid of.
			assertTrue(client.serverLog().contains("eid=of, failed=true"));
		});
	}

	@Test
	public void webBrowserShowsTheServersHtmlAndUrl() throws Exception {
		ClientTestSupport.run(PAGE, client -> {
			open(client);
			CustomBrowser browser = (CustomBrowser) client.control("wb");
			client.waitUntil("the html", () -> browser.getElementBound("h") != null);
			assertTrue(browser.getUrl().contains("blank-html"));
			// With body margins 30 and 40 as the first and third arguments, element h is expected
			// at x 30, y 40.
			browser.setBodyMargin(30, 0, 40, 0);
			assertEquals(new Point(30, 40), new Point(browser.getElementBound("h").x, browser.getElementBound("h").y));
			assertEquals("about:blank", ((CustomBrowser) client.control("wu")).getUrl());
		});
	}

	/** Waits for the page's last widget, then lets the window settle where it is shown. */
	private static void open(ClientTestSupport client) {
		// waitForPage also requires the platform to be connected and no response to be in
		// progress.
		client.waitForPage("fl");
		client.pump(500);
	}

	private static Point center(Control control) {
		// Integer halves of the size, converted from control to screen coordinates.
		Point size = control.getSize();
		return control.toDisplay(size.x / 2, size.y / 2);
	}
}
