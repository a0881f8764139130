/*
 * Provides a single app-wide entry point for an Android user-center SDK: the host game calls init
 * once with its activity, then calls login, logout, pay, anti-addiction and lifecycle methods on
 * the same instance. init reads the AppKey, ChannelID and SINGLE_GAME manifest metadata, builds
 * the account stores keyed by that AppKey, and starts a chain of server requests whose replies all
 * arrive in one shared callback. Each user-facing flow launches WrapperActivity with a function
 * code in its extras. Listeners and session flags are kept on the UserInfoApplication singleton,
 * and before init the activity, context and device info are all null.
 */
package com.mg.usercentersdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.mg.usercentersdk.assi.AsyncResult;
import com.mg.usercentersdk.assi.DeviceInfo;
import com.mg.usercentersdk.assi.XmlParser;
import com.mg.usercentersdk.assi.http.AsyncError;
import com.mg.usercentersdk.assi.http.HttpRequest;
import com.mg.usercentersdk.listener.MGAntiAdditionListener;
import com.mg.usercentersdk.listener.MGAssetsListener;
import com.mg.usercentersdk.listener.MGBindingListener;
import com.mg.usercentersdk.listener.MGInitListener;
import com.mg.usercentersdk.listener.MGLoginListener;
import com.mg.usercentersdk.listener.MGLogoutListener;
import com.mg.usercentersdk.listener.MGPayListener;
import com.mg.usercentersdk.platform.model.AntiAdditionInfo;
import com.mg.usercentersdk.platform.model.AppInfo;
import com.mg.usercentersdk.platform.model.AssetsInfo;
import com.mg.usercentersdk.platform.model.PaymentGoodsInfo;
import com.mg.usercentersdk.platform.model.UserInfo;
import com.mg.usercentersdk.platform.model.VisitorInfo;
import com.mg.usercentersdk.thirdparty.FacebookLogin;
import com.mg.usercentersdk.thirdparty.GoogleLogin;
import com.mg.usercentersdk.thirdparty.QQLogin;
import com.mg.usercentersdk.thirdparty.WeiXinLogin;
import com.mg.usercentersdk.util.FunctionConfig;
import com.mg.usercentersdk.util.LogUtil;
import com.mg.usercentersdk.util.ResourceManager;
import com.mg.usercentersdk.util.UserInfoApplication;
import com.mg.usercentersdk.util.Utils;
import com.mg.usercentersdk.util.cache.CacheUtil;
import com.mg.usercentersdk.util.store.MGQQStore;
import com.mg.usercentersdk.util.store.MGSDKAccountStore;
import com.mg.usercentersdk.util.store.MGWeiXinStore;
import com.mg.usercentersdk.widget.WrapperActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;

public class MGSdkPlatform {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares the same state.
     */
    private static MGSdkPlatform _instance = new MGSdkPlatform();

    private Context mContext;
    /**
     * Set only by init. The login, logout and lazy store paths read it, so init must run first.
     */
    private Activity mActivity;
    private String TAG = "MGAndroidSDK";

    // 0代表横屏,1代表竖屏
    private static final int SCREEN_LANDSCAPE = 0;
    private static final int SCREEN_PORTRAIT = 1;

    protected static final int INIT_FAIL = -1;
    protected static final int INIT_SUCCESS = 1;

    private static final String SDK_VERSION = "v1.3.5.8";

    private DeviceInfo deviceInfo;
    private AppInfo appInfo;
    private UserInfo userInfo;
    private VisitorInfo visitorInfo;
    /**
     * Shared by pay, which overwrites its goods key, comment and callback id on each call;
     * getPaymentGoodsInfo returns this same object.
     */
    private PaymentGoodsInfo paymentGoodsInfo;
    /**
     * These are static, so the stores outlive any one activity. init replaces all three each time
     * it runs, keyed by the AppKey current at that moment.
     */
    private static MGSDKAccountStore mStore;
    private static MGWeiXinStore mWeiXinStore;
    private static MGQQStore mQQStore;
    /**
     * Two asset lists are kept here; this class only hands them out through the getters and never
     * fills either one.
     */
    private ArrayList<AssetsInfo> assetsInfoList;
    private ArrayList<AssetsInfo> assetsInfoListOrg;
    private AntiAdditionInfo antiAdditionInfo;


    public int AntiAddictionOpenAndroid = 0;

    /**
     * Private, so the eager _instance is the only instance. The model objects start empty, but
     * deviceInfo is not created here and stays null until init.
     */
    private MGSdkPlatform() {
        appInfo = new AppInfo();
        userInfo = new UserInfo();
        visitorInfo = new VisitorInfo();
        paymentGoodsInfo = new PaymentGoodsInfo();
        assetsInfoList = new ArrayList<AssetsInfo>();
        assetsInfoListOrg = new ArrayList<AssetsInfo>();
        antiAdditionInfo = new AntiAdditionInfo();
        AntiAddictionOpenAndroid = 0;//(防沉迷状态) 0 关闭 1开启
    }

    public static MGSdkPlatform getInstance() {
        return _instance;
    }

    public Context getContext() {
        return mContext;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    //获取资产信息
    public ArrayList<AssetsInfo> getAssetsInfo() {
        return assetsInfoList;
    }

    public ArrayList<AssetsInfo> getOrgAssetsInfo() {
        return assetsInfoListOrg;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public AntiAdditionInfo getAntiInfo() {
        return antiAdditionInfo;
    }

    public VisitorInfo getVisitorInfo() {
        return visitorInfo;
    }

    public PaymentGoodsInfo getPaymentGoodsInfo() {
        return paymentGoodsInfo;
    }

    /**
     * Builds the account store lazily if the static field is still null, using the current
     * activity and AppKey; after init it returns the store that init created.
     */
    public MGSDKAccountStore getStore() {
        if (mStore == null) {
            mStore = new MGSDKAccountStore(mActivity, MGSdkPlatform.getInstance().getAppInfo().getAppKey());
        }
        return mStore;
    }

    /**
     * Unlike getStore, this does no lazy creation, so it returns null until init has run.
     */
    public MGWeiXinStore getWeiXinStore() {
        return mWeiXinStore;
    }

    public MGQQStore getQQStore() {
        return mQQStore;
    }

    public String getVersion() {
        return SDK_VERSION;
    }

    /**
     * 初始化接口
     *
     * @param activity 要传入当前页面的activity
     * @param listener 初始化结果监听器
     */
    public void init(Activity activity, MGInitListener listener) {

        // The activity must be assigned first, because the application context and every metadata
        // and store call below read it.
        mActivity = activity;
        mContext = mActivity.getApplicationContext();
        UserInfoApplication.getInstance().setInitListener(listener);

        CacheUtil.init(activity);
        ResourceManager.init(activity);
        // The raw orientation value is reduced modulo 2, so even values select landscape (0) and
        // odd values select portrait (1). For example, 3 % 2 = 1 gives portrait. A negative odd
        // value gives -1, which setScreenOrientation ignores.
        setScreenOrientation(Utils.getScreenOritation(mActivity) % 2);

        // The AppKey has to be read before the stores are built, because each store is keyed by
        // it.
        getInstance().getAppInfo().setAppKey(Utils.getMeteDataByKey(mActivity, "AppKey"));
        getInstance().getAppInfo().setChannelID(Utils.getMeteDataByKey(mActivity, "ChannelID"));
        getInstance().getAppInfo().setSingleGame(Utils.getMeteDataByKey(mActivity, "SINGLE_GAME"));

        mStore = new MGSDKAccountStore(mActivity, MGSdkPlatform.getInstance().getAppInfo().getAppKey());
        mWeiXinStore = new MGWeiXinStore(mContext, MGSdkPlatform.getInstance().getAppInfo().getAppKey());
        mQQStore = new MGQQStore(mContext, MGSdkPlatform.getInstance().getAppInfo().getAppKey());


        // 拿到帐号列表信息
        String[] mAccountList = getInstance().getStore().getAccountList();

        // Only the first stored account is restored into the session, together with its saved
        // password and login type. A null or empty list leaves the session values untouched.
        if (mAccountList != null && mAccountList.length > 0) {
            String password = getInstance().getStore().getAccountPwd(mAccountList[0]);
            String loginType = getInstance().getStore().getAccountType(mAccountList[0]);

            UserInfoApplication.getInstance().setAccountId(mAccountList[0]);
            UserInfoApplication.getInstance().setPassword(password);
            UserInfoApplication.getInstance().setmLoginType(loginType);
        }

        // 初始化deviceInfo
        deviceInfo = new DeviceInfo();
        // A fresh DeviceInfo is created on every call to init.
        deviceInfo.init(mActivity);

        // The server chain starts only when the AppKey metadata is non-empty. Otherwise this class
        // never fires the init listener.
        if (!getInstance().getAppInfo().getAppKey().equals("")) {
            // 调用初始化接口
            HttpRequest.getInstance().doRequestInitSDK(getInstance().getAppInfo().getAppKey(), requestDataCallBack);// 初始化，设置appKey
        }
    }

    /**
     * Handles every HttpRequest reply this class starts, and drives the init chain. A completed
     * INIT reply triggers INIT_MARKETING, and a completed INIT_MARKETING reply triggers INIT_CID,
     * so the three steps run strictly in order and the chain stops at the first step that does not
     * complete. LOGOUT and ASSET_USE replies are only logged. When a reply parses as incomplete,
     * or the transport fails, the error text is saved as the callback message and shown as a short
     * toast on the init activity.
     */
    HttpRequest.RequestDataCallBack requestDataCallBack = new HttpRequest.RequestDataCallBack() {
        @Override
        public void onRequestResult(int requestType, int result,Element XmlElement, AsyncError error) {
            AsyncResult<?> asyncResult = null;
            if (result == HttpRequest.REQUEST_SUCCESS) {
                Message msg = Message.obtain();
                msg.arg1 = requestType;
                switch (requestType) {
                    // 初始化
                    case HttpRequest.REQUEST_TYPE_INIT:
                        asyncResult = XmlParser.ParseInitialize(XmlElement);
                        String _token = MGSdkPlatform.getInstance().getAppInfo().getToken();
                        boolean _isInited = asyncResult.getIsCompleted();
                        //创建json对象
                        JSONObject j = new JSONObject();
                        try {
                            j.put("token", _token);
                            // The payload holds the AppInfo token, code "1" when the reply parsed
                            // as completed and "0" otherwise, and a fixed check_flag of "1". For
                            // example, a completed reply gives
                            // {"token":…,"code":"1","check_flag":"1"}.
                            j.put("code", _isInited ? "1" : "0");
                            j.put("check_flag", "1");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        // The JSON is stored even when init did not complete, but the listener is
                        // told only on success. A failed init reaches the app only as a toast.
                        UserInfoApplication.getInstance().setmCallBackData(j.toString());
                        if (asyncResult.getIsCompleted()) {
                            LogUtil.i(TAG, " 第一次初始化完成.");

                            if (UserInfoApplication.getInstance().getInitListener() != null) {
                                UserInfoApplication.getInstance().getInitListener().onSuccess(UserInfoApplication.getInstance().getmCallBackData());
                            }

                            // 再次去请求initMarketing
                            HttpRequest.getInstance().doRequestInitMarketing(MGSdkPlatform.getInstance().getAppInfo().getAppKey(), requestDataCallBack);
                        }
                        break;
                    // 市场初始化
                    case HttpRequest.REQUEST_TYPE_INIT_MARKETING:
                        asyncResult = XmlParser.ParseMarketInitialize(XmlElement);
                        if (asyncResult.getIsCompleted()) {
                            LogUtil.i(TAG, " 市场初始化完成.");
                            // 市场初始化，第二次初始化
                            HttpRequest.getInstance().doRequestInitcid(MGSdkPlatform.getInstance().getAppInfo().getAppKey(), requestDataCallBack);
                        }
                        break;
                    // 推广渠道初始化
                    case HttpRequest.REQUEST_TYPE_INIT_CID:
                        asyncResult = XmlParser.ParseMarketInitcid(XmlElement);
                        if (asyncResult.getIsCompleted()) {
                            LogUtil.i(TAG, " 推广渠道初始化完成.");
                        }
                        break;
                    // 登出
                    case HttpRequest.REQUEST_TYPE_LOGOUT:
                        asyncResult = new AsyncResult<>(null);
                        if (asyncResult.getIsCompleted()) {
                            LogUtil.i(TAG, " 登出完成.");
                        }
                        break;
                    // 履行商品交易
                    case HttpRequest.REQUEST_TYPE_ASSET_USE:
                        asyncResult = XmlParser.ParseRequestAssetUseResult(XmlElement);
                        if (asyncResult.getIsCompleted()) {
                            LogUtil.i(TAG, "履行商品交易完成", false);
                        }
                        break;
                    default:
                        break;
                }
                if (!asyncResult.getIsCompleted()) {

                    // 请求失败，提示用户
                    Log.d(TAG, "onRequestResult: "+asyncResult.getErrorInfo());
                    UserInfoApplication.getInstance().setmCallBackMessage(asyncResult.getErrorInfo());
                    Toast.makeText(mActivity, UserInfoApplication.getInstance().getmCallBackMessage(), Toast.LENGTH_SHORT).show();
                }
            }else {
                // On a transport-level failure the AsyncError is wrapped, so its message follows
                // the same log-and-toast path as a parse failure.
                asyncResult = new AsyncResult<>(error);
                Log.d(TAG, "onRequestResult: "+asyncResult.getErrorInfo());
                UserInfoApplication.getInstance().setmCallBackMessage(asyncResult.getErrorInfo());
                Toast.makeText(mActivity, UserInfoApplication.getInstance().getmCallBackMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * 登录接口，登录SDK账号
     *
     * @param context  上下文环境
     * @param listener 登录结果监听器
     */
    public void login(Context context, MGLoginListener listener) {
        Log.d(TAG,"===login begin");
        UserInfoApplication.getInstance().setLoginListener(listener);

        // Boolean.valueOf returns true only for the text "true", ignoring case, so a missing or
        // different value counts as not logged out. logout writes "true" here, which sends the
        // next login straight to registration even when accounts are saved.
        boolean logout = Boolean.valueOf(MGSDKAccountStore.getPreference(mActivity, "com.mg.logout"));
        if (logout) {
            registerDialog(context);
        } else {
            // With saved accounts the existing-account screen opens; with none, the registration
            // screen opens.
            if (getInstance().getStore().getAccountList() != null
                    && getInstance().getStore().getAccountList().length > 0) {
                existingAccountLoginDialog(context);
            } else {
                registerDialog(context);
            }
        }
    }


    /**
     * 防沉迷
     *
     * @param context  上下文环境
     * @param listener 防沉迷监听器
     */
    public void antiAddition(Context context, MGAntiAdditionListener listener) {
        Log.d(TAG,"===anti Addition");
        UserInfoApplication.getInstance().setAntiAdditionListener(listener);
        antiAdditionDialog(context);
    }


    String mToken = "";

    /**
     * Remembers the last non-empty AppInfo token. If AppInfo later holds an empty token, this
     * still returns the earlier one; for example, token "abc" followed by an empty token returns
     * "abc" both times.
     */
    public String getToken() {
        if (!getInstance().getAppInfo().getToken().equals("")) {
            mToken = getInstance().getAppInfo().getToken();
        }
        return mToken;
    }

    public String getChannelCode() {
        Log.d(TAG,"===getChannelCode///ChannelID()="+getInstance().getAppInfo().getChannelID());
        return getInstance().getAppInfo().getChannelID();
    }

    /**
     * 登出
     *
     * @param ctx      上下文环境
     * @param listener 登出结果监听器
     */
    public void logout(Context ctx, MGLogoutListener listener) {
        // Does nothing unless the session is marked as logged in. The server logout request is
        // sent asynchronously and is not awaited. Each third-party provider is logged out only
        // when its getInstance returns non-null. After that, the session flags are cleared, the
        // logout preference is written and the listener gets "1" at once, whatever the server
        // replies.
        if (UserInfoApplication.getInstance().isLogin()) {
            UserInfoApplication.getInstance().setLogoutListener(listener);
            HttpRequest.getInstance().doRequestLogout(requestDataCallBack);
            if (QQLogin.getInstance() != null) {
                QQLogin.getInstance().logout();
            }
            if (WeiXinLogin.getInstance() != null) {
                WeiXinLogin.getInstance().logout();
            }
            if (FacebookLogin.getInstance() != null) {
                FacebookLogin.getInstance().logout();
            }
            if (GoogleLogin.getInstance() != null) {
                GoogleLogin.getInstance().logout();
            }
            UserInfoApplication.getInstance().setLogin(false);
            UserInfoApplication.getInstance().setLogout(true);
            UserInfoApplication.getInstance().setShowFloatBar(false);
            MGSDKAccountStore.setPreference(mActivity, "com.mg.logout", "true");
            if (UserInfoApplication.getInstance().getLogoutListener() != null) {
                UserInfoApplication.getInstance().getLogoutListener().onSuccess("1");
            }

            Log.d(TAG,"===登出成功");
        }
    }

    /**
     * 支付接口
     *
     * @param context
     * @param goodskey
     * @param comment
     * @param callback_id
     * @param listener
     */
    public void pay(Context context, String goodskey, String comment, String callback_id, MGPayListener listener) {
        // 支付接口
        UserInfoApplication.getInstance().setPayListener(listener);
        // The goods details are written to the shared paymentGoodsInfo before the activity starts,
        // so they are already on the singleton when the pay screen runs.
        paymentGoodsInfo.setDigitalGoodsKey(goodskey);
        paymentGoodsInfo.setComment(comment);
        paymentGoodsInfo.setCallbackId(callback_id);
        Intent intent = new Intent(context, WrapperActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(FunctionConfig.FUNCTION_CODE, FunctionConfig.FUNCTION_CODE_PAY);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 设置资产回调监听
     *
     * @param listener
     */
    public void Assets(MGAssetsListener listener) {
        // Only registers the listener; nothing in this class calls it.
        UserInfoApplication.getInstance().setAssetsListener(listener);
    }

    /**
     * 回调完成后调用，向服务器发起请求告知该资产已使用
     */
    public void ReportFulfillmentAsync(String assetId) {
        // The reply lands in the ASSET_USE branch of requestDataCallBack, which logs on success
        // and shows a toast with the error otherwise. The caller gets no result from this method.
        HttpRequest.getInstance().doRequestAssetUse(assetId, requestDataCallBack);
    }

    /**
     * 设置横竖屏
     *
     * @param nOrientation
     */
    public void setScreenOrientation(int nOrientation) {
        // Any value other than 0 or 1 is ignored: the stored orientation is left unchanged and
        // getDeviceScreen is not called. Both accepted values record the orientation before
        // measuring the screen.
        if (nOrientation == SCREEN_LANDSCAPE) {
            UserInfoApplication.getInstance().setmScreenOrientation(SCREEN_LANDSCAPE);
            Utils.getDeviceScreen(mActivity);

        } else if (nOrientation == SCREEN_PORTRAIT) {
            UserInfoApplication.getInstance().setmScreenOrientation(SCREEN_PORTRAIT);
            Utils.getDeviceScreen(mActivity);
        }
    }


    /**
     * 切换帐号登录
     *
     * @param context
     */
    public void loginDialog(Context context) {
        // Opens the login screen through WrapperActivity. Unlike login, it ignores the saved
        // accounts and the logout flag.
        Intent intent = new Intent(context, WrapperActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(FunctionConfig.FUNCTION_CODE, FunctionConfig.FUNCTION_CODE_LOGIN);
        intent.putExtras(bundle);
        context.startActivity(intent);

    }

    /**
     * 已有帐号登录
     */
    private void existingAccountLoginDialog(Context context) {
        // Same launch pattern as loginDialog; only the function code placed in the extras differs.
        Intent intent = new Intent(context, WrapperActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(FunctionConfig.FUNCTION_CODE, FunctionConfig.FUNCTION_CODE_EXISTING_ACCOUNT_LOGIN);
        intent.putExtras(bundle);
        context.startActivity(intent);

    }

    private void registerDialog(Context context) {
        // Launched by login when the logout flag is set or no account is saved.
        Intent intent = new Intent(context, WrapperActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(FunctionConfig.FUNCTION_CODE, FunctionConfig.FUNCTION_CODE_REGISTER);
        intent.putExtras(bundle);
        context.startActivity(intent);


    }

    public void antiAdditionDialog(Context context) {
        // Launched by antiAddition after it stores the listener; it can also be called directly,
        // which keeps whatever listener was set before.
        Intent intent = new Intent(context, WrapperActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(FunctionConfig.FUNCTION_CODE, FunctionConfig.FUNCTION_CODE_ANTIADDITION);
        intent.putExtras(bundle);
        context.startActivity(intent);


    }


    /*
     * 设置各个接口的Listener
     */
    public void setLoginListener(MGLoginListener listener) {
        // These setters only store listeners on UserInfoApplication. login and antiAddition set
        // the same slots, so a later call to either one replaces a listener set here.
        UserInfoApplication.getInstance().setLoginListener(listener);
    }

    public void setAntiAdditionListener(MGAntiAdditionListener listener) {
        UserInfoApplication.getInstance().setAntiAdditionListener(listener);
    }

    public void setLogoutListener(MGLogoutListener listener) {
        UserInfoApplication.getInstance().setLogoutListener(listener);
    }

    public void setBindingListener(MGBindingListener listener) {
        UserInfoApplication.getInstance().setBindingListener(listener);
    }

    /**
     * 应用切回前台时
     */
    public void onStart() {
    }

    /**
     * 游戏中调用
     */
    public void onResume() {
        Log.d(TAG,"KZSdkPlatform///onResume");
        // Only the Facebook provider receives resume and pause events, and only if its instance
        // exists; the remaining lifecycle hooks just log.
        if (FacebookLogin.getInstance() != null) {
            FacebookLogin.getInstance().onResume();
        }
    }

    /**
     * 游戏中调用
     */
    public void onPause() {
        Log.d(TAG,"KZSdkPlatform///onPause");
        if (FacebookLogin.getInstance() != null) {
            FacebookLogin.getInstance().onPause();
        }
    }

    /**
     * 应用切后台时调用
     */
    public void onStop() {
        Log.d(TAG,"KZSdkPlatform///onStop");
    }

    /**
     * 按Home键切回游戏
     */
    public void onRestart() {
        Log.d(TAG,"KZSdkPlatform///onRestart");
    }

    /**
     * 应用切回前台时
     *
     * @param intent
     */
    public void onNewIntent(Intent intent) {
        Log.d(TAG,"KZSdkPlatform///onNewIntent");
    }

    /**
     * 游戏退出
     */
    public void onDestroy() {
        Log.d(TAG,"KZSdkPlatform///onDestroy");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG,"KZSdkPlatform///onActivityResult;LoginType==="+UserInfoApplication.getInstance().getmLoginType());
        // Forwards the result only to the provider whose type matches the saved login type. For
        // example, with type LOGIN_TYPE_QQ only QQLogin receives it, and only if its instance
        // exists.
        if (FacebookLogin.getInstance() != null && UserInfoApplication.getInstance().getmLoginType().equals(UserInfoApplication.LOGIN_TYPE_FACEBOOK)) {
            FacebookLogin.getInstance().onActivityResult(requestCode, resultCode, data);
        }
        if (GoogleLogin.getInstance() != null && UserInfoApplication.getInstance().getmLoginType().equals(UserInfoApplication.LOGIN_TYPE_GOOGLE)) {
            GoogleLogin.getInstance().onActivityResult(requestCode, resultCode, data);
        }
        if (QQLogin.getInstance() != null && UserInfoApplication.getInstance().getmLoginType().equals(UserInfoApplication.LOGIN_TYPE_QQ)) {
            QQLogin.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }
}
