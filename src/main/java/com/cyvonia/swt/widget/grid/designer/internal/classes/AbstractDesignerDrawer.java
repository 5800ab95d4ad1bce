/*
 * Base for designer panels that build their content into a ViewForm and act on a GridView through
 * the shared grid operator, fetched once at construction.
 */
package com.cyvonia.swt.widget.grid.designer.internal.classes;

import com.cyvonia.swt.widgets.grid.GridView;

import org.eclipse.swt.custom.ViewForm;

public abstract class AbstractDesignerDrawer {
	protected GridView gridView;
	
	protected ViewForm parent;
	
	protected AbstractGridOperator gridOperator;

	
	public AbstractDesignerDrawer(){
		this.gridOperator = GridOperatorManager.getGridOperator();
	}
	
	public abstract void createContent(ViewForm parentForm);
	
	public GridView getGridView() {
		return gridView;
	}

	public final synchronized AbstractGridOperator getGridOperator(){
		return this.gridOperator;
	}

}
