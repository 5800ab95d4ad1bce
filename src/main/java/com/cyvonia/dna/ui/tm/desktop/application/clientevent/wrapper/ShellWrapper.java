/*
 * Wraps the main shell with the type "Shell"; the title and status go to the platform UI reached
 * through the broker's browser, not to the wrapped widget.
 */
package com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlBroker;

/**
 * ShellWrapper包装类
 *
 */
public class ShellWrapper extends CompositeWrapper {

	public ShellWrapper(ControlBroker broker) {
		super(broker);
	}

	@Override
	public String getType() {
		return "Shell";
	}

	/**
	 * 设置标题
	 * @param title 主窗口的标题内容
	 */
	public void setTitle(String title) {
		if (title != null) {
			// A null title is ignored; getTitle reads the platform shell's text back through
			// transferString.
			broker.browser.getPlatform().getDNAPlatformUI().setTitle(title);
		}
	}

	/**
	 * 获取标题
	 * @return 主窗口的标题内容
	 */
	public Object getTitle(){
		return transferString(getBroker().browser.getPlatform().getDNAPlatformUI().getShell().getText());
	}

	/**
	 * 设置状态
	 * @param status 状态内容
	 */
	public void setStatus(String status) {
		if (status != null) {
			// Writes the status bar's user text; null leaves it unchanged.
			getBroker().browser.getPlatform().getDNAPlatformUI().getStatusBar().setUserStatusText(status);
		}
	}

	/**
	 * 获取状态
	 * @return 状态内容
	 */
	public Object getStatus() {
		return transferString(getBroker().browser.getPlatform().getDNAPlatformUI().getStatusBar().getUserStatusText());
	}
}
