/*
 * Debounces tasks. Each call to schedule cancels the pending task and starts the new one DELAY ms
 * later, on a timer thread created on first use. Out of a quick series of calls, only the last
 * task runs.
 */
package com.cyvonia.dna.ui.tm.desktop.application.util;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Delays the text-changed event while the user types: a task runs only when no other task was
 * scheduled within DELAY ms after it; a newer task replaces the pending one.
 */
public class DocumentEventTimer {

	private static final long DELAY = 500;

	private Timer timer;
	private TimerTask pending;

	public synchronized void schedule(TimerTask task) {
		if (pending != null) {
			// Cancelling a task that has already run has no effect.
			pending.cancel();
		}
		if (timer == null) {
			// The timer thread is a daemon, so it does not keep the JVM running.
			timer = new Timer("DocumentEventTimer", true);
		}
		pending = task;
		timer.schedule(task, DELAY);
	}
}
