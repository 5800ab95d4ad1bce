/*
 * Stand-in for the maker's IDE designer library (com.cyvonia.dna.ide.designer), which no registry
 * serves. Written from what the graphical editor calls;
 * the edit part of a node: links start and end here, Delete removes it.
 */
package com.cyvonia.dna.ide.designer.parts;

import com.cyvonia.dna.ide.designer.elements.DesignerElement;
import com.cyvonia.dna.ide.designer.elements.FigureElement;
import com.cyvonia.dna.ide.designer.elements.IFigureElement;
import com.cyvonia.dna.ide.designer.elements.LinkElement;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.editpolicies.ComponentEditPolicy;
import org.eclipse.gef.editpolicies.GraphicalNodeEditPolicy;
import org.eclipse.gef.requests.CreateConnectionRequest;
import org.eclipse.gef.requests.GroupRequest;
import org.eclipse.gef.requests.ReconnectRequest;

class FigureElementEditPart extends AbstractGraphicalEditPart implements NodeEditPart,
		PropertyChangeListener {

	private final DesignerEditPartFactory factory;

	private ConnectionAnchor anchor;

	FigureElementEditPart(DesignerEditPartFactory factory) {
		this.factory = factory;
	}

	private FigureElement getNode() {
		return (FigureElement) getModel();
	}

	protected IFigure createFigure() {
		return factory.getFigureProvider().getFigure(getNode());
	}

	protected void createEditPolicies() {
		installEditPolicy(EditPolicy.COMPONENT_ROLE, new ComponentEditPolicy() {
			protected Command createDeleteCommand(GroupRequest request) {
				return new DesignerCommands.DeleteNode(getNode());
			}
		});
		installEditPolicy(EditPolicy.GRAPHICAL_NODE_ROLE, new GraphicalNodeEditPolicy() {

			protected Command getConnectionCreateCommand(CreateConnectionRequest request) {
				if (!(request.getNewObject() instanceof LinkElement)) {
					return null;
				}
				Command command = new DesignerCommands.Connect((LinkElement) request.getNewObject(), getNode());
				request.setStartCommand(command);
				return command;
			}

			protected Command getConnectionCompleteCommand(CreateConnectionRequest request) {
				DesignerCommands.Connect command = (DesignerCommands.Connect) request.getStartCommand();
				if (command == null) {
					return null;
				}
				command.setTarget(getNode());
				return command;
			}

			protected Command getReconnectSourceCommand(ReconnectRequest request) {
				return new DesignerCommands.Reconnect((LinkElement) request.getConnectionEditPart().getModel(),
						getNode(), true);
			}

			protected Command getReconnectTargetCommand(ReconnectRequest request) {
				return new DesignerCommands.Reconnect((LinkElement) request.getConnectionEditPart().getModel(),
						getNode(), false);
			}
		});
	}

	@SuppressWarnings("rawtypes")
	protected List getModelSourceConnections() {
		return getNode().getSourceLinks();
	}

	@SuppressWarnings("rawtypes")
	protected List getModelTargetConnections() {
		return getNode().getTargetLinks();
	}

	private ConnectionAnchor getAnchor() {
		if (anchor == null) {
			anchor = factory.getConnectionAnchorProvider().getConnectionAnchor((IFigureElement) getModel(),
					getFigure());
		}
		return anchor;
	}

	public ConnectionAnchor getSourceConnectionAnchor(ConnectionEditPart connection) {
		return getAnchor();
	}

	public ConnectionAnchor getSourceConnectionAnchor(Request request) {
		return getAnchor();
	}

	public ConnectionAnchor getTargetConnectionAnchor(ConnectionEditPart connection) {
		return getAnchor();
	}

	public ConnectionAnchor getTargetConnectionAnchor(Request request) {
		return getAnchor();
	}

	protected void refreshVisuals() {
		((GraphicalEditPart) getParent()).setLayoutConstraint(this, getFigure(), getNode().getBounds());
		getFigure().revalidate();
		getFigure().repaint();
	}

	public void activate() {
		super.activate();
		getNode().addPropertyChangeListener(this);
	}

	public void deactivate() {
		getNode().removePropertyChangeListener(this);
		super.deactivate();
	}

	public void propertyChange(PropertyChangeEvent event) {
		String property = event.getPropertyName();
		if (DesignerElement.PROP_SOURCE_LINKS.equals(property)) {
			refreshSourceConnections();
		} else if (DesignerElement.PROP_TARGET_LINKS.equals(property)) {
			refreshTargetConnections();
		} else {
			refreshVisuals();
		}
	}
}
