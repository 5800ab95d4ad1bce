/*
 * Lays out a composite's children in rows (SWT.HORIZONTAL) or in columns (any other type).
 * computeSize and layout both take the children that are not disposed or excluded and run one
 * pass, chosen as fill first, then wrap, then plain. Each pass fills a list of rows of rectangles
 * in child order and returns the extent they cover. computeSize handles the margins around the
 * pass; layout insets the client area by the margins, then applies the rectangles through
 * setControlsBounds. Justify spreads spare space within each row, and pack=false gives every child
 * the largest child size.
 */
package com.cyvonia.dna.ui.tm.desktop.application.jui.layouts;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ControlPatch;
import org.eclipse.swt.widgets.Layout;

/**
 * J-UI行布局组件:<br>
 * 1.缺省带边距<br>
 * 2.type,pack,wrap,fill,justify 可独立使用(fill优先于wrap)<br>
 * 3.RowData 的alignment参数决定行内对齐方式(水平布局为纵向对齐,垂直布局为横向对齐):<br>
 *	1 : 顶(左)对齐<br>
 *	2 : 居中<br>
 *	3 : 底(右)对齐<br>
 *	4 : 填满(内部组件会被拉伸)<br>
 */
public class RowLayout extends Layout {
	/**
	 * The passes stack children vertically for any value other than SWT.HORIZONTAL, but
	 * setControlsBounds places children only for HORIZONTAL or VERTICAL.
	 */
	public int type = SWT.HORIZONTAL;
	/**
	 * Gap in pixels between neighbouring children and, when wrapping, between rows or columns.
	 */
	public int spacing = 3;
	public boolean wrap = true;	//Fill的优先级高
	public boolean pack = true;	//默认压缩
	public boolean justify = false;	//默认不平铺
	public boolean fill = false;	//Fill的优先级高
	/**
	 * Margins are subtracted from the client area in layout and added back in computeSize on every
	 * axis that has no hint.
	 */
	public int marginLeft = 3;
	public int marginTop = 3;
	public int marginRight = 3;
	public int marginBottom = 3;

	public RowLayout() {
	}

	public RowLayout(int type) {
		this.type = type;
	}

	protected Point computeSize(Composite composite, int wHint, int hHint,

	boolean flushCache) {
		Control[] children = getLayoutControls(composite);
		List<List<Rectangle>> bounds = new ArrayList<List<Rectangle>>();
		Point size = null;
		// With both hints given, the hints are returned as they are and no child is measured.
		if ((wHint != SWT.DEFAULT) && (hHint != SWT.DEFAULT)) {
			size = new Point(wHint, hHint);
		} else {
			// A hinted axis loses its margins before the pass, and an unhinted one stays
			// SWT.DEFAULT. Example: wHint 200 with left and right margins of 3 gives a pass width
			// of 194.
			Rectangle rect = new Rectangle(0, 0, wHint, hHint);
			if (wHint != SWT.DEFAULT) {
				rect.width -= (this.marginLeft + this.marginRight);
			}
			if (hHint != SWT.DEFAULT) {
				rect.height -= (this.marginTop + this.marginBottom);
			}
			if (fill) {
				size = processFill(children, bounds, rect, flushCache);
			} else if (wrap) {
				size = processWrap(children, bounds, rect, flushCache);
			} else {
				size = processNormal(children, bounds, rect, flushCache);
			}
			// On a hinted axis the returned value is the content extent the pass measured, with no
			// margins added.
			if (wHint == SWT.DEFAULT) {
				size.x += (this.marginLeft + this.marginRight);
			}
			if (hHint == SWT.DEFAULT) {
				size.y += (this.marginTop + this.marginBottom);
			}
		}
		return size;
	}

	protected void layout(Composite composite, boolean flushCache) {
		Rectangle rect = computeUseSize(composite, flushCache);
		Control[] children = getLayoutControls(composite);
		List<List<Rectangle>> bounds = new ArrayList<List<Rectangle>>();

		if (fill) {
			processFill(children, bounds, rect, flushCache);
		} else if (wrap) {
			processWrap(children, bounds, rect, flushCache);
		} else {
			processNormal(children, bounds, rect, flushCache);
		}
		// The pass and setControlsBounds must use the same children array, because rectangles are
		// matched to children by position.
		setControlsBounds(children, bounds);

	}

	/**
	 * 获取当前可用的组件
	 *
	 * @param composite
	 * @return
	 */
	private Control[] getLayoutControls(Composite composite) {
		Control[] allChildren = composite.getChildren();
		ArrayList<Control> list = new ArrayList<Control>();
		for (Control control : allChildren) {
			// Layout data of any type other than RowData makes the cast below throw.
			if ((control == null) || (control.isDisposed())) {
				continue;
			}
			RowData rowData = (RowData) control.getLayoutData();

			if (rowData == null) {
				if (!ControlPatch.isExcludeLayout(control)) {
					list.add(control);
				}
			} else {
				if ((!rowData.exclude) && (!ControlPatch.isExcludeLayout(control))) {
					list.add(control);
				}
			}
		}

		Control[] retChildren = new Control[list.size()];
		for (int i = 0; i < retChildren.length; i++) {
			retChildren[i] = list.get(i);
		}
		return retChildren;
	}

	/**
	 * 可用显示区域
	 *
	 * @param composite
	 * @param flushCache
	 * @return
	 */
	private Rectangle computeUseSize(Composite composite, boolean flushCache) {
		Rectangle clientArea = composite.getClientArea();
		clientArea.x += this.marginLeft;
		clientArea.y += this.marginTop;
		clientArea.width -= (this.marginLeft + this.marginRight);
		clientArea.height -= (this.marginTop + this.marginBottom);
		return clientArea;
	}

	/**
	 * Fill式计算
	 *
	 * @param children
	 * @param bounds
	 * @param rect
	 * @param flushCache
	 * @return
	 */
	private Point processFill(Control[] children, List<List<Rectangle>> bounds,
			Rectangle rect,
			boolean flushCache) {
		List<Rectangle> firstList = new ArrayList<Rectangle>();
		bounds.add(firstList);

		Point preferSize = new Point(0, 0);
		// all tracks the next free position. preferSize is the largest right and bottom edge
		// placed, in the same coordinates as rect.
		Rectangle all = new Rectangle(rect.x, rect.y, 0, 0);

		Point packSize = getPackSize(children, flushCache);

		for (int i = 0; i < children.length; i++) {
			Control control = children[i];
			Point location = new Point(all.x, all.y);
			Point size = computeSize(control, flushCache, packSize);
			// Fill keeps all children on one row. When the cross size is known it stretches each
			// child to it; with SWT.DEFAULT each child keeps its measured size.
			if (this.type == SWT.HORIZONTAL) {
				if (rect.height != SWT.DEFAULT) {
					size.y = rect.height;
				}
				firstList.add(new Rectangle(location.x, location.y, size.x,
						size.y));
				all.x += size.x + this.spacing;
				preferSize.x = Math.max(preferSize.x, location.x + size.x);
				preferSize.y = Math.max(preferSize.y, location.y + size.y);
			} else {
				if (rect.width != SWT.DEFAULT) {
					size.x = rect.width;
				}
				firstList.add(new Rectangle(location.x, location.y, size.x,
						size.y));
				all.y += size.y + this.spacing;
				preferSize.x = Math.max(preferSize.x, location.x + size.x);
				preferSize.y = Math.max(preferSize.y, location.y + size.y);
			}
		}

		processJustify(bounds, rect);
		return preferSize;
	}

	/**
	 * 自动换行式计算
	 *
	 * @param children
	 * @param bounds
	 * @param rect
	 * @param flushCache
	 * @return
	 */
	private Point processWrap(Control[] children, List<List<Rectangle>> bounds,
			Rectangle rect,
			boolean flushCache) {
		List<Rectangle> thisList = new ArrayList<Rectangle>();
		bounds.add(thisList);

		Point preferSize = new Point(0, 0);
		Rectangle all = new Rectangle(rect.x, rect.y, 0, 0);

		Point packSize = getPackSize(children, flushCache);

		for (int i = 0; i < children.length; i++) {
			Control control = children[i];
			Point location = new Point(all.x, all.y);
			Point size = computeSize(control, flushCache, packSize);
			if (this.type == SWT.HORIZONTAL) {
				// all.height is the tallest child of the current row and is reset on each wrap, so
				// each new row starts below the row before it.
				// Without a width hint, rect.width is SWT.DEFAULT (negative), so measuring never
				// wraps.
				if ((rect.width > 0) && (location.x + size.x > rect.x + rect.width)) {
					// Example: rect.x 3, width 100, spacing 3 and two children 60 wide. The first
					// child sits at x 3 and moves all.x to 66; the second would end at 126, past
					// 103, so it starts a new row at x 3.
					all.x = rect.x;
					all.y += all.height + this.spacing;
					all.height = 0;
					location.x = all.x;
					location.y = all.y;
					thisList = new ArrayList<Rectangle>();
					bounds.add(thisList);
				}
				all.height = Math.max(all.height, size.y);
				thisList.add(new Rectangle(location.x, location.y, size.x,
						size.y));
				all.x += size.x + this.spacing;
				preferSize.x = Math.max(preferSize.x, location.x + size.x);
				preferSize.y = Math.max(preferSize.y, location.y + size.y);
			} else {
				// Vertical wrap mirrors this: a child ending below rect's bottom starts a new
				// column to the right of the widest child of the current column.
				if ((rect.height > 0) && (location.y + size.y > rect.y + rect.height)) {
					all.x += all.width + this.spacing;
					all.y = rect.y;
					all.width = 0;
					location.x = all.x;
					location.y = all.y;
					thisList = new ArrayList<Rectangle>();
					bounds.add(thisList);
				}
				all.width = Math.max(all.width, size.x);
				thisList.add(new Rectangle(location.x, location.y, size.x,
						size.y));
				all.y += size.y + this.spacing;
				preferSize.x = Math.max(preferSize.x, location.x + size.x);
				preferSize.y = Math.max(preferSize.y, location.y + size.y);
			}
		}

		processJustify(bounds, rect);
		return preferSize;
	}

	/**
	 * 正常式计算(不自动换行)
	 *
	 * @param children
	 * @param bounds
	 * @param rect
	 * @param flushCache
	 * @return
	 */
	private Point processNormal(Control[] children, List<List<Rectangle>> bounds,
			Rectangle rect,
			boolean flushCache) {
		List<Rectangle> firstList = new ArrayList<Rectangle>();
		bounds.add(firstList);

		Point preferSize = new Point(0, 0);
		Rectangle all = new Rectangle(rect.x, rect.y, 0, 0);

		Point packSize = getPackSize(children, flushCache);

		for (int i = 0; i < children.length; i++) {
			Control control = children[i];
			Point location = new Point(all.x, all.y);
			Point size = computeSize(control, flushCache, packSize);
			// Children never wrap here; they share one row or column even when they overflow rect.
			firstList.add(new Rectangle(location.x, location.y, size.x, size.y));

			if (this.type == SWT.HORIZONTAL) {
				all.x += size.x;
				all.height = Math.max(all.height, size.y);
				preferSize.x = Math.max(preferSize.x, location.x + size.x);
				preferSize.y = Math.max(preferSize.y, location.y + size.y);
				all.x += this.spacing;
			} else {
				all.y += size.y + this.spacing;
				all.width = Math.max(all.width, size.x);
				preferSize.x = Math.max(preferSize.x, location.x + size.x);
				preferSize.y = Math.max(preferSize.y, location.y + size.y);
			}
		}

		// 平铺计算
		if ((this.justify) && (children.length > 0)) {
			processJustify(bounds, rect);
		}

		return preferSize;
	}

	/**
	 * 不压缩时计算统一尺寸(取所有组件的最大宽高),压缩时返回null
	 *
	 * @param children
	 * @param flushCache
	 * @return
	 */
	private Point getPackSize(Control[] children,
			boolean flushCache) {
		// Example with pack false: children measuring 40x20 and 60x10 both get 60x20. With pack
		// true the result is null and each child keeps its own size.
		Point packSize = null;
		if (!this.pack) {
			packSize = new Point(0, 0);
			for (Control control : children) {
				Point size = computeSize(control, flushCache);
				packSize.x = Math.max(packSize.x, size.x);
				packSize.y = Math.max(packSize.y, size.y);
			}
			return packSize;
		}
		return packSize;
	}

	/**
	 * 平铺计算(经过正常排列后)
	 *
	 * @param bounds
	 * @param rectAll
	 *            可用范围
	 */
	private void processJustify(List<List<Rectangle>> bounds, Rectangle rectAll) {
		if (!this.justify) {
			return;
		}
		if ((bounds == null) || (bounds.size() <= 0)) {
			return;
		} else {
			int remain = 0;
			double spare;
			int addNow;
			for (List<Rectangle> list : bounds) {
				if (list.size() < 1) {
					continue;
				}
				//计算剩余宽度
				if (this.type == SWT.HORIZONTAL) {
					// Spare space is the available extent minus the far edge of the row's last
					// rectangle; a row with 1 pixel or less to spare is left alone.
					remain = rectAll.width - (list.get(list.size() - 1).x + list.get(list.size() - 1).width);
				} else {
					remain = rectAll.height - (list.get(list.size() - 1).y + list.get(list.size() - 1).height);
				}

				if (remain > 1) {
					// remain / (size + 1) is integer division done before widening to double, so
					// the fraction is dropped. Example: remain 10 over 3 children gives 2.0, so
					// the children move by 2, 4 and 6, leaving gaps of 2 before and between them
					// and 4 after.
					spare = remain / (list.size() + 1);

					addNow = 0;
					for (Rectangle rectangle : list) {
						addNow = (int) (addNow + Math.ceil(spare));
						if (addNow > remain) {
							break;
						}
						if (this.type == SWT.HORIZONTAL) {
							rectangle.x += addNow;
						} else {
							rectangle.y += addNow;
						}
					}
				}
			}
			return;
		}
	}

	/**
	 * 设置组件范围(处理对齐方式,如果有)
	 *
	 * @param children
	 * @param bounds
	 */
	private void setControlsBounds(Control[] children, List<List<Rectangle>> bounds) {
		// index runs across all rows, so the rows must hold the rectangles in children order with
		// none skipped.
		int index = 0;
		for (List<Rectangle> list : bounds) {
			int max = 0;
			if (this.type == SWT.HORIZONTAL) {
				for (Rectangle rectangle : list) {
					// max is the tallest rectangle in the row. Alignment 3 bottom-aligns to it, 2
					// centres with integer halving and 4 stretches to it. Example: max 30, height
					// 20 and alignment 2 give y + 5.
					max = Math.max(max, rectangle.height);
				}
				for (Rectangle rectangle : list) {
					Control control = children[index++];
					RowData data = (RowData) control.getLayoutData();
					// Without RowData, or with alignment 1, the rectangle is used as computed; an
					// alignment outside 1 to 4 sets no bounds for that child.
					if ((data == null) || (data.alignment == 1)) {
						control.setBounds(rectangle);
					} else if (data.alignment == 3) {
						control.setBounds(rectangle.x, rectangle.y + max
								- rectangle.height, rectangle.width, rectangle.height);
					} else if (data.alignment == 2) {
						control.setBounds(rectangle.x, rectangle.y + (max - rectangle.height) / 2,
								rectangle.width, rectangle.height);
					} else if (data.alignment == 4) {
						control.setBounds(rectangle.x, rectangle.y, rectangle.width, max);
					}
				}

			} else if (type == SWT.VERTICAL) {
				for (Rectangle rectangle : list) {
					max = Math.max(max, rectangle.width);
				}
				for (Rectangle rectangle : list) {
					Control control = children[index++];
					RowData data = (RowData) control.getLayoutData();
					if ((data == null) || (data.alignment == 1)) {
						control.setBounds(rectangle);
					} else if (data.alignment == 3) {
						control.setBounds(rectangle.x + max - rectangle.width,
								rectangle.y, rectangle.width, rectangle.height);
					} else if (data.alignment == 2) {
						control.setBounds(rectangle.x + (max - rectangle.width) / 2, rectangle.y,
								rectangle.width, rectangle.height);
					} else if (data.alignment == 4) {
						control.setBounds(rectangle.x, rectangle.y, max, rectangle.height);
					}
				}
			}
		}
	}

	/**
	 * Preferred size of one child, using the RowData width and height as hints when RowData is
	 * present.
	 */
	private Point computeSize(Control control, boolean flushCache) {
		int wHint = SWT.DEFAULT;
		int hHint = SWT.DEFAULT;
		RowData data = (RowData) control.getLayoutData();
		if (data != null) {
			wHint = data.width;
			hHint = data.height;
		}
		return control.computeSize(wHint, hHint, flushCache);
	}

	/**
	 * A new Point is returned each time because the passes modify size.x and size.y, which must
	 * not change the shared packSize.
	 */
	private Point computeSize(Control control, boolean flushCache, Point packSize) {
		if (packSize == null) {
			return computeSize(control, flushCache);
		} else {
			return new Point(packSize.x, packSize.y);
		}
	}
}
