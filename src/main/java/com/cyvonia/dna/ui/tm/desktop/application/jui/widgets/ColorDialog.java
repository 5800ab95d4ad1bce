/*
 * Implements a colour picker window whose single working colour is the HSL value in newHSL. A
 * "standard" tab offers a Web216 swatch panel; a "custom" tab offers a hue/saturation plane, a
 * lightness strip with a draggable pointer, and RGB or HSL spinners. A side column holds
 * OK/Cancel, a hex text field and two swatches: the new colour and the current colour passed to
 * setColor. Every input writes newHSL and then calls flushColor, which pushes the colour back to
 * the other views. The processFlag guard keeps those write-backs from re-entering flushColor.
 */
package com.cyvonia.dna.ui.tm.desktop.application.jui.widgets;

import com.cyvonia.dna.ui.platform.ui.resource.ImageResource;
import com.cyvonia.dna.ui.tm.desktop.application.jui.graphics.HSL;
import com.cyvonia.dna.ui.tm.desktop.application.jui.internal.Web216;
import com.cyvonia.dna.ui.tm.desktop.application.manager.WindowManager;
import com.cyvonia.dna.ui.tm.desktop.application.resource.ColorManager;
import com.cyvonia.dna.ui.tm.desktop.application.resource.CursorManager;
import com.cyvonia.dna.ui.tm.desktop.application.util.ColorTools;
import com.cyvonia.util.ColorUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ControlPatch;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

public class ColorDialog extends DefaultWindow {

	private Button okButton;
	private Button cancelButton;

	private Label newShowColor;
	private Label currentShowColor;
	private Text hexShowText;

	private Web216 web216Panel;
	private Canvas hsCanvas;
	private Canvas lCanvas;

	private Spinner redSpinner;
	private Spinner greenSpinner;
	private Spinner blueSpinner;
	private Spinner hueSpinner;
	private Spinner saturationSpinner;
	private Spinner lumSpinner;

	/**
	 * The working colour that every view reads and writes. It starts at hue 0, saturation 0 and
	 * mid lightness 128; the scale is 0–360 for hue and 0–255 for saturation and lightness.
	 */
	private HSL newHSL = new HSL(0, 0, 128);
	/**
	 * The colour handed in by setColor and shown in the "current" swatch. setColor overwrites its
	 * fields in place, and clicking the swatch copies it back into newHSL.
	 */
	private RGB currentRGB = new RGB(0, 0, 0);

	/**
	 * Drag state shared by the HS canvas, the L canvas and the L pointer strip. Each mouseDown
	 * sets it and each mouseUp clears it, so moves only take effect while a button is held.
	 */
	private boolean mouseDownFlag = false;

	/**
	 * Re-entrancy guard. It is true while flushColor is writing to the widgets, so a modify event
	 * from hexShowText.setText is ignored rather than starting a second refresh.
	 */
	private boolean processFlag = false;

	/**
	 * Colour units per pixel of the HS canvas, recomputed on every resize. rateX maps width to hue
	 * 0–360, and rateY maps height to 0–255, for both saturation and the L strip.
	 */
	private float rateX = 1;
	private float rateY = 1;
	/**
	 * Last known HS canvas size. Both canvas painters loop over it.
	 */
	private Point size = new Point(0, 0);

	/**
	 * Written with the centre of the HS pointer each time it is drawn.
	 */
	private Point hsCursorOldPoint = new Point(0, 0);

	/**
	 * The last listener given to addOkListener, kept so a double-click can trigger it directly.
	 */
	private SelectionListener okListener;

	public ColorDialog(Composite root, WindowManager windowManger, int style) {
		super(root, windowManger, style);
		// Widgets must exist before setColor or the add*Listener methods are used; those methods
		// dereference them.
		createContents();
	}

	protected boolean canHandleShellCloseEvent() {
		return true;
	}

	/**
	 * Create contents of the dialog
	 */
	protected void createContents() {

		Composite container = getWindowArea();
		container.setLayout(new FillLayout());

		// 整个窗口采用2列
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		gridLayout.horizontalSpacing = 5;
		gridLayout.marginHeight = 5;
		gridLayout.marginWidth = 5;
		container.setLayout(gridLayout);

		// 左边为选色区域
		createLeftContents(container);

		// 右边为按钮区域
		createRightContents(container);

		// 初始化颜色
		initializeColor();
	}

	/**
	 * 左边区域
	 * 
	 * @param parent
	 */
	private void createLeftContents(Composite parent) {
		// 此内层composite为使用Tabfolder的专有容器以使用gridData
		Composite tabComposite = new Composite(parent, SWT.NONE);
		tabComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		tabComposite.setLayout(new FillLayout());

		TabFolder tabFolder = new TabFolder(tabComposite, SWT.NONE);

		// 标准体
		TabItem standardItem = new TabItem(tabFolder, SWT.NONE);
		Composite standardComposite = new Composite(tabFolder, SWT.NONE);
		standardItem.setControl(standardComposite);
		standardItem.setText(" 标  准 ");
		createStandardBody(standardComposite);

		// 自定义体
		TabItem defineItem = new TabItem(tabFolder, SWT.NONE);
		Composite defineComposite = new Composite(tabFolder, SWT.NONE);
		defineItem.setControl(defineComposite);
		defineItem.setText(" 自定义 ");
		createDefineBody(defineComposite);
	}

	// ==================================标准部分=======================================

	/**
	 * 创建标准Body
	 * 
	 * @param parent
	 */
	private void createStandardBody(Composite parent) {
		GridLayout gridLayout = new GridLayout();
		gridLayout.horizontalSpacing = 2;
		gridLayout.verticalSpacing = 2;
		gridLayout.marginHeight = 5;
		gridLayout.marginWidth = 5;

		parent.setLayout(gridLayout);

		Label colorLabel = new Label(parent, SWT.NONE);
		colorLabel.setText("颜色：");
		GridData labelGridData = new GridData();
		colorLabel.setLayoutData(labelGridData);

		// 增加web216面板
		web216Panel = new Web216(parent, SWT.NONE);
		web216Panel.setLayoutData(new GridData(GridData.FILL_BOTH));
		// A swatch pick replaces newHSL. The web216 flag is false so the panel is not flushed with
		// the colour it just produced.
		web216Panel.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				Web216 control = (Web216) e.widget;
				newHSL = ColorTools.RGB2HSL(control.getRGB());
				flushColor(false, true, true, true, ColorDialog.COLOR_TYPE_ALL,
						true);
			}
		});
	}

	// ==================================自定义部分=======================================
	// ================================================================================
	/**
	 * 创建自定义Body
	 * 
	 * @param parent
	 */
	private void createDefineBody(Composite parent) {
		GridLayout gridLayout = new GridLayout();
		gridLayout.verticalSpacing = 0;
		parent.setLayout(gridLayout);

		Label colorLabel = new Label(parent, SWT.NONE);
		colorLabel.setText("颜色：");

		createDrawBody(parent);
		createModeBody(parent);

	}

	// ==================================自定义内部body部分=======================================
	/**
	 * 创建draw组合
	 * 
	 * @param parent
	 */
	private void createDrawBody(Composite parent) {
		Composite drawComposite = new Composite(parent, SWT.NONE);
		drawComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.horizontalSpacing = 0;
		drawComposite.setLayout(gridLayout);

		// 颜色组合
		createHSCanvasBody(drawComposite);
		// 明度组合
		createLCompositeBody(drawComposite);
	}

	/**
	 * Shared double-click handler for the HS canvas, the L canvas and the current swatch. It calls
	 * the stored OK listener with a null event, so that listener must not dereference its event
	 * argument.
	 */
	private MouseListener mouseDoubleClick = new MouseAdapter() {
		public void mouseDoubleClick(MouseEvent e) {
			if (okListener != null) {
				okListener.widgetSelected(null);
			}
		};
	};

	/**
	 * 创建HS颜色组合
	 * 
	 * @param parent
	 */
	private void createHSCanvasBody(Composite parent) {
		Composite hsComposite = new Composite(parent, SWT.NONE);
		hsComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		FillLayout fillLayout = new FillLayout();
		fillLayout.marginWidth = 2;
		fillLayout.marginHeight = 5;
		hsComposite.setLayout(fillLayout);

		hsCanvas = new Canvas(hsComposite, SWT.NONE);
		ControlPatch.setBorder(hsCanvas, 1, Display.getCurrent().getSystemColor(SWT.COLOR_GRAY), 1);
		hsCanvas.addControlListener(new ControlAdapter() {
			public void controlResized(ControlEvent e) {
				Control control = (Control) e.widget;
				// The scale factors depend on the canvas size, so they are recomputed here. For
				// example, a 180×255 canvas gives rateX = 2 and rateY = 1.
				size = control.getSize();
				rateX = 360f / size.x;
				rateY = 255f / size.y;
			}
		});
		hsCanvas.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				// The plane is painted first and the pointer on top of it.
				drawHSCanvas(e.gc);
				// 画游标
				drawHSPointer(e.gc);
			}
		});
		// 鼠标点击
		hsCanvas.addMouseListener(new MouseListener() {
			public void mouseUp(MouseEvent e) {
				mouseDownFlag = false;
			}

			public void mouseDown(MouseEvent e) {
				mouseDownFlag = true;
				// Pixel to colour: x becomes hue and y becomes inverted saturation. With rateX = 2
				// and rateY = 1, a click at (45, 55) gives H = 90 and S = 200, so saturation is
				// highest at the top.
				newHSL.setH(e.x * rateX);
				newHSL.setS(255 - (e.y * rateY));
				// 刷新显示
				flushColor(true, true, true, false, COLOR_TYPE_ALL, true);
			}

			public void mouseDoubleClick(MouseEvent e) {
			}

		});
		// 鼠标拖动
		hsCanvas.addMouseMoveListener(new MouseMoveListener() {
			// Moves are handled only between mouseDown and mouseUp. They use the same mapping as a
			// click, so a drag traces a continuous path.
			public void mouseMove(MouseEvent e) {
				if (mouseDownFlag) {
					newHSL.setH(e.x * rateX);
					newHSL.setS(255 - (e.y * rateY));
					// 刷新显示
					flushColor(true, true, true, false, COLOR_TYPE_ALL, true);
				}
			}
		});
		hsCanvas.addMouseListener(mouseDoubleClick);
	}

	/**
	 * 创建L明度组合
	 * 
	 * @param parent
	 */
	private void createLCompositeBody(Composite parent) {
		final Composite lComposite = new Composite(parent, SWT.NONE);
		GridData gridData = new GridData(GridData.FILL_VERTICAL);
		// The fixed width, with marginRight 21, leaves a strip right of the L canvas. The
		// lightness pointer is painted in that strip on this composite, not on the canvas.
		gridData.widthHint = 50;
		lComposite.setLayoutData(gridData);
		final GridLayout gridLayout = new GridLayout();
		gridLayout.marginWidth = 0;
		gridLayout.marginLeft = 5;
		gridLayout.marginRight = 21;
		gridLayout.marginHeight = 5;
		gridLayout.horizontalSpacing = 0;
		lComposite.setLayout(gridLayout);

		// 画游标
		lComposite.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				drawLPointer(e.gc);
			}
		});
		// 鼠标点击
		lComposite.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				// Hit test: the press must be inside the pointer-width strip right of the canvas.
				// It must also be within half the pointer height of the pointer centre, which is
				// at bounds.y + (255 - L) / rateY. With L = 128, rateY = 1 and bounds.y = 5, the
				// centre is at 132.
				Rectangle bounds = lCanvas.getBounds();
				Image lPointer = ImageResource.getInstance().createImage(
						getShell(), ColorDialog.class,
						"/icons/widget/pointer.gif");
				Rectangle pointerBounds = lPointer.getBounds();
				if ((e.x > (bounds.x + bounds.width))
						&& (e.x <= bounds.x + bounds.width + pointerBounds.width)) {
					if ((e.y <= bounds.y
							+ (255 - newHSL.getL()) / rateY
							- pointerBounds.height / 2 - 1)
							|| (e.y > bounds.y
									+ (255 - newHSL.getL()) / rateY
									+ pointerBounds.height / 2 - 1)) {
						// 不在游标范围内,退出
						return;
					}
					mouseDownFlag = true;
					// The y value is in composite coordinates; subtracting marginHeight (5)
					// converts it to the canvas coordinates that dragLCanvasPointer expects.
					dragLCanvasPointer(e.y - gridLayout.marginHeight);
				}
			}

			public void mouseUp(MouseEvent e) {
				mouseDownFlag = false;
			}

		});
		// 鼠标拖动
		lComposite.addMouseMoveListener(new MouseMoveListener() {
			public void mouseMove(MouseEvent e) {

				// Repeats the hit test on every move so the cursor becomes a hand only over the
				// pointer icon.
				Rectangle bounds = lCanvas.getBounds();
				Image lPointer = ImageResource.getInstance().createImage(
						getShell(), ColorDialog.class,
						"/icons/widget/pointer.gif");
				Rectangle pointerBounds = lPointer.getBounds();
				if ((e.x > (bounds.x + bounds.width))
						&& (e.x <= bounds.x + bounds.width + pointerBounds.width)) {
					if ((e.y <= bounds.y
							+ (255 - newHSL.getL()) / rateY
							- pointerBounds.height / 2 - 1)
							|| (e.y > bounds.y
									+ (255 - newHSL.getL()) / rateY
									+ pointerBounds.height / 2 - 1)) {
						// 不在游标范围内
						lComposite.setCursor(CursorManager.getInstance().get(
								SWT.CURSOR_ARROW));
					} else {
						lComposite.setCursor(CursorManager.getInstance().get(
								SWT.CURSOR_HAND));
					}
				} else {
					lComposite.setCursor(CursorManager.getInstance().get(
							SWT.CURSOR_ARROW));
				}
				// Dragging continues even after the cursor leaves the pointer area, as long as the
				// drag began on it.
				if (mouseDownFlag) {
					dragLCanvasPointer(e.y - gridLayout.marginHeight);
				}
			}
		});
		createLCanvasBody(lComposite);
	}

	/**
	 * Converts a canvas y into lightness, with the top at 255. With rateY = 1, y = 55 gives L =
	 * 200. The HS plane is not redrawn because it is painted at a fixed lightness.
	 */
	private void dragLCanvasPointer(int y) {
		newHSL.setL(255 - (y * rateY));
		flushColor(true, false, true, true, COLOR_TYPE_ALL, true);
	}

	/**
	 * 创建L明度标签
	 * 
	 * @param parent
	 */
	private void createLCanvasBody(Composite parent) {
		lCanvas = new Canvas(parent, SWT.NONE);
		lCanvas.setLayoutData(new GridData(GridData.FILL_BOTH));
		ControlPatch.setBorder(lCanvas, 1, Display.getCurrent().getSystemColor(SWT.COLOR_GRAY), 1);
		lCanvas.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				// The canvas's own width is passed because the gradient spans the strip, while its
				// height loop follows the HS canvas size.
				drawLCanvas(e.gc, lCanvas.getSize().x);
			}
		});
		// 鼠标点击
		lCanvas.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				mouseDownFlag = true;
				// Uses the same inverted mapping as dragLCanvasPointer, but without the margin
				// offset because these coordinates are already canvas-local.
				newHSL.setL(255 - (e.y * rateY));
				// 刷新显示
				flushColor(true, false, true, true, COLOR_TYPE_ALL, true);
			}

			public void mouseUp(MouseEvent e) {
				mouseDownFlag = false;
			}
		});
		// 鼠标拖动
		lCanvas.addMouseMoveListener(new MouseMoveListener() {
			public void mouseMove(MouseEvent e) {
				if (mouseDownFlag) {
					mouseDownFlag = true;
					newHSL.setL(255 - (e.y * rateY));
					// 刷新显示
					flushColor(true, false, true, true, COLOR_TYPE_ALL, true);
				}
			}
		});
		lCanvas.addMouseListener(mouseDoubleClick);
	}

	/**
	 * 创建模式body
	 * 
	 * @param parent
	 */
	private void createModeBody(Composite parent) {
		Composite modeComposite = new Composite(parent, SWT.NONE);
		modeComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginWidth = 0;
		gridLayout.marginRight = 20;
		gridLayout.marginHeight = 5;
		modeComposite.setLayout(gridLayout);

		// 颜色模式
		Composite colorModeComposite = new Composite(modeComposite, SWT.NONE);
		colorModeComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		GridLayout colorModeGridLayout = new GridLayout(2, false);
		colorModeGridLayout.marginWidth = 0;
		colorModeGridLayout.marginHeight = 0;
		colorModeComposite.setLayout(colorModeGridLayout);

		Label colorModeLabel = new Label(colorModeComposite, SWT.NONE);
		colorModeLabel.setText("颜色模式：");

		Combo combo = new Combo(colorModeComposite, SWT.BORDER);
		combo.setItems(new String[] { "RGB", "HSL" });
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		combo.setLayoutData(gridData);

		// ================常变体===============
		final Composite valueComposite = new Composite(modeComposite, SWT.NONE);
		valueComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// A StackLayout shows one of the RGB and HSL spinner panels at a time. The combo index
		// chooses which: 0 for RGB, 1 for HSL.
		final StackLayout stackLayout = new StackLayout();
		valueComposite.setLayout(stackLayout);

		final Composite rgbComposite = new Composite(valueComposite, SWT.NONE);
		rgbComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		rgbComposite.setLayout(colorModeGridLayout);
		createRGBBody(rgbComposite);

		final Composite hslComposite = new Composite(valueComposite, SWT.NONE);
		hslComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		hslComposite.setLayout(colorModeGridLayout);
		createHSLBody(hslComposite);

		combo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				Combo combo = (Combo) e.widget;
				if (combo.getSelectionIndex() == 0) {
					stackLayout.topControl = rgbComposite;
				} else if (combo.getSelectionIndex() == 1) {
					stackLayout.topControl = hslComposite;
				}
				// layout() is needed after changing topControl, otherwise the newly selected panel
				// is not shown.
				valueComposite.layout();
			}
		});

		// Starts with the RGB panel, matching the combo selection set on the next line.
		stackLayout.topControl = rgbComposite;
		combo.select(0);
	}

	/**
	 * 创建颜色rgb组合
	 * 
	 * @param parent
	 */
	private void createRGBBody(Composite parent) {
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		// 红
		Label redLabel = new Label(parent, SWT.NONE);
		redLabel.setText("红    色：");
		redSpinner = new Spinner(parent, SWT.BORDER);
		// Spinners keep their default minimum of 0, so each channel covers 0–255.
		redSpinner.setMaximum(255);
		redSpinner.setLayoutData(gridData);
		// 绿
		Label greenLabel = new Label(parent, SWT.NONE);
		greenLabel.setText("绿    色：");
		greenSpinner = new Spinner(parent, SWT.BORDER);
		greenSpinner.setMaximum(255);
		greenSpinner.setLayoutData(gridData);
		// 蓝
		Label blueLabel = new Label(parent, SWT.NONE);
		blueLabel.setText("蓝    色：");
		blueSpinner = new Spinner(parent, SWT.BORDER);
		blueSpinner.setMaximum(255);
		blueSpinner.setLayoutData(gridData);

		// One listener serves all three RGB spinners. It rebuilds newHSL from the three values,
		// and COLOR_TYPE_RGB refreshes only the HSL spinners so the spinner being edited is not
		// overwritten.
		SelectionListener selectionListener = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				int red = redSpinner.getSelection();
				int green = greenSpinner.getSelection();
				int blue = blueSpinner.getSelection();
				newHSL = ColorTools.RGB2HSL(new RGB(red, green, blue));
				flushColor(true, true, true, true, COLOR_TYPE_RGB, true);
			}
		};

		redSpinner.addSelectionListener(selectionListener);
		greenSpinner.addSelectionListener(selectionListener);
		blueSpinner.addSelectionListener(selectionListener);
	}

	/**
	 * 创建HSL颜色组合
	 * 
	 * @param parent
	 */
	private void createHSLBody(Composite parent) {
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		// 色调
		Label hueLabel = new Label(parent, SWT.NONE);
		hueLabel.setText("色    调：");
		hueSpinner = new Spinner(parent, SWT.BORDER);
		// Hue runs 0–360 to match the hue scale of the HS canvas.
		hueSpinner.setMaximum(360);
		hueSpinner.setLayoutData(gridData);
		// 饱和度
		Label saturationLabel = new Label(parent, SWT.NONE);
		saturationLabel.setText("饱 和 度：");
		saturationSpinner = new Spinner(parent, SWT.BORDER);
		saturationSpinner.setMaximum(255);
		saturationSpinner.setLayoutData(gridData);
		// 深度
		Label lumLabel = new Label(parent, SWT.NONE);
		lumLabel.setText("深    度：");
		lumSpinner = new Spinner(parent, SWT.BORDER);
		lumSpinner.setMaximum(255);
		lumSpinner.setLayoutData(gridData);

		// Copies all three HSL spinners into newHSL. COLOR_TYPE_HSL then refreshes only the RGB
		// spinners.
		SelectionListener selectionListener = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				newHSL.setH(hueSpinner.getSelection());
				newHSL.setS(saturationSpinner.getSelection());
				newHSL.setL(lumSpinner.getSelection());
				flushColor(true, true, true, true, COLOR_TYPE_HSL, true);
			}
		};

		hueSpinner.addSelectionListener(selectionListener);
		saturationSpinner.addSelectionListener(selectionListener);
		lumSpinner.addSelectionListener(selectionListener);
	}

	/**
	 * 创建右边按钮区域
	 * 
	 * @param parent
	 */
	private void createRightContents(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridData gridData = new GridData(GridData.FILL_VERTICAL);
		composite.setLayoutData(gridData);
		GridLayout gridLayout = new GridLayout();
		gridLayout.horizontalSpacing = 5;
		gridLayout.marginWidth = 0;
		gridLayout.marginTop = 14;
		gridLayout.marginBottom = 0;
		composite.setLayout(gridLayout);

		// OK and Cancel buttons
		okButton = new Button(composite, SWT.NONE);
		okButton.setText("    确定    ");
		okButton.setFocus();
		cancelButton = new Button(composite, SWT.NONE);
		cancelButton.setText("    取消    ");

		Composite showComposite = new Composite(composite, SWT.NONE);
		showComposite.setLayoutData(new GridData(GridData.CENTER, GridData.END, false,
				true));
		createShowBody(showComposite);
	}

	/**
	 * 创建显示颜色组合
	 * 
	 * @param parent
	 */
	private void createShowBody(Composite parent) {
		GridLayout gridLayout = new GridLayout();
		gridLayout.horizontalSpacing = 0;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		parent.setLayout(new GridLayout());

		Label hexLabel = new Label(parent, SWT.NONE);
		hexLabel.setText("十六进制：");

		hexShowText = new Text(parent, SWT.BORDER | SWT.CENTER);
		hexShowText.setLayoutData(new GridData(57, 18));
		// Six characters is the RRGGBB form that flushColor writes.
		hexShowText.setTextLimit(6);
		hexShowText.addKeyListener(new KeyAdapter() {
			// 键盘输入控制
			public void keyPressed(KeyEvent e) {
				boolean flag = false;
				if (e.keyCode >= 'a' && e.keyCode <= 'f') {
					flag = true;
				} else if (e.keyCode >= 'A' && e.keyCode <= 'F') {
					flag = true;
				} else if (e.keyCode >= '0' && e.keyCode <= '9') {
					flag = true;
				} else if (e.keyCode == SWT.BS) {
					flag = true;
				}
				e.doit = flag;
			};
		});

		hexShowText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// Skips text set by flushColor itself; only user edits are parsed.
				if (processFlag) {
					return;
				}
				Text text = (Text) e.widget;
				try {
					String str = text.getText();
					// An empty field is left alone. That includes the empty text set by the catch
					// below, so clearing does not loop.
					if ((str != null) && (str.length() > 0)) {
						RGB rgb = ColorManager.Integer2RGB(ColorUtil
								.parseHexColor(text.getText()));
						newHSL = ColorTools.RGB2HSL(rgb);
						// hexText is false so the field the user is typing in is not rewritten.
						flushColor(true, true, true, true, COLOR_TYPE_ALL,
								false);
					}
				} catch (Exception e1) {
					// Any parse or conversion failure clears the field.
					text.setText("");
					return;
				}
			}
		});

		Label newLabel = new Label(parent, SWT.NONE);
		newLabel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false,
				false));
		newLabel.setText("新增");

		Composite colorComposite = new Composite(parent, SWT.BORDER);
		RowLayout rowLayout = new RowLayout(SWT.VERTICAL);
		rowLayout.marginTop = 0;
		rowLayout.marginBottom = 0;
		rowLayout.marginLeft = 0;
		rowLayout.marginRight = 0;
		rowLayout.spacing = 0;
		colorComposite.setLayout(rowLayout);

		newShowColor = new Label(colorComposite, SWT.NONE);
		newShowColor.setLayoutData(new RowData(60, 30));

		currentShowColor = new Label(colorComposite, SWT.NONE);
		currentShowColor.setLayoutData(new RowData(60, 30));
		currentShowColor.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				// Clicking the current swatch resets the working colour to the colour that was
				// passed in.
				newHSL = ColorTools.RGB2HSL(currentRGB);
				flushColor(true, true, true, true, COLOR_TYPE_ALL, true);
			}
		});
		currentShowColor.addMouseListener(mouseDoubleClick);

		Label currentLabel = new Label(parent, SWT.NONE);
		currentLabel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false,
				false));
		currentLabel.setText("当前");
	}

	/**
	 * Paints the hue/saturation plane at fixed lightness 128, using blocks rather than single
	 * pixels. Each block is at least 3 px and takes the colour of its top-left pixel. For example,
	 * with rateX = 0.5 the block width is max(3, (int)(3 / 0.5)) = 6.
	 */
	private void drawHSCanvas(GC gc) {
		int max = 3;
		int recWidth = Math.max(max, (int) (3 * (1 / rateX)));
		int recHeight = Math.max(max, (int) (3 * (1 / rateY)));

		for (int i = 0; i < size.x; i += recWidth) {
			for (int j = 0; j < size.y; j += recHeight) {
				HSL hsl = new HSL(i * rateX, 255 - (j * rateY), 128);
				RGB rgb = ColorTools.HSL2RGB(hsl);
				Color color = ColorManager.getInstance().get(rgb);
				gc.setBackground(color);
				gc.fillRectangle(i, j, recWidth, recHeight);
			}
		}
	}

	/**
	 * Paints a vertical gradient from lightness 255 at the top down to 0, at the current H and S.
	 * It uses the HS canvas height and rateY, so lightness uses the same vertical scale as
	 * saturation.
	 */
	private void drawLCanvas(GC gc, int width) {

		// 每个色块都为1个像素是很费时的操作,调整为一个等效值
		int recHeight = Math.max(2, (int) (3 * (1 / rateY)));

		for (int i = 0; i < size.y; i += recHeight) {
			HSL hsl = new HSL(newHSL.getH(), newHSL.getS(), 255 - (i * rateY));
			RGB rgb = ColorTools.HSL2RGB(hsl);
			gc.setBackground(ColorManager.getInstance().get(rgb));
			gc.fillRectangle(0, i, width, recHeight);
		}
	}

	private void drawLPointer(GC gc) {
		gc.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_GRAY));

		Rectangle bounds = lCanvas.getBounds();
		// Places the pointer one pixel right of the L canvas, and 2 px above the row for the
		// current lightness. It is kept between 0 and the canvas's bottom edge.
		Point oldPointer = new Point(bounds.x + bounds.width + 1,
				(int) ((255 - newHSL.getL()) / rateY) - 2);

		if (oldPointer.y < 0) {
			oldPointer.y = 0;
		} else if (oldPointer.y > bounds.y + bounds.height) {
			oldPointer.y = bounds.y + bounds.height;
		}

		Image lPointer = ImageResource.getInstance().createImage(getShell(),
				ColorDialog.class, "/icons/widget/pointer.gif");
		gc.drawImage(lPointer, oldPointer.x, oldPointer.y);
	}

	private void drawHSPointer(GC gc) {
		gc.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_BLACK));
		// Inverse of the click mapping. H = 90 with rateX = 2 gives x = 45; S = 200 with rateY = 1
		// gives y = 55.
		int x = (int) (newHSL.getH() / rateX);
		int y = (int) ((255 - newHSL.getS()) / rateY);

		hsCursorOldPoint.x = x;
		hsCursorOldPoint.y = y;

		Image hsPointer = ImageResource.getInstance().createImage(getShell(),
				ColorDialog.class, "/icons/widget/tenangle.gif");
		Rectangle bounds = hsPointer.getBounds();

		// Offsets by half the icon size so the icon is centred on the colour.
		gc.drawImage(hsPointer, x - bounds.width / 2, y - bounds.height / 2);
	}

	// 用于控制是否由细微变化改变panel
	private static final int COLOR_TYPE_ALL = 0;
	private static final int COLOR_TYPE_HSL = 1;
	private static final int COLOR_TYPE_RGB = 2;

	/**
	 * Pushes newHSL to the views selected by the flags: Web216 panel, HS canvas, L gradient, L
	 * pointer and hex text, plus the spinners chosen by spinnerType. The new-colour swatch is
	 * always updated. If a refresh is already running, it returns without doing anything.
	 */
	private void flushColor(boolean web216, boolean drawHS, boolean drawL,
			boolean drawLPointer, int spinnerType, boolean hexText) {
		if (processFlag) {
			return;
		}
		// Must be reset at the end. Code after this point that throws would leave it true and
		// block all later refreshes.
		processFlag = true;

		RGB rgb = ColorTools.HSL2RGB(newHSL);
		// 刷新新颜色
		newShowColor.setBackground(ColorManager.getInstance().get(rgb));
		// 刷新web216颜色
		if (web216) {
			web216Panel.flush(rgb);
		}
		// 刷新十六进制显示颜色
		if (hexText) {
			StringBuffer hexBuf = new StringBuffer();
			String hexStr = Integer.toHexString(ColorManager.getHexColor(rgb));
			// Left-pads with zeros to six digits. For example, RGB (0, 0, 255) gives "ff", which
			// is written as "0000ff".
			for (int i = 0; i < 6 - hexStr.length(); i++) {
				hexBuf.append("0");
			}
			hexBuf.append(hexStr);
			hexShowText.setText(hexBuf.toString());
		}
		// 刷新微调按钮
		if (spinnerType == COLOR_TYPE_ALL) {
			redSpinner.setSelection(rgb.red);
			greenSpinner.setSelection(rgb.green);
			blueSpinner.setSelection(rgb.blue);
			hueSpinner.setSelection(Math.round(newHSL.getH()));
			saturationSpinner.setSelection(Math.round(newHSL.getS()));
			lumSpinner.setSelection(Math.round(newHSL.getL()));
		} else if (spinnerType == COLOR_TYPE_HSL) {
			redSpinner.setSelection(rgb.red);
			greenSpinner.setSelection(rgb.green);
			blueSpinner.setSelection(rgb.blue);
		} else if (spinnerType == COLOR_TYPE_RGB) {
			hueSpinner.setSelection(Math.round(newHSL.getH()));
			saturationSpinner.setSelection(Math.round(newHSL.getS()));
			lumSpinner.setSelection(Math.round(newHSL.getL()));
		}
		// 刷新两个画板
		if (drawHS) {
			hsCanvas.redraw();
		}
		if (drawL) {
			lCanvas.redraw();
		}
		if (drawLPointer) {
			lCanvas.getParent().redraw();
		}

		processFlag = false;
	}

	/**
	 * Called once after all widgets exist. It shows currentRGB in the current swatch and refreshes
	 * every view from newHSL.
	 */
	private void initializeColor() {
		currentShowColor.setBackground(ColorManager.getInstance().get(
				currentRGB));
		flushColor(true, true, true, true, COLOR_TYPE_ALL, true);
	}

	/**
	 * 获取十六进制颜色的字符串
	 * 
	 * @return
	 */
	public String getStringColor() {
		// Not zero-padded. Blue (0, 0, 255) gives "ff", and black gives "0".
		return Integer.toHexString(getHexColor());
	}

	/**
	 * Packs the working colour as 0xRRGGBB. For example, RGB (18, 52, 86) gives 0x123456.
	 */
	public int getHexColor() {
		RGB rgb = ColorTools.HSL2RGB(newHSL);
		int red = rgb.red << 16;
		int green = rgb.green << 8;
		int blue = rgb.blue;
		int color = red | green | blue;
		return color;
	}

	/**
	 * 设置颜色
	 * 
	 * @param color
	 */
	public void setColor(Color color) {
		// A null or disposed colour is ignored and leaves the dialog unchanged.
		if ((color == null) || color.isDisposed()) {
			return;
		}
		currentRGB.red = color.getRed();
		currentRGB.green = color.getGreen();
		currentRGB.blue = color.getBlue();

		newHSL = ColorTools.RGB2HSL(currentRGB);
		// The colour is stored before this check, so a call made before the widgets exist still
		// sets the colour the getters return.
		if ((currentShowColor == null) || currentShowColor.isDisposed()) {
			return;
		}

		currentShowColor.setBackground(ColorManager.getInstance().get(
				currentRGB));

		flushColor(true, true, true, true, COLOR_TYPE_ALL, true);
	}

	public void addCancelListener(SelectionListener l) {
		cancelButton.addSelectionListener(l);
	}

	public void addOkListener(SelectionListener l) {
		// Only the latest listener is kept for double-click, but every listener passed here stays
		// attached to the OK button.
		okListener = l;
		okButton.addSelectionListener(l);
	}
}
