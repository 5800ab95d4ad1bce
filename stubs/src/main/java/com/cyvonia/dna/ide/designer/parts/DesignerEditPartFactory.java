/*
 * Stand-in for the maker's IDE designer library (com.cyvonia.dna.ide.designer), which no registry
 * serves. Written from what the graphical editor calls;
 * makes the edit parts of a design (root, node, link), whose model is the
 * element; figures, anchors and connections come from the providers set here.
 */
package com.cyvonia.dna.ide.designer.parts;

import com.cyvonia.dna.ide.designer.connection.IConnectionAnchorProvider;
import com.cyvonia.dna.ide.designer.connection.IConnectionProvider;
import com.cyvonia.dna.ide.designer.elements.IFigureElement;
import com.cyvonia.dna.ide.designer.elements.ILinkElement;
import com.cyvonia.dna.ide.designer.elements.IRootElement;
import com.cyvonia.dna.ide.designer.figure.IFigureProvider;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

public class DesignerEditPartFactory implements EditPartFactory {

	private IFigureProvider figureProvider;

	private IConnectionAnchorProvider connectionAnchorProvider;

	private IConnectionProvider connectionProvider;

	public void setFigureProvider(IFigureProvider figureProvider) {
		this.figureProvider = figureProvider;
	}

	public void setConnectionAnchorProvider(IConnectionAnchorProvider connectionAnchorProvider) {
		this.connectionAnchorProvider = connectionAnchorProvider;
	}

	public void setConnectionProvider(IConnectionProvider connectionProvider) {
		this.connectionProvider = connectionProvider;
	}

	IFigureProvider getFigureProvider() {
		return figureProvider;
	}

	IConnectionAnchorProvider getConnectionAnchorProvider() {
		return connectionAnchorProvider;
	}

	IConnectionProvider getConnectionProvider() {
		return connectionProvider;
	}

	public EditPart createEditPart(EditPart context, Object model) {
		EditPart part;
		if (model instanceof IRootElement) {
			part = new RootElementEditPart(this);
		} else if (model instanceof ILinkElement) {
			part = new LinkElementEditPart(this);
		} else if (model instanceof IFigureElement) {
			part = new FigureElementEditPart(this);
		} else {
			return null;
		}
		part.setModel(model);
		return part;
	}
}
