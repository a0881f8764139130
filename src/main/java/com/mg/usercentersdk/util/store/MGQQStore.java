/*
 * Stores one game's QQ login data (open id, access token, expiry time, union id and a numeric
 * third-party uid) in a private SharedPreferences file whose name comes from the game id. The
 * constructor opens the file and keeps a single editor. Each setter writes one key through that
 * editor and commits at once, so values outlast the app process with no separate save step.
 * Getters read straight from the file and give 0 or "" for keys never written.
 */
package com.mg.usercentersdk.util.store;

import android.content.Context;
import android.content.SharedPreferences;

public class MGQQStore {

    private Context mContext;
    private SharedPreferences mStore;
    private SharedPreferences.Editor mEditor;
    private static final String STORE_PARAM_NAME_QQ_OPENID = "qq_openid";
    private static final String STORE_PARAM_NAME_QQ_ACCESSTOKEN = "qq_accesstoken";
    private static final String STORE_PARAM_NAME_QQ_EXPIRESTIME = "qq_expirestime";
    private static final String STORE_PARAM_NAME_THRIDUID = "third_uid";
    private static final String STORE_PARAM_NAME_UNIONID = "qq_unionid";


    public MGQQStore(Context context, String gameId) {
        mContext = context;
        // Adding the game id to the name gives each game its own file: for game id 1001 the file
        // is "MG_QQ1001", and it shares no keys with another game's file.
        mStore = mContext.getSharedPreferences("MG_QQ" + gameId, Context.MODE_PRIVATE);
        // Every setter reuses this one editor; commit writes synchronously, and its boolean result
        // is not checked.
        mEditor = mStore.edit();
    }

    public void setThridUId(int uid) {
        mEditor.putInt(STORE_PARAM_NAME_THRIDUID, uid);
        mEditor.commit();
    }

    public int getThridUId() {
        // 0 is what callers see when no uid was stored.
        return mStore.getInt(STORE_PARAM_NAME_THRIDUID, 0);
    }

    public void setQQOpenId(String openId) {
        mEditor.putString(STORE_PARAM_NAME_QQ_OPENID, openId);
        mEditor.commit();
    }


    public String getQQOpenId() {
        return mStore.getString(STORE_PARAM_NAME_QQ_OPENID, "");
    }

    public void setQQAccessToken(String accessToken) {
        mEditor.putString(STORE_PARAM_NAME_QQ_ACCESSTOKEN, accessToken);
        mEditor.commit();
    }

    public String getQQAccessToken() {
        return mStore.getString(STORE_PARAM_NAME_QQ_ACCESSTOKEN, "");
    }

    public void setExpiresTime(long expiresTime) {
        mEditor.putLong(STORE_PARAM_NAME_QQ_EXPIRESTIME, expiresTime);
        mEditor.commit();
    }

    public long getExpiresTime() {
        return mStore.getLong(STORE_PARAM_NAME_QQ_EXPIRESTIME, 0);
    }

    public void setQQUnionid (String unionid) {
        mEditor.putString(STORE_PARAM_NAME_UNIONID, unionid);
        mEditor.commit();
    }

    public String getQQUnionid() {
        return mStore.getString(STORE_PARAM_NAME_UNIONID, "");
    }

    public void clear(Context context) {
        // Removes every key in this game's QQ file at once, including the uid, not just the token
        // values.
        mEditor.clear();
        mEditor.commit();
    }

}
