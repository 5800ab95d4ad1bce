/*
 * Exposes a FileChooser widget to client code: getFileNames reads the widget's file names and
 * converts each one with the inherited transferString, and _fireClientSelectionEvent raises a
 * "selection" client event.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.wrapper;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlBroker;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.event.ClientEvent;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper.ControlWrapper;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.FileChooser;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.FilePathEvent;

public class FileChooserWrapper extends ControlWrapper {

	public FileChooserWrapper(ControlBroker broker) {
		super(broker);
	}

	public String getType() {
		return "FileChooser";
	}
	
	@Override
	protected FileChooser getWidget() {
		// A ClassCastException follows if the wrapped widget is not a FileChooser.
		return (FileChooser) super.getWidget();
	}
	
	public Object[] getFileNames(){
		String[] javaFileNames = this.getWidget().getFileNames();
		Object[] jsFileNames = new Object[javaFileNames.length];
		for(int i = 0; i < javaFileNames.length; i++){
			jsFileNames[i] = transferString(javaFileNames[i]);
		}
		return jsFileNames;
	}

	public boolean _fireClientSelectionEvent(FilePathEvent e) {
		// Returns false without building an event when no "selection" handler is registered;
		// otherwise it returns what _fireClientEvent reports.
		if(_hasEvent("selection")){
			ClientEvent event = new ClientEvent(null);
			return _fireClientEvent("selection", event);
		}
		return false;
	}
}
