/*
 * Maps each cell content type number to the renderer that draws it. One renderer instance is held
 * per type and reused for every cell of that type. setCellRenderer adds or replaces an entry, and
 * getCellRenderer returns null for a type that has none.
 */
package com.cyvonia.swt.widgets.grid.cellrenderers;

import com.cyvonia.swt.widgets.grid.GridView;

import java.util.Hashtable;

public class CellRendererManager {
	private GridView grid;
	private Hashtable renderers;

	public CellRendererManager(GridView grid) {
		this.grid = grid;
		renderers = new Hashtable();
		init();
	}

	// renderers keyed by cell content type
	protected void init() {
		// Types 5 and 7 get ImageCellRenderer and HyperLinkRenderer; each other type gets its own
		// DefaultCellRenderer instance.
		renderers.put(new Integer(0), new DefaultCellRenderer(grid));
		renderers.put(new Integer(1), new DefaultCellRenderer(grid));
		renderers.put(new Integer(2), new DefaultCellRenderer(grid));
		renderers.put(new Integer(3), new DefaultCellRenderer(grid));
		renderers.put(new Integer(4), new DefaultCellRenderer(grid));
		renderers.put(new Integer(5), new ImageCellRenderer(grid));
		renderers.put(new Integer(6), new DefaultCellRenderer(grid));
		renderers.put(new Integer(7), new HyperLinkRenderer(grid));
	}

	public ICellRenderer getCellRenderer(int type) {
		return (ICellRenderer)renderers.get(new Integer(type));
	}

	public void setCellRenderer(int type, ICellRenderer renderer) {
		renderers.put(new Integer(type), renderer);
	}
}
