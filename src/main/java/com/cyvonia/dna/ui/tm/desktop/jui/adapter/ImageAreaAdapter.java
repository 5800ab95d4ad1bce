/*
 * Connects the ImageArea widget to the broker framework. createWidget builds the widget inside the
 * parent's container and wraps it in a ControlBroker, and the constructor registers processors for
 * the "image" and "selection_listener" properties. postInit then attaches one shared selection
 * listener. That listener records the chosen region's index, offers the event to the wrapper, and
 * notifies the action framework only if a listener was declared.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.adapter;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlAdapter;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlBroker;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetAdapter;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetBroker;
import com.cyvonia.dna.ui.tm.desktop.application.jui.graphics.CImage;
import com.cyvonia.dna.ui.tm.desktop.application.lib.CssStyleTools;
import com.cyvonia.dna.ui.tm.desktop.application.resource.IImageSetter;
import com.cyvonia.dna.ui.tm.desktop.application.resource.ImageSetHelper;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.ImageArea;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.ImageAreaItem;
import com.cyvonia.dna.ui.tm.desktop.jui.wrapper.ImageAreaWrapper;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Widget;

public class ImageAreaAdapter extends ControlAdapter {

    public ImageAreaAdapter() {
        // The value becomes text through String.valueOf, so a null arrives as the string "null".
        // The setter callback lets ImageSetHelper put the converted image on the widget it is
        // handed.
        this.addPropertyProcessor("image", new WidgetAdapter.PropertyProcessor() {
            public void process(WidgetBroker broker, Object value) {
                ImageArea imageArea = (ImageArea)broker.widget;
                CImage cimage = CssStyleTools.Convert2Image(String.valueOf(value));
                ImageSetHelper.setImage(new IImageSetter() {
                    public void setImage(Image image, Widget widget) {
                        ((ImageArea) widget).setImage(image);
                    }

                }, cimage, imageArea);
            }
        });
        this.addPropertyProcessor("selection_listener", new WidgetAdapter.PropertyProcessor() {
            public void process(WidgetBroker broker, Object value) {
                // Only stores a flag; widgetSelected reads it later to decide whether an action
                // notification is sent.
                broker.hasLisener = hasListener(value);
            }
        });
    }

    @Override
    public WidgetBroker createWidget(WidgetBroker parent, WidgetBroker prev, int style) {
        ImageArea imageArea = new ImageArea(parent.getContainer(), style);
        return new ControlBroker(imageArea);
    }

    @Override
    public ImageAreaWrapper createWrapper(WidgetBroker broker) {
        return new ImageAreaWrapper((ControlBroker) broker);
    }

    @Override
    public void postInit(WidgetBroker broker) {
        super.postInit(broker);
        ImageArea imageArea = (ImageArea)broker.widget;
        // The same listener instance goes on every ImageArea this adapter builds, so it finds each
        // widget's broker through the event rather than holding one.
        imageArea.addSelectionListener(selectionListener);
    }

    protected void processRemoveAll(WidgetBroker broker) {
        ImageArea imageArea = (ImageArea)broker.widget;
        ImageAreaItem[] items = imageArea.getItems();
        if(items != null){
            for(int i=0;i<items.length;i++){
                items[i].dispose();
                imageArea.removeItem(items[i]);
            }
        }
        // Repaints once after the loop, so the area is refreshed even when there were no items to
        // remove.
        imageArea.redraw();
    }

    /**
     * Shared by every ImageArea created here and keeps no state of its own; default-selection
     * events are ignored.
     */
    private SelectionListener selectionListener = new SelectionListener() {
        /*
         * (non-javadoc)
         * Method declared on SelectionListener.
         */
        public void widgetDefaultSelected(SelectionEvent e) {
            
        }

        /*
         * (non-javadoc)
         * Method declared on SelectionListener.
         * 图片区域的选择事件,recordUpdate， notifyAction
         */
        public void widgetSelected(SelectionEvent e) {
            ImageArea imageArea = (ImageArea)e.widget;
            ImageAreaItem imageAreaItem = imageArea.getSelectionItem();
            WidgetBroker broker = (ControlBroker) imageArea.getData();
            // The index is recorded before the client handler runs, so the model sees the new
            // selection even when the wrapper consumes the event.
            recordUpdate(broker, "selection_index", imageArea.indexOf(imageAreaItem));
            ImageAreaWrapper wrapper = (ImageAreaWrapper) broker.wrapper;
            // A true result means client code handled the selection, and the action notification
            // is skipped.
            if (wrapper._fireClientSelectionEvent(e)) {
                return;
            }
            if (broker.hasLisener) {
                notifyAction(broker, "input_selected_event", null, null);
            }
        }

    };

}
