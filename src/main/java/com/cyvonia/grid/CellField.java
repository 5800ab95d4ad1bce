/*
 * Mutable rectangle of cells with inclusive bounds, used to test whether a cell lies inside it or
 * whether two rectangles overlap; the fields are public and callers change them in place.
 */
package com.cyvonia.grid;

/**
 * A block of cells, its bounds inclusive: left..right columns, top..bottom rows.
 */
public class CellField {
	public int left;
	public int top;
	public int right;
	public int bottom;

	public CellField(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public boolean contains(int col, int row) {
		return col >= left && col <= right && row >= top && row <= bottom;
	}

	/**
	 * Overlap on both axes with inclusive ends: {0,0,2,2} and {2,1,4,3} share column 2, rows 1..2,
	 * so this returns true.
	 */
	public boolean intersects(CellField f) {
		return f.left <= right && f.right >= left && f.top <= bottom && f.bottom >= top;
	}

	public boolean equals(Object o) {
		if (!(o instanceof CellField)) {
			return false;
		}
		CellField f = (CellField) o;
		return left == f.left && top == f.top && right == f.right && bottom == f.bottom;
	}

	public int hashCode() {
		return left ^ (top << 8) ^ (right << 16) ^ (bottom << 24);
	}

	public String toString() {
		return "CellField{" + left + "," + top + "," + right + "," + bottom + "}";
	}
}
