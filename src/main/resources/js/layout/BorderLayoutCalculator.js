/*
 * BorderLayout: each child's BorderData position puts it at the north (SWT.TOP), south
 * (SWT.BOTTOM), west (SWT.LEFT), east (SWT.RIGHT) or center (SWT.CENTER, also without data).
 * North and south take the whole width at their preferred heights, west and east the height left
 * at their preferred widths, and the center the rest; vgap and hgap separate them, marginWidth and
 * marginHeight surround them. The layout's northChild ... centerChild name the children placed.
 */
var BorderLayoutCalculator = {
	assignChildren: function(composite, layout) {
		layout.northChild = layout.southChild = layout.eastChild = layout.westChild = layout.centerChild = null;
		var children = Base.getControls(composite, layout);
		for (var i = 0; i < children.length; i++) {
			var data = children[i].getLayoutData();
			var position = data != null && data.position !== undefined ? data.position : SWT.CENTER;
			switch (position) {
			case SWT.TOP: layout.northChild = children[i]; break;
			case SWT.BOTTOM: layout.southChild = children[i]; break;
			case SWT.RIGHT: layout.eastChild = children[i]; break;
			case SWT.LEFT: layout.westChild = children[i]; break;
			default: layout.centerChild = children[i];
			}
		}
	},

	size: function(control, wHint, hHint, flushCache) {
		if (control == null) return { x: 0, y: 0 };
		return Base.computeSize(control, wHint, hHint, flushCache);
	},

	computeSize: function(composite, wHint, hHint, flushCache, layout) {
		BorderLayoutCalculator.assignChildren(composite, layout);
		var n = BorderLayoutCalculator.size(layout.northChild, SWT.DEFAULT, SWT.DEFAULT, flushCache);
		var s = BorderLayoutCalculator.size(layout.southChild, SWT.DEFAULT, SWT.DEFAULT, flushCache);
		var e = BorderLayoutCalculator.size(layout.eastChild, SWT.DEFAULT, SWT.DEFAULT, flushCache);
		var w = BorderLayoutCalculator.size(layout.westChild, SWT.DEFAULT, SWT.DEFAULT, flushCache);
		var c = BorderLayoutCalculator.size(layout.centerChild, SWT.DEFAULT, SWT.DEFAULT, flushCache);
		var middle = c.x;
		if (layout.westChild != null) middle += w.x + layout.hgap;
		if (layout.eastChild != null) middle += e.x + layout.hgap;
		var width = Math.max(middle, Math.max(n.x, s.x)) + layout.marginWidth * 2;
		var height = Math.max(c.y, Math.max(w.y, e.y));
		if (layout.northChild != null) height += n.y + layout.vgap;
		if (layout.southChild != null) height += s.y + layout.vgap;
		height += layout.marginHeight * 2;
		if (wHint != SWT.DEFAULT) width = wHint;
		if (hHint != SWT.DEFAULT) height = hHint;
		return layout.newPoint(width, height);
	},

	layout: function(composite, flushCache, layout) {
		BorderLayoutCalculator.assignChildren(composite, layout);
		var rect = composite.getClientArea();
		var top = rect.y + layout.marginHeight, bottom = rect.y + rect.height - layout.marginHeight;
		var left = rect.x + layout.marginWidth, right = rect.x + rect.width - layout.marginWidth;
		var size;
		if (layout.northChild != null) {
			size = Base.computeSize(layout.northChild, Math.max(0, right - left), SWT.DEFAULT, flushCache);
			Base.setBounds(layout.northChild, left, top, right - left, size.y);
			top += size.y + layout.vgap;
		}
		if (layout.southChild != null) {
			size = Base.computeSize(layout.southChild, Math.max(0, right - left), SWT.DEFAULT, flushCache);
			Base.setBounds(layout.southChild, left, bottom - size.y, right - left, size.y);
			bottom -= size.y + layout.vgap;
		}
		if (layout.eastChild != null) {
			size = Base.computeSize(layout.eastChild, SWT.DEFAULT, Math.max(0, bottom - top), flushCache);
			Base.setBounds(layout.eastChild, right - size.x, top, size.x, bottom - top);
			right -= size.x + layout.hgap;
		}
		if (layout.westChild != null) {
			size = Base.computeSize(layout.westChild, SWT.DEFAULT, Math.max(0, bottom - top), flushCache);
			Base.setBounds(layout.westChild, left, top, size.x, bottom - top);
			left += size.x + layout.hgap;
		}
		if (layout.centerChild != null) {
			Base.setBounds(layout.centerChild, left, top, right - left, bottom - top);
		}
	},

	flushCache: function(control, layout) {
	}
};
