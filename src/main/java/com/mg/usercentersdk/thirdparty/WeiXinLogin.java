/*
 * Drives a WeChat OAuth sign-in and hands the result to the SDK's own login server. init reads the
 * app id and secret from manifest metadata and registers the WeChat API, and it must run before
 * login, which uses that API. login then either refreshes a stored refresh token or sends an auth
 * request to the WeChat app, while getAccessToken exchanges an authorization code. Both token
 * paths go through HttpRequest, which posts the reply to myMessageHandler; that handler stores the
 * tokens and asks the server for a third-party login, whose answer reaches requestDataCallBack,
 * which fills UserInfoApplication, notifies the login listener and finishes the activity.
 */
package com.mg.usercentersdk.thirdparty;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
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
import com.mg.usercentersdk.util.mix.StringUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;

/**********************************************************
 * 描述:微信登录
 **********************************************************/
public class WeiXinLogin {
	
	private String TAG = "MGAndroidSDK///WeiXinLogin";

	/**
	 * Each constructor overwrites this, so getInstance returns the object built most recently, or
	 * null before any constructor has run.
	 */
	private static WeiXinLogin _instance = null;
	private Activity mActivity;//引用主类的activity
    private Dialog mLastDialog;

	// 请求返回状态：成功、失败、网络错误
	public static final int REQUEST_SUCCESS =  0;
	public static final int REQUEST_FAILED =  1;
	public static final int REQUEST_NETWORK  = 2;

    private IWXAPI api;
	/**
	 * The 30L literal keeps the product in long arithmetic: 30*24*60*60*1000 is 2,592,000,000,
	 * which is above the int maximum of 2,147,483,647.
	 */
	public static final long RELOGON_TIME_STAMP = 30L * 24 * 60 * 60 * 1000;//30天自动登录,超过30天需要重新登录
	
	public WeiXinLogin(Activity _mActivity) {
		mActivity = _mActivity;
		_instance = this;
	}
	
	public WeiXinLogin(Activity _mActivity,Dialog dialog) {
        mActivity = _mActivity;
        _instance = this;
        mLastDialog = dialog;
    }
	
	/**
	 * 获取最近创建的实例
	 * @return 
	 */
	public static WeiXinLogin getInstance(){
		return _instance;
	}

	/**
	 * Writes the static Constants fields that the token request URLs read, and creates api, which
	 * stays null until this runs.
	 */
	public void init() {
		Constants.WX_APP_ID = Utils.getMeteDataByKey(mActivity,"wx_appid");
		Constants.WX_APP_SECRET = Utils.getMeteDataByKey(mActivity,"wx_secret");
		LogUtil.d(TAG,"WX_APP_ID="+Constants.WX_APP_ID);
		api = WXAPIFactory.createWXAPI(mActivity, Constants.WX_APP_ID,false);
		api.registerApp(Constants.WX_APP_ID);
	}
	
	/**
	 * The login type is set before the UI-thread work, so it is already recorded even when the
	 * install check fails and nothing is sent.
	 */
	public void login(){
		UserInfoApplication.getInstance().setmLoginType(UserInfoApplication.LOGIN_TYPE_WEIXIN);// 登录,设置登录类型
		mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
				if (!isWXAppInstalled(mActivity)) {
					Toast.makeText(mActivity, "未安装微信客户端", Toast.LENGTH_SHORT).show();
					return;
				}
                String refreshToke = MGSdkPlatform.getInstance().getWeiXinStore().getWeiXinRefreshToken();
                // An empty stored token means none is kept; the handler resets it to empty after a
                // reply without tokens, which sends the next login back to the WeChat auth
                // request.
                if(!"".equals(refreshToke)){
                    refreshToken(refreshToke);
                }else{
                    final SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";//#应用授权作用域，如获取用户个人信息则填写snsapi_userinfo
                    req.state = "wechat_sdk_demo";//#用户自定义的简单标识
                    // The reply from the WeChat app does not come back to this method.
                    api.sendReq(req);
                    showLoading(strings.Connecting);
                }
            }
        });
    }

	/**
	 * Scans every installed package for the WeChat package name; a null package list gives false.
	 */
	public static boolean isWXAppInstalled(Context context) {
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		final List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals("com.tencent.mm")) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * The app secret and the code travel in the query string, which is why HttpRequest logs only
	 * the part before the question mark.
	 */
	public void getAccessToken (String code){
		LogUtil.d(TAG,"code:"+code);
		showLoading(strings.Connecting);
		String requestUrl = Constants.WX_API_HOST + "/sns/oauth2/access_token?appid=" + Constants.WX_APP_ID +
                "&secret="+Constants.WX_APP_SECRET+"&code="+code+"&grant_type=authorization_code";
        HttpRequest(requestUrl);
	}
	
	/**用refresh_token刷新access_token*/
    public void refreshToken(String refresh_token){
        showLoading(strings.Connecting);
        // A refresh needs only the app id and the refresh token, with no secret.
        String requestUrl = Constants.WX_API_HOST + "/sns/oauth2/refresh_token?appid="+Constants.WX_APP_ID+
                "&grant_type=refresh_token&refresh_token="+refresh_token;
        HttpRequest(requestUrl);
    }
	
	/**
     * Get请求，返回数据交给myMessageHandler处理
     *
     * @param requestUrl
     */
	 public void HttpRequest(final String requestUrl) {
		 LogUtil.d(TAG,"requestUrl=="+stripQuery(requestUrl));
		 // Each call starts its own thread; only an HTTP 200 with a fully read body sends
		 // REQUEST_SUCCESS, while any other status or an exception falls through to
		 // REQUEST_NETWORK.
		 new Thread(new Runnable() {
			 @Override public void run() {
				 HttpURLConnection con = null;
				 try {
					 URL url = new URL(requestUrl);
					 con = (HttpURLConnection) url.openConnection();
					 con.setRequestMethod("GET");
					 // Connecting and reading each give up after 8000 ms, and a timeout ends in
					 // the network-error message.
					 con.setConnectTimeout(8000);
					 con.setReadTimeout(8000);
					 con.setDoInput(true);
					 con.setDoOutput(false);
					 int responseCode = con.getResponseCode();
					 if (responseCode == HttpURLConnection.HTTP_OK) {
						 InputStream is = con.getInputStream(); //获取输入流
						 BufferedReader br = new BufferedReader(new InputStreamReader(is));
						 String line = "";
						 StringBuilder result = new StringBuilder();
						 // readLine drops line breaks, so the body lines are joined with no
						 // separator, which a single JSON object tolerates.
						 while ((line = br.readLine()) != null) {
							 result.append(line);
						 }
						 br.close();
						 Message msg = Message.obtain();
						 msg.what = REQUEST_SUCCESS;
						 msg.obj = result.toString();
						 myMessageHandler.sendMessage(msg);
						 // Returning here skips the network-error message below, while the finally
						 // block still disconnects.
						 return;
					 }
				 } catch (Exception e) {
					 e.printStackTrace();
				 } finally {
					 if (con != null) {
						 con.disconnect();
					 }
				 }
				 myMessageHandler.sendEmptyMessage(REQUEST_NETWORK);
			 }
		 }).start();
	 }

	/** 去掉URL中的参数部分，避免把secret和token写进日志 */
	private static String stripQuery(String url) {
		if (url == null) {
			return null;
		}
		int queryStart = url.indexOf('?');
		return queryStart < 0 ? url : url.substring(0, queryStart);
	}

	/**
	 * The handler is bound to the looper of the thread that constructs this object, so token
	 * handling and toasts run there rather than on the request thread.
	 */
	private Handler myMessageHandler = new Handler(new Handler.Callback() {
		@Override public boolean handleMessage(Message msg) {
			hideProgressDialog();
			LogUtil.d(TAG ,"what==" + msg.what);
			//处理access_token接口的返回
			if (msg.what == REQUEST_SUCCESS) {
				String readFrom = (String) msg.obj;
				LogUtil.d(TAG,"obj==" + readFrom);
				JSONObject json = null;
				String accessToken = null;
				String refreshToken = null;
				String openId = null;
				String expiresIn = null;
				String unionid = null;
				
				// Access_Token
                try {
					json = new JSONObject(readFrom);
 					accessToken = json.getString("access_token");
					expiresIn = json.getString("expires_in");
					refreshToken = json.getString("refresh_token");
					openId = json.getString("openid");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (openId == null) {
					// Not a token answer: the stored refresh token is dropped so the next login asks WeChat again
					MGSdkPlatform.getInstance().getWeiXinStore().setWeiXinRefreshToken("");
					Toast.makeText(mActivity, strings.NetworkError, Toast.LENGTH_SHORT).show();
					return false;
				}
                // unionid is optional: its absence only prints a stack trace, and the check below
                // keeps any unionid stored earlier.
                try {
                	unionid = json.getString("unionid");
				} catch (JSONException e) {
					e.printStackTrace();
				}
                
               //保存这个token、openId，以后都可以用到这个东西
                MGSdkPlatform.getInstance().getWeiXinStore().setWeiXinOpenId(openId);
                MGSdkPlatform.getInstance().getWeiXinStore().setWeiXinAccessToken(accessToken);
                MGSdkPlatform.getInstance().getWeiXinStore().setWeiXinRefreshToken(refreshToken);
                if(!StringUtil.isNullOrEmpty(unionid)) {
                	MGSdkPlatform.getInstance().getWeiXinStore().setWeiXinUnionid(unionid);
                }
                // The stored expiry is now plus 30 days, not the server's expires_in, which is
                // only logged; at now = 1,000,000 ms it stores 2,593,000,000.
                Long expiresInTime = System.currentTimeMillis() + RELOGON_TIME_STAMP;
                MGSdkPlatform.getInstance().getWeiXinStore().setWeiXinExpiresIn(expiresInTime);
                LogUtil.d(TAG,"handleMessage Access_Token==openId="+openId+" ,expiresIn="+expiresIn);
                // Only the openid goes to the SDK server; its answer arrives in
                // requestDataCallBack.
                HttpRequest.getInstance().doRequestThirdpartyLogin(UserInfoApplication.LOGIN_TYPE_WEIXIN,openId,requestDataCallBack);
			} else {
				Toast.makeText(mActivity, strings.NetworkError, Toast.LENGTH_SHORT).show();
			}
			return false;
		}
	});

	HttpRequest.RequestDataCallBack requestDataCallBack = new HttpRequest.RequestDataCallBack() {
		@Override public void onRequestResult(int callBackAction, int state, Element rootElement, AsyncError error) {
			AsyncResult userInfo = null;
			// state is compared with REQUEST_SUCCESS, so a state of 0 from the server request
			// counts as success.
			if (state == REQUEST_SUCCESS) {
				Message message = Message.obtain();
				message.arg1 = callBackAction;//请求类型

				switch (callBackAction) {

				case HttpRequest.REQUEST_TYPE_GET_THIRDPARTY_LOGIN://登录
					userInfo = XmlParser.ParseUserInfo(rootElement);

					if (userInfo.getIsCompleted()) {
						// The login data comes from the platform's current user, read after the
						// reply has been parsed.
						UserInfo user = MGSdkPlatform.getInstance().getUserInfo();
						String _userID = user.getId();
						String _userToken = user.getToken();
						String _userLoginName = user.getAccount();
						// This JSON of id, token and account name becomes the callback data handed
						// to the listener's onSuccess.
						JSONObject json = new JSONObject();
						try {
							json.put("userId", _userID);
							json.put("token", _userToken);
							json.put("userName", _userLoginName);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						LogUtil.i(TAG, "WeiXinLogin success");
						UserInfoApplication.getInstance().setUserID(_userID);
						UserInfoApplication.getInstance().setUserToken(_userToken);
						UserInfoApplication.getInstance().setUserLoginName(_userLoginName);
						UserInfoApplication.getInstance().setmCallBackData(json.toString());
						UserInfoApplication.getInstance().setLogin(true);
						UserInfoApplication.getInstance().setmLoginType(UserInfoApplication.LOGIN_TYPE_WEIXIN);
						Toast.makeText(mActivity, mActivity.getResources().getString(ResourceManager.mg_sdk_login_success), Toast.LENGTH_SHORT).show();
						if (UserInfoApplication.getInstance().getLoginListener() != null) {
							UserInfoApplication.getInstance().getLoginListener().onSuccess(UserInfoApplication.getInstance().getmCallBackData());
						}
						// The hosting activity is closed only after the listener has been
						// notified.
						mActivity.finish();
					}
					break;
				}
				// A parsed reply that did not complete keeps its error text as the callback
				// message and shows it as a toast.
				if (!userInfo.getIsCompleted()) {
					Log.d(TAG, "onRequestResult: " + userInfo.getErrorInfo());
					UserInfoApplication.getInstance().setmCallBackMessage(userInfo.getErrorInfo());
					Toast.makeText(mActivity, UserInfoApplication.getInstance().getmCallBackMessage(), Toast.LENGTH_SHORT).show();
				}
			} else {
				// A failed request is wrapped in an AsyncResult so its error text is reported the
				// same way as a parse failure.
				userInfo = new AsyncResult(error);
				Log.d(TAG, "onRequestResult: " + userInfo.getErrorInfo());
				UserInfoApplication.getInstance().setmCallBackMessage(userInfo.getErrorInfo());
				Toast.makeText(mActivity, UserInfoApplication.getInstance().getmCallBackMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	
	/**
	 * Only the WeChat store is cleared here; the login state held in UserInfoApplication is left
	 * as it is.
	 */
	public void logout(){
		Log.d(TAG , "===logout");
		mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	MGSdkPlatform.getInstance().getWeiXinStore().clear(mActivity);
            }
        });
	}
	
	/**
	 * Fixed English texts for the toasts and the loading dialog.
	 */
	private static final class strings{
		public static String NetworkError		="Network error，please retry";
		public static String Connecting		="Connecting, please wait";
		public static String InitFailure		="InitFailure, the game will quit";
	}
	
	private ProgressDialog mProgressDialog = null;
	/**
	 * Any dialog already showing is hidden first, so every call builds a new dialog with the given
	 * text; an exception while building or showing it is ignored.
	 */
	public void showLoading(String text) {
        hideProgressDialog();
        try {
            if (null == mProgressDialog) {
                mProgressDialog = new ProgressDialog(mActivity);
                mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mProgressDialog.setCancelable(false);
                mProgressDialog.setMessage(text);
            }
            mProgressDialog.show();
        } catch(Exception e) {
		}
    }

    /**
     * Dismisses the dialog and drops the reference, and does nothing when no dialog exists.
     */
    public void hideProgressDialog() {
        if (null != mProgressDialog) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

	/**
	 * This and the lifecycle hooks below only log their call.
	 */
	public void onActivityResult(int requestCode,int resultCode,Intent data){
		Log.d(TAG , "===handleActivityResult(" + requestCode + ","+resultCode+","+data);
	}
		
	public  void onStart() {
		Log.d(TAG , "===Platform///onStart");
	}
	
	public  void onResume() {
		Log.d(TAG , "===Platform///onResume");
	}

	public void onPause() {
		Log.d(TAG , "===Platform///onPause");
	}

	public void onDestroy() {
		Log.d(TAG , "===Platform///onDestroy");
	}
}
