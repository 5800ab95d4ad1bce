/*
 * Binds each GraphicalNodeItem widget to a figure element in its GraphicalEditorControl. postInit
 * either adopts a figure the user already drew, which is parked on the editor's broker, or builds
 * a new figure from the item's ToolEntry. Both paths end with the figure id set to the broker eid,
 * which the editor adapter's listeners use to find the item again. beforeDispose disposes the
 * figure.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.adapter;

import com.cyvonia.dna.ide.designer.elements.IFigureElement;
import com.cyvonia.dna.ide.designer.toolkit.ToolkitManager;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.ItemAdapter;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.ItemBroker;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetAdapter;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetBroker;
import com.cyvonia.dna.ui.tm.desktop.application.jui.graphics.CRectangle;
import com.cyvonia.dna.ui.tm.desktop.application.lib.CssStyleTools;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.GraphicalEditorControl;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.GraphicalNodeItem;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.ToolEntry;

import org.eclipse.draw2d.geometry.Rectangle;

public class GraphicalNodeItemAdapter extends ItemAdapter {

    public static final GraphicalNodeItemAdapter INSTANCE = new GraphicalNodeItemAdapter();

    public GraphicalNodeItemAdapter() {
        addPropertyProcessor("rectangle", new WidgetAdapter.PropertyProcessor() {
            @Override
            public void process(final WidgetBroker broker, final Object value) {
                final CRectangle rect = CssStyleTools.Convert2CRectangle(value);
                ((GraphicalNodeItem) broker.widget).setBounds(new Rectangle(rect.getX(), rect
                    .getY(), rect.getWidth(), rect.getHeight()));
            }
        });

        this.addPropertyProcessor("toolEntryId", new WidgetAdapter.PropertyProcessor() {
            @Override
            public void process(final WidgetBroker broker, final Object value) {
                ((GraphicalNodeItem) broker.widget).setToolEntryId((String) value);
            }
        });
    }

    public WidgetBroker createWidget(final WidgetBroker parent, final WidgetBroker prev,
        final int style) {

        // The parent must be the editor's broker, because its widget is cast to
        // GraphicalEditorControl.
        return new ItemBroker(new GraphicalNodeItem((GraphicalEditorControl) parent.widget));
    }

    @Override
    public void postInit(final WidgetBroker broker) {
        super.postInit(broker);
        final GraphicalNodeItem nodeItem = (GraphicalNodeItem) broker.widget;
        final GraphicalEditorControl editorControl = nodeItem.getGraphicalEditorControl();
        final GraphicalEditorBroker eidtorBroker = (GraphicalEditorBroker) editorControl
            .getData();
        // A pending newFigureElement is a user-drawn figure. The item adopts it, and the field is
        // cleared so a later item does not take it too.
        if (eidtorBroker.newFigureElement != null) {
            nodeItem.setFigureElement(eidtorBroker.newFigureElement);
            nodeItem.setText(nodeItem.getText());
            eidtorBroker.newFigureElement = null;
        } else {
            // The marker is set before the figure is created so that the editor adapter's
            // elementCreate skips this figure instead of reporting it. If no ToolEntry matches,
            // the method returns with the marker still set and no figure built.
            eidtorBroker.newGraphicalNodeItem = nodeItem;
            final ToolEntry toolEntry = (ToolEntry) ToolkitManager
                .getElement(nodeItem.getToolEntryId());
            if (toolEntry == null) {
                return;
            }
            final IFigureElement figureElement = nodeItem.getGraphicalEditorControl()
                .createElement(IFigureElement.class);
            figureElement.setToolkitElement(toolEntry);
            if (nodeItem.getBounds() != null) {
                figureElement.setBounds(nodeItem.getBounds());
            }
            figureElement.setText(nodeItem.getText());
            // An entry that has no image yet gets the figure registered on it; otherwise the
            // entry's image is copied onto the figure.
            if (toolEntry.getImage() == null) {
                toolEntry.addFigureElement(figureElement);
            } else {
                figureElement.setImage(toolEntry.getImage());
            }
            nodeItem.setFigureElement(figureElement);
            figureElement.setParent(editorControl.getRootElement());
            figureElement.init();
        }
        // Figure ids equal broker eids, the key processBoundChanged uses in the registry.
        nodeItem.getFigureElement().setId(broker.eid);
        editorControl.repaint();
    }

    @Override
    public void beforeDispose(final WidgetBroker broker) {
        // The figure is disposed before the base cleanup, and an item that never got a figure
        // skips this step.
        final GraphicalNodeItem nodeItem = (GraphicalNodeItem) broker.widget;
        if (nodeItem.getFigureElement() != null) {
            nodeItem.getFigureElement().dispose();
        }
        super.beforeDispose(broker);
    }

}
