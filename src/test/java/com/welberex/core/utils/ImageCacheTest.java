/*
 * Robolectric tests of ImageCache.obtainBitmap against the local catalogue server. A served image
 * must reach processNewImage and land in the cache, and a second request for it must be answered
 * from the cache. An unreachable host and an unserved file must both end in processError with
 * nothing cached. The controller writes to volatile fields because its callbacks may come from
 * another thread while the test polls them.
 */
package com.welberex.core.utils;

import static com.welberex.moregames.CatalogueTestSupport.runMainUntil;
import static com.welberex.moregames.CatalogueTestSupport.startCatalogue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {

    private volatile Bitmap mImage;
    private volatile Throwable mError;
    private final CacheController mController = new CacheController() {
        public void processNewImage(Bitmap bitmap) {
            mImage = bitmap;
        }

        public void processError(Throwable t) {
            mError = t;
        }
    };

    @Test
    public void aServedImageIsDeliveredThenCached() throws Exception {
        startCatalogue();
        String url = "http://localhost:18080/img/shot_1.png";
        ImageCache.obtainBitmap(url, mController, RuntimeEnvironment.getApplication());
        // Polls while idling the main looper, so callbacks posted to the main thread get a chance
        // to run.
        runMainUntil(() -> mImage != null || mError != null);
        assertNull(mError);
        // Checks the decoded size, not just that some bitmap arrived.
        assertEquals(64, mImage.getWidth());
        assertSame(mImage, ImageCache.get(url));

        mImage = null;
        // There is no wait before the assertion below, so the cached bitmap must be delivered
        // during this call itself.
        ImageCache.obtainBitmap(url, mController, RuntimeEnvironment.getApplication());
        assertSame(ImageCache.get(url), mImage);
    }

    @Test
    public void unreachableOrMissingImagesReachProcessError() throws Exception {
        startCatalogue();
        // Port 1 has no listener, giving a connection failure; the second URL points at the
        // running server but names a file it does not serve.
        for (String url : new String[] {"http://localhost:1/icon.png", "http://localhost:18080/img/missing.png"}) {
            // Reset on each pass so every URL waits for its own failure; mImage stays null from
            // the start of this test.
            mError = null;
            ImageCache.obtainBitmap(url, mController, RuntimeEnvironment.getApplication());
            runMainUntil(() -> mImage != null || mError != null);
            assertNull(mImage);
            assertNull(ImageCache.get(url));
        }
    }
}
