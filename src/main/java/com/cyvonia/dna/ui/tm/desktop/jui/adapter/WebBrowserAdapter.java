/*
 * Applies the "url" and "html" properties to a CustomBrowser and keeps them mutually exclusive for
 * each broker. Whichever property is applied first sets a mode flag on the WebBrowserBroker, and
 * later values of the other property are ignored. createWidget pairs each new CustomBrowser with a
 * fresh broker so the flags start false. createWrapper exposes the control through a
 * BrowserWrapper.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.adapter;

import com.cyvonia.dna.ui.common.internal.ServerUrl;
import com.cyvonia.dna.ui.platform.IDNAPlatform;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlAdapter;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlBroker;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetAdapter;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetBroker;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.CustomBrowser;
import com.cyvonia.dna.ui.tm.desktop.jui.wrapper.BrowserWrapper;

public class WebBrowserAdapter extends ControlAdapter {
	public WebBrowserAdapter() {
		this.addPropertyProcessor("url",
				new WidgetAdapter.PropertyProcessor() {
					public void process(WidgetBroker broker, Object value) {
						if (value == null) {
							value = "";
						}
						WebBrowserBroker webBrokerBroker = (WebBrowserBroker)broker;
						// Once html content has been applied, url values are dropped for this
						// broker.
						if(webBrokerBroker.isTextMode){
							return;
						}
						webBrokerBroker.isUrlMode = true;
						((CustomBrowser) broker.widget).setUrl((String) value);
					}
				});
		this.addPropertyProcessor("html",
				new WidgetAdapter.PropertyProcessor() {
					public void process(WidgetBroker broker, Object value) {
						if (value == null) {
							value = "";
						}
						WebBrowserBroker webBrokerBroker = (WebBrowserBroker)broker;
						if(webBrokerBroker.isUrlMode){
							return;
						}
						webBrokerBroker.isTextMode = true;
						CustomBrowser customBrowser = (CustomBrowser) webBrokerBroker.widget;
						IDNAPlatform platform = broker.browser
								.getPlatform();
						String url = platform.getURL().getHostInfo();
						url = url.replace(';', ':');
						url = "http://" + url
								+ ServerUrl.getServiceUrlPrefix()
								+ "blank-html";
						// The blank page is loaded only before the first html value, and setText
						// runs on every call.
						if (!webBrokerBroker.blankUrlInited) {
							customBrowser.setUrl(url);
							webBrokerBroker.blankUrlInited = true;
						}
						((CustomBrowser) broker.widget).setText((String) value);
					}
				});
	}

	public WidgetBroker createWidget(WidgetBroker parent,
			WidgetBroker prev, int style) {
		return new WebBrowserBroker(
				new CustomBrowser(parent.getContainer(), style));
	}

	@Override
	public BrowserWrapper createWrapper(WidgetBroker broker) {
		return new BrowserWrapper((ControlBroker) broker);
	}

}
