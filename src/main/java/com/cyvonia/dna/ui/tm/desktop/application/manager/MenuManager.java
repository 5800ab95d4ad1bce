/*
 * Keeps a map from handle strings to menus and lets components ask for a menu before it exists by
 * queuing MenuSetter callbacks under that handle. registerMenu stores the menu, passes it to every
 * setter queued for the handle and drops those setters. A dispose listener on each menu removes
 * its map entry again. disposeAll disposes each registered menu, which runs those listeners.
 */
package com.cyvonia.dna.ui.tm.desktop.application.manager;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.MenuBroker;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.MenuSetter;
import com.cyvonia.dna.ui.tm.desktop.application.jui.widgets.menu.JQMenuImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * 应用界面的菜单管理器
 * 
 */
public class MenuManager
{

	private Map<String, JQMenuImpl> menus;

	private Map<String, List<MenuSetter>> menuSettersMap = new HashMap<String, List<MenuSetter>>();

	public MenuManager()
	{
		menus = new HashMap<String, JQMenuImpl>();
	}

	/**
	 * 注册新菜单
	 * 
	 * @param handle
	 *            菜单对应的句柄
	 * @param menu
	 */
	public void registerMenu(String handle, JQMenuImpl menu)
	{
		// Registering the same handle twice replaces the earlier menu in the map.
		menus.put(handle, menu);

		menu.addDisposeListener(new DisposeListener()
		{

			@Override
			public void widgetDisposed(DisposeEvent e)
			{
				JQMenuImpl disposedMenu = (JQMenuImpl) e.widget;
				// The entry is removed by the handle held on the menu's MenuBroker data, not by
				// the handle given to registerMenu, so the two must match for the entry to be
				// removed.
				MenuBroker broker = (MenuBroker) disposedMenu.getData();

				synchronized (menus)
				{
					menus.remove(broker.handle);
				}
			}
		});

		// remove both fetches and discards the queued setters, so each one is applied once.
		List<MenuSetter> menuSetters = menuSettersMap.remove(handle);
		if (menuSetters != null)
		{
			for (MenuSetter menuSetter : menuSetters)
			{
				menuSetter.setMenu(menu);
			}
		}
	}

	/**
	 * 注册菜单setter
	 * 
	 * 如果菜单还未初始化成功，菜单setter将暂存到列表中，等待菜单实例化完成后，再调用菜单setter的setMenu方法
	 * 
	 * @param handle
	 *            当前需要设置菜单的组件句柄，在组件的setMenu中设置
	 * @param menuSetter
	 */
	public void registerMenuSetter(String handle, MenuSetter menuSetter)
	{
		// Setters are always queued, even if a menu with this handle is already registered; they
		// only run on a later registerMenu call for the same handle.
		List<MenuSetter> menuSetters = menuSettersMap.get(handle);
		if (menuSetters == null)
		{
			menuSetters = new ArrayList<MenuSetter>();
			menuSettersMap.put(handle, menuSetters);
		}

		menuSetters.add(menuSetter);
	}

	/**
	 * @param handle
	 * @return the menu with specific handle. null if can not find the menu.
	 */
	public JQMenuImpl getMenu(String handle)
	{
		return menus.get(handle);
	}

	/**
	 * dispose all menus
	 */
	public void disposeAll()
	{
		// Values are copied first because each dispose call triggers the listener that removes
		// entries from menus, which would otherwise change the map during iteration.
		List<JQMenuImpl> allMenus = new ArrayList<JQMenuImpl>(menus.values());
		for (JQMenuImpl menu : allMenus)
		{
			menu.dispose();
		}
	}
}
