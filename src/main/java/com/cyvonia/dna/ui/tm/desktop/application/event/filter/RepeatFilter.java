/*
 * Removes duplicate actions, keeping only the last action of each matching group and leaving the
 * survivors in their original order.
 */
package com.cyvonia.dna.ui.tm.desktop.application.event.filter;

import com.cyvonia.dna.ui.tm.desktop.application.invoker.synchronize.OutputWidgetAction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 重复事件过滤器 去掉重复的事件
 * 
 */
public class RepeatFilter
{
	public static List<OutputWidgetAction> filtrate(List<OutputWidgetAction> actions)
	{
		List<OutputWidgetAction> rectActions = new ArrayList<OutputWidgetAction>();
		int length = actions.size();
		for (int i = 0; i < length; i++)
		{
			boolean flag = true;

			OutputWidgetAction updateAction1;
			updateAction1 = actions.get(i);

			// An action is dropped as soon as any later action matches it on broker eid, name and
			// value. For example, A, B, A2 where A2 matches A gives B, A2.
			for (int j = i + 1; flag && j < length; j++)
			{
				OutputWidgetAction updateAction2 = actions.get(j);
				if ((updateAction1.getBroker().eid == updateAction2.getBroker().eid) && (updateAction1.getName() == updateAction2.getName())
						&& updateValueEquals(updateAction1, updateAction2))
				{
					flag = false;
				}
			}

			if (flag)
				rectActions.add(updateAction1);
		}
		
		return rectActions;
	}

	/**
	 * Two null values match, a null and a non-null value never match, and otherwise equals
	 * decides.
	 */
	private static boolean updateValueEquals(OutputWidgetAction updateAction1, OutputWidgetAction updateAction2)
	{
		JSONObject value1 = updateAction1.getValue();
		JSONObject value2 = updateAction2.getValue();

		if (value1 == null && value2 == null)
			return true;
		else if (value1 != null && value2 == null)
			return false;
		else if (value1 == null && value2 != null)
			return false;
		else
			return value1.equals(value2);
	}
}
