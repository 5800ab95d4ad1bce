/*
 * Holds a RowLayout child's layout data in public fields whose defaults are a computed size, begin
 * alignment and inclusion in the layout.
 */
package com.cyvonia.dna.ui.tm.desktop.application.jui.layouts;

/**
 * Layout data of a RowLayout child: its preferred size (-1 = computed), its alignment in the row
 * (1 begin, 2 centre, 3 end, 4 fill) and whether the layout leaves it out.
 */
public class RowData {

	public int width = -1;

	public int height = -1;

	public int alignment = 1;

	public boolean exclude = false;
}
