/*
 * Draws an image in a cell. getImage loads ImageData from the content's imgPath, or falls back to
 * its in-memory imgData when there is no path or loading fails. drawContent places that image
 * within contentRect using the inherited alignment codes, and the same lookup supplies the
 * preferred size. Change marks and annotations are not drawn.
 */
package com.cyvonia.swt.widgets.grid.cellrenderers;

import com.cyvonia.swt.widgets.grid.GridView;
import com.cyvonia.swt.widgets.grid.models.cellcontents.ImageCellContent;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

/**
 * 显示图片的单元格渲染器
 */
public class ImageCellRenderer extends AbstractCellRenderer {

	/**
	 * @param grid
	 *            GridView 控件实例
	 */
	public ImageCellRenderer(GridView grid) {
		super(grid);
	}

	/**
	 * 图片渲染时，不绘制变更符号
	 */
	protected void drawCellMark() {
	}

	/**
	 * 图片渲染时，不绘制标注符号
	 */
	protected void drawAnnotation() {
	}

	private ImageData getImage() {
		ImageData imgData = null;

		if (this.content instanceof ImageCellContent) {
			ImageCellContent imgContent = (ImageCellContent) this.content;
			try {
				if (imgContent.imgPath != null) {
					// A load failure is swallowed, leaving imgData null so the in-memory data is
					// used instead.
					imgData = new ImageData(imgContent.imgPath);
				}
			} catch (Exception e) {
			}
			if (imgData == null)
				imgData = imgContent.imgData;
		}

		return imgData;
	}

	protected void drawContent() {
		ImageData imgData = getImage();
		if (imgData == null)
			return;

		// A native Image is built on every paint and disposed right after drawing.
		Image image = new Image(Display.getCurrent(), imgData);
		int x = this.contentRect.x;
		int y = this.contentRect.y;
		Rectangle bounds = image.getBounds();
		// 设置水平显示方式
		switch (this.horizAlign) {
		// Horizontal code 2 right-aligns and codes 3–5 centre the image; other codes keep it left.
		// For width 100 and an image 40 wide, code 3 gives x+30.
		case 2:
			x += this.contentRect.width - bounds.width;
			break;
		case 3:
		case 4:
		case 5:
			x += (this.contentRect.width - bounds.width) / 2;
			break;
		}
		// 设置垂直显示方式
		switch (this.vertiAlign) {
		case 2:
			y += this.contentRect.height - bounds.height;
			break;
		case 3:
		case 4:
		case 5:
			y += (this.contentRect.height - bounds.height) / 2;
			break;
		}
		this.gc.drawImage(image, x, y);

		image.dispose();
	}

	/**
	 * 返回图片的首选尺寸
	 * 
	 * @return 对象的首选尺寸
	 */
	protected Point getContentPreferredSize() {
		// This returns null when the content holds no image.
		ImageData imgData = getImage();
		if (imgData != null)
			return new Point(imgData.width, imgData.height);
		else
			return null;
	}
}
