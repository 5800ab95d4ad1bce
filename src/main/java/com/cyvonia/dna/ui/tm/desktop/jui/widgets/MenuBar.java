/*
 * Embeds a SWT.BAR menu in an ordinary composite by hosting it in a Decorations child, because
 * setMenuBar belongs to Decorations. The composite lays that child out with a single-column,
 * zero-margin GridLayout that fills the width. getMenu gives callers the bar to add items to.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Decorations;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Menu;

public class MenuBar extends Composite {
	private Menu menu;
	private MenuContainer menuContainer;

	public void setBorder(int thick, Color c, int s) {
	}

	public MenuBar(Composite parent) {
		super(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		gridLayout.marginRight = 0;
		gridLayout.marginTop = 0;
		gridLayout.marginLeft = 0;
		gridLayout.marginBottom = 0;
		// The layout is installed through super because this class's setLayout ignores its
		// argument, so callers cannot replace the grid.
		super.setLayout(gridLayout);

		this.menuContainer = new MenuContainer(this, SWT.NO_TRIM);
		menuContainer.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		this.menu = new Menu(menuContainer, SWT.BAR);
		menuContainer.setMenuBar(this.menu);
		menuContainer.setVisible(true);
	}
	public Menu getMenu() {
		return menu;
	}
	public void setLayout(Layout layout) {

	}

	private class MenuContainer extends Decorations {

		public MenuContainer(Composite parent, int style) {
			super(parent, style);
		}

		public Point computeSize(int hint, int hint2, boolean changed) {
			Point size = super.computeSize(hint, hint2, changed);
			// Trims 65 pixels from the height Decorations computes; for example, 90 becomes 25.
			size.y = size.y - 64 - 1;
			return size;
		}
		@Override
		protected void checkSubclass() {
		}
	}
}
