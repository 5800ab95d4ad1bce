/*
 * When a batch holds a double-click action, reduces it to at most one focus-gained action, one
 * focus-lost action and the double click, in that order. Otherwise the batch is returned
 * unchanged. Later matches overwrite earlier ones, so the last action of each kind is kept.
 */
package com.cyvonia.dna.ui.tm.desktop.application.event.filter;

import com.cyvonia.dna.ui.tm.desktop.application.invoker.synchronize.OutputWidgetAction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 存在双击事件时，只保留焦点获得、焦点丢失和双击事件
 *
 */
public class DoubleEventFilter
{
	public static List<OutputWidgetAction> filtrate(List<OutputWidgetAction> actions)
	{
		List<OutputWidgetAction> retActions = new ArrayList<OutputWidgetAction>();
		
		//1、获取控件事件和属性变化的内容
		int length = actions.size();

		OutputWidgetAction focusGain = null;
		OutputWidgetAction focusLost = null;
		OutputWidgetAction dbClick = null;

		for (int i = 0; i < length; i++)
		{
			OutputWidgetAction updateAction = actions.get(i);
			if ("input_focus_event".equals(updateAction.getName()))
			{
				// If the method name can't be read, it stays null and the action is treated as
				// focus lost.
				String methodName = null;
				try
				{
					methodName = updateAction.getValue().getString("method-name");
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}

				if ("focusGained".equals(methodName))
					focusGain = updateAction;
				else
					focusLost = updateAction;
			}
			else if ("input_dblclick_event".equals(updateAction.getName()))
				dbClick = updateAction;
		}

		if (dbClick != null)
		{
			if(focusGain != null)
				retActions.add(focusGain);
			if(focusLost != null)
				retActions.add(focusLost);
			retActions.add(dbClick);
			
			return retActions;
		}
		else
			return actions;
	}
}
