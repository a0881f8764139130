package com.mg.usercentersdk.util.cache.impl.ext;

import com.mg.usercentersdk.util.cache.DiskCache;
import com.mg.usercentersdk.util.cache.disc.naming.FileNameGenerator;
import com.mg.usercentersdk.util.mix.IoUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Size-limited disk cache: Universal-Image-Loader's LruDiskCache behind the SDK's DiskCache.
 */
public class LruDiskCache extends com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache implements DiskCache {

    public LruDiskCache(File cacheDir, FileNameGenerator fileNameGenerator, long cacheMaxSize) throws IOException {
        super(cacheDir, fileNameGenerator, cacheMaxSize);
    }

    @Override
    public boolean save(String imageUri, InputStream imageStream, IoUtil.CopyListener listener) throws IOException {
        return super.save(imageUri, imageStream, listener);
    }
}
