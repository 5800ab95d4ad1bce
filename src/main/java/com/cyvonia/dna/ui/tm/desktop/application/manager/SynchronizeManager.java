/*
 * Collects client widget events in an EventQueue and sends them to the server through one
 * SynchronizeServiceInvoker, using a SynchronizeLifeCycle to track the blocked and synchronizing
 * state shared by the UI and service threads. notify adds an action to the queue, and the queue
 * hands its batch back through a listener to submitServer. submitServer marks the lifecycle as
 * synchronizing, tells the browser's synchronize listeners, and starts an asynchronous call that
 * is either blocking or non-blocking. The runnables given to the executor clear the blocked flag,
 * restore focus, or clear the synchronizing flag and flush events that arrived in the meantime.
 * synchronizeUI reuses the same invoker to fetch server state without sending events.
 */
package com.cyvonia.dna.ui.tm.desktop.application.manager;

import com.cyvonia.dna.ui.platform.invoker.ServiceInvoker;
import com.cyvonia.dna.ui.tm.desktop.application.BrowserPageView;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetBroker;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper.IWrapper;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper.ShellWrapper;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper.WidgetWrapper;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper.WindowWrapper;
import com.cyvonia.dna.ui.tm.desktop.application.event.queue.EventQueue;
import com.cyvonia.dna.ui.tm.desktop.application.event.queue.EventQueueListener;
import com.cyvonia.dna.ui.tm.desktop.application.invoker.synchronize.OutputWidgetAction;
import com.cyvonia.dna.ui.tm.desktop.application.invoker.synchronize.SynchronizeEvent;
import com.cyvonia.dna.ui.tm.desktop.application.invoker.synchronize.SynchronizeListener;
import com.cyvonia.dna.ui.tm.desktop.application.invoker.synchronize.SynchronizeServiceInvoker;
import com.cyvonia.dna.ui.tm.desktop.application.invoker.synchronize.lifeciycle.BlockLifeCycleListener;
import com.cyvonia.dna.ui.tm.desktop.application.invoker.synchronize.lifeciycle.SynchronizeLifeCycle;
import com.cyvonia.dna.ui.tm.desktop.application.jui.widgets.DefaultWindow;

import java.util.List;

import org.eclipse.swt.widgets.Display;

/**
 * 界面客户端的新增事件同步管理器
 * 
 * <li>服务调用线程和事件调用线程的锁定切换，</li>
 * <li>事件队列的管理维护</li>
 * <li>将事件队列打包发送到后台服务的同步触发调用</li>
 */
public class SynchronizeManager
{

	private BrowserPageView browser;

	// 服务调用线程和事件调用线程的封装
	private SynchronizeLifeCycle syncLife;

	/**
	 * Shared by the event queue and synchronizeUI, so queued events and plain refresh requests go
	 * through the same session and entry.
	 */
	private SynchronizeServiceInvoker synchronizeServiceInvoker;

	private EventQueue eventQueue;

	// 该监听器用于标记获得焦点的组件。当服务调用返回后，需要将该焦点控制到设置组件上
	private BlockLifeCycleListener syncFocusListener;

	/**
	 * Passed with a service call that was started after setBlocked; it clears the blocked flag, so
	 * isActive returns true again.
	 */
	private final Runnable synchroBack = new Runnable()
	{

		@Override
		public void run()
		{
			syncLife.setBlocked(false);
		}
	};

	/**
	 * Used instead of synchroBack for non-blocking submissions, where nothing was blocked; it only
	 * lets the focus listener update focus on the browser.
	 */
	private final Runnable asynchroBack = new Runnable()
	{

		@Override
		public void run()
		{
			syncFocusListener.updateFocus(browser);
		}
	};

	/**
	 * Clears the synchronizing flag so the next submitServer call is accepted. If events were
	 * queued while the request was running, it triggers the queue right away so they are not left
	 * waiting.
	 */
	private final Runnable submitBack = new Runnable()
	{

		@Override
		public void run()
		{
			syncLife.setSynchronizing(false);
			if (!eventQueue.isEmpty())
			{
				eventQueue.immediatelyTtrigger(null);
			}
		}
	};

	/**
	 * 同步管理器构造器
	 * 
	 * @param browser
	 *            当前绑定的浏览器
	 * @param sessionId
	 * @param entryName
	 */
	public SynchronizeManager(BrowserPageView browser, String sessionId,
			String entryName)
	{
		this.browser = browser;
		synchronizeServiceInvoker = new SynchronizeServiceInvoker(sessionId,
				entryName, this.browser);
		syncLife = new SynchronizeLifeCycle(this.browser);
		syncFocusListener = new BlockLifeCycleListener();
		// The focus listener is attached to the lifecycle so it can follow its state changes;
		// markFocus supplies it with the focused eid.
		syncLife.addListener(syncFocusListener);

		eventQueue = new EventQueue(this.browser, synchronizeServiceInvoker);
		// The queue decides when to submit, and it reaches the server only through this listener,
		// so every batch passes through submitServer.
		eventQueue.addListener(new EventQueueListener()
		{

			@Override
			public void submit(ServiceInvoker invoker, Runnable callback)
			{
				submitServer(invoker, callback);
			}
		});
	}

	/**
	 * 本地触发一个事件，通知到服务端
	 * 
	 * @param synEventBean
	 *            事件对象
	 * @param callback
	 *            服务调用后，需要执行的回调函数
	 * @param isDelayBolck
	 *            true表示通过传递完毕后需要锁定，直到服务端返回；否则不响应通过返回前的其他触发,不锁定
	 * @param force
	 *            true表示需要强制发送（单个发送消息）
	 */
	public void notify(OutputWidgetAction synEventBean, Runnable callback,
			boolean isDelayBolck, boolean force)
	{
		eventQueue.add(synEventBean, callback, isDelayBolck, force);
	}

	/**
	 * 立即执行同步请求，当前要求是不需要传递事件过来服务端
	 * 
	 * <li>当前请求是试图取得服务端的最近更新的界面信息，这样，服务端处理时不做事件触发回调处理</li>
	 * 
	 * @param callback
	 *            请求服务端返回后，执行回调具柄
	 */
	public void synchronizeUI(Runnable callback)
	{
		try
		{
			// In block mode blockExec runs the invoker and the callback then runs on this thread;
			// otherwise asyncExec blocks the manager until the call returns.
			if (this.browser.getPlatform().isServiceInvokedInBlockMode())
			{
				this.browser.getInvokerExecutor().blockExec(
						synchronizeServiceInvoker);
				if (callback != null)
				{
					callback.run();
				}
			}
			else
			{
				asyncExec(synchronizeServiceInvoker, callback);
			}
		}
		catch (Exception e)
		{
			// If the call throws, the error is shown through the platform UI and printed, and in
			// block mode the callback does not run.
			showInternalException(e);
			e.printStackTrace();
		}
	}

	/**
	 * 做一个异步调用服务请求，并成功调用后，执行callback中定义的回调函数
	 * 
	 * @param invoker
	 *            要请求的服务
	 * @param callback
	 *            请求服务成功返回后，需要执行的回调函数
	 */
	public void asyncExec(final ServiceInvoker invoker, Runnable callback)
	{
		// Blocking before the call starts makes isActive false until synchroBack runs.
		setBlocked();
		browser.getInvokerExecutor().asyncExec(invoker, synchroBack, callback);
	}

	/**
	 * 将事件队列打包，并请求服务端处理，<li>服务端处理后，会返回后续的用户界面同步请求事件过来客户端处理执行</li>
	 */
	private synchronized void submitServer(final ServiceInvoker invoker,
			final Runnable callback)
	{
		// A call made while a submission is still running does nothing here; submitBack later
		// triggers the queue again if it still holds events.
		if (!syncLife.isSynchronizing())
		{
			syncLife.setSynchronizing(true);
			// The queue's isSyncEvent chooses between the blocking path and the non-blocking path,
			// and is recorded on the lifecycle.
			syncLife.setSyncEvent(eventQueue.isSyncEvent());

			// Listeners see the pending actions before the request is sent.
			fireSynchronizeEvent();

			if (syncLife.isSyncEvent())
			{
				syncSubmit(invoker, callback);
			}
			else
			{
				asynSubmit(invoker, callback);
			}
		}
	}

	private void syncSubmit(final ServiceInvoker invoker,
			final Runnable callback)
	{
		// syncExec runs the runnable on the UI thread and waits for it, so setBlocked and the
		// executor call happen there even when submitServer runs on another thread.
		Display.getDefault().syncExec(new Runnable()
		{

			@Override
			public void run()
			{
				setBlocked();
				browser.getInvokerExecutor().asyncExec(invoker, synchroBack,
						submitBack, callback);
			}
		});
	}

	/**
	 * Same as syncSubmit, but without setBlocked and with asynchroBack in place of synchroBack, so
	 * the UI stays responsive during the call.
	 */
	private void asynSubmit(final ServiceInvoker invoker, final Runnable callback)
	{
		Display.getDefault().syncExec(new Runnable()
		{

			@Override
			public void run()
			{
				browser.getInvokerExecutor().asyncExec(invoker, asynchroBack,
						submitBack, callback);
			}
		});
	}

	/**
	 * 标记当前获得焦点的组件，在窗口被激活时设置
	 * 
	 * @param eid
	 */
	public void markFocus(String eid)
	{
		// The eid is recorded on the focus listener even when no broker is registered for it.
		syncFocusListener.setCurrentFocusControlEid(eid);

		WidgetBroker widgetBroker = browser
				.getWidgetBrokerRegistry().get(eid);
		if (widgetBroker != null)
		{
			IWrapper wrapper = widgetBroker.wrapper;
			// Walks up the wrapper parents to the nearest shell or window and records the eid
			// there. If neither is found, only the focus listener holds it.
			while (wrapper != null)
			{
				if (wrapper instanceof ShellWrapper)
				{
					this.browser.getWindowManager().setShellFocusControl(eid);
					break;
				}
				else if (wrapper instanceof WindowWrapper)
				{
					DefaultWindow window = (DefaultWindow) ((WidgetWrapper) wrapper)
							.getBroker().widget;
					window.setFocusControl(eid);
					break;
				}

				wrapper = wrapper.parent();
			}
		}
	}

	private void fireSynchronizeEvent()
	{
		// Runs on the UI thread, where each listener receives the queue's current action list. An
		// exception from one listener is swallowed, so the remaining listeners and the submission
		// still go ahead.
		Display.getDefault().syncExec(new Runnable()
		{

			@Override
			public void run()
			{
				List<OutputWidgetAction> actionList = eventQueue.getQueue();
				List<SynchronizeListener> syncListeners = browser
						.getSynchronizeListeners();
				SynchronizeEvent synchronizeEvent = new SynchronizeEvent(
						browser, actionList);
				for (int i = 0; i < syncListeners.size(); i++)
				{
					try
					{
						syncListeners.get(i).synchronizing(synchronizeEvent);
					}
					catch (Exception e)
					{
					}
				}
			}
		});
	}

	private void showInternalException(Throwable throwable)
	{
		browser.getPlatform().getDNAPlatformUI()
				.showException("界面浏览器内部错误", throwable);
	}

	public EventQueue getEventQueue()
	{
		return eventQueue;
	}

	public SynchronizeLifeCycle getSynchronizeLifeCycle()
	{
		return syncLife;
	}

	public boolean isFocusChanged()
	{
		return syncFocusListener.isFocusChanged();
	}

	/**
	 * 将同步管理器设置为阻塞状态。
	 */
	public void setBlocked()
	{
		syncLife.setBlocked(true);
	}

	/**
	 * 同步管理器是否可用。
	 * 
	 * @return true 可用<br>
	 *         false 不可用。
	 */
	public boolean isActive()
	{
		// Active simply means the lifecycle is not blocked.
		return !syncLife.isBlocked();
	}
}
