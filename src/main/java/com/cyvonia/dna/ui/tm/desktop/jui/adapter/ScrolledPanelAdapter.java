/*
 * Supports a scrolled panel widget. createWidget builds a ScrolledForm in the parent's container
 * and returns it inside a private broker whose child body is the form's inner body. createWrapper
 * exposes that broker as a ScrolledPanelWrapper. A "layout_changed" property makes the panel
 * reflow and marks its body for layout.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.adapter;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlBroker;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.ScrollableAdapter;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetAdapter;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetBroker;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.ScrolledForm;
import com.cyvonia.dna.ui.tm.desktop.jui.wrapper.ScrolledPanelWrapper;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Widget;

public class ScrolledPanelAdapter extends ScrollableAdapter{
	public ScrolledPanelAdapter() {
		addPropertyProcessor("layout_changed",
				new WidgetAdapter.PropertyProcessor() {
					
					public void process(WidgetBroker widget, Object value) {
						final ScrolledForm panel = (ScrolledForm) widget.widget;
						// The reflow is only queued on the browser, but the body is marked for
						// layout at once. The property value is not read.
						widget.browser.addTask(new Runnable() {
							
							public void run() {
								panel.reflow(true);
							}
						});
						widget.browser.markLayout(panel.getBody());
					}
				});
	}
	
	public WidgetBroker createWidget(WidgetBroker parent, WidgetBroker prev,
			int style) {
		ScrolledForm panel;
		panel = new ScrolledForm(parent.getContainer(),style);
		// Each expand flag follows its own scroll bit. For example, a style with only V_SCROLL
		// gives expandHorizontal false and expandVertical true.
		panel.setExpandHorizontal((style & SWT.H_SCROLL) != 0);
		panel.setExpandVertical((style & SWT.V_SCROLL) != 0);
		return new ScrolledPanelBroker(panel);
	}
	
	@Override
	public ScrolledPanelWrapper createWrapper(WidgetBroker widget) {
		return new ScrolledPanelWrapper((ControlBroker)widget);
	}

	private class ScrolledPanelBroker extends ControlBroker {

		public ScrolledPanelBroker(Widget widget) {
			super(widget);
		}

		protected Composite getComposite() {
			return null;
		}
		
		/**
		 * This is the composite that the ScrolledForm installed as its scrolled content.
		 */
		public Composite getChildBody(){
			 return ((ScrolledForm)widget).getBody();
		}

	}
}
