/*
 * Array helpers of the client scripts.
 */
/* Removes the items for which the test is true. */
Array.prototype.removeIf = function(test) {
	for (var i = this.length - 1; i >= 0; i--) {
		if (test(this[i])) this.splice(i, 1);
	}
	return this;
};

/* A script array of the elements of a script array or of a Java array. */
Array.from = Array.from || function(list) {
	var result = [];
	for (var i = 0; i < list.length; i++) result.push(list[i]);
	return result;
};
