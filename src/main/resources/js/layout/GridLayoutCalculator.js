/*
 * GridLayout: the children fill a grid of numColumns columns row by row, each in a cell of
 * horizontalSpan columns and verticalSpan rows (a cell taken by a span above is skipped). A column
 * is as wide as its widest child and a row as high as its highest; makeColumnsEqualWidth gives
 * every column the widest width. Space left over, or missing, goes to the columns and rows that
 * have a child grabbing excess space. Each child is aligned in its cell by its GridData (beginning,
 * center, end or fill), after its indent. A GridLayoutExt gets the column widths and row heights.
 */
var GridLayoutCalculator = {
	computeSize: function(composite, wHint, hHint, flushCache, layout) {
		var size = GridLayoutCalculator.layoutGrid(composite, false, wHint, hHint, flushCache, layout);
		if (wHint != SWT.DEFAULT) size.x = wHint;
		if (hHint != SWT.DEFAULT) size.y = hHint;
		return layout.newPoint(size.x, size.y);
	},

	layout: function(composite, flushCache, layout) {
		var rect = composite.getClientArea();
		GridLayoutCalculator.layoutGrid(composite, true, rect.width, rect.height, flushCache, layout, rect);
	},

	flushCache: function(control, layout) {
	},

	getData: function(control) {
		var data = control.getLayoutData();
		if (data instanceof Packages.com.cyvonia.dna.ui.tm.desktop.application.jui.layouts.js.GridData) {
			return data;
		}
		return new Packages.com.cyvonia.dna.ui.tm.desktop.application.jui.layouts.js.GridData();
	},

	/* Sizes along one axis: the cells' extents, the grabbing tracks and the available space. */
	sizeTracks: function(count, items, equal, available, spacing) {
		var sizes = [], grab = [], i, j;
		for (i = 0; i < count; i++) {
			sizes[i] = 0;
			grab[i] = false;
		}
		for (i = 0; i < items.length; i++) {
			if (items[i].span == 1) {
				sizes[items[i].start] = Math.max(sizes[items[i].start], items[i].size);
				if (items[i].grab) grab[items[i].start] = true;
			}
		}
		for (i = 0; i < items.length; i++) {
			var item = items[i];
			if (item.span <= 1) continue;
			var end = Math.min(count, item.start + item.span);
			var current = (end - item.start - 1) * spacing, grabbing = 0;
			for (j = item.start; j < end; j++) {
				current += sizes[j];
				if (grab[j]) grabbing++;
			}
			if (item.grab && grabbing == 0) {
				for (j = item.start; j < end; j++) grab[j] = true;
				grabbing = end - item.start;
			}
			var missing = item.size - current;
			if (missing > 0) {
				var targets = [];
				for (j = item.start; j < end; j++) {
					if (grabbing == 0 || grab[j]) targets.push(j);
				}
				var share = Base.toInt(missing / targets.length), rest = missing % targets.length;
				for (j = 0; j < targets.length; j++) {
					sizes[targets[j]] += share + (j == targets.length - 1 ? rest : 0);
				}
			}
		}
		if (equal) {
			var max = 0;
			for (i = 0; i < count; i++) max = Math.max(max, sizes[i]);
			for (i = 0; i < count; i++) sizes[i] = max;
		}
		if (available != SWT.DEFAULT) {
			var total = (count > 0 ? (count - 1) * spacing : 0);
			var grabCount = 0;
			for (i = 0; i < count; i++) {
				total += sizes[i];
				if (grab[i]) grabCount++;
			}
			var extra = available - total;
			if (equal && count > 0 && (extra > 0 ? grabCount > 0 : extra < 0)) {
				var cell = Math.max(0, Base.toInt((available - (count - 1) * spacing) / count));
				for (i = 0; i < count; i++) sizes[i] = cell;
			} else if (grabCount > 0 && extra != 0) {
				var each = Base.toInt(extra / grabCount), left = extra - each * grabCount, last = -1;
				for (i = 0; i < count; i++) {
					if (grab[i]) {
						sizes[i] = Math.max(0, sizes[i] + each);
						last = i;
					}
				}
				sizes[last] = Math.max(0, sizes[last] + left);
			}
		}
		return sizes;
	},

	layoutGrid: function(composite, move, width, height, flushCache, layout, rect) {
		var controls = Base.getControls(composite, layout);
		var columns = Math.max(1, layout.numColumns);
		var children = [], occupied = [], row = 0, column = 0, rowCount = 0, i, k;
		for (i = 0; i < controls.length; i++) {
			var data = GridLayoutCalculator.getData(controls[i]);
			if (data.exclude) continue;
			var hSpan = Math.max(1, Math.min(data.horizontalSpan, columns));
			var vSpan = Math.max(1, data.verticalSpan);
			for (;;) {
				if (column + hSpan > columns) {
					row++;
					column = 0;
				}
				var free = true;
				for (k = column; k < column + hSpan; k++) {
					if (occupied[row] && occupied[row][k]) free = false;
				}
				if (free) break;
				column++;
			}
			for (var r = row; r < row + vSpan; r++) {
				occupied[r] = occupied[r] || [];
				for (k = column; k < column + hSpan; k++) occupied[r][k] = true;
			}
			var size = Base.computeSize(controls[i], data.widthHint, data.heightHint, flushCache);
			if (data.widthHint != SWT.DEFAULT) size.x = data.widthHint;
			if (data.heightHint != SWT.DEFAULT) size.y = data.heightHint;
			children.push({
				control: controls[i], data: data, row: row, column: column, hSpan: hSpan, vSpan: vSpan,
				width: Math.max(size.x, data.minimumWidth), height: Math.max(size.y, data.minimumHeight)
			});
			rowCount = Math.max(rowCount, row + vSpan);
			column += hSpan;
		}
		var marginX = layout.marginLeft + layout.marginRight + layout.marginWidth * 2;
		var marginY = layout.marginTop + layout.marginBottom + layout.marginHeight * 2;
		var availableWidth = width == SWT.DEFAULT ? SWT.DEFAULT : Math.max(0, width - marginX);
		var availableHeight = height == SWT.DEFAULT ? SWT.DEFAULT : Math.max(0, height - marginY);
		var hItems = [], vItems = [];
		for (i = 0; i < children.length; i++) {
			var c = children[i];
			hItems.push({ start: c.column, span: c.hSpan, size: c.width + c.data.horizontalIndent, grab: c.data.grabExcessHorizontalSpace });
			vItems.push({ start: c.row, span: c.vSpan, size: c.height + c.data.verticalIndent, grab: c.data.grabExcessVerticalSpace });
		}
		var widths = GridLayoutCalculator.sizeTracks(columns, hItems, layout.makeColumnsEqualWidth, availableWidth, layout.horizontalSpacing);
		var heights = GridLayoutCalculator.sizeTracks(rowCount, vItems, false, availableHeight, layout.verticalSpacing);
		if ('widths' in layout) {
			layout.widths = Base.toIntArray(widths);
			layout.heights = Base.toIntArray(heights);
		}
		var totalWidth = marginX + (columns - 1) * layout.horizontalSpacing;
		for (i = 0; i < columns; i++) totalWidth += widths[i];
		var totalHeight = marginY + (rowCount > 0 ? (rowCount - 1) * layout.verticalSpacing : 0);
		for (i = 0; i < rowCount; i++) totalHeight += heights[i];
		if (move) {
			var xs = [], ys = [];
			var x = rect.x + layout.marginLeft + layout.marginWidth;
			for (i = 0; i < columns; i++) {
				xs[i] = x;
				x += widths[i] + layout.horizontalSpacing;
			}
			var y = rect.y + layout.marginTop + layout.marginHeight;
			for (i = 0; i < rowCount; i++) {
				ys[i] = y;
				y += heights[i] + layout.verticalSpacing;
			}
			for (i = 0; i < children.length; i++) {
				var ch = children[i], d = ch.data;
				var cellWidth = xs[ch.column + ch.hSpan - 1] + widths[ch.column + ch.hSpan - 1] - xs[ch.column] - d.horizontalIndent;
				var cellHeight = ys[ch.row + ch.vSpan - 1] + heights[ch.row + ch.vSpan - 1] - ys[ch.row] - d.verticalIndent;
				var h = Base.align(d.horizontalAlignment, cellWidth, ch.width);
				var v = Base.align(d.verticalAlignment, cellHeight, ch.height);
				Base.setBounds(ch.control, xs[ch.column] + d.horizontalIndent + h.offset, ys[ch.row] + d.verticalIndent + v.offset, h.size, v.size);
			}
		}
		return { x: totalWidth, y: totalHeight };
	}
};
