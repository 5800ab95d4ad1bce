/*
 * Base client event around an SWT typed event. Scripts can stop the server-side event and read
 * modifier keys from the browser that owns the source widget. A fire type tags the kind of
 * extension event, 0 by default. Here isDoit always returns false and setDoit does nothing;
 * ClientKeyEvent overrides both to use the real SWT flag.
 */
package com.cyvonia.dna.ui.tm.desktop.application.clientevent.event;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetBroker;

import org.eclipse.swt.events.TypedEvent;

public class ClientEvent {
	private TypedEvent event;
	private boolean stopServerEvent;
	/**
	 * 区分是哪个类型的扩展事件，默认为0
	 */
	private int fireType = 0;

	public ClientEvent(TypedEvent event){
		this.event = event;
	}
	
	public boolean isDoit(){
		return false;
	}
	
	public void setDoit(boolean doit){}
	
	/**
	 * Once set, the flag cannot be cleared again through this class.
	 */
	public void stopServerEvent(){
		stopServerEvent = true;
	}
	
	public boolean isStopServerEvent(){
		return stopServerEvent;
	}
	
	/**
	 * Modifier state comes from the browser, not from the event itself. The result is false when
	 * there is no event or the widget's data is not a WidgetBroker.
	 */
	public final boolean isShift() {
        if (this.event == null)
            return false;
        Object o = this.event.widget.getData();
        if (o instanceof WidgetBroker) {
            WidgetBroker broker = (WidgetBroker) o;
            return broker.browser.isShiftPressed();
        }
        return false;
    }

    public final boolean isCtrl() {
    	if (this.event == null)
            return false;
        Object o = this.event.widget.getData();
        if (o instanceof WidgetBroker) {
            WidgetBroker broker = (WidgetBroker) o;
            return broker.browser.isCtrlPressed();
        }
        return false;
    }

    public final boolean isAlt() {
    	if (this.event == null)
            return false;
        Object o = this.event.widget.getData();
        if (o instanceof WidgetBroker) {
            WidgetBroker broker = (WidgetBroker) o;
            return broker.browser.isAltPressed();
        }
        return false;
    }


	/**
	 * @return fireType
	 */
	public int getFireType() {
		return this.fireType;
	}

	/**
	 * @param fireType 要设置的 fireType
	 */
	public void _setFireType(int fireType) {
		this.fireType = fireType;
	}

}
