package com.cyvonia.dna.ui.platform.lib;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;

/**
 * Keeps downloaded images as files named by their image id in the temp image folder.
 */
public class TempFileManager {

    private final BundlePathManager pathManager;

    public TempFileManager(BundlePathManager pathManager) {
        this.pathManager = pathManager;
    }

    /**
     * Reads the stream to its end, stores it as the image's file and returns the bytes.
     */
    public ByteArrayOutputStream createImageFile(String id, InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        in.transferTo(bos);
        File file = new File(this.pathManager.getCurrentTempImagePath() + id);
        file.getParentFile().mkdirs();
        FileOutputStream fos = new FileOutputStream(file);
        try {
            bos.writeTo(fos);
        } finally {
            fos.close();
        }
        return bos;
    }

    /**
     * The frames of a stored image, or null when it is not stored.
     */
    public ImageData[] getImageDatas(String id) {
        File file = new File(this.pathManager.getCurrentTempImagePath() + id);
        if (!file.isFile()) {
            return null;
        }
        return new ImageLoader().load(file.getPath());
    }
}
