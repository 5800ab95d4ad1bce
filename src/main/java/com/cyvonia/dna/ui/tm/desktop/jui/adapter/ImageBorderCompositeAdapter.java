/*
 * Builds a StyledPanel for the adapter framework and registers two property processors on it. The
 * "text" processor sets the panel title. The "css_styles" processor reads a "style_border"
 * ImageBorder and hands each of its eight images to ImageSetHelper with a callback that stores the
 * image in the matching panel slot. createWidget creates the panel and wraps it in a broker whose
 * getComposite returns the panel's content area rather than the panel itself, and createWrapper
 * wraps that broker.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.adapter;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.CompositeAdapter;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlBroker;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetAdapter;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetBroker;
import com.cyvonia.dna.ui.tm.desktop.application.jui.graphics.CssStyles;
import com.cyvonia.dna.ui.tm.desktop.application.jui.graphics.ImageBorder;
import com.cyvonia.dna.ui.tm.desktop.application.resource.IImageSetter;
import com.cyvonia.dna.ui.tm.desktop.application.resource.ImageSetHelper;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.StyledPanel;
import com.cyvonia.dna.ui.tm.desktop.jui.wrapper.ImageBorderCompositeWrapper;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Widget;

/**
 * JUI扩展Composite的图片边缘展现，可以一次性设置四周的九宫图片边界。
 * 
 */
public class ImageBorderCompositeAdapter extends CompositeAdapter {

	public ImageBorderCompositeAdapter() {
		addPropertyProcessor("text", new WidgetAdapter.PropertyProcessor() {
			public void process(final WidgetBroker broker, Object data) {
				// Null is replaced by an empty string so that the cast and StyledPanel.setText
				// always receive a real String.
				if (data == null) {
					data = "";
				}
				((StyledPanel) broker.widget).setText((String) data);
			}
		});
		addPropertyProcessor("css_styles", new WidgetAdapter.PropertyProcessor() {
			public void process(final WidgetBroker broker, final Object data) {
				final CssStyles cssStyles = new CssStyles(data);
				// Without a style_border entry, nothing is changed and the panel keeps whatever
				// images it already has.
				final ImageBorder imageBorder = (ImageBorder) cssStyles
						.getProperty("style_border");
				if (imageBorder != null) {
					// broker.custom1 counts setter callbacks for this batch and is zeroed before
					// the loop. The eighth callback applies all slots at once through resetImages
					// and then clears the counter for the next batch.
					broker.custom1 = 0;
					for (int i = 0; i < 8; i++) {
						// Copying i into a final local gives each anonymous setter its own slot, 0
						// to 7, in the order StyledPanel.setImage documents.
						final int index = i;
						ImageSetHelper.setImage(new IImageSetter() {
							public void setImage(Image image, Widget widget) {
								StyledPanel panel = (StyledPanel) widget;
								panel.setImage(image, index);
								broker.custom1++;
								if (broker.custom1 == 8) {
									broker.custom1 = 0;
									panel.resetImages();
								}
							}
						}, imageBorder.getImages()[i], broker.widget);
					}
				}
			}
		});
	}

	@Override
	public ImageBorderCompositeWrapper createWrapper(final WidgetBroker broker) {
		return new ImageBorderCompositeWrapper((ControlBroker) broker);
	}

	@Override
	public WidgetBroker createWidget(WidgetBroker parent, WidgetBroker prev, int style) {
		// The style value reaches only the panel's content area, because StyledPanel builds its
		// outer composite with SWT.NONE.
		StyledPanel panel = new StyledPanel(parent.getContainer(), style);
		return new ImageBorderCompositeBroker(panel);
	}

	private class ImageBorderCompositeBroker extends ControlBroker {

		public ImageBorderCompositeBroker(Widget widget) {
			super(widget);
		}

		@Override
		protected Composite getComposite() {
			return ((StyledPanel) widget).getContentArea();
		}

	}

}
