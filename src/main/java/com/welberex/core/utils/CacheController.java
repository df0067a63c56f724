package com.welberex.core.utils;

import android.graphics.Bitmap;

/**
 * Receives the result of an <code>ImageCache</code> request, on the thread that loaded it.
 */
public interface CacheController {

    /**
     * When the image is already cached, this is called on the caller's thread. Otherwise it is
     * called on a loader thread.
     */
    void processNewImage(Bitmap bitmap);

    /**
     * Receives any exception of the download or decode, including an unreadable image.
     */
    void processError(Throwable t);
}
