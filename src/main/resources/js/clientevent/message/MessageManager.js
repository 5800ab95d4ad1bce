/*
 * The situations of a page and their message listeners, as the Java MessageManager uses them.
 */
var MessageManager = {
	createSituation: function() {
		return new Situation();
	},

	organizeSituation: function(parentSituation, situation) {
		situation.setParent(parentSituation);
	},

	disposeSituation: function(situation) {
		situation.dispose();
	},

	/* Sends the message to the listeners of the situation and then of each one above it. */
	bubbleMessage: function(situation, messageType, message) {
		return MessageTransmitter.bubble(situation, new MessageEvent(messageType, message, situation));
	},

	/* Sends the message to the listeners of the situation and of all situations inside it. */
	broadcastMessage: function(situation, messageType, message) {
		return MessageTransmitter.broadcast(situation, new MessageEvent(messageType, message, situation));
	},

	regMessageListener: function(situation, messageHandle, messageType, messageHandleDescription, widget) {
		situation.addListener(messageHandle, messageType, messageHandleDescription, widget);
	},

	removeMessageListenerByWidget: function(situation, widget) {
		situation.removeListeners(function(listener) { return listener.widget == widget; });
	},

	removeMessageListenerByHandle: function(situation, messageHandle) {
		situation.removeListeners(function(listener) { return listener.handle == String(messageHandle); });
	}
};
