/*
 * Drop-down colour chooser built on ComboText. The read-only text box shows the chosen colour as
 * its background, or the text "无颜色" when no colour is chosen, and the drop-down holds an 8 by 8
 * ColorPanel. Opening the drop-down copies the current colour into the panel. Picking a colour
 * first fires SWT.Verify; only if no listener clears doit does the widget close the drop-down,
 * show the colour and fire SWT.Selection. The box colours come from a ColorManager owned by this
 * widget and released when the widget is disposed.
 */
package com.cyvonia.swt.widget.grid.designer.internal.components;

import com.cyvonia.grid.GridCell;
import com.cyvonia.grid.GridConsts;
import com.cyvonia.swt.util.ColorManager;
import com.cyvonia.swt.widgets.ColorPanel;
import com.cyvonia.swt.widgets.ComboText;
import com.cyvonia.swt.widgets.events.DropdownAdapter;
import com.cyvonia.swt.widgets.events.DropdownEvent;
import com.cyvonia.swt.widgets.grid.util.ColorUtil;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

/**
 * 颜色下拉列表构件。
 * 
 * 提供颜色选择功能。为一个单行文本显示框和一个下拉按钮构成。<br>
 * 颜色选择框是通过点击上面的下拉按钮显示。<br>
 * 颜色框的类型是一个ColorPanel。<br>
 * 
 */
public class FontColorPicker extends ComboText {
	// 没有颜色选择的标准
	private static final String NONE_SELECTED = "无颜色";
	// 颜色管理类
	private ColorManager colorMgr = new ColorManager();

	/**
	 * FontColorPicker类的构造函数。<br>
	 * 
	 * @param composite 父构件
	 * 
	 * @param style 构件的SWT风格
	 */
	public FontColorPicker(Composite composite, int style) {
		super(composite, style);
		super.addDropdownListener(new DropdownAdapter() {
			public void dropDown(DropdownEvent e) {
				//保证在点击所选颜色下拉列表时，所选颜色能在颜色面板上显示
				ColorPanel panel = (ColorPanel) control;
				// The placeholder text marks "no colour"; any other text (setSelectedColor sets it
				// to empty) means the background holds the chosen colour.
				if (!text.getText().equals(NONE_SELECTED)) {
					panel.setSelection(text.getBackground().getRGB());
				} else {
					panel.setSelection(null);
				}
			}
		});
		super.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				// Releases the Color objects that colorMgr.getColor created for the text
				// background.
				colorMgr.dispose();
			}
		});
		text.setEditable(false);
		// Starts in the no-colour state; this only touches text, so it can run before control is
		// created below.
		setSelectedColor(null);
		// 颜色面板
		this.control = new ColorPanel(shell, SWT.NONE);

		ColorPanel panel = (ColorPanel) this.control;
		// 8 columns by 8 rows of 18-pixel blocks gives a grid of 64 cells.
		panel.setColCount(8);
		panel.setRowCount(8);
		panel.setBlockWidth(18);
		panel.setBlockHeight(18);
		List clrList = panel.getColorList();
		for (int i = 0, len = GridConsts.DEF_64COLOR_PALLETTE.length; i < len; i++) {
			// Each palette entry is converted from BGR to RGB order before it becomes an RGB
			// object.
			Integer ii = Integer.valueOf(GridCell.BGR2RGB(GridConsts.DEF_64COLOR_PALLETTE[i]));
			clrList.add(ColorUtil.intToRGB(ii.intValue()));
		}
		// 颜色消息选择处理
		panel.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				ColorPanel p = (ColorPanel) e.widget;
				Event setEvt = new Event();
				// Listeners get the RGB being chosen in data and can set doit to false to reject
				// it, which leaves the drop-down open and the shown colour unchanged.
				setEvt.data = p.getSelection();
				setEvt.doit = true;
				notifyListeners(SWT.Verify, setEvt);
				if (setEvt.doit) {
					// 让颜色面板消失
					setDropdown(false);
					// 显示选中颜色
					setSelectedColor(p.getSelection());
					// A fresh event is used so the Selection listeners do not see the doit value
					// from the Verify round.
					setEvt = new Event();
					setEvt.data = p.getSelection();
					notifyListeners(SWT.Selection, setEvt);
				}
			}
		});
		// 键使颜色面板消失事件处理
		panel.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				switch (e.keyCode) {
				// Esc (key code 27) or F4 closes the panel without changing the selection.
				case 27: // Esc
				case SWT.F4:
					setDropdown(false);
					break;
				}
			}
		});
	}

	/**
	 * 获取当前输入框中显示的颜色值。<br>
	 * 
	 * 获取当前输入框中显示的颜色。<br>
	 * 
	 * @return 返回文本框中当前显示的颜色
	 */
	public RGB getSelectedColor() {
		// Returns null in the no-colour state; otherwise returns the RGB of the text background
		// that setSelectedColor set.
		if (text.getText().equals(NONE_SELECTED))
			return null;
		Color c = text.getBackground();
		return c.getRGB();
	}

	/**
	 * 显示选中的颜色。<br>
	 * 
	 * 把选中的颜色显示到上面的文本框中。<br>
	 * 如果颜色值设为null，则显示无颜色。<br>
	 * 
	 * @param clr 要显示到颜色框中的颜色值
	 */
	public void setSelectedColor(RGB clr) {
		if (clr == null) {
			text.setText(NONE_SELECTED);
			// Falls back to the parent's background so the box shows no colour.
			text.setBackground(text.getParent().getBackground());
		} else {
			text.setBackground(colorMgr.getColor(clr));
			text.setText("");
		}
	}
}
