/*
 * Gives client code typed access to a spinner's selection, minimum and maximum through the
 * broker's widget, and relays SWT modify and default-selection events to client handlers
 * registered under "document" and "action".
 */
package com.cyvonia.dna.ui.tm.desktop.jui.wrapper;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlBroker;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.event.ClientActionEvent;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.event.ClientEvent;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper.ControlWrapper;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Spinner;

public class SpinnerWrapper extends ControlWrapper {

	public SpinnerWrapper(ControlBroker broker) {
		super(broker);	
	}
	
	
	/**
	 * Narrows the type so the accessors below call Spinner methods directly; a broker holding
	 * another widget fails here with ClassCastException.
	 */
	@Override
	protected Spinner getWidget() {
		return (Spinner) super.getWidget();
	}
	
	/**
	 * 设置微调框的当前值
	 * @param value  微调框的当前值
	 */
	public void setSelection(int value){
		// SWT adjusts an out-of-range value to lie within minimum and maximum.
		getWidget().setSelection(value);		
	}
	
	/**
	 * 获取微调框的当前值
	 * @return 微调框的当前值
	 */
	public int getSelection(){
		return getWidget().getSelection();		
	}
	
	/**
	 * 获取微调框的最大值
	 * @return  微调框的最大值
	 */
	public int getMaximum(){
		return getWidget().getMaximum();
	}
	
	/**
	 * 设置微调框的最大值
	 * @param value  微调框的最大值
	 */
	public void setMaximum(int value){
		getWidget().setMaximum(value);
	}
	
	/**
	 * 获取微调框的最小值
	 * @return  微调框的最小值
	 */
	public int getMinimum(){
		return getWidget().getMinimum();
	}
	
	/**
	 * 设置微调框的最小值
	 * @param value  微调框的最小值
	 */
	public void setMinimum(int value){
		getWidget().setMinimum(value);
	}
	/**
	 * Returns true only when an "action" handler exists and _fireClientEvent returns true;
	 * SpinnerAdapter then skips its server notification.
	 */
	public boolean _fireClientActionEvent(SelectionEvent e) {
		if (_hasEvent("action")) {
			ClientActionEvent event = new ClientActionEvent(e);
			 return _fireClientEvent("action",event);		
		}
		return false;
	}
	
    /**
     * Same pattern for "document", wrapping the event in a plain ClientEvent.
     */
    public boolean _fireClientDocumentEvent(ModifyEvent e) {
        if (_hasEvent("document")) {
            ClientEvent event = new ClientEvent(e);
            return _fireClientEvent("document",event);        
        }
        return false;
    }
	

}
