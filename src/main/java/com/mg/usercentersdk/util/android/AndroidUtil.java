package com.mg.usercentersdk.util.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.mg.usercentersdk.MGSdkPlatform;

import java.util.ArrayList;

public class AndroidUtil {

    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    /**
     * Sets the width and height, creating plain layout params when the view has none yet.
     */
    public static void setLayoutParams(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        view.setLayoutParams(params);
    }

    public static void removeChildren(ViewGroup parent, IPredicate<View> predicate, boolean recursive) {
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            View child = parent.getChildAt(i);
            if (predicate.test(child)) {
                parent.removeViewAt(i);
            } else if (recursive && child instanceof ViewGroup) {
                removeChildren((ViewGroup) child, predicate, true);
            }
        }
    }

    /**
     * The children that pass the predicate, in layout order (depth first when recursive).
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> ArrayList<T> findChildren(ViewGroup parent, IPredicate<View> predicate, boolean recursive) {
        ArrayList<T> found = new ArrayList<T>();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (predicate.test(child)) {
                found.add((T) child);
            }
            if (recursive && child instanceof ViewGroup) {
                found.addAll(AndroidUtil.<T>findChildren((ViewGroup) child, predicate, true));
            }
        }
        return found;
    }

    /**
     * A string resource of the SDK, read through the context that init received.
     */
    public static String getString(int resId, Object... args) {
        return MGSdkPlatform.getInstance().getContext().getString(resId, args);
    }

    /**
     * Free space on the external storage, in MB.
     */
    public static double freeSpaceOnSd() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return (double) stat.getAvailableBlocksLong() * stat.getBlockSizeLong() / (1024 * 1024);
    }

    public static void showDialog(Context context, String title, String message,
                                  DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, ok)
                .setNegativeButton(android.R.string.cancel, cancel)
                .show();
    }
}
