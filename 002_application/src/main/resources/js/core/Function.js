/*
 * Function helpers of the client scripts.
 */
/* Makes constructor's instances inherit from parent's prototype, with the given members. */
Function.prototype.inherits = function(parent, members) {
	this.prototype = Object.extend(Object.create(parent.prototype), members || {});
	this.prototype.constructor = this;
	return this;
};

/* Compiles a script body into a function of the named parameters, once per distinct body. */
Function.compile = function(params, body) {
	var cache = Function.compile.cache;
	var key = params.join(',') + '\n' + body;
	if (!cache.hasOwnProperty(key)) {
		cache[key] = Function.apply(null, params.concat([String(body)]));
	}
	return cache[key];
};
Function.compile.cache = {};
