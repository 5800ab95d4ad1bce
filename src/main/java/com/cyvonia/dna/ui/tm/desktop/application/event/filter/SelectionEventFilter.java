/*
 * Drops a click action from a batch that also holds a selected-state action, so a selection change
 * is not also sent as a click.
 */
package com.cyvonia.dna.ui.tm.desktop.application.event.filter;

import com.cyvonia.dna.ui.tm.desktop.application.invoker.synchronize.OutputWidgetAction;

import java.util.List;

/**
 * 去掉修改选中状态时产生的单击事件
 * 
 */
public class SelectionEventFilter
{
	public static List<OutputWidgetAction> filtrate(List<OutputWidgetAction> actions)
	{
		//1、获取控件事件和属性变化的内容
		int length = actions.size();
		OutputWidgetAction check = null;
		OutputWidgetAction selection = null;
		for (int i = 0; i < length; i++)
		{
			OutputWidgetAction updateAction = actions.get(i);
			if (updateAction.getName() == "input_selected_event")
				check = updateAction;
			else if (updateAction.getName() == "input_click_event")
				selection = updateAction;
		}

		// Only one click is removed, and the caller's list is changed in place.
		if(check != null && selection != null)
			actions.remove(selection);
		
		return actions;
	}
}
