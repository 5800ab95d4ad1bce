/*
 * Holds static state shared by the image-setting services: a cache of ImageHolder frame sets keyed
 * by image ID, lists of pending ImageCache entries keyed by a flash key, and a dispose listener
 * that releases each widget's images. A widget stores its ImageHolder list and a single-frame
 * image as widget data under two keys. When the widget is disposed, the listener passes the widget
 * to GifMovieManager's remove and decrements each holder's counter. A holder that reaches zero
 * disposes its frames and evicts itself from imageMap. isLocalImage checks that cache and then the
 * temp folder, and getImageFromServer runs an ImageServiceInvoker when neither has the image.
 */
package com.cyvonia.dna.ui.tm.desktop.application.resource;

import com.cyvonia.dna.ui.platform.lib.BaseManager;
import com.cyvonia.dna.ui.tm.desktop.application.BrowserPageView;
import com.cyvonia.dna.ui.tm.desktop.application.invoker.image.ImageServiceInvoker;
import com.cyvonia.dna.ui.tm.desktop.application.jui.graphics.CImage;
import com.cyvonia.dna.ui.tm.desktop.application.lib.JUITools;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Widget;

/**
 * 界面集服务辅助类，保存集合服务共用的数据
 * */
public abstract class SetHelper {

	/**
	 * Keyed by CImage.getID(); static, so every subclass shares one cache, and entries leave it
	 * only through ImageHolder.clear.
	 */
	protected static HashMap<String,ImageHolder> imageMap = new HashMap<String,ImageHolder>();
	
	/**
	 * Widget data key for the List of ImageHolder objects the widget uses; the dispose listener
	 * reads it to release their counts.
	 */
	protected static final String APPLICATION_IMAGE_HOLDERS = "applicationImageHolders";
	
	/**
	 * 单帧图片
	 */
	protected static final String APPLICATION_ITEMP_MAGE = "applicationTempImage";
	
	/**
	 * 图片集合< flashkey , List<IFlashSetter > >
	 */
	protected static HashMap<String, List<ImageCache<IFlashSetter>>> flashServiceMap = new HashMap<String, List<ImageCache<IFlashSetter>>>();
	
	/**
	 * Attach to each widget that stores images under the two data keys, so their counts and frames
	 * are released when the widget goes away.
	 */
	protected static DisposeListener disposeListener = new DisposeListener(){

		public void widgetDisposed(DisposeEvent e) {
			if(e.widget == null || e.widget.isDisposed()){
				return;
			}
			
			//清理gif缓存
			Object object = e.widget.getData(APPLICATION_IMAGE_HOLDERS);
			if(object != null){
				GifMovieManager.getInstance().remove(e.widget);
				// Unchecked cast: anything stored under this key must be a List of ImageHolder, or
				// a ClassCastException is thrown here.
				List<ImageHolder> imageHolders = (List<ImageHolder>)object;
				for(ImageHolder imageHolder : imageHolders){
					// Each widget that uses a holder adds one count, so the frames are only
					// disposed when the last widget using them is disposed.
					imageHolder.remove();//计数器清理
				}
			}
			
			//单帧图片清理
			Image image = (Image)e.widget.getData(APPLICATION_ITEMP_MAGE);
			if(image != null && !image.isDisposed()){
				image.dispose();
			}
		}
	};
	
	/**
	 * Returns true if the image is already in imageMap, otherwise true only if a file named by the
	 * image ID exists in the current temp image folder.
	 */
	protected static boolean isLocalImage(BaseManager baseManager , CImage cimage){
		//查找缓存			
		ImageHolder imageHolder = imageMap.get(cimage.getID());
		if(imageHolder != null) {
			return true;
		} else {
			//查找临时图片路径
			
			String path = baseManager.getBundlePathManager().getCurrentTempImagePath();
			// The ID is appended with no separator, so the temp path must already end with one for
			// the file to be found.
			File imageFile = new File(path + cimage.getID());
			if(imageFile.exists()){
				return true;
			} else {
				return false;
			}
		}
		
	}
	
	protected static void getImageFromServer(BaseManager baseManager , CImage cimage , BrowserPageView browser){
		// Blocking or asynchronous execution follows the platform setting; in async mode the image
		// is not yet available when this method returns.
		ImageServiceInvoker invoker = new ImageServiceInvoker(baseManager,cimage);
		if(browser.getPlatform().isServiceInvokedInBlockMode()){
			browser.getInvokerExecutor().blockExec(invoker);
		}else{
			browser.getInvokerExecutor().asyncExec(invoker);
		}
	}
	
	/**
	 * 图片缓存类
	 * */
	public static class ImageCache<TCache> {
		/**
		 * Generic so the same holder can pair any setter type with the image and widget it is
		 * waiting for, as flashServiceMap does with IFlashSetter.
		 */
		private TCache setter;
		
		private CImage cimage;
		
		private Widget widget;
		
		public ImageCache(){
		}
		
		public ImageCache(TCache setter, CImage cimage, Widget widget) {
			super();
			this.setter = setter;
			this.cimage = cimage;
			this.widget = widget;
		}

		public TCache getSetter() {
			return setter;
		}

		public void setSetter(TCache setter) {
			this.setter = setter;
		}

		public CImage getCimage() {
			return cimage;
		}

		public void setCimage(CImage cimage) {
			this.cimage = cimage;
		}

		public Widget getWidget() {
			return widget;
		}

		public void setWidget(Widget widget) {
			this.widget = widget;
		}

		/**
		 * 获得缓存图片
		 * */
		public  Image getCacheImage(){
			// Any of the three left unset means there is nothing to draw for, so null is returned.
			if(setter == null || cimage == null || widget == null){
				return null;
			}
			
			// The image is rebuilt from the ImageData of a blank w x h image so the temporary one
			// can be disposed; the returned image belongs to the caller, who must dispose it.
			Image tempImage = new Image(Display.getDefault(), cimage.getW(), cimage.getH());
			Image image = ImageDescriptor.createFromImageData(tempImage.getImageData()).createImage();
			tempImage.dispose();
			// Only images larger than 55 by 20 get the loading text; for 100x40 the text sits at x
			// = (100 - length) / 2 and y = (40 - 18) / 2 = 11.
			if(cimage.getW() > 55 && cimage.getH() > 20){
				GC gc = new GC(image);
				String text = "下载中...";
				int length = JUITools.getStextFontLength(gc , text);
				gc.drawText(text, (cimage.getW() - length) / 2, (cimage.getH() - 18) / 2, true);
				gc.dispose();
			}
			
			return image;
		}
	}
	
	/**
	 * GIF动画类
	 * */
	public static class ImageHolder {
		
		private CImage cimage;
		private Image[] images;
		
		/**
		 * 总引用次数
		 */
		private int counter;
		
		/**
		 * 帧时间
		 */
		private int delayTime;
		
		/**
		 * 帧索引
		 */
		private int currentIndex;
		
		/**
		 * 上次绘制时间
		 */
		private int lastNum;
		
		public CImage getCimage() {
			return cimage;
		}
		public void setCimage(CImage cimage) {
			this.cimage = cimage;
		}
		public Image[] getImages() {
			return images;
		}
		public void setImages(Image[] images) {
			this.images = images;
		}
		/**
		 * Call once for each widget that starts using these frames; each call must be matched by
		 * one remove.
		 */
		public void add(){
			counter ++;
		}

		/**
		 * With two widgets sharing a holder the counter goes 2, then 1 after the first remove,
		 * then 0 after the second, which triggers clear.
		 */
		public void remove(){
			counter --;
			if(counter <= 0){
				clear();
			}
		}
		public int getDelayTime() {
			return delayTime;
		}
		public void setDelayTime(int delayTime) {
			this.delayTime = delayTime;
		}
		
		public void clear(){
			// The imageMap entry is removed only when images is set, so a holder without frames
			// stays in the cache; cimage must be non-null here.
			if(images != null){
				for(int i = 0 ; i < images.length ; i ++){
					if(images[i] != null && !images[i].isDisposed()){
						images[i].dispose();
					}
				}
				
				imageMap.remove(cimage.getID());
			}
		}
		
		/**
		 * 获得当前帧索引
		 */
		public int getCurrentIndex() {
			return currentIndex;
		}
		
		/**
		 * 下一帧
		 */
		public void nextFrameIndex() {
			// Wraps to the first frame after the last, so with three frames the index runs 0, 1,
			// 2, 0; images must be set before calling.
			if(currentIndex < images.length - 1){
				currentIndex ++;
			} else {
				currentIndex = 0;
			}
		}
		
		public int getLastNum() {
			return lastNum;
		}
		
		public void setLastNum(int lastNum) {
			this.lastNum = lastNum;
		}

		@Override
		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append("ImageHolder {");
			// cimage must be set, or this throws a NullPointerException.
			sb.append(cimage.toString()).append(",");
			sb.append("counter=").append(counter).append(",");
			sb.append("delayTime=").append(delayTime).append(",");
			sb.append("currentIndex=").append(currentIndex).append(",");
			sb.append("lastNum=").append(lastNum);
			sb.append("}");
			return sb.toString();
		}
		
	}
}
