/*
 * Stand-in for Nebula's PShelfItem, which Maven Central doesn't serve: an item of the stand-in
 * PShelf, with text, image and a body Composite for its content.
 */
package org.eclipse.nebula.widgets.pshelf;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Item;

public class PShelfItem extends Item {

	private final PShelf parent;

	private final Composite body;

	/** Set by the shelf's layout. */
	int headerY;

	int headerHeight;

	public PShelfItem(PShelf parent, int style) {
		this(parent, style, parent.getItems().length);
	}

	public PShelfItem(PShelf parent, int style, int index) {
		super(parent, style);
		this.parent = parent;
		body = new Composite(parent, SWT.NONE);
		body.setVisible(false);
		addListener(SWT.Dispose, event -> {
			parent.destroyItem(this);
			if (!body.isDisposed()) {
				body.dispose();
			}
		});
		parent.createItem(this, index);
	}

	/** The Composite that holds the item's content. */
	public Composite getBody() {
		checkWidget();
		return body;
	}

	@Override
	public void setText(String string) {
		super.setText(string);
		parent.changed();
	}

	@Override
	public void setImage(Image image) {
		super.setImage(image);
		parent.changed();
	}

	@Override
	protected void checkSubclass() {
	}
}
