/*
 * TableLayout: rows and columns of given sizes. A size of 0 or less is a default track, one above
 * 0 up to 1 a fraction of the table, one above 1 pixels; the table's own width and height follow
 * the same rule against the client area. Pixel tracks are served first when pixelFirst is set,
 * otherwise percentages; default tracks share the rest equally and the last track takes what is
 * left. The children fill the cells row by row, skipping cells marked as spanned or ignored; a
 * cell's columnSpan and rowSpan widen it over its neighbours. Each child is placed in its cell by
 * its TableData (1 beginning, 2 center, 3 end, 4 fill, with indents and a preferred size).
 */
var TableLayoutCalculator = {
	DEFAULT: -1,
	PERCENT: 0,
	INTEGER: 1,

	isDefault: function(value) {
		return value <= 0;
	},

	isPercent: function(value) {
		return value > 0 && value <= 1;
	},

	isInteger: function(value) {
		return value > 1;
	},

	initNumType: function(userSet, layout) {
		var types = layout.newIntegerArray(userSet.length);
		for (var i = 0; i < userSet.length; i++) {
			types[i] = TableLayoutCalculator.typeOf(userSet[i]);
		}
		return types;
	},

	typeOf: function(value) {
		if (TableLayoutCalculator.isPercent(value)) return TableLayoutCalculator.PERCENT;
		if (TableLayoutCalculator.isDefault(value)) return TableLayoutCalculator.DEFAULT;
		return TableLayoutCalculator.INTEGER;
	},

	computeSize: function(composite, wHint, hHint, flushCache, layout) {
		var calc = TableLayoutCalculator;
		var width = 0, height = 0, i, tableRect;
		if (calc.isDefault(layout.width)) {
			tableRect = calc.tableBounds(composite.getClientArea(), layout);
			layout.realColumnWidths = calc.tracks(layout.columnWidths, tableRect.width, layout);
			for (i = 0; i < layout.columnWidths.length; i++) {
				if (calc.isInteger(layout.columnWidths[i])) width += layout.columnWidths[i];
			}
		} else if (calc.isInteger(layout.width)) {
			width = layout.width;
		}
		if (calc.isDefault(layout.height)) {
			tableRect = calc.tableBounds(composite.getClientArea(), layout);
			layout.realRowHeights = calc.tracks(layout.rowHeights, tableRect.height, layout);
			for (i = 0; i < layout.realRowHeights.length; i++) {
				if (calc.isInteger(layout.realRowHeights[i])) height += layout.realRowHeights[i];
			}
		} else if (calc.isInteger(layout.height)) {
			height = layout.height;
		}
		return layout.newPoint(Base.toInt(width), Base.toInt(height));
	},

	layout: function(composite, flushCache, layout) {
		var rect = TableLayoutCalculator.tableBounds(composite.getClientArea(), layout);
		TableLayoutCalculator.advancedLayout(composite, flushCache, rect.x, rect.y, rect.width, rect.height, true, layout);
	},

	flushCache: function(control, layout) {
	},

	/* The table's area in the client area: its width and height as pixels or fractions. */
	tableBounds: function(clientRect, layout) {
		var size = function(value, client) {
			return TableLayoutCalculator.isPercent(value) ? Base.toInt(client * value) : Base.toInt(value);
		};
		return { x: clientRect.x, y: clientRect.y, width: size(layout.width, clientRect.width), height: size(layout.height, clientRect.height) };
	},

	/*
	 * Computes the real column widths and row heights of a table of the given area and, when
	 * move is set and a composite is given, places its children.
	 */
	advancedLayout: function(composite, flushCache, x, y, width, height, move, layout) {
		var columnCount = layout.columnWidths.length, rowCount = layout.rowHeights.length;
		if (columnCount < 1 || rowCount < 1) return;
		layout.realColumnWidths = TableLayoutCalculator.tracks(layout.columnWidths, width, layout);
		layout.realRowHeights = TableLayoutCalculator.tracks(layout.rowHeights, height, layout);
		if (move && composite != null) {
			TableLayoutCalculator.placeChildren(composite, layout, columnCount, rowCount);
		}
	},

	/* The real sizes of tracks given as pixels, fractions and defaults, in the space all. */
	tracks: function(userSet, all, layout) {
		var calc = TableLayoutCalculator, count = userSet.length;
		var reals = [], types = [], i;
		var has = { percent: false, dflt: false, integer: false };
		var percentSum = 0, integerSum = 0, defaultCount = 0;
		for (i = 0; i < count; i++) {
			reals[i] = 0;
			types[i] = calc.typeOf(userSet[i]);
			if (types[i] == calc.PERCENT) { has.percent = true; percentSum += userSet[i]; }
			else if (types[i] == calc.DEFAULT) { has.dflt = true; defaultCount++; }
			else { has.integer = true; integerSum += userSet[i]; }
		}
		var percent = function(remain) {
			var used = 0;
			for (var i = 0; i < count; i++) {
				if (types[i] != calc.PERCENT) continue;
				var value;
				if (all <= 0) value = 0;
				else if (layout.pixelFirst) value = (percentSum * all > remain || !has.dflt) ? remain * (userSet[i] / percentSum) : all * userSet[i];
				else if (percentSum >= 1) value = all * (userSet[i] / percentSum);
				else value = (has.integer || has.dflt) ? all * userSet[i] : all * (userSet[i] / percentSum);
				reals[i] = Base.toInt(value);
				used += reals[i];
			}
			return used;
		};
		var integer = function(remain) {
			var used = 0;
			var scale = remain > 0 && ((!has.dflt && !(has.percent && layout.pixelFirst)) || integerSum > remain);
			for (var i = 0; i < count; i++) {
				if (types[i] != calc.INTEGER) continue;
				reals[i] = Base.toInt(scale ? (userSet[i] / integerSum) * remain : userSet[i]);
				used += reals[i];
			}
			return used;
		};
		var percentUsed, integerUsed;
		if (layout.pixelFirst) {
			integerUsed = integer(all);
			percentUsed = percent(all - integerUsed);
		} else {
			percentUsed = percent(all);
			integerUsed = integer(all - percentUsed);
		}
		var remain = all - percentUsed - integerUsed, defaultUsed = 0;
		for (i = 0; i < count; i++) {
			if (types[i] == calc.DEFAULT) {
				reals[i] = remain <= 0 ? 0 : Base.toInt(remain / defaultCount);
				defaultUsed += reals[i];
			}
		}
		remain -= defaultUsed;
		if (remain > 0 && count > 0) reals[count - 1] += remain;
		var result = layout.newIntegerArray(count);
		for (i = 0; i < count; i++) result[i] = reals[i];
		return result;
	},

	placeChildren: function(composite, layout, columnCount, rowCount) {
		var controls = Base.getControls(composite, layout), children = [], i, j;
		for (i = 0; i < controls.length; i++) {
			var data = controls[i].getLayoutData();
			if (data == null || !data.exclude) children.push(controls[i]);
		}
		var widths = layout.realColumnWidths, heights = layout.realRowHeights;
		var xs = [0], ys = [0];
		for (i = 0; i < columnCount; i++) xs[i + 1] = xs[i] + widths[i];
		for (i = 0; i < rowCount; i++) ys[i + 1] = ys[i] + heights[i];
		var clientArea = composite.getClientArea();
		var next = 0;
		for (i = 0; i < rowCount && next < children.length; i++) {
			for (j = 0; j < columnCount && next < children.length; j++) {
				var cell = layout.cellInfos[i][j];
				if (cell != null && (cell.isSpan || cell.ignore)) continue;
				var columnSpan = cell != null ? cell.columnSpan : 1, rowSpan = cell != null ? cell.rowSpan : 1;
				var w = xs[Math.min(columnCount, j + columnSpan)] - xs[j];
				var h = ys[Math.min(rowCount, i + rowSpan)] - ys[i];
				var child = children[next++];
				var b = TableLayoutCalculator.childBounds(child, xs[j], ys[i], w, h);
				Base.setBounds(child, clientArea.x + b.x, clientArea.y + b.y, b.width, b.height);
			}
		}
	},

	/* A child's place in a cell: its TableData alignment, indent and preferred size. */
	childBounds: function(control, x, y, width, height) {
		var data = control.getLayoutData();
		if (data == null) data = { width: -1, height: -1, horizontalAlignment: 4, verticalAlignment: 4, horizontalIndent: 0, verticalIndent: 0 };
		var size = { x: data.width, y: data.height };
		if (data.width <= 0 || data.height <= 0) {
			size = Base.computeSize(control, data.width > 0 ? data.width : SWT.DEFAULT, data.height > 0 ? data.height : SWT.DEFAULT, false);
		}
		var place = function(alignment, start, cell, indent, preferred) {
			switch (alignment) {
			case 1: return { at: start + indent, size: Math.min(cell - indent, preferred) };
			case 2:
				var real = Math.min(cell - indent, preferred);
				return { at: start + indent + Base.toInt((cell - indent - real) / 2), size: real };
			case 3: return { at: start + cell - Math.min(cell, preferred), size: Math.min(cell, preferred) };
			case 4: return { at: start + indent, size: cell - indent };
			default: return { at: start, size: 0 };
			}
		};
		var h = place(data.horizontalAlignment, x, width, data.horizontalIndent, size.x);
		var v = place(data.verticalAlignment, y, height, data.verticalIndent, size.y);
		return { x: h.at, y: v.at, width: h.size, height: v.size };
	}
};
