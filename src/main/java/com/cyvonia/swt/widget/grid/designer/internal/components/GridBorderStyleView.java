/*
 * Lets the user switch six border lines (top, bottom, left, right, horizontal centre, vertical
 * centre) on and off in a preview area, and reports each line's style, width and colour back to
 * callers. Six toggle buttons and three preset push buttons (none, inner, outer) write into the
 * per-edge records of the GridBorderShowArea and then call its show/hide setters. Whenever a line
 * is switched on, the line settings are first pulled from the related BorderStyleView.
 * setRelatedBorderStleView must therefore be called before any toggle is switched on or the inner
 * or outer preset is pressed. setMode only enables or disables buttons; the edge getters read the
 * preview's state.
 */
package com.cyvonia.swt.widget.grid.designer.internal.components;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;

public class GridBorderStyleView extends Composite {

	/**
	 * 单选模式
	 */
	public static final int EDIT_MODE_SINGLE = 0;

	/**
	 * 多选纵向模式
	 */
	public static final int EDIT_MODE_MULTI_VER_MODE = 1;

	/**
	 * 多选横向模式
	 */
	public static final int EDIT_MODE_MULTI_HOR_MODE = 2;

	/**
	 * 多选模式
	 */
	public static final int EDIT_MODE_MULTI = 3;

	/**
	 * Holds the last value passed to setMode. The constructor does not apply it, so all buttons
	 * start enabled, as SWT creates them, until setMode is called.
	 */
	private int editMode = EDIT_MODE_MULTI;

	/**
	 * 右边框按钮
	 */
	private Button btnRightBorder;

	/**
	 * 左边框按钮
	 */
	private Button btnLeftBorder;

	/**
	 * 上边框按钮
	 */
	private Button btnTopBorder;

	/**
	 * 下边框按钮
	 */
	private Button btnBottomBorder;

	/**
	 * 水平居中的按钮
	 */
	private Button btnCenterHorBorder;

	/**
	 * 垂直居中的按钮
	 */
	private Button btnCenterVerBorder;

	/**
	 * 边框显示控件
	 */
	private GridBorderShowArea canvasBorder;

	/**
	 * 无边框
	 */
	private Button btnNoBorder;

	/**
	 * 内边框
	 */
	private Button btnInnerBorder;

	/**
	 * 外边框
	 */
	private Button btnOutterBorder;

	/**
	 * STYLE
	 */
	private int borderStyle;

	/**
	 * 边框颜色
	 */
	private Color borderColor;

	/**
	 * 宽度
	 */
	private int borderWidth;

	/**
	 * 多项选择模式
	 */
	private boolean isMultiCellMode = false;

	/**
	 * 获取关联的当前控件
	 * 
	 * @return 当前控件对象
	 */
	public BorderStyleView getRelatedBorderStleView() {
		return relatedBorderStleView;
	}

	/**
	 * 当前控件对象
	 */
	private BorderStyleView relatedBorderStleView;

	/**
	 * Set to true by every button click, including clicks that switch a line off. Nothing in this
	 * class resets it, so it stays true for the widget's lifetime once the user has clicked.
	 */
	private boolean dataChanged = false;

	public boolean isDataChanged() {
		return dataChanged;
	}

	/**
	 * The fixed 220x180 size matches the absolute pixel offsets used in createContent. The layout
	 * must be installed before createContent attaches FormData to the children.
	 */
	public GridBorderStyleView(Composite parent, int style, int borderStyle,
			Color color, int width) {
		super(parent, style);
		FormLayout layout = new FormLayout();
		this.setLayout(layout);
		this.borderColor = color;
		this.borderWidth = width;
		this.borderStyle = borderStyle;
		this.setSize(220, 180);
		this.createContent();
	}

	/**
	 * Builds one row of six 30-pixel toggle buttons at y=10 with 5-pixel gaps (left edges 9, 44,
	 * 79, 114, 149, 184), a preview group below them, and three preset buttons at y=140–170. The
	 * on-screen order is top, horizontal centre, bottom, left, vertical centre, right.
	 */
	private void createContent() {

		this.btnTopBorder = new Button(this, SWT.TOGGLE);
		FormData formData = new FormData();
		formData.top = new FormAttachment(0, 10);
		formData.right = new FormAttachment(0, 39);
		formData.left = new FormAttachment(0, 9);
		this.btnTopBorder.setLayoutData(formData);
		// Each icon is loaded as a classpath resource through the class's resource stream and
		// wrapped in a new Image on the current display.
		this.btnTopBorder.setImage(new Image(Display.getCurrent(),
				GridBorderStyleView.class
						.getResourceAsStream("/icons/top_border.gif")));
		this.btnTopBorder.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
			}

			// Copies fresh settings from the related view into the top record before calling
			// setTop(true), so the preview draws the new values. For example, after choosing width
			// 2 in the related view and toggling top on, the top record holds width 2 until top is
			// toggled on again. Toggling off only hides the edge; the stored values stay, but the
			// getters then report 0 or null.
			public void widgetSelected(SelectionEvent e) {
				dataChanged = true;
				if (btnTopBorder.getSelection()) {
					retrieveBorderInfo();
					canvasBorder.topBorder.borderColor = borderColor;
					canvasBorder.topBorder.borderStyle = borderStyle;
					canvasBorder.topBorder.borderWidth = borderWidth;
					canvasBorder.setTop(true);
				} else {
					canvasBorder.setTop(false);
				}

			}
		});

		this.btnCenterHorBorder = new Button(this, SWT.TOGGLE);
		FormData formData2 = new FormData();
		formData2.top = new FormAttachment(0, 10);
		formData2.right = new FormAttachment(0, 74);
		formData2.left = new FormAttachment(0, 44);
		this.btnCenterHorBorder.setLayoutData(formData2);
		this.btnCenterHorBorder
				.setImage(new Image(Display.getCurrent(),
						GridBorderStyleView.class
								.getResourceAsStream("/icons/hor_center_border.gif")));

		this.btnCenterHorBorder.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
			}

			// Same pattern as the top handler, applied to the horizontal centre record.
			public void widgetSelected(SelectionEvent e) {
				dataChanged = true;
				if (btnCenterHorBorder.getSelection()) {
					retrieveBorderInfo();
					canvasBorder.horCenterBorder.borderColor = borderColor;
					canvasBorder.horCenterBorder.borderStyle = borderStyle;
					canvasBorder.horCenterBorder.borderWidth = borderWidth;
					canvasBorder.setCenterHor(true);
				} else {
					canvasBorder.setCenterHor(false);
				}

			}
		});

		this.btnBottomBorder = new Button(this, SWT.TOGGLE);
		FormData formData3 = new FormData();
		formData3.top = new FormAttachment(0, 10);
		formData3.right = new FormAttachment(0, 109);
		formData3.left = new FormAttachment(0, 79);
		this.btnBottomBorder.setLayoutData(formData3);
		this.btnBottomBorder.setImage(new Image(Display.getCurrent(),
				GridBorderStyleView.class
						.getResourceAsStream("/icons/bottom_border.gif")));
		this.btnBottomBorder.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
			}

			// Same pattern as the top handler, applied to the bottom record.
			public void widgetSelected(SelectionEvent e) {
				dataChanged = true;
				if (btnBottomBorder.getSelection()) {
					retrieveBorderInfo();
					canvasBorder.bottomBorder.borderColor = borderColor;
					canvasBorder.bottomBorder.borderStyle = borderStyle;
					canvasBorder.bottomBorder.borderWidth = borderWidth;
					canvasBorder.setBottom(true);
				} else {
					canvasBorder.setBottom(false);
				}

			}
		});

		this.btnLeftBorder = new Button(this, SWT.TOGGLE);
		FormData formData4 = new FormData();
		formData4.top = new FormAttachment(0, 10);
		formData4.right = new FormAttachment(0, 144);
		formData4.left = new FormAttachment(0, 114);
		this.btnLeftBorder.setLayoutData(formData4);
		this.btnLeftBorder.setImage(new Image(Display.getCurrent(),
				GridBorderStyleView.class
						.getResourceAsStream("/icons/left_border.gif")));
		this.btnLeftBorder.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
			}

			// Same pattern as the top handler, applied to the left record.
			public void widgetSelected(SelectionEvent e) {
				dataChanged = true;
				if (btnLeftBorder.getSelection()) {
					retrieveBorderInfo();
					canvasBorder.leftBorder.borderColor = borderColor;
					canvasBorder.leftBorder.borderStyle = borderStyle;
					canvasBorder.leftBorder.borderWidth = borderWidth;
					canvasBorder.setLeft(true);
				} else {
					canvasBorder.setLeft(false);
				}

			}
		});

		this.btnCenterVerBorder = new Button(this, SWT.TOGGLE);
		FormData formData5 = new FormData();
		formData5.top = new FormAttachment(0, 10);
		formData5.right = new FormAttachment(0, 179);
		formData5.left = new FormAttachment(0, 149);
		this.btnCenterVerBorder.setLayoutData(formData5);
		this.btnCenterVerBorder
				.setImage(new Image(Display.getCurrent(),
						GridBorderStyleView.class
								.getResourceAsStream("/icons/ver_center_border.gif")));
		this.btnCenterVerBorder.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
			}

			// Same pattern as the top handler, applied to the vertical centre record.
			public void widgetSelected(SelectionEvent e) {
				dataChanged = true;
				if (btnCenterVerBorder.getSelection()) {
					retrieveBorderInfo();
					canvasBorder.verCenterBorder.borderColor = borderColor;
					canvasBorder.verCenterBorder.borderStyle = borderStyle;
					canvasBorder.verCenterBorder.borderWidth = borderWidth;
					canvasBorder.setCenterVer(true);
				} else {
					canvasBorder.setCenterVer(false);
				}

			}
		});

		this.btnRightBorder = new Button(this, SWT.TOGGLE);
		FormData formData6 = new FormData();
		formData6.top = new FormAttachment(0, 10);
		formData6.right = new FormAttachment(0, 214);
		formData6.left = new FormAttachment(0, 184);
		this.btnRightBorder.setLayoutData(formData6);
		this.btnRightBorder.setImage(new Image(Display.getCurrent(),
				GridBorderStyleView.class
						.getResourceAsStream("/icons/right_border.gif")));
		this.btnRightBorder.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
			}

			// Same pattern as the top handler, applied to the right record.
			public void widgetSelected(SelectionEvent e) {
				dataChanged = true;
				if (btnRightBorder.getSelection()) {
					retrieveBorderInfo();
					canvasBorder.rightBorder.borderColor = borderColor;
					canvasBorder.rightBorder.borderStyle = borderStyle;
					canvasBorder.rightBorder.borderWidth = borderWidth;
					canvasBorder.setRight(true);
				} else {
					canvasBorder.setRight(false);
				}

			}
		});

		// The group spans from the left edge of the top button (x=9) to the right edge of the
		// right button (x=214). It runs from 5 pixels below the button row down to y=130. Its
		// FillLayout makes the preview fill it.
		Group group = new Group(this, SWT.NONE);
		FillLayout fillLayout = new FillLayout();

		group.setLayout(fillLayout);
		FormData formData7 = new FormData();
		formData7.bottom = new FormAttachment(0, 130);
		formData7.right = new FormAttachment(this.btnRightBorder, 0,
				SWT.RIGHT);
		formData7.top = new FormAttachment(this.btnTopBorder, 5, SWT.BOTTOM);
		formData7.left = new FormAttachment(btnTopBorder, 0, SWT.LEFT);
		group.setLayoutData(formData7);

		// Created after the toggle buttons. Their listeners read the canvasBorder field only when
		// an event fires, so it is set by the time any handler runs.
		this.canvasBorder = new GridBorderShowArea(group, SWT.NONE);
		canvasBorder.setBackground(Display.getCurrent().getSystemColor(
				SWT.COLOR_WHITE));

		// 创建按钮
		this.btnNoBorder = new Button(this, SWT.NONE);
		// The preset buttons are plain push buttons, not toggles, placed at y=140–170 below the
		// preview.
		FormData formData8 = new FormData();
		formData8.bottom = new FormAttachment(0, 170);
		formData8.top = new FormAttachment(0, 140);
		formData8.right = new FormAttachment(0, 73);
		formData8.left = new FormAttachment(0, 25);
		this.btnNoBorder.setLayoutData(formData8);
		this.btnNoBorder.setImage(new Image(Display.getCurrent(),
				GridBorderStyleView.class
						.getResourceAsStream("/icons/no_border.gif")));
		this.btnNoBorder.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
			}

			// Hides all six lines and deselects every toggle. It does not call retrieveBorderInfo,
			// so it works even before a related view is set.
			public void widgetSelected(SelectionEvent e) {
				dataChanged = true;
				canvasBorder.setTop(false);
				canvasBorder.setBottom(false);
				canvasBorder.setLeft(false);
				canvasBorder.setRight(false);
				canvasBorder.setCenterHor(false);
				canvasBorder.setCenterVer(false);

				setButtonStatus(false, false, false, false, false, false);
			}
		});

		this.btnInnerBorder = new Button(this, SWT.NONE);
		FormData formData9 = new FormData();
		formData9.bottom = new FormAttachment(0, 170);
		formData9.top = new FormAttachment(0, 140);
		formData9.right = new FormAttachment(0, 134);
		formData9.left = new FormAttachment(0, 85);
		this.btnInnerBorder.setLayoutData(formData9);
		this.btnInnerBorder.setImage(new Image(Display.getCurrent(),
				GridBorderStyleView.class
						.getResourceAsStream("/icons/inner_border.gif")));
		this.btnInnerBorder.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
			}

			// Stamps the current settings onto both centre lines and shows them. setButtonStatus
			// then selects the two centre toggles and deselects the four outer toggles. The outer
			// lines on the canvas are not hidden here, so any that were shown stay visible.
			public void widgetSelected(SelectionEvent e) {
				dataChanged = true;
				retrieveBorderInfo();
				canvasBorder.verCenterBorder.borderColor = borderColor;
				canvasBorder.verCenterBorder.borderStyle = borderStyle;
				canvasBorder.verCenterBorder.borderWidth = borderWidth;
				canvasBorder.horCenterBorder.borderColor = borderColor;
				canvasBorder.horCenterBorder.borderStyle = borderStyle;
				canvasBorder.horCenterBorder.borderWidth = borderWidth;
				canvasBorder.setCenterHor(true);
				canvasBorder.setCenterVer(true);
				setButtonStatus(false, false, false, false, true, true);
			}
		});

		this.btnOutterBorder = new Button(this, SWT.NONE);
		FormData formData10 = new FormData();
		formData10.right = new FormAttachment(0, 195);
		formData10.bottom = new FormAttachment(0, 170);
		formData10.top = new FormAttachment(0, 140);
		formData10.left = new FormAttachment(0, 148);
		this.btnOutterBorder.setLayoutData(formData10);
		this.btnOutterBorder.setImage(new Image(Display.getCurrent(),
				GridBorderStyleView.class
						.getResourceAsStream("/icons/outter_border.gif")));
		this.btnOutterBorder.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
			}

			// Stamps the current settings onto the four outer records and shows them.
			// setButtonStatus selects the four outer toggles and deselects both centre toggles.
			// Centre lines on the canvas are left as they were.
			public void widgetSelected(SelectionEvent e) {
				dataChanged = true;
				retrieveBorderInfo();
				canvasBorder.topBorder.borderColor = borderColor;
				canvasBorder.topBorder.borderStyle = borderStyle;
				canvasBorder.topBorder.borderWidth = borderWidth;

				canvasBorder.bottomBorder.borderColor = borderColor;
				canvasBorder.bottomBorder.borderStyle = borderStyle;
				canvasBorder.bottomBorder.borderWidth = borderWidth;

				canvasBorder.leftBorder.borderColor = borderColor;
				canvasBorder.leftBorder.borderStyle = borderStyle;
				canvasBorder.leftBorder.borderWidth = borderWidth;

				canvasBorder.rightBorder.borderColor = borderColor;
				canvasBorder.rightBorder.borderStyle = borderStyle;
				canvasBorder.rightBorder.borderWidth = borderWidth;

				canvasBorder.setTop(true);
				canvasBorder.setBottom(true);
				canvasBorder.setLeft(true);
				canvasBorder.setRight(true);

				setButtonStatus(true, true, true, true, false, false);
			}
		});
	}

	/**
	 * A value other than the four EDIT_MODE constants is still stored, but no button's enabled
	 * state changes.
	 */
	public void setMode(int mode) {
		this.editMode = mode;
		if (this.editMode == EDIT_MODE_SINGLE) {
			setComponentToSingleMode();
		} else if (this.editMode == EDIT_MODE_MULTI_VER_MODE) {
			setComponentToMultiVerMode();
		} else if (this.editMode == EDIT_MODE_MULTI_HOR_MODE) {
			setComponentToMultiHorMode();
		} else if (this.editMode == EDIT_MODE_MULTI) {
			setComponentToMultiMode();
		}
	}

	/**
	 * Enables all nine buttons. Enabling or disabling never changes a toggle's selection or the
	 * canvas.
	 */
	private void setComponentToMultiMode() {
		this.btnTopBorder.setEnabled(true);
		this.btnBottomBorder.setEnabled(true);
		this.btnLeftBorder.setEnabled(true);
		this.btnRightBorder.setEnabled(true);
		this.btnCenterHorBorder.setEnabled(true);
		this.btnCenterVerBorder.setEnabled(true);

		this.btnInnerBorder.setEnabled(true);
		this.btnOutterBorder.setEnabled(true);
		this.btnNoBorder.setEnabled(true);
	}

	/**
	 * Disables both centre toggles and the inner preset. The four outer toggles and the none and
	 * outer presets stay enabled.
	 */
	private void setComponentToSingleMode() {
		this.btnTopBorder.setEnabled(true);
		this.btnBottomBorder.setEnabled(true);
		this.btnLeftBorder.setEnabled(true);
		this.btnRightBorder.setEnabled(true);
		this.btnCenterHorBorder.setEnabled(false);
		this.btnCenterVerBorder.setEnabled(false);

		this.btnInnerBorder.setEnabled(false);
		this.btnNoBorder.setEnabled(true);
		this.btnOutterBorder.setEnabled(true);
	}

	/**
	 * Keeps the horizontal centre toggle enabled and disables the vertical centre toggle and the
	 * inner preset.
	 */
	private void setComponentToMultiVerMode() {
		this.btnTopBorder.setEnabled(true);
		this.btnBottomBorder.setEnabled(true);
		this.btnLeftBorder.setEnabled(true);
		this.btnRightBorder.setEnabled(true);
		this.btnCenterHorBorder.setEnabled(true);
		this.btnCenterVerBorder.setEnabled(false);

		this.btnOutterBorder.setEnabled(true);
		this.btnNoBorder.setEnabled(true);

		this.btnInnerBorder.setEnabled(false);
	}

	/**
	 * The mirror of the vertical multi mode: the vertical centre toggle is enabled, and the
	 * horizontal centre toggle and the inner preset are disabled.
	 */
	private void setComponentToMultiHorMode() {
		this.btnTopBorder.setEnabled(true);
		this.btnBottomBorder.setEnabled(true);
		this.btnLeftBorder.setEnabled(true);
		this.btnRightBorder.setEnabled(true);
		this.btnCenterHorBorder.setEnabled(false);
		this.btnCenterVerBorder.setEnabled(true);

		this.btnInnerBorder.setEnabled(false);
		this.btnOutterBorder.setEnabled(true);
		this.btnNoBorder.setEnabled(true);
	}

	public int getBorderStyle() {
		return borderStyle;
	}

	public void setBorderStyle(int borderStyle) {
		this.borderStyle = borderStyle;
	}

	public Color getBorderColor() {
		return borderColor;
	}

	public void setBorderColor(Color borderColor) {
		this.borderColor = borderColor;
	}

	/**
	 * Overrides the inherited SWT getBorderWidth, so any code that asks this widget for its border
	 * width receives the stored line width instead.
	 */
	@Override
	public int getBorderWidth() {
		return borderWidth;
	}

	public void setBorderWidth(int borderWidth) {
		this.borderWidth = borderWidth;
	}

	public void setRelatedBorderStleView(BorderStyleView view) {
		this.relatedBorderStleView = view;
	}

	/**
	 * Reads colour, SWT line style and width from the related view. The handlers call this before
	 * stamping a record, so each switched-on line takes the related view's settings at that
	 * moment.
	 */
	private void retrieveBorderInfo() {
		this.borderColor = this.relatedBorderStleView.getLineColor();
		this.borderStyle = this.relatedBorderStleView
				.getSelectedSWTStyle();
		this.borderWidth = this.relatedBorderStleView.getSelectedLineWidth();
	}

	/**
	 * Each edge getter returns the stored record value only while that edge is shown on the
	 * canvas. Otherwise it returns 0 for style and width and null for colour, so a hidden edge
	 * cannot be told apart from one stored with zero values.
	 */
	public int getLeftBorderStyle() {
		if (this.canvasBorder.isLeft()) {
			return this.canvasBorder.leftBorder.borderStyle;
		}
		return 0;
	}

	public int getLeftBorderWidth() {
		if (this.canvasBorder.isLeft()) {
			return this.canvasBorder.leftBorder.borderWidth;
		}
		return 0;
	}

	public Color getLeftBorderColor() {
		if (this.canvasBorder.isLeft()) {
			return this.canvasBorder.leftBorder.borderColor;
		}
		return null;
	}

	public int getRightBorderStyle() {
		if (this.canvasBorder.isRight()) {
			return this.canvasBorder.rightBorder.borderStyle;
		}
		return 0;
	}

	public int getRightBorderWidth() {
		if (this.canvasBorder.isRight()) {
			return this.canvasBorder.rightBorder.borderWidth;
		}
		return 0;
	}

	public Color getRightBorderColor() {
		if (this.canvasBorder.isRight()) {
			return this.canvasBorder.rightBorder.borderColor;
		}
		return null;
	}

	public int getTopBorderStyle() {
		if (this.canvasBorder.isTop()) {
			return this.canvasBorder.topBorder.borderStyle;
		}
		return 0;
	}

	public int getTopBorderWidth() {
		if (this.canvasBorder.isTop()) {
			return this.canvasBorder.topBorder.borderWidth;
		}
		return 0;
	}

	public Color getTopBorderColor() {
		if (this.canvasBorder.isTop()) {
			return this.canvasBorder.topBorder.borderColor;
		}
		return null;
	}

	public int getBottomBorderStyle() {
		if (this.canvasBorder.isBottom()) {
			return this.canvasBorder.bottomBorder.borderStyle;
		}
		return 0;
	}

	public int getBottomBorderWidth() {
		if (this.canvasBorder.isBottom()) {
			return this.canvasBorder.bottomBorder.borderWidth;
		}
		return 0;
	}

	public Color getBottomBorderColor() {
		if (this.canvasBorder.isBottom()) {
			return this.canvasBorder.bottomBorder.borderColor;
		}
		return null;
	}

	/**
	 * The vertical centre values come from the verCenterBorder record, which the vertical centre
	 * toggle and the inner preset fill.
	 */
	public int getVerCenterBorderStyle() {
		if (this.canvasBorder.isCenterVer()) {
			return this.canvasBorder.verCenterBorder.borderStyle;
		}
		return 0;
	}

	public int getVerCenterBorderWidth() {
		if (this.canvasBorder.isCenterVer()) {
			return this.canvasBorder.verCenterBorder.borderWidth;
		}
		return 0;
	}

	public Color getVerCenterBorderColor() {
		if (this.canvasBorder.isCenterVer()) {
			return this.canvasBorder.verCenterBorder.borderColor;
		}
		return null;
	}

	public int getHorCenterBorderStyle() {
		if (this.canvasBorder.isCenterHor()) {
			return this.canvasBorder.horCenterBorder.borderStyle;
		}
		return 0;
	}

	public int getHorCenterBorderWidth() {
		if (this.canvasBorder.isCenterHor()) {
			return this.canvasBorder.horCenterBorder.borderWidth;
		}
		return 0;
	}

	public Color getHorCenterBorderColor() {
		if (this.canvasBorder.isCenterHor()) {
			return this.canvasBorder.horCenterBorder.borderColor;
		}
		return null;
	}

	/**
	 * The arguments run left, right, top, bottom, vertical centre, horizontal centre, which
	 * differs from the button order on screen. SWT's setSelection sends no selection event, so
	 * this changes only the toggles' look: the canvas and dataChanged are left untouched.
	 */
	public void setButtonStatus(boolean left, boolean right, boolean top,
			boolean bottom, boolean verCenter, boolean horCenter) {
		this.btnBottomBorder.setSelection(bottom);
		this.btnTopBorder.setSelection(top);
		this.btnLeftBorder.setSelection(left);
		this.btnRightBorder.setSelection(right);
		this.btnCenterHorBorder.setSelection(horCenter);
		this.btnCenterVerBorder.setSelection(verCenter);
	}

	/**
	 * Gives callers the preview itself, so they can read or change edge records and visibility
	 * directly, bypassing the buttons.
	 */
	public GridBorderShowArea getCanvasBorder() {
		return canvasBorder;
	}
}
