/*
 * Manages the shared life cycle of an in-place cell editor that sits on the grid as one reusable
 * control. The subclass builds that control in createEditor during construction. open stores the
 * cell's area, model and triggering event, has initEditor load them, and then shows and focuses
 * the control over the cell. The grid reads the edit back through getResult and hides the control
 * with close, which clears the stored cell state.
 */
package com.cyvonia.swt.widgets.grid.celleditors;

import com.cyvonia.swt.widgets.grid.GridView;
import com.cyvonia.swt.widgets.grid.models.ICellModel;
import com.cyvonia.swt.widgets.grid.models.cellcontents.AbstractCellContent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * 方格控件编辑框，所有具体编辑框的基类
 * 
 */
public abstract class AbstractCellEditor {
	protected GridView grid;// 方格控件
	protected int style;// 编辑框风格
	protected Control control;// 控件
	protected Rectangle area;// 单元格区域
	protected ICellModel model;// 单元格数据模型
	protected Event event;// 事件

	/**
	 * createEditor runs inside this constructor, before any subclass field initializers or
	 * constructor body, so an override may use only grid, style and control. The traverse listener
	 * is attached only if createEditor left control non-null.
	 */
	protected AbstractCellEditor(GridView grid, int style) {
		this.grid = grid;
		this.style = style;
		this.createEditor();
		/** 添加键盘事件 */
		if (this.control != null) {
			this.control.addTraverseListener(new TraverseListener() {
				public void keyTraversed(TraverseEvent event) {
					switch (event.character) {
					case SWT.ESC:// 取消编辑退出
						AbstractCellEditor.this.grid.closeCellEditor(false);
						break;
					case SWT.TAB:// 焦点到下一单元格
					case SWT.CR:// 焦点到下一单元格
						AbstractCellEditor.this.grid.closeCellEditor(true);
						// Editing is committed first. The key is then re-raised on the grid as a
						// KeyDown event, so the grid's own key listeners also react to Tab or
						// Enter.
						AbstractCellEditor.this.sendEvent(event);
						break;
					}
				}
			});
		}
	}

	/**
	 * 将按键事件传递给方格控件
	 * 
	 * @param event
	 *            事件
	 */
	private void sendEvent(TraverseEvent event) {
		// Only type, keyCode, character and stateMask are copied; the other fields of the new
		// Event keep their defaults.
		Event ev = new Event();
		ev.type = SWT.KeyDown;
		ev.keyCode = event.keyCode;
		ev.character = event.character;
		ev.stateMask = event.stateMask;
		this.grid.notifyListeners(SWT.KeyDown, ev);
	}

	/**
	 * 打开编辑框
	 * 
	 * @param r
	 *            编辑框区域
	 * @param model
	 *            单元格数据模型
	 * @param event
	 *            事件消息
	 */
	public void open(Rectangle r, ICellModel model, Event event) {
		this.area = r;
		this.model = model;
		this.event = event;
		// initEditor runs after area, model and event are stored, because subclasses read
		// this.model and this.event there.
		this.initEditor();
		// The control is one pixel narrower and shorter than the cell: a cell at (10, 20) of size
		// 100x24 gives a control at (10, 20) of size 99x23.
		this.control.setBounds(area.x, area.y, area.width - 1, area.height - 1);
		this.control.setVisible(true);
		this.control.setFocus();
	}

	/**
	 * 关闭编辑框
	 */
	public void close() {
		// Clearing model means that an editor whose getResult reads the model must be asked for
		// its result before close.
		this.control.setVisible(false);
		this.area = null;
		this.model = null;
		this.event = null;
	}

	/**
	 * 创建编辑框
	 */
	protected abstract void createEditor();

	/**
	 * 初始化编辑框
	 */
	protected abstract void initEditor();

	/**
	 * 获取编辑后的内容
	 */
	public abstract AbstractCellContent getResult();

	/** 获取编辑框的文本 */
	public String getText() {
		return "";
	}

	/** 设置编辑框的文本 */
	public void setText(String text) {
	}

	/**
	 * 获取编辑框的前景色
	 */
	public Color getForeground() {
		// Each accessor below forwards to the control, and does nothing, returns null or returns
		// false when no control was created.
		if (control != null)
			return control.getForeground();
		return null;
	}

	/**
	 * 设置编辑框的前景色
	 */
	public void setForeground(Color color) {
		if (control != null)
			control.setForeground(color);
	}

	/**
	 * 获取编辑框的背景色
	 */
	public Color getBackground() {
		if (control != null)
			return control.getBackground();
		return null;
	}

	/**
	 * 设置编辑框的背景色
	 */
	public void setBackground(Color color) {
		if (control != null)
			control.setBackground(color);
	}

	/**
	 * 获取编辑框的背景图片
	 */
	public Image getBackgroundImage() {
		if (control != null)
			return control.getBackgroundImage();
		return null;
	}

	/**
	 * 设置编辑框的背景图片
	 */
	public void setBackgroundImage(Image image) {
		if (control != null)
			control.setBackgroundImage(image);
	}

	/** 获取编辑框的字体 */
	public Font getFont() {
		if (control != null)
			return control.getFont();
		return null;
	}

	/** 设置编辑框的字体 */
	public void setFont(Font font) {
		if (control != null)
			control.setFont(font);
	}

	/** 编辑框是否获得焦点 */
	public boolean isFocusControl() {
		return control != null && control.isFocusControl();
	}

	/** 编辑框设置焦点 */
	public void setFocus() {
		if (control != null)
			control.setFocus();
	}

	/** 获取编辑框是否可用 */
	public boolean isEnabled() {
		return control != null && control.isEnabled();
	}

	/** 设置编辑框是否可用 */
	public void setEnabled(boolean enabled) {
		if (control != null)
			control.setEnabled(enabled);
	}

	/** 获取编辑框是否可见 */
	public boolean isVisible() {
		return control != null && control.isVisible();
	}

	/** 设置编辑框是否可见 */
	public void setVisible(boolean visible) {
		if (control != null)
			control.setVisible(visible);
	}

	/** 设置编辑框位置 */
	public void setLocation(int x, int y) {
		if (control != null)
			control.setLocation(x, y);
	}

	/** 获取编辑框区域 */
	public Rectangle getBounds() {
		if (control != null)
			return control.getBounds();
		return null;
	}

	/** 获取编辑框 */
	public Control getControl() {
		return control;
	}

	/** 检测编辑框是否已经被释放 */
	public boolean isDispose() {
		// This returns false when there is no control, so a missing control is not reported as
		// disposed.
		return control != null && control.isDisposed();
	}

	/** 释放编辑框资源 */
	public void dispose() {
		if (control != null)
			control.dispose();
	}

	/** 添加监听器 */
	public void addListener(int eventType, Listener handler) {
		if (control != null)
			control.addListener(eventType, handler);
	}

	/** 删除监听器 */
	public void removeListener(int eventType, Listener handler) {
		if (control != null)
			control.removeListener(eventType, handler);
	}

	/** 通知监听器 */
	public void notifyListeners(int eventType, Event event) {
		if (control != null)
			control.notifyListeners(eventType, event);
	}
}
