/*
 * Stand-in for the maker's IDE designer library (com.cyvonia.dna.ide.designer), which no registry
 * serves. Written from what the graphical editor calls;
 * the edit part of a link: its ends can be moved to other nodes, its bend
 * points created, moved and deleted, and Delete removes it.
 */
package com.cyvonia.dna.ide.designer.parts;

import com.cyvonia.dna.ide.designer.elements.DesignerElement;
import com.cyvonia.dna.ide.designer.elements.LinkElement;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.AbsoluteBendpoint;
import org.eclipse.draw2d.BendpointConnectionRouter;
import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editparts.AbstractConnectionEditPart;
import org.eclipse.gef.editpolicies.BendpointEditPolicy;
import org.eclipse.gef.editpolicies.ConnectionEditPolicy;
import org.eclipse.gef.editpolicies.ConnectionEndpointEditPolicy;
import org.eclipse.gef.requests.BendpointRequest;
import org.eclipse.gef.requests.GroupRequest;

class LinkElementEditPart extends AbstractConnectionEditPart implements PropertyChangeListener {

	private final DesignerEditPartFactory factory;

	LinkElementEditPart(DesignerEditPartFactory factory) {
		this.factory = factory;
	}

	private LinkElement getLink() {
		return (LinkElement) getModel();
	}

	protected IFigure createFigure() {
		Connection connection = factory.getConnectionProvider().getConnection(getLink());
		connection.setConnectionRouter(new BendpointConnectionRouter());
		return connection;
	}

	protected void createEditPolicies() {
		installEditPolicy(EditPolicy.CONNECTION_ENDPOINTS_ROLE, new ConnectionEndpointEditPolicy());
		installEditPolicy(EditPolicy.CONNECTION_ROLE, new ConnectionEditPolicy() {
			protected Command getDeleteCommand(GroupRequest request) {
				return new DesignerCommands.DeleteLink(getLink());
			}
		});
		installEditPolicy(EditPolicy.CONNECTION_BENDPOINTS_ROLE, new BendpointEditPolicy() {

			private Point at(BendpointRequest request) {
				Point point = request.getLocation().getCopy();
				getConnection().translateToRelative(point);
				return point;
			}

			protected Command getCreateBendpointCommand(BendpointRequest request) {
				return new DesignerCommands.Bendpoint(DesignerCommands.Bendpoint.CREATE, getLink(),
						request.getIndex(), at(request));
			}

			protected Command getMoveBendpointCommand(BendpointRequest request) {
				return new DesignerCommands.Bendpoint(DesignerCommands.Bendpoint.MOVE, getLink(),
						request.getIndex(), at(request));
			}

			protected Command getDeleteBendpointCommand(BendpointRequest request) {
				return new DesignerCommands.Bendpoint(DesignerCommands.Bendpoint.DELETE, getLink(),
						request.getIndex(), null);
			}
		});
	}

	protected void refreshVisuals() {
		List<AbsoluteBendpoint> constraint = new ArrayList<AbsoluteBendpoint>();
		for (Point point : getLink().getBendpoints()) {
			constraint.add(new AbsoluteBendpoint(point));
		}
		getConnectionFigure().setRoutingConstraint(constraint);
	}

	public void activate() {
		super.activate();
		getLink().addPropertyChangeListener(this);
	}

	public void deactivate() {
		getLink().removePropertyChangeListener(this);
		super.deactivate();
	}

	public void propertyChange(PropertyChangeEvent event) {
		if (DesignerElement.PROP_BENDPOINTS.equals(event.getPropertyName())) {
			refreshVisuals();
		}
	}
}
