package com.cyvonia.dna.ui.tm.desktop.application.adapter;

import org.eclipse.swt.ScreenShot;
import org.eclipse.swt.dnd.DragSourceEffect;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;

/**
 * Drag feedback of a control with a drag source: a snapshot of the control is dragged.
 */
public class DefaultDragSourceEffect extends DragSourceEffect {

	private Image dragImage;

	public DefaultDragSourceEffect(Control control) {
		super(control);
	}

	@Override
	public void dragStart(DragSourceEvent event) {
		disposeImage();
		dragImage = ScreenShot.makeShot(getControl());
		event.image = dragImage;
	}

	@Override
	public void dragFinished(DragSourceEvent event) {
		disposeImage();
	}

	private void disposeImage() {
		if (dragImage != null && !dragImage.isDisposed()) {
			dragImage.dispose();
		}
		dragImage = null;
	}
}
