/*
 * Runs a grid cell formatter. The formatter's script is the body of a function of
 * (text, opts, display), or a function expression taking them; it returns the text to show.
 * opts are the formatter's options (a JSON object).
 */
var FormatterExecutor = {
	execute: function(script, opts, text, display) {
		var options = opts == null ? {} : JSON.parse(String(opts.toString()));
		var source = String(script);
		var fn = /^\s*function\b/.test(source) ? eval('(' + source + ')') : Function.compile(['text', 'opts', 'display'], source);
		var result = fn.call(options, text == null ? null : String(text), options, display);
		return result == null ? null : String(result);
	}
};
