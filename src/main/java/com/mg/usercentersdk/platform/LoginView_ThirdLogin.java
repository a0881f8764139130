/*
 * Hosts a web page inside a full-size FrameLayout and turns a script callback from that page into
 * a signed-in user. show arms a flag and loads a URL, and the first load that finishes afterwards
 * makes the view visible. The page calls notify on the object exposed as "external". That call is
 * forwarded to the UI thread and, only while a user-center page is loaded, parsed by
 * OnScriptNotify. A success result fills the shared UserInfo from MGSdkPlatform, fires
 * CloseParentWindow with true and hides this view.
 */
package com.mg.usercentersdk.platform;

import android.app.Activity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;

import com.mg.usercentersdk.MGSdkPlatform;
import com.mg.usercentersdk.assi.AsyncResult;
import com.mg.usercentersdk.assi.webview.MgWebViewProxy;
import com.mg.usercentersdk.assi.webview.MgWebview;
import com.mg.usercentersdk.library.R;
import com.mg.usercentersdk.platform.model.UserInfo;
import com.mg.usercentersdk.util.EventHandler;
import com.mg.usercentersdk.util.android.AndroidUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginView_ThirdLogin extends FrameLayout {

    MgWebViewProxy storeWebView;
    /**
     * Fired with true once OnScriptNotify has stored a successful result, just before this view
     * hides itself.
     */
    EventHandler<Boolean> CloseParentWindow;

    public LoginView_ThirdLogin(Activity context) {
        super(context);

        View view = inflate(context, R.layout.login_view_third_view_layout, null);

        addView(view);
        CloseParentWindow = new EventHandler<Boolean>();
        storeWebView = new MgWebViewProxy(context);

        storeWebView.EVENT_URL_LOADED.add(new EventHandler.Action() {
            @Override
            public void execute(Object sender, Object args) {
                // Only the first load finished after show reveals the view; the flag is cleared
                // here, so later loads leave visibility alone.
                if (isShowing) {
                    LoginView_ThirdLogin.this.setVisibility(View.VISIBLE);
                    isShowing = false;
                }
            }
        });

        javascriptInterface_WindowExternal = new JavascriptInterface_WindowExternal();
        storeWebView.addJavascriptInterface(javascriptInterface_WindowExternal, "external");
        addView(storeWebView.getWebview().getWebviewRoot());

        AndroidUtil.setLayoutParams(this, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    JavascriptInterface_WindowExternal javascriptInterface_WindowExternal;

    class JavascriptInterface_WindowExternal {
        @JavascriptInterface
        public void notify(final String s) {
            System.out.println("notify:" + s);
            // Script calls arrive on the bridge's thread; the views change on the UI thread
            post(new Runnable() {
                @Override
                public void run() {
                    // The URL is checked when the posted task runs, so a message is dropped if a
                    // user-center page is no longer loaded by then.
                    if (MgWebview.isUserCenterPage(storeWebView.getWebview().getWebview().getUrl()))
                        OnScriptNotify(s);
                }
            });
        }

        @Override
        @JavascriptInterface
        public String toString() {
            return "MiracleGamesWin32.UI.FrmUI";
        }

        @JavascriptInterface
        public void MgExchange(String messageId, String s) {
            System.out.println(messageId + ":" + s);
        }
    }

    public void onInitComplete(AsyncResult asyncResult) {

    }

    void OnScriptNotify(String s) {
        if (s == null)
            return;
        UserInfo UserProfile = MGSdkPlatform.getInstance().getUserInfo();
        JSONObject json = null;
        try {
            json = new JSONObject(s);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Malformed JSON leaves json null, so such input is ignored once its stack trace is
        // printed.
        if (json == null)
            return;
        try {
            // Each getString throws JSONException when its key is missing, which is caught below,
            // and fields written before that key stay changed. For example, without "Token" the
            // bind flags, account and id are updated but the parent is not closed. parseBoolean
            // gives true only for "true" in any letter case.
            if (json.getString("Result").equals("success")) {
                UserProfile.setBindPhone(Boolean.parseBoolean(json.getString("BindPhone")));
                UserProfile.setBindEmail(Boolean.parseBoolean(json.getString("BindEmail")));
                UserProfile.setPasswordProtected(Boolean.parseBoolean(json.getString("PasswordProtected")));
                UserProfile.setAccount(json.getString("AccountFull"));
                UserProfile.setId(json.getString("Id"));
                UserProfile.setToken(json.getString("Token"));
                CloseParentWindow.execute(this, true);
                Close();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void Close() {
        this.setVisibility(View.GONE);
    }

    void Navigate(String uri) {
        try {
            storeWebView.load(uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    boolean isShowing = false;

    public void show(String uri) {
        isShowing = true;
        Navigate(uri);
    }
}
