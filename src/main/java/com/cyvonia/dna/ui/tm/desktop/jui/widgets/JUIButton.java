/*
 * A Button subclass that paints its own background and text once a background color or image is
 * set, and otherwise leaves plain buttons to native drawing. Check and radio styles always keep
 * native painting. The color, image and text are held in fields; while self-drawn, the native text
 * is kept empty so it is not painted twice. Each paint first re-syncs the native text through
 * setSelfText, guarded by textFlag so this runs once after each text or background change. It then
 * fills the background and draws the image and text placed by alignment.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.widgets;

import com.cyvonia.dna.ui.tm.desktop.application.lib.JUITools;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class JUIButton extends Button {

	/**
	 * Kept here instead of on the native control for non-check/radio styles; a non-null value
	 * switches the button to self drawing.
	 */
	private Color background;
	private Image backgroundImage;
	/**
	 * The native text is blanked while self-drawn, so this copy is what getText returns and what
	 * drawText paints.
	 */
	private String text = "";
	private Image image; // 配合使用这个图片
	/**
	 * Inset in pixels, used for the background, the image and the gap between image and text.
	 */
	private int border = 4;

	public JUIButton(Composite parent, int style) {
		super(parent, style);
		init();
	}

	private void init() {
		if (isSelfDefine()) {
			super.setText("");
		}
		addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				if (isCheckOrRadio()) {
					// skip;
					return;
				}
				// The first paint after a change re-syncs the native text: empty when self-drawn
				// so it is not painted twice, otherwise the stored text.
				setSelfText(text);

				GC gc = e.gc; // 拿到合适的画笔
				// 绘制背景色和图片
				if (getBackground() != null) {
					drawBackground(gc);
				} else if (getBackgroundImage() != null) {
					drawBackgroundImage(gc);
				}
				// Text is drawn here only in self mode, because only then is the native text
				// blank.
				if (isSelfDefine() && getText() != null) {
					drawText(gc);
				}
			}
		});
	}

	private void drawBackground(GC gc) {
		gc.setBackground(getBackground());
		// 倒角
		gc.fillRoundRectangle(border, border, getBounds().width - (border << 1),
				getBounds().height - (border << 1), 1, 1);
	}

	private void drawBackgroundImage(GC gc) {
		Rectangle limitBounds = new Rectangle(border, border, getBounds().width
				- border, getBounds().height - border);
		JUITools.fillImage(gc, backgroundImage, limitBounds);
	}

	private void drawText(GC gc) {
		// 1.判断text的对齐方式, 2.绘制图片和文本.
		Font font = gc.getFont();
		// FontData height is in points and is used here as the pixel height of the text for
		// vertical centering.
		int fontHeight = font.getFontData()[0].getHeight();
		if (getAlignment() == SWT.LEFT) {
			if (image != null) {
				// The shift binds looser than subtraction, so y = (height - imageHeight - border)
				// / 2; a 30-high button with a 16-high image gives (30-16-4)>>1 = 5.
				gc.drawImage(image, border,
						getBounds().height - image.getBounds().height - border >> 1);
				// The text starts after the image plus one more border gap.
				gc.drawString(getText(), border + image.getBounds().width
						+ border, getBounds().height - border - fontHeight >> 1,
						true);
			} else {
				gc.drawString(getText(), border,
						getBounds().height - border - fontHeight >> 1, true);
			}
		} else if (getAlignment() == SWT.RIGHT) {
			if (image != null) {
				// The text ends one border from the right edge, and the image sits a further
				// border gap to its left: x = width - textLength - 2*border - imageWidth.
				gc.drawImage(image, getBounds().width
						- JUITools.getStextFontLength(gc, getText()) - border
						- border - image.getBounds().width, getBounds().height
						- image.getBounds().height - border >> 1);
				gc.drawString(getText(), getBounds().width
						- JUITools.getStextFontLength(gc, getText()) - border,
						getBounds().height - border - fontHeight >> 1, true);
			} else {
				gc.drawString(getText(), getBounds().width
						- JUITools.getStextFontLength(gc, getText()) - border,
						getBounds().height - border - fontHeight >> 1, true);
			}
		} else {
			if (image != null) {
				// 居中
				gc.drawImage(
						image,
						(getBounds().width - image.getBounds().width - border - JUITools
								.getStextFontLength(gc, getText())) >> 1,
								(getBounds().height - image.getBounds().height - border >> 1));
				gc.drawString(
						getText(),
						((getBounds().width - image.getBounds().width - border - JUITools
								.getStextFontLength(gc, getText())) >> 1)
								+ image.getBounds().width + border,
								(getBounds().height - border - fontHeight >> 1), true);
			} else {
				gc.drawString(getText(), (getBounds().width - JUITools
						.getStextFontLength(gc, getText()) >> 1),
						(getBounds().height - border - fontHeight >> 1), true);
			}
		}
	}

	/**
	 * SWT rejects subclasses of Button unless checkSubclass is overridden; the empty body lifts
	 * that check.
	 */
	@Override
	protected void checkSubclass() {
	}

	/**
	 * 获取按钮的背景图片
	 */
	public Image getBackgroundImage() {
		return backgroundImage;
	}

	/**
	 * 设置按钮的背景图片
	 *
	 * @param backgroundImage
	 */
	public void setBackgroundImage(Image backgroundImage) {
		this.backgroundImage = backgroundImage;
		// Clearing the flag makes the next paint re-sync the native text for the new drawing mode.
		textFlag = false;
	}

	/**
	 * 显示设置按钮背景颜色
	 *
	 */
	@Override
	public void setBackground(Color color) {
		// 只有复选框和单选按钮交给本地控件设置背景色
		if (isCheckOrRadio()) {
			// Other styles keep the color only in the field, so the native control does not paint
			// it.
			super.setBackground(color);
		}
		background = color;
		textFlag = false;
	}

	/**
	 * 获取按钮的背景颜色
	 */
	public Color getBackground() {
		// Returns the stored color, which stays null until one is set; paintControl depends on
		// that null to skip self drawing.
		return background;
	}

	/**
	 * 判断是自定义还是本地绘制
	 */
	private boolean isSelfDefine() {
		if (background == null && backgroundImage == null) {
			return false;
		}
		return true;
	}

	private boolean isCheckOrRadio() {
		if ((getStyle() & SWT.CHECK) != 0 || (getStyle() & SWT.RADIO) != 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public String getText() {
		if (isSelfDefine()) {
			// In self mode the native text is empty, so the stored copy is the real text.
			return text;
		}
		return super.getText();
	}

	@Override
	public void setText(String text) {
		// 有文本改变时更新
		this.text = text;
		// The native text is also set; the next paint blanks it again if the button is self-drawn.
		super.setText(text);
		textFlag = false;
	}

	private boolean textFlag = false;

	private void setSelfText(String text) {
		if (!textFlag) {
			if (!isSelfDefine()) {
				super.setText(text);
			} else {
				super.setText("");
			}
			// in sync until the text or the background changes: setting it at every paint
			// would paint again
			textFlag = true;
		}
	}

	public Image getImage() {
		return image;
	}

	@Override
	public void setImage(Image image) {
		// Stored for drawText positioning and also passed to the native control.
		this.image = image;
		super.setImage(image);
	}

}
