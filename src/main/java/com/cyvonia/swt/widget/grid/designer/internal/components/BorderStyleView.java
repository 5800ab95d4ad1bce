/*
 * Shows a vertical list of twelve BorderLineDrawer previews: five 1-pixel styles, three 2-pixel,
 * three 3-pixel and a blank no-border row. One preview is selected at a time. A selection comes
 * from a mouse press on a preview, an arrow key forwarded by a preview, or setSelectionIndex, and
 * each path first clears every preview. currentLineStyleIndex records the choice on a 0–15 scale
 * in which 6, 9, 11 and 12 have no preview. Callers read the result through three getters that
 * test the previews in one fixed order, and through isDataChanged, which mouse presses set.
 */
package com.cyvonia.swt.widget.grid.designer.internal.components;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class BorderStyleView extends Composite {
	/**
	 * Each preview is a named field, not an item in a collection, so a new style must be added to
	 * createBorder, clearAllSelected, setSelectionIndex, setLineColor and every getter.
	 */
	private BorderLineDrawer noBorder;
	private BorderLineDrawer singleSolidBorder;
	private BorderLineDrawer singleDASHBorder;
	private BorderLineDrawer singleDOTBorder;
	private BorderLineDrawer singleDASHDOTBorder;
	private BorderLineDrawer singleDASHDOTDOTBorder;
	private BorderLineDrawer tHICK_SOLIDBorder;
	private BorderLineDrawer tHICK_DASHBorder;
	private BorderLineDrawer tHICK_DOTBorder;
	private BorderLineDrawer wIDE_SOLIDBorder;
	private BorderLineDrawer wIDE_DASHBorder;
	private BorderLineDrawer wIDE_DOTBorder;
	private BorderLineDrawer dOUBLE_SOLIDBorder;

	private Display display = Display.getCurrent();
	/**
	 * Line colour passed to the previews; setLineColor replaces it and getLineColor returns it.
	 */
	private Color foreColor = new Color(display, new RGB(0, 0, 0));
	private Color bkColor = Display.getCurrent().getSystemColor(
			SWT.COLOR_WHITE);
	private int selectedStyle;

	private Composite cmpGridLayout;
	/**
	 * Set true by any mouse press on a preview and never reset here; arrow-key moves and
	 * setSelectionIndex leave it as it is.
	 */
	private boolean dataChanged = false;
	/**
	 * Position of the selection on the 0–15 scale shared by setSelectionIndex and the arrow keys;
	 * each mouse handler writes the position of its own preview.
	 */
	private int currentLineStyleIndex = 0;
	/**
	 * This is the highest index, not the number of previews: the scale runs from 0 to 15, and only
	 * 12 positions have a preview.
	 */
	private final int lineStyleCount = 15;

	public BorderStyleView(Composite parent, int style) {
		super(parent, style | SWT.BORDER);
		this.setBackground(bkColor);
		this.setLayout(new FillLayout());
		cmpGridLayout = new Composite(this, SWT.NONE);
		cmpGridLayout.setLayout(new GridLayout());
		cmpGridLayout.setBackground(bkColor);
		// createBorder must run first, because setSelectionIndex calls methods on every preview
		// field; index 0 selects the 1-pixel dashed preview, which matches the initial
		// currentLineStyleIndex.
		createBorder();
		setSelectionIndex(0);
	}

	public boolean isDataChanged() {
		return dataChanged;
	}

	/**
	 * Indices 6, 9, 11 and 12 have no preview, so the arrow keys step over them.
	 */
	private static boolean hasNoPreview(int index) {
		return index == 6 || index == 9 || index == 11 || index == 12;
	}

	/**
	 * Steps the index back, wrapping from 0 to 15 (noBorder).
	 */
	public void selectedMoveUp() {
		// The do/while moves at least one step before testing, so landing on a gap keeps it
		// moving: from 7 the index goes to 6, which is skipped, and then to 5.
		do {
			currentLineStyleIndex--;
			if (currentLineStyleIndex < 0) {
				currentLineStyleIndex = lineStyleCount;
			}
		} while (hasNoPreview(currentLineStyleIndex));
		setSelectionIndex(currentLineStyleIndex);
	}

	/**
	 * Example: from 15 the index becomes 16, wraps to 0 and selects the 1-pixel dashed preview;
	 * from 8 it goes to 9, which is skipped, and then to 10.
	 */
	public void selectedMoveDown() {
		do {
			currentLineStyleIndex++;
			if (currentLineStyleIndex > lineStyleCount) {
				currentLineStyleIndex = 0;
			}
		} while (hasNoPreview(currentLineStyleIndex));
		setSelectionIndex(currentLineStyleIndex);
	}

	private void createBorder() {
		// One GridData instance is shared by every preview, so each row fills the width and is 7
		// pixels tall. Rows appear top to bottom in creation order, which follows ascending index
		// order, so the down arrow moves down the list.
		GridData bmpData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		bmpData.heightHint = 7;

		singleDASHBorder = new BorderLineDrawer(cmpGridLayout, SWT.NONE,
				SWT.LINE_DASH, foreColor, 1, this);
		singleDASHBorder.setLayoutData(bmpData);
		singleDASHBorder.addMouseListener(new MouseListener() {
			public void mouseDoubleClick(MouseEvent e) {
			}

			// Every mouse handler follows the same steps: mark the data changed, clear all
			// previews, select and frame this one, then record its index so later arrow keys step
			// from here.
			public void mouseDown(MouseEvent e) {
				dataChanged = true;
				clearAllSelected();
				singleDASHBorder.setSelected(true);
				singleDASHBorder.drawFocus();
				currentLineStyleIndex = 0;
			}

			public void mouseUp(MouseEvent e) {
			}

		});
		singleDASHDOTBorder = new BorderLineDrawer(cmpGridLayout, SWT.NONE,
				SWT.LINE_DASHDOT, foreColor, 1, this);
		singleDASHDOTBorder.setLayoutData(bmpData);
		singleDASHDOTBorder.addMouseListener(new MouseListener() {
			public void mouseDoubleClick(MouseEvent e) {
			}

			public void mouseDown(MouseEvent e) {
				dataChanged = true;
				clearAllSelected();
				singleDASHDOTBorder.setSelected(true);
				singleDASHDOTBorder.drawFocus();
				currentLineStyleIndex = 1;
			}

			public void mouseUp(MouseEvent e) {
			}

		});

		singleDASHDOTDOTBorder = new BorderLineDrawer(cmpGridLayout, SWT.NONE,
				SWT.LINE_DASHDOTDOT, foreColor, 1, this);
		singleDASHDOTDOTBorder.setLayoutData(bmpData);
		singleDASHDOTDOTBorder.addMouseListener(new MouseListener() {
			public void mouseDoubleClick(MouseEvent e) {
			}

			public void mouseDown(MouseEvent e) {
				dataChanged = true;
				clearAllSelected();
				singleDASHDOTDOTBorder.setSelected(true);
				singleDASHDOTDOTBorder.drawFocus();
				currentLineStyleIndex = 2;
			}

			public void mouseUp(MouseEvent e) {
			}

		});

		singleDOTBorder = new BorderLineDrawer(cmpGridLayout, SWT.NONE,
				SWT.LINE_DOT, foreColor, 1, this);
		singleDOTBorder.setLayoutData(bmpData);
		singleDOTBorder.addMouseListener(new MouseListener() {
			public void mouseDoubleClick(MouseEvent e) {
			}

			public void mouseDown(MouseEvent e) {
				dataChanged = true;
				clearAllSelected();
				singleDOTBorder.setSelected(true);
				singleDOTBorder.drawFocus();
				currentLineStyleIndex = 3;
			}

			public void mouseUp(MouseEvent e) {
			}

		});

		singleSolidBorder = new BorderLineDrawer(cmpGridLayout, SWT.NONE,
				SWT.LINE_SOLID, foreColor, 1, this);
		singleSolidBorder.setLayoutData(bmpData);
		singleSolidBorder.addMouseListener(new MouseListener() {
			public void mouseDoubleClick(MouseEvent e) {
			}

			public void mouseDown(MouseEvent e) {
				dataChanged = true;
				clearAllSelected();
				singleSolidBorder.setSelected(true);
				singleSolidBorder.drawFocus();
				currentLineStyleIndex = 4;
			}

			public void mouseUp(MouseEvent e) {
			}

		});

		tHICK_DASHBorder = new BorderLineDrawer(cmpGridLayout, SWT.NONE,
				SWT.LINE_DASH, foreColor, 2, this);
		tHICK_DASHBorder.setLayoutData(bmpData);
		tHICK_DASHBorder.addMouseListener(new MouseListener() {
			public void mouseDoubleClick(MouseEvent e) {
			}

			public void mouseDown(MouseEvent e) {
				dataChanged = true;
				clearAllSelected();
				tHICK_DASHBorder.setSelected(true);
				tHICK_DASHBorder.drawFocus();
				currentLineStyleIndex = 5;
			}

			public void mouseUp(MouseEvent e) {
			}

		});

		tHICK_DOTBorder = new BorderLineDrawer(cmpGridLayout, SWT.NONE,
				SWT.LINE_DOT, foreColor, 2, this);
		tHICK_DOTBorder.setLayoutData(bmpData);
		tHICK_DOTBorder.addMouseListener(new MouseListener() {
			public void mouseDoubleClick(MouseEvent e) {
			}

			public void mouseDown(MouseEvent e) {
				dataChanged = true;
				clearAllSelected();
				tHICK_DOTBorder.setSelected(true);
				tHICK_DOTBorder.drawFocus();
				// Index 6 is passed over here, as 9, 11 and 12 are below; each handler's value
				// must match its case in setSelectionIndex and the gaps in hasNoPreview.
				currentLineStyleIndex = 7;
			}

			public void mouseUp(MouseEvent e) {
			}

		});

		tHICK_SOLIDBorder = new BorderLineDrawer(cmpGridLayout, SWT.NONE,
				SWT.LINE_SOLID, foreColor, 2, this);
		tHICK_SOLIDBorder.setLayoutData(bmpData);
		tHICK_SOLIDBorder.addMouseListener(new MouseListener() {
			public void mouseDoubleClick(MouseEvent e) {
			}

			public void mouseDown(MouseEvent e) {
				dataChanged = true;
				clearAllSelected();
				tHICK_SOLIDBorder.setSelected(true);
				tHICK_SOLIDBorder.drawFocus();
				currentLineStyleIndex = 8;
			}

			public void mouseUp(MouseEvent e) {
			}

		});

		wIDE_DASHBorder = new BorderLineDrawer(cmpGridLayout, SWT.NONE,
				SWT.LINE_DASH, foreColor, 3, this);
		wIDE_DASHBorder.setLayoutData(bmpData);
		wIDE_DASHBorder.addMouseListener(new MouseListener() {
			public void mouseDoubleClick(MouseEvent e) {
			}

			public void mouseDown(MouseEvent e) {
				dataChanged = true;
				clearAllSelected();
				wIDE_DASHBorder.setSelected(true);
				wIDE_DASHBorder.drawFocus();
				currentLineStyleIndex = 10;
			}

			public void mouseUp(MouseEvent e) {
			}

		});

		wIDE_DOTBorder = new BorderLineDrawer(cmpGridLayout, SWT.NONE,
				SWT.LINE_DOT, foreColor, 3, this);
		wIDE_DOTBorder.setLayoutData(bmpData);
		wIDE_DOTBorder.addMouseListener(new MouseListener() {
			public void mouseDoubleClick(MouseEvent e) {
			}

			public void mouseDown(MouseEvent e) {
				dataChanged = true;
				clearAllSelected();
				wIDE_DOTBorder.setSelected(true);
				wIDE_DOTBorder.drawFocus();
				currentLineStyleIndex = 13;
			}

			public void mouseUp(MouseEvent e) {
			}

		});

		wIDE_SOLIDBorder = new BorderLineDrawer(cmpGridLayout, SWT.NONE,
				SWT.LINE_SOLID, foreColor, 3, this);
		wIDE_SOLIDBorder.setLayoutData(bmpData);
		wIDE_SOLIDBorder.addMouseListener(new MouseListener() {
			public void mouseDoubleClick(MouseEvent e) {
			}

			public void mouseDown(MouseEvent e) {
				dataChanged = true;
				clearAllSelected();
				wIDE_SOLIDBorder.setSelected(true);
				wIDE_SOLIDBorder.drawFocus();
				currentLineStyleIndex = 14;
			}

			public void mouseUp(MouseEvent e) {
			}

		});

		// Drawn in the background colour with width 0 on a white canvas, so this row shows no
		// visible line.
		noBorder = new BorderLineDrawer(cmpGridLayout, 1,
				SWT.LINE_CUSTOM, bkColor, 0, this);
		noBorder.setLayoutData(bmpData);
		noBorder.addMouseListener(new MouseListener() {
			public void mouseDoubleClick(MouseEvent e) {
			}

			public void mouseDown(MouseEvent e) {
				dataChanged = true;
				clearAllSelected();
				noBorder.setSelected(true);
				noBorder.drawFocus();
				currentLineStyleIndex = 15;
			}

			public void mouseUp(MouseEvent e) {
			}

		});

	}

	/**
	 * Erases every frame and clears every flag, and setSelected(false) also schedules a repaint;
	 * each selection path calls this first so that only one preview stays selected.
	 */
	private final void clearAllSelected() {
		singleDASHBorder.clearMouseOn();
		singleDASHBorder.setSelected(false);

		singleDASHDOTBorder.clearMouseOn();
		singleDASHDOTBorder.setSelected(false);

		singleDASHDOTDOTBorder.clearMouseOn();
		singleDASHDOTDOTBorder.setSelected(false);

		singleDOTBorder.clearMouseOn();
		singleDOTBorder.setSelected(false);

		singleSolidBorder.clearMouseOn();
		singleSolidBorder.setSelected(false);

		tHICK_DASHBorder.clearMouseOn();
		tHICK_DASHBorder.setSelected(false);

		tHICK_DOTBorder.clearMouseOn();
		tHICK_DOTBorder.setSelected(false);

		tHICK_SOLIDBorder.clearMouseOn();
		tHICK_SOLIDBorder.setSelected(false);

		wIDE_DASHBorder.clearMouseOn();
		wIDE_DASHBorder.setSelected(false);

		wIDE_DOTBorder.clearMouseOn();
		wIDE_DOTBorder.setSelected(false);

		wIDE_SOLIDBorder.clearMouseOn();
		wIDE_SOLIDBorder.setSelected(false);

		noBorder.clearMouseOn();
		noBorder.setSelected(false);
	}

	/**
	 * Returns a numeric code that differs from the index scale: the 1-pixel dashed preview has
	 * index 0 but code 3. Previews are tested in a fixed order and the first selected one wins; -1
	 * means none is selected.
	 */
	public int getSelectedLineStyle() {
		if (singleDASHBorder.isSelected()) {
			return 3;
		}
		if (singleDASHDOTBorder.isSelected()) {
			return 5;
		}
		if (singleDASHDOTDOTBorder.isSelected()) {
			return 6;
		}
		if (singleDOTBorder.isSelected()) {
			return 4;
		}
		if (singleSolidBorder.isSelected()) {
			return 2;
		}
		if (tHICK_DASHBorder.isSelected()) {
			return 8;
		}
		if (tHICK_DOTBorder.isSelected()) {
			return 9;
		}
		if (tHICK_SOLIDBorder.isSelected()) {
			return 7;
		}
		if (wIDE_DASHBorder.isSelected()) {
			return 13;
		}
		if (wIDE_DOTBorder.isSelected()) {
			return 14;
		}
		if (wIDE_SOLIDBorder.isSelected()) {
			return 12;
		}
		if (noBorder.isSelected()) {
			return 0;
		}
		return -1;
	}

	/**
	 * noBorder is left out, so it keeps the background colour and stays blank; the other previews
	 * use the new colour on their next paint.
	 */
	public void setLineColor(Color foreColor1) {
		this.foreColor = foreColor1;

		singleDASHBorder.setLineColor(foreColor1);
		singleDASHDOTBorder.setLineColor(foreColor1);
		singleDASHDOTDOTBorder.setLineColor(foreColor1);
		singleDOTBorder.setLineColor(foreColor1);
		singleSolidBorder.setLineColor(foreColor1);
		tHICK_DASHBorder.setLineColor(foreColor1);
		tHICK_DOTBorder.setLineColor(foreColor1);
		tHICK_SOLIDBorder.setLineColor(foreColor1);
		wIDE_DASHBorder.setLineColor(foreColor1);
		wIDE_DOTBorder.setLineColor(foreColor1);
		wIDE_SOLIDBorder.setLineColor(foreColor1);

	}

	public Color getLineColor() {
		return foreColor;
	}

	/**
	 * Tests previews in the same order as getSelectedLineStyle. The three width groups share SWT
	 * line styles, so pair this with getSelectedLineWidth to tell them apart; it returns -1 when
	 * nothing is selected.
	 */
	public int getSelectedSWTStyle() {
		if (singleDASHBorder.isSelected()) {
			return SWT.LINE_DASH;
		}
		if (singleDASHDOTBorder.isSelected()) {
			return SWT.LINE_DASHDOT;
		}
		if (singleDASHDOTDOTBorder.isSelected()) {
			return SWT.LINE_DASHDOTDOT;
		}
		if (singleDOTBorder.isSelected()) {
			return SWT.LINE_DOT;
		}
		if (singleSolidBorder.isSelected()) {
			return SWT.LINE_SOLID;
		}
		if (tHICK_DASHBorder.isSelected()) {
			return SWT.LINE_DASH;
		}
		if (tHICK_DOTBorder.isSelected()) {
			return SWT.LINE_DOT;
		}
		if (tHICK_SOLIDBorder.isSelected()) {
			return SWT.LINE_SOLID;
		}
		if (wIDE_DASHBorder.isSelected()) {
			return SWT.LINE_DASH;
		}
		if (wIDE_DOTBorder.isSelected()) {
			return SWT.LINE_DOT;
		}
		if (wIDE_SOLIDBorder.isSelected()) {
			return SWT.LINE_SOLID;
		}
		if (noBorder.isSelected()) {
			return SWT.LINE_CUSTOM;
		}
		return -1;
	}


	/**
	 * Returns the width each preview was built with: 1, 2 or 3 for the three groups, 0 for
	 * noBorder, and -1 when none is selected.
	 */
	public int getSelectedLineWidth() {
		if (singleDASHBorder.isSelected()) {
			return 1;
		}
		if (singleDASHDOTBorder.isSelected()) {
			return 1;
		}
		if (singleDASHDOTDOTBorder.isSelected()) {
			return 1;
		}
		if (singleDOTBorder.isSelected()) {
			return 1;
		}
		if (singleSolidBorder.isSelected()) {
			return 1;
		}
		if (tHICK_DASHBorder.isSelected()) {
			return 2;
		}
		if (tHICK_DOTBorder.isSelected()) {
			return 2;
		}
		if (tHICK_SOLIDBorder.isSelected()) {
			return 2;
		}
		if (wIDE_DASHBorder.isSelected()) {
			return 3;
		}
		if (wIDE_DOTBorder.isSelected()) {
			return 3;
		}
		if (wIDE_SOLIDBorder.isSelected()) {
			return 3;
		}
		if (noBorder.isSelected()) {
			return 0;
		}
		return -1;
	}

	/**
	 * Clears all previews and then selects the one mapped to index. Gaps 6, 9, 11 and 12, and any
	 * value outside 0–15, fall to the default and select the 1-pixel dashed preview. Neither
	 * currentLineStyleIndex nor dataChanged is updated here.
	 */
	public void setSelectionIndex(int index) {
		this.clearAllSelected();
		switch (index) {
		case 0:
			singleDASHBorder.setSelected(true);
			break;
		case 1:
			singleDASHDOTBorder.setSelected(true);
			break;
		case 2:
			singleDASHDOTDOTBorder.setSelected(true);
			break;
		case 3:
			singleDOTBorder.setSelected(true);
			break;
		case 4:
			singleSolidBorder.setSelected(true);
			break;
		case 5:
			tHICK_DASHBorder.setSelected(true);
			break;
		case 7:
			tHICK_DOTBorder.setSelected(true);
			break;
		case 8:
			tHICK_SOLIDBorder.setSelected(true);
			break;
		case 10:
			wIDE_DASHBorder.setSelected(true);
			break;
		case 13:
			wIDE_DOTBorder.setSelected(true);
			break;
		case 14:
			wIDE_SOLIDBorder.setSelected(true);
			break;
		case 15:
			noBorder.setSelected(true);
			break;
		default:
			singleDASHBorder.setSelected(true);
			break;
		}
	}
}
