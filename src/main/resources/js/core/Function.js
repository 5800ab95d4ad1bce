/*
 * Function helpers of the client scripts.
 */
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
