/*
 * Drives QQ sign-in through the Tencent SDK and turns the QQ openid into an SDK login through the
 * server. init must run first: it reads the qq_appid meta-data into Constants.QQ_APP_ID and
 * creates the shared Tencent object used by login, logout and onActivityResult. login checks that
 * the QQ app is installed, then sends a stored openid straight to the server, reuses a still-valid
 * Tencent session, or opens QQ authorization, whose reply reaches loginListener through
 * onActivityResult. loginListener saves the token, openid and expiry to the QQ store before making
 * the same server request, and requestDataCallBack records the returned user and notifies the
 * login listener.
 */
package com.mg.usercentersdk.thirdparty;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.mg.usercentersdk.MGSdkPlatform;
import com.mg.usercentersdk.assi.AsyncResult;
import com.mg.usercentersdk.assi.XmlParser;
import com.mg.usercentersdk.assi.http.AsyncError;
import com.mg.usercentersdk.assi.http.HttpRequest;
import com.mg.usercentersdk.platform.Constants;
import com.mg.usercentersdk.platform.model.UserInfo;
import com.mg.usercentersdk.util.LogUtil;
import com.mg.usercentersdk.util.ResourceManager;
import com.mg.usercentersdk.util.UserInfoApplication;
import com.mg.usercentersdk.util.Utils;
import com.mg.usercentersdk.util.store.MGQQStore;
import com.tencent.tauth.DefaultUiListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;

public class QQLogin {
    private String TAG = "MGAndroidSDK///QQLogin";
    /**
     * Holds the most recently constructed object, since each constructor overwrites it;
     * getInstance returns null until one has been built.
     */
    private static QQLogin _instance = null;
    private Activity mActivity;
    /**
     * Static, so the Tencent object made by init is shared by all instances; it stays null until
     * init runs.
     */
    public static Tencent mTencent;
    private Dialog mLastDialog;

    public QQLogin(Activity _mActivity) {
        mActivity = _mActivity;
        _instance = this;
    }

    public QQLogin(Activity _mActivity, Dialog dialog) {
        mActivity = _mActivity;
        _instance = this;
        mLastDialog = dialog;
    }

    public static QQLogin getInstance() {
        return _instance;
    }


    // 初始設定
    public void init() {
        // The app ID goes into the shared Constants field, so later readers see the value from the
        // latest init call.
        Constants.QQ_APP_ID = Utils.getMeteDataByKey(mActivity, "qq_appid");
        LogUtil.d(TAG, "QQ_APP_ID="+Constants.QQ_APP_ID);
        mTencent = Tencent.createInstance(Constants.QQ_APP_ID, mActivity);
    }


    /**
     * Must run after init, because the branches without a stored openid call mTencent directly.
     */
    public void login() {
        UserInfoApplication.getInstance().setmLoginType(UserInfoApplication.LOGIN_TYPE_QQ);

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stops with a toast when the QQ package is absent, before any dialog appears or
                // any request is sent.
                if (!isQQAppInstalled(mActivity)) {
                    Toast.makeText(mActivity, "未安装QQ客户端", Toast.LENGTH_SHORT).show();
                    return;
                }

                // A non-empty openid saved by an earlier authorization skips QQ altogether; a
                // stored empty string means none is saved.
                String openId = MGSdkPlatform.getInstance().getQQStore().getQQOpenId();
                if (!("".equals(openId))) {
                    showLoading(strings.Connecting);
                    HttpRequest.getInstance().doRequestThirdpartyLogin(UserInfoApplication.LOGIN_TYPE_QQ, openId, requestDataCallBack);
                } else {
                    // 未登入
                    if (!mTencent.isSessionValid()) {
                        HashMap<String, Object> params = new HashMap<String, Object>();
                        // Only sensor-landscape activities ask Tencent to restore landscape after
                        // its login screen.
                        if(mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE){
                            params.put(com.tencent.connect.common.Constants.KEY_RESTORE_LANDSCAPE, true);
                        }
                        // Requests every scope and turns off QR-code login.
                        params.put(com.tencent.connect.common.Constants.KEY_SCOPE, "all");
                        params.put(com.tencent.connect.common.Constants.KEY_QRCODE, false);
                        mTencent.login(mActivity, loginListener, params);
                    } else {
                        // QQ's session is still valid: sign in with its openid
                        HttpRequest.getInstance().doRequestThirdpartyLogin(UserInfoApplication.LOGIN_TYPE_QQ, mTencent.getOpenId(), requestDataCallBack);
                    }
                    // Shown after either branch. On the authorization path the dialog stays up
                    // until a BaseUiListener callback hides it, and on the session path the
                    // request callback hides it.
                    showLoading(strings.Connecting);
                }
            }
        });


    }

    /**
     * Scans every installed package for the QQ package name and returns false when the list is
     * null or holds no match.
     */
    public static boolean isQQAppInstalled(Context mContext) {
        PackageManager pManager = mContext.getPackageManager();
        List<PackageInfo> pinfo = pManager.getInstalledPackages(0);

        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;

                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Handles a non-empty authorization reply. The token and openid are set on mTencent only when
     * all three fields are non-empty, but they are stored and sent either way. Any exception, such
     * as a missing key or a non-numeric expires_in, is swallowed, and then nothing is saved or
     * sent.
     */
    IUiListener loginListener = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject values) {
            try {
                String accessToken = values.getString("access_token");
                String expires = values.getString("expires_in");
                String openId = values.getString("openid");
                if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
                    mTencent.setAccessToken(accessToken, expires);
                    mTencent.setOpenId(openId);
                }
                // System.currentTimeMillis（）返回的是从1970年1月1日開始到現在的毫秒數
                long tmpExpires = System.currentTimeMillis() + Long.parseLong(expires) * 1000;
                // expires_in is in seconds, so it is scaled to milliseconds and added to the
                // current time; for example 7776000 seconds gives an expiry 7,776,000,000 ms,
                // about 90 days, later. The formatted date is used only in the log.
                String data = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
                        .format(new Date(tmpExpires));


                //QQ ACCESS_TOKEN
                MGQQStore qqStore = MGSdkPlatform.getInstance().getQQStore();
                // The stored openid is what the next login call finds and sends without opening QQ
                // again.
                qqStore.setQQOpenId(openId);
                qqStore.setQQAccessToken(accessToken);
                qqStore.setExpiresTime(tmpExpires);

                LogUtil.d("QQLogin", "doComplete:, openId=" +
                        openId + ", expires=" + expires + ", data=" + data);


                // showLoading dismisses any dialog already on screen before showing a new one.
                showLoading(strings.Connecting);
                HttpRequest.getInstance().doRequestThirdpartyLogin(UserInfoApplication.LOGIN_TYPE_QQ, openId, requestDataCallBack);

            } catch (Exception e) {
            }
        }
    };

    /**
     * Shared Tencent listener whose outcomes each hide the loading dialog first. onComplete drops
     * null or empty JSON replies and passes the rest to doComplete, which does nothing unless
     * overridden, as loginListener does.
     */
    private class BaseUiListener extends DefaultUiListener {
        @Override
        public void onComplete(Object response) {
            hideProgressDialog();
            if (null == response) {
                LogUtil.d(TAG, "返回为空,登录失败");
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            if (jsonResponse.length() == 0) {
                LogUtil.d(TAG, "返回为空,登录失败");
                return;
            }
            LogUtil.d(TAG, "登录成功");
            doComplete((JSONObject) response);
        }

        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {
            hideProgressDialog();
            LogUtil.d(TAG, "onError:" + e.errorDetail);
        }

        @Override
        public void onCancel() {
            hideProgressDialog();
            LogUtil.d(TAG, "onCancel: ");
        }
    }

    /**
     * Handles the server reply as GoogleLogin does, with QQ as the login type. On a completed
     * parse the user held by MGSdkPlatform is copied into UserInfoApplication, a JSON string of
     * userId, token and userName goes to the login listener if one is set, and the activity is
     * finished.
     */
    HttpRequest.RequestDataCallBack requestDataCallBack = new HttpRequest.RequestDataCallBack() {
        @Override
        public void onRequestResult(int requestType, int requestState, Element data, AsyncError error) {
            hideProgressDialog();
            AsyncResult result = null;
            if (requestState == HttpRequest.REQUEST_SUCCESS) {
                Message message = Message.obtain();
                message.arg1 = requestType;
                JSONObject json;
                switch (requestType) {
                    case HttpRequest.REQUEST_TYPE_GET_THIRDPARTY_LOGIN:
                        result = XmlParser.ParseUserInfo(data);
                        if (result.getIsCompleted()) {
                            UserInfo userInfo = MGSdkPlatform.getInstance().getUserInfo();
                            String _userID = userInfo.getId();
                            String _userToken = userInfo.getToken();
                            String _userLoginName = userInfo.getAccount();
                            json = new JSONObject();
                            try {
                                json.put("userId", _userID);
                                json.put("token", _userToken);
                                json.put("userName", _userLoginName);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            LogUtil.i(TAG, "QQLogin success");
                            UserInfoApplication.getInstance().setUserID(_userID);
                            UserInfoApplication.getInstance().setUserToken(_userToken);
                            UserInfoApplication.getInstance().setUserLoginName(_userLoginName);
                            UserInfoApplication.getInstance().setmCallBackData(json.toString());
                            UserInfoApplication.getInstance().setLogin(true);
                            UserInfoApplication.getInstance().setmLoginType(UserInfoApplication.LOGIN_TYPE_QQ);
                            Toast.makeText(mActivity, mActivity.getResources().getString(ResourceManager.mg_sdk_login_success), Toast.LENGTH_SHORT).show();
                            if (UserInfoApplication.getInstance().getLoginListener() != null) {
                                UserInfoApplication.getInstance().getLoginListener().onSuccess(UserInfoApplication.getInstance().getmCallBackData());
                            }
                            mActivity.finish();
                        }
                        break;
                    default:
                        break;
                }
                // Runs after both completed and failed parses; a failed parse stores its error
                // text as the callback message and shows it in a toast.
                if (!result.getIsCompleted()) {
                    Log.d(TAG, "onRequestResult: " + result.getErrorInfo());
                    UserInfoApplication.getInstance().setmCallBackMessage(result.getErrorInfo());
                    Toast.makeText(mActivity, UserInfoApplication.getInstance().getmCallBackMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                // For a transport failure the error is wrapped in an AsyncResult, so its text is
                // shown the same way as a parse failure.
                result = new AsyncResult(error);
                Log.d(TAG, "onRequestResult: " + result.getErrorInfo());
                UserInfoApplication.getInstance().setmCallBackMessage(result.getErrorInfo());
                Toast.makeText(mActivity, UserInfoApplication.getInstance().getmCallBackMessage(), Toast.LENGTH_SHORT).show();
            }


        }
    };


    /**
     * Logs out the Tencent session when init has created one, then clears the QQ store, so the
     * next login cannot reuse the old openid.
     */
    public void logout() {
        Log.d(TAG, "===logout");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mTencent != null) {
                    mTencent.logout(mActivity);
                }
                MGSdkPlatform.getInstance().getQQStore().clear(mActivity);
            }
        });
    }

    private static final class strings {
        public static String NetworkError = "Network error，please retry";
        public static String Connecting = "Connecting, please wait";
        public static String InitFailure = "InitFailure, the game will quit";
    }

    private ProgressDialog mProgressDialog = null;

    /**
     * Always dismisses the current dialog first, so the null check below always passes and each
     * call builds a new dialog with the given message; exceptions are ignored.
     */
    private void showLoading(String msg) {
        hideProgressDialog();

        try {
            if (null == mProgressDialog) {
                mProgressDialog = new ProgressDialog(mActivity);
                mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mProgressDialog.setCancelable(false);
                mProgressDialog.setMessage(msg);
            }
            mProgressDialog.show();
        } catch (Exception ex) {
        }
    }

    private void hideProgressDialog() {
        if (null != mProgressDialog) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }


    // 對從其它活動中返回的結果進行處理
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "===handleActivityResult" + "(" + requestCode + "," + resultCode + "," + data);

        // No request-code check is made here; once init has run, every result is passed to Tencent
        // together with loginListener.
        if (mTencent != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);

        }

    }


    // 在活动启动时调用
    public void onStart() {

        Log.d(TAG, "===Platform///onStart");

    }

    /**
     * This hook, like onStart, onPause and onDestroy, only logs and holds no state.
     */
    public void onResume() {
        Log.d(TAG, "===Platform///onResume");

    }

    public void onPause() {
        Log.d(TAG, "===Platform///onPause");

    }

    public void onDestroy() {
        Log.d(TAG, "===Platform///onDestroy");

    }

}
