/*
 * Stand-in for the maker's IDE designer library (com.cyvonia.dna.ide.designer), which no registry
 * serves. Written from what the graphical editor calls;
 * the model side of a workflow designer: its root element, the elements
 * it creates, the selection, and the listeners. A user's change is first put to the verify* methods
 * of the listeners (the first false vetoes it), then made, then told through the fire* methods.
 */
package com.cyvonia.dna.ide.designer.workflow;

import com.cyvonia.dna.ide.designer.elements.DesignerElement;
import com.cyvonia.dna.ide.designer.elements.FigureElement;
import com.cyvonia.dna.ide.designer.elements.IDesignerElement;
import com.cyvonia.dna.ide.designer.elements.IFigureElement;
import com.cyvonia.dna.ide.designer.elements.ILinkElement;
import com.cyvonia.dna.ide.designer.elements.IRootElement;
import com.cyvonia.dna.ide.designer.elements.LinkElement;
import com.cyvonia.dna.ide.designer.elements.RootElement;
import com.cyvonia.dna.ide.designer.events.BendpointEvent;
import com.cyvonia.dna.ide.designer.events.DesignerElementEvent;
import com.cyvonia.dna.ide.designer.events.FigureEvent;
import com.cyvonia.dna.ide.designer.events.IBendpointListener;
import com.cyvonia.dna.ide.designer.events.ICompositeListener;
import com.cyvonia.dna.ide.designer.events.IDesignerElementListener;
import com.cyvonia.dna.ide.designer.events.IFigureListener;
import com.cyvonia.dna.ide.designer.events.ILinkListener;
import com.cyvonia.dna.ide.designer.events.ISelectionListener;
import com.cyvonia.dna.ide.designer.events.LinkEvent;
import com.cyvonia.dna.ide.designer.events.SelectionEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Predicate;

public class WorkflowDesignerBase {

	private final List<IDesignerElementListener> elementListeners = new CopyOnWriteArrayList<IDesignerElementListener>();
	private final List<IFigureListener> figureListeners = new CopyOnWriteArrayList<IFigureListener>();
	private final List<ILinkListener> linkListeners = new CopyOnWriteArrayList<ILinkListener>();
	private final List<IBendpointListener> bendpointListeners = new CopyOnWriteArrayList<IBendpointListener>();
	private final List<ICompositeListener> compositeListeners = new CopyOnWriteArrayList<ICompositeListener>();
	private final List<ISelectionListener> selectionListeners = new CopyOnWriteArrayList<ISelectionListener>();

	private final List<IDesignerElement> selectedElements = new ArrayList<IDesignerElement>();

	private IRootElement rootElement;

	public WorkflowDesignerBase() {
		rootElement = createElement(IRootElement.class);
	}

	public void addDesignerElementListener(IDesignerElementListener listener) {
		elementListeners.add(listener);
	}

	public void removeDesignerElementListener(IDesignerElementListener listener) {
		elementListeners.remove(listener);
	}

	public void addFigureListener(IFigureListener listener) {
		figureListeners.add(listener);
	}

	public void removeFigureListener(IFigureListener listener) {
		figureListeners.remove(listener);
	}

	public void addLinkListener(ILinkListener listener) {
		linkListeners.add(listener);
	}

	public void removeLinkListener(ILinkListener listener) {
		linkListeners.remove(listener);
	}

	public void addBendpointListener(IBendpointListener listener) {
		bendpointListeners.add(listener);
	}

	public void removeBendpointListener(IBendpointListener listener) {
		bendpointListeners.remove(listener);
	}

	public void addCompositeListener(ICompositeListener listener) {
		compositeListeners.add(listener);
	}

	public void removeCompositeListener(ICompositeListener listener) {
		compositeListeners.remove(listener);
	}

	public void addSelectionListener(ISelectionListener listener) {
		selectionListeners.add(listener);
	}

	public void removeSelectionListener(ISelectionListener listener) {
		selectionListeners.remove(listener);
	}

	public IRootElement getRootElement() {
		return rootElement;
	}

	public void setRootElement(IRootElement rootElement) {
		((DesignerElement) rootElement).setDesigner(this);
		this.rootElement = rootElement;
		selectedElements.clear();
	}

	/** An element of this designer: IRootElement, IFigureElement, ILinkElement or an element class. */
	public <T extends IDesignerElement> T createElement(Class<T> type) {
		DesignerElement element;
		if (type == IRootElement.class) {
			element = new RootElement();
		} else if (type == IFigureElement.class) {
			element = new FigureElement();
		} else if (type == ILinkElement.class) {
			element = new LinkElement();
		} else {
			try {
				element = (DesignerElement) type.getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalArgumentException(type.getName(), e);
			}
		}
		element.setDesigner(this);
		return type.cast(element);
	}

	// The selection: the root element is the canvas, not a selectable element.

	public IDesignerElement[] getSelectedElements() {
		return selectedElements.toArray(new IDesignerElement[selectedElements.size()]);
	}

	public void setSelectedElements(IDesignerElement[] elements) {
		List<IDesignerElement> selection = new ArrayList<IDesignerElement>();
		for (IDesignerElement element : elements) {
			if (element != null && element != rootElement && !selection.contains(element)) {
				selection.add(element);
			}
		}
		if (!selection.equals(selectedElements)) {
			selectedElements.clear();
			selectedElements.addAll(selection);
			fireSelection();
		}
	}

	public void addSelectedElement(IDesignerElement element) {
		addSelectedElements(new IDesignerElement[] { element });
	}

	public void addSelectedElements(IDesignerElement[] elements) {
		List<IDesignerElement> selection = new ArrayList<IDesignerElement>(selectedElements);
		for (IDesignerElement element : elements) {
			selection.add(element);
		}
		setSelectedElements(selection.toArray(new IDesignerElement[selection.size()]));
	}

	public void removeSelectedElement(IDesignerElement element) {
		if (selectedElements.remove(element)) {
			fireSelection();
		}
	}

	private void fireSelection() {
		SelectionEvent event = new SelectionEvent(this);
		fire(selectionListeners, l -> l.elementSelected(event));
	}

	// The verify/fire protocol.

	private static <L> boolean verify(List<L> listeners, Predicate<L> check) {
		for (L listener : listeners) {
			if (!check.test(listener)) {
				return false;
			}
		}
		return true;
	}

	private static <L> void fire(List<L> listeners, Consumer<L> call) {
		for (L listener : listeners) {
			call.accept(listener);
		}
	}

	private DesignerElementEvent elementEvent(IDesignerElement element) {
		return new DesignerElementEvent(this, element);
	}

	public boolean verifyCreate(IDesignerElement element) {
		return verify(elementListeners, l -> l.verifyCreate(elementEvent(element)));
	}

	public boolean verifyDelete(IDesignerElement element) {
		return verify(elementListeners, l -> l.verifyDelete(elementEvent(element)));
	}

	public boolean verifyChangeProperty(IDesignerElement element) {
		return verify(elementListeners, l -> l.verifyChangeProperty(elementEvent(element)));
	}

	public void fireCreate(IDesignerElement element) {
		fire(elementListeners, l -> l.elementCreate(elementEvent(element)));
	}

	public void fireDelete(IDesignerElement element) {
		fire(elementListeners, l -> l.elementDelete(elementEvent(element)));
	}

	public void fireChangeProperty(IDesignerElement element) {
		fire(elementListeners, l -> l.elementChangeProperty(elementEvent(element)));
	}

	public boolean verifyMove(IFigureElement element) {
		return verify(figureListeners, l -> l.verifyMove(new FigureEvent(this, element)));
	}

	public boolean verifyResize(IFigureElement element) {
		return verify(figureListeners, l -> l.verifyResize(new FigureEvent(this, element)));
	}

	public void fireMove(IFigureElement element) {
		fire(figureListeners, l -> l.figureMove(new FigureEvent(this, element)));
	}

	public void fireResize(IFigureElement element) {
		fire(figureListeners, l -> l.figureResize(new FigureEvent(this, element)));
	}

	public void fireLayoutDataChange(IFigureElement element) {
		fire(figureListeners, l -> l.figureLayoutDataChange(new FigureEvent(this, element)));
	}

	public void fireLinkAdded(IFigureElement element, boolean source) {
		FigureEvent event = new FigureEvent(this, element);
		fire(figureListeners, l -> {
			if (source) {
				l.figureSourceLinkAdd(event);
			} else {
				l.figureTargetLinkAdd(event);
			}
		});
	}

	public void fireLinkRemoved(IFigureElement element, boolean source) {
		FigureEvent event = new FigureEvent(this, element);
		fire(figureListeners, l -> {
			if (source) {
				l.figureSourceLinkRemove(event);
			} else {
				l.figureTargetLinkRemove(event);
			}
		});
	}

	public boolean verifyLinkCreate(ILinkElement link) {
		return verify(linkListeners, l -> l.verifyCreate(new LinkEvent(this, link, link.getTarget(), false)));
	}

	public boolean verifyLinkDelete(ILinkElement link) {
		return verify(linkListeners, l -> l.verifyDelete(new LinkEvent(this, link, null, false)));
	}

	/** node is the proposed new source (sourceChanged) or target of the link. */
	public boolean verifyLinkChange(ILinkElement link, IFigureElement node, boolean sourceChanged) {
		return verify(linkListeners, l -> l.verifyChange(new LinkEvent(this, link, node, sourceChanged)));
	}

	public void fireLinkCreate(ILinkElement link) {
		fire(linkListeners, l -> l.linkCreate(new LinkEvent(this, link, link.getTarget(), false)));
	}

	public void fireLinkDelete(ILinkElement link) {
		fire(linkListeners, l -> l.linkDelete(new LinkEvent(this, link, null, false)));
	}

	public void fireLinkChange(ILinkElement link, IFigureElement node, boolean sourceChanged) {
		fire(linkListeners, l -> l.linkChange(new LinkEvent(this, link, node, sourceChanged)));
	}

	public boolean verifyBendpointCreate(ILinkElement link) {
		return verify(bendpointListeners, l -> l.verifyCreate(new BendpointEvent(this, link)));
	}

	public boolean verifyBendpointChange(ILinkElement link) {
		return verify(bendpointListeners, l -> l.verifyChange(new BendpointEvent(this, link)));
	}

	public boolean verifyBendpointDelete(ILinkElement link) {
		return verify(bendpointListeners, l -> l.verifyDelete(new BendpointEvent(this, link)));
	}

	public void fireBendpointCreate(ILinkElement link) {
		fire(bendpointListeners, l -> l.bendpointCreate(new BendpointEvent(this, link)));
	}

	public void fireBendpointDelete(ILinkElement link) {
		fire(bendpointListeners, l -> l.bendpointDelete(new BendpointEvent(this, link)));
	}

	public void fireBendpointMove(ILinkElement link) {
		fire(bendpointListeners, l -> l.bendpointMove(new BendpointEvent(this, link)));
	}
}
