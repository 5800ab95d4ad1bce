/*
 * Builds SWT labels for the adapter framework and maps the text, alignment and image properties
 * onto them. A style with bit 0x10 makes createWidget produce a FlashPlayer instead of a Label,
 * and each property processor and postInit branch on that same bit. When style bit 4 is set,
 * images are scaled to fit the label, scaled again on resize and disposed with the label.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.adapter;

import com.docuverse.swt.flash.FlashPlayer;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlAdapter;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlBroker;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetAdapter;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetBroker;
import com.cyvonia.dna.ui.tm.desktop.application.jui.graphics.CImage;
import com.cyvonia.dna.ui.tm.desktop.application.lib.CssStyleTools;
import com.cyvonia.dna.ui.tm.desktop.application.resource.FlashSetHelper;
import com.cyvonia.dna.ui.tm.desktop.application.resource.IFlashSetter;
import com.cyvonia.dna.ui.tm.desktop.application.resource.IImageSetter;
import com.cyvonia.dna.ui.tm.desktop.application.resource.ImageSetHelper;
import com.cyvonia.dna.ui.tm.desktop.jui.wrapper.LabelWrapper;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Widget;

public class LabelAdapter extends ControlAdapter {

	/**
	 * Registers one processor per property name; each processor acts on the widget already held by
	 * the broker, so createWidget must have run first.
	 */
	public LabelAdapter() {
		this.addPropertyProcessor("text", new WidgetAdapter.PropertyProcessor() {
			@Override
			public void process(WidgetBroker broker, Object value) {
				// A null text is shown as an empty label rather than passed to setText.
				if (value == null) {
					value = "";
				}
				// Text is applied only to Label widgets; for the Flash variant the value is
				// dropped.
				if ((broker.widget.getStyle() & 0x10) == 0) {
					Label label = (Label) broker.widget;
					label.setText((String) value);
				}
			}
		});
		this.addPropertyProcessor("alignment", new WidgetAdapter.PropertyProcessor() {
			@Override
			public void process(WidgetBroker broker, Object value) {
				if ((broker.widget.getStyle() & 0x10) == 0) {
					Label label = (Label) broker.widget;
					// The value must be an Integer and is passed to setAlignment unchanged.
					label.setAlignment((Integer) value);
				}
			}
		});
		this.addPropertyProcessor("image", new WidgetAdapter.PropertyProcessor() {
			@Override
			public void process(WidgetBroker broker, Object value) {
				// The value is turned into a string first, so a null value arrives as the text
				// "null".
				CImage image = CssStyleTools.Convert2Image(String
						.valueOf(value));
				if ((broker.widget.getStyle() & 0x10) != 0) {
					// Flash widgets load the resolved path as a movie; labels receive a bitmap
					// through ImageSetHelper.
					FlashSetHelper.setFlash(new IFlashSetter() {
						@Override
						public void setFlash(String path, Widget widget) {
							FlashPlayer label = (FlashPlayer) widget;
							label.loadMovie(0, path);
						}
					}, image, broker.widget);
				} else {
					ImageSetHelper.setImage(new IImageSetter() {
						@Override
						public void setImage(Image image, Widget widget) {
							Label label = (Label) widget;
							Image oldImage = null;
							// In fit mode the incoming image is replaced by a scaled copy sized by
							// getFitImageSize, and the image it displaces is disposed after the
							// swap, since in this mode it was made by this setter or by the resize
							// listener.
							if ((label.getStyle() & 4) != 0) {
								oldImage = label.getImage();
								Point size = getFitImageSize(label, image);
								image = new Image(null, image.getImageData()
										.scaledTo(size.x, size.y));
							}
							label.setImage(image);
							if (oldImage != null) {
								oldImage.dispose();
							}
						}

					}, image, broker.widget);
				}
			}
		});
	}

	@Override
	public WidgetBroker createWidget(WidgetBroker parentContainer,
			WidgetBroker container, int style) {
		// Style bit 0x10 selects a FlashPlayer; any other style gets a plain Label, and both are
		// wrapped in a ControlBroker.
		if ((style & 0x10) != 0) {
			return new ControlBroker(new FlashPlayer(
					parentContainer.getContainer(), style));
		}
		return new ControlBroker(new Label(parentContainer.getContainer(),
				style));
	}

	@Override
	public LabelWrapper createWrapper(WidgetBroker broker) {
		return new LabelWrapper((ControlBroker) broker);
	}

	@Override
	public void postInit(WidgetBroker broker) {
		super.postInit(broker);
		// Flash widgets are activated once created; only fit-mode labels get the shared resize and
		// dispose listeners that manage the scaled copy.
		if ((broker.widget.getStyle() & 0x10) != 0) {
			FlashPlayer label = (FlashPlayer) broker.widget;
			label.activate();
		} else {
			Label label = (Label) broker.widget;
			if ((broker.widget.getStyle() & 4) != 0) {
				label.addControlListener(this.controlListener);
				label.addDisposeListener(this.disposeListener);
			}
		}
	}

	/**
	 * One listener instance, shared by every fit-mode label of this adapter, frees the label's
	 * current image when the label is disposed.
	 */
	private DisposeListener disposeListener = new DisposeListener() {

		@Override
		public void widgetDisposed(DisposeEvent e) {
			Label label = (Label) e.widget;
			Image image = label.getImage();
			if (image != null) {
				image.dispose();
			}
		}
	};

	private ControlListener controlListener = new ControlListener() {

		@Override
		public void controlMoved(ControlEvent e) {
		}

		@Override
		public void controlResized(ControlEvent e) {
			Label label = (Label) e.widget;
			Image image = label.getImage();
			if (image != null) {
				Rectangle imageSize = image.getBounds();
				Point size = getFitImageSize(label, image);
				// Skips rescaling when either side already matches the fitted size, which also
				// covers an unsized label, where getFitImageSize returns the image's own size.
				if (size.x == imageSize.width || size.y == imageSize.height) {
					return;
				}
				// Scales from the image currently shown, then sets the new image before disposing
				// the old one, so the label never holds a disposed image.
				Image newImage = new Image(null, image.getImageData()
						.scaledTo(size.x, size.y));
				label.setImage(newImage);
				image.dispose();
			}
		}
	};

	/**
	 * Returns the largest size with the image's aspect ratio that fits inside the label. Example:
	 * label 200x100 (ratio 2.0) and image 400x100 (ratio 4.0) give width 200 and height 200 / 4 =
	 * 50; an image of 100x100 (ratio 1.0) gives height 100 and width 100.
	 */
	private static Point getFitImageSize(Label label, Image image) {
		Point labelSize = label.getSize();
		Rectangle imageSize = image.getBounds();
		if (labelSize.x == 0 || labelSize.y == 0) {// 未初始化完成，就不处理了
			return new Point(imageSize.width, imageSize.height);
		}
		float imageWHRadio = (float) imageSize.width / imageSize.height;
		float labelWHRadio = (float) labelSize.x / labelSize.y;
		int w = 0;
		int h = 0;
		if (imageWHRadio >= labelWHRadio) {
			w = labelSize.x;
			// The int cast truncates, so a fractional side is rounded down.
			h = (int) (w / imageWHRadio);
		} else {
			h = labelSize.y;
			w = (int) (h * imageWHRadio);
		}
		return new Point(w, h);
	}

}
