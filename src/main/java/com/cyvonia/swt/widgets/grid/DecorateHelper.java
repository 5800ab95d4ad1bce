/*
 * Shows a tooltip-like popup over a GridView cell when the mouse hovers over a cell mark or a
 * corner annotation. register creates the popup shell and hooks the mouse-move and dispose
 * listeners. Each move maps the pointer to a cell, then showMsgWin tests the mark zone (middle
 * half of the cell's width) and the four corner zones, sizes the popup from the info or its
 * message text, and places it beside the cell. currPos is kept between moves so the popup is
 * repositioned only when the hovered cell changes.
 */
package com.cyvonia.swt.widgets.grid;

import com.cyvonia.swt.widgets.grid.decorate.IAnnotationInfo;
import com.cyvonia.swt.widgets.grid.decorate.IMarkInfo;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

class DecorateHelper {
	private GridView grid;
	private Label msgText;
	private Shell msgPopWin;
	/**
	 * Last hovered cell; (-1, -1) before the first move, so the first real cell counts as a
	 * change.
	 */
	private Point currPos = new Point(-1, -1);

	DecorateHelper(GridView grid) {
		this.grid = grid;
	}

	/**
	 * Must run before mouse moves reach onMouseMove, which relies on the msgPopWin created here.
	 */
	void register() {
		newPopMsgWin();

		grid.addMouseMoveListener(new MouseMoveListener() {

			public void mouseMove(MouseEvent e) {
				onMouseMove(e);
			}
		});
		grid.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				disposePopMsgWin();
			}
		});
	}

	private void onMouseMove(MouseEvent e) {
		Point cell = grid.getCell(e.x, e.y);
		int colCount = grid.getModel().getColCount();
		int rowCount = grid.getModel().getRowCount();
		// Outside the model's column or row range the popup is hidden and nothing else happens.
		if (cell.x < 0 || cell.y < 0 || cell.x >= colCount
				|| cell.y >= rowCount) {
			msgPopWin.setVisible(false);
			return;
		}
		showMsgWin(cell, e.x, e.y);
	}

	private void showMsgWin(Point currPos, int x, int y) {
		Rectangle rect = grid.getCellArea(currPos.x, currPos.y);
		// A new cell hides the popup first; openWindow then sets its location only when changed is
		// true, so while the pointer stays in one cell the popup stays put and is only resized.
		boolean changed = currPos.equals(this.currPos) == false;
		if (changed) {
			this.currPos = currPos;
			msgPopWin.setVisible(false);
		}

		IMarkInfo mark = getMarkInfo(currPos, rect, x, y);
		if (mark != null
				&& mark.getMessage() != null) {
			Point winSize = getWinPreferedSize(mark.getPopWinSize(), mark
					.getMessage());
			// offset is the cell origin minus the pointer in grid coordinates, so added to the
			// screen cursor it gives the cell's screen origin; the popup prefers the left side
			// when the pointer is in the cell's left half.
			Point winPreferedLoc = getWinPreferedLoc(rect, winSize, new Point(
					rect.x - x, rect.y - y), x < rect.x + (rect.width / 2));
			openWindow(new Rectangle(winPreferedLoc.x, winPreferedLoc.y,
					winSize.x, winSize.y), mark.getMessage(), changed);
		}
		// Mark and annotation zones do not overlap (the mark needs vSplit <= x <= rSplit, corners
		// need x outside that band), so at most one popup is opened per move.
		IAnnotationInfo annotation = getAnnotationInfo(currPos, rect, x, y);
		if (annotation != null&& annotation.getMessage() != null) {
			Point winSize = getWinPreferedSize(annotation.getPopWinSize(),
					annotation.getMessage());
			int pos = getAnnotationPos(currPos, rect, x, y);
			// positions 1 and 2 are the left-hand corners
			boolean left = pos == 1
					|| pos == 2;
			Point winPreferedLoc = getWinPreferedLoc(rect, winSize, new Point(
					rect.x - x, rect.y - y), left);
			openWindow(new Rectangle(winPreferedLoc.x, winPreferedLoc.y,
					winSize.x, winSize.y), annotation.getMessage(), changed);
		}
	}

	private void openWindow(Rectangle popRect, String msg, boolean changed) {
		msgText.setText(msg);
		if (changed) {
			msgPopWin.setBounds(popRect);
		} else {
			msgPopWin.setSize(popRect.width, popRect.height);
		}
		msgPopWin.setVisible(true);
	}

	// corners: 1 = left top, 2 = left bottom, 3 = right top, 4 = right bottom
	private IAnnotationInfo getAnnotationInfo(Point cell, Rectangle cellRec,
			int x, int y) {
		// Example: cell x=100, width=80 gives vSplit=120 and rSplit=160; x=110 picks a left
		// corner, x=170 a right one, and x=140 returns null because that band belongs to the mark.
		int vSplit = cellRec.x + cellRec.width / 4;
		int rSplit = cellRec.x + (cellRec.width * 3) / 4;
		int hSplit = cellRec.y + cellRec.height / 2;

		if (x < vSplit) {
			if (y < hSplit) {
				return grid.getAnnotation(cell.x, cell.y,
						1);
			} else {
				return grid.getAnnotation(cell.x, cell.y,
						2);
			}
		} else if (x > rSplit) {
			if (y < hSplit) {
				return grid.getAnnotation(cell.x, cell.y,
						3);
			} else {
				return grid.getAnnotation(cell.x, cell.y,
						4);
			}
		}
		return null;
	}

	/**
	 * Repeats getAnnotationInfo's zone tests so the caller knows which side the corner is on; -1
	 * means the middle band.
	 */
	private int getAnnotationPos(Point cell, Rectangle cellRec, int x, int y) {
		int vSplit = cellRec.x + cellRec.width / 4;
		int rSplit = cellRec.x + (cellRec.width * 3) / 4;
		int hSplit = cellRec.y + cellRec.height / 2;

		if (x < vSplit) {
			if (y < hSplit) {
				return 1;
			} else {
				return 2;
			}
		} else if (x > rSplit) {
			if (y < hSplit) {
				return 3;
			} else {
				return 4;
			}
		}
		return -1;
	}

	private IMarkInfo getMarkInfo(Point cell, Rectangle cellRec, int x, int y) {
		IMarkInfo mark = grid.getCellMarkInfo(cell.x, cell.y);
		if (mark == null)
			return null;
		boolean msg = mark != null ? true : false;
		int vSplit = cellRec.x + cellRec.width / 4;
		int rSplit = cellRec.x + (cellRec.width * 3) / 4;

		// Only the middle half of the cell's width, edges included, shows the mark; for x=100,
		// width=80 that is 120 to 160.
		msg &= (x >= vSplit && x <= rSplit);

		if (msg) {
			return mark;
		}
		return null;
	}

	private void newPopMsgWin() {
		disposePopMsgWin();
		// Child of the grid's shell; it is disposed together with the grid through the listener
		// added in register.
		msgPopWin = new Shell(grid.getShell(), SWT.ON_TOP | SWT.TOOL);
		msgPopWin.setLayout(new FillLayout(SWT.HORIZONTAL));
		msgText = new Label(msgPopWin, SWT.WRAP);
		msgText.setForeground(grid.getDisplay().getSystemColor(
				SWT.COLOR_INFO_FOREGROUND));
		msgText.setBackground(grid.getDisplay().getSystemColor(
				SWT.COLOR_INFO_BACKGROUND));
		msgPopWin.setVisible(false);
	}

	private Point getWinPreferedSize(Point size, String msg) {
		// An explicit size counts only when both dimensions are positive; otherwise the text is
		// measured, and 120x90 is used when the text is empty.
		if (size != null && size.x > 0 && size.y > 0) {
			return size;
		}
		if (msg != null && msg.length() != 0) {
			return calWinSize(msg);
		}
		return new Point(120, 90);
	}

	private Point getWinPreferedLoc(Rectangle cellRec, Point winSize,
			Point offSet, boolean left) {
		Point screenCorner = grid.getDisplay().getCursorLocation();
		Rectangle clientRec = grid.getClientArea();
		// These fit tests compare the popup size against the cell's position inside the grid's
		// client area, not against the screen.
		boolean canLeftAlign = winSize.x < cellRec.x;
		boolean canRightAlign = cellRec.x + cellRec.width + winSize.x < clientRec.x
				+ clientRec.width;
		boolean canTopAlign = winSize.y < cellRec.y;
		boolean canBottomAlign = cellRec.y + cellRec.height + winSize.y < clientRec.y
				+ clientRec.height;

		// The preferred side is tried first, then the opposite side; if neither fits, x stays at
		// the cursor and the popup goes below the cell, or above it when only that fits.
		if (left && canLeftAlign) {
			screenCorner.x += offSet.x - winSize.x;
		} else if (left == false && canRightAlign) {
			screenCorner.x += offSet.x + cellRec.width;
		} else {
			if (left == true && canLeftAlign == false) {
				if (canRightAlign) {
					screenCorner.x += offSet.x + cellRec.width;
				} else {
					if (canBottomAlign) {
						screenCorner.y += offSet.y + cellRec.height;
					} else if (canTopAlign) {
						screenCorner.y += offSet.y - winSize.y;
					}
				}
			} else if (left == false && canRightAlign == false) {
				if (canLeftAlign) {
					screenCorner.x += offSet.x - winSize.x;
				} else {
					if (canBottomAlign) {
						screenCorner.y += offSet.y + cellRec.height;
					} else if (canTopAlign) {
						screenCorner.y += offSet.y - winSize.y;
					}
				}
			} else {
				screenCorner.x += offSet.x + cellRec.width;
				screenCorner.y += offSet.y + cellRec.height;
			}
		}
		return screenCorner;
	}

	private Point calWinSize(String msg) {
		GC gc = new GC(grid.getDisplay());
		// Single-line text gets its measured extent plus 5 pixels of padding in each direction.
		if (msg.indexOf('\n') == -1) {
			Point extent = gc.stringExtent(msg);
			gc.dispose();
			return new Point(extent.x + 5, extent.y + 5);
		}

		int width = 0;
		int height = 0;

		int start = 0;
		String[] ss = msg.split("\n");
		// Each line is measured at its offset in msg, and start then skips the line plus its
		// newline; for "ab\ncd" the substrings are [0,2) and [3,5).
		for (String s : ss) {
			Point p = gc.stringExtent(msg.substring(start, start + s.length()));
			width = Math.max(width, p.x + 1);
			height += p.y + 1;
			start += s.length() + 1;
		}
		// Room for the extent of the message's final character is added to both the width and the
		// height.
		Point last = gc.stringExtent(msg.substring(msg.length() - 1, msg
				.length()));
		gc.dispose();
		return new Point(width + last.x, height + last.y);
	}

	private void disposePopMsgWin() {
		// The field is cleared only after disposing, so a second call does nothing.
		if (msgPopWin != null && msgPopWin.isDisposed() == false) {
			msgPopWin.dispose();
			msgPopWin = null;
		}
	}
}
