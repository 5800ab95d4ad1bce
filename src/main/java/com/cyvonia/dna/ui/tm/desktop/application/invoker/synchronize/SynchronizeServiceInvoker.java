/*
 * Runs one synchronize round trip between a browser page view and the server. prepareRequest sends
 * either the full initial page state or only the pending client changes, then clears the local
 * change and event queues. processResponse reads the reply line by line. The first line is a
 * header that can stop processing or set up stylesheets, the validation code, a state-monitor
 * timer, focus and a cookie file. The middle lines are widget updates applied on the SWT display
 * thread in blocking batches, and the last line lists client events to fire afterwards. The
 * monitor timer field is shared: each new request cancels it, and so does stop.
 */
package com.cyvonia.dna.ui.tm.desktop.application.invoker.synchronize;

import com.cyvonia.dna.ui.platform.channel.Request;
import com.cyvonia.dna.ui.platform.channel.Response;
import com.cyvonia.dna.ui.platform.lib.URLOpener;
import com.cyvonia.dna.ui.tm.desktop.application.Activator;
import com.cyvonia.dna.ui.tm.desktop.application.BrowserPageView;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.AdapterRegistry;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlBroker;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetAdapter;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetBroker;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.event.ClientEvent;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper.IWrapper;
import com.cyvonia.dna.ui.tm.desktop.application.invoker.UIServiceInvoker;
import com.cyvonia.dna.ui.tm.desktop.application.invoker.clientevent.ClientScriptServiceInvoker;
import com.cyvonia.dna.ui.tm.desktop.application.invoker.monitor.StateMonitorServiceInvoker;
import com.cyvonia.dna.ui.tm.desktop.application.invoker.stylesheet.StyleSheetServiceInvoker;
import com.cyvonia.dna.ui.tm.desktop.application.invoker.synchronize.transform.DownloadFile;
import com.cyvonia.dna.ui.tm.desktop.application.invoker.synchronize.transform.InputAction;
import com.cyvonia.dna.ui.tm.desktop.application.invoker.synchronize.transform.InputClientEventAction;
import com.cyvonia.dna.ui.tm.desktop.application.invoker.synchronize.transform.InputDataHeader;
import com.cyvonia.dna.ui.tm.desktop.application.invoker.synchronize.transform.InputRefreshInfo;
import com.cyvonia.dna.ui.tm.desktop.application.invoker.synchronize.transform.InputStylesheetUpdate;
import com.cyvonia.dna.ui.tm.desktop.application.invoker.synchronize.transform.InputWidgetInfo;
import com.cyvonia.dna.ui.tm.desktop.application.invoker.synchronize.transform.InputWidgetUpdate;
import com.cyvonia.dna.ui.tm.desktop.application.invoker.synchronize.transform.OutputDataFormatter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

/**
 * 界面同步服务的服务调用器
 */
public class SynchronizeServiceInvoker extends UIServiceInvoker {

	/**启动时间*/
	private Long startTime;
	/**状态监控定时器*/
	private Timer stateMonitorTimer;
	
	/**所属的流程引擎应用界面窗格控件*/
	private BrowserPageView browser;
	/**状态监控服务调用器*/
	private StateMonitorServiceInvoker stateMonitorServiceInvoker;
	/**将要导出的文件名称*/
	private String exportingFileName;
	/**将要打开的url列表*/
	private List<String> openingUrlList;
	/**界面刷新信息*/
	private InputRefreshInfo refreshInfo;

	public SynchronizeServiceInvoker(String sessionId, String entryName, BrowserPageView browser) {
		super(sessionId, entryName);
		this.browser = browser;
		// One monitor invoker is created per synchronize invoker and reused by every timer that
		// processHeader schedules.
		this.stateMonitorServiceInvoker = new StateMonitorServiceInvoker(sessionId, entryName, browser);
	}
	
	@Override
	public void prepareRequest(final Request request) {
		super.prepareRequest(request);
		this.startTime = System.currentTimeMillis();		
		// Cancels the previous response's monitor timer so only one monitor runs at a time;
		// processHeader may start a new one.
		if(this.stateMonitorTimer != null){
			this.stateMonitorTimer.cancel();
			this.stateMonitorTimer = null;
		}
		request.setRequestDataType(1);
		String requestData = null;
		// The validation code stays null until a header has been processed successfully, so the
		// first request sends full init data and later requests send only the changes.
		if(this.browser.getClientUpdateManager().getValidationCode() == null){
			requestData = OutputDataFormatter.getInitData(this.browser);
		}else{
			requestData = OutputDataFormatter.getUpdateData(this.browser);
		}
		request.setRequestData(requestData);
		// Cleared only after the request data has been formatted, so pending changes and queued
		// events are sent once and not carried into the next request.
		this.browser.getClientUpdateManager().reset();
		this.browser.getSynchronizeManager().getEventQueue().clear();
	}
	
	public void processResponse(Response response) throws Exception {
		InputStream is = response.getResponseAsStream();
		String line = null;
		List<String> updateLineList = new ArrayList<String>();
		int lineNumber = 0;
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		try{
			while((line = reader.readLine()) != null){
				if (++lineNumber == 1) {
					// A true result ends processing: no widget update is applied and the final UI
					// pass never runs, so setProcessResponse(false) and the flushes are skipped
					// too.
					if (processHeader(InputDataHeader.parse(line))) {
						return;
					}
				}else{
					updateLineList.add(line);
				}
			}
		}finally{
			// Closing the underlying stream in finally also covers the early return from a stopped
			// header.
			if(is != null){
				try{
					is.close();
				}catch(IOException ioe){
				}
			}
		}
		final List<InputWidgetUpdate> updateList = new ArrayList<InputWidgetUpdate>();
		// The last body line holds the client event actions, so the loop stops one line short.
		// Example: 5 body lines give widget updates at indices 0 to 3 and actions at index 4. With
		// a single body line, neither loop nor actions run.
		for(int i = 0, propertyLength = updateLineList.size() - 1; i< propertyLength; i++){
			InputWidgetUpdate inputWidgetUpdate = InputWidgetUpdate.parse(updateLineList.get(i));
			// Lines that parse to null are dropped, but they still count toward the last-index
			// check below.
			if(inputWidgetUpdate != null){
				updateList.add(inputWidgetUpdate);
			}
				// Flushes a batch when 50 updates are pending, or at the last update line if any
				// are left. Example: 120 updates run as 50, 50 and 20. syncExec blocks this reader
				// thread until the batch is applied on the UI thread.
				if((updateList.size() == 50) || (i == propertyLength - 1 && updateList.size() > 0)){
					// toArray makes a separate array, so clearing the list afterwards does not
					// touch the batch being applied.
					final InputWidgetUpdate[] updates = updateList.toArray(new InputWidgetUpdate[updateList.size()]);
					Display.getDefault().syncExec(new UpdateUIRunnable(){
						public void updateUI() {
							for (int i = 0; i < updates.length; i++) {
								processWidgetUpdate(updates[i]);
							}
						}
					});
					updateList.clear();
				}
		}
		if(updateLineList.size() > 1){
			// Only queued here; the events fire after the final UI pass below calls
			// flushFinalTask.
			processClientEventActions(InputClientEventAction.parse(updateLineList.get(updateLineList.size() - 1)));
		}
		// Runs on the UI thread after every widget batch has been applied.
		Display.getDefault().syncExec(new UpdateUIRunnable(){
			public void updateUI() {
				if(exportingFileName != null){
					DownloadFile downloadFile = new DownloadFile(sessionId, entryName, browser);
					downloadFile.setFileName(exportingFileName);
					downloadFile.down();
				}
				if(openingUrlList != null){
					for(int i = 0; i < openingUrlList.size(); i++){
						String url = openingUrlList.get(i);
						// URLs without an http, https or file scheme are opened against the
						// platform's host info.
						if(!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("file://")){
							URLOpener.openURL(browser.getPlatform().getURL().getHostInfo(), url);
						}else{
							URLOpener.openURL(url);
						}
					}
				}
				// The processing flag set in processHeader is cleared after layout and task
				// flushes and before the final tasks, which include any queued client event
				// actions.
				browser.flushLayout();
				browser.flushTask();
				browser.setProcessResponse(false);
				browser.flushFinalTask();
				if(refreshInfo != null){
					String message = refreshInfo.getMessage();
					boolean refresh = false;
					if(refreshInfo.isNecessary()){
						// A required refresh always happens, and the message dialog appears only
						// when there is a non-blank message. An optional refresh happens only if
						// the user confirms.
						if(message != null && message.trim().length() > 0){
							MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "刷新", message + "，必须刷新界面");
						}
						refresh = true;
					}else{
						if(MessageDialog.openConfirm(Display.getCurrent().getActiveShell(), "刷新", message + "，是否刷新界面")){
							refresh = true;
						}
					}
					if(refresh){
						// A session reset reconnects to this view's entry path; otherwise the
						// application is simply refreshed.
						if(refreshInfo.isResetSession()){
							browser.getPlatform().getDNAApplication().doReconnect(browser.getEntryPath());
						}else{
							browser.getPlatform().getDNAApplication().doRefresh();
						}
					}
				}
			}
		});
	}
	
	/**
	 * 处理请求返回数据头
	 * @param inputDataHeader 请求返回数据头
	 * @return 是否处理程序已停止
	 */
	private boolean processHeader(InputDataHeader inputDataHeader){
		// A nonzero error code shows the server message and stops all further processing of the
		// response.
		if(inputDataHeader.getErrorCode() != 0){
			this.browser.showServerException(inputDataHeader.getErrorMessage());
			return true;
		}
		this.refreshInfo = inputDataHeader.getRefreshInfo();
		// A null code here means this is the first synchronize, so client scripts are loaded with
		// a blocking call before the header goes on.
		if(this.browser.getClientUpdateManager().getValidationCode() == null){
			this.browser.getInvokerExecutor().blockExec(
					new ClientScriptServiceInvoker(this.browser), new Runnable[]{});
		}
		this.exportingFileName = inputDataHeader.getExportingFileName(); 
		this.openingUrlList = inputDataHeader.getOpeningUrlList();
		List<InputStylesheetUpdate> stylesheets = inputDataHeader.getStylesheets();
		if(stylesheets != null && stylesheets.size() > 0){
			// Each listed stylesheet is loaded by its own blocking invoker, one after another in
			// list order.
			for(int i = 0; i < stylesheets.size(); i++){
				InputStylesheetUpdate stylesheet = stylesheets.get(i);
				StyleSheetServiceInvoker styleSheetServiceInvoker = 
					new StyleSheetServiceInvoker(stylesheet.getId(), this.browser);
				this.browser.getInvokerExecutor().blockExec(styleSheetServiceInvoker, new Runnable[]{});
			}
		}
		List<InputStylesheetUpdate> stylesheetUpdates = inputDataHeader.getStylesheetUpdates();
		// Changed stylesheets trigger a full application refresh on the UI thread and end
		// processing before the validation code is stored.
		if(stylesheetUpdates != null && stylesheetUpdates.size() > 0){
			Display.getDefault().asyncExec(new UpdateUIRunnable(){
				public void updateUI() {
					browser.getPlatform().getDNAApplication().doRefresh();
				}
			});
			return true;
		}
		this.browser.setProcessResponse(true);
		this.browser.getClientUpdateManager().setValidationCode(inputDataHeader.getValidationCode());
		// A monitor interval of zero or less starts no timer. A scheduling failure is printed and
		// does not stop the header from being processed.
		if(inputDataHeader.getMonitorInterval() > 0){
			try {
				this.stateMonitorTimer = this.browser.getInvokerExecutor().timeExec(
						this.stateMonitorServiceInvoker,
						inputDataHeader.getMonitorInterval(), new Runnable[]{});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(inputDataHeader.getFocusEid() != null){
			this.browser.markFocus(inputDataHeader.getFocusEid());
		}
		if(inputDataHeader.getCookieData() != null){
			// The cookie text goes into the bundle's cookie.data file. FileOutputStream truncates
			// it, so each header replaces the previous contents. Write errors are printed and not
			// passed on.
			File file = Activator.getBundleContext().getDataFile("cookie.data");
			FileOutputStream fos = null;
			if(!file.exists()){
				try {
					file.createNewFile();
				} catch (IOException e) {
					//Ignore the exception
				}
			}
			try {
				try {
					file.createNewFile();
					fos = new FileOutputStream(file);
					// getBytes() without an argument encodes with the platform default charset.
					fos.write(inputDataHeader.getCookieData().getBytes());
				}catch(IOException ioe){
					ioe.printStackTrace();
				}
			}finally{
				try{
					if (fos != null) {
						fos.close();
					}
				}catch (Exception e) {
					//Ignore the exception
				}
			}
		}
		return false;
	}
	
	/**
	 * 处理widget更新
	 * @param inputWidgetUpdate
	 */
	@SuppressWarnings("unchecked")
	private void processWidgetUpdate(InputWidgetUpdate inputWidgetUpdate){
		InputWidgetInfo widgetInfo = inputWidgetUpdate.getWidgetInfo();
		// The adapter is chosen by element type. Type codes are 0 create, 1 create end, 2 update,
		// 3 update end and 4 dispose; any other code does nothing.
		WidgetAdapter adapter = AdapterRegistry.get(widgetInfo.getEtype());
		switch(inputWidgetUpdate.getType()){
		case 0: // 控件创建
			WidgetBroker parent = this.browser.getWidgetBrokerRegistry().get(widgetInfo.getParentEid());
			IWrapper parentWrapper;
			// When the parent eid is not registered, an empty broker wrapping the client event
			// manager's display becomes the parent, so the widget is added at the top level.
			if (parent == null) {
				parent = WidgetBroker.createEmpty();
				parent.browser = this.browser;
				parentWrapper = this.browser.getClientEventManager().getDisplay();
				parent.wrapper = parentWrapper;
			} else {
				parentWrapper = parent.wrapper;
			}
			WidgetBroker prev = null;
			String prevEid = widgetInfo.getPrevEid();
			// A prev eid that is not registered yields an empty placeholder broker. A null prev
			// appends the wrapper with no position, while a present one inserts it relative to
			// prev's wrapper.
			if(prevEid != null){
				prev = this.browser.getWidgetBrokerRegistry().get(prevEid);
				if(prev == null){
					prev = WidgetBroker.createEmpty();
				}
			}
			WidgetBroker newBroker = adapter.createWidget(parent, prev, widgetInfo.getStyle());
			newBroker.browser = this.browser;
			newBroker.adapter = adapter;
			IWrapper widgetWrapper = adapter.createWrapper(newBroker);
			if(prev == null){
				parentWrapper._add(widgetWrapper);
			}else{
				parentWrapper._add(widgetWrapper, prev.wrapper);
			}
			if(newBroker instanceof ControlBroker){
				((ControlBroker)newBroker).isDesignStyle = (widgetInfo.getStyle() & 0x40000000) != 0;
			}
			newBroker.prev = prev;
			if(newBroker instanceof ControlBroker && prevEid != null){
				((ControlBroker)newBroker).adjustOrder();
			}
			// The eid is set after wrapper creation and ordering, and before the properties and
			// postInit hooks run.
			newBroker.eid = widgetInfo.getEid();
			adapter.processProperties(newBroker, widgetInfo.getProperties());
			adapter.postInit(newBroker);
			// The parent container is marked for layout, and the client init event fires last,
			// after properties and postInit.
			if(parent.getContainer() != null){
				this.browser.markLayout(parent.getContainer());
			}
			widgetWrapper._fireClientInitEvent(null);
			break;
		case 1: // 控件创建结束
			 adapter.postInitEnd(this.browser.getWidgetBrokerRegistry().get(widgetInfo.getEid()));
			break;
		case 2: // 控件更新
			WidgetBroker updateBroker = this.browser.getWidgetBrokerRegistry().get(widgetInfo.getEid());
			adapter.processProperties(updateBroker, widgetInfo.getProperties());
			adapter.postUpdate(updateBroker);
			break;
		case 3: // 控件更新结束
			WidgetBroker updateEndBroker = this.browser.getWidgetBrokerRegistry().get(widgetInfo.getEid());
			// Unlike create end, update end quietly skips an eid that is no longer registered.
			if(updateEndBroker != null){
				adapter.postUpdateEnd(updateEndBroker);
			}
			break;
		case 4: // 控件销毁
			WidgetBroker disposeBroker = this.browser.getWidgetBrokerRegistry().get(widgetInfo.getEid());
			// Disposing an unknown eid is ignored.
			if(disposeBroker == null){
				return;
			}
			if(disposeBroker.widget != null && disposeBroker.widget instanceof Control){
				// The parent is read before dispose, because SWT throws when getParent is called
				// on a disposed control.
				this.browser.markLayout(((Control)disposeBroker.widget).getParent());
			}
			adapter.beforeDispose(disposeBroker);
			disposeBroker.dispose();
			break;
		}
	}
	
	/**
	 * 处理客户端事件动作，延后到最终任务中异步执行
	 * @param list 客户端事件动作列表
	 */
	private void processClientEventActions(final List<InputAction> list){
		// A final task that posts asyncExec, so the events fire only after the final UI pass has
		// finished, each one with fire type 1.
		this.browser.addFinalTask(new Runnable(){
			public void run() {
				Display.getDefault().asyncExec(new UpdateUIRunnable(){
					@SuppressWarnings("unchecked")
					public void updateUI() {
						WidgetBroker broker;
						ClientEvent event;
						for(InputAction action: list){
							broker = browser.getWidgetBrokerRegistry().get(action.getEid());
							event = new ClientEvent(null);
							event._setFireType(1);
							broker.wrapper._fireClientEvent(action.getEventType(), event);
						}
					}
				});
			}
		});
	}

	public String getServiceId() {
		return "synchronize";
	}
	
	public boolean isExclusive() {
		return true;
	}
	
	public boolean isMainService(){
		return true;
	}
	
	/**
	 * 更新UI线程
	 */
	private  abstract class UpdateUIRunnable implements Runnable{
		
		/**
		 * Skips the update if the view is already disposed. A RuntimeException is swallowed only
		 * when the view was disposed during the update; otherwise it is rethrown.
		 */
		public final void run() {
			if(browser.isDisposed()){
				return;
			}
			try{
				updateUI();
			}catch(RuntimeException re){
				if(!browser.isDisposed()){
					throw re;
				}
			}
		}
		
		/**
		 * 执行界面刷新
		 */
		public abstract void updateUI();
	}
	
	/**
	 * 停止服务的执行
	 */
	public void stop(){
		// The field is not cleared here, but Timer.cancel may be called again safely by the next
		// prepareRequest.
		if(this.stateMonitorTimer != null){
			this.stateMonitorTimer.cancel();
		}
	}
}
