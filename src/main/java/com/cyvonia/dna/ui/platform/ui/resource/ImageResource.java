package com.cyvonia.dna.ui.platform.ui.resource;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Widget;

/**
 * Images of a bundle's resources, loaded once per display and disposed with it.
 */
public class ImageResource {

    private static final ImageResource instance = new ImageResource();

    private final Map<String, Image> images = new HashMap<String, Image>();

    public static ImageResource getInstance() {
        return instance;
    }

    /**
     * The image at path (absolute, e.g. "/icons/refresh.gif") beside the anchor class, or null
     * when there is none.
     */
    public synchronized Image createImage(Widget owner, Class<?> anchor, String path) {
        final Display display = owner.getDisplay();
        final String key = anchor.getName() + '@' + System.identityHashCode(display) + path;
        Image image = this.images.get(key);
        if (image != null && !image.isDisposed()) {
            return image;
        }
        InputStream in = anchor.getResourceAsStream(path);
        if (in == null) {
            return null;
        }
        try {
            image = new Image(display, in);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
        this.images.put(key, image);
        final Image created = image;
        display.disposeExec(new Runnable() {
            public void run() {
                created.dispose();
                synchronized (ImageResource.this) {
                    images.remove(key);
                }
            }
        });
        return image;
    }
}
