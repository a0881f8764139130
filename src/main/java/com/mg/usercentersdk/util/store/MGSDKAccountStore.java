/*
 * Keeps one game's account data in a private SharedPreferences file. The file holds a
 * comma-separated list of saved usernames with the newest first, a password and a login type per
 * username, the last user id, a device id, display flags and a few timestamps. Passwords pass
 * through sealPwd on save and openPwd on read. Both use an AES-GCM key held in the Android
 * Keystore under one fixed alias, which every instance shares. Each setter writes through the
 * single editor made in the constructor and commits at once. Real-name, age, play-state and
 * remaining-time values live only in fields and are lost when the instance is discarded.
 */
package com.mg.usercentersdk.util.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.util.Log;

import com.mg.usercentersdk.MGSdkPlatform;
import com.mg.usercentersdk.platform.model.UserBean;
import com.mg.usercentersdk.util.LogUtil;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public class MGSDKAccountStore {

    private Context mContext;
    private SharedPreferences mStore;
    private SharedPreferences.Editor mEditor;

    private static final String STORE_PARAM_NAME_ACCOUNT_LIST = "accountList";

    /**
     * Per-account keys are this prefix plus the username, so user "bob" keeps his password under
     * "pwd__bob"; getTypeKey does the same with "type__".
     */
    private static final String STORE_PARAM_NAME_PRE_PWD = "pwd__";
    /** Marks a password kept encrypted under the Android Keystore key PWD_KEY_ALIAS. */
    private static final String SEALED_PWD = "sealed:";
    private static final String PWD_KEY_ALIAS = "mg_sdk_account_pwd";
    private static final String STORE_PARAM_NAME_PRE_TYPE = "type__";
    private static final String STORE_PARAM_NAME_DEVICEID = "deviceId";
    private static final String STORE_PARAM_NAME_SHOW_STATUS = "show_status";
    private static final String STORE_PARAM_NAME_SHOW_WEIXIN = "show_weixin";
    private static final String STORE_PARAM_NAME_SHOW_WEIBO = "show_weibo";
    private static final String STORE_PARAM_NAME_SHOW_QQ = "show_qq";
    private static final String STORE_PARAM_NAME_SHOW_LOGIN_GUARD_NUMBER = "login_guard_number";
    private static final String STORE_PARAM_NAME_SHOW_REGISTER_GUARD_NUMBER = "regedit_guard_number";
    private static final String STORE_PARAM_NAME_SHOW_RECHARGE_GUARD_NUMBER = "recharge_guard_number";
    private static final String STORE_PARAM_NAME_LOCAL_TIME = "local_time";
    private static final String STORE_PARAM_NAME_THRID_LOGIN_USERID = "thrid_userid";
    private static final String STORE_PARAM_NAME_NEED_GUARD = "need_guard";
    private static final String STORE_PARAM_NAME_LOGIN_USERID = "userId";

    /**
     * The fields from here down are held only in memory and never written to the preferences;
     * their initial values apply until a setter runs.
     */
    private boolean mNeedRealName = false;    /** 是否需要实名认证 */
    private boolean mUnderage = false;    /** 是否未成年 */
    private boolean mPermitPlayGame = true;     /** 是否允许进入游戏 */
    private String mAge = "";   /** 用户年龄 */
    private String mPlayGameState = "0";  /** 游戏状态 */
    public boolean RegRealname = false;
    private String mRealname = "";             /** 记录用户实名认证姓名 */
    private String mCardId = "";               /** 记录用户实名认证身份证号码 */
    private String mRemainTime = "-1";              /** 用户游戏剩余时间 */
    private boolean mExperienceEnd = true;    /** 体验时间是否进行完毕 */
    public boolean mDebug = false;
    public boolean showBack = false;

    public MGSDKAccountStore(Context context, String gameId) {
        mContext = context;
        // The name "MG_" plus the game id keeps each game's accounts apart; MGQQStore and
        // MGWeiXinStore use other prefixes for their files.
        mStore = mContext.getSharedPreferences("MG_" + gameId, Context.MODE_PRIVATE);
        mEditor = mStore.edit();
    }

    public String [] getAccountList() {
        // The list is stored with a comma after each name, e.g. "bob,alice,"; split drops the
        // trailing empty piece and gives ["bob","alice"].
        String account = mStore.getString(STORE_PARAM_NAME_ACCOUNT_LIST, "");
        Log.d("MGSDKAccountStore", "AccountList:" + account);
        if (account != null && account.length() > 0) {
            String [] list = account.split(",");
            return list;
        }

        // Callers get null, not an empty array, when no account was ever saved or the list was
        // cleared to "".
        return null;
    }

    private String getPwdKey(String username) {
        return STORE_PARAM_NAME_PRE_PWD + username;
    }

    private String getTypeKey(String username) {
        return STORE_PARAM_NAME_PRE_TYPE + username;
    }


    /**
     * Rebuilds the list with username in front and drops any earlier entry equal to it, ignoring
     * case. Saving "bob" over "Bob,alice," gives "bob,alice,". A null pwd, type or userId leaves
     * that stored value as it was.
     */
    public void saveAccount(String username, String pwd, String type,String userId) {

        String [] accounts = getAccountList();
        // 最新账号放在列表最前面
        String newUsername = username + ",";

        if (accounts != null) {
            for (int i=0;i<accounts.length;i++) {
                if (!accounts[i].equalsIgnoreCase(username)) {
                    newUsername += accounts[i];
                    newUsername += ",";
                }
            }
        }

        Log.d("MGSDKAccountStore", "AccountList:" + newUsername + " Type:" + type);

        // Each value is committed on its own, so a failure part-way leaves the earlier writes in
        // place.
        mEditor.putString(STORE_PARAM_NAME_ACCOUNT_LIST, newUsername);
        mEditor.commit();

        if (pwd != null) {
            String key = getPwdKey(username);
            // When encryption fails, sealPwd returns "", so the account stays listed but has no
            // readable password.
            mEditor.putString(key, sealPwd(pwd));
            mEditor.commit();
        }

        if (type != null) {
            String key = getTypeKey(username);
            mEditor.putString(key, type);
            mEditor.commit();
        }

        if (userId != null) {
            // The user id goes to one shared key, not a per-username one, so only the id from the
            // last save is kept.
            String key = STORE_PARAM_NAME_LOGIN_USERID;
            mEditor.putString(key,userId);
            mEditor.commit();
        }
    }

    public String getAccountPwd(String username) {
        String key = getPwdKey(username);
        // A missing key reads as "", which openPwd passes back unchanged.
        return openPwd(mStore.getString(key, ""));
    }

    /** The password encrypted for the preferences; "" (not kept) when the device cannot encrypt it. */
    private static String sealPwd(String pwd) {
        try {
            // With no IV given, init has the cipher pick a fresh one for each encryption, and that
            // IV has to be stored beside the ciphertext to decrypt it later.
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, getPwdSecretKey());
            // The stored form is "sealed:" + Base64 IV + ":" + Base64 ciphertext with its tag;
            // Base64 never yields ':', so openPwd can split on it.
            return SEALED_PWD + Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP) + ":"
                    + Base64.encodeToString(cipher.doFinal(pwd.getBytes(Charset.forName("UTF-8"))), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, including the API-level check in getPwdSecretKey, ends here.
            Log.w("MGSDKAccountStore", "password not kept: " + e);
            return "";
        }
    }

    /** Reads a stored password; one kept in plain text by an earlier version is returned as it is. */
    private static String openPwd(String stored) {
        // Values without the marker, including "", are taken as plain text and returned as they
        // are.
        if (!stored.startsWith(SEALED_PWD)) {
            return stored;
        }
        String[] parts = stored.substring(SEALED_PWD.length()).split(":");
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // 128 is the GCM tag length in bits; the IV read from the first part must be the one
            // used when sealing.
            cipher.init(Cipher.DECRYPT_MODE, getPwdSecretKey(), new GCMParameterSpec(128, Base64.decode(parts[0], Base64.NO_WRAP)));
            return new String(cipher.doFinal(Base64.decode(parts[1], Base64.NO_WRAP)), Charset.forName("UTF-8"));
        } catch (Exception e) {
            Log.w("MGSDKAccountStore", "password not readable: " + e);
            return "";
        }
    }

    /** The AES key that the Android Keystore keeps for the passwords, made on first use. */
    private static SecretKey getPwdSecretKey() throws Exception {
        // Keystore-backed AES keys need API 23, so on older devices every call throws and sealPwd
        // stores "".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            throw new GeneralSecurityException("the Android Keystore has no AES keys before Android 6");
        }
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // The AndroidKeyStore provider takes no input stream; load(null) only makes it ready to
        // query.
        keyStore.load(null);
        // generateKey also stores the new key under the alias, so later calls take the getKey
        // branch and reuse the same key.
        if (!keyStore.containsAlias(PWD_KEY_ALIAS)) {
            KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            generator.init(new KeyGenParameterSpec.Builder(PWD_KEY_ALIAS, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .build());
            return generator.generateKey();
        }
        return (SecretKey) keyStore.getKey(PWD_KEY_ALIAS, null);
    }

    public void ClearAccountPwd(String username) {
        String key = getPwdKey(username);
        // Blanks the password instead of removing the key; readers see "" either way.
        mEditor.putString(key, "");
        mEditor.commit();
    }

    public void setUserId(String userId) {
        mEditor.putString(STORE_PARAM_NAME_LOGIN_USERID, userId);
        mEditor.commit();
    }

    public String getUserId() {
        return mStore.getString(STORE_PARAM_NAME_LOGIN_USERID, "");
    }


    public String getDeviceId() {
        return mStore.getString(STORE_PARAM_NAME_DEVICEID, "");
    }

    public void setDeviceId(String deviceId) {
        mEditor.putString(STORE_PARAM_NAME_DEVICEID, deviceId);
        mEditor.commit();
    }

    public void setThirdStatus(boolean status) {
        mEditor.putBoolean(STORE_PARAM_NAME_SHOW_STATUS, status);
        mEditor.commit();
    }

    public boolean getThirdStatus() {
        // Defaults to true when the flag was never set.
        return  mStore.getBoolean(STORE_PARAM_NAME_SHOW_STATUS, true);
    }


    public void setNeedUserguard(String status) {
        mEditor.putString(STORE_PARAM_NAME_NEED_GUARD, status);
        mEditor.commit();
    }

    public boolean getNeedUserguard() {
        String status = mStore.getString(STORE_PARAM_NAME_NEED_GUARD, "");
        // Only the exact string "0" turns the guard off; a missing key reads as "" and gives true.
        if (status.equals("0")){
            return false;
        } else {
            return true;
        }
    }

    /** 设置实名验证 */
    public void setNeedRealName(boolean needRealName){
        mNeedRealName = needRealName;
    }

    /** 获取是否需要实名认证 */
    public boolean getNeedRealName(){
        LogUtil.d(LogUtil.TAG, "mNeedRealName===" + mNeedRealName);
        return mNeedRealName;
    }

    /** 设置是否未成年 */
    public void setUnderage(boolean underage){
        mUnderage = underage;
    }

    /** 获取是否未成年 */
    public boolean getUnderage(){
        LogUtil.d(LogUtil.TAG, "mUnderage===" + mUnderage);
        return mUnderage;
    }

    /** 设置是否允许进入游戏 */
    public void setPermitPlayGame(boolean permitPlayGame){
        mPermitPlayGame = permitPlayGame;
    }

    /** 获取是否允许进入游戏 */
    public boolean getPermitPlayGame(){
        LogUtil.d(LogUtil.TAG, "mPermitPlayGame===" + mPermitPlayGame);
        return mPermitPlayGame;
    }
    /** 保存用户年龄 */
    public String setAge(String age) {
        // Returns the value just stored, as the other string setters below also do.
        mAge = age;
        return mAge;
    }

    /** 获取用户年龄 */
    public String getAge(){
        LogUtil.d(LogUtil.TAG, "mAge===" + mAge);
        return mAge;
    }

    /** 设置游戏状态 */
    public String setPlayGameState(String playGameState) {
        mPlayGameState = playGameState;
        return mPlayGameState;
    }

    /** 获取游戏状态 */
    public String getPlayGameState(){
        LogUtil.d(LogUtil.TAG, "mHeartbeatState===" + mPlayGameState);
        return mPlayGameState;
    }

    /** 用户实名认证姓名 */
    public  String setRealname(String realname){
        mRealname = realname;
        return mRealname;
    }

    public  String getRealname(){
        LogUtil.d(LogUtil.TAG, "mRealname===" + mRealname);
        return mRealname;
    }

    /** 用户实名认证身份证号码 */
    public  String setCardId(String cardId){
        mCardId = cardId;
        return mCardId;
    }

    public  String getCardId(){
        LogUtil.d(LogUtil.TAG, "mCardId===" + mCardId);
        return mCardId;
    }

    /** 游戏时间 */
    public  String setRemainTime(String remainTime){
        mRemainTime = remainTime;
        return mRemainTime;
    }

    public  String getRemainTime(){
        LogUtil.d(LogUtil.TAG, "mRemainTime===" + mRemainTime);
        return mRemainTime;
    }

    /** 用户体验时间是否完毕 */
    public  boolean setExperienceEnd(boolean isExperienceEnd){
        mExperienceEnd = isExperienceEnd;
        return mExperienceEnd;
    }

    public  boolean getExperienceEnd(){
        LogUtil.d(LogUtil.TAG, "mExperienceEnd===" + mExperienceEnd);
        return mExperienceEnd;
    }

    public void setLocalTime(String time) {
        mEditor.putString(STORE_PARAM_NAME_LOCAL_TIME, time);
        mEditor.commit();
    }

    public String getLocalTime() {
        return mStore.getString(STORE_PARAM_NAME_LOCAL_TIME, "");
    }

    public void setThirdLoginUserId(Long userId) {
        // putLong unboxes userId, so a null Long throws NullPointerException.
        mEditor.putLong(STORE_PARAM_NAME_THRID_LOGIN_USERID, userId);
        mEditor.commit();

    }

    public long getThirdLoginUserId() {
        // -1 is what callers see when no third-party user id was saved.
        long userId = mStore.getLong(STORE_PARAM_NAME_THRID_LOGIN_USERID, -1);
        return userId;
    }

    public String getAccountType(String username) {
        String key = getTypeKey(username);
        // Returns "" for an unknown username or after deleteAccount.
        return mStore.getString(key, "");
    }

    public void setWriteLogTag(String tag) {
        mEditor.putString("write_log_net", tag);
        mEditor.commit();
    }

    public String getWriteLogTag() {
        return mStore.getString("write_log_net", "");
    }

    public void clearAccountList() {
        // Empties only the name list; per-account passwords and types stay in the file.
        mEditor.putString(STORE_PARAM_NAME_ACCOUNT_LIST, "");
        mEditor.commit();
    }

    public void deleteAccount(String username) {
        String [] accounts = getAccountList();
        String newUsername = "";
        if (accounts != null) {
            for (int i=0;i<accounts.length;i++) {
                if (!accounts[i].equalsIgnoreCase(username)) {
                    newUsername += accounts[i];
                    newUsername += ",";
                }
            }
        }

        Log.d("MGSDKAccountStore", "Delete:" + username + " after:" + newUsername);

        // Removing the last entry leaves "", which getAccountList reports as null.
        mEditor.putString(STORE_PARAM_NAME_ACCOUNT_LIST, newUsername);
        mEditor.commit();

        // Password and type are blanked, not removed, and the shared user id key is left as it is.
        String key = getPwdKey(username);
        mEditor.putString(key, "");
        mEditor.commit();

        key = getTypeKey(username);
        mEditor.putString(key, "");
        mEditor.commit();
    }


    public List<UserBean> queryUserBean(){
        // Names come from the store that MGSdkPlatform's singleton returns, while passwords are
        // read from this instance; they are paired in list order, newest first.
        String [] accounts = MGSdkPlatform.getInstance().getStore().getAccountList();
        List <UserBean> userBeans = new ArrayList <> ();
        if (accounts != null) {
            for (int i = 0; i < accounts.length; i++) {
                UserBean userBean = new UserBean();
                userBean.setUsername(accounts[i]);
                // getAccountPwd decrypts here, so each UserBean holds the password in plain text.
                userBean.setPassword(getAccountPwd(accounts[i]));
                userBean.setLoginTime(20210325L);
                userBeans.add(userBean);
            }
        }
        return userBeans;
    }

    /**
     * 保存到本地
     */
    public static void setPreference(Context context, String key, String value) {
        // Writes to the application's default preferences, not the per-game file opened in the
        // constructor.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * 查询
     */
    public static String getPreference(Context context, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // Returns null, not "", when the key is absent.
        return prefs.getString(key, null);
    }


}
