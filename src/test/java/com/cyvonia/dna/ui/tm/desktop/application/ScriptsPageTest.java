/*
 * Drives the scripts page through ClientTestSupport.run. Each test waits for a widget by its eid,
 * acts on controls with simulated clicks or raw SWT events, then checks widget state and the
 * server log. Server-side checks are substring matches on serverLog and on the fragments given to
 * waitForRequest, so they depend on the exact key order and spelling the client writes. A small
 * set of static helpers flattens the widget tree, builds SWT drag and drop events reflectively,
 * makes button-1 mouse events and turns a control's center into display coordinates for clickAt.
 */
package com.cyvonia.dna.ui.tm.desktop.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Constructor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.Test;

/**
 * The page stubs/pages/scripts, opened by the platform against the stand-in server: client scripts,
 * the state monitor with refresh and reset, design mode and the visitor status item.
 */
public class ScriptsPageTest {

	@Test
	public void clientScriptsRunOnTheirEventsWithDomainFunctionsTimersMessagesAndRemoteServices() throws Exception {
		ClientTestSupport.run("/scripts", client -> {
			client.waitForPage("l6");
			client.clickAt(center(client.control("l1")));
			// l1's script changes its own text at once, and the log check below shows its click
			// was never sent as an event.
			assertEquals("script: stopped", text(client, "l1"));
			client.clickAt(center(client.control("l2")));
			assertEquals("script: sent", text(client, "l2"));
			// l2's script runs and its click is also sent, so the test waits for that request
			// before reading the log.
			client.waitForRequest("\"eid\":\"l2\",\"name\":\"input_click_event\"");
			assertFalse(client.serverLog().contains("\"eid\":\"l1\""));
			client.clickAt(center(client.control("l4")));
			// The message from l4 reaches l5 on the client alone, so it can be asserted right
			// after the click.
			assertEquals("message from l4", text(client, "l5"));
			client.clickAt(center(client.control("l6")));
			// The remote service answers later, so this polls instead of asserting once.
			client.waitUntil("the remote service's answer", () -> "answer: pong".equals(text(client, "l6")));
			assertTrue(client.serverLog().contains("remoteServiceId=echo"));
			// Both the tick text and the 0xFFCC00 background must hold at the same moment, showing
			// that both timers have fired.
			client.waitUntil("the timers", () -> text(client, "l3").startsWith("tick ")
					&& client.control("l3").getBackground().getRGB().equals(new RGB(0xFF, 0xCC, 0)));
		});
	}

	@Test
	public void theStateMonitorSynchronizesAndRefreshAndResetRebuildThePage() throws Exception {
		ClientTestSupport.run("/scripts", client -> {
			client.waitForPage("l9");
			// The monitor's update comes after the page loads, so the test polls for it.
			client.waitUntil("the monitor's update", () -> "the monitor came".equals(text(client, "l7")));
			assertTrue(client.serverLog().contains("serviceId=state_monitor"));
			// Refresh must keep this session id and reset must replace it.
			String session = client.view().getSessionId();
			// The old control is kept so that its disposal shows the page was really rebuilt and
			// not just left in place.
			Control old = client.control("l1");
			client.clickAt(center(client.control("l8")));
			// The wait needs both conditions: disposal alone could be seen before the new page's
			// l9 exists.
			client.waitUntil("the refreshed page", () -> old.isDisposed() && client.broker("l9") != null);
			// This runs again so that control("l1") below returns the rebuilt page's control.
			client.waitForPage("l9");
			assertEquals(session, client.view().getSessionId());
			Control refreshed = client.control("l1");
			client.clickAt(center(client.control("l9")));
			client.waitUntil("the reset page", () -> refreshed.isDisposed() && client.broker("l9") != null);
			assertNotEquals(session, client.view().getSessionId());
			client.waitUntil("the new session's monitor", () -> "the monitor came".equals(text(client, "l7")));
		});
	}

	@Test
	public void aDesignControlGetsItsOverlayIsResizedAndDroppedOntoADesignPanel() throws Exception {
		ClientTestSupport.run("/scripts", client -> {
			client.waitForPage("x2");
			Control label = client.control("d1");
			// The label keeps its overlay under the "DRAGCOMPOSITE" data key, and the overlay
			// points back to it under "SOURCECONTROL".
			Composite overlay = (Composite) label.getData("DRAGCOMPOSITE");
			assertSame(label, overlay.getData("SOURCECONTROL"));
			assertEquals(label.getBounds(), overlay.getBounds());
			assertNotNull(overlay.getBackgroundImage());

			// the right edge of the overlay is pulled from width 120 to 190
			overlay.notifyListeners(SWT.MouseMove, at(117, 20));
			overlay.notifyListeners(SWT.DragDetect, at(117, 20));
			overlay.notifyListeners(SWT.MouseMove, at(190, 20));
			overlay.notifyListeners(SWT.MouseUp, at(190, 20));
			client.waitForRequest("\"custom1\":\"190,40\"");
			assertTrue(client.serverLog().contains("\"eid\":\"d1\",\"name\":\"DESIGN_RESIZING\""));
			// Waiting for synchronizing to end keeps the drag below from running while the
			// server's update is still being applied.
			client.waitUntil("the server's new size", () -> label.getSize().x == 190
					&& !client.view().getSynchronizeManager().getSynchronizeLifeCycle().isSynchronizing());

			// a drag of the overlay, as SWT's drag and drop calls the listeners, onto the lower panel
			DragSource source = (DragSource) overlay.getData(DND.DRAG_SOURCE_KEY);
			DragSourceEvent drag = dndEvent(DragSourceEvent.class, source);
			drag.x = 30;
			drag.y = 15;
			// The first TextTransfer type makes dragSetData put text into drag.data.
			drag.dataType = TextTransfer.getInstance().getSupportedTypes()[0];
			// Each listener gets dragStart before dragSetData, the order in which SWT calls them.
			for (DragSourceListener listener : source.getDragListeners()) {
				listener.dragStart(drag);
				listener.dragSetData(drag);
			}
			Control panel = client.control("x2");
			DropTarget target = (DropTarget) panel.getData(DND.DROP_TARGET_KEY);
			DropTargetEvent drop = dndEvent(DropTargetEvent.class, target);
			// SWT drop events carry display coordinates. Panel point (100,60) is converted here,
			// and the request below shows the client turned it back into "100,60".
			Point point = panel.toDisplay(100, 60);
			drop.x = point.x;
			drop.y = point.y;
			drop.data = drag.data;
			for (DropTargetListener listener : target.getDropListeners()) {
				listener.drop(drop);
			}
			client.waitForRequest("\"custom3\":\"100,60\"");
			// custom1 carries the eid of the dragged control.
			assertTrue(client.serverLog().contains("\"custom1\":\"d1\""));
			// The server rebuilds the label as d2 inside the panel, and the old d1 control is
			// disposed.
			client.waitUntil("the dropped label", () -> label.isDisposed() && client.broker("d2") != null);
			assertSame(panel, client.control("d2").getParent());
		});
	}

	@Test
	public void theVisitorItemShowsTheServersAnswer() throws Exception {
		ClientTestSupport.run("/scripts", client -> {
			client.waitForPage("l9");
			Label value = null;
			ToolItem refresh = null;
			// The search starts at the shell's children and, through all, covers every nested
			// control.
			Control[] items = client.ui().getShell().getChildren();
			for (Control control : all(items)) {
				// The refresh tool item is found by the tooltip of its toolbar's first item.
				if (control instanceof ToolBar && ((ToolBar) control).getItem(0).getToolTipText().equals("刷新")) {
					refresh = ((ToolBar) control).getItem(0);
				}
				if (control instanceof Label && ((Label) control).getText().equals("内存：")) {
					Control[] siblings = control.getParent().getChildren();
					// The value label is the sibling just after the caption label in the same
					// parent.
					value = (Label) siblings[java.util.Arrays.asList(siblings).indexOf(control) + 1];
				}
			}
			client.select(refresh);
			client.waitForRequest("serviceId=object_visitor");
			// This is an effectively final copy, so the lambda below can capture it.
			Label shown = value;
			client.waitUntil("the visitor's value", () -> shown.getText().endsWith("M"));
		});
	}

	/**
	 * Depth-first and pre-order, with each composite listed before its children.
	 */
	private static java.util.List<Control> all(Control[] controls) {
		java.util.List<Control> list = new java.util.ArrayList<Control>();
		for (Control control : controls) {
			list.add(control);
			if (control instanceof Composite) {
				list.addAll(all(((Composite) control).getChildren()));
			}
		}
		return list;
	}

	/** A drag or drop event as SWT's drag and drop makes it, from its own event of the widget. */
	private static <T> T dndEvent(Class<T> type, org.eclipse.swt.widgets.Widget widget) throws Exception {
		// DNDEvent is not public, but the public DragSourceEvent and DropTargetEvent constructors
		// take one, so it is built by reflection.
		Class<?> dnd = Class.forName("org.eclipse.swt.dnd.DNDEvent");
		Constructor<?> constructor = dnd.getDeclaredConstructor();
		constructor.setAccessible(true);
		Event event = (Event) constructor.newInstance();
		// The typed event takes its fields from this event, so the widget set here becomes its
		// widget.
		event.widget = widget;
		return type.getConstructor(dnd).newInstance(event);
	}

	private static Event at(int x, int y) {
		Event event = new Event();
		event.x = x;
		event.y = y;
		// Button 1 is set so that handlers checking for the left button act on the event.
		event.button = 1;
		return event;
	}

	private static String text(ClientTestSupport client, String eid) {
		return ((Label) client.control(eid)).getText();
	}

	private static Point center(Control control) {
		// Integer halves in display coordinates, as clickAt expects: a 120x40 control gives its
		// local point (60,20).
		return control.toDisplay(control.getSize().x / 2, control.getSize().y / 2);
	}
}
