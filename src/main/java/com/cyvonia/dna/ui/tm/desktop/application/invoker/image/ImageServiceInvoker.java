/*
 * Fetches one image by its ID and stores the result in a cache. prepareRequest sends the ID.
 * processResponse gives the response stream to the temp file manager, then sorts the result: Flash
 * content goes to the flash cache, and anything else is decoded by SWT and stored as image
 * holders. Exceptions during handling are printed rather than thrown, and the stream is closed
 * either way.
 */
package com.cyvonia.dna.ui.tm.desktop.application.invoker.image;

import com.cyvonia.dna.ui.platform.channel.Request;
import com.cyvonia.dna.ui.platform.channel.Response;
import com.cyvonia.dna.ui.platform.invoker.AbstractServiceInvoker;
import com.cyvonia.dna.ui.platform.lib.BaseManager;
import com.cyvonia.dna.ui.tm.desktop.application.jui.graphics.CImage;
import com.cyvonia.dna.ui.tm.desktop.application.resource.FlashSetHelper;
import com.cyvonia.dna.ui.tm.desktop.application.resource.ImageSetHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.widgets.Display;

public class ImageServiceInvoker extends AbstractServiceInvoker {

    private CImage cimage;
    private BaseManager baseManager;

    public ImageServiceInvoker(BaseManager baseManager, CImage cimage) {
        this.baseManager = baseManager;
        this.cimage = cimage;
    }

    @Override
    public void prepareRequest(Request request) {
        request.setParameter("imageId", this.cimage.getID());
    }

    @Override
    public void processResponse(Response response) throws Exception {
        InputStream is = response.getResponseAsStream();
        try {
            ByteArrayOutputStream bos = baseManager.getTempFileManager().createImageFile(cimage.getID(), is);

            // The suffix keeps its dot, so "logo.swf" gives index 4 and suffix ".swf". An ID with
            // no dot leaves suffix null, and then only getType can mark the image as Flash.
            int index = cimage.getID().lastIndexOf('.');
            String suffix = null;
            if (index < 0) {
                suffix = null;
            } else {
                suffix = cimage.getID().substring(index, cimage.getID().length());
            }
            if (".swf".equals(suffix) || ".swf".equals(this.cimage.getType())) {
                FlashSetHelper.setFlashCacheList(cimage);
            } else {
                // The decoder reads from the buffer that createImageFile returned, not from the
                // response stream that was passed into that call.
                InputStream is1 = new ByteArrayInputStream(bos.toByteArray());
                ImageLoader loader = new ImageLoader();
                ImageData[] imageDatas = loader.load(is1);
                ImageSetHelper.setImageCacheList(cimage, ImageSetHelper.createimageHolderByImageDatas(imageDatas, cimage,
                        Display.getCurrent()));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            is.close();
        }
    }

    @Override
    public String getServiceId() {
        return "image";
    }

}
