/*
 * Stand-in for the maker's IDE designer library (com.cyvonia.dna.ide.designer), which no registry
 * serves. Written from what the graphical editor calls;
 * the common part of the elements that WorkflowDesignerBase.createElement hands out. Calls on an
 * element apply at once and tell the designer's listeners; only the editor's commands ask them first.
 */
package com.cyvonia.dna.ide.designer.elements;

import com.cyvonia.dna.ide.designer.workflow.WorkflowDesignerBase;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public abstract class DesignerElement implements IDesignerElement {

	public static final String PROP_BOUNDS = "bounds";
	public static final String PROP_LOOK = "look";
	public static final String PROP_CHILDREN = "children";
	public static final String PROP_SOURCE_LINKS = "sourceLinks";
	public static final String PROP_TARGET_LINKS = "targetLinks";
	public static final String PROP_BENDPOINTS = "bendpoints";

	private final PropertyChangeSupport listeners = new PropertyChangeSupport(this);

	private String id;

	private IRootElement parent;

	private WorkflowDesignerBase designer;

	private boolean initialized;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public IRootElement getParent() {
		return parent;
	}

	public void setParent(IRootElement parent) {
		this.parent = parent;
		if (designer == null && parent instanceof DesignerElement) {
			designer = ((DesignerElement) parent).getDesigner();
		}
	}

	public WorkflowDesignerBase getDesigner() {
		return designer;
	}

	public void setDesigner(WorkflowDesignerBase designer) {
		this.designer = designer;
	}

	public boolean isInitialized() {
		return initialized;
	}

	/** Puts the element into its parent's design. */
	public void init() {
		if (!initialized) {
			initialized = true;
			attach();
		}
	}

	/** Takes the element out of the design; init() puts it back. */
	public void dispose() {
		if (initialized) {
			initialized = false;
			detach();
		}
	}

	protected abstract void attach();

	protected abstract void detach();

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		listeners.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		listeners.removePropertyChangeListener(listener);
	}

	protected void firePropertyChange(String property) {
		listeners.firePropertyChange(property, null, property);
	}
}
