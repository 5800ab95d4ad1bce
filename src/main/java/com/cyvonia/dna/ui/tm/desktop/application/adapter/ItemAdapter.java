/*
 * Base adapter for SWT Item widgets that registers processors for the "text" and "image"
 * properties, wraps ItemBroker instances in an ItemWrapper, and works out where a new item goes
 * relative to a previous sibling found in the list given by getItems.
 */
package com.cyvonia.dna.ui.tm.desktop.application.adapter;

import com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper.ItemWrapper;
import com.cyvonia.dna.ui.tm.desktop.application.jui.graphics.CImage;
import com.cyvonia.dna.ui.tm.desktop.application.lib.CssStyleTools;
import com.cyvonia.dna.ui.tm.desktop.application.resource.IImageSetter;
import com.cyvonia.dna.ui.tm.desktop.application.resource.ImageSetHelper;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Widget;

public abstract class ItemAdapter extends WidgetAdapter
{
	/**
	 * 设置PropertyProcessor
	 */
	public ItemAdapter(){
		addPropertyProcessor("text",new PropertyProcessor() {
			@Override
			public void process(WidgetBroker broker, Object value)
			{
				// A null text becomes an empty string before it is applied.
				if(value==null){
					value="";
				}
				((Item)broker.widget).setText((String)value);
			}
			
		});
		
		addPropertyProcessor("image",new PropertyProcessor() {
			@Override
			public void process(WidgetBroker broker, Object value)
			{
				final Item item = (Item)broker.widget;
				// The value passes through String.valueOf before conversion, so null arrives as
				// "null"; the callback applies whatever image ImageSetHelper supplies to the item.
				CImage cimage =CssStyleTools.Convert2Image(String.valueOf(value));
				ImageSetHelper.setImage(new IImageSetter() {
					public void setImage(Image image, Widget widget)
					{
						((Item)widget).setImage(image);
					}
				}, cimage,item);
			}
			
		});
		
	}
	
	@Override
	public ItemWrapper createWrapper(WidgetBroker broker)
	{
		return new ItemWrapper((ItemBroker) broker);
	}
	@Override
	public void postInit(WidgetBroker broker)
	{
		super.postInit(broker);
	}
	
	/**从items中获取要创建的Item的位置
	 * @param parent
	 * @param prev
	 * @return
	 */
	protected int getCreatItemIndex(WidgetBroker parent,WidgetBroker prev)
	{
		// Returns -1 with no prev, 0 when prev has no widget, otherwise the slot after prev: prev
		// at position 2 gives 3. If prev's widget is not in the list, -1 remains.
		int index = -1;
		if(prev!=null)
		{
			if(prev.widget!=null)
			{
				Widget[] items = getItems(parent);
				for (int i = 0; i < items.length; i++)
				{
					if(items[i]==prev.widget)
					{
						index = i+1;
						break;
					}
				}
				
			}else
			{
				index = 0;
			}
		}
		
		return index;
	}
	
	/**获取parent的所有Items
	* @param parent
	* @return
	*/
	protected Widget[] getItems(WidgetBroker parent)
	{
		return null;
	}
	
	
}
