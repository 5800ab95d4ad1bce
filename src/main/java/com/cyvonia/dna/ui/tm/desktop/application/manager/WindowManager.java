/*
 * Tracks the DefaultWindow instances inside a browser page's shell area, keeps their stacking
 * order and enabled state, and moves keyboard focus when the active window changes. registerWindow
 * indexes a window by handle and makes it active. Top-level windows also go in a front-first list,
 * and modal ones in a modal list. As an SWT Listener, mouse-down events choose the active window
 * or the shell area, and focus-in events record the focused control's eid per window. When a
 * window is disposed it is removed, and a new active window is found by following the first entry
 * of each child list. checkModaled leaves only the newest modal window enabled, and checkActived
 * notifies every window and restores focus.
 */
package com.cyvonia.dna.ui.tm.desktop.application.manager;

import com.cyvonia.dna.ui.tm.desktop.application.BrowserPageView;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetBroker;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WindowBroker;
import com.cyvonia.dna.ui.tm.desktop.application.jui.widgets.DefaultWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Widget;

/**
 * 应用界面的窗口管理器
 */
public class WindowManager implements Listener
{

	/**
	 * Windows keyed by handle; checkActived and checkModaled iterate over all of them.
	 */
	private Map<String, DefaultWindow> allWindows = new HashMap<String, DefaultWindow>();

	/**
	 * Top-level windows only. Index 0 is the front, since sortWindows moves windows there and
	 * moveWindows stacks from it; registerWindow appends new windows at the end.
	 */
	private List<DefaultWindow> topWindowList = new ArrayList<DefaultWindow>();

	/**
	 * Modal windows in registration order; checkModaled keeps only the last one enabled.
	 */
	private List<DefaultWindow> modalWindowList = new ArrayList<DefaultWindow>();

	/**
	 * Null means the shell area itself is active, so focus goes to shellFocusControlEid.
	 */
	private DefaultWindow activeWindow;

	private BrowserPageView browser;

	// shell不为null时，shell中的控件获得焦点的标识
	private String shellFocusControlEid;

	public WindowManager(BrowserPageView browser)
	{
		this.browser = browser;
	}

	/**
	 * 根据窗口实例化的句柄，获取窗口实例。
	 * 
	 * @param handle
	 * @return
	 */
	public DefaultWindow getWindow(String handle)
	{
		return allWindows.get(handle);
	}

	public void registerWindow(DefaultWindow window)
	{
		allWindows.put(window.getHandle(), window);
		if (window.getParentWindow() == null)
		{
			topWindowList.add(window);
		}
		if (window.isModal())
		{
			modalWindowList.add(window);
			// Enabled state is settled before activation, so checkActived works on the updated
			// windows.
			checkModaled();
		}
		activeWindow = window;
		checkActived();
		window.addDisposeListener(new DisposeListener()
		{

			@Override
			public void widgetDisposed(DisposeEvent e)
			{
				// The window is reached through its WindowBroker data, so the data set on every
				// registered window must be a WindowBroker.
				WindowBroker broker = (WindowBroker) e.widget.getData();
				DefaultWindow disposeWindow = (DefaultWindow) broker.widget;
				allWindows.remove(disposeWindow.getHandle());
				topWindowList.remove(disposeWindow);
				if (disposeWindow.isModal())
				{
					modalWindowList.remove(disposeWindow);
					checkModaled();
				}
				// A new active window is picked only if one was active. The loop starts at the
				// first top-level window and follows each first child down to a window with no
				// children. For example, with top [A, B] and A's children [C], C becomes active.
				// If no top-level windows remain, window stays null.
				if (activeWindow != null)
				{
					DefaultWindow window = null;
					List<DefaultWindow> windowList = topWindowList;
					while (windowList.size() > 0)
					{
						window = windowList.get(0);
						windowList = window.getChildWindows();
					}
					if (window != activeWindow)
					{
						activeWindow = window;

						// The new active window may have been disabled by modal handling, so it is
						// re-enabled if it is still alive.
						if (!(activeWindow == null || activeWindow
								.isDisposed())
								&& !activeWindow.isEnabled())
						{
							activeWindow.setEnabled(true);
						}

						checkActived();
					}
				}
			}
		});
	}

	@Override
	public void handleEvent(Event event)
	{
		// Events from controls outside any window or the shell area are ignored.
		Control eventWindow = getEventWindow(event.widget);
		if (eventWindow == null)
		{
			return;
		}
		switch (event.type)
		{
			case SWT.MouseDown:
				// A click on the shell area outside every window deactivates all windows.
				if (eventWindow == browser.getShellArea())
				{
					activeWindow = null;
					checkActived();
				}
				else
				{
					setActiveWindow((DefaultWindow) eventWindow);
				}
				break;

			case SWT.FocusIn:
				// Only widgets with a broker are tracked. The eid is stored for the shell area or
				// for the window, so checkActived can restore it later.
				WidgetBroker widgetBroker = browser.getWidgetBroker(event.widget);
				if (widgetBroker != null)
				{
					String eid = widgetBroker.eid;
					if (eventWindow == browser.getShellArea())
					{
						shellFocusControlEid = eid;
					}
					else
					{
						((DefaultWindow) eventWindow).setFocusControl(eid);
					}
				}
				break;
		}
	}

	/**
	 * Only the three collections are emptied; activeWindow and shellFocusControlEid keep their
	 * values.
	 */
	public void reset()
	{
		allWindows.clear();
		topWindowList.clear();
		modalWindowList.clear();
	}

	public void setActiveWindow(DefaultWindow targetWindow)
	{
		if (targetWindow != activeWindow)
		{
			// Brings the target and each of its ancestors to the front of its sibling list, then
			// restacks the whole tree starting from the top-level list.
			DefaultWindow window = targetWindow;
			while (window != null)
			{
				sortWindows(window);
				window = window.getParentWindow();
			}
			moveWindows(topWindowList, browser.getShellArea());
			activeWindow = targetWindow;
			checkActived();
		}
	}

	private Control getEventWindow(Widget widget)
	{
		// The widget is assumed to be a Control. The loop stops at the shell area, at a
		// DefaultWindow, or at null once it passes the top of the hierarchy.
		Control control = (Control) widget;
		while (control != null && control != browser.getShellArea()
				&& !(control instanceof DefaultWindow))
		{
			control = control.getParent();
		}
		return control;
	}

	private void sortWindows(DefaultWindow window)
	{
		DefaultWindow parentWindow = window.getParentWindow();
		List<DefaultWindow> windowList = null;
		if (parentWindow == null)
		{
			windowList = topWindowList;
		}
		else
		{
			windowList = parentWindow.getChildWindows();
		}
		// A window missing from its sibling list keeps its place.
		if (!windowList.contains(window))
		{
			return;
		}

		windowList.remove(window);
		windowList.add(0, window);
	}

	private void moveWindows(List<DefaultWindow> windowList, Control target)
	{
		// The first window is placed above target and each later one below its predecessor.
		// Children are then stacked above their parent. For example, with top [A, B] and A's
		// children [C], the order is A above the shell area, C above A, then B below A.
		for (int i = 0; i < windowList.size(); i++)
		{
			if (i == 0)
			{
				windowList.get(i).moveAbove(target);
			}
			else
			{
				windowList.get(i).moveBelow(windowList.get(i - 1));
			}
			moveWindows(windowList.get(i).getChildWindows(), windowList.get(i));
		}
	}

	private void checkActived()
	{
		// Every registered window is told whether it is the active one. Focus then goes to the
		// active window's remembered control, or to the shell's control when no window is active.
		for (DefaultWindow window : allWindows.values())
		{
			boolean isActive = (window == activeWindow);
			window.notifyActive(isActive);
		}
		if (activeWindow != null)
		{
			forceControlFocus(activeWindow.getFocusControl());
		}
		else
		{
			forceControlFocus(shellFocusControlEid);
		}
	}

	private void forceControlFocus(String eid)
	{
		WidgetBroker broker = browser.getWidgetBrokerRegistry()
				.get(eid);
		// An eid with no registered broker leaves focus unchanged.
		if (broker == null)
		{
			return;
		}

		Widget widget = broker.widget;
		if (widget instanceof Control)
		{
			Control control = (Control) widget;
			if (control != null && !control.isDisposed())
			{
				// 如果当前焦点一致，则不设置
				WidgetBroker focusBroker = browser.getWidgetBroker(Display
						.getCurrent().getFocusControl());
				// Focus is moved only when the focused control belongs to a different eid. While
				// the browser is processing a server response, the eid is only marked on the
				// browser instead of being forced.
				if (focusBroker == null
						|| (focusBroker != null && !focusBroker.eid
								.equals(eid)))
				{
					if (!browser.isProcessResponse())
					{
						control.forceFocus();
					}
					else
					{
						browser.markFocus(eid);
					}
				}
			}
		}
	}

	private void checkModaled()
	{
		// With no modal windows, everything is enabled. Otherwise the shell area and all windows
		// are disabled and only the last modal window is re-enabled. For example, with modal list
		// [M1, M2], only M2 is enabled, and once M2 is disposed, M1 is enabled.
		if (modalWindowList.size() == 0)
		{
			Composite shellArea = browser.getShellArea();
			if (shellArea != null && !shellArea.isDisposed())
			{
				shellArea.setEnabled(true);
			}
			for (DefaultWindow window : allWindows.values())
			{
				window.setEnabled(true);
			}
		}
		else
		{
			Composite shellArea = browser.getShellArea();
			if (shellArea != null && !shellArea.isDisposed())
			{
				shellArea.setEnabled(false);
			}
			for (DefaultWindow window : allWindows.values())
			{
				window.setEnabled(false);
			}

			// 只有最后一个模式窗体保持可用
			DefaultWindow modalWindow = modalWindowList.get(modalWindowList
					.size() - 1);
			modalWindow.setEnabled(true);
		}
	}

	/*
	 * 标记shell的焦点控件
	 */
	public void setShellFocusControl(String shellFocusControlEid)
	{
		// Called by SynchronizeManager.markFocus; checkActived uses this eid when no window is
		// active.
		this.shellFocusControlEid = shellFocusControlEid;
	}

}
