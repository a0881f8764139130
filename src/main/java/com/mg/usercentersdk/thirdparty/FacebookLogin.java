/*
 * Signs users in with Facebook and then with this SDK's server. init logs the signing key hashes,
 * starts the Facebook SDK and registers a login callback. login either reuses a current, unexpired
 * access token or opens the Facebook login screen. Either way, the Facebook user id goes to
 * doRequestThirdpartyLogin behind a progress dialog. requestDataCallBack parses the reply, stores
 * id, token, account name and JSON callback data in UserInfoApplication, notifies the login
 * listener and finishes the activity, or shows the error in a toast. The host must forward
 * onActivityResult here for the Facebook result to arrive.
 */
package com.mg.usercentersdk.thirdparty;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.mg.usercentersdk.MGSdkPlatform;
import com.mg.usercentersdk.assi.AsyncResult;
import com.mg.usercentersdk.assi.XmlParser;
import com.mg.usercentersdk.assi.http.AsyncError;
import com.mg.usercentersdk.assi.http.HttpRequest;
import com.mg.usercentersdk.platform.model.UserInfo;
import com.mg.usercentersdk.util.LogUtil;
import com.mg.usercentersdk.util.ResourceManager;
import com.mg.usercentersdk.util.UserInfoApplication;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;

public class FacebookLogin {

	private String TAG = "MGAndroidSDK///FacebookLogin";
	private Activity mActivity;
	private Dialog mLastDialog;
	private CallbackManager callbackManager;
	/**
	 * Holds the most recently constructed instance; getInstance returns null until one has been
	 * built.
	 */
	private static FacebookLogin _instance = null;

	public FacebookLogin(Activity _mActivity) {
		mActivity = _mActivity;
		_instance = this;
	}

	public FacebookLogin(Activity _mActivity, Dialog dialog) {
		mActivity = _mActivity;
		_instance = this;
		mLastDialog = dialog;
	}

	public static FacebookLogin getInstance() {
		return _instance;
	}

	public void init() {
		getSHA1();
		FacebookSdk.sdkInitialize(this.mActivity.getApplicationContext());

		AppEventsLogger.activateApp(this.mActivity);

		// Create and register a CallbackManager.
		// LoginManager will invoke callbackManager to return the result of the
		// login in onActivityResult.
		callbackManager = CallbackManager.Factory.create();

		// The callback only fires once onActivityResult forwards a result to callbackManager, so
		// init must run before onActivityResult, which would otherwise find callbackManager null.
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				Log.d(TAG, "===LoginManager.onSuccess");

				// Marks the user logged in as soon as Facebook succeeds; the server reply sets it
				// again only when the server login completes.
				UserInfoApplication.getInstance().setLogin(true);
				AccessToken accessToken = AccessToken.getCurrentAccessToken();

				String userId = accessToken.getUserId();
				LogUtil.d(TAG, "onSuccess: userId=" + userId);

				// 向服务器发起第三方登录请求
				showLoading(strings.Connecting) ;
				
				HttpRequest.getInstance().doRequestThirdpartyLogin(UserInfoApplication.LOGIN_TYPE_FACEBOOK, userId,
						requestDataCallBack);
			}

			@Override
			public void onCancel() {
				Log.d(TAG, "===LoginManager.onCancel");

				UserInfoApplication.getInstance().setLogin(false);
			}

			@Override
			public void onError(FacebookException exception) {
				Log.d(TAG, "===LoginManager.onError", exception);

				UserInfoApplication.getInstance().setLogin(false);
			}
		});
	}

	/**
	 * For each signing certificate, hashes its bytes with SHA-1 and logs the Base64 result, the
	 * key hash form Facebook uses to identify an app's signature. A failed package lookup or
	 * digest is ignored and logs nothing.
	 */
	private void getSHA1() {
		try {
			PackageInfo info = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(),
					PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.d(TAG, "KeyHash:===" + Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e) {

		} catch (NoSuchAlgorithmException e) {

		}
	}

	/**
	 * Handles the server reply for both login paths; the progress dialog is dismissed first,
	 * whatever the outcome.
	 */
	HttpRequest.RequestDataCallBack requestDataCallBack = new HttpRequest.RequestDataCallBack() {
		@Override
		public void onRequestResult(int requestType, int requestState, Element rootElement, AsyncError asyncError) {
			hideProgressDialog();

			AsyncResult baseResult = null;
			// 请求成功
			if (requestState == HttpRequest.REQUEST_SUCCESS) {
				switch (requestType) {
				case HttpRequest.REQUEST_TYPE_GET_THIRDPARTY_LOGIN:
					// After parsing, the id, token and account are read from MGSdkPlatform's user
					// info, not from rootElement directly.
					baseResult = XmlParser.ParseUserInfo(rootElement);

					if (baseResult.getIsCompleted()) {

						final UserInfo mUserInfo = MGSdkPlatform.getInstance().getUserInfo();
						final String _userID = mUserInfo.getId();
						final String _userToken = mUserInfo.getToken();
						final String _userLoginName = mUserInfo.getAccount();

						// org.json drops a key whose value is null, so a missing id, token or
						// account name leaves that key out of the callback data.
						JSONObject jsonObj = new JSONObject();
						try {
							jsonObj.put("userId", _userID);
							jsonObj.put("token", _userToken);
							jsonObj.put("userName", _userLoginName);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						LogUtil.i(TAG, "FaceBookLogin success");
						UserInfoApplication.getInstance().setUserID(_userID);
						UserInfoApplication.getInstance().setUserToken(_userToken);
						UserInfoApplication.getInstance().setUserLoginName(_userLoginName);
						UserInfoApplication.getInstance().setmCallBackData(jsonObj.toString());
						UserInfoApplication.getInstance().setLogin(true);
						UserInfoApplication.getInstance().setmLoginType(UserInfoApplication.LOGIN_TYPE_FACEBOOK);

						Toast.makeText(mActivity, mActivity.getResources().getString(ResourceManager.mg_sdk_login_success),
								Toast.LENGTH_SHORT).show();

						if (UserInfoApplication.getInstance().getLoginListener() != null) {
							UserInfoApplication.getInstance().getLoginListener()
									.onSuccess(UserInfoApplication.getInstance().getmCallBackData());
						}
						// The hosting activity is finished only on a completed login; an
						// incomplete reply leaves it open and shows the error toast below.
						mActivity.finish();
					}
					break;
				}

				// Runs for any reply the parser did not mark completed: its error text becomes the
				// callback message and is shown in a toast.
				if (!baseResult.getIsCompleted()) {
					Log.d(TAG, "onRequestResult: " + baseResult.getErrorInfo());
					UserInfoApplication.getInstance().setmCallBackMessage(baseResult.getErrorInfo());
					Toast.makeText(mActivity, UserInfoApplication.getInstance().getmCallBackMessage(), Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				// 请求失败
				baseResult = new AsyncResult(asyncError);
				Log.d(TAG, "onRequestResult: " + baseResult.getErrorInfo());
				UserInfoApplication.getInstance().setmCallBackMessage(baseResult.getErrorInfo());
				Toast.makeText(mActivity, UserInfoApplication.getInstance().getmCallBackMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	};

	// 登陆
	public void login(String[] permissions) {
		Log.d(TAG, "===login;permissions=" + permissions);

		UserInfoApplication.getInstance().setmLoginType(UserInfoApplication.LOGIN_TYPE_FACEBOOK);

		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		// A token that exists and has not expired skips the Facebook screen: a cached valid token
		// goes straight to the server request below, while a null or expired one opens the login
		// screen.
		boolean isLoggedIn = (accessToken != null) && !accessToken.isExpired();
		if (!isLoggedIn) {
			LoginFacebook(permissions);
		} else {
			String userId = accessToken.getUserId();
			LogUtil.d(TAG, "onSuccess: userId=" + userId);

			// 向服务器发起第三方登录请求
			showLoading(strings.Connecting) ;
			
			HttpRequest.getInstance().doRequestThirdpartyLogin(UserInfoApplication.LOGIN_TYPE_FACEBOOK, userId,
					requestDataCallBack);

		}
	}

	private void LoginFacebook(String[] permissions) {
		// 在UI线程中执行
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "login permissions===" + permissions);
				LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList(permissions));
			}
		});
	}

	// 注销
	public void logout() {
		Log.d(TAG, "===logout");
		// 在UI线程中执行
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LoginManager.getInstance().logOut();
			}
		});
	}

	/*------------------------UI生命周期---------------------*/

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "===handleActivityResult(" + requestCode + "," + resultCode + "," + data);

		// Hands the result to callbackManager, which triggers the callback registered in init.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	public void onStart() {
		Log.d(TAG, "===Platform///onStart");
	}

	public void onResume() {
		Log.d(TAG, "===Platform///onResume");

		// Paired with deactivateApp in onPause, so app events see each foreground period.
		AppEventsLogger.activateApp(mActivity);
	}

	public void onPause() {
		Log.d(TAG, "===Platform///onPause");

		AppEventsLogger.deactivateApp(mActivity);
	}

	public void onDestroy() {
		Log.d(TAG, "===Platform///onDestroy");
	}

	private ProgressDialog mProgressDialog = null;

	/**
	 * Builds a new untitled, non-cancelable dialog on each call; any exception while building or
	 * showing it is ignored.
	 */
	private void showLoading(String msg) {
		try {
			mProgressDialog = new ProgressDialog(mActivity);
			mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mProgressDialog.setCancelable(false);
			mProgressDialog.setMessage(msg);
			mProgressDialog.show();
		} catch (Exception e) {

		}
	}

	/**
	 * Does nothing when no dialog is held, and clears the field, so a second call is a no-op.
	 */
	private void hideProgressDialog() {
		if (null != mProgressDialog) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	private static final class strings {
		public static String NetworkError = "Network error，please retry";
		public static String Connecting = "Connecting, please wait";
		public static String InitFailure = "InitFailure, the game will quit";
	}
}
