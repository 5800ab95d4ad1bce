/*
 * Stand-in for the maker's IDE designer library (com.cyvonia.dna.ide.designer), which no registry
 * serves. Written from what the graphical editor calls;
 * the commands of the designer's edit policies. canExecute asks the listeners' verify*
 * methods, execute makes the change and tells it through fire*, undo makes and tells the reverse.
 */
package com.cyvonia.dna.ide.designer.parts;

import com.cyvonia.dna.ide.designer.elements.DesignerElement;
import com.cyvonia.dna.ide.designer.elements.FigureElement;
import com.cyvonia.dna.ide.designer.elements.IFigureElement;
import com.cyvonia.dna.ide.designer.elements.ILinkElement;
import com.cyvonia.dna.ide.designer.elements.IRootElement;
import com.cyvonia.dna.ide.designer.elements.LinkElement;
import com.cyvonia.dna.ide.designer.workflow.WorkflowDesignerBase;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.commands.Command;

final class DesignerCommands {

	private DesignerCommands() {
	}

	static WorkflowDesignerBase designer(Object element) {
		return ((DesignerElement) element).getDesigner();
	}

	/** Puts a new node into the design at the given bounds. */
	static class CreateNode extends Command {
		private final IRootElement root;
		private final FigureElement node;
		private final Rectangle bounds;

		CreateNode(IRootElement root, FigureElement node, Rectangle bounds) {
			this.root = root;
			this.node = node;
			this.bounds = bounds;
		}

		public boolean canExecute() {
			return designer(root).verifyCreate(node);
		}

		public void execute() {
			node.setParent(root);
			node.setBounds(bounds);
			node.init();
		}

		public void undo() {
			node.dispose();
		}
	}

	/** Moves or resizes a node; moved and resized say which of the two the user did. */
	static class ChangeBounds extends Command {
		private final FigureElement node;
		private final Rectangle oldBounds;
		private final Rectangle newBounds;
		private final boolean moved;
		private final boolean resized;

		ChangeBounds(FigureElement node, Rectangle newBounds, boolean moved, boolean resized) {
			this.node = node;
			this.oldBounds = node.getBounds();
			this.newBounds = newBounds;
			this.moved = moved;
			this.resized = resized;
		}

		public boolean canExecute() {
			WorkflowDesignerBase designer = designer(node);
			return (moved || resized) && (!moved || designer.verifyMove(node))
					&& (!resized || designer.verifyResize(node));
		}

		public void execute() {
			apply(newBounds);
		}

		public void undo() {
			apply(oldBounds);
		}

		private void apply(Rectangle bounds) {
			node.setBounds(bounds);
			if (moved) {
				designer(node).fireMove(node);
			}
			if (resized) {
				designer(node).fireResize(node);
			}
		}
	}

	/** Links two nodes: made with the source when the user starts, completed with the target. */
	static class Connect extends Command {
		private final LinkElement link;
		private final IFigureElement source;
		private IFigureElement target;

		Connect(LinkElement link, IFigureElement source) {
			this.link = link;
			this.source = source;
			link.setParent(((DesignerElement) source).getParent());
		}

		void setTarget(IFigureElement target) {
			this.target = target;
		}

		public boolean canExecute() {
			if (!designer(source).verifyCreate(link)) {
				return false;
			}
			if (target == null) {
				return true;
			}
			link.setSource(source);
			link.setTarget(target);
			return designer(source).verifyLinkCreate(link);
		}

		public void execute() {
			link.setSource(source);
			link.setTarget(target);
			link.init();
		}

		public void undo() {
			link.dispose();
		}
	}

	/** Moves one end of a link to another node. */
	static class Reconnect extends Command {
		private final LinkElement link;
		private final IFigureElement node;
		private final boolean source;
		private final IFigureElement old;

		Reconnect(LinkElement link, IFigureElement node, boolean source) {
			this.link = link;
			this.node = node;
			this.source = source;
			this.old = source ? link.getSource() : link.getTarget();
		}

		public boolean canExecute() {
			return node != old && designer(link).verifyLinkChange(link, node, source);
		}

		public void execute() {
			apply(node);
		}

		public void undo() {
			apply(old);
		}

		private void apply(IFigureElement end) {
			if (source) {
				link.setSource(end);
			} else {
				link.setTarget(end);
			}
			designer(link).fireLinkChange(link, end, source);
		}
	}

	/** Takes a node, with its links, out of the design. */
	static class DeleteNode extends Command {
		private final FigureElement node;
		private final List<ILinkElement> links = new ArrayList<ILinkElement>();

		DeleteNode(FigureElement node) {
			this.node = node;
		}

		public boolean canExecute() {
			WorkflowDesignerBase designer = designer(node);
			if (!designer.verifyDelete(node)) {
				return false;
			}
			for (ILinkElement link : allLinks()) {
				if (!designer.verifyLinkDelete(link)) {
					return false;
				}
			}
			return true;
		}

		private List<ILinkElement> allLinks() {
			List<ILinkElement> all = new ArrayList<ILinkElement>(node.getSourceLinks());
			all.addAll(node.getTargetLinks());
			return all;
		}

		public void execute() {
			links.clear();
			links.addAll(allLinks());
			node.dispose();
		}

		public void undo() {
			node.init();
			for (ILinkElement link : links) {
				link.init();
			}
		}
	}

	/** Takes a link out of the design. */
	static class DeleteLink extends Command {
		private final LinkElement link;

		DeleteLink(LinkElement link) {
			this.link = link;
		}

		public boolean canExecute() {
			return designer(link).verifyLinkDelete(link);
		}

		public void execute() {
			link.dispose();
		}

		public void undo() {
			link.init();
		}
	}

	/** Creates, moves or deletes the bend point at index of a link. */
	static class Bendpoint extends Command {
		static final int CREATE = 0;
		static final int MOVE = 1;
		static final int DELETE = 2;

		private final int kind;
		private final LinkElement link;
		private final int index;
		private final Point point;
		private Point old;

		Bendpoint(int kind, LinkElement link, int index, Point point) {
			this.kind = kind;
			this.link = link;
			this.index = index;
			this.point = point;
		}

		public boolean canExecute() {
			WorkflowDesignerBase designer = designer(link);
			switch (kind) {
			case CREATE:
				return designer.verifyBendpointCreate(link);
			case MOVE:
				return designer.verifyBendpointChange(link);
			default:
				return designer.verifyBendpointDelete(link);
			}
		}

		public void execute() {
			switch (kind) {
			case CREATE:
				insert(point);
				break;
			case MOVE:
				old = link.getBendpoints().get(index);
				move(point);
				break;
			default:
				old = link.getBendpoints().get(index);
				remove();
			}
		}

		public void undo() {
			switch (kind) {
			case CREATE:
				remove();
				break;
			case MOVE:
				move(old);
				break;
			default:
				insert(old);
			}
		}

		private void insert(Point p) {
			link.insertBendpoint(index, p);
			designer(link).fireBendpointCreate(link);
		}

		private void move(Point p) {
			link.setBendpoint(index, p);
			designer(link).fireBendpointMove(link);
		}

		private void remove() {
			link.removeBendpoint(index);
			designer(link).fireBendpointDelete(link);
		}
	}
}
