package com.mg.usercentersdk.util.cache;

import android.graphics.Bitmap;

import com.mg.usercentersdk.util.mix.IoUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * File-backed image store keyed by the image URI.
 */
public interface DiskCache {
    /** Returns root directory of disk cache */
    File getDirectory();
    /**
     * Returns file of cached image
     *
     * @return null if image is not cached
     */
    File get(String imageUri);

    /**
     * Saves image stream in disk cache.
     * Incoming image stream shouldn't be closed in this method.
     *
     * @param imageUri Original image URI
     * @param imageStream Image stream. Image content will be written into file
     * @param listener Listener for saving progress, can interrupt saving process
     * @return <b>true</b> - if image was saved successfully; <b>false</b> - if image wasn't saved in disk cache.
     * @throws IOException
     */
    boolean save(String imageUri, InputStream imageStream, IoUtil.CopyListener listener) throws IOException;

    /**
     * Saves bitmap in disk cache.
     * Bitmap won't be recycled after saving.
     *
     * @param imageUri Original image URI
     * @param bitmap Image bitmap
     * @return <b>true</b> - if image was saved successfully; <b>false</b> - if image wasn't saved in disk cache.
     * @throws IOException
     */
    boolean save(String imageUri, Bitmap bitmap) throws IOException;

    /**
     * Removes image file associated with incoming URI
     *
     * @return true - if file was deleted successfully; false - otherwise.
     */
    boolean remove(String imageUri);

    /** Closes disk cache, releases resources relates to disk cache. */
    void close();

    /** Clears disk cache */
    void clear();
}
