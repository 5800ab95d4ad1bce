/*
 * Sizes and places the two children of a JUISashForm, with its sash between them, from each
 * child's SashFormData weight. When one of the two weights is -1, the other is a fixed pixel size
 * and the -1 side takes the rest; otherwise the space is split in proportion. Bounds are computed
 * as if the client area started at 0,0 and are shifted by its offset at the end. The layout also
 * refreshes the form's controls field and creates the sash if it is missing.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

public class SashFormLayout extends Layout {

	/**
	 * With no visible controls, only the hints count. Otherwise sizes add up along the split axis
	 * and take the maximum across it, then the sash width and the border on both sides are added;
	 * a hint replaces the computed value. Example: horizontal, children 100x40 and 80x60, 5-pixel
	 * sash, border 1: 187x62.
	 */
	protected Point computeSize(Composite composite, int wHint, int hHint,
			boolean flushCache) {
		JUISashForm sf = (JUISashForm) composite;
		Control[] cArray = sf.getControls(true);
		int width = 0, height = 0;
		if (cArray.length == 0) {
			if (wHint != SWT.DEFAULT)
				width = wHint;
			if (hHint != SWT.DEFAULT)
				height = hHint;
			return new Point(width, height);
		}
		// True for VERTICAL orientation, where heights are summed.
		boolean horizontal = sf.getOrientation() == SWT.VERTICAL;
		for (int i = 0; i < cArray.length; i++) {
			if (horizontal) {
				Point size = cArray[i].computeSize(wHint, SWT.DEFAULT,
						flushCache);
				height += size.y;
				width = Math.max(width, size.x);
			} else {
				Point size = cArray[i].computeSize(SWT.DEFAULT, hHint,
						flushCache);
				width += size.x;
				height = Math.max(height, size.y);
			}
		}
		if (!horizontal)
			width = width
					+ (sf.sash != null ? sf.sash.getSashWidth()
							: JUISashForm.SASH_WIDTH);
		else
			height = height
					+ (sf.sash != null ? sf.sash.getSashWidth()
							: JUISashForm.SASH_WIDTH);
		width += sf.getBorderWidth() * 2;
		height += sf.getBorderWidth() * 2;
		if (wHint != SWT.DEFAULT)
			width = wHint;
		if (hHint != SWT.DEFAULT)
			height = hHint;
		return new Point(width, height);
	}

	protected boolean flushCache(Control control) {
		return true;
	}

	protected void layout(Composite composite, boolean flushCache) {

		JUISashForm sf = ((JUISashForm) composite);
		Rectangle carea = sf.getClientArea();
		// A client area of 1 pixel or less in either direction is skipped, and children keep their
		// old bounds.
		if (carea.width > 1 && carea.height > 1) { // must be visible
			Control[] cArray = sf.getControls(false);
			// 临界条件，当控件结构改变时，才进行初始化
			if (sf.controls.length == 0 && cArray.length != 2)
				return;
			// From here the controls field follows the children even when their count changes; the
			// sash is created after the lookup, and getControls skips it anyway.
			sf.controls = cArray;
			cArray = sf.controls;

			if (sf.sash == null) {
				sf.sash = new JUISash(sf, sf.sashStyle);
				sf.sash.addListener(SWT.Selection, sf.sashListener);
			}
			if (cArray.length != 2)
				return;
			JUISash b = sf.sash;
			long[] percents = new long[2];

			for (int i = 0; i < 2; i++) {
				// Controls without SashFormData get one seeded from the form's weights array, so
				// weights set before the first layout take effect here.
				Object lo = cArray[i].getLayoutData();
				if (lo != null && lo instanceof SashFormData) {
					percents[i] = ((SashFormData) lo).weight;
				} else {
					lo = new SashFormData();
					cArray[i].setLayoutData(lo);
					((SashFormData) lo).weight = sf.weights[i];
					percents[i] = ((SashFormData) lo).weight;
				}

			}
			int b_width = sf.sash != null ? sf.sash.getSashWidth()
					: JUISashForm.SASH_WIDTH;
			// A sash reporting width 0 falls back to SASH_WIDTH.
			if (b_width == 0)
				b_width = JUISashForm.SASH_WIDTH;

			boolean fixedValues = percents[0] == -1
					|| percents[1] == -1;
			// Example, HORIZONTAL, width 500, 5-pixel sash, weights 200:-1: first at 0 with width
			// 200, sash at 200, second at 205 with width 295. A fixed size larger than the width
			// minus the sash leaves the other side with width 0.
			if (fixedValues) {
				if (sf.getOrientation() == SWT.HORIZONTAL) {
					if (percents[0] >= 0) {// first fixed
						if (percents[0] > carea.width - b_width) {
							cArray[0].setBounds(0, 0, carea.width - b_width,
									carea.height);
							b.setBounds(carea.width - b_width, 0, b_width,
									carea.height);

							cArray[1].setBounds(carea.width, 0, 0, carea.height);
						} else {
							cArray[0].setBounds(0, 0, (int) percents[0],
									carea.height);
							b.setBounds((int) percents[0], 0, b_width,
									carea.height);
							cArray[1].setBounds((int) percents[0] + b_width, 0,
									carea.width - (int) percents[0] - b_width,
									carea.height);
						}
					} else {// second fix
						if (percents[1] > carea.width - b_width) {
							cArray[0].setBounds(0, 0, 0, carea.height);
							b.setBounds(0, 0, b_width, carea.height);
							cArray[1].setBounds(b_width, 0, (int) percents[1],
									carea.height);
						} else {
							cArray[0].setBounds(0, 0, carea.width
									- (int) percents[1] - b_width, carea.height);
							b.setBounds(carea.width - (int) percents[1]
									- b_width, 0, b_width, carea.height);
							cArray[1].setBounds(carea.width
									- (int) percents[1], 0,
									(int) percents[1], carea.height);
						}
					}

				} else {
					if (percents[0] >= 0) {
						if (percents[0] > carea.height - b_width) {
							cArray[0].setBounds(0, 0, carea.width,
									carea.height - b_width);
							b.setBounds(0, carea.height - b_width, carea.width,
									b_width);
							cArray[1].setBounds(0, carea.height, carea.width, 0);
						} else {
							cArray[0].setBounds(0, 0, carea.width,
									(int) percents[0]);
							b.setBounds(0, (int) percents[0], carea.width,
									b_width);
							cArray[1].setBounds(0, (int) percents[0] + b_width,
									carea.width, carea.height
											- (int) percents[0] - b_width);
						}

					} else {
						if (percents[1] > carea.height - b_width) {
							cArray[0].setBounds(0, 0, carea.width, 0);
							b.setBounds(0, 0, carea.width, b_width);
							cArray[1].setBounds(0, b_width, carea.width,
									(int) percents[1]);

						} else {
							cArray[0].setBounds(0, 0, carea.width, carea.height
									- (int) percents[1] - b_width);
							b.setBounds(0, carea.height - (int) percents[1]
									- b_width, carea.width, b_width);
							cArray[1].setBounds(0, carea.height - (int) percents[1],
									carea.width, (int) percents[1]);
						}
					}
				}
			} else {
				// The product is taken in long, so pixel-sized weights times the extent cannot
				// overflow int; the second child takes the remainder, so the rounding loss lands
				// there. Example: weights 1:3, width 405, 5-pixel sash: 100, sash at 100, then 300
				// from 105. A zero sum splits evenly.
				long sum = percents[0] + percents[1];
				if (sf.getOrientation() == SWT.HORIZONTAL) {
					int width1 = 0;
					if (sum == 0)
						width1 = (carea.width - b_width) / 2;
					else
						width1 = (int) ((percents[0]
								* (carea.width - b_width) / sum));
					int width2 = carea.width - b_width - width1;
					cArray[0].setBounds(0, 0, width1, carea.height);
					b.setBounds(width1, 0, b_width, carea.height);
					cArray[1].setBounds(width1 + b_width, 0, width2,
							carea.height);
				} else {
					int height1 = 0;
					if (sum == 0)
						height1 = (carea.height - b_width) / 2;
					else
						height1 = (int) ((percents[0]
								* (carea.height - b_width) / sum));
					int height2 = carea.height - b_width - height1;
					cArray[0].setBounds(0, 0, carea.width, height1);
					b.setBounds(0, height1, carea.width, b_width);
					cArray[1].setBounds(0, height1 + b_width, carea.width,
							height2);
				}
			}
			// the bounds above are relative to the client area, which starts inside the border
			Control[] placed = { cArray[0], b, cArray[1] };
			for (int i = 0; i < placed.length; i++) {
				Point p = placed[i].getLocation();
				placed[i].setLocation(p.x + carea.x, p.y + carea.y);
			}
		}
	}
}
