/*
 * Stand-in for the maker's IDE designer library (com.cyvonia.dna.ide.designer), which no registry
 * serves. Written from what the graphical editor calls;
 * the edit part of the root element: the canvas, where nodes are created,
 * moved and resized.
 */
package com.cyvonia.dna.ide.designer.parts;

import com.cyvonia.dna.ide.designer.elements.DesignerElement;
import com.cyvonia.dna.ide.designer.elements.FigureElement;
import com.cyvonia.dna.ide.designer.elements.IRootElement;
import com.cyvonia.dna.ide.designer.elements.RootElement;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.editpolicies.XYLayoutEditPolicy;
import org.eclipse.gef.requests.CreateRequest;

class RootElementEditPart extends AbstractGraphicalEditPart implements PropertyChangeListener {

	private final DesignerEditPartFactory factory;

	RootElementEditPart(DesignerEditPartFactory factory) {
		this.factory = factory;
	}

	private RootElement getRootElement() {
		return (RootElement) getModel();
	}

	protected IFigure createFigure() {
		return factory.getFigureProvider().getFigure(getRootElement());
	}

	protected void createEditPolicies() {
		installEditPolicy(EditPolicy.LAYOUT_ROLE, new XYLayoutEditPolicy() {

			protected Command createChangeConstraintCommand(EditPart child, Object constraint) {
				Rectangle bounds = (Rectangle) constraint;
				Rectangle shown = ((GraphicalEditPart) child).getFigure().getBounds();
				FigureElement node = (FigureElement) child.getModel();
				boolean moved = !bounds.getLocation().equals(shown.getLocation());
				boolean resized = !bounds.getSize().equals(shown.getSize());
				if (!resized) {
					Rectangle old = node.getBounds();
					bounds = new Rectangle(bounds.x, bounds.y, old.width, old.height);
				}
				return new DesignerCommands.ChangeBounds(node, bounds, moved, resized);
			}

			protected Command getCreateCommand(CreateRequest request) {
				if (!(request.getNewObject() instanceof FigureElement)) {
					return null;
				}
				FigureElement node = (FigureElement) request.getNewObject();
				Rectangle bounds = ((Rectangle) getConstraintFor(request)).getCopy();
				if (bounds.width < 0 || bounds.height < 0) {
					// a click gives no size: the node takes the size its figure wants
					IFigure probe = factory.getFigureProvider().getFigure(node);
					probe.setFont(getHostFigure().getFont());
					bounds.setSize(probe.getPreferredSize());
				}
				return new DesignerCommands.CreateNode((IRootElement) getHost().getModel(), node, bounds);
			}
		});
	}

	@SuppressWarnings("rawtypes")
	protected List getModelChildren() {
		return getRootElement().getChildren();
	}

	public void activate() {
		super.activate();
		((DesignerElement) getModel()).addPropertyChangeListener(this);
	}

	public void deactivate() {
		((DesignerElement) getModel()).removePropertyChangeListener(this);
		super.deactivate();
	}

	public void propertyChange(PropertyChangeEvent event) {
		if (DesignerElement.PROP_CHILDREN.equals(event.getPropertyName())) {
			refreshChildren();
		}
	}
}
