/*
 * Disables the page body while a synchronous request runs and re-enables it afterwards. It then
 * returns keyboard focus to the control recorded by setCurrentFocusControlEid, looked up by eid in
 * the browser's widget broker registry.
 */
package com.cyvonia.dna.ui.tm.desktop.application.invoker.synchronize.lifeciycle;

import com.cyvonia.dna.ui.tm.desktop.application.BrowserPageView;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlMouseListener;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetBroker;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Widget;

public class BlockLifeCycleListener implements SynchronizeLifeCycleListner {
	private String currentFocusControlEid;
	private String lastFocusControlEid;
	private boolean focusChanged;

	/**
	 * Also clears the shared clickControl, so a click recorded before blocking is dropped.
	 */
	public void block(BrowserPageView browser) {
		setBodyAreaState(browser.getBodyArea(), false);
		
		ControlMouseListener.clickControl = null;
	}

	public void unblock(BrowserPageView browser) {
		try{
			setBodyAreaState(browser.getBodyArea(), true);
			updateFocus(browser);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * focusChanged becomes true when the recorded eid differs from the one seen on the previous
	 * call, including a change to or from null. It is cleared before returning, so isFocusChanged
	 * reports true only while this method runs. Focus is forced only when the recorded widget is a
	 * live Control and the current focus owner has no broker or a different eid.
	 */
	public void updateFocus(BrowserPageView browser) {
		if((currentFocusControlEid == null && lastFocusControlEid != null) ||
				(currentFocusControlEid != null && !currentFocusControlEid.equals(lastFocusControlEid))){
			focusChanged = true;
		}
		lastFocusControlEid = currentFocusControlEid;
		//焦点不在记录的控件上时，将焦点移回该控件
		WidgetBroker broker = browser.getWidgetBrokerRegistry().get(currentFocusControlEid);
		if(broker != null){
			Widget widget = broker.widget;
			if(widget != null && !widget.isDisposed() && widget instanceof Control){
				WidgetBroker b = browser.getWidgetBroker(Display.getCurrent().getFocusControl());
				if(b == null || (b != null && !b.eid.equals(currentFocusControlEid))){
					((Control)widget).forceFocus();
				}
			}
		}
		focusChanged = false;
	}
	
	public boolean isFocusChanged(){
		return focusChanged;
	}
	
	public void setCurrentFocusControlEid(String currentFocusControlEid) {
		this.currentFocusControlEid = currentFocusControlEid;
	}

	/**
	 * Runs on the UI thread and waits for it; a null or disposed composite is left untouched.
	 */
	private void setBodyAreaState(final Composite composite, final boolean enabled){
		Display.getDefault().syncExec(new Runnable() {
			@Override
			public void run() {
				if(!checkBodyAreaState(composite))
					return;
				composite.setEnabled(enabled);
			}
		});
	}
	
	private boolean checkBodyAreaState(Composite composite){
		if(composite == null || (composite != null && composite.isDisposed())){
			return false;
		}else{
			return true;
		}
	}

}
