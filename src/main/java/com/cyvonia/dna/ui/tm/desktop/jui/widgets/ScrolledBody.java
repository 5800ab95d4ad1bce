/*
 * A composite whose preferred size follows its parent's scroll style.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

public class ScrolledBody extends Composite {

	public ScrolledBody(Composite parent, int style) {
		super(parent, style);
	}
	
	@Override
	public void setSize(Point size) {
		super.setSize(size);
	}
	
	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		// without scrolling in a direction, the body takes the parent's size there
		if((getParent().getStyle()&SWT.H_SCROLL)==0){
			// For example, take a parent with only V_SCROLL and a size of 300x200. Here wHint
			// becomes 300 and hHint is kept, so the width is fixed and the height follows the
			// content.
			wHint=getParent().getSize().x;
		}
		if((getParent().getStyle()&SWT.V_SCROLL)==0){
			hHint=getParent().getSize().y;
		}
		return super.computeSize(wHint, hHint, changed);
	}

}
