/*
 * Describes one grid model change passed to model listeners: type holds one of the constants
 * below, col, row, colCount and rowCount give the affected range, and data carries an extra value
 * such as a new width or height. The doit flag starts true and lets a listener veto an operation
 * that notifies before acting, such as column or row deletion.
 */
package com.cyvonia.swt.widgets.grid.models;

/**
 * 表格模型事件
 */
public class GridModelEvent {
	//表格事件类型
	public final static int None = 0;
	public final static int ModifyChange = 1;
	public final static int Unspecified = 2;
	public final static int HeaderColCountChange = 3;
	public final static int HeaderRowCountChange = 4;
	public final static int CellMerge = 5;
	public final static int CellUnmerge = 6;
	public final static int CellDataChange = 7;
	public final static int ColInsert = 8;
	public final static int ColDelete = 9;
	public final static int ColResize = 10;
	public final static int ColHide = 11;
	public final static int ColShow = 12;
	public final static int ColSetAutoWidth = 13;
	public final static int RowInsert = 14;
	public final static int RowDelete = 15;
	public final static int RowResize = 16;
	public final static int RowHide = 17;
	public final static int RowShow = 18;
	public final static int RowSetAutoHeight = 19;

	public IGridModel gridModel;
	public int type;
	public int col;
	public int row;
	public int colCount;
	public int rowCount;
	/**
	 * The payload depends on type: GridDataModel sends an Integer width for ColResize, an Integer
	 * height for RowResize, a Boolean for the two auto-size events, and null for the others.
	 */
	public Object data;
	/**
	 * Listeners may clear this; GridDataModel deletes columns or rows only if it is still true
	 * after notification.
	 */
	public boolean doit;
	/** The kind of a data change (JWTGrid.DATACHANGE_INPUT, _PASTE, _CUT, _DEL, _SERVER, OTHERDATACHANGE). */
	public int detail;

	public GridModelEvent(IGridModel gridModel, int type) {
		this.gridModel = gridModel;
		this.type = type;
		this.doit = true;
	}

	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof GridModelEvent))
			return false;
		GridModelEvent event = (GridModelEvent) o;
		// Compares model, type, range, data and doit; detail is not part of equality.
		return (gridModel == null ? event.gridModel == null : gridModel
				.equals(event.gridModel))
				&& type == event.type && col == event.col && row == event.row
				&& colCount == event.colCount && rowCount == event.rowCount
				&& (data == null ? event.data == null : data.equals(event.data))
				&& doit == event.doit;
	}

	public int hashCode() {
		// Starts from the identity hash of Object and XORs in the model and data hashes when they
		// are present.
		int hash = super.hashCode();
		if (gridModel != null) {
			hash ^= gridModel.hashCode();
		}
		if (data != null) {
			hash ^= data.hashCode();
		}
		// Type sits in the low bits, col from bit 8, row from bit 16, and a vetoed event sets the
		// top bit; colCount and rowCount are packed the same way and XORed in, so colCount 1 with
		// rowCount 2 contributes 0x20001.
		return hash ^ (0 | type | (col << 8) | (row << 16) | (doit ? 0 : 0x80000000))
				^ (colCount | (rowCount << 16));
	}

	public String toString() {
		StringBuffer s = new StringBuffer(getClassName());
		s.append("{");
		s.append("type=");
		// A type code outside the constants prints nothing after "type=".
		switch (type) {
			case None:
				s.append("None");
				break;
			case ModifyChange:
				s.append("ModifyChange");
				break;
			case Unspecified:
				s.append("Unspecified");
				break;
			case HeaderColCountChange:
				s.append("HeaderColCountChange");
				break;
			case HeaderRowCountChange:
				s.append("HeaderRowCountChange");
				break;
			case CellMerge:
				s.append("CellMerge");
				break;
			case CellUnmerge:
				s.append("CellUnmerge");
				break;
			case CellDataChange:
				s.append("CellDataChange");
				break;
			case ColInsert:
				s.append("ColInsert");
				break;
			case ColDelete:
				s.append("ColDelete");
				break;
			case ColResize:
				s.append("ColResize");
				break;
			case ColShow:
				s.append("ColShow");
				break;
			case ColHide:
				s.append("ColHide");
				break;
			case ColSetAutoWidth:
				s.append("ColSetAutoWidth");
				break;
			case RowInsert:
				s.append("RowInsert");
				break;
			case RowDelete:
				s.append("RowDelete");
				break;
			case RowResize:
				s.append("RowResize");
				break;
			case RowShow:
				s.append("RowShow");
				break;
			case RowHide:
				s.append("RowHide");
				break;
			case RowSetAutoHeight:
				s.append("RowSetAutoHeight");
		}
		s.append(" model=").append(gridModel);
		s.append(" col=").append(col);
		s.append(" row=").append(row);
		s.append(" colCount=").append(colCount);
		s.append(" rowCount=").append(rowCount);
		s.append(" data=").append(data);
		s.append(" doit=").append(doit);
		s.append("}");
		return s.toString();
	}

	/**
	 * Returns the simple class name. For example,
	 * "com.cyvonia.swt.widgets.grid.models.GridModelEvent" becomes "GridModelEvent". A subclass
	 * prints its own name, and a name without a dot is returned whole.
	 */
	protected String getClassName() {
		String name = getClass().getName();
		int index = name.lastIndexOf('.');
		if (index == -1) {
			return name;
		}
		return name.substring(index + 1, name.length());
	}
}
