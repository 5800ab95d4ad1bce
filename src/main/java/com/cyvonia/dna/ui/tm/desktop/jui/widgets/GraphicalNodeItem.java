/*
 * A node item that mirrors its text and bounds into an attached figure element. Each setter passes
 * the value on only when an element is attached; setFigureElement copies nothing, so values set
 * before attaching stay on the item alone.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.widgets;

import com.cyvonia.dna.ide.designer.elements.IFigureElement;

import org.eclipse.draw2d.geometry.Rectangle;

public class GraphicalNodeItem extends GraphicalItem {

    /**
     * Only stored and returned here.
     */
    private String toolEntryId;

    private Rectangle bounds;

    private IFigureElement figureElement;

    public GraphicalNodeItem(GraphicalEditorControl editorControl) {
        super(editorControl);
    }

    public GraphicalEditorControl getGraphicalEditorControl() {
        return this.editorControl;
    }

    public String getToolEntryId() {
        return toolEntryId;
    }

    public void setToolEntryId(String toolEntryId) {
        this.toolEntryId = toolEntryId;
    }

    public Rectangle getBounds() {
        return bounds;
    }

    /**
     * The element is updated before the item keeps the value; with no element attached only the
     * item changes.
     */
    public void setBounds(Rectangle bounds) {
        if (this.figureElement != null) {
            this.figureElement.setBounds(bounds);
        }
        this.bounds = bounds;
    }

    public void setText(String text) {
        if (this.figureElement != null) {
            this.figureElement.setText(text);
        }
        super.setText(text);
    }

    public IFigureElement getFigureElement() {
        return figureElement;
    }

    public void setFigureElement(IFigureElement figureElement) {
        this.figureElement = figureElement;
    }
}
