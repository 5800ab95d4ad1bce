/*
 * A message on its way through the situations: its type ("message", "command", ...), its content,
 * the situation it was sent from and, while a listener runs, that listener's handle.
 */
function MessageEvent(type, message, source) {
	this.type = type == null ? null : String(type);
	this.message = message;
	this.source = source;
	this.handle = null;
	this.stopped = false;
}

Object.extend(MessageEvent.prototype, {
	getType: function() { return this.type; },
	getMessage: function() { return this.message; },
	getSource: function() { return this.source; },
	getHandle: function() { return this.handle; },
	stop: function() { this.stopped = true; },
	isStopped: function() { return this.stopped; }
});
