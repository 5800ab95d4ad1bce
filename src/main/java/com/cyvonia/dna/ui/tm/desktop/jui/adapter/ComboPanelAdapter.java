/*
 * Connects the ComboPanel widget to the broker and property framework. Property processors turn
 * incoming values into popup visibility, size, layout and pack requests on the widget. The popup
 * listener reports each open or close back to the broker through recordUpdate, and to the server
 * as an "input_panel_event" action when a popup listener is registered. A "pack" request is not
 * applied at once: it only sets a flag on the broker, which checkPacking consumes after
 * initialisation or at the end of an update.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.adapter;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetBroker;
import com.cyvonia.dna.ui.tm.desktop.application.jui.graphics.CRectangle;
import com.cyvonia.dna.ui.tm.desktop.application.lib.CssStyleTools;
import com.cyvonia.dna.ui.tm.desktop.application.util.ActionValueBuilder;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.ComboPanel;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.PopupEvent;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.PopupListener;
import com.cyvonia.dna.ui.tm.desktop.jui.wrapper.ComboPanelWrapper;

import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Widget;
import org.json.JSONException;

public class ComboPanelAdapter extends TextAdapter{

	/**
	 * Broker whose container is the popup body, so that children created through it appear inside
	 * the popup rather than beside the field.
	 */
	public class ComboPanelBroker extends TextBroker{

		/**
		 * Set from the "popup_listener" property; when false, popup open and close are not sent as
		 * actions.
		 */
		public boolean hasPopupListener;
		/**
		 * Pending pack request, cleared by checkPacking once it has been handed to the widget.
		 */
		public boolean packing;

		public ComboPanelBroker(Widget widget) {
			super(widget);
		}
		
		/**
		 * Installs a new FillLayout on every call, replacing whatever layout the popup body had
		 * before.
		 */
		@Override
		protected Composite getComposite() {
			ComboPanel combo =(ComboPanel)widget;
			combo.getPopupBody().setLayout(new FillLayout());
			return combo.getPopupBody();
		}
		
		@Override
		public ComboPanel getTextControl() {
			return (ComboPanel)widget;
		}
		
	}


	public ComboPanelAdapter(){
		addPropertyProcessor("popup_visible", new PropertyProcessor() {
			@Override
			public void process(final WidgetBroker broker,final Object value) {
				// The change is queued on the browser rather than applied inline, and passes
				// fireEvent=false, so panelPopup and panelClose are not called and the change is
				// not recorded back as an update.
				broker.browser.addTask(new Runnable() {
					
					@Override
					public void run() {
						if((Boolean)value){
							((ComboPanel)broker.widget).showPopup(false);
						}else{
							((ComboPanel)broker.widget).hidePopup(false,ComboPanel.CLOSE_REASON_CLICK_PROGRAM);
						}
					}
				});
			}
		});
		addPropertyProcessor("popup_listener", new PropertyProcessor() {
			@Override
			public void process(WidgetBroker broker, Object value) {
				((ComboPanelBroker)broker).hasPopupListener  = hasListener(value);
			}
			
		});
		// Non-positive dimensions become -1, meaning "unset": resizePanel then sizes the width
		// from the content and uses the default height of 120. For example, a height of 0 is
		// stored as -1. Both setters also clear the widget's pack flag.
		addPropertyProcessor("popuppanel_size", new PropertyProcessor() {
			@Override
			public void process(WidgetBroker broker, Object value) {
				CRectangle rect = CssStyleTools.Convert2CRectangle(value);
				if(rect.getHeight()<=0){
					rect.setHeight(-1);
				}
				if(rect.getWidth()<=0){
					rect.setWidth(-1);
				}
				((ComboPanel)broker.widget).setPopupHeight(rect.getHeight());
				((ComboPanel)broker.widget).setPopupWidth(rect.getWidth());
			}
			
		});
		addPropertyProcessor("mode", new PropertyProcessor() {
			@Override
			public void process(WidgetBroker broker, Object value) {
			}
		});
		addPropertyProcessor("layout_changed", new PropertyProcessor() {
			@Override
			public void process(WidgetBroker broker, Object value) {
				ComboPanel combo = ((ComboPanel)broker.widget);
				broker.browser.markLayout(combo.getPopupBody());
			}
		});
		// A non-null value defers packing to checkPacking. Because that runs after the processors,
		// a pack and a size given in the same update end with pack in effect. A null value turns
		// packing off immediately.
		addPropertyProcessor("pack", new PropertyProcessor() {
			@Override
			public void process(WidgetBroker broker, Object value) {
				if(value!=null){
					((ComboPanelBroker)broker).packing = true;
				}else{
					ComboPanel combo = ((ComboPanel)broker.widget);
					combo.unpack();
				}
			}
		});
	}

	@Override
	public WidgetBroker createWidget(WidgetBroker parent, WidgetBroker prev,
			int style) {
		Composite container = parent.getContainer();
		ComboPanel comboPanel = new ComboPanel(container, style);
		ComboPanelBroker textBroker = new ComboPanelBroker(comboPanel); 
		// Also attaches the broker as data on the inner text control.
		comboPanel.getTextControl().setData(textBroker);
		return textBroker;
	}

	@Override
	public ComboPanelWrapper createWrapper(WidgetBroker broker) {
		return  new ComboPanelWrapper((TextBroker)broker);
	}

	@Override
	public void postInit(WidgetBroker broker) {
		super.postInit(broker);
		ComboPanel comboPanel = (ComboPanel)broker.widget;
		// The listener is shared by every widget this adapter creates; it finds each widget's
		// broker through the event.
		comboPanel.setPopupListener(popupListener);
		checkPacking(broker);
	}

	@Override
	public void postUpdateEnd(WidgetBroker broker) {
		super.postUpdateEnd(broker);
		checkPacking(broker);
	}

	/**
	 * Consumes the broker flag exactly once, so the widget's pack() is called once per "pack"
	 * request.
	 */
	private void checkPacking(WidgetBroker broker) {
		ComboPanelBroker comboPanelBroker = (ComboPanelBroker)broker;
		ComboPanel comboPanel = (ComboPanel)broker.widget;
		if(comboPanelBroker.packing){
			comboPanelBroker.packing = false;
			comboPanel.pack();
		}
	}
			
	@Override
	public void processText(WidgetBroker broker , boolean formatWhole){
		super.processText(broker, formatWhole);
	}
	
	private PopupListener popupListener = new PopupListener() {
		@Override
		public void panelClose(PopupEvent e) {
			// The broker is read back from the ComboPanel's data, so each ComboPanel must carry
			// its ComboPanelBroker.
			ComboPanelBroker comboBroker = (ComboPanelBroker)e.widget.getData();
			// Recorded before any handler runs, so the visibility state is updated even when a
			// client handler consumes the event.
			recordUpdate(comboBroker,"popup_visible",false);
			// A true result from the client-side handler stops all further processing, including
			// the text reformat below.
			if(((ComboPanelWrapper)comboBroker.wrapper)._fireClientPanelCloseEvent(e)){
				return;
			}
			if(comboBroker.hasPopupListener){
				ActionValueBuilder builder = new ActionValueBuilder();
				try {
					builder.setMethodName("panelClose");
					// Only an inner OK click counts as "ok"; closes by the button, an outside
					// click, the text or the program are all reported as cancel.
					builder.setCustom3((e.closeReason == ComboPanel.CLOSE_REASON_CLICK_INNER_OK)?"popup_close_ok":"popup_close_cancel");
				} catch (JSONException e1) {
				}
				notifyAction(comboBroker, "input_panel_event", builder.getJSONObject(), null);
			}
			// The whole text is reformatted only when the popup was not closed by clicking the
			// text and focus is not going back to the text field.
			if(e.closeReason != ComboPanel.CLOSE_REASON_CLICK_TEXT && !e.focusToText){
				processText(comboBroker, true);
			}
		}
		
		@Override
		public void panelPopup(PopupEvent e) {
			ComboPanelBroker broker = (ComboPanelBroker) e.widget.getData();
			recordUpdate(broker,"popup_visible",true);
			if(((ComboPanelWrapper)broker.wrapper)._fireClientPanelPopupEvent(e)){
				return;
			}
			
			if(broker.hasPopupListener){
				ActionValueBuilder builder = new ActionValueBuilder();
				try {
					builder.setMethodName("panelPopup");
				} catch (JSONException e1) {
				}
				notifyAction(broker, "input_panel_event", builder.getJSONObject(), null);
			}
			// Opening formats the text with formatWhole=false, unlike a qualifying close, which
			// passes true.
			processText(broker, false);
		}
	};

}
