/*
 * Fixed-size 357x168 color picker built from three children: a hue/saturation area with a
 * background image, a luminance strip painted from the current hue and saturation, and a draggable
 * pointer label beside the strip. Mouse presses and drags on these children turn pixel positions
 * into components of newHSL, repaint the affected parts and fire SWT.Selection. getColor converts
 * newHSL to a packed RGB int lazily and caches it in bakRGB, which each change clears. setColor
 * goes the other way, from a packed RGB int to HSL, and repositions the markers without firing a
 * selection event.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.widgets;

import com.cyvonia.dna.ui.tm.desktop.application.jui.graphics.HSL;
import com.cyvonia.dna.ui.tm.desktop.application.resource.ColorManager;
import com.cyvonia.dna.ui.tm.desktop.application.util.ColorTools;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ControlPatch;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TypedListener;

/**
 * 颜色专家面板<br>
 * <ul>
 * <li>固定大小，不允许设置宽高</li>
 * <li>基于绘制做成点选效果</li>
 * <li>基于绘制做成拖动效果</li>
 * </ul>
 */
public class ColorDesignPanel extends Composite {
	/**
	 * Current color; the constructor order is hue, saturation, luminance, as the strip painter's
	 * use shows, so it starts at luminance 128 with hue and saturation 0.
	 */
	private HSL newHSL = new HSL(0, 0, 128);

	private Composite hsPanel; // 色板Panel

	private Composite lPanel; // 亮度Panel

	private Label lPointer; // 亮度Pointer

	private final int DEFAULT_WIDTH = 357;

	private final int DEFAULT_HEIGHT = 168;

	private boolean hsMouseDownFlag; // 是否开始拖拽

	private boolean lMouseDownFlag; // 是否开始拖拽

	/**
	 * Cached RGB form of newHSL; null means stale, and getColor rebuilds it.
	 */
	private RGB bakRGB;

	/**
	 * Marker drawn on the hue/saturation area; released in dispose.
	 */
	private Image hsPointerImage = ImageDescriptor.createFromFile(
			ColorDesignPanel.class, "/icons/tenangle.gif").createImage();

	public ColorDesignPanel(Composite parent, int style) {
		super(parent, style);
		setSize(DEFAULT_WIDTH, DEFAULT_HEIGHT);
		// 创建组件
		createPanelWidget(this);
	}

	/**
	 * 创建组件
	 * 
	 * @param parent
	 */
	private void createPanelWidget(Composite parent) {
		// 创建Hue&Saturation面板
		createHSPanel(parent);
		// 创建Luminance面板
		createLPanel(parent);
		// 创建Luminance的游标
		createLPointer(parent);
	}

	/**
	 * 创建Hue&Saturation面板
	 * 
	 * @param parent
	 */
	private void createHSPanel(Composite parent) {
		hsPanel = new Composite(parent, SWT.NONE);
		// The drag clamps of 288 and 156 keep positions two pixels inside this 290x158 area.
		hsPanel.setBounds(5, 5, 290, 158);
		ControlPatch.setBorder(hsPanel, 1, getDisplay().getSystemColor(SWT.COLOR_GRAY), 1);
		hsPanel.setBackgroundMode(SWT.INHERIT_FORCE);
		Image dialogColor = ImageDescriptor.createFromFile(
				ColorDesignPanel.class, "/icons/dialog-color.jpg")
				.createImage();
		hsPanel.setBackgroundImage(dialogColor);
		addHSPanelListener(hsPanel);
	}

	/**
	 * 为Hue&Saturation面板添加重绘和鼠标事件监听
	 * 
	 * @param widget
	 */
	private void addHSPanelListener(Control widget) {
		widget.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				GC gc = e.gc;
				// Inverse of selectionHS, shifted 8 pixels up and left; e.g. H 180 gives x 136,
				// and S 255 gives y -8.
				int x = (int) (newHSL.getH() * 4 / 5) - 8;
				int y = (int) ((255 - newHSL.getS()) * 3 / 5) - 8;
				gc.drawImage(hsPointerImage, x, y);
			}
		});
		widget.addMouseListener(new MouseListener() {

			public void mouseDoubleClick(MouseEvent e) {
			}

			public void mouseDown(MouseEvent e) {
				// Set on press so that mouse moves count as drags until the button is released.
				hsMouseDownFlag = true;
				selectionHS(e.x, e.y);
			}

			public void mouseUp(MouseEvent e) {
				hsMouseDownFlag = false;

			}

		});
		widget.addMouseMoveListener(new MouseMoveListener() {

			public void mouseMove(MouseEvent e) {
				if (hsMouseDownFlag) {
					int x = e.x;
					// Drag positions are clamped so that H stays within 0..360 (288*5/4) and S
					// within 0..255.
					if (x < 0) {
						x = 0;
					} else if (x > 288) {
						x = 288;
					}
					int y = e.y;
					if (y < 0) {
						y = 0;
					} else if (y > 156) {
						y = 156;
					}
					selectionHS(x, y);
				}

			}

		});
	}

	/**
	 * 创建Luminance面板
	 * 
	 * @param parent
	 */
	private void createLPanel(Composite parent) {
		lPanel = new Composite(parent, SWT.NONE);
		lPanel.setBounds(300, 5, 30, 158);
		ControlPatch.setBorder(lPanel, 1, getDisplay().getSystemColor(SWT.COLOR_GRAY), 1);
		addLPanelListener(lPanel);
	}

	/**
	 * 为Luminance面板添加重绘和鼠标事件监听
	 * 
	 * @param widget
	 */
	private void addLPanelListener(Control widget) {
		widget.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				GC gc = e.gc;
				HSL bakHSL = new HSL(newHSL.getH(), newHSL.getS(), 0);
				// Paints 52 bands from L 255 down to 0 in steps of 5, each starting 3 pixels
				// lower, so the last starts at y 153.
				for (int i = 0; i <= 51; i++) {
					bakHSL.setL(255 - i * 5);
					RGB rgb = ColorTools.HSL2RGB(bakHSL);
					Color color = new Color(getDisplay(), rgb);
					gc.setBackground(color);
					// Each band is 30 pixels high and overlaps the next ones; only its top 3
					// pixels stay visible.
					gc.fillRectangle(0, i * 3, 30, 30);
					// Disposed right after filling because a new Color is allocated for every band
					// on every paint.
					color.dispose();
				}
			}
		});
		widget.addMouseListener(new MouseListener() {
			public void mouseDoubleClick(MouseEvent e) {
			}

			public void mouseDown(MouseEvent e) {
				// This flag is also set by the pointer label, so a drag on either of them updates
				// the luminance.
				lMouseDownFlag = true;
				selectionL(e.y);
			}

			public void mouseUp(MouseEvent e) {
				lMouseDownFlag = false;
			}

		});
		widget.addMouseMoveListener(new MouseMoveListener() {
			public void mouseMove(MouseEvent e) {
				if (lMouseDownFlag) {
					int y = e.y;
					if (y < 0) {
						y = 0;
					} else if (y > 156) {
						y = 156;
					}
					selectionL(y);
				}
			}
		});
	}

	/**
	 * 创建Luminance面板的游标
	 * 
	 * @param parent
	 */
	private void createLPointer(Composite parent) {
		lPointer = new Label(parent, SWT.NONE);
		lPointer.setBounds(331, 75, 20, 13);
		Image pointer = ImageDescriptor.createFromFile(ColorDesignPanel.class,
				"/icons/pointer.gif").createImage();
		lPointer.setImage(pointer);
		lPointer.setCursor(getDisplay().getSystemCursor(SWT.CURSOR_HAND));

		lPointer.addMouseListener(new MouseListener() {
			public void mouseDoubleClick(MouseEvent e) {
			}

			public void mouseDown(MouseEvent e) {
				lMouseDownFlag = true;
				// 按游标位置加偏移计算
				int y = lPointer.getLocation().y + e.y - 4;
				// The offset result can fall outside the strip, so it is clamped to 0..156 like
				// strip drags.
				if (y < 0) {
					y = 0;
				} else if (y > 156) {
					y = 156;
				}
				selectionL(y);
			}

			public void mouseUp(MouseEvent e) {
				lMouseDownFlag = false;
			}

		});

		lPointer.addMouseMoveListener(new MouseMoveListener() {
			public void mouseMove(MouseEvent e) {
				if (lMouseDownFlag) {
					// 按游标位置加偏移计算
					int y = lPointer.getLocation().y + e.y;
					if (y < 0) {
						y = 0;
					} else if (y > 156) {
						y = 156;
					}
					selectionL(y);
				}
			}

		});
	}

	/**
	 * 点选面板
	 * 
	 * @param x
	 * @param y
	 */
	private void selectionHS(int x, int y) {
		// Maps x 0..288 to hue 0..360; e.g. x 144 gives 180.
		newHSL.setH(x * 5 / 4);
		// y 156 would give -5, so the floor keeps saturation at 0.
		newHSL.setS(Math.max(0, 255 - y * 5 / 3));
		hsPanel.redraw();
		// The strip is repainted too because its bands are built from the current hue and
		// saturation.
		lPanel.redraw();
		notifySelectionListener();
	}

	/**
	 * 点选亮度面板
	 * 
	 * @param l
	 */
	private void selectionL(int l) {
		// Same scale as saturation; e.g. y 78 gives L 125, and y 156 is floored to 0.
		newHSL.setL(Math.max(0, 255 - l * 5 / 3));
		redrawLPointer();
		notifySelectionListener();
	}

	/**
	 * 重画亮度游标
	 * <p>
	 * 使其与当前点选中的相一致
	 * </p>
	 */
	public void redrawLPointer() {
		// Places the label from luminance: L 255 gives y 1 and L 0 gives y 154; this is also
		// called by setColor.
		lPointer.setLocation(lPointer.getLocation().x,
				(int) (3 * (255 - newHSL.getL()) / 5 + 1));
	}

	/**
	 * 增加“选中”事件
	 */
	public void addSelectionListener(SelectionListener listener) {
		// Throws if the widget is disposed or the call is made on a thread other than its
		// display's.
		checkWidget();
		if (listener == null)
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		TypedListener typedListener = new TypedListener(listener);
		addListener(SWT.Selection, typedListener);
	}

	public void setColor(int color) {
		// Keeps only the low 24 bits, dropping anything above the blue, green and red bytes.
		color = color & 0xffffff;
		RGB rgb = ColorManager.Integer2RGB(color);
		HSL hsl = ColorTools.RGB2HSL(rgb);
		newHSL = hsl;
		bakRGB = null;
		hsPanel.redraw();
		lPanel.redraw();
		// Unlike the mouse paths, no selection event is fired here.
		redrawLPointer();
	}

	public int getColor() {
		if (bakRGB == null)
			bakRGB = ColorTools.HSL2RGB(newHSL);
		// Packs the color as 0xRRGGBB; e.g. (255, 128, 0) gives 0xFF8000.
		int color = bakRGB.red << 16 | bakRGB.green << 8 | bakRGB.blue;
		return color;
	}

	private void notifySelectionListener() {
		// Cleared before listeners run, so a getColor call from a listener sees the new color.
		bakRGB = null;
		Event evt = new Event();
		notifyListeners(SWT.Selection, evt);
	}

	@Override
	public void setBounds(int x, int y, int width, int height) {
		// Width and height are ignored; the panel keeps its fixed size and only moves.
		super.setBounds(x, y, DEFAULT_WIDTH, DEFAULT_HEIGHT);
	}

	@Override
	public void setSize(int width, int height) {
		super.setSize(DEFAULT_WIDTH, DEFAULT_HEIGHT);
	}

	@Override
	protected void checkSubclass() {
		super.checkSubclass();
	}

	@Override
	public void dispose() {
		super.dispose();
		// The marker image is owned by this panel and freed together with it.
		hsPointerImage.dispose();
	}

}
