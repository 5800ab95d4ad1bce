/*
 * Adapter that creates a JQMenuImpl on the page body area, records its "handle" and "menu_host"
 * properties on the MenuBroker, registers the menu under that handle with the page's menu manager
 * in postInit, and empties it through JQMenuImpl.removeAll.
 */
package com.cyvonia.dna.ui.tm.desktop.application.adapter;

import com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper.MenuWrapper;
import com.cyvonia.dna.ui.tm.desktop.application.jui.widgets.menu.JQMenuImpl;

public class MenuAdapter extends CompositeAdapter {
	
	public MenuAdapter() {
		 addPropertyProcessor("handle", new PropertyProcessor(){
			 public void process(WidgetBroker broker, Object value) {
				MenuBroker menuBroker = (MenuBroker)broker;
				// The value is cast to String, so a value of any other type throws
				// ClassCastException.
				menuBroker.handle = (String)value;
			}; 
		});
		 addPropertyProcessor("menu_host", new PropertyProcessor(){
			 public void process(WidgetBroker broker, Object value) {
				MenuBroker menuBroker = (MenuBroker)broker;
				menuBroker.hostEid = (String)value;
			}; 
		});		
	}
	
	@Override
	public WidgetBroker createWidget(WidgetBroker parent,WidgetBroker prev, int style) {
		JQMenuImpl menu = new JQMenuImpl(parent.browser.getBodyArea(),style);		
		return new MenuBroker(menu);
	}

	@Override
	public MenuWrapper createWrapper(WidgetBroker broker) {
		return new MenuWrapper((MenuBroker)broker);
	}
	@Override
	public void postInit(WidgetBroker broker)
	{
		MenuBroker menuBroker = (MenuBroker)broker;
		// Registers under whatever handle the "handle" processor stored; if that property was
		// never processed, the handle is null.
		broker.browser.getMenuManager().registerMenu(menuBroker.handle, menuBroker.menu);
		super.postInit(broker);
	}
	
	@Override
	protected void processRemoveAll(WidgetBroker broker)
	{
		JQMenuImpl menu = (JQMenuImpl) broker.widget;
		menu.removeAll();
		
	}
}
