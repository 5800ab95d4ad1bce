/*
 * Binds a CustomText control to the broker framework through a TextBroker, which holds the model
 * text and an optional description. Property processors either store incoming values in the broker
 * or apply them to the control. processText then decides what is displayed: the description when
 * one is set and the control is unfocused or read-only, otherwise the model text. While it does
 * this, modify events are muted through the broker's flag. User edits pass through modifyListener,
 * which copies the text back, records a "text" update and fires a document event. That event is
 * first offered to the wrapper and otherwise scheduled on the shared timer. Key and mouse releases
 * record the selection, and action selections become "input_action_event" notifications.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.adapter;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlBroker;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.ScrollableAdapter;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetAdapter;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetBroker;
import com.cyvonia.dna.ui.tm.desktop.application.util.ActionValueBuilder;
import com.cyvonia.dna.ui.tm.desktop.application.util.DocumentEventTimer;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.CustomText;
import com.cyvonia.dna.ui.tm.desktop.jui.wrapper.TextWrapper;

import java.util.TimerTask;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.json.JSONException;

public class TextAdapter extends ScrollableAdapter {

	/**
	 * A single timer created in the constructor and shared by every broker this adapter serves;
	 * fireDocumentEvent schedules the "input_text_event" tasks on it.
	 */
	protected DocumentEventTimer documentEventTimer;

	public TextAdapter() {
		addPropertyProcessor("text", new WidgetAdapter.PropertyProcessor() {
			public void process(WidgetBroker broker, Object value) {
				TextBroker textBroker = (TextBroker) broker;
				// A null value becomes "", so processText's null check passes and the control is
				// cleared instead of keeping its old text.
				if (value == null) {
					value = "";
				}
				textBroker.text = (String) value;
			}
		});
		addPropertyProcessor("text_description", new WidgetAdapter.PropertyProcessor() {
			public void process(WidgetBroker broker, Object value) {
				TextBroker textBroker = (TextBroker) broker;
				// Null becomes "", which processText treats like no description and falls back to
				// the model text.
				if (value == null) {
					value = "";
				}
				textBroker.description = (String) value;
			}
		});
		addPropertyProcessor("downbutton_visible", new WidgetAdapter.PropertyProcessor() {
			public void process(WidgetBroker broker, Object value) {
				// The value must be a non-null Boolean, since it is unboxed.
				getText(broker).setButtonVisible((Boolean) value);
			}
		});
		addPropertyProcessor("alignment", new WidgetAdapter.PropertyProcessor() {
			public void process(WidgetBroker broker, Object value) {
			}
		});

		addPropertyProcessor("maximumLength", new WidgetAdapter.PropertyProcessor() {

			public void process(WidgetBroker broker, Object value) {
				getText(broker).setTextLimit((Integer) value);
			}
		});

		addPropertyProcessor("mode", new WidgetAdapter.PropertyProcessor() {

			public void process(WidgetBroker broker, Object value) {
				// For example, mode 6 has bit 2 set (6 & 2 = 2) and makes the control read-only,
				// while mode 5 leaves it editable.
				int mode = ((Integer) value).intValue();
				// bit 2 marks the text as read-only
				getText(broker).setEditable((mode & 2) == 0);
			}

		});

		addPropertyProcessor("selectionStartedPosition",
				new WidgetAdapter.PropertyProcessor() {

					public void process(WidgetBroker broker, Object value) {
						CustomText text = getText(broker);
						Point p = text.getSelection();
						// Only the start changes and the current end is kept, so a selection (3,7)
						// given the value 5 becomes (5,7).
						p.x = (Integer) value;
						text.setSelection(p);
					}
				});

		addPropertyProcessor("selectionEndedPosition", new WidgetAdapter.PropertyProcessor() {

			public void process(WidgetBroker broker, Object value) {
				CustomText text = getText(broker);
				Point p = text.getSelection();
				// Only the end changes, so a selection (3,7) given the value 9 becomes (3,9).
				p.y = (Integer) value;
				text.setSelection(p);
			}
		});

		addPropertyProcessor("document_listener", new WidgetAdapter.PropertyProcessor() {

			public void process(WidgetBroker broker, Object value) {
				// Only records whether a document listener exists; fireDocumentEvent reads this
				// flag before scheduling "input_text_event".
				broker.hasLisener1 = hasListener(value);
			}
		});

		addPropertyProcessor("action_listener", new WidgetAdapter.PropertyProcessor() {

			public void process(WidgetBroker broker, Object value) {
				CustomText text = getText(broker);
				// The shared listener is removed before it is added, so a repeated true value does
				// not stack a second registration of it.
				if (hasListener(value)) {
					text
							.removeSelectionListener(TextAdapter.this.selectionListener);
					text
							.addSelectionListener(TextAdapter.this.selectionListener);
				} else {
					text
							.removeSelectionListener(TextAdapter.this.selectionListener);
				}
			}
		});
		this.documentEventTimer = new DocumentEventTimer();
	}

	@Override
	public WidgetBroker createWidget(WidgetBroker parent, WidgetBroker prev,
			int style) {
		CustomText text = new CustomText(parent.getContainer(), style);
		// The TextBroker constructor stores the broker as the inner control's data, which the
		// listeners below use to find it from event widgets.
		return new TextBroker(text);
	}

	@Override
	public TextWrapper createWrapper(WidgetBroker broker) {
		return new TextWrapper((TextBroker) broker);
	}

	protected CustomText getText(WidgetBroker broker) {
		// Requires the broker to be a TextBroker, which createWidget guarantees for this adapter.
		return ((TextBroker) broker).getTextControl();
	}

	@Override
	public void postInit(WidgetBroker broker) {
		super.postInit(broker);
		CustomText text = this.getText(broker);
		text.addModifyListener(this.modifyListener);
		text.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
				System.out.println("widgetDefaultSelected");
			}

			public void widgetSelected(SelectionEvent e) {
				System.out.println("widgetSelected");
			}

		});
		text.addKeyListener(new KeyListener() {

			public void keyPressed(KeyEvent e) {

			}

			public void keyReleased(KeyEvent e) {
				// Key and mouse releases are the points where the caret or selection may have
				// moved, so both report the current selection.
				processSelectionChanged((TextBroker) e.widget.getData());
			}

		});
		text.addMouseListener(new MouseListener() {

			public void mouseDoubleClick(MouseEvent e) {

			}

			public void mouseDown(MouseEvent e) {

			}

			public void mouseUp(MouseEvent e) {
				processSelectionChanged((TextBroker) e.widget.getData());
			}

		});
		// A new broker's fireMofifyEvent is false until this first processText run sets it, and
		// the control starts out showing the description if one is set.
		this.processText(broker, true);
	}

	@Override
	public void beforeDispose(WidgetBroker broker) {
		super.beforeDispose(broker);
	}

	@Override
	public void postUpdate(WidgetBroker broker) {
		super.postUpdate(broker);
		this.processText(broker, true);
	}

	@Override
	protected void onFocusGained(ControlBroker broker, FocusEvent e) {
		// Shows the editable model text instead of the description while the user has focus; for a
		// read-only control processText still shows the description.
		processText(broker, false);
		super.onFocusGained(broker, e);
	}

	@Override
	protected void onFocusLost(ControlBroker broker, FocusEvent e) {
		super.onFocusLost(broker, e);
		// Puts the description back once focus leaves, when one is set.
		processText(broker, true);
	}

	/**
	 * Example: description "Name", text "Bob", editable. Focus gained (false) shows "Bob", and
	 * focus lost (true) shows "Name". If the control is read-only, false is forced to true and
	 * "Name" stays. If the description is empty, "Bob" is shown either way.
	 */
	public void processText(WidgetBroker broker, boolean showDescription) {
		if (!showDescription
				&& !((TextBroker) broker).getTextControl().getEditable()) {
			showDescription = true;
		}
		TextBroker textBroker = (TextBroker) broker;
		// Muting the flag makes modifyListener ignore the setText calls below, so replacing the
		// display does not overwrite broker.text with the description or send updates.
		textBroker.fireMofifyEvent = false;
		if (showDescription
				&& (textBroker.description != null && textBroker.description
						.length() > 0)) {
			textBroker.getTextControl().setText(textBroker.description);
		} else {
			if (textBroker.text != null) {

				// The selection is saved and restored around setText, so putting back the model
				// text keeps the user's caret or selection where it was.
				Point cursorPoint = textBroker.getTextControl().getSelection();
				textBroker.getTextControl().setText(textBroker.text);
				textBroker.getTextControl().setSelection(cursorPoint);
			}
		}
		textBroker.fireMofifyEvent = true;
	}

	protected void processSelectionChanged(TextBroker broker) {
		CustomText text = getText(broker);
		Point p = text.getSelection();
		// The two ends are recorded as separate property updates, matching the two processors that
		// apply them.
		this.recordUpdate(broker, "selectionStartedPosition", p.x);
		this.recordUpdate(broker, "selectionEndedPosition", p.y);
	}

	private ModifyListener modifyListener = new ModifyListener() {
		public void modifyText(ModifyEvent e) {
			TextBroker broker = (TextBroker) e.widget.getData();
			// Skips changes made by processText while the flag is false, including any before
			// postInit's first processText.
			if (!broker.fireMofifyEvent) {
				return;
			}
			// Keeping broker.text current means a later processText, such as after losing and
			// regaining focus, redisplays what the user typed and not a stale property value.
			broker.text = getText(broker).getText();
			recordUpdate(broker, "text", getText(broker).getText());

			fireDocumentEvent(broker, e);
		}
	};

	public void fireDocumentEvent(WidgetBroker broker, ModifyEvent e) {
		TextWrapper textWrapper = ((TextWrapper) broker.wrapper);
		// A true result from the wrapper's client handler means the event was consumed, and no
		// server event is scheduled.
		if (textWrapper._fireClientDocumentEvent(e)) {
			return;
		}
		// Nothing is scheduled unless a document listener was declared, nor while the browser is
		// processing a response, so text applied from a response is not echoed back as input.
		if (broker.hasLisener1 && !broker.browser.isProcessResponse()) {
			this.documentEventTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					notifyAction(broker, "input_text_event", null, null);
				}

			});
		}
	}

	/**
	 * One shared instance, so the "action_listener" processor can add and remove exactly this
	 * object.
	 */
	private SelectionListener selectionListener = new SelectionAdapter() {
		public void widgetDefaultSelected(SelectionEvent e) {
			this.selected(e);
		}

		public void widgetSelected(SelectionEvent e) {
			this.selected(e);
		}

		private void selected(SelectionEvent e) {
			// The broker is looked up on the parent of the widget that raised the event.
			TextBroker broker = (TextBroker) ((Control) e.widget).getParent().getData();

			TextWrapper textWrapper = ((TextWrapper) broker.wrapper);
			if (textWrapper._fireClientActionEvent(e)) {
				return;
			}

			// custom1 carries 8 when the source is a Button and 128 otherwise; if setting it
			// throws a JSONException, custom1 stays unset and the action is still sent.
			ActionValueBuilder builder = new ActionValueBuilder();
			try {
				builder
						.setCustom1(String
								.valueOf(e.getSource() instanceof Button ? 8
										: 128));
			} catch (JSONException ee) {

			}
			TextAdapter.this.notifyAction(broker, "input_action_event",
					builder.getJSONObject(), null);
		}
	};

}
