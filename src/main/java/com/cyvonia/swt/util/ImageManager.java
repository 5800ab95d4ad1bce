/*
 * Loads classpath images once per resource path and reuses them until dispose frees all of them,
 * the error image included.
 */
package com.cyvonia.swt.util;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;

/**
 * 以资源所在的路径为key的图片资源管理类
 *
 */
public class ImageManager
{

	private Hashtable imageBuffer = new Hashtable();

	private final static String errorImg = "/imgs/designer/error.gif";

	public Image getImage(String path)
	{
		Image image = (Image)imageBuffer.get(path);
		if (image == null)
		{
			InputStream is = ImageManager.class.getResourceAsStream(path);
			// A missing resource yields the shared error image and the path is not cached, so each
			// later call retries the lookup.
			if (is == null)
			{
				image = getErrorImage();
			}
			else
			{
				ImageData data = new ImageData(is);
				image = new Image(Display.getCurrent(), data);
				imageBuffer.put(path, image);
			}
		}
		return image;
	}

	private Image getErrorImage()
	{
		Image image = (Image)imageBuffer.get(errorImg);
		if (image == null)
		{
			image = new Image(Display.getCurrent(), ImageManager.class.getResourceAsStream(errorImg));
		}
		// The error image is stored under its own path, so it is loaded only once and is also
		// freed by dispose.
		imageBuffer.put(errorImg, image);
		return image;
	}

	public void dispose()
	{
		Enumeration e = imageBuffer.elements();
		while (e.hasMoreElements()) {
			Image image = (Image)e.nextElement();
			image.dispose();
		}
		imageBuffer.clear();
	}

}
