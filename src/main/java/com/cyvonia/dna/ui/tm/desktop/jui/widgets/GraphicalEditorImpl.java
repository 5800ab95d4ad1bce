/*
 * An SWT-hosted GEF editor with a palette, driving a workflow diagram whose model, selection and
 * listeners are held by a GraphicalEditorBase. The constructor sets up the edit domain, the
 * command stack hook and the actions. GEF's own part creation then configures the viewer, hooks it
 * and initializes it: the viewer gets its edit part factory, key handler, contents and palette
 * drop target. Selection is kept twice, as edit parts in the viewer and as model elements in the
 * base. The public setters update both, and every viewer change is copied back to the base by
 * selectionChangeListener. The read-only flag and the link rules act through veto listeners
 * registered on the base.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.widgets;

import com.cyvonia.dna.ide.designer.connection.IConnectionAnchorProvider;
import com.cyvonia.dna.ide.designer.connection.IConnectionProvider;
import com.cyvonia.dna.ide.designer.elements.IDesignerElement;
import com.cyvonia.dna.ide.designer.elements.IFigureElement;
import com.cyvonia.dna.ide.designer.elements.ILinkElement;
import com.cyvonia.dna.ide.designer.elements.IRootElement;
import com.cyvonia.dna.ide.designer.events.DesignerElementAdapter;
import com.cyvonia.dna.ide.designer.events.DesignerElementEvent;
import com.cyvonia.dna.ide.designer.events.FigureAdapter;
import com.cyvonia.dna.ide.designer.events.FigureEvent;
import com.cyvonia.dna.ide.designer.events.IBendpointListener;
import com.cyvonia.dna.ide.designer.events.ICompositeListener;
import com.cyvonia.dna.ide.designer.events.IDesignerElementListener;
import com.cyvonia.dna.ide.designer.events.IFigureListener;
import com.cyvonia.dna.ide.designer.events.ILinkListener;
import com.cyvonia.dna.ide.designer.events.ISelectionListener;
import com.cyvonia.dna.ide.designer.events.LinkAdapter;
import com.cyvonia.dna.ide.designer.events.LinkEvent;
import com.cyvonia.dna.ide.designer.figure.IFigureProvider;
import com.cyvonia.dna.ide.designer.parts.DesignerEditPartFactory;
import com.cyvonia.dna.ide.designer.workflow.WorkflowDesignerPaletteFactory;
import com.cyvonia.dna.ide.designer.workflow.WorkflowNodeFigure;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.ChopboxAnchor;
import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.FreeformLayout;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.PolygonDecoration;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.draw2d.RoutingAnimator;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.KeyHandler;
import org.eclipse.gef.KeyStroke;
import org.eclipse.gef.dnd.TemplateTransferDropTargetListener;
import org.eclipse.gef.dnd.TransferDropTargetListener;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.gef.requests.SimpleFactory;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.actions.DeleteAction;
import org.eclipse.gef.ui.actions.RedoAction;
import org.eclipse.gef.ui.actions.SelectAllAction;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.gef.ui.actions.UndoAction;
import org.eclipse.gef.ui.parts.GraphicalEditorWithPalette;
import org.eclipse.gef.ui.parts.GraphicalViewerKeyHandler;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.actions.ActionFactory;

class GraphicalEditorImpl extends GraphicalEditorWithPalette {

	/**
	 * Built on the first getPaletteRoot call and then reused.
	 */
	private PaletteRoot PALETTE_MODEL;

	/**
	 * Owns the root element, the selected elements and every listener list; most public methods
	 * here only delegate to it.
	 */
	private GraphicalEditorBase editorBase;

	/**
	 * Style bits passed in by the control; only 0x20000 is read, in paletteDocksAtLeft.
	 */
	private int style;

	/**
	 * Read by elementListener to veto edits and mirrored onto the palette control by setReadOnly.
	 */
	private boolean readOnly = false;

	public GraphicalEditorImpl(GraphicalEditorControl editorControl, int style) {
		this.style = style;
		editorBase = new GraphicalEditorBase(editorControl);

		// The command stack used on the next line belongs to the edit domain, so the domain must
		// be set first.
		setEditDomain(new DefaultEditDomain(this));
		// No workbench gives this editor a site: the command stack and the actions are hooked here.
		getCommandStack().addCommandStackListener(this);
		// Actions must exist before the viewer is built, since createKeyHandler and
		// hookGraphicalViewer look them up by id.
		initializeActionRegistry();
		// These listeners hold the editor's own veto rules; listeners added through the public add
		// methods go into the same lists on the base.
		editorBase.addDesignerElementListener(elementListener);
		editorBase.addFigureListener(figureListener);
		editorBase.addLinkListener(linkListener);
	}

	/**
	 * Each verify method returns true only while not read-only, so property changes, creation and
	 * deletion are all refused in read-only mode.
	 */
	private IDesignerElementListener elementListener = new DesignerElementAdapter() {

		public boolean verifyChangeProperty(DesignerElementEvent event) {
			if (!readOnly) {
				return true;
			}
			return false;
		}

		public boolean verifyCreate(DesignerElementEvent event) {
			if (!readOnly) {
				return true;
			}
			return false;
		}

		public boolean verifyDelete(DesignerElementEvent event) {
			if (!readOnly) {
				return true;
			}
			return false;
		}

	};

	/**
	 * Resizing is refused every time, whether or not the editor is read-only.
	 */
	private IFigureListener figureListener = new FigureAdapter() {

		public boolean verifyResize(FigureEvent event) {
			return false;
		}

	};

	protected boolean paletteDocksAtLeft() {
		// style bit 0x20000 docks the palette on the right
		if ((0x20000 & style) == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Refuses a reconnection that would make a link start and end on the same node, or copy
	 * another link that has the same ends. Example: for a link A to B whose source is dragged onto
	 * C, it fails if C is B or if C already has a different link going to B.
	 */
	private ILinkListener linkListener = new LinkAdapter() {

		public boolean verifyChange(LinkEvent event) {
			if (event.sourceChanged) {
				// 起点被改变了
				if (event.node.equals(event.link.getTarget())) {
					return false;
				}
				// The moving link may itself be in this list, so it is skipped by the equals
				// check.
				for (ILinkElement lElem : event.node.getSourceLinks()) {
					if (lElem.getTarget().equals(event.link.getTarget())
							&& !event.link.equals(lElem)) {
						return false;
					}
				}
			} else {
				// 终点被改变
				if (event.node.equals(event.link.getSource())) {
					return false;
				}
				for (ILinkElement lElem : event.node.getTargetLinks()) {
					if (lElem.getSource().equals(event.link.getSource())
							&& !event.link.equals(lElem)) {
						return false;
					}
				}
			}
			// Only when no rule refuses does the adapter's default answer decide.
			return super.verifyChange(event);
		}

		// Refuses a new link if its source's outgoing links already hold a link equal to it.
		public boolean verifyCreate(LinkEvent event) {
			ILinkElement link = event.link;
			for (ILinkElement elem : link.getSource().getSourceLinks()) {
				if (link.equals(elem)) {
					return false;
				}
			}
			return super.verifyCreate(event);
		}

	};

	/**
	 * Turns the viewer's selected edit parts into their model elements, in selection order, and
	 * stores them in the base. An empty selection stores an empty array; any selected object must
	 * be an EditPart whose model is an IDesignerElement, or the casts throw.
	 */
	private ISelectionChangedListener selectionChangeListener = new ISelectionChangedListener() {

		public void selectionChanged(SelectionChangedEvent e) {
			ISelection selection = e.getSelection();
			if (editorBase != null && selection instanceof StructuredSelection) {
				StructuredSelection structuredSelection = (StructuredSelection) selection;
				Object[] array = structuredSelection.toArray();
				IDesignerElement[] elements = new IDesignerElement[array.length];
				for (int i = 0; i < elements.length; i++) {
					elements[i] = (IDesignerElement) ((EditPart) array[i]).getModel();
				}
				editorBase.setSelectedElements(elements);
			}
		}
	};

	/**
	 * Hands the lazily built palette to the edit domain, which the palette viewer takes its
	 * entries from.
	 */
	public void loadPalette() {
		getEditDomain().setPaletteRoot(getPaletteRoot());
	}

	@Override
	protected void configureGraphicalViewer() {
		// The superclass setup runs first; the factory and root edit part must be set before
		// initializeGraphicalViewer sets the contents.
		super.configureGraphicalViewer();
		GraphicalViewer viewer = getGraphicalViewer();
		viewer.setEditPartFactory(createEditPartFactory());
		viewer.setRootEditPart(new ScalableFreeformRootEditPart());
		viewer.setKeyHandler(createKeyHandler(viewer));
		// Copies selection into the model; the listener added in hookGraphicalViewer only
		// refreshes actions.
		viewer.addSelectionChangedListener(selectionChangeListener);
	}

	/**
	 * The factory gets three providers: a figure for each element, a box anchor for each element's
	 * connections, and an arrowed line for each link.
	 */
	protected EditPartFactory createEditPartFactory() {
		DesignerEditPartFactory editPartFactory = new DesignerEditPartFactory();
		editPartFactory.setFigureProvider(new IFigureProvider() {

			public IFigure getFigure(IFigureElement element) {
				IFigure figure = null;
				// The root becomes a freeform layer with a margin of 3 and a FreeformLayout, so
				// children are placed by their own bounds; any other element becomes a
				// WorkflowNodeFigure bound to that element.
				if (element instanceof IRootElement) {// DRAW ISTANCE FIGURE
					figure = new FreeformLayer() {
						protected void paintFigure(Graphics graphics) {
							graphics.setAntialias(SWT.ON);
							super.paintFigure(graphics);
						}
					};
					figure.setBorder(new MarginBorder(3));
					figure.setLayoutManager(new FreeformLayout());
				} else {
					WorkflowNodeFigure nodeFigure = new WorkflowNodeFigure();
					nodeFigure.setFigureElement(element);
					figure = nodeFigure;
				}
				return figure;
			}
		});
		editPartFactory.setConnectionAnchorProvider(new IConnectionAnchorProvider() {

			public ConnectionAnchor getConnectionAnchor(IFigureElement element, IFigure figure) {
				// A ChopboxAnchor ends each connection on the edge of the figure's bounding box,
				// aimed at its centre.
				return new ChopboxAnchor(figure);
			}
		});
		editPartFactory.setConnectionProvider(new IConnectionProvider() {

			public Connection getConnection(ILinkElement link) {
				PolylineConnection conn = new PolylineConnection() {
					public void paintFigure(Graphics graphics) {
						graphics.setAntialias(SWT.ON);
						super.paintFigure(graphics);
					}
				};
				// Route changes are animated, and the arrowhead is drawn at the target end.
				conn.addRoutingListener(RoutingAnimator.getDefault());
				conn.setTargetDecoration(new PolygonDecoration());
				return conn;
			}
		});
		return editPartFactory;
	}

	/**
	 * Binds the delete key and three Ctrl strokes to the delete, select all, redo and undo actions
	 * registered in createActions.
	 */
	protected KeyHandler createKeyHandler(GraphicalViewer viewer) {
		GraphicalViewerKeyHandler keyHandler = new GraphicalViewerKeyHandler(viewer);
		ActionRegistry registry = getActionRegistry();
		keyHandler.put(KeyStroke.getPressed(SWT.DEL, 127, 0),
				registry.getAction(ActionFactory.DELETE.getId()));
		keyHandler.put(KeyStroke.getPressed((char) 1, 97, SWT.CTRL),
				registry.getAction(ActionFactory.SELECT_ALL.getId()));
		keyHandler.put(KeyStroke.getPressed((char) 25, 121, SWT.CTRL),
				registry.getAction(ActionFactory.REDO.getId()));
		keyHandler.put(KeyStroke.getPressed((char) 26, 122, SWT.CTRL),
				registry.getAction(ActionFactory.UNDO.getId()));
		return keyHandler;
	}

	@Override
	protected void createActions() {
		// GEF's own set also holds Save and Print, and each takes its icons from the workbench, which
		// doesn't run here: the four actions bound to keys are made without them.
		ActionRegistry registry = getActionRegistry();
		// Each anonymous subclass overrides init only to set the workbench id that
		// createKeyHandler and the action lists look the action up by.
		registry.registerAction(new UndoAction((IWorkbenchPart) this) {
			protected void init() {
				setId(ActionFactory.UNDO.getId());
			}
		});
		registry.registerAction(new RedoAction((IWorkbenchPart) this) {
			protected void init() {
				setId(ActionFactory.REDO.getId());
			}
		});
		registry.registerAction(new SelectAllAction(this));
		registry.registerAction(new DeleteAction((IWorkbenchPart) this) {
			protected void init() {
				setId(ActionFactory.DELETE.getId());
			}
		});
		// Stack actions are refreshed when the command stack changes, so undo and redo follow the
		// stack's state.
		getStackActions().add(ActionFactory.UNDO.getId());
		getStackActions().add(ActionFactory.REDO.getId());
		// Only delete follows the selection; select all is in neither list and is never refreshed.
		getSelectionActions().add(ActionFactory.DELETE.getId());
	}

	@Override
	protected void hookGraphicalViewer() {
		// The viewer's selection goes straight to the selection actions, not through a site.
		getSelectionSynchronizer().addViewer(getGraphicalViewer());
		((SelectionAction) getActionRegistry().getAction(ActionFactory.DELETE.getId()))
				.setSelectionProvider(getGraphicalViewer());
		// Refreshes the selection actions on each viewer selection change, so delete is enabled
		// only for a selection it can remove.
		getGraphicalViewer().addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				updateActions(getSelectionActions());
			}
		});
	}

	@SuppressWarnings("unchecked")
	private TransferDropTargetListener createTransferDropTargetListener() {
		// Each dropped palette template is taken to be a Class, and SimpleFactory makes a new
		// instance of it; any other template fails the cast.
		return new TemplateTransferDropTargetListener(getGraphicalViewer()) {
			protected CreationFactory getFactory(Object template) {
				return new SimpleFactory((Class) template);
			}
		};
	}

	protected PaletteRoot getPaletteRoot() {
		// Built once from the base and kept, so later calls return the same palette.
		if (PALETTE_MODEL == null) {
			PALETTE_MODEL = WorkflowDesignerPaletteFactory.createPalette(editorBase);
		}
		return PALETTE_MODEL;
	}

	/**
	 * Shows the base's current root and lets palette entries be dropped onto the canvas.
	 */
	protected void initializeGraphicalViewer() {
		GraphicalViewer viewer = getGraphicalViewer();
		viewer.setContents(this.getRootElement());
		viewer.addDropTargetListener(createTransferDropTargetListener());
	}

	@SuppressWarnings("unchecked")
	protected EditPart getEditPart(IDesignerElement element) {
		EditPart editpart = null;
		GraphicalViewer viewer = getGraphicalViewer();
		EditPart root = (EditPart) viewer.getRootEditPart();
		if (root.getModel() == element) {
			editpart = root;
		} else {
			editpart = getEditPart(element, root);
		}
		return editpart;
	}

	@SuppressWarnings("unchecked")
	private EditPart getEditPart(IDesignerElement element, EditPart parent) {
		List children = parent.getChildren();
		for (Object obj : children) {
			if (obj instanceof EditPart) {
				EditPart child = (EditPart) obj;
				if (child.getModel() == element) {
					return child;
				}
				if (child instanceof GraphicalEditPart) {
					for (Object conn : ((GraphicalEditPart) child).getSourceConnections()) {
						if (((EditPart) conn).getModel() == element) {
							return (EditPart) conn;
						}
					}
				}
				EditPart editpart = getEditPart(element, child);
				if (editpart != null) {
					return editpart;
				}
			}
		}
		return null;
	}

	/**
	 * The add and remove listener methods below all delegate to the base, beside the editor's own
	 * veto listeners.
	 */
	public void addDesignerElementListener(IDesignerElementListener listener) {
		editorBase.addDesignerElementListener(listener);
	}

	public void removeDesignerElementListener(IDesignerElementListener listener) {
		editorBase.removeDesignerElementListener(listener);
	}

	public void addFigureListener(IFigureListener listener) {
		editorBase.addFigureListener(listener);
	}

	public void removeFigureListener(IFigureListener listener) {
		editorBase.removeFigureListener(listener);
	}

	public void addLinkListener(ILinkListener listener) {
		editorBase.addLinkListener(listener);
	}

	public void removeLinkListener(ILinkListener listener) {
		editorBase.removeLinkListener(listener);
	}

	public void addBendpointListener(IBendpointListener listener) {
		editorBase.addBendpointListener(listener);
	}

	public void removeBendpointListener(IBendpointListener listener) {
		editorBase.removeBendpointListener(listener);
	}

	public void addCompositeListener(ICompositeListener listener) {
		editorBase.addCompositeListener(listener);
	}

	public void removeCompositeListener(ICompositeListener listener) {
		editorBase.removeCompositeListener(listener);
	}

	public void addSelectionListener(ISelectionListener listener) {
		editorBase.addSelectionListener(listener);
	}

	public void removeSelectionListener(ISelectionListener listener) {
		editorBase.removeSelectionListener(listener);
	}

	public IRootElement getRootElement() {
		return editorBase.getRootElement();
	}

	public <T extends IDesignerElement> T createElement(Class<T> clazz) {
		return editorBase.createElement(clazz);
	}

	/**
	 * The base is updated before the viewer is given the new contents; flush then applies the
	 * viewer's pending updates at once.
	 */
	public void setRootElement(IRootElement rootElement) {
		editorBase.setRootElement(rootElement);
		GraphicalViewer viewer = getGraphicalViewer();
		viewer.setContents(this.getRootElement());
		viewer.flush();
	}

	/**
	 * The viewer is changed first, and that change also reaches the base through
	 * selectionChangeListener, before the base is told directly.
	 */
	public void addSelectedElement(IDesignerElement element) {
		if (element == null) {
			throw new NullPointerException("参数element不能为NULL！");
		}
		GraphicalViewer viewer = getGraphicalViewer();
		viewer.appendSelection(getEditPart(element));
		editorBase.addSelectedElement(element);
	}

	/**
	 * Each element's edit part is appended in array order, then the whole array goes to the base.
	 */
	public void addSelectedElements(IDesignerElement[] elements) {
		if (elements == null) {
			throw new NullPointerException("参数elements不能为NULL！");
		}
		GraphicalViewer viewer = getGraphicalViewer();
		for (IDesignerElement element : elements) {
			viewer.appendSelection(getEditPart(element));
		}
		editorBase.addSelectedElements(elements);
	}

	public IDesignerElement[] getSelectedElements() {
		return editorBase.getSelectedElements();
	}

	public void setSelectedElement(IDesignerElement element) {
		if (element == null) {
			throw new NullPointerException("参数element不能为NULL！");
		}
		setSelectedElements(new IDesignerElement[] { element });
	}

	/**
	 * Edit parts are collected in element order and replace the viewer selection; an empty array
	 * clears the selection in both places.
	 */
	public void setSelectedElements(IDesignerElement[] elements) {
		if (elements == null) {
			throw new NullPointerException("参数elements不能为NULL！");
		}
		ArrayList<EditPart> list = new ArrayList<EditPart>(elements.length);
		for (IDesignerElement element : elements) {
			list.add(getEditPart(element));
		}
		StructuredSelection selection = new StructuredSelection(list);
		GraphicalViewer viewer = getGraphicalViewer();
		viewer.setSelection(selection);
		editorBase.setSelectedElements(elements);
	}

	/**
	 * Deselects the element's edit part in the viewer, then removes the element from the base's
	 * selection.
	 */
	public void removeSelectedElement(IDesignerElement element) {
		GraphicalViewer viewer = getGraphicalViewer();
		viewer.deselect(getEditPart(element));
		editorBase.removeSelectedElement(element);
	}

	// The design lives on the server: there is nothing to save here.
	public void doSave(IProgressMonitor monitor) {
	}

	/**
	 * Widens the inherited protected method to public.
	 */
	public GraphicalViewer getGraphicalViewer() {
		return super.getGraphicalViewer();
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	/**
	 * Turning read-only on also disables the palette so no tool can be picked. Call only after the
	 * controls exist, since it reaches the palette viewer's control.
	 */
	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
		getPaletteViewer().getControl().setEnabled(!readOnly);
	}
}
