package com.mg.usercentersdk.util.mix;

import android.content.Context;

import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;

public class IoUtil {

    /**
     * Progress of a stream copy into the disk cache; return false to stop the copy.
     */
    public interface CopyListener extends IoUtils.CopyListener {
    }

    /**
     * A folder of that name under the app's cache folder, made when missing; null when it can't be.
     */
    public static File getCacheDirectory(Context context, String dirName) {
        File dir = new File(context.getCacheDir(), dirName);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }
}
