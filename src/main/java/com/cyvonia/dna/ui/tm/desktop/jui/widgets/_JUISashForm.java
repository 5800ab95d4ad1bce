/*
 * Extends SWT's SashForm to take its weights as an "a:b" string, which setWeights(String) stores
 * and only processWeights applies; the empty checkSubclass override lets SWT accept this subclass.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.widgets;

import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

class _JUISashForm extends SashForm {

	private String weightsString;
	
	public _JUISashForm(Composite parent, int style) {
		super(parent, style);
		
	}

	public Point computeSize(int wHint, int hHint, boolean changed) {
		Point pt = super.computeSize(wHint, hHint, changed);
		return pt;
	}

	protected void checkSubclass() {
	}
	
	public void setWeights(String weightsString){
		this.weightsString = weightsString;
	}
	
	/**
	 * Any exception while parsing or applying falls back to 1:3, and the string is cleared
	 * afterwards, so another call does nothing until a new string is set.
	 */
	public void processWeights(){
		if(weightsString != null) {
			try{
				int index = weightsString.indexOf(':');
				int[] weights = new int[2];
				weights[0] = Integer.parseInt(weightsString.substring(0, index));
				weights[1] = Integer.parseInt(weightsString.substring(index+1));
				setWeights(weights);
			}catch(Exception e){
				setWeights(new int[]{1, 3});
			}
		}
		weightsString = null;
	}

}
