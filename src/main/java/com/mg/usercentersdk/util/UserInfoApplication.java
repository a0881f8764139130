/*
 * Holds the SDK's session state in one lazily created shared instance. It stores account and
 * profile strings, login flags and tokens, screen metrics, download progress, anti-addiction
 * timing and the callback listeners that callers register. Other code reaches the instance through
 * getInstance and then reads or writes state through getters and setters, or directly through the
 * public fields. Only setLogin does more than store a value: it also writes a preference. No call
 * order is enforced, so every value keeps its default until some caller sets it.
 */
package com.mg.usercentersdk.util;

import android.os.Handler;

import com.mg.usercentersdk.MGSdkPlatform;
import com.mg.usercentersdk.listener.MGAntiAdditionListener;
import com.mg.usercentersdk.listener.MGAssetsListener;
import com.mg.usercentersdk.listener.MGBindingListener;
import com.mg.usercentersdk.listener.MGInitListener;
import com.mg.usercentersdk.listener.MGLoginListener;
import com.mg.usercentersdk.listener.MGLogoutListener;
import com.mg.usercentersdk.listener.MGPayListener;
import com.mg.usercentersdk.listener.MGQuitListener;
import com.mg.usercentersdk.platform.model.UserBean;
import com.mg.usercentersdk.util.store.MGSDKAccountStore;

import java.util.List;

/**
 * The class declares no constructor, so the implicit public one exists. Only objects obtained
 * through getInstance share state; `new UserInfoApplication()` gives a separate object with fresh
 * defaults.
 */
public class UserInfoApplication {

    /**
     * String fields start as "" rather than null, so their getters return an empty string until a
     * setter runs. Passing null to a setter stores null, and later callers would then see null
     * instead of "".
     */
    private String accountId = "";

    private String password = "";

    private String mConfirmPassword = "";

    private String mRealname = "";

    private String mIDCard = "";

    private String mSex = "";

    private String mBirthday = "";

    private String mCountry = "";

    private String mProvience = "";

    private String mCity = "";

    private String mPostcode = "";

    private String mQq = "";

    private String mMsn = "";

    private String mNickName = "";

    private String mPhoneNumber = "";

    /**
     * MG平台token
     */
    public String token = "";

    /**
     * 用户ID
     */
    public String userID = "";

    /**
     * 用户token
     */
    public String userToken = "";

    /**
     * Public fields such as this one can be assigned directly or through their setter. Both routes
     * change the same value, so a getter always reflects whichever write happened last.
     */
    public String userLoginName = "";

    public String mCookie = "";

    /**
     * 记录登录账户类型
     */
    public String mAccountType = "";

    /**
     * 用户邮箱
     */
    public String mEmail = "";

    /**
     * 用户注册方式
     */
    public String mRegisterType = "";

    /**
     * 用户注册信息
     */
    public String mRegisterAccount = "";

    /**
     * 用户注册密码
     */
    public String mRegisterPassword = "";

    /**
     * 用户的登录类型
     */
    public String mLoginType = "";

    /**
     * 第三方账号
     */
    public String mThirdPartyAccount = "";

    /**
     * 第三方类型
     */
    public String mThirdPartyType = "";

    /**
     * 回调通知
     */
    public String mCallBackMessage = "";

    /**
     * 防沉迷开关
     */
    public String isAnti = "";

    /**
     * 年龄
     */
    public int antiAge;

    /**
     * Stays null until setUserList is called. The getter returns the stored list reference itself,
     * so changes made through it are visible to every holder of that reference.
     */
    private List<UserBean> mUserList;

    /**
     * Defaults to false until setHadSim records otherwise.
     */
    private boolean isHadSim;

    /**
     * The single shared instance; it is null until the first getInstance call creates it.
     */
    private static UserInfoApplication singUserInforApplication;

    /**
     * Starts at 0, and the int fields below also read 0 until set. The code shown does not define
     * what the numeric values mean.
     */
    private int mScreenOrientation = 0;

    private int mUserLoginingState;

    private int mScreenWidth;

    private int mScreenHeight;

    /**
     * 开发模式
     */
    private boolean delepoment=false;

    /**
     * Starts as "". It is read and written only through getmKey and setmKey.
     */
    private String mKey = "";

    /**
     * 自动登录标识
     */
    private boolean mAutoLogin = false;

    /**
     * 登录标识
     */
    private boolean mIsLogin = false;

    /**
     * 提示信息
     */
    private String mMessage = "";

    /**
     * The game role, server and player id are three independent strings; setting one does not
     * clear or check the others.
     */
    private String mGameRole = "";

    private String mGameServer = "";

    private String mPlayerId = "";

    /**
     * 回调数据
     */
    private String mCallBackData = "";

    /**
     * 登出
     */
    private boolean isLogout = false;

    /**
     * 悬浮球权限
     */
    private boolean isShowFloatBar = true;

    //用户来源
    public static String LOGIN_TYPE_ACCOUNT = "ACCOUNT";
    public static String LOGIN_TYPE_VISITOR = "VISITOR";
    public static String LOGIN_TYPE_QQ = "QQ";

    public static String LOGIN_TYPE_WEIXIN = "WEIXIN";

    public static String LOGIN_TYPE_FACEBOOK = "FACEBOOK";

    public static String LOGIN_TYPE_GOOGLE = "GOOGLE";

    /****************************************************************************************
     * Listener 类
     ****************************************************************************************/

    private MGInitListener initListener;

    /**
     * Each listener is null until its setter is called, and its getter returns null in that case.
     * Invoking a callback therefore needs a null check or a prior registration.
     */
    private MGLoginListener loginListener;

    private MGAntiAdditionListener antiAdditionListener;

    private MGQuitListener quitListener;

    private MGAssetsListener assetsListener;

    private MGLogoutListener logoutListener;

    private MGBindingListener bindingListener;

    private MGPayListener payListener;

    /**
     * Starts as "" and is exposed through getContectAddress and setContectAddress.
     */
    private String contectAddress="";

    /**
     * Paired with downingPathString below; each has its own setter, so both must be updated
     * separately to stay consistent.
     */
    private boolean isDowning = false;

    private String downingPathString = "";

    /**
     * This field and the three after it have no accessors here; callers read and write them
     * directly. The timestamps start at 0 and antiError starts null, since none of them has an
     * initializer.
     */
    public Handler antiAdditionHandler;

    public long startTime;

    public long endTime;

    public String antiError;

    /**
     * Returns the shared instance, creating it on the first call. Every later call returns the
     * object stored by that first call, so state set through one caller is seen by all others.
     */
    public static UserInfoApplication getInstance() {

        // On the first call the field is still null, so a new object is built, stored, and
        // returned from inside the branch. Any later call skips the branch and returns the stored
        // object.
        if (singUserInforApplication == null) {
            singUserInforApplication = new UserInfoApplication();
            return singUserInforApplication;
        }
        return singUserInforApplication;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRealname() {
        return mRealname;
    }

    public void setRealname(String realname) {
        this.mRealname = realname;
    }

    public String getIDCard() {
        return mIDCard;
    }

    public void setIDCard(String iDCard) {
        this.mIDCard = iDCard;
    }

    public String getSex() {
        return mSex;
    }

    public void setSex(String sex) {
        this.mSex = sex;
    }

    public String getBirthday() {
        return mBirthday;
    }

    public void setBirthday(String birthday) {
        this.mBirthday = birthday;
    }

    public String getCountry() {
        return mCountry;
    }

    public void setCountry(String country) {
        this.mCountry = country;
    }

    public String getProvience() {
        return mProvience;
    }

    public void setProvience(String provience) {
        this.mProvience = provience;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        this.mCity = city;
    }

    public String getPostcode() {
        return mPostcode;
    }

    public void setPostcode(String postcode) {
        this.mPostcode = postcode;
    }

    public String getQq() {
        return mQq;
    }

    public void setQq(String qq) {
        this.mQq = qq;
    }

    public String getMsn() {
        return mMsn;
    }

    public void setMsn(String msn) {
        this.mMsn = msn;
    }

    public String getNickName() {
        return mNickName;
    }

    public void setNickName(String nickName) {
        this.mNickName = nickName;
    }

    /**
     * Reports the auto-login flag, which is false until setAutoLogin(true) is called.
     */
    public boolean isAutoLogin() {
        return mAutoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.mAutoLogin = autoLogin;
    }

    public boolean isLogin() {
        return mIsLogin;
    }

    /**
     * Updates the in-memory flag first, so isLogin reflects the new value even if the preference
     * write below fails.
     */
    public void setLogin(boolean isLogin) {
        this.mIsLogin = isLogin;
        // Only a true value touches storage. Calling setLogin(false) changes the flag alone and
        // leaves the stored "com.mg.logout" value as it was.
        if (isLogin) {
            // Any exception from getting the context or writing the preference is caught and
            // ignored. Login state is then set in memory but not persisted, and nothing is
            // reported to the caller.
            try {
                // Persists "false" under the key "com.mg.logout" through MGSDKAccountStore, using
                // the context held by MGSdkPlatform's shared instance.
                MGSDKAccountStore.setPreference(MGSdkPlatform
                                .getInstance().getContext(), "com.mg.logout",
                        "false");
            } catch (Exception e) {
            }
        }
    }

    public List<UserBean> getUserList() {
        return mUserList;
    }

    public void setUserList(List<UserBean> userList) {
        this.mUserList = userList;
    }

    public String getmPhoneNumber() {
        return mPhoneNumber;
    }

    public void setmPhoneNumber(String mPhoneNumber) {
        this.mPhoneNumber = mPhoneNumber;
    }

    /**
     * Reports the value last passed to setHadSim; this class does not detect a SIM card itself.
     */
    public boolean isHadSim() {
        return isHadSim;
    }

    public void setHadSim(boolean isHadSim) {
        this.isHadSim = isHadSim;
    }

    /**
     * Returns 0 until setmScreenOrientation is called.
     */
    public int getmScreenOrientation() {
        return mScreenOrientation;
    }

    public void setmScreenOrientation(int mScreenOrientation) {
        this.mScreenOrientation = mScreenOrientation;
    }

    public int getmUserLoginingState() {
        return mUserLoginingState;
    }

    public void setmUserLoginingState(int mUserLoginingState) {
        this.mUserLoginingState = mUserLoginingState;
    }

    /**
     * Returns whatever listener was last registered. Registering again replaces the previous one,
     * because only one listener of each kind is held.
     */
    public MGLoginListener getLoginListener() {
        return loginListener;
    }

    public void setLoginListener(MGLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public MGAntiAdditionListener getAntiAdditionListener() {
        return antiAdditionListener;
    }

    public void setAntiAdditionListener(
            MGAntiAdditionListener antiAdditionListener) {
        this.antiAdditionListener = antiAdditionListener;
    }

    public MGInitListener getInitListener() {
        return initListener;
    }

    public void setInitListener(MGInitListener initListener) {
        this.initListener = initListener;
    }

    public int getmScreenWidth() {
        return mScreenWidth;
    }

    public void setmScreenWidth(int mScreenWidth) {
        this.mScreenWidth = mScreenWidth;
    }

    public int getmScreenHeight() {
        return mScreenHeight;
    }

    public void setmScreenHeight(int mScreenHeight) {
        this.mScreenHeight = mScreenHeight;
    }


    public String getmKey() {
        return mKey;
    }

    public void setmKey(String mKey) {
        this.mKey = mKey;
    }

    /**
     * Reports the isDowning flag, which defaults to false. It is not linked to downingPathString,
     * so a path may remain set after the flag is cleared.
     */
    public boolean isDowning() {
        return isDowning;
    }

    public void setDowning(boolean isDowning) {
        this.isDowning = isDowning;
    }

    public String getmMessage() {
        return mMessage;
    }

    public void setmMessage(String mMessage) {
        this.mMessage = mMessage;
    }

    public String getDowningPathString() {
        return downingPathString;
    }

    public void setDowningPathString(String downingPathString) {
        this.downingPathString = downingPathString;
    }

    public MGQuitListener getQuitListener() {
        return quitListener;
    }

    public void setQuitListener(MGQuitListener quitListener) {
        this.quitListener = quitListener;
    }

    public MGLogoutListener getLogoutListener() {
        return logoutListener;
    }

    public void setLogoutListener(MGLogoutListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    public MGBindingListener getBindingListener() {
        return bindingListener;
    }

    public void setBindingListener(MGBindingListener bindingListener) {
        this.bindingListener = bindingListener;
    }

    public MGPayListener getPayListener() {
        return payListener;
    }

    public void setPayListener(MGPayListener payListener) {
        this.payListener = payListener;
    }

    public MGAssetsListener getAssetsListener() {
        return assetsListener;
    }

    public void setAssetsListener(MGAssetsListener assetsListener) {
        this.assetsListener = assetsListener;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * The anti-addiction switch is kept as a String, not a boolean, so callers compare its text;
     * it is "" until setIsAnti runs.
     */
    public String getIsAnti() {
        return isAnti;
    }

    public void setIsAnti(String isAnti) {
        this.isAnti = isAnti;
    }

    /**
     * Returns 0 until setAntiAge stores a value, because the field has no initializer.
     */
    public int getAntiAge() {
        return antiAge;
    }

    public void setAntiAge(int antiAge) {
        this.antiAge = antiAge;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getUserLoginName() {
        return userLoginName;
    }

    public void setUserLoginName(String userLoginName) {
        this.userLoginName = userLoginName;
    }

    public String getmGameRole() {
        return mGameRole;
    }

    public void setmGameRole(String mGameRole) {
        this.mGameRole = mGameRole;
    }

    public String getmGameServer() {
        return mGameServer;
    }

    public void setmGameServer(String mGameServer) {
        this.mGameServer = mGameServer;
    }

    public String getmPlayerId() {
        return mPlayerId;
    }

    public void setmPlayerId(String mPlayerId) {
        this.mPlayerId = mPlayerId;
    }

    public String getContectAddress() {
        return contectAddress;
    }

    public void setContectAddress(String contectAddress) {
        this.contectAddress = contectAddress;
    }

    /**
     * These accessors are spelled differently from the field they use, delepoment, which defaults
     * to false.
     */
    public boolean isDevepoment() {
        return delepoment;
    }

    public void setDevepoment(boolean delepoment) {
        this.delepoment = delepoment;
    }

    /**
     * Reports the in-memory logout flag only. It is separate from the "com.mg.logout" preference
     * that setLogin(true) writes, so the two can disagree.
     */
    public boolean isLogout() {
        return isLogout;
    }

    /**
     * Stores the flag without writing any preference and without changing mIsLogin, so login and
     * logout state must be updated separately.
     */
    public void setLogout(boolean isLogout) {
        this.isLogout = isLogout;
    }

    /**
     * Unlike the other flags, this one defaults to true, so the float bar is allowed until
     * setShowFloatBar(false) is called.
     */
    public boolean isShowFloatBar() {
        return isShowFloatBar;
    }

    public void setShowFloatBar(boolean isShowFloatBar) {
        this.isShowFloatBar = isShowFloatBar;
    }

    public String getmCookie() {
        return mCookie;
    }

    public void setmCookie(String mCookie) {
        this.mCookie = mCookie;
    }

    public String getmEmail() {
        return mEmail;
    }

    public void setmEmail(String mEmail) {
        this.mEmail = mEmail;
    }

    public String getmAccountType() {
        return mAccountType;
    }

    public void setmAccountType(String mAccountType) {
        this.mAccountType = mAccountType;
    }

    public String getmThirdPartyType() {
        return mThirdPartyType;
    }

    public void setmThirdPartyType(String mThirdPartyType) {
        this.mThirdPartyType = mThirdPartyType;
    }

    public String getmThirdPartyAccount() {
        return mThirdPartyAccount;
    }

    public void setmThirdPartyAccount(String mThirdPartyAccount) {
        this.mThirdPartyAccount = mThirdPartyAccount;
    }

    public String getmCallBackMessage() {
        return mCallBackMessage;
    }

    public void setmCallBackMessage(String mCallBackMessage) {
        this.mCallBackMessage = mCallBackMessage;
    }

    public String getmRegisterType() {
        return mRegisterType;
    }

    public void setmRegisterType(String mRegisterType) {
        this.mRegisterType = mRegisterType;
    }

    public String getmRegisterAccount() {
        return mRegisterAccount;
    }

    public void setmRegisterAccount(String mRegisterAccount) {
        this.mRegisterAccount = mRegisterAccount;
    }

    public String getmLoginType() {
        return mLoginType;
    }

    public void setmLoginType(String mLoginType) {
        this.mLoginType = mLoginType;
    }

    /**
     * Returns the callback data string, which is "" until setmCallBackData runs. It is held apart
     * from mCallBackMessage, and each has its own setter.
     */
    public String getmCallBackData() {
        return mCallBackData;
    }

    public void setmCallBackData(String mCallBackData) {
        this.mCallBackData = mCallBackData;
    }

    /**
     * Reads the same public field that callers can also assign directly, and it starts as "".
     */
    public String getmRegisterPassword() {
        return mRegisterPassword;
    }

    public void setmRegisterPassword(String mRegisterPassword) {
        this.mRegisterPassword = mRegisterPassword;
    }

}
