/*
 * Hosts a payment page in a web view and reports its outcome to the pay listener held by
 * UserInfoApplication. show loads a URL and clears the reported flag. The page reports success
 * through the script object registered as "external". Its MgExchange call is posted to a handler
 * that accepts it only while the web view shows a user-center page. After each page load, until a
 * result arrives, script asks the page to send its result, and closing without one reports
 * failure. Lifecycle callbacks step backgroundSwitch, and the G1 and A1 pay types change when the
 * view appears and when it closes.
 */
package com.mg.usercentersdk.platform.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.mg.usercentersdk.assi.webview.MgWebViewProxy;
import com.mg.usercentersdk.assi.webview.MgWebview;
import com.mg.usercentersdk.library.R;
import com.mg.usercentersdk.util.EventHandler;
import com.mg.usercentersdk.util.LogUtil;
import com.mg.usercentersdk.util.UserInfoApplication;
import com.mg.usercentersdk.util.anim.ShowHideAnimator;
import com.mg.usercentersdk.widget.WrapperActivity;

public class PaymentView_Channel extends FrameLayout {
	String TAG = LogUtil.TAG + "///PaymentView_Channel";
	/**
	 * 记录前后台切换的状态
	 * 0-初始会0
	 * 1-有界面切换；
	 * 2-屏幕不可见了；
	 * 3-应用处于后台了；
	 * 4-从后台回到应用;
	 * 5-屏幕可见了
	 */
	int backgroundSwitch = 0;
	/**
	 * Wraps the web view; its root is added to payment_channel_layout in the constructor, and each
	 * finished page load fires its EVENT_URL_LOADED.
	 */
	MgWebViewProxy webViewProxy;
	public Activity mActivity;
	
	JavascriptInterface_WindowExternal javascriptInterface_WindowExternal;
	LinearLayout payment_channel_layout;
	ShowHideAnimator showHideAnimator;
	ImageButton backButton;
	ImageButton closeButton;
	/**
	 * Fired when the close button is pressed and from onHide, with this view as sender and no
	 * arguments.
	 */
	EventHandler onCloseHandler = new EventHandler();
	LinearLayout payment_confirm_layout;

	public PaymentView_Channel(Activity activity) {
		super(activity);

		View view = inflate(activity, R.layout.payment_view_channel_layout, null);
		addView(view);

		mActivity = activity;

		webViewProxy = new MgWebViewProxy(activity);
		onWebViewPageLoaded=new OnWebViewPageLoaded();

		javascriptInterface_WindowExternal = new JavascriptInterface_WindowExternal(mActivity);
		// Registered under the name "external", so page script reaches notify, toString and
		// MgExchange through that object.
		webViewProxy.addJavascriptInterface(javascriptInterface_WindowExternal, "external");
		webViewProxy.EVENT_URL_LOADED.add(new EventHandler.Action() {

			@Override
			public void execute(Object sender, Object args) {
				WrapperActivity.getInstance().hideLoadingDialog() ;
				isShowing=false;
			}
		});
		// Second listener on the same event: asks the page for its result after each load, until
		// one has been reported.
		webViewProxy.EVENT_URL_LOADED.add(onWebViewPageLoaded);
		

		payment_channel_layout = ((LinearLayout) findViewById(R.id.payment_view_channel_layout));
		payment_channel_layout.addView(webViewProxy.getWebviewRoot());

		showHideAnimator = new ShowHideAnimator();
		showHideAnimator.duration = 200;
		showHideAnimator.setTarget(this);

		backButton = (ImageButton) view.findViewWithTag("mg_sdk_btn_back");

		// 关闭按钮监听事件
		closeButton = (ImageButton) findViewWithTag("mg_sdk_btn_close");
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				webViewProxy.clearPage();

				setVisibility(View.GONE);
				onCloseHandler.execute(this, null);
				// isSendPaymentResult turns true only when MgExchange is called, so closing before
				// then reports a failure to the pay listener.
				if(!isSendPaymentResult)
				{
					OnScriptNotify(false,"fail,玩家还未完成支付，选择关闭支付窗口");
				}
				//销毁窗口
				PaymentView.instance.close() ;
			}
		});

		// 第三方渠道 确认view
		payment_confirm_layout = (LinearLayout) findViewById(R.id.mg_sdk_payment_confirm_layout);
		payment_confirm_layout.setVisibility(View.GONE);
	}

	public boolean onTopMenuLeftClick(View v) {
		return false;
	}

	public void OnScriptNotify(boolean state, String message) {
		LogUtil.i(PaymentView.class.getName(), "支付channal 回调;message===" + message);

		if (state) {
			if (UserInfoApplication.getInstance().getPayListener() != null) {
				UserInfoApplication.getInstance().getPayListener().onSuccess(message);
			}
		} else {
			if (UserInfoApplication.getInstance().getPayListener() != null) {
				UserInfoApplication.getInstance().getPayListener().onFailed(message);
			}
		}
	}

	boolean isShowing=false;
	public void show(String url) {
		// Clears the previous page first; the loading dialog shown below stays up until the
		// EVENT_URL_LOADED listener hides it.
		webViewProxy.clearPage() ;
		
		isShowing=true;
		WrapperActivity.getInstance().showLoadingDialog() ;

		webViewProxy.load(url);

		// G1、A1 渠道不直接显示本视图
		if (PaymentView.instance.payType.equals("G1")
				|| PaymentView.instance.payType.equals("A1")) {
			// For G1 and A1 the view stays hidden while loading; A1 is made visible by the page's
			// notify call, and G1 is closed in onResume after a return to the foreground.
			setVisibility(View.GONE);
		} else {
			setVisibility(View.VISIBLE);
		}

		// 不显示支付确认框
		payment_confirm_layout.setVisibility(View.GONE);
		// Reset for each payment, so a result from an earlier page neither suppresses the failure
		// report nor stops the sendPaymentResult prompt.
		isSendPaymentResult=false;
	}

	/**
	 * Written by MgExchange on the script's thread and read on the UI thread by the close button
	 * and the page-load listener.
	 */
	boolean isSendPaymentResult=false;
	class JavascriptInterface_WindowExternal {
		Activity mActivity;

		public JavascriptInterface_WindowExternal(Activity activity) {
			mActivity = activity;
		}

		@JavascriptInterface
		public void notify(final String notifyString) {
			LogUtil.d(LogUtil.TAG, "notify:" + notifyString) ;
			// JavascriptInterface methods are called off the UI thread, so the visibility change
			// is posted to the activity.
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (PaymentView.instance.payType.equals("A1")) {
						setVisibility(View.VISIBLE);
					}
				}
			});

		}

		@Override
		@JavascriptInterface
		public String toString() {
			return "MiracleGamesWin32.UI.FrmUI";
		}

		@JavascriptInterface
		public void MgExchange(String id, String message) {
			LogUtil.d(LogUtil.TAG, id + ":" + message) ;
			isSendPaymentResult=true;
			// Handing the result to myMessageHandler moves its processing onto the thread that
			// built this view, away from the script's thread.
			Message msg = Message.obtain();
			msg.what = 0;
			msg.obj = message;
			myMessageHandler.sendMessage(msg);
			 
		}
	}

	private Handler myMessageHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			LogUtil.d(TAG, "what==" + msg.what + ";obj=" + msg.obj);
			// Only a page of the user-center server may report a payment
			if (msg.what == 0 && MgWebview.isUserCenterPage(webViewProxy.getWebview().getWebview().getUrl())) {
				OnScriptNotify(true, (String) msg.obj);
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});

	/**
	 * The injected script does nothing on pages that don't define sendPaymentResult.
	 */
	class OnWebViewPageLoaded implements EventHandler.Action {

		@Override
		public void execute(Object sender, Object evtArgs) {
			if(!isSendPaymentResult)
			{
				webViewProxy.executeJS("if(typeof(sendPaymentResult) != 'undefined'){sendPaymentResult();}", null);
			}
		}

	}
	private EventHandler.Action onWebViewPageLoaded;
	public boolean onTopMenuRightClick(View v) {
		webViewProxy.clearPage() ;
		setVisibility(View.GONE);
		return true;
	}

	public void onShow() {

	}

	public void onHide() {
		WrapperActivity.getInstance().hideLoadingDialog() ;
		onCloseHandler.execute(this, null);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Reports every key as handled, so no key event goes past this view.
		return true;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.d(TAG, "===handleActivityResult(" + requestCode + "," + resultCode + "," + data);
	}

	public void onStart() {

		if (backgroundSwitch == 3) {
			backgroundSwitch = 4;
		}
		Log.d(TAG, "===onStart;backgroundSwitch=" + backgroundSwitch);
	}

	public void onResume() {
		// Reached from 1 when the activity paused without stopping (1 then 5), or from 4 after a
		// full trip to the background (1 onPause, 2 onStop, 3 onRestart, 4 onStart, 5 here).
		if (backgroundSwitch == 4 || backgroundSwitch == 1) {
			backgroundSwitch = 5;

			if (PaymentView.instance.payType.equals("G1")) {// G1 渠道回到前台后关闭页面
				setVisibility(View.GONE);
				PaymentView.instance.close();
			}

		}
		LogUtil.d(TAG, "===onResume;backgroundSwitch=" + backgroundSwitch+";payType="+ PaymentView.instance.payType);

	}

	public void onPause() {
		// Each pause restarts the sequence at 1, whatever the earlier state.
		backgroundSwitch = 1;
		LogUtil.d(TAG, "===onPause;backgroundSwitch=" + backgroundSwitch);
	}

	public void onStop() {
		if (backgroundSwitch == 1) {
			backgroundSwitch = 2;
		}
		LogUtil.d(TAG, "===onStop;backgroundSwitch=" + backgroundSwitch);
	}

	public void onRestart() {
		if (backgroundSwitch == 2) {
			backgroundSwitch = 3;
		}
		LogUtil.d(TAG, "===onRestart;backgroundSwitch=" + backgroundSwitch);
	}

	public void onDestroy() {
		LogUtil.d(TAG, "===onDestroy");
	}
}
