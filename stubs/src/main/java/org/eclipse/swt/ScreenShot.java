/*
 * Stand-in for the maker's patched SWT class of the same name: an image of a control as it is shown,
 * taken with Control.print.
 */
package org.eclipse.swt;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

public final class ScreenShot {

	private ScreenShot() {
	}

	/** The control's image, or null when it has no size or cannot be printed. */
	public static Image makeShot(Control control) {
		Point size = control.getSize();
		if (size.x <= 0 || size.y <= 0) {
			return null;
		}
		Image image = new Image(control.getDisplay(), size.x, size.y);
		GC gc = new GC(image);
		try {
			if (control.print(gc)) {
				return image;
			}
		} finally {
			gc.dispose();
		}
		image.dispose();
		return null;
	}
}
