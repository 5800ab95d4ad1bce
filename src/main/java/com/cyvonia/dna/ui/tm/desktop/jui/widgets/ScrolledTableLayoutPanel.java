/*
 * Wraps a TableLayoutPanel in a ScrolledComposite with both scroll bars and stretches the panel to
 * fill the view. setData and setLayout are passed on to the inner panel. Once the table's layout
 * has changed, resetTablePanelSize has to be called so that the size at which scrolling starts
 * follows the new layout.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Layout;

/**
 * 滚动的表格面板：表格面板位于其中，超出时出现滚动条。
 * The panel fills the visible area and scrolls when its own size is larger. The data (the
 * broker) and the layout given to this panel go to the inner table panel, which holds the
 * children.
 */
public class ScrolledTableLayoutPanel extends ScrolledComposite {

	private final TableLayoutPanel tableLayoutPanel;

	public ScrolledTableLayoutPanel(Composite parent, int style) {
		// Both scroll bars are always requested, whatever style the caller passes.
		super(parent, style | SWT.H_SCROLL | SWT.V_SCROLL);
		tableLayoutPanel = new TableLayoutPanel(this, SWT.NONE);
		setContent(tableLayoutPanel);
		setExpandHorizontal(true);
		setExpandVertical(true);
	}

	public TableLayoutPanel getTableLayoutPanel() {
		return tableLayoutPanel;
	}

	/**
	 * Takes the table panel's size as computed by its layout as the size below which it scrolls.
	 */
	public void resetTablePanelSize() {
		setMinSize(tableLayoutPanel.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		// Lays out again with all descendants marked changed, so the new minimum size takes effect
		// at once.
		layout(true, true);
	}

	public void setData(Object data) {
		super.setData(data);
		// The outer panel keeps the data too, so code holding either widget finds the same object.
		tableLayoutPanel.setData(data);
	}

	public void setLayout(Layout layout) {
		// The scrolled composite keeps its own layout; only the inner panel receives the given
		// one.
		tableLayoutPanel.setLayout(layout);
	}
}
