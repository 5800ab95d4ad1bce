/*
 * Models one entry of a custom-drawn list and measures it by opening a short-lived GC on the
 * parent list. The list assigns the bounds. computePackText shortens the text with a trailing
 * "..." to fit a width, and processLinkWrap splits the text into width-limited lines kept in
 * wrapStrs and counted in linkLine. The setters for check, gray, text and image ask the parent to
 * repaint this item.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.widgets;

import java.util.LinkedList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Item;

public class JUIListItem extends Item {
	JUIList parent;
	private Image backgroundImage;
	private Color background;
	private Color foreground;
	private Font font;
	private boolean selection;
	private boolean checked;
	private boolean grayed;

	/**
	 * Assigned by the list through setBounds; setWidth and setHeight change this rectangle in
	 * place and do nothing while it is null.
	 */
	private Rectangle bounds;

	private final int xMargin=10;
	private final int yMargin=10;

	/**
	 * Shortened text from computePackText; null means the full text fitted the last width checked.
	 */
	private String packText;
	protected int horizontalCheckboxXEnd=-1;
	protected int horizontalCheckboxYEnd=0;
	/**
	 * Line count from the last processLinkWrap: 1 before any wrap, 0 after wrapping empty text.
	 */
	protected int linkLine=1;

	LinkedList<String> wrapStrs=new LinkedList<String>();

	boolean wrapToSingle=false;
	
	int rawHeight=0;

	/**
	 * Appends the item after the current last one by passing the item count as its index.
	 */
	public JUIListItem(JUIList parent, int style) {
		this(parent, style, parent.getItemCount());
	}

	public JUIListItem(JUIList parent, int style, int index) {
		super(parent, style, index);
		parent.createItem(this, index);
	}

	
	/**
	 * Returns the taller of image height and font line height, so a 16-pixel image with a 15-pixel
	 * line gives 16. It returns 0 with no parent, or with no text and no image.
	 */
	protected int computeHeight() {
		GC gc=getGC();
		if(gc==null||gc.isDisposed()){
			return 0;
		}
		int height=0;

		if (font != null) {
			gc.setFont(this.font);
		}
		if (getImage() != null) {
			Image image = getImage();
			if (!image.isDisposed() && image.getBounds().height > height) {
				height = image.getBounds().height;
			}
		}

		if (getText() != null) {
			if (gc.getFontMetrics().getHeight() > height) {
				height = gc.getFontMetrics().getHeight();
			}
		}
		gc.dispose();
		rawHeight=height;
		return height;
	}
	
	/**
	 * Size with the text stacked over the image, padded by 10 pixels each way.
	 */
	Point computeVerticalSize() {
		Point size = internal_computeVerticalSize();
		size.x += xMargin;
		size.y += yMargin;
		return size;
	}
	/**
	 * Size with the text beside the image, padded by 10 pixels each way.
	 */
	Point computeHorizontalSize() {
		Point size = internal_computeHorizontalSize();
		size.x += xMargin;
		size.y += yMargin;
		return size;
	}
	/**
	 * Widths add and the height is the larger of the two; the font line height counts even when
	 * there is no text.
	 */
	private Point internal_computeHorizontalSize() {
		GC gc=getGC();
		if(gc==null||gc.isDisposed()){
			return new Point(0,0);
		}
		int width = 0;
		int height = 0;

		if (font != null) {
			gc.setFont(this.font);
		}

		if (getText() != null) {
			String text = getText();
			width += gc.textExtent(text).x;
		}
		height = gc.getFontMetrics().getHeight();

		if (getImage() != null) {
			Image image = getImage();
			width += image.getBounds().width;
			if (image.getBounds().height > height) {
				height = image.getBounds().height;
			}
		}
		gc.dispose();
		return new Point(width, height);
	}

	private Point internal_computeVerticalSize() {
		GC gc=getGC();
		if(gc==null||gc.isDisposed()){
			return new Point(0,0);
		}
		if (font != null) {
			gc.setFont(this.font);
		}
		int width = 0;
		int height = 0;

		if (getText() != null) {
			String text = getText();
			width = gc.textExtent(text).x;
		}
		height += gc.getFontMetrics().getHeight();

		if (getImage() != null) {
			Image image = getImage();
			height += image.getBounds().height;
			if (image.getBounds().width > width) {
				width = image.getBounds().width;
			}
		}
		gc.dispose();
		return new Point(width, height);
	}

	protected Point getTextSize() {
		if (getText() == null || "".equals(getText())) {
			return new Point(0, 0);
		}
		GC gc = getGC();
		if (font != null) {
			gc.setFont(font);
		}
		if(gc.isDisposed()){
			return new Point(0,0);
		}
		Point textSize = gc.textExtent(getText());
		gc.dispose();
		return textSize;
	}
	
	/**
	 * Each call opens a new GC on the parent, which the caller disposes after measuring.
	 */
	private GC getGC(){
		if(parent==null||parent.isDisposed()){
			return null;
		}
		return new GC(parent);
	}

	/**
	 * Walks back from the last character and drops its advance width at each step until the
	 * remaining text plus "..." fits. Example: textWidth 100, realWidth 80, "..." 12 wide and
	 * every character 8 wide gives tries of 104, 96, 88 and then 80, so the last four characters
	 * go. If no cut fits or no GC is available, packText keeps its earlier value.
	 */
	protected void computePackText(int textWidth,int realWidth){
		if(textWidth<=realWidth){
			packText=null;
			return;
		}
		if (getText() != null) {
			GC gc=getGC();
			if(gc==null||gc.isDisposed()){
				return;
			}
			if (font != null) {
				gc.setFont(font);
			}
			int addedWidth=gc.textExtent("...").x;

			String text = getText();

			for (int i = text.length()-1; i>=0; i--) {
				int subtractiveWidth=gc.getAdvanceWidth(text.charAt(i));
				if(textWidth+addedWidth-subtractiveWidth<=realWidth){
					packText=text.substring(0, i)+"...";
					gc.dispose();
					return;
				}
				textWidth-=subtractiveWidth;
			}
			gc.dispose();
		}
	}


	public JUIList getParent() {
		return parent;
	}

	public Image getBackgroundImage() {
		return backgroundImage;
	}

	public void setBackgroundImage(Image backgroundImage) {
		this.backgroundImage = backgroundImage;
	}

	public Color getBackground() {
		return background;
	}

	public void setBackground(Color background) {
		this.background = background;
	}

	public Color getForeground() {
		return foreground;
	}

	public void setForeground(Color foreground) {
		this.foreground = foreground;
	}

	public Font getFont() {
		return font;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public boolean getSelection() {
		return selection;
	}

	public void setSelection(boolean selection) {
		this.selection = selection;
	}

	public boolean getChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		// Reports the change to the list as a selection event with SWT.CHECK detail before
		// repainting; setGrayed only repaints.
		parent.fireSelectionEvent(this, SWT.CHECK);
		parent.redrawItem(this);
	}

	public boolean isGrayed() {
		return grayed;
	}

	public void setGrayed(boolean grayed) {
		this.grayed = grayed;
		parent.redrawItem(this);
	}

	protected Rectangle getBounds() {
		return bounds;
	}

	/**
	 * Keeps the passed rectangle itself, so later setWidth or setHeight calls change the caller's
	 * rectangle too.
	 */
	protected void setBounds(Rectangle bounds) {
		this.bounds = bounds;
	}

	protected String getPackText() {
		return packText;
	}

	protected void setWidth(int width){
		if(bounds!=null){
			bounds.width=width;
		}
	}
	
	protected void setHeight(int height){
		if(bounds!=null){
			bounds.height=height;
		}
	}
	
	@Override
	public void setText(String string) {
		super.setText(string);
		parent.redrawItem(this);
	}

	@Override
	public void dispose() {
		if (isDisposed())
			return;
		super.dispose();
		// The list is told to drop the item only while the list is alive; the parent reference is
		// cleared either way.
		if (!parent.isDisposed()) {
			parent.removeItem(this);
		}
		parent = null;
		foreground = null;
		background = null;
		font = null;
	}

	@Override
	public void setImage(Image image) {
		super.setImage(image);
		parent.redrawItem(this);
	}
	/**
	 * Clamps clientWidth to at least 10 and adds lines to wrapStrs. When a character overflows,
	 * the text so far closes a line and i-- makes the loop measure that character again as the
	 * start of the next line. Example: width 20 and 8-pixel characters split "abcdef" into "ab",
	 * "cd" and "ef", so linkLine is 3.
	 */
	protected void processLinkWrap(int clientWidth,int textWidth) {
		if(getText()==null){
			return;
		}
		GC gc=getGC();
		if(gc==null||gc.isDisposed()){
			return;
		}
		if (font != null) {
			gc.setFont(font);
		}
		int addedWidth=10;
		if(clientWidth<addedWidth){
			clientWidth=addedWidth;
		}
		String text=getText();
		int len=text.length();
		int subWidth=0,flag=0,line=0;
		wrapStrs.clear();
		for (int i = 0; i < len; i++) {
			int newSubWidth=subWidth+gc.getAdvanceWidth(text.charAt(i));
			// The last character always closes the final line from flag to the end, even when that
			// line becomes wider than clientWidth.
			if(i==len-1){
				wrapStrs.add(text.substring(flag));
			}else{
				if(newSubWidth>clientWidth){
					wrapStrs.add(text.substring(flag, i));
					// If the overflow comes at the first or second character of a line, flag moves
					// to that character without i--. The character then joins the next line but
					// its width is not counted there, and at the first character the line pushed
					// is empty.
					if(i>flag+1){
						flag=i;
						i--;
					}else{
						flag=i;
					}
					subWidth=0;
					line++;
					continue;
				}
			}
			subWidth=newSubWidth;
			
		}
		linkLine=wrapStrs.size();
		gc.dispose();
	}
}
