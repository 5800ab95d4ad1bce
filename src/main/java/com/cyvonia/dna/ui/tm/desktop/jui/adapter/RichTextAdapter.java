/*
 * Connects a RichText editor widget to the broker framework, keeping the editor and the
 * server-side "text" value in step. The constructor registers processors that push incoming "text"
 * into the editor as content and run incoming "script" values inside it. createWidget builds the
 * editor against a page URL derived from the platform's host info. postInit then hooks a
 * synchronize listener into the broker's browser so that every synchronization records the
 * editor's current content back as "text". It also adds a dispose listener that unhooks the
 * synchronize listener again.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.adapter;

import com.cyvonia.dna.ui.common.internal.ServerUrl;
import com.cyvonia.dna.ui.platform.IDNAPlatform;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlBroker;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.ScrollableAdapter;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetAdapter;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetBroker;
import com.cyvonia.dna.ui.tm.desktop.application.invoker.synchronize.SynchronizeEvent;
import com.cyvonia.dna.ui.tm.desktop.application.invoker.synchronize.SynchronizeListener;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.RichText;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Widget;

public class RichTextAdapter extends ScrollableAdapter {

	public RichTextAdapter() {
		addPropertyProcessor("text", new WidgetAdapter.PropertyProcessor() {

			public void process(WidgetBroker broker, Object value) {
				RichText richText = (RichText) broker.widget;
				richText.setContent((String) value);
			}
		});
		addPropertyProcessor("script", new WidgetAdapter.PropertyProcessor() {

			public void process(WidgetBroker broker, Object value) {
				RichText richText = (RichText) broker.widget;
				richText.execute((String) value);
			}
		});
	}

	@Override
	public WidgetBroker createWidget(WidgetBroker parent, WidgetBroker prev,
			int style) {
		IDNAPlatform platform = parent.browser.getPlatform();
		String url = platform.getURL().getHostInfo();
		url = url.replace(';', ':');
		url = "http://" + url + ServerUrl.getServiceUrlPrefix()
				+ "blank-html&contentEditable=true";
		RichText richText = new RichText(parent.getContainer(), style, url);
		return new ControlBroker(richText);
	}

	@Override
	public void postInit(WidgetBroker broker) {
		super.postInit(broker);
		RichTextSynchronizeListener synchronizeListener = new RichTextSynchronizeListener(
				broker.widget);
		// The browser keeps this listener until it is removed, so it would keep calling
		// synchronizing for this widget after disposal if the dispose listener below did not
		// unregister it.
		broker.browser.addSynchronizeListener(synchronizeListener);

		broker.widget.addDisposeListener(new RichTextDisposeListener(
				synchronizeListener));
	}

	private class RichTextDisposeListener implements DisposeListener {
		private RichTextSynchronizeListener synchronizeListener;

		public RichTextDisposeListener(
				RichTextSynchronizeListener synchronizeListener) {
			this.synchronizeListener = synchronizeListener;
		}

		public void widgetDisposed(DisposeEvent e) {
			// Expects the disposed widget's data to be its broker, so it can reach the same
			// browser the listener was added to.
			WidgetBroker broker = (WidgetBroker) e.widget.getData();
			broker.browser.removeSynchronizeListener(synchronizeListener);
		}
	}

	/**
	 * Reads the editor's live content at sync time, so edits made inside the editor reach the
	 * server as a "text" update even though no modify event carries them.
	 */
	private void recordUpdateData(WidgetBroker broker) {
		RichText richText = (RichText) broker.widget;
		recordUpdate(broker, "text", richText.getContent());
	}

	private class RichTextSynchronizeListener extends SynchronizeListener {

		public RichTextSynchronizeListener(Object target) {
			super(target);
		}

		public void synchronizing(SynchronizeEvent event) {
			// The target is the widget passed in postInit, so the broker is found through that
			// widget's data.
			Widget widget = (Widget) this.target;
			WidgetBroker broker = (WidgetBroker) widget.getData();
			recordUpdateData(broker);
		}
	}
}
