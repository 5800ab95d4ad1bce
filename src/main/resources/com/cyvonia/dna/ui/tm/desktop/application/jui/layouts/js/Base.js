/*
 * Shared by the layout calculators (js/layout/*Calculator.js), which run in one script scope.
 * Every calculator function gets the Java layout object as its last argument.
 */
var SWT = {
	DEFAULT: -1,
	HORIZONTAL: 256,
	VERTICAL: 512,
	TOP: 128,
	BOTTOM: 1024,
	LEFT: 16384,
	RIGHT: 131072,
	CENTER: 16777216,
	END: 16777224,
	FILL: 4
};

var Base = {
	/* alignment kinds */
	BEGINNING: 1,
	CENTER: 2,
	END: 3,
	FILL: 4,

	/* Integer division and truncation as Java does them. */
	toInt: function(value) {
		return value < 0 ? Math.ceil(value) : Math.floor(value);
	},

	/* The children that take part in the layout, as a script array. */
	getControls: function(composite, layout) {
		var controls = layout.getLayoutControls(composite);
		var result = [];
		for (var i = 0; i < controls.length; i++) {
			result.push(controls[i]);
		}
		return result;
	},

	/* A control's preferred size as {x, y}. */
	computeSize: function(control, wHint, hHint, flushCache) {
		var size = control.computeSize(wHint, hHint, !!flushCache);
		return { x: size.x, y: size.y };
	},

	setBounds: function(control, x, y, width, height) {
		control.setBounds(Base.toInt(x), Base.toInt(y), Math.max(0, Base.toInt(width)), Math.max(0, Base.toInt(height)));
	},

	/* Maps an alignment given as 1-4 or as an SWT constant to BEGINNING, CENTER, END or FILL. */
	alignment: function(value) {
		switch (value) {
		case 2:
		case SWT.CENTER:
			return Base.CENTER;
		case 3:
		case SWT.RIGHT:
		case SWT.BOTTOM:
		case SWT.END:
			return Base.END;
		case 4:
			return Base.FILL;
		default:
			return Base.BEGINNING;
		}
	},

	/* Offset and size of an extent of the given size aligned within a cell. */
	align: function(alignment, cellSize, size) {
		switch (Base.alignment(alignment)) {
		case Base.CENTER:
			return { offset: Base.toInt(Math.max(0, cellSize - size) / 2), size: Math.min(size, cellSize) };
		case Base.END:
			return { offset: Math.max(0, cellSize - size), size: Math.min(size, cellSize) };
		case Base.FILL:
			return { offset: 0, size: cellSize };
		default:
			return { offset: 0, size: Math.min(size, cellSize) };
		}
	},

	/* A Java int[] filled from a script array, for int[] fields of the layouts. */
	toIntArray: function(values) {
		var array = java.lang.reflect.Array.newInstance(java.lang.Integer.TYPE, values.length);
		for (var i = 0; i < values.length; i++) {
			array[i] = Base.toInt(values[i]);
		}
		return array;
	}
};
