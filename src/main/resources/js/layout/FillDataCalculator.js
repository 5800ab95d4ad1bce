/*
 * The size cache of a FillData: the control's preferred size is measured again only when the
 * hints change or the cache is flushed.
 */
var FillDataCalculator = {
	computeSize: function(data, control, wHint, hHint, flushCache) {
		if (flushCache) {
			FillDataCalculator.flushCache(data);
		}
		var size;
		if (wHint == SWT.DEFAULT && hHint == SWT.DEFAULT) {
			if (data.defaultWidth == -1 || data.defaultHeight == -1) {
				size = Base.computeSize(control, wHint, hHint, flushCache);
				data.defaultWidth = size.x;
				data.defaultHeight = size.y;
			}
			return { x: data.defaultWidth, y: data.defaultHeight };
		}
		if (data.currentWidth == -1 || data.currentHeight == -1 || wHint != data.currentWhint || hHint != data.currentHhint) {
			size = Base.computeSize(control, wHint, hHint, flushCache);
			data.currentWhint = wHint;
			data.currentHhint = hHint;
			data.currentWidth = size.x;
			data.currentHeight = size.y;
		}
		return { x: data.currentWidth, y: data.currentHeight };
	},

	flushCache: function(data) {
		data.defaultWidth = data.defaultHeight = -1;
		data.currentWidth = data.currentHeight = -1;
	}
};
