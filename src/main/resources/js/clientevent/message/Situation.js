/*
 * A situation: a space in which widgets exchange messages. Situations form a tree (a window's
 * situation inside the display's); each holds the message listeners registered in it.
 */
function Situation() {
	this.parent = null;
	this.children = [];
	this.listeners = [];
}

Object.extend(Situation.prototype, {
	setParent: function(parent) {
		if (this.parent != null) {
			var self = this;
			this.parent.children.removeIf(function(child) { return child === self; });
		}
		this.parent = parent || null;
		if (this.parent != null) this.parent.children.push(this);
	},

	addListener: function(handle, type, description, widget) {
		this.listeners.push({ handle: String(handle), type: String(type), script: description, widget: widget });
	},

	removeListeners: function(test) {
		this.listeners.removeIf(test);
	},

	/* The listeners of a message type, in the order they were registered. */
	getListeners: function(type) {
		var result = [];
		for (var i = 0; i < this.listeners.length; i++) {
			if (this.listeners[i].type == String(type)) result.push(this.listeners[i]);
		}
		return result;
	},

	dispose: function() {
		this.setParent(null);
		for (var i = 0; i < this.children.length; i++) this.children[i].parent = null;
		this.children = [];
		this.listeners = [];
	}
});
