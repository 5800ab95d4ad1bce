/*
 * A link item joining two node items, whose setters pass their changes on to an attached link
 * element. Source and target nodes are given to the element as their figure elements, and bend
 * points replace the element's own.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.widgets;

import com.cyvonia.dna.ide.designer.elements.ILinkElement;

import org.eclipse.draw2d.geometry.Point;

public class GraphicalTransitionItem extends GraphicalItem {

    private GraphicalNodeItem sourceNode;

    private GraphicalNodeItem targetNode;

    private ILinkElement linkElement;

    private Point[] bendPoints;

    public GraphicalTransitionItem(GraphicalEditorControl editorControl) {
        super(editorControl);
    }

    public GraphicalEditorControl getGraphicalEditorControl() {
        return this.editorControl;
    }

    public GraphicalNodeItem getSourceNode() {
        return sourceNode;
    }

    /**
     * While a link element is attached the node must not be null, since its figure element is
     * read; with no element the node is only stored.
     */
    public void setSourceNode(GraphicalNodeItem sourceNode) {
        if (this.linkElement != null) {
            this.linkElement.setSource(sourceNode.getFigureElement());
        }
        this.sourceNode = sourceNode;
    }

    public GraphicalNodeItem getTargetNode() {
        return targetNode;
    }

    /**
     * Same rule as setSourceNode, for the target end.
     */
    public void setTargetNode(GraphicalNodeItem targetNode) {
        if (this.linkElement != null) {
            this.linkElement.setTarget(targetNode.getFigureElement());
        }
        this.targetNode = targetNode;
    }

    public ILinkElement getLinkElement() {
        return linkElement;
    }

    public void setLinkElement(ILinkElement linkElement) {
        this.linkElement = linkElement;
    }

    public Point[] getBendPoints() {
        return bendPoints;
    }

    public void setBendPoints(Point[] bendPoints) {
        // The link element's points are replaced by these, in array order; a null array removes
        // them all.
        if (this.linkElement != null) {
            // Points are removed from index 0 until none remain, then inserted in order. Example:
            // an element with three points given [p0, p1] loses all three, then gets p0 at 0 and
            // p1 at 1.
            while (!this.linkElement.getBendpoints().isEmpty()) {
                this.linkElement.removeBendpoint(0);
            }
            for (int i = 0; bendPoints != null && i < bendPoints.length; i++) {
                this.linkElement.insertBendpoint(i, bendPoints[i]);
            }
        }
        this.bendPoints = bendPoints;
    }
}
