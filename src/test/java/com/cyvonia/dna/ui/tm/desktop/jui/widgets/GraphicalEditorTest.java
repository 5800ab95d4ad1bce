/*
 * Opens the server page "/graphical" and adds a node as the palette's "Task" creation tool would.
 * It builds the GEF create request from that entry's creation factory, asks the diagram's contents
 * for the command, and runs it on the command stack. The test then waits for the nodeAdded request
 * and for the server's answer, which changes the bend points of transition "t1". The number of
 * nodes shown before the drawing is recorded inside the run and checked after it returns.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.widgets;

import static org.junit.Assert.assertEquals;

import com.cyvonia.dna.ui.tm.desktop.application.ClientTestSupport;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.palette.CreationToolEntry;
import org.eclipse.gef.palette.PaletteContainer;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.gef.tools.CreationTool;
import org.junit.Test;

/**
 * The client opens the stand-in server's page "graphical": the editor shows its three nodes, and a
 * node drawn with the palette's "Task" entry reaches the server as input_graphical_event nodeAdded,
 * and the server's answer replaces the transition's bend points.
 */
public class GraphicalEditorTest {

	/**
	 * Stays -1 unless drawTaskNode ran, so the final assertion also fails if the node was never
	 * drawn.
	 */
	private int shownNodes = -1;

	@Test
	public void nodeDrawnFromThePaletteIsSentToTheServer() throws Exception {
		ClientTestSupport.run("/graphical", client -> {
			client.waitForPage("t1");
			drawTaskNode((GraphicalEditorControl) client.widget("g1"));
			client.waitForRequest("\"method-name\":\"nodeAdded\"");
			client.waitForRequest("\"custom1\":\"task\"");
			// the server's answer replaces the transition's bend point 180:140 with 150:130
			GraphicalTransitionItem transition = (GraphicalTransitionItem) client.widget("t1");
			client.waitUntil("the new bend points", () -> transition.getLinkElement().getBendpoints()
					.equals(java.util.Arrays.asList(new Point(150, 130))));
		});
		// The diagram showed its three nodes before the new one was added.
		assertEquals(3, shownNodes);
	}

/** What the creation tool of the palette's "Task" entry does on a click at (400, 300). */
	private void drawTaskNode(GraphicalEditorControl control) {
		GraphicalViewer viewer = control.graphicalEditor.getGraphicalViewer();
		// Counted before the command runs, so the new node is not included.
		shownNodes = viewer.getContents().getChildren().size();
		CreateRequest request = new CreateRequest();
		// Searches every palette group for a creation entry labelled "Task" and takes its factory;
		// if several match, the last one wins, and if none does, the request has no factory.
		for (Object group : viewer.getEditDomain().getPaletteViewer().getPaletteRoot().getChildren()) {
			for (Object entry : ((PaletteContainer) group).getChildren()) {
				if (entry instanceof CreationToolEntry && "Task".equals(((CreationToolEntry) entry).getLabel())) {
					request.setFactory((CreationFactory) ((CreationToolEntry) entry)
							.getToolProperty(CreationTool.PROPERTY_CREATION_FACTORY));
				}
			}
		}
		// (400, 300) is the spot a click would give the creation tool.
		request.setLocation(new Point(400, 300));
		Command command = viewer.getContents().getCommand(request);
		// Running the command through the edit domain's stack is what the tool itself would do
		// with it.
		viewer.getEditDomain().getCommandStack().execute(command);
	}
}
