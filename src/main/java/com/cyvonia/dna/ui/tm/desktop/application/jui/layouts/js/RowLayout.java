/*
 * Row-style layout whose size and placement come from the script object RowLayoutCalculator, with
 * spacing, wrapping, packing, justification, fill and the four margins exposed as public fields
 * for it. It supplies RowData per child and narrows the controls taking part in layout to those
 * that neither RowData nor ControlPatch excludes.
 */
package com.cyvonia.dna.ui.tm.desktop.application.jui.layouts.js;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ControlPatch;

public class RowLayout extends JSLayout {

    /**
     * type specifies whether the layout places controls in rows or columns.
     *
     * Possible values are: {@link SWT#HORIZONTAL SWT.HORIZONTAL};，{@link SWT#VERTICAL SWT.VERTICAL}
     *
     * Default value is: HORIZONTAL
     */
    public int type = 256;

    /**
     * 相邻两个控件的间隔
     */
    public int spacing = 3;

    /**
     * 是否允许绕排
     */
    public boolean wrap = true;

    /**
     * 内容紧凑排
     */
    public boolean pack = true;
    
    /**
     * 是否两端对齐
     */
    public boolean justify = false;
    
    /**
     * 是否填充
     */
    public boolean fill = false;

    /**
     * 左边边界
     */
    public int marginLeft = 3;
    
    /**
     * 顶部边界
     */
    public int marginTop = 3;
    
    /**
     * 右边边界
     */
    public int marginRight = 3;
    
    /**
     * 底部边界
     */
    public int marginBottom = 3;

    static{
    	// Evaluated once, when this class is initialized, into the shared engine that JSLayout set
    	// up.
    	JSLayout.loadFile("RowLayoutCalculator.js"); //$NON-NLS-1$
    }
    @Override
    public Control[] getLayoutControls(Composite composite) {
        Control[] allChildren = composite.getChildren();
        List<Control> list = new ArrayList<Control>();
        for (Control control : allChildren) {
        	if(control != null && !control.isDisposed()){
        		
        		// A child whose layout data is not a RowData makes this cast throw
        		// ClassCastException; a null layout data is allowed.
        		RowData rowData = (RowData)control.getLayoutData();
        		
        		// Without RowData only the ControlPatch exclusion applies; with RowData, exclude =
        		// true also drops the child.
        		if(rowData == null){
        			if(!ControlPatch.isExcludeLayout(control)){
        				list.add(control);
        			}
        		}
        		else if(!rowData.exclude && !ControlPatch.isExcludeLayout(control)){
        			list.add(control);
        		}
        	}
        }
        // Copies the kept controls into an array of exactly their count, in child order.
        Control[] results = new Control[list.size()];
        for(int i = 0; i < results.length; i++){
            results[i] = list.get(i);
        }
        return results;
    }

    @Override
    protected String getCalculatorName() {
        return "RowLayoutCalculator"; //$NON-NLS-1$
    }
    
    @Override
    public Object newData() {
		return new RowData();
	}
}
