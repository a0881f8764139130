package com.mg.usercentersdk.util.mix;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class ImageUtil {
    /**
     * The decoded image, or null when the file is missing or not an image.
     */
    public static Bitmap getImageFromFile(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }
}
