/*
 * Gives client scripts display-level services: finding the first shell and the windows with a
 * given ID among its children, cancelling timers, reading focus, clipboard access, opening URLs,
 * console and dialog output, server URLs and asynchronous remote service calls. The two-argument
 * constructor stores the ClientEventManager and then runs _reset, which disposes the wrapper and
 * gives it a new situation from the MessageManager.
 */
package com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper;

import com.cyvonia.dna.ui.common.internal.ServerUrl;
import com.cyvonia.dna.ui.platform.lib.URLOpener;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetBroker;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.ClientEventManager;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.TimerBean;
import com.cyvonia.dna.ui.tm.desktop.application.invoker.remote.RemoteServiceInvoker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.RTFTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;

/**
 * Display 包装类
 *
 *
 */
public class DisplayWrapper extends WidgetWrapper {

	/**
	 * Set only by the two-argument constructor, and _reset dereferences it.
	 */
	private ClientEventManager clientEventManager;

	// clearContents removes only what the same Clipboard set, so setClipBoard keeps one for the
	// display's life.
	private static Clipboard clipboard;

	public DisplayWrapper(WidgetBroker broker, ClientEventManager clientEventManager) {
		this(broker);
		this.clientEventManager = clientEventManager;
		// Must follow the assignment above, because _reset reaches the MessageManager through
		// clientEventManager.
		_reset();
	}

	public DisplayWrapper(WidgetBroker broker) {
		super(broker);
	}

	@Override
	public String getType() {
		return "Display";
	}

	public ShellWrapper getShell() {

		// Returns the first ShellWrapper child in list order, or null when there is none.
		if(children == null || children.size() <= 0){
			return null;
		}

		for (WidgetWrapper widgetWrapper : children) {
			if (widgetWrapper instanceof ShellWrapper) {
				return (ShellWrapper)widgetWrapper;
			}
		}
		return null;
	}

	public WindowWrapper[] getWindow(String id) {

		List<WindowWrapper> list = new ArrayList<WindowWrapper>();

		// Returns an empty array, not null, when the ID is null or there are no children; several
		// windows may share one ID.
		if (id == null || children == null || children.size() <= 0) {
			return list.toArray(new WindowWrapper[list.size()]);
		}

		for (WidgetWrapper widgetWrapper : children) {
			if(widgetWrapper instanceof WindowWrapper && id.equals(widgetWrapper.getID())){
				WindowWrapper windowWrapper = (WindowWrapper)widgetWrapper;
				list.add(windowWrapper);
			}
		}
		return list.toArray(new WindowWrapper[list.size()]);
	}

	/**
	 * 清除setTimeout定义的定时器
	 * @param handle 定时器的句柄描述字符串
	 */
	public void clearTimeout(String handle) {

		// Timeouts and intervals share allTimerMap, so clearInterval delegates here. An unknown
		// handle is ignored; a known one decrements its widget's timerCounter, removes the entry
		// and cancels the timer.
		TimerBean value = allTimerMap.get(handle);
		if (value != null) {
			value.getWidget().timerCounter--;
			allTimerMap.remove(handle);
			value.getTimer().cancel();
		}
	}

	/**
	 * 获取当前拥有焦点的控件包装器
	 * @return 控件的包装器
	 */
	public IWrapper getFocusControl() {

		// Maps the SWT focus control to its broker through the browser, and returns null when no
		// broker is registered for it.
		WidgetBroker focusBroker = getBroker().browser.getWidgetBroker(Display.getCurrent().getFocusControl());
		if(focusBroker != null){
			return focusBroker.wrapper;
		}
		else{
			return null;
		}
	}

	/**
	 * 清除setInterval定义的定时器
	 * @param handle 定时器的句柄描述字符串
	 */
	public void clearInterval(String handle) {
		clearTimeout(handle);
	}

	public void openBrowser(String url) {

		if (url != null) {
			try {
				File file = new File(url);
				// Only a string that does not name an existing local file is opened as a URL; any
				// exception from the check or the open is discarded.
				if (!file.exists()) {
					URLOpener.openURL(url);
				}
			} catch (Exception e) {

			}

		}
	}

	/**
	 * 向控制台形成一行内容，并且换行<br>
	 * 【注意】只在调试程序时调用，正式版本发布时将这行代码去掉。
	 * @param message 消息内容
	 */
	public void println(String message) {
		System.out.println(message.toString());
	}

	/**
	 * 向控制台形成一行内容<br>
	 * 【注意】只在调试程序时调用，正式版本发布时将这行代码去掉。
	 * @param message
	 */
	public void print(String message) {
		System.out.print(message.toString());
	}

	public void alert(String message) {
		MessageDialog.openInformation(null, "信息", message);
	}

	public void setClipBoard(String text) {

		// setContents rejects null and empty data, so both clear the clipboard instead.
		if (text == null) {
			text = "";
		}
		// The text is offered as both plain and RTF; the clipboard is disposed with the display.
		if (clipboard == null || clipboard.isDisposed()) {
			clipboard = new Clipboard(Display.getCurrent());
			Display.getCurrent().disposeExec(new Runnable() {
				public void run() {
					clipboard.dispose();
				}
			});
		}
		TextTransfer textTransfer = TextTransfer.getInstance();
		RTFTransfer rtfTransfer = RTFTransfer.getInstance();
		Transfer[] transfers = new Transfer[] { textTransfer, rtfTransfer };
		Object[] data = new Object[] { text, text };
		if (text.length() == 0) {
			clipboard.clearContents();
		} else {
			clipboard.setContents(data, transfers);
		}
	}

	public Object getClipboard() {

		// Reads plain text only, through a temporary Clipboard that is disposed straight away and
		// is separate from the static one setClipBoard keeps.
		Clipboard clipboard = new Clipboard(Display.getCurrent());
		TextTransfer textTransfer = TextTransfer.getInstance();
		String textData = (String) clipboard.getContents(textTransfer);
		clipboard.dispose();
		return transferString(textData);
	}

	public String getBaseServerUrl() {
		return ServerUrl.getBaseServerUrl();
	}

	public String getImageUrl(String imageID) {
		// Appends the query pair directly to the base URL; String.valueOf turns a null base into
		// "null".
		return new StringBuilder(String.valueOf(ServerUrl.getBaseServerUrl())).append(
				"serviceId=image&imageId=").append(imageID).toString();
	}

	public void invokeService(String remoteServiceId, Object requestData,
			Object callback) {

		RemoteServiceInvoker invoker = new RemoteServiceInvoker(broker.browser,
				remoteServiceId, requestData, callback);
		// The invoker runs asynchronously on the browser's invoker executor, so this method
		// returns before the remote service answers.
		broker.browser.getInvokerExecutor().asyncExec(invoker);
	}

	public void _reset() {
		// Disposes first, then assigns a new situation handle from the MessageManager's
		// createSituation script call.
		_dispose();
		_setSituation(clientEventManager.getMessageManager().createSituation());
	}
}
