/*
 * Wraps one Android WebView in a floating layout for the SDK's user-center and payment pages, and
 * lets native code and page scripts call each other. Init builds the WebView on the UI thread,
 * gives it a Chrome client, a MgWebviewClient and this object as the "AndroidNative" script
 * bridge, then puts it in a MgWebviewCustomView that setParent attaches to a caller's view tree.
 * Nearly every public method posts its work through runOnUiThread and does nothing if mWebView is
 * null when the work runs. Pages reach native code through call, whose JSON names a callback
 * stored by registerJsNativeCallBack; page start and finish events go through onWebviewEvent to
 * the IListener.
 */
package com.mg.usercentersdk.assi.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.mg.usercentersdk.MGSdkPlatform;
import com.mg.usercentersdk.assi.UrlInvariant;
import com.mg.usercentersdk.platform.payment.PaymentView;
import com.mg.usercentersdk.util.android.AndroidUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance owns at most one WebView at a time in mWebView and one container in layout; both
 * are created, read and cleared only inside runnables on the UI thread.
 */
@SuppressLint("SetJavaScriptEnabled") 
public class MgWebview {
	/**
	 * Static, so it is shared by all instances; findMgOrderKey overwrites it with the last path
	 * segment of any loaded URL that contains the query-order URL.
	 */
	public static String MG_ORDER_KEY="";
	
	/**
	 * Null before Init's runnable has run and again after Dispose.
	 */
	public MgWebviewCustomView getWebviewRoot() {
		return layout;
	}

	public WebView getWebview() {
		return this.mWebView;
	}

	/**
	 * A View can have only one parent, and addView throws IllegalStateException on a view that
	 * already has one, so the layout is first detached from its current ViewGroup. This needs a
	 * non-null layout, so it must come after Init's runnable.
	 */
	public void setParent(ViewGroup parent) {
		if (layout.getParent() != null) {
			ViewParent viewParent = layout.getParent();
			if (viewParent instanceof ViewGroup) {
				ViewGroup viewgroup = (ViewGroup) viewParent;
				viewgroup.removeView(layout);
			}
		}
		parent.addView(layout);
	}

	/**
	 * Refreshed on every shouldOverrideUrlLoading so the install dialogs and their button intents
	 * use the context of the WebView that asked for the URL.
	 */
	private Context webViewContext;
	
	/**
	 * May stay null; every use checks for it first.
	 */
	IListener listener;

	public void setListener(IListener listener) {
		this.listener = listener;
	}

	/**
	 * Probes by building and then destroying a throwaway WebView on the UI thread; any exception
	 * during construction counts as unavailable. task.get blocks the caller until the probe ends,
	 * and on the UI thread Activity.runOnUiThread runs the task at once, so the wait cannot
	 * deadlock. It needs a current activity.
	 */
	public static boolean IsWebViewAvailable() {
		final Activity activity = getCurrentActivity();
		FutureTask<Boolean> task = new FutureTask<Boolean>(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				boolean isAvailable = false;
				try {
					WebView webview = new WebView(activity);
					if (webview != null) {
						webview.destroy();
						webview = null;
						isAvailable = true;
					}
				} catch (Exception e) {

				}
				return isAvailable;
			}
		});
		activity.runOnUiThread(task);
		try {
			return task.get();
		} catch (Exception e) {

		}
		return false;
	}

	public void Show() {
		if (!IsInitialized()) return;
	}

	/**
	 * The default user agent is read before anything else so that requests refetched in
	 * shouldInterceptRequest carry the same User-Agent as the WebView's own requests. Wide
	 * viewport with overview mode fits pages to the view width; pinch zoom works while the
	 * on-screen zoom buttons stay hidden.
	 */
	void configWebViewSetting(WebView webView, boolean isSupportMultiWindow){
		
	      WebSettings webSettings = webView.getSettings();
	        mWebViewUA = webSettings.getUserAgentString();
	      webSettings.setSupportZoom(true);
	      webSettings.setBuiltInZoomControls(true);
	        webSettings.setDisplayZoomControls(false);
	        webSettings.setLoadWithOverviewMode(true);
	        webSettings.setUseWideViewPort(true);
	      webSettings.setSupportMultipleWindows(isSupportMultiWindow);
	      webSettings.setJavaScriptEnabled(true);
	      webSettings.setAppCacheEnabled(true);
	        // On API 21 and up, an HTTPS page may not load HTTP subresources.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
	        }
	        webSettings.setDomStorageEnabled(true);
	      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
	        	webSettings.setAllowUniversalAccessFromFileURLs(false);
	        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
	        	webSettings.setMediaPlaybackRequiresUserGesture(false);
			webSettings.setDatabaseEnabled(true);
        	String dir = webView.getContext().getDir("databases", Context.MODE_PRIVATE).getPath();  
            webSettings.setDatabasePath(dir);       
	        // Fixed at 100 so the system font-size setting does not rescale page text.
	        webSettings.setTextZoom(100);
	}
	
	/**
	 * True only between Init's runnable setting mWebView and Destroy or Dispose clearing it.
	 */
	public boolean IsInitialized(){
		return mWebView!=null;
	}

	/**
	 * Activity.runOnUiThread runs the runnable at once when already on the UI thread and otherwise
	 * posts it; with no current activity the runnable is dropped without any error.
	 */
	void runOnUiThread(Runnable runnable) { 

				Activity activity=getCurrentActivity();
				if(activity!=null)
					activity.runOnUiThread(runnable);
	}

	private WebView mWebView;
	private int progress;
	private boolean canGoBack;
	private boolean canGoForward;
	/**
	 * Created only in Init's runnable, so header calls made earlier are ignored. A Hashtable, so
	 * each single call is synchronized when the background interception thread reads it while
	 * callers change it.
	 */
	private Hashtable<String, String> mCustomHeaders;
	private String mWebViewUA;

	/**
	 * Only the callback map is made here; the WebView and layout come from Init.
	 */
	public MgWebview() {
		this.nativeCallbackMap = new HashMap<String, IJsNativeCallBack>();
	}

	/**
	 * The name under which this object is visible to page script; addJavascriptInterface refuses
	 * it so callers cannot replace the bridge.
	 */
	public static final String ANDROID_NATIVE_NAME="AndroidNative";
	
	/**
	 * Needs mWebView to exist when the runnable runs.
	 */
	public void setMultiWindowSupport(final boolean isSupportMultiWindow){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				WebSettings webSettings =mWebView .getSettings();
				webSettings.setSupportMultipleWindows(isSupportMultiWindow);

			}
		});
	}
	/**
	 * x and y place the container, width and height are pixels or LayoutParams constants for its
	 * size, and the scales are applied to the container. Once a WebView exists a repeated call
	 * builds nothing, but it still adds another global layout listener, because that part runs
	 * outside the runnable.
	 */
	public void Init(int x,int y,
						final int width,final int height,
						final float initialScaleX, final float initialScaleY,
						final boolean isSupportMultiWindow){
		// Inside the anonymous Runnable, this means the runnable, so the outer object is kept here
		// for addJavascriptInterface.
		final MgWebview self=this;
		final Activity activity=getCurrentActivity();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(mWebView!=null)return;
				mCustomHeaders= new Hashtable<String, String>();
				final WebView webView=new WebView(activity); 
	        	webView.setFocusable(true);
		        webView.setFocusableInTouchMode(true);
				webView.setWebChromeClient(new WebChromeClient() {
						View videoView;
					    @Override  
					    public void onProgressChanged(WebView view, int newProgress) {  
					    	progress = newProgress;
					    }
					    // Runs for pages opening a new window when multi-window support is on. A
					    // fresh WebView is handed back through the transport message; its client
					    // sends the first URL it would load to an external ACTION_VIEW activity
					    // and returns true, so that WebView never shows a page itself.
					    @Override
					    public boolean onCreateWindow(WebView view,boolean isDialog,boolean isUserGesture, Message resultMsg)
					    { 
					        WebView newWebView = new WebView(view.getContext());
					        newWebView.setWebViewClient(new WebViewClient() {
					            @Override
					            public boolean shouldOverrideUrlLoading(WebView view, String url) {
					                Intent intent=new Intent(Intent.ACTION_VIEW);
					                intent.setData(Uri.parse(url));
					                startActivity(intent);
					                return true;
					            }
					        });
					        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
					        transport.setWebView(newWebView);
					        resultMsg.sendToTarget();
					        return true;
					    }

					    // Full-screen video arrives as a separate view; it is laid over the layout
					    // on black and kept in videoView so onHideCustomView can remove that same
					    // view and restore transparency.
					    @Override  
					    public void onShowCustomView(View view, CustomViewCallback callback) {  
					        super.onShowCustomView(view, callback);

					        if (MgWebview.this.layout != null) {
								this.videoView = view;
								MgWebview.this.layout.setBackgroundColor(Color.BLACK);
								MgWebview.this.layout.addView(this.videoView);
					        }
					    }  
					    @Override  
					    public void onHideCustomView() {  
					        super.onHideCustomView();  
					        if (MgWebview.this.layout != null) {
								MgWebview.this.layout.removeView(this.videoView);
								MgWebview.this.layout.setBackgroundColor(Color.TRANSPARENT);
								this.videoView = null;
							}

					    }  
					});
				webView.setWebViewClient(new MgWebviewClient());
				webView.addJavascriptInterface(self, ANDROID_NATIVE_NAME);
				// The listener decides first: onGoback returning true stops the WebView from going
				// back. Only ACTION_DOWN is handled, so one press moves back one page; when
				// nothing is done it returns false and the key reaches the activity.
				webView.setOnKeyListener(new View.OnKeyListener() {
		            @Override
		            public boolean onKey(View v, int keyCode, KeyEvent event) {
		                if (event.getAction() == KeyEvent.ACTION_DOWN) {
		                    if (keyCode == KeyEvent.KEYCODE_BACK) {
		                    	
			                	boolean preventDefault = false;
			                	if (listener != null) {
			                		preventDefault = listener.onGoback();
			                	}
		                    	
		                    	if (!preventDefault && webView.canGoBack()) {
		                    		GoBack();
		                    		return true;
		                    	}
		                    }
		                }
						return false;
		            }
		        });
				// add to layout 
				configWebViewSetting(webView,isSupportMultiWindow);
				// mWebView is set only at the end, after settings, layout and cookies, so other
				// posted work that checks for null never sees a half-built WebView.
				addWebviewToLayout(webView,activity,x,y,width,height,initialScaleX,initialScaleY);
				
				CookieManager cookieManager = CookieManager.getInstance();
					// Third-party cookies are turned on only above API 21.
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
						cookieManager.setAcceptThirdPartyCookies(webView, true);
						cookieManager.acceptThirdPartyCookies(webView);
					}
				
				mWebView=webView;
			}
		});

		// Registered on the caller's thread as soon as Init is called, not inside the runnable. It
		// compares the root view height with the visible frame to estimate keyboard height.
		final View activityRootView =           activity.getWindow().getDecorView().getRootView();
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				activityRootView.getWindowVisibleDisplayFrame(r);
				Display display = activity.getWindowManager().getDefaultDisplay();
				int displayHeight = 0;
				// Display.getSize is tried first; getHeight is the fallback when getSize is not
				// present.
				try {
					Point size = new Point();
					display.getSize(size);
					displayHeight = size.y;
				} catch (NoSuchMethodError err) {
					displayHeight = display.getHeight();
				}

				// keyboard height check; the result is not used
				int v_heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
				if (v_heightDiff > displayHeight / 3) {
				}
			}
		});
	}

	/**
	 * Fractions of the screen size in pixels: on a 1080 by 1920 screen, 0.5 and 0.25 give 540 by
	 * 480, which resize then applies on the UI thread.
	 */
	public void resizeByPercent(float widthPercent, float heightPercent){
		DisplayMetrics dm = AndroidUtil.getDisplayMetrics(getCurrentActivity());
		int realWidth=(int)(dm.widthPixels * widthPercent);
		int realHeight=(int)(dm.heightPixels * heightPercent);
		resize(realWidth,realHeight);
	}


	private MgWebviewCustomView layout=null;


	/**
	 * A new container is made only when none exists or the old one has no parent; otherwise the
	 * attached one is reused. Size, scale and x/y go to the inner mgWebviewContainer, and the
	 * WebView fills it, centred.
	 */
	void addWebviewToLayout(WebView webView,Activity activity, float x, float y,int width,int height,float initialScaleX, float initialScaleY){

		if(layout==null || layout.getParent()==null)	{
			layout = new MgWebviewCustomView(activity);
			layout.setFocusable(true);
			layout.setFocusableInTouchMode(true);

		}
		RelativeLayout.LayoutParams  mgWebviewContainerLP= (RelativeLayout.LayoutParams) layout.mgWebviewContainer.getLayoutParams();
		mgWebviewContainerLP.width = width;
		mgWebviewContainerLP.height = height;
		layout.mgWebviewContainer.setLayoutParams(mgWebviewContainerLP);

		layout.mgWebviewContainer.setScaleX(initialScaleX);
		layout.mgWebviewContainer.setScaleY(initialScaleY);

		layout.mgWebviewContainer.setX(x);
		layout.mgWebviewContainer.setY(y);


		RelativeLayout.LayoutParams webviewLP= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		webviewLP.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.mgWebviewContainer.addView(webView,webviewLP);
		// Called after addView so the close button is drawn above the WebView just added.
		layout.bringCloseBtnToFront();

		layout.mgWebview = this;
	}


	/**
	 * Each callback first refreshes canGoBack and canGoForward from the view it was given.
	 */
	class MgWebviewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// about:blank is what Clear loads, so its start is not reported as a page event.
			if ("about:blank".equals(url)) {
				return;
			}
			canGoBack = view.canGoBack();
			canGoForward = view.canGoForward();
			onWebviewEvent("CallOnStarted", url);
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			// When the about:blank page from Clear finishes, the next doUpdateVisitedHistory wipes
			// the back stack, so Back cannot return to the page shown before Close.
			if ("about:blank".equals(url)) {
				isNeedClearHistory=true;
				return;
			}
			canGoBack = view.canGoBack();
			canGoForward = view.canGoForward();
			onWebviewEvent("CallOnLoaded", url);
		}
		@Override
		public void onLoadResource(WebView view, String url) {
			if ("about:blank".equals(url)) {
				return;
			}
			canGoBack = view.canGoBack();
			canGoForward = view.canGoForward();
		}
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			canGoBack = view.canGoBack();
			canGoForward = view.canGoForward();
			// The three values are joined by tabs, e.g. code -2 becomes "-2", a tab, the
			// description, a tab, then the failing URL.
			onWebviewEvent("CallOnError", errorCode + "\t" + description + "\t" + failingUrl);
		}
		@Override
		public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
			canGoBack = view.canGoBack();
			canGoForward = view.canGoForward();
			onWebviewEvent("CallOnHttpError", Integer.toString(errorResponse.getStatusCode()));
		}
		
		/** Only GET requests are fetched again with the custom headers; others go out as the page sent them. */
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
			if (!"GET".equals(request.getMethod())) return null;
			return shouldInterceptRequest(view, request.getUrl().toString());
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			if (mCustomHeaders != null && !mCustomHeaders.isEmpty()) {
				try {
					HttpURLConnection urlCon = (HttpURLConnection)(new URL(url).openConnection());
					urlCon.setRequestProperty("User-Agent", mWebViewUA);
					CookieManager cookieManager = CookieManager.getInstance();
					if (cookieManager.getCookie(url) != null) urlCon.setRequestProperty("Cookie", cookieManager.getCookie(url));

					for (Map.Entry<String, String> entry : mCustomHeaders.entrySet()) {
						urlCon.setRequestProperty(entry.getKey(), entry.getValue());
					}
					urlCon.connect();
					List<String> setCookies = urlCon.getHeaderFields().get("Set-Cookie");
					if (setCookies != null) for (String cookie : setCookies) cookieManager.setCookie(url, cookie);
					
					// "text/html; charset=UTF-8" splits into "text/html" and " charset=UTF-8"; the
					// text after the 8 letters of "charset=" is trimmed to "UTF-8". With no
					// charset part, charset is null.
					String[] contentType = urlCon.getContentType().split(";", 2);
					String charset = contentType.length > 1 && contentType[1].contains("charset=") ? contentType[1].substring(contentType[1].indexOf("charset=") + 8).trim() : null;
					return new WebResourceResponse(contentType[0], charset, urlCon.getInputStream());
				} catch (Exception e) {
					return super.shouldInterceptRequest(view, url);
				}
			}
			
			return super.shouldInterceptRequest(view, url);
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			System.out.println("webviewURL:"+url);
			canGoBack = view.canGoBack();
			canGoForward = view.canGoForward();

			webViewContext=view.getContext();
			
			if (!(url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://") || url.startsWith("javascript:"))) {
				if (url.startsWith("unity:")) {
					// The rest of the URL goes to call as a JSON message, e.g. "unity:{...}"
					// passes "{...}".
					final String message = url.substring("unity:".length());
					onWebviewEvent("CallFromJS", message);
					return true;
				}
				
				if (url.startsWith("intent://")) {
					try {
						url = url.replace("intent://", "alipays://");
						Intent _intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						
						try {
							// startActivity throws when no installed app handles the scheme; that
							// case shows an install prompt and then closes the PaymentView
							// instance.
							view.getContext().startActivity(_intent);
						} catch (Exception e) {
							//未安装支付宝，提示安装
							new AlertDialog.Builder(webViewContext) 
							.setMessage("未检测到支付宝客户端，请安装后重试。") 
							.setPositiveButton("立即安装", new DialogInterface.OnClickListener() { 
							
							                @Override 
							
							                public void onClick(DialogInterface dialog, int which) { 
							                    
												Uri alipayUrl = Uri.parse("https://d.alipay.com");
												webViewContext.startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
							                } 
							            }) 
							.setNegativeButton("取消", null) 
							.show(); 
							PaymentView.instance.close();
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					return true;
				}else if(url.startsWith("weixin://")){
					//调用微信
					try {
	                         Intent	intent = new Intent(Intent.ACTION_VIEW,
	                              Uri.parse(url));
	                         try {
	                        	 view.getContext().startActivity(intent);
	  						} catch (Exception e) {
	  							new AlertDialog.Builder(webViewContext) 
								.setMessage("未检测到微信客户端，请安装后重试。") 
								.setPositiveButton("立即安装", new DialogInterface.OnClickListener() { 
								
								                @Override 
								
								                public void onClick(DialogInterface dialog, int which) { 
								                    
													Uri weixinUrl = Uri.parse("https://weixin.qq.com/");
													webViewContext.startActivity(new Intent(Intent.ACTION_VIEW, weixinUrl));
								                } 
								            }) 
								.setNegativeButton("取消", null) 
								.show(); 
	  							PaymentView.instance.close();
	  						}
	                        

					} catch (Exception e) {
						e.printStackTrace();
					}
					return true;
				}
				else{
					// Any other scheme is started only when at least one activity resolves it;
					// otherwise it is dropped silently. Either way true is returned.
					Intent _intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					PackageManager packageManager = view.getContext().getPackageManager();
					List<ResolveInfo> appsList = packageManager.queryIntentActivities(_intent, 0);
					if(appsList.size() > 0) {
						view.getContext().startActivity(_intent);
					}
					return true;
				}
			}
			// Only URLs the WebView will load are checked for an order key.
			findMgOrderKey(url);
			return false;
		}

        /**
         * clearHistory keeps only the current entry, so it is done once the about:blank entry has
         * been recorded; the back stack then holds just the blank page.
         */
        @Override
        public void doUpdateVisitedHistory(WebView view, String url,
                                           boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            if(isNeedClearHistory){
            	view.clearHistory();
            	isNeedClearHistory=false;
            }
        }
		/**
		 * Every certificate error cancels the load after logging it, so the page is not shown.
		 */
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			Log.e("MgWebview", error.toString()); 
			handler.cancel();
		}
		
		/**
		 * Builds a message from the primary error, e.g. SSL_EXPIRED gives "The certificate has
		 * expired. Do you want to continue anyway?", then lets the user proceed or cancel through
		 * a dialog.
		 */
		void showSslError(WebView view, final SslErrorHandler handler, SslError error) {
			String message = "Certificate error.";
			switch (error.getPrimaryError()) {
			    case SslError.SSL_NOTYETVALID:
			    	message = "The certificate is not yet valid.";
			        break;
			    case SslError.SSL_EXPIRED:
			    	message = "The certificate has expired.";
			        break;
			    case SslError.SSL_IDMISMATCH:
			    	message = "The certificate Hostname mismatch.";
			        break;
			    case SslError.SSL_UNTRUSTED:
			    	message = "The certificate authority is not trusted.";
			        break;
		    }
		    message += " Do you want to continue anyway?";
		    
		    AndroidUtil.showDialog(view.getContext(), "SSL Certificate Error", message, new DialogInterface.OnClickListener()
	        {
	        	@Override 
	            public void onClick(DialogInterface dialog, int which) {
	                Log.d("CHECK", "Button ok pressed");
	                handler.proceed();
	            }
	        }, new DialogInterface.OnClickListener()
			{
			    @Override
			    public void onClick(DialogInterface dialog, int which) {
			    	Log.d("CHECK", "Button cancel pressed");
			    	handler.cancel();
			    }
			});
		}
	}

	/**
	 * An empty URL or one without the query-order URL leaves the key as it was. Otherwise the last
	 * "/" segment is taken, query string included: ".../order/abc123" gives "abc123". String.split
	 * drops trailing empty parts, so ".../order/abc123/" also gives "abc123".
	 */
	private void findMgOrderKey(String url) {
		if(url.equals("")) return;
		if(!url.contains(UrlInvariant.GetQueryOrderUrl())) return;
		String[] arry = url.split("/");
		MG_ORDER_KEY = arry[arry.length-1];
	}

	/**
	 * The WebView is removed from the container before it is destroyed; the layout stays, so a
	 * later Init can build a new WebView into the same container.
	 */
	public void Destroy() {
		 runOnUiThread(new Runnable() {
	        @Override
	        public void run() {
				if(mWebView==null)return;
				mWebView.stopLoading();
				layout.mgWebviewContainer.removeView(mWebView);
	            mWebView.destroy();
	            mWebView = null;
	        }
	    });
	} 

	/**
	 * Headers given to loadUrl reach only the main page request; later GET requests get them
	 * through shouldInterceptRequest.
	 */
	public void LoadURL(final String url) {
		runOnUiThread(new Runnable() {
	        @Override
	        public void run() {
				if(mWebView==null)return;
				if (mCustomHeaders != null && !mCustomHeaders.isEmpty()) {
					mWebView.loadUrl(url, mCustomHeaders);
				} else {
					mWebView.loadUrl(url);
				}
	        }
	    });
	} 

	/**
	 * The layout goes first, and because it becomes null a second Dispose returns at once.
	 * clearCache(false) clears only the in-memory cache and keeps disk files; script is turned off
	 * before destroy.
	 */
	public void Dispose() {
		runOnUiThread(new Runnable() {
	        @Override
	        public void run() {
				if(layout==null)return;
				layout.removeAllViews();
				layout = null;
				if(mWebView==null)return;
				mWebView.onPause();
		        mWebView.removeAllViews();
		        mWebView.clearHistory();
	            mWebView.clearCache(false);
	            mWebView.getSettings().setJavaScriptEnabled(false);
	            mWebView.destroyDrawingCache();
	            mWebView.destroy();
	            mWebView =null;
	        }
		});
	}
	
	void UnitySendMessage(String mGameObject, String method, String message){
	}

	/**
	 * Both steps post to the UI thread and run in order, so the blank page starts loading before
	 * the view is hidden.
	 */
	public void Close() {
		Clear();
		SetVisibility(false);
	}
	/**
	 * Set by Clear and by the about:blank page finishing, consumed by doUpdateVisitedHistory, and
	 * reset by SetVisibility(true).
	 */
	boolean isNeedClearHistory=false;
	public void Clear() {
		runOnUiThread(new Runnable() {
	        @Override
	        public void run() {
				if(mWebView==null)return;
				mWebView.loadUrl("about:blank");
				isNeedClearHistory=true;
	        }
		});
	}

	public  void LoadHTML(final String html,final String baseURL) {
		runOnUiThread(new Runnable() {
	        @Override
	        public void run() {
				if(mWebView==null)return;
				// baseURL lets relative links in the HTML resolve; the history URL is null.
				mWebView.loadDataWithBaseURL(baseURL, html, "text/html", "UTF8",null);
	        }
	    });
	} 

	/**
	 * From API 19 the result string reaches resultReceiver, which may be null. Older versions load
	 * a javascript: URL and return no result. URLEncoder writes spaces as "+" and a real "+" as
	 * "%2B", so swapping "+" for "%20" changes only spaces: "f(1 + 2)" becomes
	 * "f%281%20%2B%202%29".
	 */
	public  void EvaluateJS(final String js,final ValueCallback<String> resultReceiver) {
		runOnUiThread(new Runnable() {
	        @Override
	        public void run() {
				if(mWebView==null)return;
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
					mWebView.evaluateJavascript(js, resultReceiver);
				}

	            else {
	                mWebView.loadUrl("javascript:" + URLEncoder.encode(js).replace("+", "%20"));
	            }
	        }
		});
	} 
	public boolean IsMainThread(){
		return Looper.getMainLooper() == Looper.myLooper();
	} 

	/**
	 * Both GoBack and GoForward use the WebView's own history, and they do nothing if it has no
	 * entry in that direction.
	 */
	public void GoBack() {
		runOnUiThread(new Runnable() {
	        @Override
	        public void run() {
				if(mWebView==null)return;
				mWebView.goBack();
	        }
		});
	}

	public void GoForward() {
		runOnUiThread(new Runnable() {
	        @Override
	        public void run() {
				if(mWebView==null)return;
				mWebView.goForward();
	        }
		});
	} 

	/**
	 * Margins are pixels; the params are built on the caller's thread and applied to the WebView
	 * on the UI thread.
	 */
	public void SetMargins(int left, int top, int right, int bottom) {
	    final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
	                FrameLayout.LayoutParams.MATCH_PARENT,
	                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.NO_GRAVITY);
	    params.setMargins(left, top, right, bottom);
		runOnUiThread(new Runnable() {
	        @Override
	        public void run() {
				if(mWebView==null)return;
				mWebView.setLayoutParams(params);
	        }
		});

	} 

    /**
     * Has no null check on layout, so it must come after Init's runnable and before Dispose.
     */
    public void SetIsNeedCloseButton(final boolean visibility) {
    	runOnUiThread(new Runnable() {
	        @Override
	        public void run() {
	    		layout.SetIsNeedCloseButton(visibility); 
	        }
    	});
	} 
	
	/**
	 * Showing cancels a pending history wipe, shows the close button if the layout wants one, and
	 * moves focus to the WebView so its back-key listener receives keys. Hiding happens only when
	 * the layout is not already GONE, so onClose is reported once per hide.
	 */
	public void SetVisibility(final boolean visibility) {
		runOnUiThread(new Runnable() {
	        @Override
	        public void run() {
				if(mWebView==null)return;
	            if (visibility) {
					isNeedClearHistory=false;
	            	layout.setVisibility(View.VISIBLE);
	            	if(layout.isNeedCloseButton)layout.SetCloseButtonVisibility(true);
					layout.requestFocus();
					mWebView.requestFocus();
	            } else if (layout.getVisibility() != View.GONE) {
	            	layout.setVisibility(View.GONE);
	            	if(layout.isNeedCloseButton)layout.SetCloseButtonVisibility(false); 
					if (listener != null) {
						listener.onClose();
					}
	            }
	        }
		});
	} 

	/**
	 * pauseTimers and resumeTimers act on all WebViews in the process, not just this one.
	 */
	public void OnApplicationPause(final boolean paused) {
		runOnUiThread(new Runnable() {

	        @Override
	        public void run() {
				if(mWebView==null)return;
				if (paused) {
		        	mWebView.onPause();
		        	mWebView.pauseTimers();
				} else {
		        	mWebView.onResume();
		        	mWebView.resumeTimers();
				}
	        }
		});
	} 
		
	/**
	 * Hashtable rejects null keys and values with NullPointerException.
	 */
	public void AddCustomHeader(String headerKey, String headerValue) {
		if (mCustomHeaders == null) return;
		
		mCustomHeaders.put(headerKey, headerValue);
	} 
	public String GetCustomHeaderValue(String headerKey) {
		if (mCustomHeaders == null) return null;
		if (!mCustomHeaders.containsKey(headerKey)) return null;
		
		return mCustomHeaders.get(headerKey);
	} 
	public void RemoveCustomHeader(String headerKey) {
		if (mCustomHeaders == null) return;
		
		if (mCustomHeaders.containsKey(headerKey)) {
			mCustomHeaders.remove(headerKey);
		}
	} 
	public void ClearCustomHeader() {
		if (mCustomHeaders == null) return;
        
		mCustomHeaders.clear();
	}

	/**
	 * Pixels, applied to the container rather than the WebView; the container's scale still
	 * applies on top. Needs a non-null layout.
	 */
	public void resize(final int width,final  int height) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				RelativeLayout.LayoutParams mgWebviewContainerLP= (RelativeLayout.LayoutParams) layout.mgWebviewContainer.getLayoutParams();
				mgWebviewContainerLP.width = width;
				mgWebviewContainerLP.height = height;
				layout.mgWebviewContainer.setLayoutParams(mgWebviewContainerLP);
			}
		});

	} 

	/**
	 * MATCH_PARENT makes the container fill the layout.
	 */
	public void resizeFullScreen() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				RelativeLayout.LayoutParams mgWebviewContainerLP= (RelativeLayout.LayoutParams) layout.mgWebviewContainer.getLayoutParams();
				mgWebviewContainerLP.width = RelativeLayout.LayoutParams.MATCH_PARENT;
				mgWebviewContainerLP.height = RelativeLayout.LayoutParams.MATCH_PARENT;
				layout.mgWebviewContainer.setLayoutParams(mgWebviewContainerLP);
			}
		});
	}


	/**
	 * Static fallback for getCurrentActivity, shared by all instances.
	 */
	public static Activity currentActivityResolver;
	public void setCurrentActivity(Activity currentActivity){
		currentActivityResolver=currentActivity;
	}
	/**
	 * The platform's activity wins; this one is used only when the platform has none.
	 */
	static Activity getCurrentActivity(){
		Activity currentActivity=MGSdkPlatform.getInstance().getActivity();
		if(currentActivity==null )currentActivity=currentActivityResolver;

		return currentActivity;
	}


    public void ClearCookies() {
		// From API 21, cookie removal is asynchronous and flush writes the store to disk; older
		// versions remove cookies between startSync and sync on a CookieSyncManager.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			CookieManager.getInstance().removeAllCookies(null);
			CookieManager.getInstance().flush();
		} else {
	        Activity activity=getCurrentActivity();
	        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(activity);
	        cookieSyncManager.startSync();
	        CookieManager cookieManager = CookieManager.getInstance();
	        cookieManager.removeAllCookie();
	        cookieManager.removeSessionCookie();
	        cookieSyncManager.stopSync();
	        cookieSyncManager.sync();
		}
    }


 	public String GetCookies(String url) {
        // Returns null when no cookie is stored for the URL.
        CookieManager cookieManager = CookieManager.getInstance();
        return cookieManager.getCookie(url);
	} 

	//消息
	public void onWebviewEvent(String eventName, String message){
		// Script messages go straight to call, which moves to the UI thread itself; load start and
		// finish go to the listener on the UI thread.
		if(eventName == "CallFromJS"){
			call(message);
		}else if(eventName == "CallOnStarted"){
			if (listener != null) runOnUiThread(new Runnable(){
	              @Override
	              public void run(){
					listener.onBeginLoad(message);
	              }
	         });
		}else if(eventName == "CallOnLoaded"){
			if (listener != null)
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.onLoaded(message);
					}
				});
		}

	}
 	/**
 	 * Script calls arrive on a WebView background thread, so the work is posted to the UI thread.
 	 * Only a page on the user-center server is served. A message looks like
 	 * {"nativeCallBackID":"nativeCallBack_pay_0","params":["a"]}; malformed JSON is printed and
 	 * dropped.
 	 */
 	@SuppressLint({ "JavascriptInterface" })
	@JavascriptInterface
	public void call(final String message) {
 		final String _TAG=MgWebview.class.getName();
 	    Log.i(_TAG, "call:" + message);
	      runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	            	if(IsInitialized()==false)return;
	            	if(!isUserCenterPage(mWebView.getUrl()))return;
	  				JSONObject o;
	  				try {
	  					o = new JSONObject(message);
	  					String _nativeCallBackID = o.getString(NATIVE_CALL_BACK_ID_NAME);
	  					String []_params= convertJSONArrayToString(o.getJSONArray(PARAMS_NAME));

	  					callJsNativeCallback(_nativeCallBackID, _params);
	  				} catch (JSONException e) {
	  					e.printStackTrace();
	  				}
	            }
	      });
	}
 
	/** Only pages of the user-center server may reach the native bridges. */
	public static boolean isUserCenterPage(String url) {
		// Scheme and authority must both match the query-order URL; authority includes the port,
		// so a different port fails. A null page URL becomes the text "null", which has no scheme,
		// so the result is false.
		Uri page = Uri.parse(String.valueOf(url)), home = Uri.parse(UrlInvariant.GetQueryOrderUrl());
		return home.getScheme().equals(page.getScheme()) && home.getAuthority().equals(page.getAuthority());
	}

	/**
	 * Key names shared by the JSON that call parses and the script text genCodeJsNativeCallback
	 * builds.
	 */
	public static final String NATIVE_CALL_BACK_ID_NAME="nativeCallBackID";
	public static final String PARAMS_NAME="params";
	 
	/**
	 * The reserved name is refused right away on the caller's thread; other objects are added
	 * later on the UI thread, need a built WebView, and are visible to script only after the next
	 * page load.
	 */
	@SuppressLint("JavascriptInterface") 
	public void addJavascriptInterface(final Object object, final String name){ 
		if(ANDROID_NATIVE_NAME.equals(name)){
			throw new RuntimeException("don't support name:"+ANDROID_NATIVE_NAME);
		}
		runOnUiThread(new Runnable() {
		    @Override
		    public void run() {
		    	mWebView.addJavascriptInterface(object, name);
		    }
		});
	 
	}
	
	/**
	 * An ID with no registered callback is ignored.
	 */
	public void callJsNativeCallback(final String _nativeCallBackID, final String []params){
		runOnUiThread(new Runnable() {
		    @Override
		    public void run() {
		    	if(IsInitialized()==false)return;
				IJsNativeCallBack nativeCallBack = nativeCallbackMap.get(_nativeCallBackID);
				if(nativeCallBack!=null){
					nativeCallBack.onCallInJs( params);
				} 
		    } 
		}); 
	}
	 
	/**
	 * Params are script expressions, not literals. An ID of "nativeCallBack_pay_0" with params a
	 * and b gives
	 * AndroidNative.call("{'nativeCallBackID':'nativeCallBack_pay_0','params':['"+a+"','"+b+"']}");
	 * and a newline. Android's org.json accepts the single-quoted strings, and no params gives an
	 * empty array.
	 */
	public static String genCodeJsNativeCallback(String _nativeCallBackID, final String ...  params){ 
		StringBuilder cmd = new StringBuilder();
		cmd.append(ANDROID_NATIVE_NAME).append(".call(\"{")
				.append("'").append(NATIVE_CALL_BACK_ID_NAME).append("':'").append(_nativeCallBackID).append("',")
				.append("'").append(PARAMS_NAME).append("':[");

		int len = params.length;
		for (int i = 0; i < len; i++) {
			String param = params[i];
			cmd.append("'\"+").append(param).append("+\"'");
			if (i + 1 != len) {
				cmd.append(",");
			}
		}
		cmd.append("]}\"");
		cmd.append(");\n");

		return cmd.toString();
	}
	
	/**
	 * Keyed by generated ID and only read on the UI thread by callJsNativeCallback.
	 */
	HashMap<String,IJsNativeCallBack> nativeCallbackMap=null;
	/**
	 * Static, so IDs count up across all instances.
	 */
	static int nativeCallBackID=0; 
	/**
	 * 注册native回调，返回值在callJs 使用
	 * @param nativeCallBack
	 */
    public String registerJsNativeCallBack(IJsNativeCallBack nativeCallBack){   
		// Name plus counter, e.g. getName "pay" with the counter at 3 gives
		// "nativeCallBack_pay_3". A clash throws, and the counter moves on only after a successful
		// put.
		String _nativeCallBackID = "nativeCallBack_"+nativeCallBack.getName()+"_"+nativeCallBackID;
		if(nativeCallbackMap.containsKey(_nativeCallBackID)) throw new RuntimeException("MgWebview.registerNativeCallBack.键值重复="+_nativeCallBackID);
		nativeCallbackMap.put(_nativeCallBackID,nativeCallBack);
		nativeCallBack.setID(_nativeCallBackID);
		nativeCallBackID++;
    	return _nativeCallBackID; 
    } 

	/**
	 * A non-static inner class, so each instance needs an enclosing MgWebview; it only stores the
	 * ID that registerJsNativeCallBack sets.
	 */
	public class JsNativeCallBackBase {
		protected String id;

		public void setID(String id) {
			this.id = id;
		}
		public  String getID() {
			return id;
		}
	}

	/**
	 * 注意:该接口必须在主线程调用（UI线程）
	 */
	public interface IJsNativeCallBack{
		/**
		 * Gets the params array from call's JSON message, on the UI thread.
		 */
		void onCallInJs(String ...  params);
		void setID(String id);
		String getID();
		/**
		 * Becomes the middle part of the generated ID.
		 */
		public String getName();
	}
	
	public void SetJsObject(String jsObjChain, String objDefine){
		System.out.println(jsObjChain+"="+objDefine);
		// Runs one assignment as script, e.g. "window.cfg" and "{a:1}" give "window.cfg={a:1}"; no
		// result is returned.
		EvaluateJS(jsObjChain+"="+objDefine, null); 
	}

	/*设置UI控件放大倍数*/
	public void setScale(final float scaleX,final float scaleY){
		// Scales the WebView itself, while Init scaled its container, so the two scales multiply.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mWebView.setScaleX(scaleX);
				mWebView.setScaleY(scaleY);
			}
		});
	}

	//////////////////////////////////////////////////////
	////////////////////////////////////////////////////// helper
	//////////////////////////////////////////////////////  

	void onClick_closeBtn(){
		// The close button hides the view through Close, the same as a caller would.
		Close();
	}

	/**
	 * Every element must be a JSON string, since each one is cast to String.
	 */
	String[] convertJSONArrayToString(JSONArray jo) throws JSONException{
		int len =jo.length();
		String []strings= new String[len];
		for (int i = 0; i < len; i++) {
			String s= (String) jo.get(i);
			strings[i]=s;
		}
		
		return strings;
	}
	
	/**
	 * Percent of screen width: 540 on a 1080-pixel-wide screen gives 50.
	 */
	int getInitialScale(float webviewWidth, float webviewHeight) {
		DisplayMetrics dm = AndroidUtil.getDisplayMetrics(getCurrentActivity());
		return (int)((webviewWidth * 100) / dm.widthPixels);
	}
	
	/**
	 * Uses the WebView's context, so mWebView must exist.
	 */
	void startActivity(Intent intent)
	{ 
		mWebView.getContext().startActivity(intent);
		
	}
	
	//////////////////////////////////////////////////////
	//////////////////////////////////////////////////////
	//////////////////////////////////////////////////////  

	public interface IListener {
		/**
		 * Called on the UI thread with the URL when a page other than about:blank finishes.
		 */
		public void onLoaded(String url);
		public void onBeginLoad(String url);
		/**
		 * Called once each time a visible layout is hidden.
		 */
		public void onClose();
		/**
		 * Return true to stop the WebView from going back on the back key.
		 */
		public boolean onGoback();
	}




}
