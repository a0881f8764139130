/*
 * Stores one game's WeiXin login data (open id, access token, refresh token, expiry value and
 * union id) in a private SharedPreferences file whose name joins "MG_WX" and the game id. As in
 * MGQQStore, the constructor keeps a single editor, and each setter writes one key through it and
 * commits at once. Getters read the file directly and give "" or 0 for keys never written.
 */
package com.mg.usercentersdk.util.store;

import android.content.Context;
import android.content.SharedPreferences;

public class MGWeiXinStore {

    private Context mContext;
    private SharedPreferences mStore;
    private SharedPreferences.Editor mEditor;
    private static final String STORE_PARAM_NAME_WEIXIN_OPENID = "weixin_openid";
    private static final String STORE_PARAM_NAME_WEIXIN_ACCESSTOKEN = "weixin_accesstoken";
    private static final String STORE_PARAM_NAME_WEIXIN_EXPIRESTIME = "weixin_expirestime";
    private static final String STORE_PARAM_NAME_WEIXIN_REFRESH = "weixin_refresh";
    private static final String STORE_PARAM_NAME_WEIXIN_UNIONID = "weixin_unionid";

    public MGWeiXinStore(Context context, String gameId) {
        mContext = context;
        // The distinct prefix keeps these keys out of the QQ and account files, even for the same
        // game id.
        mStore = mContext.getSharedPreferences("MG_WX" + gameId, Context.MODE_PRIVATE);
        mEditor = mStore.edit();
    }


    public void setWeiXinRefreshToken(String token) {
        mEditor.putString(STORE_PARAM_NAME_WEIXIN_REFRESH, token);
        mEditor.commit();
    }
    public String getWeiXinRefreshToken() {
        return mStore.getString(STORE_PARAM_NAME_WEIXIN_REFRESH, "");
    }

    public void setWeiXinExpiresIn(long expiresin) {
        mEditor.putLong(STORE_PARAM_NAME_WEIXIN_EXPIRESTIME, expiresin);
        mEditor.commit();
    }
    public long getWeiXinExpiresIn() {
        // 0 is what callers see when no expiry was stored; the value is whatever the caller
        // passed, with no unit conversion here.
        return mStore.getLong(STORE_PARAM_NAME_WEIXIN_EXPIRESTIME, 0);
    }

    public long setWeiXinMaxExpiresIn() {
        // Writes nothing to the file and always returns 0.
        return 0L;
    }

    public void setWeiXinOpenId(String openid) {
        mEditor.putString(STORE_PARAM_NAME_WEIXIN_OPENID, openid);
        mEditor.commit();
    }

    public String getWeiXinOpenId() {
        return mStore.getString(STORE_PARAM_NAME_WEIXIN_OPENID, "");
    }

    public void setWeiXinAccessToken(String token) {
        mEditor.putString(STORE_PARAM_NAME_WEIXIN_ACCESSTOKEN, token);
        mEditor.commit();
    }

    public String getWeiXinAccessToken() {
        return mStore.getString(STORE_PARAM_NAME_WEIXIN_ACCESSTOKEN, "");
    }

    public void setWeiXinUnionid (String unionid) {
        mEditor.putString(STORE_PARAM_NAME_WEIXIN_UNIONID, unionid);
        mEditor.commit();
    }

    public String getWeiXInUnionid() {
        return mStore.getString(STORE_PARAM_NAME_WEIXIN_UNIONID, "");
    }

    public void clear(Context context) {
        // Erases every key in this game's WeiXin file at once, including the refresh token.
        mEditor.clear();
        mEditor.commit();
    }

}
