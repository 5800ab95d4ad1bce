/*
 * Drops the click action from a batch that also holds a check action, so a checkbox toggle is sent
 * only as a state change.
 */
package com.cyvonia.dna.ui.tm.desktop.application.event.filter;

import com.cyvonia.dna.ui.tm.desktop.application.invoker.synchronize.OutputWidgetAction;

import java.util.List;

/**
 *复选框状态改变过滤器
 * 
 * 如果产生状态改变事件，就过滤掉点击事件
 *
 */
public class CheckEventFilter
{
	public static List<OutputWidgetAction> filtrate(List<OutputWidgetAction> actions)
	{
		//1、获取控件事件和属性变化的内容
		int length = actions.size();

		OutputWidgetAction check = null;
		OutputWidgetAction click = null;

		for (int i = 0; i < length; i++)
		{
			OutputWidgetAction updateAction = actions.get(i);
			if (updateAction.getName() == "input_check_event")
				check = updateAction;
			else if (updateAction.getName() == "input_click_event")
				click = updateAction;
		}

		// The caller's list is changed in place and returned, and only one click is removed even
		// if several are present.
		if(check != null && click != null)
			actions.remove(click);
		
		return actions;
	}
}
