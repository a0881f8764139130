/*
 * Shows the SDK's account login dialog and carries the login flows that start from it: account and
 * password, visitor account, and third-party providers drawn from the app's configuration. Button
 * clicks go to onClick, which starts HttpRequest calls whose replies come back to
 * requestDataCallBack. A successful account login stores the user in UserInfoApplication and then
 * runs an anti-addiction check; loginHandler then reports the result and closes both the dialog
 * and the host activity. A visitor account reply goes through ClickHandler to open
 * VisitorLoginDialog. Saved accounts from the SDK store fill a drop-down list that can pick or
 * delete an account.
 */
package com.mg.usercentersdk.platform;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mg.usercentersdk.MGSdkPlatform;
import com.mg.usercentersdk.assi.AsyncResult;
import com.mg.usercentersdk.assi.XmlParser;
import com.mg.usercentersdk.assi.http.AsyncError;
import com.mg.usercentersdk.assi.http.HttpRequest;
import com.mg.usercentersdk.library.R;
import com.mg.usercentersdk.platform.custom.HyperLinkTextView;
import com.mg.usercentersdk.platform.model.AntiAdditionInfo;
import com.mg.usercentersdk.platform.model.ThirdLogin;
import com.mg.usercentersdk.platform.model.UserBean;
import com.mg.usercentersdk.platform.model.UserInfo;
import com.mg.usercentersdk.thirdparty.FacebookLogin;
import com.mg.usercentersdk.thirdparty.GoogleLogin;
import com.mg.usercentersdk.thirdparty.QQLogin;
import com.mg.usercentersdk.thirdparty.WeiXinLogin;
import com.mg.usercentersdk.util.CharsWatcher;
import com.mg.usercentersdk.util.LogUtil;
import com.mg.usercentersdk.util.ResourceManager;
import com.mg.usercentersdk.util.UserInfoApplication;
import com.mg.usercentersdk.util.Utils;
import com.mg.usercentersdk.util.android.AndroidUtil;
import com.mg.usercentersdk.util.android.IPredicate;
import com.mg.usercentersdk.util.store.MGSDKAccountStore;
import com.mg.usercentersdk.widget.WrapperActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;

/**
 * Clicks on the buttons bound in onCreate all arrive at onClick, which tells them apart by view
 * tag.
 */
public class LoginDialog extends Dialog implements View.OnClickListener {
    private String TAG = "MGAndroidSDK";

    /**
     * Host activity for every toast, resource lookup and child dialog; loginHandler finishes it
     * once login completes.
     */
    private Activity mWrapperActivity;
    /**
     * Dialog that opened this one, set only by the two-argument constructor; null otherwise.
     */
    private Dialog mLastDialog;
    private Button mRegisterButton;
    private Button mLoginButton;
    private EditText mUserid;
    private EditText mPassword;
    private Toast toast;
    private ImageButton mUseridList;
    private ListView mListView;
    private View mUsernameContainer;
    private ImageButton mclose;
    private ImageButton backButton;
    private ImageButton mDeleteText;
    private CheckBox mPasswordContrl;
    private HyperLinkTextView forgetPassword;
    /**
     * Saved accounts as last read from the store by setUserList; the drop-down adapter and its
     * item clicks index into it by position.
     */
    private List<UserBean> mHistoryList;
    /**
     * Height of the username row, measured on the first layout pass; it stays 0 until then and
     * sizes each drop-down row.
     */
    private int mHeight = 0;
    private TextView mg_sdk_version; //版本号

    private Button mvisitorLoginButton; //游客登录按钮.

    private Button mGoogleLoginButton; //google登录按钮

    private Button mFacebookButton; //facebook登录按钮

    private LinearLayout gridOtherSignIn;

    private LinearLayout dividingLine;//第三方的分割线

    public LoginDialog(Activity context) {
        super(context, ResourceManager.mg_sdk_dialog_style);
        mWrapperActivity = context;
        setUserList();
    }

    /**
     * Dismisses the calling dialog at once but keeps a reference to it, so loginHandler can
     * dismiss it again when the anti-addiction dialog is shown.
     */
    public LoginDialog(Activity context, Dialog dialog) {
        super(context, ResourceManager.mg_sdk_dialog_style);
        mLastDialog = dialog;
        mLastDialog.dismiss();
        mWrapperActivity = context;
        // The account list is loaded here, before onCreate, so mHistoryList is never null when the
        // drop-down is opened.
        setUserList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taps outside the dialog do not close it; it closes only through loginHandler, the close
        // button, or the dialogs it opens.
        setCanceledOnTouchOutside(false);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = getLayoutInflater().inflate(ResourceManager.mg_sdk_login_dialog_xml, null);

        // Portrait and landscape use different width resources; the height always wraps the
        // content.
        if (UserInfoApplication.getInstance().getmScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(view, new ActionBar.LayoutParams(
                    ResourceManager.mg_sdk_dialog_layout_width,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            setContentView(view, new ActionBar.LayoutParams(
                    ResourceManager.mg_sdk_hint_dialog_layout_width_orientation,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        mg_sdk_version = (TextView) view.findViewWithTag("mg_sdk_version");
        mg_sdk_version.setText(MGSdkPlatform.getInstance().getVersion());
        Log.d(TAG, "版本号：mg_sdk_version===" + mg_sdk_version.toString());

        mRegisterButton = (Button) view.findViewWithTag("mg_sdk_login_dialog_register_button");
        mLoginButton = (Button) view.findViewWithTag("mg_sdk_login_dialog_login_button");

        mUserid = (EditText) view.findViewWithTag("mg_sdk_login_dialog_userid_edittext");
        // Each input field gets its own CharsWatcher. Both fields are cleared so the dialog always
        // opens empty, even when it is re-created.
        mUserid.addTextChangedListener(new CharsWatcher(mUserid));
        mUserid.setText("");

        mPassword = (EditText) view.findViewWithTag("mg_sdk_login_dialog_password_edittext");
        mPassword.addTextChangedListener(new CharsWatcher(mPassword));
        mPassword.setText("");

        // Sets the regular typeface on the password field so masked text keeps the same font as
        // the username field.
        mPassword.setTypeface(Typeface.DEFAULT);//星号

        mUseridList = (ImageButton) view.findViewWithTag("mg_sdk_login_dialog_userlist_imagebutton");
        // The saved-account drop-down button starts hidden. Nothing in this class shows it, so the
        // list can only be toggled if the button is made visible elsewhere.
        mUseridList.setVisibility(View.GONE);

        forgetPassword = (HyperLinkTextView) findViewById(R.id.forgetPassword);//忘记密码链接

        mListView = (ListView) view.findViewWithTag("mg_sdk_login_dialog_userlist_listview");
        mUsernameContainer = view.findViewWithTag("mg_sdk_login_username_container");

        // The row size is known only after layout, so the drop-down list is sized in a one-time
        // global layout listener. Its width matches the username row and its height fits two rows
        // plus 3 px; for example, a 48 px row gives a 99 px list.
        mUsernameContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final int width = mUsernameContainer.getWidth();
                final int height = mUsernameContainer.getHeight();
                LoginDialog.this.mHeight = height;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mListView.getLayoutParams();
                params.width = width;
                params.height = height * 2 + 3;
                mListView.setLayoutParams(params);
                // The listener removes itself after the first pass, so later layout changes do not
                // resize the list again.
                mUsernameContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        mclose = (ImageButton) view.findViewWithTag("mg_sdk_modify_login_close");
        mclose.setVisibility(View.GONE);
        backButton = (ImageButton) view.findViewWithTag("mg_sdk_btn_back");
        mDeleteText = (ImageButton) view.findViewWithTag("mg_sdk_delete_content_text");

        mPasswordContrl = (CheckBox) view.findViewWithTag("mg_sdk_password_control");
        mPasswordContrl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A checked box masks the password and an unchecked box shows it in plain text.
                // The box's starting state is set by the layout, not here.
                if (isChecked) {
                    mPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
            }
        });

        dividingLine = (LinearLayout) view.findViewWithTag("mg_sdk_third_party_dividing_line");

        mGoogleLoginButton = (Button) view.findViewWithTag("mg_sdk_login_google_button");
        mFacebookButton = (Button) view.findViewWithTag("mg_sdk_login_facebook_button");

        mvisitorLoginButton = (Button) view.findViewWithTag("mg_sdk_visitor_login_button");
        mRegisterButton.setOnClickListener(this);
        mLoginButton.setOnClickListener(this);
        mUseridList.setOnClickListener(this);
        mDeleteText.setOnClickListener(this);
        mclose.setOnClickListener(this);
        backButton.setOnClickListener(this);
        mGoogleLoginButton.setOnClickListener(this);
        mFacebookButton.setOnClickListener(this);

        mvisitorLoginButton.setOnClickListener(this);


        //第三方登录
        gridOtherSignIn = (LinearLayout) view.findViewWithTag("mg_sdk_login_thirdViewLayout");

        // The forgot-password link and the third-party icons are built only after every view above
        // has been found, because both methods use the fields set here.
        onInitComplete();
        initThridView();
    }

    //忘记密码链接
    public void onInitComplete() {
        // The link text is set inside runOnUiThread because this method is public and may be
        // called from a thread other than the UI thread.
        mWrapperActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //忘记密码链接获取..
                String forgotPasswordUrl = MGSdkPlatform.getInstance().getAppInfo().getAuthenticationUri() + "?action=retrieve";
                // The URL is the authentication URI with "?action=retrieve" added. It is placed
                // into the login_view_forget_password string resource and then rendered as HTML in
                // the hyperlink view.
                forgotPasswordUrl = mWrapperActivity.getResources().getString(R.string.login_view_forget_password, forgotPasswordUrl);

                forgetPassword.setHtmlText(forgotPasswordUrl);
            }
        });
    }

    /**
     * Created at the end of initThridView and replaced each time that method runs again.
     */
    LoginView_ThirdLogin thirdLoginView;

    //初始化第三方登录入口
    public void initThridView() {
        // First removes every ImageView child of the provider row, so calling this again does not
        // duplicate icons; children of other view types are kept.
        AndroidUtil.removeChildren(gridOtherSignIn, new IPredicate<View>() {
            @Override
            public boolean test(View view) {
                return view instanceof ImageView;
            }
        }, false);

        ArrayList<ThirdLogin> LstThirdLogin = MGSdkPlatform.getInstance().getAppInfo().getLstThirdLogin();
        int LstThirdLogin_size = LstThirdLogin.size();

        // The provider row and its divider are shown only when the configuration lists at least
        // one provider; with an empty list both are hidden and no icons are added.
        if (LstThirdLogin_size > 0) {

            gridOtherSignIn.setVisibility(View.VISIBLE);
            dividingLine.setVisibility(View.VISIBLE);
        } else {
            gridOtherSignIn.setVisibility(View.GONE);
            dividingLine.setVisibility(View.GONE);
        }

        for (int i = 0; i < LstThirdLogin_size; ++i) {
            final ThirdLogin thirdLogin = LstThirdLogin.get(i);
            final ImageView image = new ImageView(getContext());
            // Starts from a copy of the row's own layout parameters, then sets wrap-content size,
            // top-left gravity and 20 px margins at both ends of each icon.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(gridOtherSignIn.getLayoutParams());
            params.width = FrameLayout.LayoutParams.WRAP_CONTENT;
            params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.TOP | Gravity.LEFT;

            int spacing = 20;
            params.setMarginStart(spacing);
            params.setMarginEnd(spacing);

            image.setLayoutParams(params);
            // The provider id is stored as the view tag; onThirdLoginClick later parses it to
            // choose the login flow.
            image.setTag(thirdLogin.getId());

            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onThirdLoginClick(image);
                }
            });

            // The icon bitmap comes from the provider's loader, which attaches it to the image
            // view itself.
            thirdLogin.getIconLoader().attachBitmapTo(image);
            gridOtherSignIn.addView(image);
        }


        thirdLoginView = new LoginView_ThirdLogin(mWrapperActivity);
    }

    /**
     * Parses the icon's tag into a provider name with an optional size. "QQ" gives tag "QQ";
     * "Google_100X50" gives tag "Google" with width 100 and height 50. A tag with more than one
     * underscore, or a size part that does not split into exactly two pieces on "X", returns
     * without doing anything. A size part that is not numeric makes parseDouble throw
     * NumberFormatException.
     */
    public void onThirdLoginClick(ImageView thirdLogin) {
        String tag = "";
        double width = 0, height = 0;
        String[] arr = ((String) thirdLogin.getTag()).split("_");
        if (arr.length == 1) {
            tag = arr[0];
        } else if (arr.length == 2) {
            tag = arr[0];
            arr = arr[1].split("X");
            if (arr.length != 2) {
                return;
            }
            width = Double.parseDouble(arr[0]);
            height = Double.parseDouble(arr[1]);
        } else {
            return;
        }

        // The "ZhiJi" tag is matched but starts no flow. Any unknown tag also falls through and
        // does nothing.
        if (tag.equals("ZhiJi")) {

        } else if (tag.equals("QQ")) {
            QQLogin.getInstance().login();
        } else if (tag.equals("WeiXin")) {
            WeiXinLogin.getInstance().login();
        } else if (tag.equals("FaceBook")) {
            String[] permission = new String[]{"public_profile", "user_friends"};//需要的权限
            FacebookLogin.getInstance().login(permission);
        } else if (tag.equals("Google")) {
            LogUtil.d(TAG, "点击google登录");


            // Boolean.valueOf returns true only for the text "true" in any letter case. A missing
            // or different preference value therefore counts as "never logged out" and leads to a
            // plain Google login.
            boolean hasLogoutBefore = Boolean.valueOf(MGSDKAccountStore.getPreference(mWrapperActivity, "com.mg.logout"));
            Log.d(TAG, "hasLogoutBefore===" + hasLogoutBefore);
            //第一次调用登录，或者是登出了调用登录
            if (!hasLogoutBefore) {
                GoogleLogin.getInstance().login();//第一次使用登录
            } else {
                //第二次及以上使用登录
                GoogleLogin.getInstance().logout();
                GoogleLogin.getInstance().login();
            }
        } else if (tag.equals("Phone")) {
            // Phone login reuses BindEmailDialog with bindType 2 and passes this dialog as its
            // parent.
            BindEmailDialog bindDialog = new BindEmailDialog(mWrapperActivity, this);
            bindDialog.bindType = 2;
            bindDialog.show();
        }
    }


    @Override
    public void onClick(View v) {

        // Each tag check below runs for every click, with no else between them; only the block
        // whose tag matches does anything.
        if (v.getTag().equals("mg_sdk_login_dialog_login_button")) {
            // The entered credentials are saved to UserInfoApplication before they are checked, so
            // empty values are stored as well. The request below reads them back from there.
            UserInfoApplication.getInstance().setAccountId(mUserid.getText().toString());
            UserInfoApplication.getInstance().setPassword(mPassword.getText().toString());
            UserInfoApplication.getInstance().setmLoginType(UserInfoApplication.LOGIN_TYPE_ACCOUNT);
            String userId = mUserid.getText().toString();
            String password = mPassword.getText().toString();

            // The order of checks decides which message appears. With both fields filled and no
            // network, the user sees the network hint. With either field empty, the user sees the
            // empty-field hint whatever the network state. Only when both are filled and the
            // network is up does the loading dialog appear and the login request start.
            if (!userId.equals("") && !password.equals("") && !Utils.isNetworkAvailable(mWrapperActivity)) {
                toast = Toast.makeText(mWrapperActivity, mWrapperActivity.getResources().getString(ResourceManager.mg_sdk_network_hint), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else if (userId.equals("") || password.equals("")) {
                toast = Toast.makeText(mWrapperActivity, mWrapperActivity.getResources().getString(ResourceManager.mg_sdk_username_password_no_null), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                WrapperActivity.getInstance().showLoadingDialog();
                // The reply arrives in requestDataCallBack as REQUEST_TYPE_LOGIN; that callback
                // hides the loading dialog shown on the line above.
                HttpRequest.getInstance().doRequestLogin(UserInfoApplication.getInstance().getAccountId(), UserInfoApplication.getInstance().getPassword(), requestDataCallBack);
            }
        }

        if (v.getTag().equals("mg_sdk_login_dialog_register_button")) {
            if (!Utils.isNetworkAvailable(mWrapperActivity)) {
                toast = Toast.makeText(mWrapperActivity, mWrapperActivity.getResources().getString(ResourceManager.mg_sdk_network_hint), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                Dialog overseasAccountRegister = new AccountRegisterDialog(mWrapperActivity, this);
                overseasAccountRegister.show();
            }
        }

        // Closing gives up on login: the dialog is dismissed and the host activity is finished,
        // and no listener is called.
        if (v.getTag().equals("mg_sdk_modify_login_close")) {
            dismiss();
            mWrapperActivity.finish();
        }

        // The back button opens the register dialog instead of closing this one, which matches the
        // hardware back key in onKeyDown.
        if (v.getTag().equals("mg_sdk_btn_back")) {
            Dialog overseasAccountRegister = new AccountRegisterDialog(mWrapperActivity, this);
            overseasAccountRegister.show();
        }

        if (v.getTag().equals("mg_sdk_delete_content_text")) {
            mUserid.setText("");
            mPassword.setText("");
        }

        // Toggles the saved-account list. Each time it is opened, setListView builds a new adapter
        // over the current mHistoryList, so accounts deleted while the list was closed no longer
        // appear.
        if (v.getTag().equals("mg_sdk_login_dialog_userlist_imagebutton")) {
            if (mListView.getVisibility() == View.VISIBLE) {
                mListView.setVisibility(View.GONE);
            } else {
                mListView.setVisibility(View.VISIBLE);
                setListView();
            }
        }

        // Visitor login does not check the network first; a failed request shows its error toast
        // from requestDataCallBack.
        if (v.getTag().equals("mg_sdk_visitor_login_button")) {
            WrapperActivity.getInstance().showLoadingDialog();
            HttpRequest.getInstance().doRequestGetVisitorAccount(requestDataCallBack);
        }

        if (v.getTag().equals("mg_sdk_login_google_button")) {
            GoogleLogin.getInstance().login();
        }

        if (v.getTag().equals("mg_sdk_login_facebook_button")) {
            String[] permission = new String[]{"public_profile", "user_friends"};//需要的权限
            FacebookLogin.getInstance().login(permission);
        }
    }

    /**
     * Receives the anti-addiction result through UserInfoApplication.antiAdditionHandler, which is
     * set on a successful account login. arg1 0 or 1 shows the success toast and passes the stored
     * JSON callback data to the login listener, if one is set. arg1 2 opens the platform's
     * anti-addiction dialog instead. In every case, any other value included, this dialog is
     * dismissed and the host activity is finished.
     */
    private Handler loginHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                case 0:
                case 1:
                    toast = Toast.makeText(mWrapperActivity, mWrapperActivity.getResources().getString(ResourceManager.mg_sdk_login_success), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    if (UserInfoApplication.getInstance().getLoginListener() != null) {
                        UserInfoApplication.getInstance().getLoginListener().onSuccess(UserInfoApplication.getInstance().getmCallBackData());
                    }
                    break;
                case 2:
                    MGSdkPlatform.getInstance().antiAdditionDialog(mWrapperActivity);
                    if (mLastDialog != null) {
                        mLastDialog.dismiss();
                    }
                    break;
            }
            dismiss();
            mWrapperActivity.finish();
        }
    };

    /**
     * Shared by account login and visitor-account requests. It hides the loading dialog first, on
     * success and failure alike.
     */
    HttpRequest.RequestDataCallBack requestDataCallBack = new HttpRequest.RequestDataCallBack() {

        @Override
        public void onRequestResult(int requestType, int requestState, final Element element, AsyncError error) {

            WrapperActivity.getInstance().hideLoadingDialog();
            AsyncResult asyncResult = null;
            if (requestState == HttpRequest.REQUEST_SUCCESS) {

                switch (requestType) {
                    case HttpRequest.REQUEST_TYPE_LOGIN:

                        // When parsing fails to complete, nothing is shown and the dialog stays
                        // open for another try.
                        asyncResult = XmlParser.ParseUserInfo(element);
                        if (asyncResult.getIsCompleted()) {
                            // Reads the user that the parser stored on the platform and builds the
                            // callback payload {"userId", "token", "userName"} that loginHandler
                            // later passes to the login listener.
                            UserInfo mLoginUserInfo = MGSdkPlatform.getInstance().getUserInfo();
                            String _userID = mLoginUserInfo.getId();
                            String _userToken = mLoginUserInfo.getToken();
                            String _userLoginName = mLoginUserInfo.getAccount();
                            JSONObject json = new JSONObject();
                            try {
                                json.put("userId", _userID);
                                json.put("token", _userToken);
                                json.put("userName", _userLoginName);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            LogUtil.i(TAG, "login success");
                            UserInfoApplication.getInstance().setUserID(_userID);
                            UserInfoApplication.getInstance().setUserToken(_userToken);
                            UserInfoApplication.getInstance().setUserLoginName(_userLoginName);
                            UserInfoApplication.getInstance().setmCallBackData(json.toString());
                            UserInfoApplication.getInstance().setLogin(true);
                            UserInfoApplication.getInstance().setmLoginType(UserInfoApplication.LOGIN_TYPE_ACCOUNT);

                            // The dialog does not close here: loginHandler is handed over to
                            // UserInfoApplication first, and the anti-addiction request, answered
                            // by CommonAntiAddition's callback, decides how the flow ends.
                            UserInfoApplication.getInstance().antiAdditionHandler = loginHandler;
                            HttpRequest.getInstance().doRequestIfAnti(CommonAntiAddition.requestDataCallBackIfAnti);
                        }
                        break;
                    case HttpRequest.REQUEST_TYPE_GET_VISITOR_ACCOUNT:

                        // A completed visitor-account parse is passed to ClickHandler with arg1 0,
                        // which opens the visitor dialog.
                        asyncResult = XmlParser.ParseNewAccount(element);
                        if (asyncResult.getIsCompleted()) {
                            LogUtil.i(TAG, "获取游客账户完成", false);
                            Message message = Message.obtain();
                            message.arg1 = 0;
                            ClickHandler.sendMessage(message);
                        }
                        break;
                    default:
                        break;
                }
            } else {
                // On a failed request, the error text is saved as the callback message and shown
                // as a centered toast.
                asyncResult = new AsyncResult<>(error);

                Log.d(TAG, "onRequestResult: " + asyncResult.getErrorInfo());
                UserInfoApplication.getInstance().setmCallBackMessage(asyncResult.getErrorInfo());
                toast = Toast.makeText(mWrapperActivity, UserInfoApplication.getInstance().getmCallBackMessage(), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    };

    /**
     * Opens VisitorLoginDialog, with this dialog as its parent, when a message with arg1 0
     * arrives; other values are ignored.
     */
    private Handler ClickHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == 0) {
                VisitorLoginDialog mVisitorDialog = new VisitorLoginDialog(mWrapperActivity, LoginDialog.this);
                mVisitorDialog.show();
            }
        }
    };

    /**
     * 防沉迷
     **/
    HttpRequest.RequestDataCallBack requestDataCallBackIfAnti = new HttpRequest.RequestDataCallBack() {

        @Override
        public void onRequestResult(int requestType, int requestState, final Element element, AsyncError error) {

            AsyncResult asyncResult = null;
            if (requestState == HttpRequest.REQUEST_SUCCESS) {
                Message msg = Message.obtain();
                msg.arg1 = requestType;
                switch (requestType) {
                    case HttpRequest.REQUEST_TYPE_GET_IFANTI:
                        asyncResult = XmlParser.ParseAntiInfo(element);
                        if (asyncResult.getIsCompleted()) {
                            AntiAdditionInfo antiInfo = MGSdkPlatform.getInstance().getAntiInfo();
                            String _antiResult = antiInfo.getAntiResult();
                            int _antiAge = antiInfo.getAge();

                            LogUtil.i(TAG, "requset success");
                            UserInfoApplication.getInstance().setIsAnti(_antiResult);
                            UserInfoApplication.getInstance().setAntiAge(_antiAge);
                        }
                        break;
                    default:
                        break;
                }
            } else {
                asyncResult = new AsyncResult<>(error);

                Log.d(TAG, "onRequestResult: " + asyncResult.getErrorInfo());
                UserInfoApplication.getInstance().setmCallBackMessage(asyncResult.getErrorInfo());
                toast = Toast.makeText(mWrapperActivity, UserInfoApplication.getInstance().getmCallBackMessage(), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    };

    /**
     * Re-reads the saved accounts from the store and publishes the same list to
     * UserInfoApplication. It runs from both constructors and again after an account is deleted.
     */
    private void setUserList() {
        mHistoryList = MGSdkPlatform.getInstance().getStore().queryUserBean();
        UserInfoApplication.getInstance().setUserList(mHistoryList);
    }

    /**
     * Clicking an item copies that account's username into the field and moves the cursor to its
     * end. It fills in the saved password, or clears the field when the stored password is empty,
     * then hides the list.
     */
    private void setListView() {
        MyAdapter myAdapter = new MyAdapter(mWrapperActivity);
        mListView.setAdapter(myAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mUserid.setText(mHistoryList.get(position).getUsername());
                mUserid.setSelection(mHistoryList.get(position).getUsername().length());
                if (!mHistoryList.get(position).getPassword().equals("")) {
                    mPassword.setText(mHistoryList.get(position).getPassword());
                } else {
                    mPassword.setText("");
                }
                mListView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Adapter that reads mHistoryList directly; getItem returns null and item ids equal row
     * positions.
     */
    class MyAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        /**
         * A single holder field is reused across calls, so it refers only to the row being bound
         * at that moment.
         */
        ViewHolder holder = null;

        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mHistoryList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(ResourceManager.mg_sdk_login_dialog_userlist_xml, null);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewWithTag("mg_sdk_history_logo_imageview");
                holder.userName = (TextView) convertView.findViewWithTag("mg_sdk_login_dialog_user_account");
                holder.button = (ImageButton) convertView.findViewWithTag("mg_sdk_username_del_button");
                holder.mDeleteImg = (ImageButton) convertView.findViewWithTag("mg_sdk_username_del_button");
                convertView.setTag(holder);
                // A new row takes the measured username row height, so two rows fill the list
                // sized in onCreate. Before the first layout pass mHeight is 0 and the row keeps
                // its layout height.
                if (mHeight > 0)
                    convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeight));
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.userName.setText(mHistoryList.get(position).getUsername());
            // The marker image shows only on the row whose username exactly matches the text
            // currently in the username field.
            if (holder.userName.getText().toString().equals(mUserid.getText().toString())) {
                holder.imageView.setVisibility(View.VISIBLE);
            } else {
                holder.imageView.setVisibility(View.INVISIBLE);
            }

            // The delete listener is set again on every bind, so it always uses the current
            // position. Deleting hides the list, removes the account from the store and reloads
            // mHistoryList; the list is rebuilt the next time it is opened.
            holder.mDeleteImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.d(TAG, "点击删除账号按钮");
                    mListView.setVisibility(View.GONE);
                    MGSdkPlatform.getInstance().getStore().deleteAccount(mHistoryList.get(position).getUsername());
                    setUserList();//刷新list的数据
                }
            });
            return convertView;
        }
    }

    /**
     * Row views cached per list row; button and mDeleteImg are both found by the same delete tag.
     */
    public final class ViewHolder {
        public ImageView imageView;
        public TextView userName;
        public ImageButton button;
        public ImageButton mDeleteImg;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens the register dialog, then passes the event on to the default Dialog
        // handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)//按返回键
        {
            Dialog overseasAccountRegister = new AccountRegisterDialog(mWrapperActivity, this);
            overseasAccountRegister.show();
        }

        return super.onKeyDown(keyCode, event);
    }

}
