package com.cyvonia.dna.ui.tm.desktop.application.clientevent;

import static org.junit.Assert.assertEquals;

import com.cyvonia.dna.ui.common.constants.JWT;
import com.cyvonia.dna.ui.tm.desktop.application.util.JSFileLoader;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The client-event scripts loaded as ClientEventJSFileFactory loads them into a page's
 * JSFileLoader: an event script changes a widget and encodes with JsonUtil; messages go through
 * the situations of MessageManager. (ClientEventManager itself needs the platform classes, which
 * are not in the build yet.)
 */
public class ClientEventScriptTest {

	private static final String[] FILES = { "core/Object.js", "core/Function.js", "core/Array.js",
			"clientevent/JsonUtil.js", "clientevent/ClientEventInterpreter.js", "clientevent/message/Situation.js",
			"clientevent/message/MessageManager.js", "clientevent/message/MessageTransmitter.js",
			"clientevent/message/MessageEvent.js" };

	private Shell shell;
	private Label label;
	private JSFileLoader loader;

	@Before
	public void setUp() throws Exception {
		shell = new Shell(Display.getDefault());
		label = new Label(shell, SWT.NONE);
		loader = new JSFileLoader();
		for (String file : FILES) {
			loader.loadFile(JWT.class.getClassLoader(), "js/" + file, file.substring(file.lastIndexOf('/') + 1));
		}
		loader.getScript().evaluate("var Display;function alert(param){Display.alert(param);}", null);
		loader.callFunction("ClientEventInterpreter", "initialize", shell);
	}

	@After
	public void tearDown() {
		shell.dispose();
	}

	@Test
	public void eventScriptChangesItsWidgetAndEncodesJson() {
		Event event = new Event();
		event.x = 5;
		loader.callFunction("ClientEventInterpreter", "execute", event, label,
				"widget.setText(JsonUtil.encode({x: event.x, tags: ['a', 1, null], shell: display == Display}));", shell);
		assertEquals("{\"x\":5,\"tags\":[\"a\",1,null],\"shell\":true}", label.getText());
		Object data = loader.callFunction("ClientEventInterpreter", "dataTransfer", "{\"w\":100,\"h\":[1,2]}");
		assertEquals("{\"w\":100,\"h\":[1,2]}", loader.callFunction("JsonUtil", "encode", data));
	}

	@Test
	public void timerCallsTheScriptFunctionWithTheJavaArguments() throws Exception {
		Object fn = loader.getScript().evaluate("(function(a, b) { return a + (b || '!'); })", null);
		assertEquals("ab", loader.callFunction("ClientEventInterpreter", "callFunction", fn, new Object[] { "a", "b" }));
		assertEquals("c!", loader.callFunction("ClientEventInterpreter", "callFunction", fn, "c"));
	}

	@Test
	public void messagesBubbleUpAndBroadcastDownTheSituations() {
		Object display = loader.callFunction("MessageManager", "createSituation");
		Object window = loader.callFunction("MessageManager", "createSituation");
		loader.callFunction("MessageManager", "organizeSituation", display, window);
		loader.callFunction("MessageManager", "regMessageListener", display, "h1", "message",
				"widget.setText('display:' + event.getMessage())", label);
		loader.callFunction("MessageManager", "bubbleMessage", window, "message", "up");
		assertEquals("display:up", label.getText());
		loader.callFunction("MessageManager", "bubbleMessage", window, "command", "other type");
		assertEquals("display:up", label.getText());

		loader.callFunction("MessageManager", "regMessageListener", window, "h2", "message",
				"widget.setText('window:' + event.getMessage())", label);
		loader.callFunction("MessageManager", "removeMessageListenerByWidget", display, label);
		loader.callFunction("MessageManager", "broadcastMessage", display, "message", "down");
		assertEquals("window:down", label.getText());

		loader.callFunction("MessageManager", "removeMessageListenerByHandle", window, "h2");
		loader.callFunction("MessageManager", "broadcastMessage", display, "message", "gone");
		assertEquals("window:down", label.getText());
	}
}
