/*
 * Runs scripts and messages directly on a ClientEventManager built without a page, with one Label
 * in a fresh Shell that is disposed after each test. The label's ControlWrapper serves both as the
 * script's widget and as the listener owner, so every outcome can be read back from the label's
 * tooltip, size, enabled state or the system clipboard. Scripts are driven through callJSFunction
 * on script objects by name, and messages go through the manager's MessageManager.
 */
package com.cyvonia.dna.ui.tm.desktop.application.clientevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlBroker;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.event.ClientMouseEvent;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.message.MessageManager;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper.ControlWrapper;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Client scripts run through a page's ClientEventManager: an event script changes its widget
 * through the widget's wrapper, with the page's domain functions and JsonUtil; messages go
 * through the situations of MessageManager; timers call script functions.
 */
public class ClientEventScriptTest {

	private Shell shell;
	private Label label;
	private ControlWrapper wrapper;
	private ClientEventManager manager;

	@Before
	public void setUp() {
		shell = new Shell(Display.getDefault());
		label = new Label(shell, SWT.NONE);
		wrapper = new ControlWrapper(new ControlBroker(label));
		manager = new ClientEventManager(null);
	}

	@After
	public void tearDown() {
		shell.dispose();
	}

	/** Runs a client event script as WidgetWrapper._fireClientEvent does. */
	private void fire(Object event, String script) {
		// Arguments are the event, the wrapper as widget, the script source and the manager's
		// display object.
		manager.callJSFunction("ClientEventInterpreter", "execute", event, wrapper, script, manager.getDisplay());
	}

	@Test
	public void eventScriptChangesItsWidgetThroughItsWrapper() {
		// Domain functions registered here are visible to every script the manager runs
		// afterwards.
		manager.registeDomainFunctions("function describe(e) { return JsonUtil.encode({x: e.getX(), tags: ['a', 1, null]}); }");
		Event e = new Event();
		e.widget = label;
		e.x = 5;
		// With e.x set to 5, event.getX() != 5 is false, so the label ends up disabled.
		// this.setWidth(77) shows that the script's this is the wrapper.
		fire(new ClientMouseEvent(new MouseEvent(e)),
				"widget.setToolTipText(describe(event)); this.setWidth(77); widget.setEnabled(display == Display && event.getX() != 5);");
		assertEquals("{\"x\":5,\"tags\":[\"a\",1,null]}", label.getToolTipText());
		assertEquals(77, label.getSize().x);
		assertEquals(false, label.getEnabled());
		// dataTransfer parses the JSON text. Encoding it again gives the same string, so keys,
		// their order and nested arrays all survive.
		Object data = manager.callJSFunction("ClientEventInterpreter", "dataTransfer", "{\"w\":100,\"h\":[1,2]}");
		assertEquals("{\"w\":100,\"h\":[1,2]}", manager.callJSFunction("JsonUtil", "encode", data));
	}

	@Test
	public void anEmptyTextClearsTheClipboard() {
		// The empty text written after 'x' leaves no text on the clipboard. The event is null
		// because the script does not use it.
		fire(null, "display.setClipBoard('x'); display.setClipBoard('');");
		Clipboard clipboard = new Clipboard(Display.getDefault());
		try {
			assertNull(clipboard.getContents(TextTransfer.getInstance()));
		} finally {
			clipboard.dispose();
		}
	}

	@Test
	public void timerCallsTheScriptFunctionWithTheJavaArguments() throws Exception {
		Object fn = manager.getJsFileLoader().getScript().evaluate("(function(a, b) { return a + (b || '!'); })", null);
		// An array is spread into separate arguments: a plus b gives "ab".
		assertEquals("ab", manager.callJSFunction("ClientEventInterpreter", "callFunction", fn, new Object[] { "a", "b" }));
		// A single value becomes the only argument, so b is undefined and '!' is appended, giving
		// "c!".
		assertEquals("c!", manager.callJSFunction("ClientEventInterpreter", "callFunction", fn, "c"));
	}

	@Test
	public void messagesBubbleUpAndBroadcastDownTheSituations() {
		MessageManager messages = manager.getMessageManager();
		Object display = manager.getDisplay()._getSituation();
		Object window = messages.createSituation();
		// The window situation becomes a child of the display, so messages bubbled from the window
		// reach the display's listeners.
		messages.organizeSituation(display, window);
		messages.regMessageListener(display, "h1", "message", "widget.setToolTipText('display:' + event.getMessage())", wrapper);
		messages.bubbleMessage(window, "message", "up");
		assertEquals("display:up", label.getToolTipText());
		// The listener was registered only for "message", so a "command" message leaves the
		// tooltip unchanged.
		messages.bubbleMessage(window, "command", "other type");
		assertEquals("display:up", label.getToolTipText());

		messages.regMessageListener(window, "h2", "message", "widget.setToolTipText('window:' + event.getMessage())", wrapper);
		// This drops the display's listener for this wrapper, so the next bubble is seen only by
		// h2 on the window.
		messages.removeMessageListenerByWidget(display, wrapper);
		messages.bubbleMessage(window, "message", "again");
		assertEquals("window:again", label.getToolTipText());
		// A broadcast from the display travels down to the window's h2.
		messages.broadcastMessage(display, "message", "down");
		assertEquals("window:down", label.getToolTipText());

		messages.removeMessageListenerByHandle(window, "h2");
		messages.broadcastMessage(display, "message", "gone");
		// With h2 removed, no listener remains and the tooltip keeps its last value.
		assertEquals("window:down", label.getToolTipText());
	}
}
