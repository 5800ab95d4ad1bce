/*
 * Callbacks that SynchronizeLifeCycle.setBlocked invokes, with the page, when it blocks or
 * unblocks.
 */
package com.cyvonia.dna.ui.tm.desktop.application.invoker.synchronize.lifeciycle;

import com.cyvonia.dna.ui.tm.desktop.application.BrowserPageView;

public interface SynchronizeLifeCycleListner {
	public void block(BrowserPageView browser);
	public void unblock(BrowserPageView browser);
}
