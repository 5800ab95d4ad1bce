package com.cyvonia.dna.ui.tm.desktop.application.adapter;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;

/**
 * Holds the drag snapshot, the control it belongs to and the pointer offset inside the image. It
 * is stored on the Display under "DragAssistant".
 */
public class DragAssistant
{
	private Control dragControl;
	private Image image;
	private int deltax;
	private int deltay;
	DragAssistant(Control dragControl,Image image,int deltax,int deltay){
		this.dragControl = dragControl;
		this.image = image;
		this.deltax = deltax;
		this.deltay =deltay;
	}

	/**
	 * @return the dragControl
	 */
	public Control getDragControl()
	{
		return dragControl;
	}

	/**
	 * @param dragControl the dragControl to set
	 */
	public void setDragControl(Control dragControl)
	{
		this.dragControl = dragControl;
	}

	/**
	 * @return the image
	 */
	public Image getImage()
	{
		return image;
	}

	/**
	 * @param image the image to set
	 */
	public void setImage(Image image)
	{
		this.image = image;
	}

	/**
	 * @return the deltax
	 */
	public int getDeltax()
	{
		return deltax;
	}

	/**
	 * @param deltax the deltax to set
	 */
	public void setDeltax(int deltax)
	{
		this.deltax = deltax;
	}

	/**
	 * @return the deltay
	 */
	public int getDeltay()
	{
		return deltay;
	}

	/**
	 * @param deltay the deltay to set
	 */
	public void setDeltay(int deltay)
	{
		this.deltay = deltay;
	}
	/**
	 * Releases the snapshot. A repeated call does nothing because a disposed image is skipped.
	 */
	public void dispose(){
		if(image!=null&&!image.isDisposed()){
			image.dispose();
		}
	}
}
