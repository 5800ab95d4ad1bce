/*
 * Hands flash files to IFlashSetter callbacks. For a local image, the setter gets the temp image
 * path plus the image ID at once. Otherwise each request is queued per ID in flashServiceMap and
 * only the first request starts a server fetch. setFlashCacheList later delivers the path to every
 * queued setter on the UI thread and drops the queue.
 */
package com.cyvonia.dna.ui.tm.desktop.application.resource;

import com.cyvonia.dna.ui.platform.lib.BaseManager;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetBroker;
import com.cyvonia.dna.ui.tm.desktop.application.jui.graphics.CImage;
import com.cyvonia.dna.ui.tm.desktop.application.jui.widgets.DefaultWindow;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Widget;

public class FlashSetHelper extends SetHelper {
	
	protected final static String APPLICATION_FLSH = "applicationFlash";
	
	public static void setFlash(IFlashSetter setter, CImage cimage, Widget widget){
		try {
			WidgetBroker broker;
			
			// Popup windows store a DefaultWindow as widget data, and the broker then sits on its
			// window area.
			if(widget.getData() instanceof DefaultWindow){  //popup窗口
				DefaultWindow window = (DefaultWindow) widget.getData();
				broker = (WidgetBroker)window.getWindowArea().getData();
			} else {
				broker = (WidgetBroker) widget.getData();
			}
			BaseManager baseManager = broker.browser.getPlatform().getBaseManager();

			if (cimage != null){
				if (isLocalImage(baseManager, cimage)) {
					setLocalFlash(baseManager, setter, cimage, widget);
				} else {
					// Only the first request for an ID starts a download; later ones join its list
					// while the fetch is pending.
					if (flashServiceMap.get(cimage.getID()) == null) {
						ArrayList<ImageCache<IFlashSetter>> list = new ArrayList<ImageCache<IFlashSetter>>();
						list.add(new ImageCache<IFlashSetter>(setter, cimage, widget));
						flashServiceMap.put(cimage.getID(), list);
						if(broker != null && broker instanceof WidgetBroker) {
							getImageFromServer(baseManager, cimage, broker.browser);
						}
					} else {
						List<ImageCache<IFlashSetter>> list = flashServiceMap.get(cimage.getID());
						list.add(new ImageCache<IFlashSetter>(setter, cimage, widget));
					}
				}
			} else {
				// A null image clears the flash by passing an empty file name.
				setter.setFlash("", widget);
			}
		} catch (Exception e) {
			// Any failure, such as widget data that is not a broker, is printed and not rethrown.
			e.printStackTrace();
		}
	}
	
	public static void setLocalFlash(BaseManager baseManager, IFlashSetter setter, CImage cimage, Widget widget) {
		String fileName = baseManager.getBundlePathManager().getCurrentTempImagePath() + cimage.getID();
		setter.setFlash(fileName, widget);
	}
	
	public static void setFlashCacheList(final CImage cimage) {
		Display.getDefault().syncExec(new Runnable() {
			@Override
			public void run() {
				// Runs under syncExec so setters touch widgets on the UI thread; removing the ID
				// afterwards makes a later request create a new list and fetch.
				List<ImageCache<IFlashSetter>> list = flashServiceMap.get(cimage.getID());
				for (ImageCache<IFlashSetter> imageCache : list){
					Object data = imageCache.getWidget().getData();
					WidgetBroker broker = (data instanceof DefaultWindow)
							? (WidgetBroker) ((DefaultWindow) data).getWindowArea().getData()
							: (WidgetBroker) data;
					BaseManager baseManager = broker.browser.getPlatform().getBaseManager();
					String fileName = baseManager.getBundlePathManager().getCurrentTempImagePath() + imageCache.getCimage().getID();
					imageCache.getSetter().setFlash(fileName, imageCache.getWidget());
				}
				flashServiceMap.remove(cimage.getID());
			}
		});		
	}
}
