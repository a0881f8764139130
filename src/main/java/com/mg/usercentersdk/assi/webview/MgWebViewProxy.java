/*
 * Wraps an MgWebview, creating its native view lazily and relaying its load and close callbacks as
 * events. Most public calls return early once dispose has run, then call initWebview. On first use
 * that hands the view the activity, position, size, scale and multi-window flag, applies percent
 * sizing when both percents are in (0,1], and registers this object as listener. open(url) loads a
 * page and defers showing the window until onLoaded fires. After dispose the view is released, and
 * the guarded calls do nothing or return null.
 */
package com.mg.usercentersdk.assi.webview;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.webkit.ValueCallback;

import com.mg.usercentersdk.MGSdkPlatform;
import com.mg.usercentersdk.util.EventHandler;
import com.mg.usercentersdk.util.android.AndroidUtil;

public class MgWebViewProxy implements MgWebview.IListener {

	public EventHandler EVENT_URL_BEGIN_LOAD = new EventHandler<String>();
	public EventHandler EVENT_URL_LOADED = new EventHandler<String>();
	public EventHandler EVENT_WINDOW_CLOSED = new EventHandler<Object>();  
 
	public MgWebview webview;
	public int initialHorizontalCenter = 0;
	public int initialVerticalCenter = 0;
	public float initialScaleX = 1f;
	public float initialScaleY = 1f;
	public boolean isSupportMultiWindow = false;
	// /<summary>
	// / 在页面初始化时候，按设备屏幕/浏览器窗口 的百分比调整web窗口宽高[0.000,1]
	// / 0：表示不起效果
	// / <1：按百分比缩小
	// 1：按屏幕宽高
	// / </summary>
	public float webViewWidthPercent = -1f;
	public float webViewHeightPercent = -1f;
	/**
	 * These are the pixel sizes passed to Init; the one-argument constructor uses -1 for both.
	 */
	protected int webViewWidth;
	protected int webViewHeight;
 
	boolean isDisposed = false;
	boolean webviewIsInited = false;
	protected DisplayMetrics getDisplayMetrics(Activity activity) { 
		return AndroidUtil.getDisplayMetrics(activity); 
	}
	/**
	 * Prefers the platform-wide activity and falls back to the one given at construction.
	 */
	protected Activity getCurrentActivity() {
		if(MGSdkPlatform.getInstance().getActivity() ==null)
			return this.currentActivityResolver;
		else 
			return  MGSdkPlatform.getInstance().getActivity();
	}
	Activity currentActivityResolver;
	public MgWebViewProxy(Activity activity) {
		this(-1, -1,activity);
	}

	public MgWebViewProxy(int webViewWidth, int webViewHeight,Activity activity) {
		this.webViewWidth = webViewWidth;
		this.webViewHeight = webViewHeight;
		webview = new MgWebview();
		currentActivityResolver = activity;
	}
	 
	public MgWebviewCustomView getWebviewRoot(){
		return getWebview().getWebviewRoot();
	}
	public MgWebview getWebview() {
		// This triggers lazy initialization, so fetching the view or its root is enough to build
		// it.
		if(isDisposed)return null;
		this.initWebview();
		return webview;
	}

	public void executeJS(String js,ValueCallback<String> valueCallback) {
		if(isDisposed)return;
		this.initWebview();
		StringBuilder  sb= new StringBuilder(); 
		sb.append("(function(){").append(js).append("})();");		
		this.webview.EvaluateJS(js,valueCallback );		 
	}
 
	public String registerJsNativeCallBack(MgWebview.IJsNativeCallBack  nativeCallBack){ 
		if(isDisposed)return null;
		this.initWebview();		 
		return webview.registerJsNativeCallBack(nativeCallBack);
	}
	
	public static String genCodeJsNativeCallback(String nativeCallbackIdentity,String ...presetParams){ 		 
		return MgWebview.genCodeJsNativeCallback(nativeCallbackIdentity,presetParams);
	}

	/**
	 * The flag is set before the view is released, so every guarded method and listener callback
	 * stops touching the now null webview.
	 */
	public void dispose() {
		isDisposed=true;
		if(webview!=null){
			webview.Dispose();
			webview = null;
		}
	}
	public void close() {
		if(isDisposed)return;
		this.initWebview();
		webview.Close();
		EVENT_WINDOW_CLOSED.execute(this, null);
	}

	public void load(String url) {
		if(isDisposed)return;
		this.initWebview();
		webview.LoadURL(url);
	}
	 
	public void open() {
		if(isDisposed)return;
		this.initWebview();
		webview.SetVisibility(true);
	}

	public void open(String url) {
		if(isDisposed)return;
		this.initWebview();
		webview.LoadURL(url);
		// Visibility is left unchanged here; onLoaded shows the window after the next completed
		// load and clears the flag.
		isSetWebviewVisibleAfterUrlLoadedOnce = true;
	}

	 
	public void setVisibility(Boolean visibility) {
		if(isDisposed)return;
		this.initWebview();
		webview.SetVisibility(visibility);
	}
	/**
	 * Passes straight to the view without running initWebview first.
	 */
	public void SetIsNeedCloseButton(Boolean visible) {
		if(isDisposed)return;
		webview.SetIsNeedCloseButton(visible);
	}

	
	public  void setJsObject(String jsObjName,String objJsValue){
		if(isDisposed)return;
		this.initWebview();
		webview.SetJsObject(jsObjName,objJsValue);
	}
	public void addJavascriptInterface(Object object, String name) {
		if(isDisposed)return;
		this.initWebview();
		webview.addJavascriptInterface(object, name);
	}
	
	
	
	public void AddCustomHeader(String headerKey,String  headerValue){	
		if(isDisposed)return;
		webview.AddCustomHeader(headerKey,headerValue);
	}
	 
	public void initWebview() {
		if(isDisposed)return;
		// The flag makes setup run once, so changing the initial fields after the first public
		// call has no effect.
		if (!webviewIsInited) {
			webview.setCurrentActivity(this.currentActivityResolver);	 
			webview.Init(this.initialHorizontalCenter, this.initialVerticalCenter, this.webViewWidth,
					this.webViewHeight, this.initialScaleX, this.initialScaleY, this.isSupportMultiWindow);
			// For example, 0.8 and 0.5 resize the window to 80% of the width and 50% of the
			// height, while the default -1, or anything above 1, skips this step.
			if (this.webViewWidthPercent > 0 && this.webViewWidthPercent <= 1 && this.webViewHeightPercent > 0
					&& this.webViewHeightPercent <= 1) {
				this.webview.resizeByPercent(this.webViewWidthPercent, this.webViewHeightPercent);
			}
			webview.setListener(this);
			webviewIsInited = true;
		}
	}
 
	public  void resizeByPercent(float wPercent, float hPercent){
		if(isDisposed)return;
		webview.resizeByPercent(wPercent, hPercent);
	}
	
	public  void resize(int w,int h){
		if(isDisposed)return;
		webview.resize(w, h);
	}
	
	public  void resizeFullScreen(){
		if(isDisposed)return;
		webview.resizeFullScreen();
	}

	public void html_window_alert(String s){
		if(isDisposed)return;
		this.initWebview();
		this.webview.EvaluateJS("alert("+s+")",null);
	} 
 
	public void setMultiWindowSupport(boolean isSupportMultiWindow) {
		this.webview.setMultiWindowSupport(isSupportMultiWindow);
	}

	
	 
	public boolean isSetWebviewVisibleAfterUrlLoadedOnce;
	// /<summary>
	// / 页面加载成功后，显示窗口
	// / </summary>
	@Override
	public void onLoaded(String currentUrl) {
		if (isDisposed) return;
		// This is one-shot: only the first load after open(url) makes the window visible, and
		// later loads just raise EVENT_URL_LOADED.
		if (isSetWebviewVisibleAfterUrlLoadedOnce) {
			isSetWebviewVisibleAfterUrlLoadedOnce = false;
			webview.SetVisibility(true);
		}
		EVENT_URL_LOADED.execute(this, currentUrl);
	}

	@Override
	public void onBeginLoad(String currentUrl) {
		if(isDisposed)return;		 
		EVENT_URL_BEGIN_LOAD.execute(this, currentUrl);
	}

	@Override
	public void onClose() {
		if(isDisposed)return;
 
		EVENT_WINDOW_CLOSED.execute(this, null);
	}

	 
	public void clearPage() {
		this.webview.Clear();
	}

	/**
	 * Always returns false, so this proxy never reports having handled a back action.
	 */
	@Override
	public boolean onGoback() {
		
		return false;
	}


	
	
	  
}
