/*
 * Binds broker properties onto a GraphicalTransitionItem and pairs that item with a designer link
 * element. The property processors turn source and target eids into node items through the
 * browser's widget broker registry, and turn the bend point text into draw2d Points. postInit
 * either adopts the pending link element held by the editor's GraphicalEditorBroker or creates,
 * wires and initializes a new one. It then stamps the element with the broker's eid, and
 * beforeDispose disposes the element before the superclass cleanup. When no pending element
 * exists, the source and target nodes must already be set, because postInit reads their figure
 * elements.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.adapter;

import com.cyvonia.dna.ide.designer.elements.ILinkElement;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.ItemAdapter;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.ItemBroker;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetAdapter;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetBroker;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.GraphicalEditorControl;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.GraphicalNodeItem;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.GraphicalTransitionItem;
import com.cyvonia.util.StringUtils;

import org.eclipse.draw2d.geometry.Point;

public class GraphicalTransitionItemAdapter extends ItemAdapter {
	public static final GraphicalTransitionItemAdapter INSTANCE = new GraphicalTransitionItemAdapter();

	public GraphicalTransitionItemAdapter() {
		addPropertyProcessor("source_eid",
				new WidgetAdapter.PropertyProcessor() {
					@Override
					public void process(WidgetBroker broker, Object value) {
						// The value is the eid of a node, and its broker is looked up in the
						// registry at the moment the property is applied.
						GraphicalTransitionItem transitionItem = (GraphicalTransitionItem) broker.widget;
						GraphicalNodeItem sourceNode = (GraphicalNodeItem) broker.browser
								.getWidgetBrokerRegistry().get((String) value).widget;
						transitionItem.setSourceNode(sourceNode);
					}
				});

		addPropertyProcessor("target_eid",
				new WidgetAdapter.PropertyProcessor() {
					@Override
					public void process(WidgetBroker broker, Object value) {
						GraphicalTransitionItem transitionItem = (GraphicalTransitionItem) broker.widget;
						GraphicalNodeItem targetNode = (GraphicalNodeItem) broker.browser
								.getWidgetBrokerRegistry().get((String) value).widget;
						transitionItem.setTargetNode(targetNode);
					}
				});

		// Bend points arrive as "x:y,x:y,..."
		addPropertyProcessor("bend_points",
				new WidgetAdapter.PropertyProcessor() {
					@Override
					public void process(WidgetBroker broker, Object value) {
						GraphicalTransitionItem transitionItem = (GraphicalTransitionItem) broker.widget;

						String str = (String) value;
						// For example "10:20,30:40" gives two Points, (10,20) and (30,40); if the
						// split gives null or no parts, the bend points are cleared.
						String[] pointStrs = StringUtils.split(str, ",");
						if ((pointStrs == null) || (pointStrs.length == 0)) {
							transitionItem.setBendPoints(null);
						} else {
							Point[] points = new Point[pointStrs.length];
							for (int i = 0; i < points.length; i++) {
								// Only the first two parts are read as x and y, and a part that is
								// not an integer makes parseInt throw NumberFormatException.
								String[] pointStr = StringUtils.split(
										pointStrs[i], ":");
								points[i] = new Point(Integer
										.parseInt(pointStr[0]), Integer
										.parseInt(pointStr[1]));
							}
							transitionItem.setBendPoints(points);
						}
					}
				});
	}

	@Override
	public WidgetBroker createWidget(WidgetBroker parent, WidgetBroker prev,
			int style) {
		// The parent broker's widget must be a GraphicalEditorControl, because the new item is
		// built directly on it.
		return new ItemBroker(new GraphicalTransitionItem(
				(GraphicalEditorControl) parent.widget));
	}

	@Override
	public void postInit(WidgetBroker broker) {
		super.postInit(broker);

		GraphicalTransitionItem transitionItem = (GraphicalTransitionItem) broker.widget;

		GraphicalEditorControl editorControl = transitionItem
				.getGraphicalEditorControl();
		// The editor control keeps its GraphicalEditorBroker as its SWT data, and that broker is
		// the state this item shares with the editor.
		GraphicalEditorBroker eidtorBroker = (GraphicalEditorBroker) editorControl
				.getData();

		// Adopt a link element already created in the designer, otherwise build a new one
		if (eidtorBroker.newLinkElement != null) {
			transitionItem.setLinkElement(eidtorBroker.newLinkElement);
			// Clearing the field means a pending element is adopted by one transition item at
			// most.
			eidtorBroker.newLinkElement = null;
		} else {
			// The item is recorded on the editor broker before createElement is called.
			eidtorBroker.newGraphicalTranstionItem = transitionItem;
			ILinkElement linkElement = transitionItem
					.getGraphicalEditorControl().createElement(
							ILinkElement.class);

			transitionItem.setLinkElement(linkElement);
			transitionItem.setBendPoints(transitionItem.getBendPoints());
			linkElement.setText(transitionItem.getText());
			linkElement.setSource(transitionItem.getSourceNode()
					.getFigureElement());
			linkElement.setTarget(transitionItem.getTargetNode()
					.getFigureElement());
			linkElement.setParent(editorControl.getRootElement());
			// init runs only after the text, source, target and parent have been set.
			linkElement.init();
		}

		// Both branches reach this line, so the link element's id always follows the broker eid.
		transitionItem.getLinkElement().setId(broker.eid);
	}

	@Override
	public void beforeDispose(WidgetBroker broker) {
		GraphicalTransitionItem transitionItem = (GraphicalTransitionItem) broker.widget;
		// The link element is disposed before super.beforeDispose runs.
		transitionItem.getLinkElement().dispose();
		super.beforeDispose(broker);
	}
}
