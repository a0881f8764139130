/*
 * Static, non-final settings shared by the SDK: WeChat and QQ app identifiers and secret, a Unity
 * callback flag and a listening label; callers can reassign them.
 */
package com.mg.usercentersdk.platform;

public class Constants {
    public static String WX_APP_ID = "YOUR_WX_APP_ID";
    public static String WX_APP_SECRET = "";
    /** Host of WeChat's OAuth endpoints (access_token, refresh_token). */
    public static String WX_API_HOST = "https://api.weixin.qq.com";

    public static String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static boolean UnityCallBack = false;
    public static String SDKListening = "MIRACLE_GAMES";
}
