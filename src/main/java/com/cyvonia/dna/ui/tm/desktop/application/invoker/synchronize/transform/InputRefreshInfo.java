/*
 * Holds the three values of a response's "refresh-directive", filled by InputDataHeader.parse
 * through the constructor; the setters let them be changed afterwards.
 */
package com.cyvonia.dna.ui.tm.desktop.application.invoker.synchronize.transform;

public class InputRefreshInfo {
	//界面刷新 系统标记
	/**
	 * 强制刷新（必须相应的进行UI同步。）
	 */
	private boolean necessary;
	/**
	 * 重置session。如果为true，那么必须将本次请求和响应过程中所记录所有InvokerTarget全部移除
	 */
	private boolean resetSession;
	/**
	 * 需要告警的消息。如果为空或null，则不需要通过提示告警界面
	 */
	private String message;
	
	/**
	 * Arguments map in order to the "necessary", "reset" and "message" keys.
	 */
	public InputRefreshInfo(boolean necessary, boolean resetSession, String message){
		this.necessary = necessary;
		this.resetSession = resetSession;
		this.message = message;
	}
	public boolean isNecessary() {
		return necessary;
	}
	public boolean isResetSession() {
		return resetSession;
	}
	public String getMessage() {
		return message;
	}

	public void setNecessary(boolean necessary) {
		this.necessary = necessary;
	}
	public void setResetSession(boolean resetSession) {
		this.resetSession = resetSession;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	
}
