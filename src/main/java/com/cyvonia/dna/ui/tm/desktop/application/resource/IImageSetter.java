/*
 * Callback through which ImageSetHelper and GifMovieManager put an SWT image, or one animation
 * frame, on a widget.
 */
package com.cyvonia.dna.ui.tm.desktop.application.resource;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Widget;

public interface IImageSetter {
	
	public void setImage(Image image, Widget widget);

}
