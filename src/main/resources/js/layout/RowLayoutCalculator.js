/*
 * RowLayout: the children one after another in rows (type HORIZONTAL) or columns (VERTICAL),
 * wrapping when wrap is set and the line is full, at their preferred sizes (pack) or all at the
 * largest one, spread over the line (justify), stretched to the line's height (fill). Each
 * child's RowData gives its preferred width and height and its alignment across the line
 * (1 beginning, 2 center, 3 end, 4 fill).
 */
var RowLayoutCalculator = {
	computeSize: function(composite, wHint, hHint, flushCache, layout) {
		var extent;
		if (layout.type != SWT.VERTICAL) {
			extent = RowLayoutCalculator.layoutLine(composite, false, wHint != SWT.DEFAULT && layout.wrap, wHint, flushCache, layout, true);
		} else {
			extent = RowLayoutCalculator.layoutLine(composite, false, hHint != SWT.DEFAULT && layout.wrap, hHint, flushCache, layout, false);
		}
		if (wHint != SWT.DEFAULT) extent.x = wHint;
		if (hHint != SWT.DEFAULT) extent.y = hHint;
		return layout.newPoint(extent.x, extent.y);
	},

	layout: function(composite, flushCache, layout) {
		var clientArea = composite.getClientArea();
		if (layout.type != SWT.VERTICAL) {
			RowLayoutCalculator.layoutLine(composite, true, layout.wrap, clientArea.width, flushCache, layout, true);
		} else {
			RowLayoutCalculator.layoutLine(composite, true, layout.wrap, clientArea.height, flushCache, layout, false);
		}
	},

	flushCache: function(control, layout) {
	},

	/* The preferred size from the child's RowData, as {main, cross} along the line. */
	childSize: function(control, flushCache, horizontal, extent, wrap) {
		var data = control.getLayoutData();
		var wHint = data != null ? data.width : SWT.DEFAULT;
		var hHint = data != null ? data.height : SWT.DEFAULT;
		var size = Base.computeSize(control, wHint, hHint, flushCache);
		if (horizontal && extent > SWT.DEFAULT && extent < size.x && wrap) {
			size = Base.computeSize(control, extent, hHint, flushCache);
		} else if (!horizontal && extent > SWT.DEFAULT && extent < size.y && wrap) {
			size = Base.computeSize(control, wHint, extent, flushCache);
		}
		return horizontal ? { main: size.x, cross: size.y } : { main: size.y, cross: size.x };
	},

	/*
	 * Places (move) or measures the children along lines of the given extent. Main is the
	 * direction of the line, cross the other one. Returns the size used as {x, y}.
	 */
	layoutLine: function(composite, move, wrap, extent, flushCache, layout, horizontal) {
		var children = Base.getControls(composite, layout);
		var count = children.length;
		var spacing = layout.spacing;
		var mainStart = horizontal ? layout.marginLeft : layout.marginTop;
		var mainEnd = horizontal ? layout.marginRight : layout.marginBottom;
		var crossStart = horizontal ? layout.marginTop : layout.marginLeft;
		var crossEnd = horizontal ? layout.marginBottom : layout.marginRight;
		var childMain = 0, childCross = 0, maxCross = 0, i, j, size;
		if (!layout.pack) {
			for (i = 0; i < count; i++) {
				size = RowLayoutCalculator.childSize(children[i], flushCache, horizontal, extent, wrap);
				childMain = Math.max(childMain, size.main);
				childCross = Math.max(childCross, size.cross);
			}
			maxCross = childCross;
		}
		var clientMain = 0, clientCross = 0;
		if (move) {
			var rect = composite.getClientArea();
			clientMain = horizontal ? rect.x : rect.y;
			clientCross = horizontal ? rect.y : rect.x;
		}
		var bounds = [], wraps = [];
		var wrapped = false;
		var maxMain = 0, main = mainStart, cross = crossStart;
		for (i = 0; i < count; i++) {
			wraps[i] = 0;
			if (layout.pack) {
				size = RowLayoutCalculator.childSize(children[i], flushCache, horizontal, extent, wrap);
				childMain = size.main;
				childCross = size.cross;
			}
			if (wrap && i != 0 && main + childMain > extent) {
				wrapped = true;
				wraps[i - 1] = maxCross;
				main = mainStart;
				cross += spacing + maxCross;
				if (layout.pack) maxCross = 0;
			}
			maxCross = Math.max(maxCross, childCross);
			bounds[i] = { main: main + clientMain, cross: cross + clientCross, mainSize: childMain, crossSize: childCross };
			main += spacing + childMain;
			maxMain = Math.max(maxMain, main);
		}
		maxMain = Math.max(clientMain + mainStart, maxMain - spacing);
		if (!wrapped) maxMain += mainEnd;
		if (move) {
			if (count > 0) wraps[count - 1] = maxCross;
			var last = 0;
			for (i = 0; i < count; i++) {
				if (wraps[i] == 0) continue;
				var space = 0, margin = 0;
				if (layout.justify) {
					var used = 0;
					for (j = last; j <= i; j++) used += bounds[j].mainSize + spacing;
					used += mainStart + mainEnd - spacing;
					var wrapCount = i - last + 1;
					space = Math.max(0, Base.toInt((extent - used) / (wrapCount + 1)));
					margin = Math.max(0, Base.toInt(((extent - used) % (wrapCount + 1)) / 2));
				}
				for (j = last; j <= i; j++) {
					var b = bounds[j];
					if (layout.justify) b.main += space * (j - last + 1) + margin;
					var data = children[j].getLayoutData();
					var alignment = layout.fill ? Base.FILL : Base.alignment(data != null ? data.alignment : 1);
					var place = Base.align(alignment, wraps[i], b.crossSize);
					if (alignment != Base.BEGINNING) {
						b.cross += place.offset;
						b.crossSize = alignment == Base.FILL ? wraps[i] : b.crossSize;
					}
					if (horizontal) {
						Base.setBounds(children[j], b.main, b.cross, b.mainSize, b.crossSize);
					} else {
						Base.setBounds(children[j], b.cross, b.main, b.crossSize, b.mainSize);
					}
				}
				last = i + 1;
			}
		}
		var crossTotal = cross + maxCross + crossEnd;
		return horizontal ? { x: maxMain, y: crossTotal } : { x: crossTotal, y: maxMain };
	}
};
