/*
 * Receives the send request with the service invoker and the caller's callback.
 */
package com.cyvonia.dna.ui.tm.desktop.application.event.queue;

import com.cyvonia.dna.ui.platform.invoker.ServiceInvoker;

/**
 * 事件监听
 * 
 *
 */
public interface EventQueueListener
{
	public void submit(ServiceInvoker invoker,Runnable callback);
}
