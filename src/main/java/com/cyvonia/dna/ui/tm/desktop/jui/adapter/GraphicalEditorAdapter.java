/*
 * Connects a graphical diagram editor widget to the broker-based UI framework in both directions.
 * The constructor registers property processors that apply incoming values: a tool palette from a
 * JSON array, a selection list, a listener flag and a read-only mode bit. postInit attaches five
 * editor listeners that turn user edits into outgoing traffic, either recordUpdate calls on item
 * or editor brokers or notifyAction calls carrying an ActionValueBuilder payload. Marker fields on
 * GraphicalEditorBroker are shared with GraphicalNodeItemAdapter, so a figure created on one side
 * is not reported back as new by the other.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.adapter;

import com.cyvonia.dna.ide.designer.elements.IDesignerElement;
import com.cyvonia.dna.ide.designer.elements.IFigureElement;
import com.cyvonia.dna.ide.designer.elements.ILinkElement;
import com.cyvonia.dna.ide.designer.events.BendpointEvent;
import com.cyvonia.dna.ide.designer.events.DesignerElementEvent;
import com.cyvonia.dna.ide.designer.events.FigureEvent;
import com.cyvonia.dna.ide.designer.events.IBendpointListener;
import com.cyvonia.dna.ide.designer.events.IDesignerElementListener;
import com.cyvonia.dna.ide.designer.events.IFigureListener;
import com.cyvonia.dna.ide.designer.events.ILinkListener;
import com.cyvonia.dna.ide.designer.events.ISelectionListener;
import com.cyvonia.dna.ide.designer.events.LinkEvent;
import com.cyvonia.dna.ide.designer.events.SelectionEvent;
import com.cyvonia.dna.ide.designer.toolkit.ToolkitManager;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.ItemBroker;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.ScrollableAdapter;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetAdapter;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetBroker;
import com.cyvonia.dna.ui.tm.desktop.application.jui.graphics.CImage;
import com.cyvonia.dna.ui.tm.desktop.application.lib.CssStyleTools;
import com.cyvonia.dna.ui.tm.desktop.application.resource.IImageSetter;
import com.cyvonia.dna.ui.tm.desktop.application.resource.ImageSetHelper;
import com.cyvonia.dna.ui.tm.desktop.application.util.ActionValueBuilder;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.GraphicalEditorBase;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.GraphicalEditorControl;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.GraphicalNodeItem;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.ToolEntry;

import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Widget;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each listener below reaches its broker through the editor control's data, which the casts
 * require to be the GraphicalEditorBroker created in createWidget.
 */
public class GraphicalEditorAdapter extends ScrollableAdapter {
    public GraphicalEditorAdapter() {

        // Each array entry becomes a ToolEntry registered with ToolkitManager, and absent keys
        // leave that setter uncalled; for example {"i":"t1","n":"Task"} yields an entry with id
        // t1, name Task and no icons. Any exception, including a failed cast or image conversion,
        // ends the loop and is discarded, and entries registered before it stay registered.
        this.addPropertyProcessor("tool_entries", new WidgetAdapter.PropertyProcessor() {
            @Override
            public void process(final WidgetBroker broker, final Object value) {
                final JSONArray array = (JSONArray) value;
                try {
                    for (int i = 0; i < array.length(); i++) {
                        final JSONObject obj = array.getJSONObject(i);
                        final ToolEntry element = new ToolEntry();
                        if (obj.has("i")) {
                            element.setId(obj.getString("i"));
                        }
                        if (obj.has("n")) {
                            element.setName(obj.getString("n"));
                        }
                        if (obj.has("des")) {
                            element.setDescription(obj.getString("des"));
                        }
                        if (obj.has("p")) {
                            element.setType(obj.getString("p"));
                        }
                        if (obj.has("cat")) {
                            element.setCatalog(obj.getString("cat"));
                        }
                        if (obj.has("gro")) {
                            element.setGroup(obj.getString("gro"));
                        }
                        // Each of the three image keys converts a style object to a CImage and
                        // hands it to ImageSetHelper, which passes the SWT Image to the callback
                        // that stores it on the entry.
                        if (obj.has("si")) {
                            final CImage image = CssStyleTools
                                .Convert2Image(obj.getJSONObject("si"));
                            ImageSetHelper.setImage(new IImageSetter() {
                                @Override
                                public void setImage(final Image image,
                                    final Widget widget) {
                                    element.setSmallIcon(ImageDescriptor
                                        .createFromImage(image));
                                }
                            }, image, broker.widget);
                        }
                        if (obj.has("li")) {
                            final CImage image = CssStyleTools
                                .Convert2Image(obj.getJSONObject("li"));
                            ImageSetHelper.setImage(new IImageSetter() {
                                @Override
                                public void setImage(final Image image,
                                    final Widget widget) {
                                    element.setLargeIcon(ImageDescriptor
                                        .createFromImage(image));
                                }
                            }, image, broker.widget);
                        }
                        // The full image is stored as an SWT Image and the editor is repainted.
                        // GraphicalNodeItemAdapter copies this image onto new figures when it is
                        // present.
                        if (obj.has("fi")) {
                            final CImage image = CssStyleTools
                                .Convert2Image(obj.getJSONObject("fi"));
                            ImageSetHelper.setImage(new IImageSetter() {
                                @Override
                                public void setImage(final Image image,
                                    final Widget widget) {
                                    element.setImage(image);
                                    final GraphicalEditorControl editor = (GraphicalEditorControl) broker.widget;
                                    editor.repaint();
                                }
                            }, image, broker.widget);
                        }
                        // These values are set after the JSON keys, so they override any type read
                        // from "p": every registered entry has type wf, is visible and is not
                        // containable.
                        element.setType("wf");
                        element.setVisible(true);
                        element.setContainable(false);
                        ToolkitManager.addToolkitElement(element);
                    }
                } catch (final Exception e) {

                }
            }
        });

        this.addPropertyProcessor("selection_listener", new WidgetAdapter.PropertyProcessor() {
            @Override
            public void process(final WidgetBroker broker, final Object value) {
                // The flag decides whether the selection listener below also sends
                // input_selected_event.
                broker.hasLisener = GraphicalEditorAdapter.this.hasListener(value);
            }
        });

        // Only stores the ids on the widget; processSelection applies them at the end of init or
        // update, when item brokers for those ids are in the registry. On a malformed array the
        // stack trace is printed and any earlier stored selection stays.
        this.addPropertyProcessor("selection", new WidgetAdapter.PropertyProcessor() {
            @Override
            public void process(final WidgetBroker broker, final Object value) {
                try {
                    final JSONArray array = (JSONArray) value;
                    final String[] ids = new String[array.length()];
                    for (int i = 0; i < ids.length; i++) {
                        ids[i] = array.getString(i);
                    }
                    broker.widget.setData("selection", ids);
                } catch (final JSONException e) {
                    e.printStackTrace();
                    return;
                }
            }
        });

        // The value 2 bit of mode makes the editor read-only: mode 3 gives 3 & 2 = 2, so
        // read-only, while mode 1 gives 0, so editable. Other bits are ignored here, and a
        // non-Integer value throws ClassCastException.
        this.addPropertyProcessor("mode", new WidgetAdapter.PropertyProcessor() {
            @Override
            public void process(final WidgetBroker broker, final Object value) {
                final int mode = (Integer) value;
                final GraphicalEditorControl control = (GraphicalEditorControl) broker.widget;
                control.setReadOnly((mode & 2) != 0);
            }
        });
    }

    /**
     * Every editor gets a GraphicalEditorBroker, because the listeners and
     * GraphicalNodeItemAdapter read its marker fields.
     */
    public WidgetBroker createWidget(final WidgetBroker parent,
        final WidgetBroker prev, final int style) {

        return new GraphicalEditorBroker(new GraphicalEditorControl(parent
            .getContainer(), style));
    }

    /**
     * The palette is loaded before the listeners are attached. The five listener fields are shared
     * by every editor this adapter serves, and each finds its own broker through the event source.
     */
    @Override
    public void postInit(final WidgetBroker broker) {
        super.postInit(broker);
        final GraphicalEditorControl editor = (GraphicalEditorControl) broker.widget;
        editor.loadPalette();
        editor.addDesignerElementListener(this.designerElementListener);
        editor.addFigureListener(this.figureListener);
        editor.addLinkListener(this.linkListener);
        editor.addBendpointListener(this.bendpointListener);
        editor.addSelectionListener(this.selectionListener);
    }

    @Override
    public void beforeDispose(final WidgetBroker broker) {
        super.beforeDispose(broker);
    }

    /**
     * Selection is applied after the base class finishes, both here and at update end, so the
     * stored ids refer to item brokers that are already registered.
     */
    @Override
    public void postInitEnd(final WidgetBroker broker) {
        super.postInitEnd(broker);
        this.processSelection(broker);
    }

    @Override
    public void postUpdateEnd(final WidgetBroker broker) {
        super.postUpdateEnd(broker);
        this.processSelection(broker);
    }

    /**
     * Adds each figure whose id resolves to a GraphicalNodeItem broker to the editor selection.
     * The selection listener is detached for the loop and reattached in finally, so this selection
     * does not come back as a recorded update or input_selected_event. The null check returns
     * before the listener is detached, so it is never left off. Any exception stops the loop
     * silently, leaving earlier ids selected. The stored ids are not cleared, so they are added
     * again after every update.
     */
    private void processSelection(final WidgetBroker broker) {
        final GraphicalEditorControl editor = (GraphicalEditorControl) broker.widget;
        final String[] ids = (String[]) editor.getData("selection");
        if (ids == null) {
            return;
        }
        try {
            editor.removeSelectionListener(this.selectionListener);
            for (int i = 0; i < ids.length; i++) {
                final ItemBroker itemBroker = (ItemBroker) broker.browser
                    .getWidgetBrokerRegistry().get(ids[i]);
                if (itemBroker.widget instanceof GraphicalNodeItem) {
                    editor.addSelectedElement(((GraphicalNodeItem) itemBroker.widget)
                        .getFigureElement());
                }
            }
        } catch (final Exception e) {

        } finally {
            editor.addSelectionListener(this.selectionListener);
        }
    }

    protected void processRemoveAll(final WidgetBroker broker) {
        final GraphicalEditorControl editor = (GraphicalEditorControl) broker.widget;
        editor.removeAll();
    }

    /**
     * The verify methods accept creation and property changes and return false for deletion, and
     * the delete and property-change callbacks do nothing.
     */
    private IDesignerElementListener designerElementListener = new IDesignerElementListener() {

        @Override
        public boolean verifyCreate(final DesignerElementEvent event) {
            return true;
        }

        @Override
        public boolean verifyDelete(final DesignerElementEvent event) {
            return false;
        }

        @Override
        public boolean verifyChangeProperty(final DesignerElementEvent event) {
            return true;
        }

        @Override
        public void elementCreate(final DesignerElementEvent event) {
            final GraphicalEditorBase editorBase = (GraphicalEditorBase) event.getSource();
            final GraphicalEditorBroker editorBroker = (GraphicalEditorBroker) editorBase
                .getEditorControl().getData();
            // A set newGraphicalNodeItem is the marker GraphicalNodeItemAdapter.postInit places
            // before it builds a figure for a node item. This creation is taken as that figure, so
            // the marker is cleared and nothing is sent.
            if (editorBroker.newGraphicalNodeItem != null) {
                editorBroker.newGraphicalNodeItem = null;
                return;
            }
            final IFigureElement figureElement = (IFigureElement) event.element;
            // Otherwise the figure is user-drawn and is parked on the broker, so the next node
            // item whose postInit runs on this editor adopts it instead of building a second
            // figure.
            editorBroker.newFigureElement = figureElement;
            final Rectangle bounds = figureElement.getBounds();
            final ActionValueBuilder builder = new ActionValueBuilder();
            try {
                // The nodeAdded payload carries the toolkit id, the toolkit name and the bounds as
                // x:y:width:height; a 100 by 50 figure at (10, 20) gives 10:20:100:50. A
                // JSONException drops the notification silently.
                builder.setMethodName("nodeAdded");
                builder.setCustom1(figureElement.getToolkitElement().getId());
                builder.setCustom2(figureElement.getToolkitElement().getName());
                builder.setCustom3(new StringBuilder().append(bounds.x).append(":")
                    .append(bounds.y).append(":").append(bounds.width).append(":")
                    .append(bounds.height).toString());
                notifyAction(editorBroker, "input_graphical_event", builder
                    .getJSONObject(), null);
            } catch (final JSONException e) {

            }
        }

        @Override
        public void elementDelete(final DesignerElementEvent event) {

        }

        @Override
        public void elementChangeProperty(final DesignerElementEvent event) {

        }
    };

    /**
     * Moves and resizes both go through processBoundChanged, and the verify methods allow both.
     */
    private IFigureListener figureListener = new IFigureListener() {

        @Override
        public boolean verifyMove(final FigureEvent event) {
            return true;
        }

        @Override
        public boolean verifyResize(final FigureEvent event) {
            return true;
        }

        @Override
        public void figureMove(final FigureEvent event) {
            this.processBoundChanged(event);
        }

        @Override
        public void figureResize(final FigureEvent event) {
            this.processBoundChanged(event);
        }

        private void processBoundChanged(final FigureEvent event) {
            final GraphicalEditorBase editorBase = (GraphicalEditorBase) event.getSource();
            final GraphicalEditorBroker editorBroker = (GraphicalEditorBroker) editorBase
                .getEditorControl().getData();
            final IFigureElement figureElement = event.element;
            final Rectangle bounds = figureElement.getBounds();
            // Figure ids equal item broker eids, as set in GraphicalNodeItemAdapter.postInit, so
            // this lookup finds the node item; a figure with no registered item is ignored.
            final ItemBroker itemBroker = (ItemBroker) editorBroker.browser
                .getWidgetBrokerRegistry().get(figureElement.getId());
            if (itemBroker == null) {
                return;
            }
            final GraphicalNodeItem nodeItem = (GraphicalNodeItem) itemBroker.widget;
            // An update is recorded only when the item's bounds differ from the figure's, so a
            // change that already matches the item sends nothing.
            if (!nodeItem.getBounds().equals(bounds)) {
                nodeItem.setBounds(bounds);
                recordUpdate(itemBroker, "rectangle", new StringBuilder()
                    .append(bounds.x).append(":").append(bounds.y).append(":")
                    .append(bounds.width).append(":").append(bounds.height).toString());
            }
        }

        @Override
        public void figureLayoutDataChange(final FigureEvent event) {

        }

        @Override
        public void figureSourceLinkAdd(final FigureEvent event) {

        }

        @Override
        public void figureSourceLinkRemove(final FigureEvent event) {

        }

        @Override
        public void figureTargetLinkAdd(final FigureEvent event) {

        }

        @Override
        public void figureTargetLinkRemove(final FigureEvent event) {

        }
    };

    /**
     * As with figures, verifyDelete returns false and linkDelete does nothing.
     */
    private ILinkListener linkListener = new ILinkListener() {

        @Override
        public boolean verifyCreate(final LinkEvent event) {
            return true;
        }

        @Override
        public boolean verifyDelete(final LinkEvent event) {
            return false;
        };

        @Override
        public boolean verifyChange(final LinkEvent event) {
            return true;
        }

        @Override
        public void linkCreate(final LinkEvent event) {
            final GraphicalEditorBase editorBase = (GraphicalEditorBase) event.getSource();
            final GraphicalEditorBroker editorBroker = (GraphicalEditorBroker) editorBase
                .getEditorControl().getData();
            // Mirrors elementCreate: a pending newGraphicalTranstionItem is cleared, and this link
            // is not reported.
            if (editorBroker.newGraphicalTranstionItem != null) {
                editorBroker.newGraphicalTranstionItem = null;
                return;
            }
            final ILinkElement linkElement = event.link;
            // A user-drawn link is parked as newLinkElement and reported as transitionAdded with
            // the source figure id, the target figure id and the link text.
            editorBroker.newLinkElement = linkElement;
            final ActionValueBuilder builder = new ActionValueBuilder();
            try {

                builder.setMethodName("transitionAdded");
                builder.setCustom1(linkElement.getSource().getId());
                builder.setCustom2(linkElement.getTarget().getId());
                builder.setCustom3(linkElement.getText());
                notifyAction(editorBroker, "input_graphical_event", builder
                    .getJSONObject(), null);
            } catch (final JSONException e) {

            }
        }

        @Override
        public void linkDelete(final LinkEvent event) {

        }

        @Override
        public void linkChange(final LinkEvent event) {
            final GraphicalEditorBase editorBase = (GraphicalEditorBase) event.getSource();
            final GraphicalEditorBroker editorBroker = (GraphicalEditorBroker) editorBase
                .getEditorControl().getData();
            final ILinkElement linkElement = event.link;

            final ItemBroker itemBroker = (ItemBroker) editorBroker.browser
                .getWidgetBrokerRegistry().get(linkElement.getId());
            if (itemBroker == null) {
                return;
            }

            // Only one end is recorded per event: the source when sourceChanged is true, otherwise
            // the target, each as the id of the figure now at that end. transitionChanged then
            // names the link by its eid.
            if (event.sourceChanged) {
                recordUpdate(itemBroker, "source_eid", linkElement.getSource()
                    .getId());
            } else {
                recordUpdate(itemBroker, "target_eid", linkElement.getTarget()
                    .getId());
            }
            final ActionValueBuilder builder = new ActionValueBuilder();
            try {
                builder.setMethodName("transitionChanged");
                builder.setItemEid(linkElement.getId());
                notifyAction(editorBroker, "input_graphical_event", builder
                    .getJSONObject(), null);
            } catch (final JSONException e) {

            }
        }

    };

    /**
     * Creating, deleting or moving a bendpoint records the link's whole bendpoint list again, not
     * only the point that changed.
     */
    private IBendpointListener bendpointListener = new IBendpointListener() {

        @Override
        public boolean verifyCreate(final BendpointEvent event) {
            return true;
        }

        @Override
        public boolean verifyChange(final BendpointEvent event) {
            return true;
        }

        @Override
        public boolean verifyDelete(final BendpointEvent event) {
            return true;
        }

        @Override
        public void bendpointCreate(final BendpointEvent event) {
            this.processBendpointChanged(event);
        }

        @Override
        public void bendpointDelete(final BendpointEvent event) {
            this.processBendpointChanged(event);
        }

        @Override
        public void bendpointMove(final BendpointEvent event) {
            this.processBendpointChanged(event);
        }

        private void processBendpointChanged(final BendpointEvent event) {
            final GraphicalEditorBase editorBase = (GraphicalEditorBase) event.getSource();
            final GraphicalEditorBroker editorBroker = (GraphicalEditorBroker) editorBase
                .getEditorControl().getData();
            final ILinkElement linkElement = event.link;
            final List<Point> bendPoints = linkElement.getBendpoints();
            // Each point becomes x:y followed by a comma, so (5,6) and (7,8) give 5:6,7:8, with
            // the trailing comma kept; a null list gives an empty string.
            final StringBuffer value = new StringBuffer();
            if (bendPoints != null) {
                for (final Point point : bendPoints) {
                    value.append(point.x);
                    value.append(':');
                    value.append(point.y);
                    value.append(',');
                }
            }
            // The link id serves as the item broker eid, as figure ids do for nodes.
            final ItemBroker itemBroker = (ItemBroker) editorBroker.browser
                .getWidgetBrokerRegistry().get(linkElement.getId());
            recordUpdate(itemBroker, "bend_points", value.toString());
        }
    };
    /**
     * The selection is recorded on the editor broker as ids each followed by a colon, so a and b
     * give a:b:, and nothing selected gives an empty string.
     */
    private ISelectionListener selectionListener = new ISelectionListener() {

        @Override
        public void elementSelected(final SelectionEvent event) {
            final GraphicalEditorBase editorBase = (GraphicalEditorBase) event.getSource();
            final GraphicalEditorBroker editorBroker = (GraphicalEditorBroker) editorBase
                .getEditorControl().getData();
            final StringBuffer selection = new StringBuffer();
            final IDesignerElement[] elements = editorBase.getEditorControl()
                .getSelectedElements();
            if (elements != null) {
                for (int i = 0; i < elements.length; i++) {
                    selection.append(elements[i].getId());
                    selection.append(':');
                }
            }
            recordUpdate(editorBroker, "selection", selection.toString());

            // The update above is always recorded, but the action is sent only when the
            // selection_listener property reported a listener.
            if (editorBroker.hasLisener) {
                notifyAction(editorBroker, "input_selected_event", null, null);
            }
        }

    };
}
