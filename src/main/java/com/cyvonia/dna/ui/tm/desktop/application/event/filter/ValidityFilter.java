/*
 * Keeps only actions whose widget is undisposed and enabled, reading widget state on the SWT
 * display thread.
 */
package com.cyvonia.dna.ui.tm.desktop.application.event.filter;

import com.cyvonia.dna.ui.tm.desktop.application.invoker.synchronize.OutputWidgetAction;
import com.cyvonia.dna.ui.tm.desktop.application.jui.widgets.menu.JQMenuItem;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Widget;

/**
 * 有效性过滤器 过滤无效事件
 * 
 * 例如：禁用控件的事件就为无效事件
 * 
 */
public class ValidityFilter
{
	public static List<OutputWidgetAction> filtrate(List<OutputWidgetAction> actions)
	{
		List<OutputWidgetAction> newActions = new ArrayList<OutputWidgetAction>();

		// syncExec blocks until the loop has run on the UI thread, so newActions is complete when
		// it is returned, even though EventQueue calls this from its timer thread.
		Display.getDefault().syncExec(new Runnable()
		{
			@Override
			public void run()
			{
				for (int i = 0; i < actions.size(); i++)
				{
					OutputWidgetAction action = actions.get(i);
					Widget widget = action.getBroker().widget;
					
					// Actions on disposed widgets are dropped before their enabled state is read.
					if(widget.isDisposed())
						continue;

					// Widgets that are not controls, tool items or menu items count as enabled.
					boolean enable = true;
					if (widget instanceof Control)
					{
						Control control = (Control) widget;
						enable = control.isEnabled();
					}
					else if (widget instanceof ToolItem)
					{
						ToolItem item = (ToolItem) widget;
						enable = item.isEnabled();
					}
					else if (widget instanceof JQMenuItem)
					{
						JQMenuItem item = (JQMenuItem) widget;
						enable = item.isEnabled();
					}

					if (enable)
						newActions.add(action);
				}
			}
		});

		return newActions;
	}
}
