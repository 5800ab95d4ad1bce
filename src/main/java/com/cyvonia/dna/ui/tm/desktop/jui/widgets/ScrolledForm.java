/*
 * A SharedScrolledComposite that holds exactly one ScrolledBody as its scrolled content. Callers
 * reach that body through getBody.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.widgets.SharedScrolledComposite;

public class ScrolledForm extends SharedScrolledComposite{

	/**
	 * This initializer runs after the superclass constructor returns, so the body exists before it
	 * is installed.
	 */
	private ScrolledBody content=new ScrolledBody(this,0);	
	
	

	public ScrolledForm(Composite parent) {
		this(parent, SWT.V_SCROLL | SWT.H_SCROLL);
	}
	
	public ScrolledForm(Composite parent, int style) {
		super(parent,style);
		// The superclass setter is called because this class's own override does nothing.
		super.setContent(this.content);
	}

	// the content is always the body; outside changes are ignored
	@Override
	public final void setContent(Control content) {
	}

	public Composite getBody() {
		return this.content;
	}

}
