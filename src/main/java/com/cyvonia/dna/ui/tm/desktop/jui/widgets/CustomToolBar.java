/*
 * Puts an SWT ToolBar between two clickable arrow labels in a three-column grid, and scrolls it
 * sideways when its items are wider than the composite. A resize listener measures the items with
 * getToolBarWidth, then shows or excludes the arrows and calls layoutToolBar. Arrow clicks move
 * currentPos and call layoutToolBar again, which shifts the toolbar left inside its plain
 * container so that earlier items fall outside it.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.widgets;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class CustomToolBar extends Composite {
	private ToolBar toolBar;
	/**
	 * Index of the item shown at the left edge. layoutToolBar keeps it between 0 and the item
	 * count inclusive, so every item can be scrolled out.
	 */
	private int currentPos;
	private Label leftButton;
	private Label rightButton;
	/**
	 * hiddenData sets exclude, so GridLayout gives a hidden arrow no column space, while showData
	 * gives it normal space.
	 */
	private static final GridData hiddenData;
	private static final GridData showData;
	static {
		showData = new GridData();
	}
	static {
		hiddenData = new GridData();
		hiddenData.exclude = true;
	}

	public CustomToolBar(Composite parent, int style) {
		super(parent, SWT.NONE);
		ImageDescriptor leftImage = ImageDescriptor.createFromFile(getClass(), "left.gif");
		ImageDescriptor rightImage = ImageDescriptor.createFromFile(getClass(), "right.gif");
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.numColumns = 3;
		setLayout(gridLayout);

		leftButton = new Label(this, SWT.NONE);
		leftButton.setCursor(getDisplay().getSystemCursor(SWT.CURSOR_HAND));
		FileChooser.setDisposableImage(leftButton, leftImage.createImage());
		leftButton.setLayoutData(hiddenData);
		leftButton.setVisible(false);

		Composite toolBarContainer = new Composite(this, SWT.NONE);
		toolBarContainer.setLayoutData(new GridData(GridData.FILL_BOTH));
		// The toolbar gets its own composite, which has no layout, so the bounds set by
		// layoutToolBar are kept and anything left of x = 0 is clipped.
		toolBar = new ToolBar(toolBarContainer, style | SWT.FLAT);

		rightButton = new Label(this, SWT.NONE);
		FileChooser.setDisposableImage(rightButton, rightImage.createImage());
		rightButton.setCursor(getDisplay().getSystemCursor(SWT.CURSOR_HAND));
		rightButton.setLayoutData(hiddenData);
		rightButton.setVisible(false);
		// show the scroll buttons only when the items do not fit
		addControlListener(new ControlListener() {
			public void controlResized(ControlEvent e) {
				int toolBarWidth = getToolBarWidth();
				// For example, items 30, 40 and 50 wide (120 in all) in a 100-wide composite show
				// both arrows; at a width of 120 or more the arrows are hidden and scrolling
				// resets to the first item.
				if (getSize().x < toolBarWidth) {
					leftButton.setLayoutData(showData);
					leftButton.setVisible(true);
					rightButton.setLayoutData(showData);
					rightButton.setVisible(true);
				} else {
					leftButton.setLayoutData(hiddenData);
					leftButton.setVisible(false);
					rightButton.setLayoutData(hiddenData);
					rightButton.setVisible(false);
					currentPos = 0;
				}
				layoutToolBar();
			}

			public void controlMoved(ControlEvent e) {
			}
		});

		leftButton.addMouseListener(new MouseListener() {
			public void mouseUp(MouseEvent e) {
				// Only mouse-up moves the position; a value below zero is clamped back by
				// layoutToolBar.
				currentPos = currentPos - 1;
				layoutToolBar();
			}

			public void mouseDown(MouseEvent e) {

			}

			public void mouseDoubleClick(MouseEvent e) {

			}
		});
		rightButton.addMouseListener(new MouseListener() {
			public void mouseUp(MouseEvent e) {
				currentPos = currentPos + 1;
				layoutToolBar();
			}

			public void mouseDown(MouseEvent e) {

			}

			public void mouseDoubleClick(MouseEvent e) {

			}
		});
	}

	public void layoutToolBar() {
		int itemCount = toolBar.getItemCount();
		// With no items there is nothing to measure, and the arrows keep their last enabled state.
		if (itemCount == 0) return;
		if (currentPos > itemCount) {
			currentPos = itemCount;
		}
		if (currentPos < 0) {
			currentPos = 0;
		}
		leftButton.setEnabled(currentPos > 0);
		rightButton.setEnabled(currentPos < itemCount);
		int w = 0;
		ToolItem item = null;
		for (int i = 0; i < currentPos; i++) {
			item = toolBar.getItem(i);
			// w is the summed width of the items before currentPos. With widths 30, 40 and 50 and
			// currentPos 2, w = 70, so the toolbar is placed at x = -70 and the third item starts
			// at the container's left edge.
			w += item.getBounds().width;
		}
		toolBar.setBounds(-w, 0, getToolBarWidth(), getSize().y);
	}

	public ToolBar getToolBar() {
		return toolBar;
	}

	public int getToolBarWidth() {
		ToolItem item = null;
		int itemCount = toolBar.getItemCount();
		int w = 0;
		for (int i = 0; i < itemCount; i++) {
			item = toolBar.getItem(i);
			w += item.getBounds().width;
		}
		// GTK pads the toolbar and sizes an item only when it is laid out: the preferred width
		// is never less than the items need
		return Math.max(w, toolBar.computeSize(SWT.DEFAULT, SWT.DEFAULT).x);
	}

	/**
	 * Reports the toolbar's own preferred size, without adding the arrow labels.
	 */
	public Point computeSize(int wHint, int hHint, boolean changed) {
		Point point = toolBar.computeSize(wHint, hHint, changed);
		return point;
	}
}
