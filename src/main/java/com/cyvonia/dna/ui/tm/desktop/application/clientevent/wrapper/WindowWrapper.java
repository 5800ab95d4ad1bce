/*
 * Specializes the composite wrapper for a window broker by typing its widget as DefaultWindow and
 * reporting the type "Window". When the window has no situation of its own, the lookup prefers an
 * owner wrapper set through _setOwnerWrapper over the tree parent.
 */
package com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.WindowBroker;
import com.cyvonia.dna.ui.tm.desktop.application.jui.widgets.DefaultWindow;

public class WindowWrapper extends CompositeWrapper {
    private IWrapper ownerWrapper;
     
    public WindowWrapper(final WindowBroker broker) {
        super(broker);
    }

    @Override
    public String getType() {
        return "Window";
    }

    @Override
	protected DefaultWindow getWidget() {
		return (DefaultWindow) this.getBroker().widget;
	}
    
    @Override
    public WindowBroker getBroker() {
        return (WindowBroker)super.getBroker();
    }
     
    public void setTitle(String text) {
        if (text != null)
            this.getWidget().setTitle(text);
    }
    
    public void _setOwnerWrapper(IWrapper ownerWrapper) {
        this.ownerWrapper = ownerWrapper;
    }
    
    @Override
    public Object _getSituation() {
        if (this.situation == null){
        	// With an owner set, messages resolve in the owner's situation rather than in the
        	// parent's.
        	if (this.ownerWrapper!=null)
                return this.ownerWrapper._getSituation();
        	else
                return this.parent()._getSituation();
        }
        return this.situation;
    }
}
