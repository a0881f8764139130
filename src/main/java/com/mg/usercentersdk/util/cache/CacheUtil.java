/*
 * Fetches bitmaps by URL through three tiers: an in-memory cache of up to 100 entries with no
 * expiry, an optional disk cache, then the network. Each hit is copied back into the faster tiers.
 * init must run once with a Context to create the disk cache; before that, or if creating it
 * fails, lookups use only memory and network. saveBmpToSd separately writes a bitmap as a JPEG
 * file after a free-space check.
 */
package com.mg.usercentersdk.util.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.mg.usercentersdk.util.DefaultConfigurationFactory;
import com.mg.usercentersdk.util.LogUtil;
import com.mg.usercentersdk.util.android.AndroidUtil;
import com.mg.usercentersdk.util.cache.disc.naming.FileNameGenerator;
import com.mg.usercentersdk.util.cache.impl.ext.LruDiskCache;
import com.mg.usercentersdk.util.mix.ImageUtil;
import com.mg.usercentersdk.util.mix.IoUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class CacheUtil {

    static int FREE_SD_SPACE_NEEDED_TO_CACHE_MB = 10;
    /**
     * 10 MB in bytes, 10 * 1024 * 1024 = 10485760, passed to LruDiskCache when it is created.
     */
    static int FREE_SD_SPACE_NEEDED_TO_CACHE = FREE_SD_SPACE_NEEDED_TO_CACHE_MB * 1024 * 1024;
    static String TAG = CacheUtil.class.toString();
    static SimpleCache<Bitmap> bitmapCache = new SimpleCache.SimpleCacheSync<>();
    static DiskCache diskCache;
    static String Cache_Dir_Name = "mgAndroidSdk/cache";

    public static Bitmap getBitmap(String url){
        Bitmap bitmap = bitmapCache.get(url);
        if( bitmap == null && diskCache != null){
            File imageFile = diskCache.get(url);
            if( imageFile != null ){
                bitmap = ImageUtil.getImageFromFile(imageFile);
                if( bitmap != null )
                    bitmapCache.put(url,bitmap);
            }
        }

        // Any failure here, such as a bad URL or a network error, is printed and leaves bitmap
        // null, so callers get null rather than an exception.
        if( bitmap == null ) {
            URL picUrl = null;
            try {
                picUrl = new URL(url);
                InputStream in = picUrl.openStream();
                try {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
                // A stream that does not decode yields null and is cached nowhere, so the next
                // call tries the network again.
                if( bitmap != null ){
                    bitmapCache.put(url, bitmap);
                    if( diskCache != null )
                        diskCache.save(url, bitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }

    public static boolean isInited = false;
    public static void init(Context context){
        if( isInited )
            return;
        FileNameGenerator fileNameGenerator = DefaultConfigurationFactory.createFileNameGenerator();
        File cacheDir = getDiskCacheDir(context);
        if( cacheDir != null ){
            try {
                diskCache = new LruDiskCache(cacheDir,fileNameGenerator,FREE_SD_SPACE_NEEDED_TO_CACHE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Set even when the disk cache could not be created, so later calls do not retry.
        isInited = true;
    }

    static File getDiskCacheDir(Context context){
        File file = IoUtil.getCacheDirectory(context,Cache_Dir_Name);
        return file;
    }

    public static void saveBmpToSd(Bitmap bm, String dir, String filename) {
        if( bm == null ){
            LogUtil.w(TAG," trying to save null bitmap",false);
            return;
        }

        // The MB threshold is compared with the value from AndroidUtil.freeSpaceOnSd; below it
        // nothing is written.
        if (FREE_SD_SPACE_NEEDED_TO_CACHE_MB > AndroidUtil.freeSpaceOnSd()) {
            LogUtil.w(TAG, "Low free space onsd, do not cache",false);
            return;
        }

        File file = new File(dir + "/" + filename);
        try {
            file.createNewFile();
            OutputStream outStream = new FileOutputStream(file);
            try {
                // Quality 100 is the highest JPEG quality; an existing file with the same name is
                // overwritten.
                bm.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                outStream.flush();
            } finally {
                outStream.close();
            }
        } catch (FileNotFoundException e) {
            LogUtil.w(TAG, e.getMessage(), false);
        } catch (IOException e) {
            LogUtil.w( TAG, e.getMessage(), false );
        }
    }
}
