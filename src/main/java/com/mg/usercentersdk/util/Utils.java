package com.mg.usercentersdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.mg.usercentersdk.util.android.AndroidUtil;

import java.util.regex.Pattern;

public class Utils {
    private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");

    /**
     * Reads an application meta-data value as text. The manifest hands "true"/"false" and plain
     * numbers over typed, so every value goes through String.valueOf; a missing key gives "".
     */
    public static String getMeteDataByKey(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.get(key) != null) {
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when the text holds at least one Chinese character.
     */
    public static boolean isChinese(String text) {
        return text != null && CHINESE.matcher(text).find();
    }

    /**
     * The current Configuration.orientation: 1 portrait, 2 landscape.
     */
    public static int getScreenOritation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    /**
     * Records the screen size in pixels in UserInfoApplication.
     */
    public static void getDeviceScreen(Activity activity) {
        DisplayMetrics dm = AndroidUtil.getDisplayMetrics(activity);
        UserInfoApplication.getInstance().setmScreenWidth(dm.widthPixels);
        UserInfoApplication.getInstance().setmScreenHeight(dm.heightPixels);
    }
}
