/*
 * JSON text of script values, as the client sends them to the server.
 */
var JsonUtil = {
	encode: function(value) {
		if (value === null || value === undefined || typeof value == 'function') return 'null';
		if (Object.isJava(value)) {
			if (value instanceof org.json.JSONObject || value instanceof org.json.JSONArray) return String(value.toString());
			if (value.getClass && value.getClass().isArray() || Object.prototype.toString.call(value) == '[object JavaArray]') {
				return JsonUtil.encode(Array.from(value));
			}
			return JSON.stringify(String(value));
		}
		switch (typeof value) {
		case 'string': return JSON.stringify(String(value));
		case 'number': return isFinite(value) ? String(value) : 'null';
		case 'boolean': return String(value);
		}
		if (value instanceof Date) return JSON.stringify(value.toJSON());
		var parts = [], i;
		if (value instanceof Array) {
			for (i = 0; i < value.length; i++) parts.push(JsonUtil.encode(value[i]));
			return '[' + parts.join(',') + ']';
		}
		for (var name in value) {
			var item = value[name];
			if (item === undefined || typeof item == 'function') continue;
			parts.push(JSON.stringify(String(name)) + ':' + JsonUtil.encode(item));
		}
		return '{' + parts.join(',') + '}';
	},

	decode: function(text) {
		return text == null ? null : JSON.parse(String(text));
	}
};
