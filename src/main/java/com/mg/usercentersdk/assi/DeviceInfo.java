package com.mg.usercentersdk.assi;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.mg.usercentersdk.MGSdkPlatform;
import com.mg.usercentersdk.util.android.AndroidUtil;
import com.mg.usercentersdk.util.mix.EncryptUtil;
import com.mg.usercentersdk.util.mix.StringUtil;
import com.mg.usercentersdk.util.store.MGSDKAccountStore;

import java.util.Locale;
import java.util.UUID;

/**
 * Facts about the device and the game that the init requests carry.
 */
public class DeviceInfo {
    public String ViewWidth = "";
    public String ViewHeight = "";
    public String ScaleFactor = "";
    public String DeviceId = "";
    public String SDKVersion = "";
    public String OSName = "Android";
    public String OSVersion = "";
    public String AppVersion = "";
    public String AppUrl = "";
    public String AppPlatformVersion = "";
    public String DeviceName = "";
    public String DeviceFirmwareVersion = "";
    public String DeviceHardwareVersion = "";
    public String DeviceManufacturer = "";
    public String appuid = "";
    /** How DeviceId was made: "AndroidId", or "UUID" when the device gives no id. */
    public String DeviceTag = "";
    public String DeviceSign = "";
    public String Region = "";
    public String Language = "";
    public String UserId = "";
    public String sdkflag = "android";
    public String advertisingId = "";
    public String aSHWID = "";
    public String pushuri = "";
    public String packagename = "";
    public String packageversion = "";
    /** Milliseconds since boot. */
    public long TickCount;
    public boolean IsDebug;

    public DeviceInfo() {
    }

    public void init(Activity activity) {
        DisplayMetrics dm = AndroidUtil.getDisplayMetrics(activity);
        ViewWidth = String.valueOf(dm.widthPixels);
        ViewHeight = String.valueOf(dm.heightPixels);
        ScaleFactor = String.valueOf(dm.density);

        // The id is kept in the account store, so it stays the same across starts.
        MGSDKAccountStore store = MGSdkPlatform.getInstance().getStore();
        DeviceId = store.getDeviceId();
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        DeviceTag = StringUtil.isNullOrEmpty(androidId) ? "UUID" : "AndroidId";
        if (StringUtil.isNullOrEmpty(DeviceId)) {
            DeviceId = StringUtil.isNullOrEmpty(androidId) ? UUID.randomUUID().toString() : androidId;
            store.setDeviceId(DeviceId);
        }
        DeviceSign = EncryptUtil.encodeMd5AndBase64(Build.FINGERPRINT + DeviceId);
        UserId = store.getUserId();

        SDKVersion = MGSdkPlatform.getInstance().getVersion();
        OSVersion = Build.VERSION.RELEASE;
        AppPlatformVersion = String.valueOf(Build.VERSION.SDK_INT);
        DeviceName = Build.MODEL;
        DeviceFirmwareVersion = Build.DISPLAY;
        DeviceHardwareVersion = Build.HARDWARE;
        DeviceManufacturer = Build.MANUFACTURER;

        Locale locale = Locale.getDefault();
        Region = locale.getCountry();
        Language = locale.getLanguage() + (StringUtil.isNullOrEmpty(Region) ? "" : "-" + Region);

        ApplicationInfo appInfo = activity.getApplicationInfo();
        appuid = String.valueOf(appInfo.uid);
        IsDebug = (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        packagename = activity.getPackageName();
        AppUrl = packagename;
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(packagename, 0);
            AppVersion = info.versionName == null ? "" : info.versionName;
            packageversion = String.valueOf(info.versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        TickCount = SystemClock.elapsedRealtime();
    }
}
