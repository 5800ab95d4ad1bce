/*
 * Holds the synchronization flags for one browser page and notifies registered listeners when the
 * page is blocked or unblocked. Script execution is tracked by a counter under the object lock.
 * setWaitEvent raises a flag that a timer clears after 300 ms.
 */
package com.cyvonia.dna.ui.tm.desktop.application.invoker.synchronize.lifeciycle;

import com.cyvonia.dna.ui.tm.desktop.application.BrowserPageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SynchronizeLifeCycle {
	private List<SynchronizeLifeCycleListner> listenerList = new ArrayList<SynchronizeLifeCycleListner>();
	private BrowserPageView browser;

	//界面控制使用变量
	private boolean blocked; //定义正在同步执行同步请求
	
	//操作控制使用变量
	private boolean waitEvent; //同步事件后设置的等待标记，300毫秒后自动清除
	private boolean waitUp;
	
	private int executeScriptCounter; //定义正在执行同步脚本的数量
	private boolean syncEvent = true; //定义是否同步事件，默认同步
	private boolean synchronizing;
	private Timer timer;

	public SynchronizeLifeCycle(BrowserPageView browser){
		this.browser = browser;
	}
	
	public void addListener(SynchronizeLifeCycleListner listener){
		listenerList.add(listener);
	}
	
	public boolean isBlocked() {
		return blocked;
	}

	/**
	 * Order matters here. Blocking sets the flag before the listeners run, while unblocking runs
	 * the listeners first and clears the flag last, so isBlocked stays true during both
	 * notifications.
	 */
	public void setBlocked(boolean blocked) {
		if(blocked){
			this.blocked = blocked;
			for(int i = 0; i < listenerList.size(); i ++){
				listenerList.get(i).block(browser);
			}
		}else{
			for(int i = 0; i < listenerList.size(); i ++){
				listenerList.get(i).unblock(browser);
			}
			this.blocked = blocked;
		}
	}
	
	/**
	 * True while there have been more startExecuteScript calls than endExecuteScript calls. Calls
	 * nest, so two starts need two ends.
	 */
	public synchronized boolean isExecuteScript() {
		if(executeScriptCounter > 0){
			return true;
		}else{
			return false;
		}
	}
	
	public synchronized void startExecuteScript() {
		executeScriptCounter ++;
	}
	
	public synchronized void endExecuteScript() {
		executeScriptCounter --;
	}

	public boolean isWaitEvent() {
		return waitEvent;
	}

	/**
	 * Each call first cancels any pending timer. A new true therefore restarts the full 300 ms,
	 * and a false stops the automatic clear.
	 */
	public void setWaitEvent(boolean flag) {
		this.waitEvent = flag;
		clearTimer();
		if(waitEvent){
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					waitEvent = false;
					clearTimer();
				}
			}, 300);
		}
	}
	
	private void clearTimer(){
		if(timer != null){
			timer.cancel();
			timer = null;
		}
	}

	public boolean isSyncEvent() {
		return syncEvent;
	}

	public void setSyncEvent(boolean syncEvent) {
		this.syncEvent = syncEvent;
	}

	public boolean isSynchronizing() {
		return synchronizing;
	}

	public void setSynchronizing(boolean synchronizing) {
		this.synchronizing = synchronizing;
	}

	public boolean isWaitUp() {
		return waitUp;
	}

	public void setWaitUp(boolean waitUp) {
		this.waitUp = waitUp;
	}
	
}
