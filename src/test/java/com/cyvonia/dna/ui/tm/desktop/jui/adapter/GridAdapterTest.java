/*
 * Opens the server page "/grid", finds the GridView "e3", and follows one round trip through it:
 * the cells shown from the server's data, a typed edit with its formatted show text, and a click
 * on another cell. The test waits for the requests those actions send and then for the server's
 * grid updates to reshape the model. The field grid is set once the grid is ready and is shared
 * with the helpers mouse and shown, so neither helper may run before that point.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.cyvonia.dna.ui.tm.desktop.application.ClientTestSupport;
import com.cyvonia.dna.ui.tm.desktop.jui.wrapper.GridWrapper;
import com.cyvonia.swt.widgets.grid.GridView;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.junit.Test;

/**
 * The Grid widget: the client (its platform, the dnaui application and the adapters of plugin.xml)
 * opens the stand-in server's page "grid"; the Grid shows the cells of grid_data, a typed cell's
 * text (and its show text from the server's client formatter) and the selection reach the server,
 * and the server's grid_updates change the grid.
 */
public class GridAdapterTest {
	/**
	 * Set inside the test once "e3" has a model; both helpers read it.
	 */
	private GridView grid;

	@Test
	public void gridShowsServerCellsSendsEditsAndTakesUpdates() throws Exception {
		ClientTestSupport.run("/grid", client -> {
			// The grid is only used once it exists, has a model, the platform is connected and no
			// response is being applied, so the first reads see settled data.
			client.waitUntil("the grid's model", () -> client.widget("e3") instanceof GridView
					&& ((GridView) client.widget("e3")).getModel() != null && client.platform().isConnected()
					&& !client.view().isProcessResponse());
			grid = (GridView) client.widget("e3");
			assertEquals("Fruit list", shown(1, 1));
			// getCellSpan of a cell inside a merge returns the whole merge: columns 1 to 3 of row
			// 1, so (2, 1) lies in it.
			assertEquals(new Rectangle(1, 1, 3, 1), grid.getModel().getCellSpan(2, 1));
			assertEquals("Apple", shown(1, 3));
			// the user types into a cell
			grid.setCurrentCell(2, 6);
			Event key = new Event();
			key.keyCode = '1';
			key.character = '1';
			// The KeyDown of '1' on the current cell (2, 6) opens the cell editor; its text is
			// then replaced and committed.
			grid.notifyListeners(SWT.KeyDown, key);
			assertNotNull(grid.getCellEditor());
			grid.getCellEditor().setText("12");
			grid.closeCellEditor(true);
			// The server supplied the formatter that appends the currency sign to the typed value.
			assertEquals("12 元", shown(2, 6)); // the server's client formatter "yuan"
			// a click on another cell
			mouse(SWT.MouseDown, grid.getCellArea(3, 6));
			client.pump(300);
			mouse(SWT.MouseUp, grid.getCellArea(3, 6));
			client.waitForRequest("\"grid_cell_editstring_2_6\":\"12\"");
			client.waitForRequest("\"grid_cell_showstring_2_6\":\"12 元\"");
			// The selection is sent as column, row, width and height: one cell at (3, 6).
			client.waitForRequest("\"selections\":\"3,6,1,1\"");
			client.waitForRequest("\"name\":\"input_selected_event\"");
			// the server's reaction: a row inserted at 3, the merged total row 8
			client.waitUntil("the server's grid_updates", () -> grid.getModel().getRowCount() >= 9);
			// The inserted row at 3 pushed "Apple" from row 3 to row 4.
			assertEquals("Apple", shown(1, 4));
			assertEquals("Total: 15", shown(1, 8));
			assertEquals(new Rectangle(1, 8, 3, 1), grid.getModel().getCellSpan(1, 8));
			assertEquals(140, grid.getModel().getColWidth(2));
			// the font size a client script sets through the grid's wrapper
			GridWrapper wrapper = (GridWrapper) client.broker("e3").wrapper;
			wrapper.setCellFontSize(2, 6, 14);
			assertEquals(14, wrapper.getCellFontSize(2, 6));
		});
	}

	private void mouse(int type, Rectangle r) {
		// The event uses button 1 at the rectangle's centre, e.g. (10, 20, 60, 20) gives (40, 30).
		Event e = new Event();
		e.button = 1;
		e.x = r.x + r.width / 2;
		e.y = r.y + r.height / 2;
		grid.notifyListeners(type, e);
	}

	private String shown(int col, int row) {
		// Returns the show string, the formatted text, not the edit string.
		return grid.getModel().getCellModel(col, row).getContent().getShowString();
	}

}
