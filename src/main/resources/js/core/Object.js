/*
 * Object helpers of the client scripts.
 */
/* Copies the properties of source onto destination and returns destination. */
Object.extend = function(destination, source) {
	for (var name in source) {
		destination[name] = source[name];
	}
	return destination;
};

/* Whether the value is a Java object handed to the scripts (a wrapper, a widget, an array). */
Object.isJava = function(value) {
	return value != null && typeof value == 'object' && value instanceof java.lang.Object;
};
