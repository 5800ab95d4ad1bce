/*
 * Binds a JUISashForm to the property-driven adapter framework. The constructor registers one
 * processor per property name, and each one casts broker.widget to JUISashForm and turns the
 * incoming value into a setter call: a weights string, a hex bar colour, an orientation integer, a
 * JSON bar image, or a pair of fold images. createWidget builds the form inside the parent's
 * container and wraps it in a ControlBroker, and createWrapper exposes it as a SashFormWrapper.
 * After initialization, postInitEnd applies the weights and then reports every selection back as a
 * "weights" update.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.adapter;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlAdapter;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlBroker;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetAdapter;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetBroker;
import com.cyvonia.dna.ui.tm.desktop.application.jui.graphics.CImage;
import com.cyvonia.dna.ui.tm.desktop.application.lib.CssStyleTools;
import com.cyvonia.dna.ui.tm.desktop.application.resource.ColorManager;
import com.cyvonia.dna.ui.tm.desktop.application.resource.IImageSetter;
import com.cyvonia.dna.ui.tm.desktop.application.resource.ImageSetHelper;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.JUISashForm;
import com.cyvonia.dna.ui.tm.desktop.jui.wrapper.SashFormWrapper;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Widget;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SashFormAdapter extends ControlAdapter {
	
	public SashFormAdapter(){
		// The text is handed to the form as is; postInitEnd also calls processWeights once
		// initialization has finished.
		addPropertyProcessor("weights", new WidgetAdapter.PropertyProcessor() {
			public void process(WidgetBroker broker, Object value) {
				JUISashForm sf = (JUISashForm) broker.widget;
				sf.setWeights((String) value);
			}
		});
		addPropertyProcessor("separatorbar_background", new WidgetAdapter.PropertyProcessor() {
			public void process(WidgetBroker broker, Object value) {
				JUISashForm sf = (JUISashForm) broker.widget;
				// The value is read as base-16 text, so "FF8000" becomes 16744448 before
				// ColorManager turns it into an RGB colour. Text that is not hex throws
				// NumberFormatException.
				int background = Integer.parseInt((String)value,16);
				sf.setBarBackground(ColorManager.getInstance()
						.get(ColorManager.Integer2RGB(background)));
			}
		});
		addPropertyProcessor("sash_direction", new WidgetAdapter.PropertyProcessor() {
			public void process(WidgetBroker broker, Object value) {
				JUISashForm sf = (JUISashForm) broker.widget;
				// Unboxing requires an Integer value; a null value throws here.
				int direction = (Integer) value;
				sf.setOrientation(direction);
			}
		});
		addPropertyProcessor("separatorbar_backimage", new WidgetAdapter.PropertyProcessor() {
			public void process(WidgetBroker broker, Object value) {
				final JUISashForm sf = (JUISashForm) broker.widget;
				CImage image = CssStyleTools
						.Convert2Image((JSONObject) value);
				// Images are applied through ImageSetHelper with a callback that receives the
				// widget. A conversion that yields null removes the bar image instead.
				if (image != null) {
					ImageSetHelper.setImage(
						new IImageSetter() {
							public void setImage(Image image, Widget widget) {
								((JUISashForm) widget).setBarBackImage(image);
							}
						}
						, image, sf);
				} else {
					sf.setBarBackImage(null);
				}
			}
		});
		addPropertyProcessor("folding_images", new WidgetAdapter.PropertyProcessor() {
			public void process(WidgetBroker broker, Object value) {
				JSONArray jsonArray = (JSONArray) value;
				if (null != jsonArray) {
					int len = jsonArray.length();
					// Only a two-element array is accepted. Any other length is ignored without
					// changing the fold images.
					if (len != 2)
						return;
					
					CImage image1 = null;
					CImage image2 = null;

					// A JSONException is swallowed and leaves the images null, so nothing is
					// applied. Both entries must convert before either fold image is set.
					try {
						image1 = CssStyleTools.Convert2Image(jsonArray.getString(0));
						image2 = CssStyleTools.Convert2Image(jsonArray.getString(1));
					} catch (JSONException e) {
					}

					if (null != image1&&null != image2){
						ImageSetHelper.setImage(
								new IImageSetter() {
									public void setImage(Image image, Widget widget) {
										((JUISashForm) widget).setFirstFoldImage(image);
									}
								}
								, image1, broker.widget);
						ImageSetHelper.setImage(
								new IImageSetter() {
									public void setImage(Image image, Widget widget) {
										((JUISashForm) widget).setSecondFoldImage(image);
									}
								}
								, image2, broker.widget);
						
					}
				}
			}
		});
	}
	
	@Override
	public WidgetBroker createWidget(WidgetBroker parent, WidgetBroker prev,
			int style) {
		// The new form is created in the parent's container with the caller's style, and the form
		// is what the broker wraps.
		return new ControlBroker(new JUISashForm(parent.getContainer(), style));
	}
	@Override
	public SashFormWrapper createWrapper(WidgetBroker broker) {
		return new SashFormWrapper((ControlBroker) broker);
	}
	@Override
	public void postInitEnd(WidgetBroker broker) {
		super.postInitEnd(broker);
		JUISashForm sf = (JUISashForm) broker.widget;
		// processWeights runs only after all property processors have had their turn during
		// initialization.
		sf.processWeights();
		sf.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				JUISashForm sf = (JUISashForm) e.widget;
				// The broker is read back from the form's data. The form's current real weights
				// are then recorded as the "weights" property, so later reads reflect what the
				// user dragged.
				ControlBroker broker = (ControlBroker) sf.getData();
				recordUpdate(broker, "weights", sf.getRealWeights());
			}
		});
	}

	@Override
	public void postUpdateEnd(WidgetBroker broker) {
		super.postUpdateEnd(broker);
	}
}
