/*
 * Collects widget actions into a batch and hands it to the registered listeners once the
 * synchronize life cycle allows. Outside a synchronization, add queues the action and restarts a 5
 * ms polling timer. The timer fires when checkSubmit passes and the queue is non-empty.
 * immediatelyTtrigger then runs the filters if anything was added and calls each listener's
 * submit. Filtering replaces the queue list, so a list taken earlier from getQueue can go stale.
 */
package com.cyvonia.dna.ui.tm.desktop.application.event.queue;

import com.cyvonia.dna.ui.platform.invoker.ServiceInvoker;
import com.cyvonia.dna.ui.tm.desktop.application.BrowserPageView;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetBroker;
import com.cyvonia.dna.ui.tm.desktop.application.event.filter.CheckEventFilter;
import com.cyvonia.dna.ui.tm.desktop.application.event.filter.DoubleEventFilter;
import com.cyvonia.dna.ui.tm.desktop.application.event.filter.RepeatFilter;
import com.cyvonia.dna.ui.tm.desktop.application.event.filter.SelectionEventFilter;
import com.cyvonia.dna.ui.tm.desktop.application.event.filter.ValidityFilter;
import com.cyvonia.dna.ui.tm.desktop.application.invoker.synchronize.OutputWidgetAction;
import com.cyvonia.dna.ui.tm.desktop.application.invoker.synchronize.lifeciycle.SynchronizeLifeCycle;
import com.cyvonia.dna.ui.tm.desktop.application.util.ListenerTable;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class EventQueue
{
	private List<OutputWidgetAction> queue;

	private BrowserPageView browser;

	private ServiceInvoker invoker;

	private List<EventQueueListener> listenerList;

	private Timer eventTimer;

	/**
	 * Set by add and cleared by filter and clear, so repeated triggers with no new actions skip
	 * refiltering.
	 */
	private boolean dirty;

	public EventQueue(BrowserPageView browser, ServiceInvoker invoker)
	{
		super();
		this.browser = browser;
		this.invoker = invoker;

		this.listenerList = new ArrayList<EventQueueListener>();

		clear();
	}

	/**
	 * @param isDelayBolck
	 *            是否延时发送
	 */
	public void add(OutputWidgetAction action, final Runnable callback, boolean isDelayBolck, boolean force)
	{

		SynchronizeLifeCycle life = browser.getSynchronizeManager().getSynchronizeLifeCycle();

		// Outside a synchronization, the action is queued and the send timer is restarted.
		if (!life.isSynchronizing())
		{
			life.setWaitEvent(isDelayBolck);
			queue.add(action);
			dirty = true;

			checkTtrigger(callback);
		}
		else
		{
			// During a synchronization, the action is queued without a timer, and only if it is
			// forced or the life cycle is not in a sync event. Otherwise it is discarded.
			if (force || !life.isSyncEvent())
			{
				life.setWaitEvent(isDelayBolck);
				queue.add(action);
				dirty = true;
			}
		}
	}

	private void filter()
	{
		if (dirty)
		{
			dirty = false;

			if (!isEmpty())
			{
				queue = RepeatFilter.filtrate(queue);
				queue = DoubleEventFilter.filtrate(queue);
				queue = SelectionEventFilter.filtrate(queue);
				queue = CheckEventFilter.filtrate(queue);

				// The validity filter is skipped while the life cycle reports a sync event.
				if (!browser.getSynchronizeManager().getSynchronizeLifeCycle().isSyncEvent())
					queue = ValidityFilter.filtrate(queue);
			}
		}
	}

	public boolean isEmpty()
	{
		return queue.isEmpty();
	}

	public List<OutputWidgetAction> getQueue()
	{
		return queue;
	}

	public void clear()
	{
		dirty = false;
		queue = new ArrayList<OutputWidgetAction>();
	}

	public void addListener(EventQueueListener listener)
	{
		listenerList.add(listener);
	}

	/**
	 * 启动触发器看能否发送
	 */
	private void checkTtrigger(final Runnable callback)
	{
		// Cancelling first means each add restarts polling, and only one timer from this queue
		// runs at a time.
		clearEventTimer();
		eventTimer = new Timer();
		eventTimer.scheduleAtFixedRate(new TimerTask()
		{
			@Override
			public void run()
			{
				// Runs every 5 ms after a 5 ms delay and cancels itself before submitting, so each
				// timer submits at most once.
				if (checkSubmit() && !isEmpty())
				{
					clearEventTimer();
					immediatelyTtrigger(callback);
				}
			}
		}, 5, 5);
	}

	/**
	 * Called from the timer thread or directly by callers. Listeners are notified even when
	 * filtering leaves the queue empty.
	 */
	public void immediatelyTtrigger(Runnable callback)
	{
		filter();

		for (EventQueueListener listener : listenerList)
			listener.submit(invoker, callback);
	}

	/**
	 * 清除事件定时器
	 */
	private void clearEventTimer()
	{
		if (eventTimer != null)
		{
			eventTimer.cancel();
			eventTimer = null;
		}
	}

	/**
	 * 检查是否满足发送请求的条件
	 */
	private boolean checkSubmit()
	{
		// Script execution, waiting for an event, an ongoing synchronization or a held mouse
		// button each block sending.
		SynchronizeLifeCycle life = browser.getSynchronizeManager().getSynchronizeLifeCycle();

		if (life.isExecuteScript())
		{
			return false;
		}

		if (life.isWaitEvent())
		{
			return false;
		}

		if (life.isSynchronizing())
		{
			return false;
		}

		if (life.isWaitUp())
		{
			return false;
		}

		return true;
	}

	// 队列中有异步监听的事件时返回false
	public boolean isSyncEvent()
	{
		// Returns false at the first queued action whose registered broker has mask 2 set in its
		// listener type for that event. Actions without a broker are skipped, and an empty queue
		// gives true.
		boolean flag = true;
		for (int i = 0; i < queue.size(); i++)
		{
			OutputWidgetAction action = queue.get(i);
			String eid = action.getBroker().eid;
			WidgetBroker broker =  browser.getWidgetBrokerRegistry().get(eid);
			if(broker != null)
			{
				String listenerName = ListenerTable.getListenerNameByEventName(action.getName());
				
				int eventType = broker.getListenerType(listenerName);
				if((eventType & 2) != 0)
				{
					flag = false;
					return flag;
				}
			}
		}
		return flag;
	}
}
