/*
 * Pauses event sending while a mouse button is held on a widget: a press sets the wait-up flag on
 * the life cycle reached through the widget's broker, and a release clears it.
 */
package com.cyvonia.dna.ui.tm.desktop.application.event;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetBroker;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseTrackListener;

public class UpEvenPauserMouseListener implements MouseListener,MouseTrackListener
{
	private boolean down;
	
	@Override
	public void mouseDoubleClick(MouseEvent e)
	{

	}

	@Override
	public void mouseDown(MouseEvent e)
	{
		down = true;
		WidgetBroker broker = (WidgetBroker) e.widget.getData();
		if(broker != null)
			broker.browser.getSynchronizeManager().getSynchronizeLifeCycle().setWaitUp(true);
	}

	@Override
	public void mouseUp(MouseEvent e)
	{
		down = false;
		WidgetBroker broker = (WidgetBroker) e.widget.getData();
		if(broker != null)
			broker.browser.getSynchronizeManager().getSynchronizeLifeCycle().setWaitUp(false);
	}

	@Override
	public void mouseExit(MouseEvent e)
	{
		// Leaving the widget while pressed counts as a release, which clears wait-up so
		// EventQueue.checkSubmit can allow sending again.
		if (down)
			mouseUp(e);
	}

	@Override
	public void mouseEnter(MouseEvent e)
	{

	}

	@Override
	public void mouseHover(MouseEvent e)
	{

	}
}
