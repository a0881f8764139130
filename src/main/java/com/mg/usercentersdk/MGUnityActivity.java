/*
 * Bridges a Unity game to the SDK singleton returned by MGSdkPlatform.getInstance(). Unity calls
 * the public methods, each of which forwards to the SDK. Results come back asynchronously as
 * UnitySendMessage calls to the GameObject named in SDKListening. onCreate fills that name from
 * manifest metadata and registers the asset listener, so it runs before any callback reaches
 * Unity. mIsLogined is a local flag set only by the login and logout callbacks.
 */
package com.mg.usercentersdk;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.mg.usercentersdk.listener.MGAssetsListener;
import com.mg.usercentersdk.listener.MGInitListener;
import com.mg.usercentersdk.listener.MGLoginListener;
import com.mg.usercentersdk.listener.MGLogoutListener;
import com.mg.usercentersdk.listener.MGPayListener;
import com.mg.usercentersdk.platform.Constants;
import com.mg.usercentersdk.platform.model.AssetsInfo;
import com.mg.usercentersdk.util.UserInfoApplication;
import com.mg.usercentersdk.util.Utils;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;

public class MGUnityActivity extends UnityPlayerActivity {

	public String TAG = "mgsdk///MGUnityActivity";
	/**
	 * 调用 SDK 登录的状态是否登录
	 */
	boolean mIsLogined = false;
	/**
	 * 回调监听对象
	 */
	private String SDKListening;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets the shared Constants flag before any SDK call from this activity; nothing in this
		// class resets it.
		Constants.UnityCallBack = true;
		mIsLogined = false;
		Log.d(TAG, "MIRACLE_GAMES_UNITY3D_OBJECT_NAME===" + Utils.getMeteDataByKey(MGUnityActivity.this, "MIRACLE_GAMES_UNITY3D_OBJECT_NAME"));
		// The GameObject name comes from a manifest metadata key, read twice (once for the log).
		// setSDKListening also mirrors it into Constants, so code outside this activity targets
		// the same object.
		setSDKListening(Utils.getMeteDataByKey(MGUnityActivity.this, "MIRACLE_GAMES_UNITY3D_OBJECT_NAME"));
		
		// Registered at creation, so asset changes are pushed to Unity without any call from the
		// game.
		MGSdkPlatform.getInstance().Assets(new MGAssetsListener() {
			@Override
			public void onSuccess(ArrayList<AssetsInfo> assetsInfoList) {
				Log.d(TAG, "资产变更;assetsInfoList===" + assetsInfoList.size());
				for (AssetsInfo assetsInfo : assetsInfoList) {
					// Each asset becomes one comma-joined message of id, comment, goods name,
					// count and tag; for example id a1, comment c, name gem, count 5 and tag t
					// give "a1,c,gem,5,t". An empty list sends nothing.
					String assetsInfoStr = assetsInfo.getId() + "," + assetsInfo.getComment() + "," + assetsInfo.getDigitalGoods().getName() + "," + assetsInfo.getDigitalGoods().getCount() + "," + assetsInfo.getDigitalGoods().getTag();
					
					UnityPlayer.UnitySendMessage(SDKListening, "onAssetsChange", assetsInfoStr);
					
				}
			}
		});
		
	}
	
	/**
	 * 调用 SDK 确认交易消息成功
	 * 
	 * @param id
	 *            资产 id
	 */
	public void ReportAssestFulfillment(String id) {
		// 回传订单成功
		MGSdkPlatform.getInstance().ReportFulfillmentAsync(id);
	}
	/**
	 * 初始化时设置游戏的gameobject的名字
	 * 
	 * @param stringName
	 *            gameobject的名字
	 */
	public void setSDKListening(String stringName) {
		// Public, so Unity can retarget callbacks at run time; the field and the Constants copy
		// are updated together here.
		Log.v(TAG, "===setSDKListening" + stringName);
		SDKListening = stringName;
		Constants.SDKListening = SDKListening;

	}
	
	
	/**
	 * 调用SDK 方法 初始化 SDK
	 */
	public void init() {
		// 初始化 SDK
		MGSdkPlatform.getInstance().init(MGUnityActivity.this, new MGInitListener() {

			@Override
			public void onSuccess(String msg) {
				Log.d(TAG, "初始化成功;msg===" + msg);

				// Init reports only "success" or "fail" on onInitFinish; the SDK's msg is only
				// logged.
				UnityPlayer.UnitySendMessage(SDKListening, "onInitFinish", "success");
			}

			@Override
			public void onFailed(String msg) {
				Log.d(TAG, "初始化失败;msg===" + msg);

				UnityPlayer.UnitySendMessage(SDKListening, "onInitFinish", "fail");
			}
		});
	}
	
	/**
	 * 设置 SDK 悬浮窗登出监听
	 */
	public void setUserListener() {

		// Installs a standing logout listener, separate from the one passed per call in logout().
		// Both outcomes report on onLoginFinish, and the success case carries the same
		// comma-joined user fields that login() sends.
		MGSdkPlatform.getInstance().setLogoutListener(new MGLogoutListener() {

			@Override
			public void onSuccess(String msg) {
				Log.d(TAG, "悬浮窗登出成功;msg===" + msg);
				mIsLogined = false;
				
				String loginInfoStr =
		                		 "success"
		                		+ "," + UserInfoApplication.getInstance().getUserID()
		                		+ "," + UserInfoApplication.getInstance().getUserToken()
		                		+ "," + UserInfoApplication.getInstance().getUserLoginName();
				
				UnityPlayer.UnitySendMessage(SDKListening, "onLoginFinish", loginInfoStr);
			}

			@Override
			public void onFailed(String msg) {
				Log.d(TAG, "悬浮窗登出失败;msg===" + msg);
				// A failed logout leaves the user signed in, so the flag goes back to true.
				mIsLogined = true;
				UnityPlayer.UnitySendMessage(SDKListening, "onLoginFinish", "fail");
			}
		});
	}

	/**
	 * 调用 SDK 登录
	 */
	public void login() {

		Log.d(TAG,"///===login");
		Log.d(TAG,"mIsLogined===" + mIsLogined);
		
		// On success the user fields are read from the UserInfoApplication singleton at callback
		// time and sent as "success,id,token,loginName", for example "success,42,abc,player1".
		// Failure sends just "fail".
		MGSdkPlatform.getInstance().login(MGUnityActivity.this, new MGLoginListener() {

			@Override
			public void onSuccess(String msg) {
				Log.d(TAG, "登录成功;msg===" + msg);
				mIsLogined = true;
				
		                     
		                     String loginInfoStr =
		                		 "success"
		                		+ "," + UserInfoApplication.getInstance().getUserID()
		                		+ "," + UserInfoApplication.getInstance().getUserToken()
		                		+ "," + UserInfoApplication.getInstance().getUserLoginName();
		                     UnityPlayer.UnitySendMessage(SDKListening, "onLoginFinish", loginInfoStr);
				
			}

			@Override
			public void onFailed(String msg) {
				Log.d(TAG, "登录失败;msg===" + msg);
				mIsLogined = false;
				UnityPlayer.UnitySendMessage(SDKListening, "onLoginFinish", "fail");
			}
		});

	}

	/**
	 * 调用 SDK 登出方法
	 */
	public void logout() {
		Log.d(TAG,"===///logout");
		// Cleared before the SDK answers; a failed logout sets it back.
		mIsLogined = false;
		MGSdkPlatform.getInstance().logout(MGUnityActivity.this, new MGLogoutListener() {

			@Override
			public void onSuccess(String msg) {
				Log.d(TAG, "登出成功;msg===" + msg);
				UnityPlayer.UnitySendMessage(SDKListening, "onLogoutFinish", "success");
			}

			@Override
			public void onFailed(String msg) {
				Log.d(TAG, "登出失败;msg===" + msg);
				mIsLogined = true;
				UnityPlayer.UnitySendMessage(SDKListening, "onLogoutFinish", "fail");
			}
		});

	}

	/**
	 * 返回 调用 SDK 是否登录
	 */
	public int isLogin() {
		Log.d(TAG,"===///isLogin///mIsLogined=" + mIsLogined);
		// Answers from the cached flag rather than the SDK, so it reflects only the last login or
		// logout callback seen here; it is 0 right after onCreate.
		return mIsLogined ? 1 : 0;
	}

	/**
	 * 获取授权 SKD token
	 */
	public String getToken() {
		Log.d(TAG,"===///getToken");
		// Synchronous pass-through that reads the token from the SDK, not from
		// UserInfoApplication.
		return MGSdkPlatform.getInstance().getToken();
	}
	
	public String getChannelCode(){
		Log.d(TAG,"===getChannelCode///ChannelID()=" + MGSdkPlatform.getInstance().getAppInfo().getChannelID());
		return MGSdkPlatform.getInstance().getAppInfo().getChannelID();
		
	}

	/**
	 * 调用java SKD 支付
	 * 
	 * @param goodskey 支付id Code
	 * @param comment 自定义回调
	 * @param callbackId 订单流水号
	 */
	public void payPurchase(String goodskey, String comment, String callbackId) {
		Log.d(TAG,"===///payPurchase///javagoodskey=" + goodskey+";comment=" + comment+";callbackId=" + callbackId);
		// Success and failure both send the SDK's msg unchanged to onPayFinish, so the outcome has
		// to be read from msg itself.
		MGSdkPlatform.getInstance().pay(MGUnityActivity.this, goodskey, comment, callbackId, new MGPayListener() {

			@Override
			public void onSuccess(String msg) {
				Log.d(TAG, "支付成功;msg===" + msg);
				
				UnityPlayer.UnitySendMessage(SDKListening, "onPayFinish", msg);

			}

			@Override
			public void onFailed(String msg) {
				Log.d(TAG, "支付失败;msg===" + msg);
				
				UnityPlayer.UnitySendMessage(SDKListening, "onPayFinish", msg);
			}
		});
		

	}

	@Override
	public void onStart() {
		super.onStart();
		Log.d(TAG,"===///onStart");
		// Each lifecycle override runs super first and then forwards the same event, so the SDK
		// sees events in the activity's order.
		MGSdkPlatform.getInstance().onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG,"===///onResume");
		MGSdkPlatform.getInstance().onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d(TAG,"===///onPause");
		MGSdkPlatform.getInstance().onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.d(TAG,"===///onStop");
		MGSdkPlatform.getInstance().onStop();
	}

	@Override
	public void onRestart() {
		super.onRestart();
		Log.d(TAG,"===///onRestart");
		MGSdkPlatform.getInstance().onRestart();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.d(TAG,"===///onNewIntent");
		MGSdkPlatform.getInstance().onNewIntent(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG,"===///onDestroy");
		MGSdkPlatform.getInstance().onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG,"===///onActivityResult");
		MGSdkPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
	}

    


}
