/*
 * Loads a bitmap for a URI through CacheUtil on a background thread and hands it to one receiver:
 * either a caller's callback, or a wrapper that sets it on an ImageView on the UI thread. setUri
 * records the URI and starts loadBitmap. The worker drops its result if the URI has changed since,
 * so only the latest request reaches the receiver. The loader's own lock guards the uri, bitmap
 * and receiver fields that the caller and worker threads share.
 */
package com.mg.usercentersdk.util.android;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.mg.usercentersdk.MGSdkPlatform;
import com.mg.usercentersdk.util.cache.CacheUtil;
import com.mg.usercentersdk.util.mix.StringUtil;

import java.lang.ref.WeakReference;

public class BitmapLoader {
    String uri;
    Bitmap bitmap;
    Bitmap bitmapTask;
    IBitmapReceiver bitmapReceiver;

    /**
     * Replaces any earlier receiver; if a bitmap has already arrived, it is delivered at once so a
     * late attach still gets it.
     */
    public synchronized void attachBitmapTo(ImageView imageView){
        this.bitmapReceiver = new ImageViewBitmapReceiver(imageView);
        if ( bitmap != null )
            this.bitmapReceiver.receiveBitmap(bitmap);
    }

    public synchronized void attachBitmapTo(IBitmapReceiver bitmapReceiver){
        this.bitmapReceiver = bitmapReceiver;
        if ( bitmap != null )
            this.bitmapReceiver.receiveBitmap(bitmap);
    }

    public synchronized void setUri(String uri){
        this.uri = uri;

        if ( bitmapTask != null )
            bitmapTask = null;

        bitmapTask = loadBitmap(uri);
    }

    public  Bitmap loadBitmap(String uri){
        // A null or empty URI clears the current bitmap and tells the receiver with null, without
        // starting a thread.
        if( StringUtil.isNullOrEmpty(uri)){
            this.bitmap = null;
            if( bitmapReceiver != null )
                bitmapReceiver.receiveBitmap(this.bitmap);
            return null;
        }

        synchronized (this) {
            if (bitmapTask != null)
                return null;
            try {
                // The fetch runs on a new thread, so the returned bitmap is the previous value or
                // null; the result reaches the receiver from the worker thread, unless setUri has
                // moved on to another URI meanwhile.
                new Thread( new Runnable() {
                    @Override
                    public void run() {
                        Bitmap loaded = CacheUtil.getBitmap(uri);
                        synchronized (BitmapLoader.this) {
                            // Compares against the field, not the captured URI, so a slow fetch
                            // that finishes after setUri chose another URI is discarded.
                            if (!uri.equals(BitmapLoader.this.uri))
                                return;
                            bitmap = loaded;
                            if (bitmapReceiver != null)
                                bitmapReceiver.receiveBitmap(bitmap);
                        }
                    }
                } ).start();

            } catch (Exception e) {
                e.printStackTrace();
            }
            bitmapTask = null;
            return bitmap;
        }
    }

    public interface IBitmapReceiver{
        void receiveBitmap(Bitmap bitmap);
    }

    public class ImageViewBitmapReceiver implements IBitmapReceiver {
        WeakReference<ImageView> imageView;
        public ImageViewBitmapReceiver(ImageView imageView){
            this.imageView = new WeakReference<>(imageView);
        }

        @Override
        public void receiveBitmap(Bitmap bitmap) {
            // The view is held weakly, so a view that has already been collected just skips the
            // update; the bitmap is applied on the platform activity's UI thread because this runs
            // on the worker.
            final ImageView view = imageView.get();
            if( view != null ) {
                MGSdkPlatform.getInstance().getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.setImageBitmap( bitmap );
                    }
                });
            }
        }
    }
}
