/*
 * Stand-in for the third-party Windows-only Flash player control (an ActiveX wrapper), which no
 * registry serves and which can't run here: a plain control that takes the movie and shows its
 * file name in place of playing it.
 */
package com.docuverse.swt.flash;

import java.io.File;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

public class FlashPlayer extends Canvas {

	private String movie = "";

	public FlashPlayer(Composite parent, int style) {
		super(parent, style);
		addPaintListener(event -> {
			GC gc = event.gc;
			Rectangle area = getClientArea();
			Point extent = gc.textExtent(movie);
			gc.drawText(movie, area.x + (area.width - extent.x) / 2,
					area.y + (area.height - extent.y) / 2, true);
		});
	}

	/** Takes the movie at the local path; the layer is not used. */
	public void loadMovie(int layer, String path) {
		checkWidget();
		movie = path == null ? "" : new File(path).getName();
		redraw();
	}

	/** Shows the player. */
	public void activate() {
		checkWidget();
		redraw();
	}
}
