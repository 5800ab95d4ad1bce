/*
 * Adapts a StyledPanel like ImageBorderCompositeAdapter does, with two differences: there is no
 * "text" processor, and the panel's top edge can hold a child control. createWidget gives both the
 * top area and the content area a FillLayout. The broker's getComposite returns the top area until
 * it has a child, and the content area after that. The "css_styles" processor loads the eight
 * border images and applies them once all eight callbacks have arrived.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.adapter;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlAdapter;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlBroker;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetAdapter;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetBroker;
import com.cyvonia.dna.ui.tm.desktop.application.jui.graphics.CssStyles;
import com.cyvonia.dna.ui.tm.desktop.application.jui.graphics.ImageBorder;
import com.cyvonia.dna.ui.tm.desktop.application.resource.IImageSetter;
import com.cyvonia.dna.ui.tm.desktop.application.resource.ImageSetHelper;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.StyledPanel;
import com.cyvonia.dna.ui.tm.desktop.jui.wrapper.StyledPanelWrapper;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Widget;

public class StyledPanelAdapter extends ControlAdapter {

	public StyledPanelAdapter() {
		addPropertyProcessor("css_styles", new WidgetAdapter.PropertyProcessor() {
			public void process(final WidgetBroker broker, final Object data) {
				// Only the "style_border" property is read from the parsed styles, and a missing
				// one leaves the panel unchanged.
				final CssStyles cssStyles = new CssStyles(data);
				final ImageBorder imageBorder = (ImageBorder) cssStyles
						.getProperty("style_border");
				if (imageBorder != null) {
					// The counter on broker.custom1 is reset before the loop. The eighth setter
					// callback then calls resetImages and zeroes the counter again, so images are
					// laid out once per batch rather than eight times.
					broker.custom1 = 0;
					for (int i = 0; i < 8; i++) {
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
	public WidgetBroker createWidget(WidgetBroker parent, WidgetBroker prev, int style) {
		final StyledPanel panel = new StyledPanel(parent.getContainer(), style);
		// With FillLayout, a single child stretches over the whole top strip or content area. For
		// example, a title control placed in the top area takes its full topHeight.
		panel.getTopArea().setLayout(new FillLayout());
		panel.getContentArea().setLayout(new FillLayout());
		return new StyledPanelBroker(panel);
	}

	@Override
	public StyledPanelWrapper createWrapper(final WidgetBroker broker) {
		return new StyledPanelWrapper((ControlBroker) broker);
	}

	private class StyledPanelBroker extends ControlBroker {

		public StyledPanelBroker(Widget widget) {
			super(widget);
		}

		@Override
		protected Composite getComposite() {
			StyledPanel panel = (StyledPanel) widget;
			// The top area is returned while it has no children, so the first control created
			// against this broker can go into the top edge. After that, the content area is
			// returned.
			if (panel.getTopArea().getChildren().length == 0) {
				return panel.getTopArea();
			}
			return panel.getContentArea();
		}
	}
}
