/*
 * Exposes a CustomText to client code under the type name "Text". Text and description are stored
 * on the TextBroker and pushed to the widget by the TextAdapter taken from AdapterRegistry, and
 * each change is recorded with recordUpdate. Editable state and selection positions are read and
 * written directly on the widget. Client "action" and "document" events are fired only when a
 * handler for them is registered.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.wrapper;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.AdapterRegistry;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.event.ClientActionEvent;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.event.ClientEvent;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper.ScrollableWrapper;
import com.cyvonia.dna.ui.tm.desktop.jui.adapter.TextAdapter;
import com.cyvonia.dna.ui.tm.desktop.jui.adapter.TextBroker;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.CustomText;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;

public class TextWrapper extends ScrollableWrapper {

	public TextWrapper(TextBroker broker) {
		super(broker);
	}

	public String getType() {
		return "Text";
	}

	@Override
	protected CustomText getWidget() {
		return (CustomText) super.getWidget();
	}
	
	@Override
	public TextBroker getBroker() {
		return (TextBroker) super.getBroker();
	}

	public void setText(String text) {
		if (text == null) {
			text = "";
		}
		// Returning early on unchanged text means no adapter work, no recorded update and no
		// document event.
		if (text.equals(getBroker().text)) {
			return;
		}
		getBroker().text = text;
		TextAdapter adapter = (TextAdapter) AdapterRegistry.get("Text");
		// Passes false here, while setDescription passes true; this is how the adapter knows which
		// broker field changed.
		adapter.processText(getBroker(),false);
		// A synthetic Event, with the widget as source, lets the document listeners receive a
		// ModifyEvent as if the user had typed.
		Event event = new Event();
		event.widget = getWidget();
		ModifyEvent modifyEvent = new ModifyEvent(event);
		this.recordUpdate("text", text);
		adapter.fireDocumentEvent(broker,modifyEvent);
	}

	public Object getText() {
		return transferString(getBroker().text);
	}

	public boolean isEditable() {
		return getWidget().getEditable();
	}

	public void setEditable(boolean editable) {
		getWidget().setEditable(editable);
	}

	public void setStartSelectionPosition(int startPosition) {
		// Text Api 没有提供单独设定选择开始的方法?
		getWidget().setSelection(startPosition);
	}

	public int getStartSelectionPosition() {
		return getWidget().getSelection().x;
	}

	public void setEndSelectionPosition(int endPosition) {
		// Text Api 没有提供单独设定选择结束的方法?
		Point point = getWidget().getSelection();
		point.y = endPosition;
		getWidget().setSelection(point);
	}

	public int getEndSelectionPosition() {
		return getWidget().getSelection().y;
	}

	public void setDescription(String description) {
		if(description == null) {
			description = "";
		}
		getBroker().description = description;
		TextAdapter adapter = (TextAdapter) AdapterRegistry.get("Text");
		adapter.processText(getBroker(),true);
		this.recordUpdate("text_description", description);
	}

	public Object getDescription() {
		return transferString(getBroker().description);
	}

	public void setButtonVisible(boolean visible) {
		getWidget().setButtonVisible(visible);
	}

	public boolean isButtonVisible() {
		return getWidget().isButtonVisible();
	}

	public boolean _fireClientActionEvent(SelectionEvent e) {
		// Returns false without building an event when no "action" handler is registered.
		if (_hasEvent("action")) {
			ClientEvent event = new ClientActionEvent(e);
			return _fireClientEvent("action", event);
		}
		return false;
	}
	
	public boolean _fireClientDocumentEvent(ModifyEvent e) {
		if (_hasEvent("document")) {
			ClientEvent event = new ClientEvent(e);
			return _fireClientEvent("document", event);
		}
		return false;
	}
	
}
