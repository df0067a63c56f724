package com.welberex.core.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.welberex.moregames.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Process-wide cache of downloaded images, keyed by URL.
 */
public class ImageCache {

    /**
     * The map is synchronized because loader threads write while the UI thread reads. Entries are
     * never removed, so images stay for the life of the process.
     */
    private static final Map<String, Bitmap> sCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
    /**
     * At most two downloads run at once; further requests wait in the queue.
     */
    private static final ExecutorService sLoader = Executors.newFixedThreadPool(2);

    /**
     * @return the cached image of the URL, or null when it has not been loaded
     */
    public static Bitmap get(String url) {
        return sCache.get(url);
    }

    /**
     * Shows the cached image of the URL in the view; otherwise shows the default icon and has the
     * image obtained for the controller.
     */
    public static void show(ImageView view, String url, CacheController controller, Context context) {
        Bitmap bitmap = get(url);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else {
            view.setImageResource(R.drawable.icon_default);
            obtainBitmap(url, controller, context);
        }
    }

    /**
     * Hands a cached image to the controller at once; otherwise downloads and decodes it on a
     * background thread, caches it and reports it, or reports the failure.
     */
    public static void obtainBitmap(final String url, final CacheController controller, Context context) {
        Bitmap cached = get(url);
        // With a cached image the controller is called synchronously, before this method returns.
        if (cached != null) {
            controller.processNewImage(cached);
            return;
        }
        sLoader.execute(new Runnable() {
            public void run() {
                try {
                    InputStream in = new URL(url).openStream();
                    Bitmap bitmap;
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        // The stream is closed even when decoding throws.
                        in.close();
                    }
                    // decodeStream returns null for data it cannot decode. Throwing here makes
                    // that a processError instead of a null image.
                    if (bitmap == null) {
                        throw new IOException("Not an image: " + url);
                    }
                    // The image is cached before the controller hears of it, so controllers may
                    // read it back with get(url).
                    sCache.put(url, bitmap);
                    controller.processNewImage(bitmap);
                } catch (Exception e) {
                    controller.processError(e);
                }
            }
        });
    }
}
