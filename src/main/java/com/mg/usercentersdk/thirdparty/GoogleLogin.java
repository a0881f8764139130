/*
 * Drives Google sign-in for the SDK and turns a Google account ID into an SDK login through the
 * server. Each constructor records the host activity and makes itself the object returned by
 * getInstance. init must run before login or logout, because it reads the SERVER_CLIENT_ID
 * meta-data and builds the sign-in client. login reuses a cached Google account when it carries
 * both an ID token and an ID; otherwise it opens the Google sign-in screen, whose result comes
 * back through onActivityResult and handleSignInResult. Both paths send the account ID to the
 * server, and requestDataCallBack stores the returned user, notifies the login listener and
 * finishes the activity.
 */
package com.mg.usercentersdk.thirdparty;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.mg.usercentersdk.MGSdkPlatform;
import com.mg.usercentersdk.assi.AsyncResult;
import com.mg.usercentersdk.assi.XmlParser;
import com.mg.usercentersdk.assi.http.AsyncError;
import com.mg.usercentersdk.assi.http.HttpRequest;
import com.mg.usercentersdk.platform.model.UserInfo;
import com.mg.usercentersdk.util.LogUtil;
import com.mg.usercentersdk.util.ResourceManager;
import com.mg.usercentersdk.util.UserInfoApplication;
import com.mg.usercentersdk.util.Utils;
import com.mg.usercentersdk.util.mix.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;

public class GoogleLogin {
    /**
     * Holds the most recently constructed object, since each constructor overwrites it;
     * getInstance returns null until one has been built.
     */
    private static GoogleLogin _instance = null;
    private String TAG = "MGAndroidSDK///GoogleLogin";
    /**
     * Set by init from the SERVER_CLIENT_ID meta-data and passed to requestIdToken, so signed-in
     * accounts carry an ID token for that client.
     */
    private String serverClientId="";
    private String GoogleGameID;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Request code given to startActivityForResult; onActivityResult handles only results that
     * carry this code.
     */
    private static final int RC_SIGN_IN = 9002;
    private Activity mActivity;
    private Dialog mLastDialog;


    public GoogleLogin(Activity _mActivity) {
        mActivity = _mActivity;
        _instance = this;
    }


    /**
     * Also keeps the given dialog, and like the other constructor replaces the shared instance.
     */
    public GoogleLogin(Activity _mActivity, Dialog dialog) {
        mActivity = _mActivity;
        _instance = this;
        mLastDialog = dialog;
    }


    /**
     * Returns the object from the latest constructor call, or null if none has been built.
     */
    public static GoogleLogin getInstance() {
        return _instance;
    }


    public void init() {
        Log.d(TAG, "===initGoogleLogin");
        serverClientId=Utils.getMeteDataByKey(mActivity,"SERVER_CLIENT_ID");
        Log.d(TAG, "serverClientId==="+serverClientId);
        // A bad ID is only reported with a log entry and a toast; init still goes on to build the
        // client with it.
        validateServerClientID();
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(serverClientId)
                .requestEmail()
                .build();
        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(mActivity, gso);

        Log.d(TAG, "Google init finish!!");
    }

    /**
     * Checks only the suffix of the trimmed ID, so an ID ending in .apps.googleusercontent.com
     * passes and anything else shows a long toast.
     */
    private void validateServerClientID() {
        String suffix = ".apps.googleusercontent.com";
        if (!serverClientId.trim().endsWith(suffix)) {
            String message = "Invalid server client ID in strings.xml, must end with " + suffix;

            Log.w(TAG, message);
            Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Must run after init, because both sign-in branches use mGoogleSignInClient. The login type
     * is recorded before the UI work is posted, so it is set even if sign-in never completes.
     */
    public void login() {
        Log.d(TAG, "===login");
        UserInfoApplication.getInstance().setmLoginType(UserInfoApplication.LOGIN_TYPE_GOOGLE);

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A cached account from an earlier sign-in skips the Google screen, but only while
                // it still holds both an ID token and an ID.
                GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(mActivity);
                if(account!=null){
                    String idToken = account.getIdToken();
                    String userId = account.getId();
                    Log.d(TAG, "userId===" + userId);
                    // Only the account ID is sent to the server; the ID token is checked for
                    // presence but not passed on.
                    if (!StringUtil.isNullOrEmpty(idToken) && !StringUtil.isNullOrEmpty(userId)) {
                        showLoading(strings.Connecting);
                        HttpRequest.getInstance().doRequestThirdpartyLogin(UserInfoApplication.LOGIN_TYPE_GOOGLE, userId, requestDataCallBack);
                    } else {
                        // A cached account that lacks either value falls back to the same
                        // interactive sign-in as the no-account branch.
                        mActivity.startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
                    }
                }else{
                    Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                    mActivity.startActivityForResult(signInIntent, RC_SIGN_IN);
                }
            }
        });



    }


    /**
     * Sign-out is asynchronous and the listener only logs whether it succeeded. Any exception
     * thrown while starting it, including one from a client that init never built, is logged and
     * swallowed.
     */
    public void logout() {
        Log.d(TAG, "===logout");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mGoogleSignInClient.signOut().addOnCompleteListener(mActivity, new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            Log.d(TAG, "登出结束！！" + task.isSuccessful());
                        }
                    });
                } catch (Exception ex) {
                    Log.e(TAG, "java.lang.IllegalStateException: GoogleApiClient is not connected yet.");
                    Log.e(TAG, "===抛出调用google Logout接口崩溃");
                }
            }
        });

    }

    /**
     * Handles the server reply to the third-party login request and hides the progress dialog
     * first on every reply. On a completed parse, the user then held by MGSdkPlatform is copied
     * into UserInfoApplication. A JSON string with userId, token and userName is stored, handed to
     * the login listener if one is set, and the activity is finished.
     */
    HttpRequest.RequestDataCallBack requestDataCallBack = new HttpRequest.RequestDataCallBack() {
        @Override
        public void onRequestResult(int requestType, int requestState, Element data, AsyncError error) {
            hideProgressDialog();
            AsyncResult result = null;
            if (requestState == HttpRequest.REQUEST_SUCCESS) {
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
                            LogUtil.i(TAG, "GoogleLogin success");
                            UserInfoApplication.getInstance().setUserID(_userID);
                            UserInfoApplication.getInstance().setUserToken(_userToken);
                            UserInfoApplication.getInstance().setUserLoginName(_userLoginName);
                            UserInfoApplication.getInstance().setmCallBackData(json.toString());
                            UserInfoApplication.getInstance().setLogin(true);
                            UserInfoApplication.getInstance().setmLoginType(UserInfoApplication.LOGIN_TYPE_GOOGLE);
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
                // stored and shown the same way as a parse failure.
                result = new AsyncResult(error);
                Log.d(TAG, "onRequestResult: " + result.getErrorInfo());
                UserInfoApplication.getInstance().setmCallBackMessage(result.getErrorInfo());
                Toast.makeText(mActivity, UserInfoApplication.getInstance().getmCallBackMessage(), Toast.LENGTH_SHORT).show();
            }


        }
    };



    /**
     * Fixed user-facing messages; showLoading is given Connecting.
     */
    private static final class strings {
        public static String NetworkError = "Network error，please retry";
        public static String Connecting = "Connecting, please wait";
        public static String InitFailure = "InitFailure, the game will quit";
    }

    private ProgressDialog mProgressDialog = null;

    /**
     * Builds a new untitled, non-cancelable dialog on each call. Any exception while building or
     * showing it is ignored, so the login request is still sent.
     */
    private void showLoading(String msg) {
        try {
            mProgressDialog = new ProgressDialog(mActivity);
            mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setMessage(msg);
            mProgressDialog.show();
        } catch (Exception ex) {
        }

    }

    /**
     * Nulls the field after dismissing, so a later call does nothing until showLoading runs again.
     */
    private void hideProgressDialog() {
        if (null != mProgressDialog) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }


    // 對從其它活動中返回的結果進行處理
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "===handleActivityResult" + "(" + requestCode + "," + resultCode + "," + data);

        // Only RC_SIGN_IN results are handled; the intent is decoded into a sign-in result, and a
        // null result is dropped without any message.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result != null) {
                handleSignInResult(result);
            }
        }
    }

    /**
     * 处理登入成功或者失败结果
     */
    private void handleSignInResult(GoogleSignInResult result) {
        Log.d(TAG, "onActivityResult:GET_TOKEN:success:" + result.getStatus().isSuccess());
        Log.d(TAG, " result.getStatus()::" + result.getStatus());

        if (result.isSuccess()) {
            // 登入成功
            GoogleSignInAccount acct = result.getSignInAccount();
            String idToken = acct.getIdToken();
            String userId = acct.getId();
            Log.d(TAG, "userId===" + userId);
            // Checks the ID and token for null rather than for emptiness as login does; again only
            // the ID goes to the server.
            if (acct.getId() != null && acct.getIdToken() != null) {
                showLoading(strings.Connecting);
                HttpRequest.getInstance().doRequestThirdpartyLogin(UserInfoApplication.LOGIN_TYPE_GOOGLE, userId, requestDataCallBack);
            } else {
                // 登入失敗
                Log.d(TAG, "===获取失败！！！");
            }
        } else {
            // 登入失敗
            Log.d(TAG, "===获取失败！！！");
        }
    }

    // 在活动启动时调用
    public void onStart() {

        Log.d(TAG, "===Platform///onStart");
        // (optional) Is user connected to Google?
        GoogleSignIn.getLastSignedInAccount(mActivity);
    }

    /**
     * This hook, like onPause and onDestroy below, only logs and holds no state.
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
