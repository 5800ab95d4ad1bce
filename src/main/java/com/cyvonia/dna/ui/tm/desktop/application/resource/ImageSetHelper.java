/*
 * Shows CImage pictures on widgets through IImageSetter callbacks. Local images are decoded from
 * temp files into an ImageHolder, cached by ID in imageMap and applied at once. A remote image
 * first shows a placeholder while the widget is queued in imageServiceMap and one server fetch
 * runs per ID; setImageCacheList then applies the loaded holder to each queued widget. Each use
 * calls the holder's add and is recorded in the widget's applicationImageHolders list, and holders
 * with several frames go to GifMovieManager for animation.
 */
package com.cyvonia.dna.ui.tm.desktop.application.resource;

import com.cyvonia.dna.ui.platform.lib.BaseManager;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetBroker;
import com.cyvonia.dna.ui.tm.desktop.application.jui.graphics.CImage;
import com.cyvonia.dna.ui.tm.desktop.application.jui.widgets.DefaultWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Widget;

public class ImageSetHelper extends SetHelper {
	
	/**
	 * Pending remote requests keyed by image ID; an ID's list exists only until setImageCacheList
	 * delivers it.
	 */
	protected static HashMap<String, List<ImageCache<IImageSetter>>> imageServiceMap = new HashMap<String, List<ImageCache<IImageSetter>>>();
	/**
	 * A 1x1 image made when the class loads, set on a widget to blank it when no image is given.
	 */
	private static Image nullImage = new Image(Display.getCurrent(), 1, 1);
	public static void setImage(IImageSetter setter, CImage cimage, Widget widget){
		try {
			WidgetBroker broker;
			// Popup windows hold a DefaultWindow as widget data, with the broker on its window
			// area.
			if(widget.getData() instanceof DefaultWindow){  //popup窗口
				DefaultWindow window = (DefaultWindow) widget.getData();
				broker = (WidgetBroker)window.getWindowArea().getData();
			} else {
				broker = (WidgetBroker) widget.getData();
			}
			BaseManager baseManager = broker.browser.getPlatform().getBaseManager();
			if (cimage != null){
				if (isLocalImage(baseManager, cimage)) {
					setLocalImage(baseManager, setter, cimage, widget);
				} else {
					
					if (imageServiceMap.get(cimage.getID()) == null) {
						ArrayList<ImageCache<IImageSetter>> list = new ArrayList<ImageCache<IImageSetter>>();
						ImageCache<IImageSetter> imageCache = new ImageCache<IImageSetter>(setter, cimage, widget);
						list.add(imageCache);
						// The placeholder from ImageCache is shown now and kept as
						// applicationTempImage so removeTempImage can dispose it once the real
						// image arrives.
						Image image = imageCache.getCacheImage();
						setCheckedImage(setter, image, widget);
						widget.setData("applicationTempImage", image);
						imageServiceMap.put(cimage.getID(), list);
						
						if(broker != null && broker instanceof WidgetBroker) {
							getImageFromServer(baseManager, cimage, broker.browser);
						}
					} else {
						List<ImageCache<IImageSetter>> list = imageServiceMap.get(cimage.getID());
						list.add(new ImageCache<IImageSetter>(setter, cimage, widget));
					}
				}
				// Removing first keeps the dispose listener registered only once when a widget is
				// given several images.
				widget.removeDisposeListener(disposeListener);
				widget.addDisposeListener(disposeListener);
			} else {
				//清空图片
				setCheckedImage(setter, nullImage, widget);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected static void putImageHolder2Widget(Widget widget, ImageHolder imageHolder){
		List<ImageHolder> imageHolders;
		// Creates the per-widget list on first use; each call appends, so a holder set twice on a
		// widget appears twice.
		Object o = widget.getData("applicationImageHolders");
		if(o==null) {
			imageHolders = new ArrayList<ImageHolder>();
			widget.setData("applicationImageHolders", imageHolders);
		} else {
			imageHolders = (List<ImageHolder>)o;
		}
		imageHolders.add(imageHolder);
	}
	
	protected static void removeTempImage(Widget widget) {
		if(widget == null || widget.isDisposed()) {
			return;
		}
		Image image = (Image) widget.getData("applicationTempImage");
		if(image != null) {
			// Disposes the placeholder only if it is still live, then clears the key, so a second
			// call does nothing.
			if(!image.isDisposed()) {
				image.dispose();
				widget.setData("applicationTempImage", null);
			}
		}
	}
	
	public static ImageHolder getImageFromDisk(BaseManager baseManager, CImage cimage, Widget widget){
		
		ImageData[] imageDatas = baseManager.getTempFileManager().getImageDatas(cimage.getID());
		//创建ImageHolder
		ImageHolder imageHolder = createimageHolderByImageDatas(imageDatas, cimage, widget.getDisplay());
		return imageHolder;
	}
	
	public static ImageHolder getImageFromDisk2(BaseManager baseManager, CImage cimage, Widget widget){
		// Unlike getImageFromDisk, returns null when isLocalImage is false.
		if (isLocalImage(baseManager, cimage)) {
			ImageData[] imageDatas = baseManager.getTempFileManager().getImageDatas(cimage.getID());
			//创建ImageHolder
			ImageHolder imageHolder = createimageHolderByImageDatas(imageDatas, cimage, widget.getDisplay());
			return imageHolder;
		}
		return null;
	}
	
	public static ImageHolder createimageHolderByImageDatas(ImageData[] imageDatas, CImage cimage, Display display) {
		ImageHolder imageHolder = new ImageHolder();
		Image[] imageArray = null;
		if (imageDatas != null){
			// A single frame is used as it is, and its delay is left unset.
			if (imageDatas.length == 1){
				imageArray = new Image[imageDatas.length];
				imageArray[0] = new Image(display, imageDatas[0]);
			}
			else if (imageDatas.length > 1){
				GC gc;
				ImageData imageData;
				Image image;
				int width = 0;
				int height = 0;
				// The canvas covers every frame's offset plus size: frames at (0,0) and (5,5),
				// both 10x10, give 15x15.
				for (int i = 0; i < imageDatas.length; i ++){
					width = Math.max(width, imageDatas[i].x + imageDatas[i].width);
					height = Math.max(height, imageDatas[i].y + imageDatas[i].height);
				}
				// Starting at 2 (restore to background) makes the first frame draw on a filled
				// canvas.
				int method = 2;
				imageArray = new Image[imageDatas.length];
				int sumDelayTime = 0;
				for (int i = 0; i < imageDatas.length; i ++){
					//graphic control extension
					imageData = imageDatas[i];
					imageArray[i] = new Image(Display.getCurrent(), width, height);
					gc = new GC(imageArray[i]);
					// previous frame's disposal method decides what this frame is drawn over
					switch (method){
						case 0:
						case 1:
						{
							// Disposal 0 or 1 keeps the previous frame, so the new one is drawn
							// over a copy of it.
							gc.drawImage(imageArray[i - 1], 0, 0);
							break;
						}
						case 3:
						{
							// Disposal 3 restores what was shown before the previous frame, which
							// is the frame two back.
							gc.drawImage(imageArray[i - 2], 0, 0);
							break;
						}
						default:
						{
							//填充背景色
							gc.fillRectangle(0, 0, width, height);
							break;
						}
					}
					image = new Image(Display.getCurrent(), imageData);
					gc.drawImage(image, 0, 0, imageData.width, imageData.height,
									imageData.x, imageData.y, imageData.width, imageData.height);
					image.dispose();
					gc.dispose();
					method = imageData.disposalMethod;
					// A first frame with disposal 3 has no frame two back, so frame 1 is drawn
					// over frame 0 instead of reading index -1.
					if (i == 0 && method == 3){
						method = 1;
					}
					sumDelayTime += imageDatas[i].delayTime;
				}
				// One average delay serves all frames, e.g. delays 10, 20 and 30 give 20. The delay
				// is the GIF's 1/100 s; SWT's GTK loader gives it in ms.
				imageHolder.setDelayTime(sumDelayTime / imageDatas.length / ("gtk".equals(SWT.getPlatform()) ? 10 : 1));
			}
		}
		imageHolder.setImages(imageArray);
		imageHolder.setCimage(cimage);
		return imageHolder;
	}
	
	protected static void setLocalImage(BaseManager baseManager, IImageSetter setter, CImage cimage, Widget widget) {
		
			ImageHolder imageHolder;
			// One holder per ID is shared by all widgets showing it, and add is called once per
			// use.
			imageHolder = imageMap.get(cimage.getID());
			if(imageHolder == null) {
				imageHolder = getImageFromDisk(baseManager, cimage, widget);
				imageMap.put(cimage.getID(), imageHolder);
			}
			setCheckedImage(setter, imageHolder.getImages()[0], widget);
			
			imageHolder.add();
			putImageHolder2Widget(widget, imageHolder);
			// Frames after the first are shown only by GifMovieManager, so single-frame images
			// need no timer.
			if(imageHolder.getImages().length > 1){
				GifMovieManager.getInstance().put(new ImageCache<IImageSetter>(setter, cimage, widget), imageHolder);
			}
			
	}
	
	public static Image getLocalImage(CImage cimage, Widget widget) {

		// Reads the broker straight from the widget data, then returns the first frame, or null
		// when the image is not local.
		WidgetBroker broker = (WidgetBroker) widget.getData();
		BaseManager baseManager = broker.browser.getPlatform().getBaseManager();
		ImageHolder imageHolder;
		imageHolder = ImageSetHelper.imageMap.get(cimage.getID());
		if(imageHolder == null) {
			imageHolder = getImageFromDisk2(baseManager, cimage, widget);
			if (imageHolder == null) {
				return null;
			}
			ImageSetHelper.imageMap.put(cimage.getID(), imageHolder);
		}
		imageHolder.add();
		ImageSetHelper.putImageHolder2Widget(widget, imageHolder);
		return imageHolder.getImages()[0];
	}
	
	
	public static void setImageCacheList(final CImage cimage, final ImageHolder imageHolder) {
		Display.getDefault().syncExec(new Runnable() {
			@Override
			public void run() {
				// Runs under syncExec on the UI thread; the holder is cached first so later
				// requests for this ID find it in imageMap.
				List<ImageCache<IImageSetter>> list = imageServiceMap.get(cimage.getID());
				//将图片缓存
				imageMap.put(cimage.getID(), imageHolder);
				for (ImageCache<IImageSetter> imageCache : list){
					// Widgets disposed while waiting are skipped and get no add call.
					if(imageCache.getWidget() == null || imageCache.getWidget().isDisposed()) {
						continue;
					}
					setCheckedImage(imageCache.getSetter(), imageHolder.getImages()[0], imageCache.getWidget());

					//删除临时图
					removeTempImage(imageCache.getWidget());
					imageHolder.add();
					if(imageHolder.getImages().length > 1){
						GifMovieManager.getInstance().put(imageCache, imageHolder);
					}
					putImageHolder2Widget(imageCache.getWidget(), imageHolder);
				}
				// Dropping the list means a later non-local request for this ID starts a new list
				// and fetch.
				imageServiceMap.remove(cimage.getID());		
			}
		});	
	}
	
	public static void clear() {
		// Forgets all pending requests and every cached holder by ID.
		imageServiceMap.clear();
		imageMap.clear();
	}
	
	private synchronized static void setCheckedImage(IImageSetter setter, Image image, Widget widget){
		// Null or disposed images are skipped so the setter never receives them.
		if(image != null && !image.isDisposed()) {
			setter.setImage(image, widget);
		}		
	}
}
