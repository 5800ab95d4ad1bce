/*
 * Supplies the grid's cell editor. One CommonCellEditor is reused for every cell until it is
 * disposed, and then a new one is made for the grid being asked about. The editor starts from the
 * cell's edit text and returns its text as a CommonCellContent.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.adapter;

import com.cyvonia.swt.widgets.grid.GridView;
import com.cyvonia.swt.widgets.grid.celleditors.AbstractCellEditor;
import com.cyvonia.swt.widgets.grid.celleditors.DefaultCellEditor;
import com.cyvonia.swt.widgets.grid.events.ICellEditorProvider;
import com.cyvonia.swt.widgets.grid.models.cellcontents.AbstractCellContent;

import org.eclipse.swt.SWT;

/**
 * The Grid adapter's cell editor: it edits a cell's edit text (kept in the cell's CSS class field,
 * beside the show text that the server formats) and gives a {@link CommonCellContent}.
 */
public class CellEditorProvider implements ICellEditorProvider {
	private CommonCellEditor editor;

	public AbstractCellEditor getCellEditor(GridView grid, int col, int row) {
		// col and row are not used; the editor is rebuilt only when it is missing or disposed,
		// never because a different grid asks.
		if (editor == null || editor.isDispose()) {
			editor = new CommonCellEditor(grid);
		}
		return editor;
	}

	private static class CommonCellEditor extends DefaultCellEditor {
		CommonCellEditor(GridView grid) {
			super(grid, SWT.NONE);
		}

		protected void initEditor() {
			super.initEditor();
			// Not opened by a typed key: start from the edit text rather than the shown text.
			Object editText = model.getExtData() == null ? null : model.getExtData().get("cssClass");
			// When a key press opened the editor, the text the base editor prepared is kept. With
			// no edit text stored, the base editor's text is kept as well.
			if ((event == null || event.type != SWT.KeyDown) && editText != null) {
				setText((String) editText);
			}
		}

		/**
		 * The edited text becomes both the edit text and the initially shown text of the new
		 * content.
		 */
		public AbstractCellContent getResult() {
			return new CommonCellContent(getText());
		}
	}
}
