/*
 * Implements CacheController by running one of two Runnables on the activity's UI thread: the
 * success one when a new image arrives, the error one on failure. Neither the bitmap nor the error
 * is passed on.
 */
package com.welberex.moregames.utils;

import android.graphics.Bitmap;

import com.welberex.core.utils.CacheController;
import com.welberex.moregames.activities.BaseActivity;

public class ImageCacheController implements CacheController{
    private BaseActivity mContext;
    private Runnable mSuccessRunnable; 
    private Runnable mErrorRunnable;
    
    public ImageCacheController(BaseActivity context, Runnable successRunnable, Runnable errorRunnable){
        mContext = context;
        mSuccessRunnable = successRunnable;
        mErrorRunnable = errorRunnable;
    }
    
    @Override
    public void processNewImage(Bitmap bitmap){       
        mContext.runOnUiThread(mSuccessRunnable);      
    }
    
    @Override
    public void processError(Throwable t){
        mContext.runOnUiThread(mErrorRunnable);
    }
}
