/*
 * Wraps a GraphicalEditorImpl inside an SWT Composite. The constructor creates an inner container
 * and builds the editor's part control in it. A resize listener keeps that container filling the
 * client area, and a dispose listener disposes every tracked GraphicalItem. Menus go to the
 * graphical viewer's control. Listener registration, selection, root element access and element
 * creation are passed straight through to the editor.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.widgets;

import com.cyvonia.dna.ide.designer.elements.IDesignerElement;
import com.cyvonia.dna.ide.designer.elements.IRootElement;
import com.cyvonia.dna.ide.designer.events.IBendpointListener;
import com.cyvonia.dna.ide.designer.events.ICompositeListener;
import com.cyvonia.dna.ide.designer.events.IDesignerElementListener;
import com.cyvonia.dna.ide.designer.events.IFigureListener;
import com.cyvonia.dna.ide.designer.events.ILinkListener;
import com.cyvonia.dna.ide.designer.events.ISelectionListener;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ControlPatch;
import org.eclipse.swt.widgets.IJQMenu;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Menu;

public class GraphicalEditorControl extends Composite {

	/**
	 * Every forwarding method in this class depends on this editor, which is created once in the
	 * constructor.
	 */
	protected GraphicalEditorImpl graphicalEditor;
	private Composite container;

	/**
	 * Package-private so that classes in this package can reach it; removeAll disposes whatever
	 * items it holds.
	 */
	Set<GraphicalItem> items = new HashSet<GraphicalItem>();

	public GraphicalEditorControl(Composite parent, int style) {
		// The caller's style goes to GraphicalEditorImpl, while the composite itself always uses
		// SWT.NONE.
		super(parent, SWT.NONE);

		container = new Composite(this, SWT.NONE);
		container.setLayout(new FillLayout());
		graphicalEditor = new GraphicalEditorImpl(this, style);
		// The container must exist before createPartControl runs, because the editor's controls
		// are created inside it.
		graphicalEditor.createPartControl(container);

		addControlListener(new ControlAdapter() {
			@Override
			public void controlResized(ControlEvent e) {
				internalLayout();
			}
		});

		addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				// Items are disposed when the control is disposed, so they do not outlive it.
				removeAll();
			}
		});
	}

	// The container is laid out by internalLayout(); external layouts are ignored.
	@Override
	public void setLayout(Layout layout) {
	}

	public void removeAll() {
		// The loop walks a snapshot of the set, so if disposing an item changes the set, the
		// iteration is not disturbed.
		GraphicalItem[] arr = items.toArray(new GraphicalItem[items.size()]);
		for (GraphicalItem item : arr) {
			item.dispose();
		}
	}

	/**
	 * The menu is attached to the viewer's control rather than to this composite, since that
	 * control covers the drawing area.
	 */
	public void setJQMenu(IJQMenu menu) {
		ControlPatch.setJQMenu(graphicalEditor.getGraphicalViewer().getControl(), menu);
	}

	public void repaint() {
		graphicalEditor.getGraphicalViewer().getControl().redraw();
	}

	/**
	 * setMenu and getMenu both act on the viewer's control, so this composite's own menu is never
	 * used.
	 */
	@Override
	public void setMenu(Menu menu) {
		graphicalEditor.getGraphicalViewer().getControl().setMenu(menu);
	}

	@Override
	public Menu getMenu() {
		return graphicalEditor.getGraphicalViewer().getControl().getMenu();
	}

	public void loadPalette() {
		graphicalEditor.loadPalette();
	}

	/**
	 * Called on each resize, this sizes the container to the current client area and then lays it
	 * out.
	 */
	private void internalLayout() {
		container.setBounds(getClientArea());
		container.layout();
	}

	public void addDesignerElementListener(IDesignerElementListener listener) {
		graphicalEditor.addDesignerElementListener(listener);
	}

	public void removeDesignerElementListener(IDesignerElementListener listener) {
		graphicalEditor.removeDesignerElementListener(listener);
	}

	public void addFigureListener(IFigureListener listener) {
		graphicalEditor.addFigureListener(listener);
	}

	public void removeFigureListener(IFigureListener listener) {
		graphicalEditor.removeFigureListener(listener);
	}

	public void addLinkListener(ILinkListener listener) {
		graphicalEditor.addLinkListener(listener);
	}

	public void removeLinkListener(ILinkListener listener) {
		graphicalEditor.removeLinkListener(listener);
	}

	public void addBendpointListener(IBendpointListener listener) {
		graphicalEditor.addBendpointListener(listener);
	}

	public void removeBendpointListener(IBendpointListener listener) {
		graphicalEditor.removeBendpointListener(listener);
	}

	public void addCompositeListener(ICompositeListener listener) {
		graphicalEditor.addCompositeListener(listener);
	}

	public void removeCompositeListener(ICompositeListener listener) {
		graphicalEditor.removeCompositeListener(listener);
	}

	public void addSelectionListener(ISelectionListener listener) {
		graphicalEditor.addSelectionListener(listener);
	}

	public void removeSelectionListener(ISelectionListener listener) {
		graphicalEditor.removeSelectionListener(listener);
	}

	public IRootElement getRootElement() {
		return graphicalEditor.getRootElement();
	}

	/**
	 * Returns an element of the requested type; the transition adapter uses it with
	 * ILinkElement.class.
	 */
	public <T extends IDesignerElement> T createElement(Class<T> clazz) {
		return graphicalEditor.createElement(clazz);
	}

	public void setRootElement(IRootElement rootElement) {
		graphicalEditor.setRootElement(rootElement);
	}

	public void addSelectedElement(IDesignerElement element) {
		graphicalEditor.addSelectedElement(element);
	}

	public void addSelectedElements(IDesignerElement[] elements) {
		graphicalEditor.addSelectedElements(elements);
	}

	public IDesignerElement[] getSelectedElements() {
		return graphicalEditor.getSelectedElements();
	}

	public void setSelectedElement(IDesignerElement element) {
		graphicalEditor.setSelectedElement(element);
	}

	public void setSelectedElements(IDesignerElement[] elements) {
		graphicalEditor.setSelectedElements(elements);
	}

	public void removeSelectedElement(IDesignerElement element) {
		graphicalEditor.removeSelectedElement(element);
	}

	/**
	 * Passes the read-only flag unchanged to the graphical editor.
	 */
	public void setReadOnly(boolean readOnly) {
		graphicalEditor.setReadOnly(readOnly);
	}

}
