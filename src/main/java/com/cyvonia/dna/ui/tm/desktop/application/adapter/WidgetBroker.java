/*
 * Per-widget state record linking an SWT widget to its adapter, browser page, wrapper and style
 * data. The constructor stores the broker in the widget's data slot, which is how the dispose and
 * scroll-bar listeners find it from an event. Adapters fill the public fields while processing
 * properties and read them back in postUpdate and updateCss.
 */
package com.cyvonia.dna.ui.tm.desktop.application.adapter;

import com.cyvonia.dna.ui.tm.desktop.application.BrowserPageView;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper.IWrapper;
import com.cyvonia.dna.ui.tm.desktop.application.jui.graphics.CssStyles;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Widget;

public class WidgetBroker {

	public BrowserPageView browser;

	public WidgetAdapter adapter;

	public Widget widget;

	public WidgetBroker prev;

	public String eid;

	public String id;

	public int behaviourState;

	public int modeState;

	public boolean cssChanged;

	public boolean modeChanged;
	
	public int mode;
	
	/**
	 * Starts as "", the same suffix mode 0 produces, which is why postInit forces its first style
	 * update.
	 */
	public String stateSuffix = "";

	public CssStyles cssStyles;

	public String[] cssClassNames;

	public boolean hasLisener;

	public boolean hasLisener1;

	public boolean hasLisener2;

	public boolean hasLisener3;

	public boolean hasLisener4;

	public boolean hasClientLisener;

	public int custom1;

	public String custom2;

	public Object custom3;

	public WidgetBroker(final Widget widget) {
		this.widget = widget;
		// The null check is what lets createEmpty build a broker with no widget and no data link.
		if (this.widget != null)
			this.widget.setData(this);
	}

    /**
     * The composite from getComposite wins; otherwise the widget itself if it is a composite, else
     * null, and since getComposite returns null here only subclasses change the first case.
     */
    public Composite getContainer() {
        final Composite composite = this.getComposite();
        if (composite != null)
            return composite;
        if (this.widget instanceof Composite)
            return (Composite) this.widget;
        return null;
    }

    public Composite getChildBody() {
        return null;
    }

    protected Composite getComposite() {
        return null;
    }

	public void dispose() {
		this.widget.dispose();
	}
	
	public static final WidgetBroker createEmpty() {
		return new WidgetBroker(null);
	}
	
	public int imageHeight;
	
	public int imageWidth;
	
	public IWrapper wrapper;
	
	/**
	 * Created on the first setListenerType call; an unknown listener name or a never-filled table
	 * reads as 0.
	 */
	private Map<String, Integer> listenerType; 
	
	public void setListenerType(String listener, int value) {
		if (listenerType == null) {
			listenerType = new HashMap<String, Integer>();
		}
		listenerType.put(listener, value);
	}
	
	public int getListenerType(String listener) {
		if (listenerType == null) {
			return 0;
		} else {
			Integer value = listenerType.get(listener);
			if (value == null) {
				return 0;
			} else {
				return value;
			}
		}
	}
	
}
