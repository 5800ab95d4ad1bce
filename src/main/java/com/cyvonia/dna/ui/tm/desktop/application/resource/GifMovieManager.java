/*
 * Animates multi-frame images by stepping their frames on a shared timer. Each entry maps an
 * ImageCache (setter and widget) to an ImageHolder of frames. Each widget remembers its own key
 * under APPLICATION_GIF_IMAGE_HOLDERS, so put replaces that widget's earlier animation. A
 * java.util.Timer ticks every GIF_DELAY_TIME ms, counts ticks in circleNum and posts setNextImage
 * to the display thread, while holders record in lastNum the tick of their last frame change. The
 * synchronized methods and the timer task all lock on the manager itself.
 */
package com.cyvonia.dna.ui.tm.desktop.application.resource;

import com.cyvonia.dna.ui.tm.desktop.application.resource.SetHelper.ImageCache;
import com.cyvonia.dna.ui.tm.desktop.application.resource.SetHelper.ImageHolder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Widget;

public class GifMovieManager {
	
	public final static String APPLICATION_GIF_IMAGE_HOLDERS = "applicationGifImageHolders";
	
	private static GifMovieManager instance;
	
	private static Object locker = new Object();
	
	private HashMap<ImageCache<IImageSetter>, ImageHolder> gifMovieMap = new HashMap<ImageCache<IImageSetter>, ImageHolder>();

	private Timer timer;
	
	/**
	 * Ticks since the last start or stop; stop resets it to zero.
	 */
	private int circleNum;
	
	private static final int GIF_DELAY_TIME = 50;
	
	private GifMovieManager(){
	}
	
	public static GifMovieManager getInstance(){
		if (instance == null){
			synchronized(locker){
				if (instance == null){
					instance = new GifMovieManager();
				}
			}
		}
		return instance;
	}
	
	public synchronized void put(ImageCache<IImageSetter> key, ImageHolder value){
		// Drops the widget's earlier animation before adding the new one, then starts the timer if
		// none is running.
		Object obj = key.getWidget().getData(APPLICATION_GIF_IMAGE_HOLDERS);
		if(obj != null) {
			ImageCache<IImageSetter> imageCache = (ImageCache<IImageSetter>)obj;
			gifMovieMap.remove(imageCache);
		}
		gifMovieMap.put(key, value);
		key.getWidget().setData(APPLICATION_GIF_IMAGE_HOLDERS, key);
		if (gifMovieMap.size() > 0 && timer == null){
			start();
		}
	}
	
	public synchronized void remove(Widget key){
		Object obj = key.getData(APPLICATION_GIF_IMAGE_HOLDERS);
		if(obj != null) {
			ImageCache<IImageSetter> imageCache = (ImageCache<IImageSetter>)obj;
			ImageHolder value = gifMovieMap.get(imageCache);
			value.setLastNum(0);
			key.setData(APPLICATION_GIF_IMAGE_HOLDERS, null);
			gifMovieMap.remove(imageCache);
			if(gifMovieMap.size() == 0) {
				stop();
			}
		}
	}
	
	public synchronized void clear(){
		stop();
		gifMovieMap.clear();
		ImageHolder imageHolder;
		Iterator<ImageCache<IImageSetter>> it = gifMovieMap.keySet().iterator();
		while(it.hasNext()) {
			imageHolder = gifMovieMap.get(it.next());
			imageHolder.clear();
		}
		gifMovieMap.clear();
	}
	
	public synchronized void start(){
		// stop cancels any running timer and resets circleNum and every lastNum, so timing begins
		// again from tick zero.
		stop();
		if (timer != null){
			timer.cancel();
			timer = null;
		}
		final Timer current = new Timer();
		timer = current;
		current.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				synchronized (GifMovieManager.this) {
				try {
					// A task still firing from a cancelled timer sees a different current timer
					// and does nothing.
					if (timer != current) {
						return;
					}
					if(gifMovieMap.size() == 0) {
						stop();
						return;
					}
					Iterator<ImageCache<IImageSetter>> imageCache = gifMovieMap.keySet().iterator();
					// The display comes from the first entry's widget; frames are set through
					// asyncExec because widgets may only be touched on the UI thread.
					Display display = imageCache.next().getWidget().getDisplay();
					if (display != null){
						display.asyncExec(new Runnable(){
							@Override
							public void run() {
								setNextImage();
							}
						});
						circleNum++;
					}
					else{
						stop();
					}
				} catch (Exception e) {
				}
				}
			}
		}, 0, GIF_DELAY_TIME);
	}
	
	public synchronized void stop(){
		if (timer != null){
			timer.cancel();
			timer = null;
		}
		circleNum = 0;
		ImageCache<IImageSetter> imageCache;
		ImageHolder imageHolder;
		Iterator<ImageCache<IImageSetter>> it = gifMovieMap.keySet().iterator();
		while(it.hasNext()) {
			imageCache = it.next();
			imageHolder = gifMovieMap.get(imageCache);
			imageHolder.setLastNum(0);
		}
	}
	
	private synchronized void setNextImage(){
		int i = 0;
		ImageCache<IImageSetter> imageCache;
		ImageHolder imageHolder;
		Image image;
		Map<ImageHolder, Boolean> map = new HashMap<ImageHolder, Boolean>();
		Iterator<ImageCache<IImageSetter>> it = gifMovieMap.keySet().iterator();
		while(it.hasNext()) {
			imageCache = it.next();
			if(imageCache.getWidget() == null || imageCache.getWidget().isDisposed() ||
					( imageCache.getWidget() instanceof Control && !((Control) imageCache.getWidget()).isVisible() )) {
			} else {
				imageHolder = gifMovieMap.get(imageCache);
				// A frame advances once elapsed ticks times 50 ms reach delayTime times 10 ms,
				// delayTime being in 1/100 s; with delayTime 10, two ticks must pass.
				if((circleNum - imageHolder.getLastNum()) * GIF_DELAY_TIME >= imageHolder.getDelayTime() * 10) {
					image = imageHolder.getImages()[imageHolder.getCurrentIndex()];
					if(!image.isDisposed()) {
						imageCache.getSetter().setImage(image, imageCache.getWidget());
						// Collecting holders in a map advances a holder shared by several widgets
						// only once per tick.
						map.put(imageHolder, false);
					}
				}
				i++;
			}
		}
		Iterator<ImageHolder> iterator = map.keySet().iterator();
		while(iterator.hasNext()){
			imageHolder = iterator.next();
			imageHolder.nextFrameIndex();
			imageHolder.setLastNum(circleNum);
		}
		// When every widget is null, disposed or hidden, i stays 0 and the timer is stopped.
		if(i==0) {
			stop();
		}
	}
}
