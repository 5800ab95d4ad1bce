/*
 * Configures SWT spinners for the broker framework. The constructor registers property processors:
 * most apply a value straight to the Spinner, minimum and selection are parked in the widget's
 * data map, and the two listener properties only set flags on the broker. createWidget builds a
 * CustomSpinner; postInit attaches the shared listeners and applies the parked values, and
 * postUpdateEnd applies them again after each update. Edits record the new selection, let the
 * wrapper's client handler consume the event, and otherwise schedule an "input_text_event";
 * default selection goes the same way to "input_action_event".
 */
package com.cyvonia.dna.ui.tm.desktop.jui.adapter;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlAdapter;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlBroker;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetBroker;
import com.cyvonia.dna.ui.tm.desktop.application.util.DocumentEventTimer;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.CustomSpinner;
import com.cyvonia.dna.ui.tm.desktop.jui.wrapper.SpinnerWrapper;

import java.util.TimerTask;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Spinner;

public class SpinnerAdapter extends ControlAdapter {

	/**
	 * One timer per adapter, so every spinner this adapter builds schedules its text notifications
	 * on it.
	 */
	protected DocumentEventTimer documentEventTimer;
	
	public SpinnerAdapter() {
		addPropertyProcessor("maximum", new PropertyProcessor() {
			public void process(WidgetBroker broker, Object value) {
				((Spinner) broker.widget).setMaximum((Integer) value);
			}
		});
		// Stored rather than applied, so processSelection can set minimum and selection together
		// after init or an update.
		addPropertyProcessor("minimum", new PropertyProcessor() {
			public void process(WidgetBroker broker, Object value) {
				broker.widget.setData("minimum",value);
			}
		});
		addPropertyProcessor("selection", new PropertyProcessor() {
		        public void process(WidgetBroker broker, Object value) {
		        	 broker.widget.setData("selection",value);
		        	
		        }
		});
        addPropertyProcessor("spinner_increment", new PropertyProcessor() {
            public void process(WidgetBroker broker, Object value) {
                ((Spinner) broker.widget).setIncrement((Integer)value);
            }
        });
        addPropertyProcessor("spinner_page_increment", new PropertyProcessor() {
            public void process(WidgetBroker broker, Object value) {
                ((Spinner) broker.widget).setPageIncrement((Integer)value);
            }
        });
        addPropertyProcessor("spinner_digits", new PropertyProcessor() {
            public void process(WidgetBroker broker, Object value) {
                ((Spinner) broker.widget).setDigits((Integer)value);
            }
        });
        addPropertyProcessor("document_listener", new PropertyProcessor() {
        	public void process(WidgetBroker broker, Object value) {
        		// Gates the server notification in modifyListener.
        		broker.hasLisener1 = hasListener(value);
        	}
        });
        addPropertyProcessor("action_listener", new PropertyProcessor() {
        	public void process(WidgetBroker broker, Object value) {
        		// Gates the server notification in selectionListener's default-selection handler.
        		broker.hasLisener2 = hasListener(value);
        	}
        });
        documentEventTimer = new DocumentEventTimer();

    }

	
	public WidgetBroker createWidget(WidgetBroker parent,
			WidgetBroker prev, int style) {
		return new ControlBroker(
				new CustomSpinner(parent.getContainer(), style));
	}
	
	
	public SpinnerWrapper createWrapper(WidgetBroker broker) {
		return new SpinnerWrapper((ControlBroker) broker);
	}
	
    public void postInit(WidgetBroker broker) {
          super.postInit(broker);
          Spinner spinner = (Spinner) broker.widget;
          // Both listener fields are single instances shared by all spinners; they find each
          // spinner's broker through the widget's data.
          spinner.addModifyListener(modifyListener);
          spinner.addSelectionListener(selectionListener);
          // Applies minimum and selection stored by the property processors during creation.
          processSelection(broker);
    }
	
    public void postUpdateEnd(WidgetBroker broker) {
          super.postUpdateEnd(broker);
          processSelection(broker);
    }
	
	private ModifyListener modifyListener = new ModifyListener() {
        public void modifyText(ModifyEvent e) {
              Spinner spinner = (Spinner)e.widget;
              final ControlBroker broker = (ControlBroker)spinner.getData();
              // Recorded before the client handler runs, so the new value is kept even when the
              // client consumes the event.
              recordUpdate(broker, "selection",spinner.getSelection());
             // A true return means a client handler took the event, and the server is not
             // notified.
             if (((SpinnerWrapper)broker.wrapper)._fireClientDocumentEvent(e))
                 return;
             // Skipped while the browser reports it is processing a response, so changes made in
             // that state raise no input_text_event.
             if (broker.hasLisener1 && !broker.browser.isProcessResponse()) {
                 documentEventTimer.schedule(new TimerTask(){
                     @Override
                     public void run() {
                         notifyAction(broker,"input_text_event", null, null, false);
                     }});
             }
        }
	};
	
    private SelectionListener selectionListener = new SelectionAdapter() {
        // Only default selection is handled (typically Enter); SelectionAdapter leaves
        // widgetSelected empty, so arrow clicks reach the server only through the modify path.
        public void widgetDefaultSelected(SelectionEvent e) {
        	WidgetBroker broker = (WidgetBroker)e.widget.getData();
            if (((SpinnerWrapper)broker.wrapper)._fireClientActionEvent(e))
         	  return ;
            if (broker.hasLisener2)
              notifyAction((WidgetBroker)e.widget.getData()
                    ,"input_action_event",null, null);
        }
  };

  /**
   * Each stored value is applied once and then cleared, so a later pass with no new value keeps
   * the current one. Minimum is set before selection, so SWT clamps the selection to the new
   * range, not the old one.
   */
  private void processSelection(WidgetBroker broker) {
        Spinner spinner = (Spinner) broker.widget;
        Object minvalue = spinner.getData("minimum");
        spinner.setData("minimum", null);
        if(minvalue!=null)
        	spinner.setMinimum((Integer)minvalue);   
        // Example: range 0..100 with stored minimum 10 and selection 5 gives minimum 10, then
        // setSelection(5) is adjusted to 10.
        Object selectionvalue = spinner.getData("selection");
        spinner.setData("selection",null);
        if(selectionvalue!=null)
        	spinner.setSelection((Integer)selectionvalue);
  }
}
