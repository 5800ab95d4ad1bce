/*
 * Runs the client event scripts. A script is the body of a function of (event, widget, display),
 * with the widget's wrapper as "this"; the global Display is the page's display wrapper.
 */
var Display = null;

var ClientEventInterpreter = {
	initialize: function(display) {
		Display = display;
	},

	execute: function(event, wrapper, script, display) {
		if (display != null) Display = display;
		var fn = Function.compile(['event', 'widget', 'display'], script);
		return fn.call(wrapper, event, wrapper, display != null ? display : Display);
	},

	/* A Java string as a script string. */
	transferString: function(text) {
		return text == null ? null : String(text);
	},

	/* The script value of the JSON text kept for a widget (its client_data). */
	dataTransfer: function(text) {
		if (text == null) return null;
		try {
			return JSON.parse(String(text));
		} catch (e) {
			return eval('(' + text + ')');
		}
	},

	/*
	 * Calls a timer or callback function: a script function, or the name of a global function or
	 * a script source. The arguments are an array (script or Java) or a single value.
	 */
	callFunction: function(fn, args) {
		var list = [];
		if (args != null) {
			var kind = Object.prototype.toString.call(args);
			list = (args instanceof Array || kind == '[object JavaArray]') ? Array.from(args) : [args];
		}
		if (typeof fn == 'function') return fn.apply(null, list);
		var name = String(fn);
		var global = (function() { return this; })();
		if (typeof global[name] == 'function') return global[name].apply(null, list);
		return Function.compile(['args'], name)(list);
	}
};
