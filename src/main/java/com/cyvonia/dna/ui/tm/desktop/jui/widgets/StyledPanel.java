/*
 * A composite that frames its content with eight border images. There are four corner Labels, four
 * edge Composites carrying background images, and a content Composite in the middle, plus a title
 * that is painted centred in the top edge. Images are first stored by slot through setImage, and
 * resetImages then applies them only when all eight are present. Applying them derives the four
 * edge thicknesses from the image sizes. internalLayout positions every part from those
 * thicknesses and runs again on each resize. Colour, layout, background, data, cursor and mouse
 * calls are rerouted to the content area or to the children, or ignored.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;

/**
 * 这是一个容器控件,支持同时设置8张图片描述控件边缘的样式,
 * 同时提供的如下API:
 * <li>显示标题的功能
 * 
 * setBackground()、setBackgroundImage()、setLayout()会被应用到contentArea,
 * setForeground()	setFont()不会被应用到子控件(标题),子控件直接调用getTopArea().set**()
 * setBorder()不会应用到任何控件
 * 
 *
 */
public class StyledPanel extends Composite {

	/* 四个角(左上 右上 右下 左下) */
	private Label ltImage;
	private Label rtImage;
	private Label rbImage;
	private Label lbImage;
	/* 四条边(上 右 下 左) */
	private Composite leftArea;
	private Composite topArea;
	private Composite rightArea;
	private Composite bottomArea;
	/* 文字展示区域 */
	private Label textLabel;
	/* 内容区 */
	private Composite contentArea;

	/** 四条边的粗细 */
	private int leftWidth = 0;
	private int rightWidth = 0;
	private int topHeight = 0;
	private int bottomHeight = 0;

	/** 背景图片 8张 0-7:左上1 上2 右上3 右4 右下5 下6 左下7 左8 */
	private Image[] images = new Image[8];

	/**
	 * 
	 * @param parent
	 * @param style	Composite的样式
	 */
	public StyledPanel(Composite parent, int style) {
		// 该样式无用
		super(parent, SWT.NONE);

		// textLabel is never given bounds by internalLayout. Only its text and computed size are
		// used, by the top area's paint listener.
		textLabel = new Label(this, SWT.NONE);
		ltImage = new Label(this, SWT.NONE);
		rtImage = new Label(this, SWT.NONE);
		rbImage = new Label(this, SWT.NONE);
		lbImage = new Label(this, SWT.NONE);
		leftArea = new Composite(this, SWT.NONE);
		topArea = new Composite(this, SWT.NONE);
		rightArea = new Composite(this, SWT.NONE);
		bottomArea = new Composite(this, SWT.NONE);

		// 设置为style
		contentArea = new Composite(this, style);

		// Every resize places the parts again from the current thicknesses and repaints the frame.
		this.addControlListener(new ControlAdapter() {
			public void controlResized(ControlEvent e) {
				internalLayout();
				StyledPanel.this.redraw();
			}
		});

		topArea.addPaintListener(new PaintListener() {

			public void paintControl(PaintEvent e) {
				// The text is centred on the panel's client width but drawn in top-area
				// coordinates. For example, with a panel 200 wide, text 60×14 and topHeight 20, it
				// is drawn at (70, 3).
				if (textLabel.getText() != null) {
					Point p = textLabel.computeSize(SWT.DEFAULT, SWT.DEFAULT);
					e.gc.drawText(
							textLabel.getText(),
							(getClientArea().width - p.x) / 2,
							(topHeight - p.y) / 2, true);
				}
			}

		});
		// During construction every slot is null, so only internalLayout runs, with all
		// thicknesses at 0 and the content area filling the panel.
		resetImages();

	}

	/**
	 * 内容区
	 */
	public Composite getContentArea() {
		return contentArea;
	}

	public Composite getTopArea() {
		return topArea;
	}

	/**
	 * 设置边框图片
	 * @param image		图片
	 * @param index		0-7:左上1 上2 右上3 右4 右下5 下6 左下7 左8
	 */
	public void setImage(Image image, int index) {
		// Out-of-range indices are ignored. Storing an image changes nothing on screen until
		// resetImages is called.
		if ((index >= 0) && (index < 8)) {
			images[index] = image;
		}
	}

	public void setText(String text) {
		textLabel.setText(text);
		// The title is painted by the top area's listener, so that area must be redrawn for a new
		// title to show.
		topArea.redraw();
	}

	public String getText() {
		return textLabel.getText();
	}

	/**
	 * 所有的图片都设置完毕后调用此函数初始化界面
	 */
	public void resetImages() {
		// Images are applied only if all eight slots are non-null. Otherwise layout still runs
		// with the previous thicknesses and images.
		boolean argumentsError = false;
		if ((images == null) || (images.length != 8)) {
			argumentsError = true;
		} else {
			for (int i = 0; i < images.length; i++) {
				if (images[i] == null) {
					argumentsError = true;
					break;
				}
			}
		}
		if (!argumentsError)
			updateImages(images);
		internalLayout();
	}

	/**
	 * 带校验的修改容器控件的8张图片
	 * @param newImages  4角,四边的图片
	 */
	private void updateImages(Image[] newImages) {
		if (newImages == null) {
			return;
		}
		// Every image is checked before anything is set, so one null or disposed image leaves all
		// parts unchanged.
		for (Image image : newImages) {
			if ((image == null) || (image.isDisposed())) {
				return;
			}
		}
		leftArea.setBackgroundImage(newImages[7]);
		/* 左上角 */
		ltImage.setImage(newImages[0]);
		/* 上边 */
		topArea.setBackgroundImage(newImages[1]);
		/* 右上角 */
		rtImage.setImage(newImages[2]);

		rightArea.setBackgroundImage(newImages[3]);
		/* 右下角 */
		rbImage.setImage(newImages[4]);

		bottomArea.setBackgroundImage(newImages[5]);

		/* 左下角 */
		lbImage.setImage(newImages[6]);

		// Edge thicknesses come from the edge images: the left and right widths from slots 7 and
		// 3, the top and bottom heights from slots 1 and 5. The corner labels are sized to their
		// own images.
		leftWidth = newImages[7].getBounds().width;
		/* 左上角 */
		ltImage.setSize(newImages[0].getBounds().width,
				newImages[0].getBounds().height);

		topHeight = newImages[1].getBounds().height;

		/* 右上角 */
		rtImage.setSize(newImages[2].getBounds().width,
				newImages[2].getBounds().height);
		rightWidth = newImages[3].getBounds().width;

		/* 右下角 */
		rbImage.setSize(newImages[4].getBounds().width,
				newImages[4].getBounds().height);

		bottomHeight = newImages[5].getBounds().height;

		/* 左下角 */
		lbImage.setSize(newImages[6].getBounds().width,
				newImages[6].getBounds().height);
	}

	/**
	 * 内部layout
	 */
	private void internalLayout() {
		// Example: with a client area of 200×100, left and right 8, top 20 and bottom 8, the
		// content area gets (8, 20, 184, 72) and the bottom edge gets (8, 92, 184, 8). The top
		// edge spans between the widths of the two top corner labels, and each corner label is
		// anchored to its own corner by its size.
		Rectangle rect = getClientArea();
		/* 布局内容区 */
		contentArea.setBounds(leftWidth, topHeight, rect.width - leftWidth
				- rightWidth, rect.height - topHeight - bottomHeight);
		contentArea.layout();
		/* 左边 */
		leftArea.setBounds(0, topHeight, leftWidth, rect.height - topHeight
				- bottomHeight);
		/* 上边 */
		topArea.setBounds(ltImage.getSize().x, 0, rect.width - ltImage.getSize().x
				- rtImage.getSize().x, topHeight);
		/* 右边 */
		rightArea.setBounds(rect.width - rightWidth, topHeight, rightWidth, rect.height
				- topHeight - bottomHeight);
		/* 下边 */
		bottomArea.setBounds(leftWidth, rect.height - bottomHeight, rect.width - leftWidth
				- rightWidth, bottomHeight);

		/* 左上角 */
		ltImage.setLocation(0, 0);
		/* 右上角 */
		rtImage.setLocation(rect.width - rtImage.getSize().x, 0);
		/* 右下角 */
		rbImage.setLocation(rect.width - rbImage.getSize().x, rect.height
				- rbImage.getSize().y);
		/* 左下角 */
		lbImage.setLocation(0, rect.height - lbImage.getSize().y);
	}

	/**
	 * 未实现,不做任何处理
	 */
	public void setBorder(int thick, Color c, int s) {
	}

	/**
	 * 不会应用到标题,不做任何处理
	 */
	public void setForeground(Color c) {
	}

	/**
	 * 不会应用到标题,不做任何处理
	 */
	public void setFont(Font f) {
	}

	/**
	 * 只会影响内容区
	 */
	public void setBackground(Color c) {
		// Only the content area gets the colour. The edges show their images.
		contentArea.setBackground(c);
	}

	/**
	 * 设置内容区控件的layout
	 */
	public void setLayout(Layout layout) {
		contentArea.setLayout(layout);
	}

	/**
	 * Repositions the frame parts, and internalLayout also lays out the content area. The layout
	 * set through setLayout applies only to the content area.
	 */
	public void layout() {
		internalLayout();

	}

	/**
	 * 考虑到边框,加上边框的宽高
	 */
	public Point computeSize(int wHint, int hHint) {
		// The border thicknesses are added to the content area's preferred size. For example,
		// content of 100×50 with borders 8+8 and 20+8 gives 116×78.
		Point p = contentArea.computeSize(wHint, hHint);
		p.x += leftWidth + rightWidth;
		p.y += topHeight + bottomHeight;
		return p;
	}

	/**
	 * 考虑到边框,加上边框的宽高
	 */
	public Point computeSize(int wHint, int hHint, boolean changed) {
		// Same addition as the two-argument overload, passing the changed flag on to the content
		// area.
		Point p = contentArea.computeSize(wHint, hHint, changed);
		p.x += leftWidth + rightWidth;
		p.y += topHeight + bottomHeight;
		return p;
	}

	/**
	 * 内容区可用域
	 */
	public Rectangle getContentClientArea() {
		// Subtracts the thicknesses from the panel's client area. For example, 200×100 with the
		// borders above gives (8, 20, 184, 72), matching the content area's bounds.
		Rectangle rect = super.getClientArea();
		rect.x = leftWidth;
		rect.y = topHeight;
		rect.width -= (leftWidth + rightWidth);
		rect.height -= (topHeight + bottomHeight);
		return rect;
	}

	public int getBorderThick() {
		// Always 0, whatever images are set.
		return 0;
	}

	public void addMouseListener(MouseListener listener) {
		// The listener is added to each child existing at the time of the call, not to the panel
		// itself. Controls created later do not receive it.
		Control[] cs = this.getChildren();
		if (cs != null) {
			for (Control c : cs) {
				c.addMouseListener(listener);
			}
		}
	}

	public void removeMouseListener(MouseListener listener) {
		Control[] cs = this.getChildren();
		if (cs != null) {
			for (Control c : cs) {
				c.removeMouseListener(listener);
			}
		}
	}

	public void setData(Object data) {
		// The data is stored on the panel and copied to each of its current direct children.
		super.setData(data);
		Control[] cs = this.getChildren();
		if (cs != null) {
			for (Control c : cs) {
				c.setData(data);
			}
		}
	}

	public void setCursor(Cursor cursor) {
		// The cursor goes only to the current children, and the panel's own cursor is left
		// untouched.
		Control[] cs = this.getChildren();
		if (cs != null) {
			for (Control c : cs) {
				c.setCursor(cursor);
			}
		}
	}

	/**
	 * 只会影响内容区
	 */
	public void setBackgroundImage(Image image) {
		// The image becomes the content area's background, leaving the border images as they are.
		contentArea.setBackgroundImage(image);
	}
}
