/*
 * Carries a message event through the situations. Each listener of the event's type runs its
 * script as a client event script, with the event, its widget and the display; a listener may
 * stop the event from going further.
 */
var MessageTransmitter = {
	deliver: function(situation, event) {
		var listeners = situation.getListeners(event.getType());
		for (var i = 0; i < listeners.length && !event.isStopped(); i++) {
			event.handle = listeners[i].handle;
			ClientEventInterpreter.execute(event, listeners[i].widget, listeners[i].script, Display);
		}
		return !event.isStopped();
	},

	bubble: function(situation, event) {
		for (var s = situation; s != null && !event.isStopped(); s = s.parent) {
			MessageTransmitter.deliver(s, event);
		}
		return event;
	},

	broadcast: function(situation, event) {
		if (situation == null || event.isStopped()) return event;
		MessageTransmitter.deliver(situation, event);
		var children = situation.children.slice(0);
		for (var i = 0; i < children.length; i++) {
			MessageTransmitter.broadcast(children[i], event);
		}
		return event;
	}
};
