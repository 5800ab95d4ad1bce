/*
 * Creates and drives SWT buttons and hyperlinks for the adapter framework. The constructor
 * registers property processors that push "text", "alignment", "selection", "image" and
 * "action_listener" values onto whichever widget a broker holds. createWidget picks a Link or a
 * JUIButton from the style bits, and postInit attaches one shared selection listener and a fresh
 * UpEvenPauserMouseListener to each widget. On a click the listener records a Button's new
 * selection state. It then gives the client "action" event first chance, and calls notifyAction
 * only when that returns false and the broker's hasLisener flag is set.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.adapter;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlAdapter;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlBroker;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetAdapter;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetBroker;
import com.cyvonia.dna.ui.tm.desktop.application.event.UpEvenPauserMouseListener;
import com.cyvonia.dna.ui.tm.desktop.application.jui.graphics.CImage;
import com.cyvonia.dna.ui.tm.desktop.application.lib.CssStyleTools;
import com.cyvonia.dna.ui.tm.desktop.application.resource.IImageSetter;
import com.cyvonia.dna.ui.tm.desktop.application.resource.ImageSetHelper;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.JUIButton;
import com.cyvonia.dna.ui.tm.desktop.jui.wrapper.ButtonWrapper;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Widget;

public class ButtonAdapter extends ControlAdapter {

	public ButtonAdapter() {

		addPropertyProcessor("text", new WidgetAdapter.PropertyProcessor() {
			@Override
			public void process(WidgetBroker widget_broker, Object argument) {
				// A null text becomes empty so the String cast and setText below never receive
				// null.
				if (argument == null) {
					argument = "";
				}
				if (widget_broker.widget instanceof Button) {
					Button button = (Button) widget_broker.widget;
					button.setText((String) argument);
				} else if (widget_broker.widget instanceof Link) {
					Link link = (Link) widget_broker.widget;
					String text = (String) argument;
					// A Link only shows text inside an anchor, so the text is wrapped unless it
					// both starts and ends with a tag: "Help" becomes "<A>Help</A>", while
					// "<a>Help</a>" passes unchanged. Each end is checked separately, so
					// "<a>Help</A>" also passes.
					if ((!text.startsWith("<a>") && !text.startsWith("<A>"))
							|| (!text.endsWith("</a>") && !text
									.endsWith("</A>"))) {
						text = "<A>" + text + "</A>";
						link.setText(text);
					} else {
						link.setText(text);
					}

				}
			}
		});
		addPropertyProcessor("alignment", new WidgetAdapter.PropertyProcessor() {
			@Override
			public void process(WidgetBroker widget_broker, Object argument) {
				if (widget_broker.widget instanceof Button) {
					Button button = (Button) widget_broker.widget;
					// The argument must be an Integer; unboxing a null throws a
					// NullPointerException.
					button.setAlignment((Integer) argument);
				} else if (widget_broker.widget instanceof Link) {
				}
			}
		});
		addPropertyProcessor("selection", new WidgetAdapter.PropertyProcessor() {
			@Override
			public void process(WidgetBroker widget_broker, Object argument) {
				if (widget_broker.widget instanceof Button) {
					Button button = (Button) widget_broker.widget;
					// The argument must be a Boolean; unboxing a null throws a
					// NullPointerException.
					button.setSelection((Boolean) argument);
				}
			}
		});

		addPropertyProcessor("image", new WidgetAdapter.PropertyProcessor() {
			@Override
			public void process(WidgetBroker b, Object argument) {
				if (b.widget instanceof Button) {
					Button button = (Button) b.widget;
					// The value is converted through its string form, so a null argument reaches
					// Convert2Image as "null".
					CImage image = CssStyleTools.Convert2Image(String
							.valueOf(argument));
					// The actual assignment goes through ImageSetHelper; this callback is what
					// finally calls Button.setImage.
					ImageSetHelper.setImage(new IImageSetter() {
						public void setImage(Image img, Widget widget) {
							((Button) widget).setImage(img);
						}
					}, image, button);
				}
			}
		});
		addPropertyProcessor("action_listener",
				new WidgetAdapter.PropertyProcessor() {
					@Override
					public void process(WidgetBroker b, Object argument) {
						// Only a flag is stored here; selectionListener reads it to decide whether
						// to call notifyAction.
						b.hasLisener = hasListener(argument);
					}
				});
	}

	@Override
	public WidgetBroker createWidget(WidgetBroker container_broker,
			WidgetBroker insert_anchor_broker, int style) {
		// Style bit 0x80 selects a Link. ButtonWrapper.isLinkControl tests the same bit to choose
		// between Link and Button casts, so the two checks must stay in step.
		if ((style & 0x80) != 0) {
			// hyperlink
			Link button = new Link(container_broker.getContainer(),
					style | 0x1000000);
			return new ControlBroker(button);
		} else {
			// All other styles get a JUIButton, so the broker's widget is then always a Button.
			JUIButton button = new JUIButton(
					container_broker.getContainer(), style);
			return new ControlBroker(button);
		}
	}

	@Override
	public ButtonWrapper createWrapper(WidgetBroker broker) {
		return new ButtonWrapper((ControlBroker) broker);
	}

	@Override
	public void postInit(WidgetBroker widget_broker) {
		super.postInit(widget_broker);
		// One listener instance serves both mouse and mouse-track events of this widget.
		final UpEvenPauserMouseListener pause_mouse = new UpEvenPauserMouseListener();
		if (widget_broker.widget instanceof Button) {
			Button button = (Button) widget_broker.widget;
			// The same listener field is shared by every widget this adapter initializes; it finds
			// the right broker through the widget's data.
			button.addSelectionListener(this.selectionListener);
			button.addMouseListener(pause_mouse);
			button.addMouseTrackListener(pause_mouse);
		} else if (widget_broker.widget instanceof Link) {
			Link link = (Link) widget_broker.widget;
			link.addSelectionListener(this.selectionListener);
			link.addMouseListener(pause_mouse);
			link.addMouseTrackListener(pause_mouse);
		}
	}

	@Override
	public void beforeDispose(WidgetBroker widget_broker) {
		super.beforeDispose(widget_broker);
	}

	@Override
	public void postUpdate(WidgetBroker widget_broker) {
		super.postUpdate(widget_broker);
	}

	private SelectionListener selectionListener = new SelectionAdapter() {
		@Override
		public void widgetSelected(final SelectionEvent e) {
			// Relies on each widget's data being its WidgetBroker and, below, on the wrapper being
			// a ButtonWrapper; any other type fails the cast.
			final WidgetBroker b = (WidgetBroker) e.widget.getData();
			if (b.widget instanceof Button) {
				final Button button = (Button) e.widget;
				// SWT fires a selection event both on the radio being deselected and on the one
				// being selected. Returning on the deselected one records and dispatches only once
				// per switch.
				if ((button.getStyle() & SWT.RADIO) != 0) {
					if (!button.getSelection()) {
						return;
					}
				}
				recordUpdate(b, "selection",
						button.getSelection() ? Boolean.TRUE : Boolean.FALSE);
			}
			// A true result from the client action event ends handling; otherwise the server-side
			// action is sent only if a listener was registered.
			if (((ButtonWrapper) b.wrapper)._fireClientActionEvent(e)) {
				return;
			} else {
				if (b.hasLisener) {
					notifyAction(b, "input_action_event", null, null);
				}
			}
		}

	};

}
