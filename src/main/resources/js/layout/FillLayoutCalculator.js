/*
 * FillLayout: the children get equal cells in one row (type HORIZONTAL) or one column (VERTICAL),
 * filling the client area less the margins, with spacing between the cells.
 */
var FillLayoutCalculator = {
	isFillData: function(data) {
		return data != null && data instanceof Packages.com.cyvonia.dna.ui.tm.desktop.application.jui.layouts.js.FillData;
	},

	computeChildSize: function(control, wHint, hHint, flushCache, layout) {
		var data = control.getLayoutData();
		if (data == null) {
			data = layout.newData();
			control.setLayoutData(data);
		}
		if (!FillLayoutCalculator.isFillData(data)) {
			return Base.computeSize(control, wHint, hHint, flushCache);
		}
		if (wHint != SWT.DEFAULT || hHint != SWT.DEFAULT) {
			var trim = control.getBorderWidth() * 2, trimX = trim, trimY = trim;
			if (control instanceof Packages.org.eclipse.swt.widgets.Scrollable) {
				var rect = control.computeTrim(0, 0, 0, 0);
				trimX = rect.width;
				trimY = rect.height;
			}
			if (wHint != SWT.DEFAULT) wHint = Math.max(0, wHint - trimX);
			if (hHint != SWT.DEFAULT) hHint = Math.max(0, hHint - trimY);
		}
		return FillDataCalculator.computeSize(data, control, wHint, hHint, flushCache);
	},

	computeSize: function(composite, wHint, hHint, flushCache, layout) {
		var children = Base.getControls(composite, layout);
		var count = children.length, spacing = layout.spacing;
		var horizontal = layout.type != SWT.VERTICAL;
		var maxWidth = 0, maxHeight = 0;
		for (var i = 0; i < count; i++) {
			var w = wHint, h = hHint;
			if (horizontal && wHint != SWT.DEFAULT) {
				w = Math.max(0, Base.toInt((wHint - (count - 1) * spacing) / count));
			}
			if (!horizontal && hHint != SWT.DEFAULT) {
				h = Math.max(0, Base.toInt((hHint - (count - 1) * spacing) / count));
			}
			var size = FillLayoutCalculator.computeChildSize(children[i], w, h, flushCache, layout);
			maxWidth = Math.max(maxWidth, size.x);
			maxHeight = Math.max(maxHeight, size.y);
		}
		var width = 0, height = 0;
		if (horizontal) {
			width = count * maxWidth;
			if (count != 0) width += (count - 1) * spacing;
			height = maxHeight;
		} else {
			width = maxWidth;
			height = count * maxHeight;
			if (count != 0) height += (count - 1) * spacing;
		}
		width += layout.marginWidth * 2;
		height += layout.marginHeight * 2;
		if (wHint != SWT.DEFAULT) width = wHint;
		if (hHint != SWT.DEFAULT) height = hHint;
		return layout.newPoint(width, height);
	},

	layout: function(composite, flushCache, layout) {
		var rect = composite.getClientArea();
		var children = Base.getControls(composite, layout);
		var count = children.length;
		if (count == 0) return;
		var spacing = layout.spacing;
		var width = rect.width - layout.marginWidth * 2;
		var height = rect.height - layout.marginHeight * 2;
		var i, extra, cell, size;
		if (layout.type != SWT.VERTICAL) {
			width -= (count - 1) * spacing;
			var x = rect.x + layout.marginWidth, y = rect.y + layout.marginHeight;
			extra = width % count;
			cell = Base.toInt(width / count);
			for (i = 0; i < count; i++) {
				size = cell;
				if (i == 0) size += Base.toInt(extra / 2);
				else if (i == count - 1) size += Base.toInt((extra + 1) / 2);
				Base.setBounds(children[i], x, y, size, height);
				x += size + spacing;
			}
		} else {
			height -= (count - 1) * spacing;
			var x2 = rect.x + layout.marginWidth, y2 = rect.y + layout.marginHeight;
			extra = height % count;
			cell = Base.toInt(height / count);
			for (i = 0; i < count; i++) {
				size = cell;
				if (i == 0) size += Base.toInt(extra / 2);
				else if (i == count - 1) size += Base.toInt((extra + 1) / 2);
				Base.setBounds(children[i], x2, y2, width, size);
				y2 += size + spacing;
			}
		}
	},

	flushCache: function(control, layout) {
		var data = control.getLayoutData();
		if (FillLayoutCalculator.isFillData(data)) {
			FillDataCalculator.flushCache(data);
		}
	}
};
