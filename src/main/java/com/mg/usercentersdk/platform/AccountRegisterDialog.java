/*
 * A dialog that takes a username and password, checks them locally, and then registers the account
 * with the server in two steps: first an allow-register request, and on success a register
 * request. All HTTP replies come back through one shared callback that switches on the request
 * type. Two Handlers act on the results. loginHandler closes the flow after the anti-addiction
 * check, and ClickHandler opens the visitor dialog once a visitor account has been fetched. The
 * dialog also shows buttons for third-party login, built from the app info's ThirdLogin list, and
 * buttons to switch to visitor or account login.
 */
package com.mg.usercentersdk.platform;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.mg.usercentersdk.platform.model.ThirdLogin;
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
import com.mg.usercentersdk.util.mix.StringUtil;
import com.mg.usercentersdk.util.store.MGSDKAccountStore;
import com.mg.usercentersdk.widget.WrapperActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;

/**
 * Button clicks are routed by view tag in onClick. The third-party icons are not routed there;
 * each icon gets its own listener in initThridView.
 */
public class AccountRegisterDialog extends Dialog implements View.OnClickListener {

    private String TAG = "MGAndroidSDK";
    private Toast toast;                                     // 提示消息
    private WrapperActivity mWrapperActivity;
    private Activity mActivity;

    /**
     * Filled from the text fields at the moment the register button is clicked, then checked by
     * the validators.
     */
    private String mUsername = "";             //  用户名
    private String mPassword = "";             //  登陆密码

    private Button mQuickRegister;
    private EditText mUserid;
    private EditText mUserPassword;
    private ProgressBar mProgressBar;
    private ImageButton backButton;
    /**
     * The dialog that opened this one. It is dismissed on construction and shown again when the
     * back button is pressed.
     */
    private Dialog mLastDialog;
    private CheckBox mCheckBox;
    /**
     * Must be true before a register click will go on to validation. It is flipped by the checkbox
     * listener.
     */
    private boolean mRegulationChecked = false;
    private Button mVisitorLoginButton;
    private Button mAccountLoginButton;
    private HyperLinkTextView agreement;
    private LinearLayout dividingLine;

    private LinearLayout gridOtherSignIn;


    private TextView mg_sdk_version;

    /**
     * Dismisses the calling dialog straight away, so only this dialog is on screen. The back
     * button brings the caller back through mLastDialog.
     */
    public AccountRegisterDialog(Activity context, Dialog dialog) {
        super(context, ResourceManager.mg_sdk_dialog_style);
        mLastDialog = dialog;
        mLastDialog.dismiss();
        // If the activity is not a WrapperActivity, the ClassCastException is swallowed and
        // mWrapperActivity stays null, while mActivity still holds the context.
        try {
            mWrapperActivity = (WrapperActivity) context;
        } catch (Exception e) {
        }
        mActivity = context;
    }

    /**
     * This form has no previous dialog, so mLastDialog stays null and back simply dismisses.
     */
    public AccountRegisterDialog(Activity context) {
        super(context, ResourceManager.mg_sdk_dialog_style);
        try {
            mWrapperActivity = (WrapperActivity) context;
        } catch (Exception e) {
        }
        mActivity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only the back button or a completed flow closes the dialog; a touch outside it does not.
        setCanceledOnTouchOutside(false);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = getLayoutInflater().inflate(ResourceManager.mg_sdk_register_dialog_xml, null);

        // The orientation recorded in UserInfoApplication picks the width: one width resource for
        // portrait, another for any other orientation. The height always wraps its content.
        if (UserInfoApplication.getInstance().getmScreenOrientation() == Configuration.ORIENTATION_PORTRAIT)
            setContentView(view, new RelativeLayout.LayoutParams(ResourceManager.mg_sdk_dialog_layout_width,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));
        else
            setContentView(view, new RelativeLayout.LayoutParams(ResourceManager.mg_sdk_hint_dialog_layout_width_orientation,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));

        mg_sdk_version = (TextView) view.findViewWithTag("mg_sdk_version");
        mg_sdk_version.setText(MGSdkPlatform.getInstance().getVersion());

        mUserid = (EditText) view.findViewWithTag("mg_sdk_login_dialog_userid_edittext");
        mUserid.addTextChangedListener(new CharsWatcher(mUserid));

        mUserPassword = (EditText) view.findViewWithTag("mg_sdk_login_dialog_password_edittext");
        mUserPassword.addTextChangedListener(new CharsWatcher(mUserPassword));
        mUserPassword.setTypeface(Typeface.DEFAULT);

        mProgressBar = (ProgressBar) view.findViewWithTag("mg_sdk_overseas_register_progressbar");
        mProgressBar.setVisibility(View.INVISIBLE);

        mQuickRegister = (Button) view.findViewWithTag("mg_sdk_quick_register_button");
        backButton = (ImageButton) view.findViewWithTag("mg_sdk_btn_back");
        mCheckBox = (CheckBox) view.findViewWithTag("mg_sdk_check_item");
        // Flips the flag on each change event instead of copying isChecked. The register click
        // reads the flag and stops while it is false.
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mRegulationChecked = !mRegulationChecked;
            }
        });

        // This lookup goes through the dialog by resource id, not the view tag, so it only works
        // after setContentView above.
        agreement = (HyperLinkTextView) findViewById(R.id.agreement);

        mQuickRegister.setOnClickListener(this);
        backButton.setOnClickListener(this);

        mUserid.requestFocus();

        // The clear button empties only the username field; the password field is left as it is.
        View deleteContent = view.findViewWithTag("mg_sdk_delete_content_text");
        deleteContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUserid.setText("");
            }
        });

        mVisitorLoginButton = (Button) view.findViewWithTag("mg_sdk_visitor_login_button");
        mVisitorLoginButton.setOnClickListener(this);

        mAccountLoginButton = (Button) view.findViewWithTag("mg_sdk_account_login_button");
        mAccountLoginButton.setOnClickListener(this);

        dividingLine = view.findViewWithTag("mg_sdk_third_party_dividing_line");

        gridOtherSignIn = view.findViewWithTag("mg_sdk_login_thirdViewLayout");

        // The agreement text must be set, and the icons built, after every view reference above
        // has been assigned.
        onPrivacyUrlUpdated();
        initThridView();
    }

    /**
     * Hops onto the UI thread so it can be called from any thread when the privacy URL changes.
     */
    public void onPrivacyUrlUpdated() {
        mWrapperActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String privacyUrl = MGSdkPlatform.getInstance().getAppInfo().getPrivacyUrl();
                // The privacy URL is formatted into a string resource, and the result is set as
                // HTML, so the link becomes clickable text.
                String policy = mWrapperActivity.getResources().getString(R.string.login_view_user_agreement_and_privacy_policy, privacyUrl);
                agreement.setHtmlText(policy);
            }
        });
    }


    /**
     * Removes the ImageView children already in the grid before adding new ones, so calling this
     * again does not duplicate the icons. Other child views stay.
     */
    public void initThridView() {
        AndroidUtil.removeChildren(gridOtherSignIn,
                new IPredicate<View>() {
                    @Override
                    public boolean test(View view) {
                        return view instanceof ImageView;
                    }
                }, false);


        ArrayList<ThirdLogin> LstThirdLogin = MGSdkPlatform.getInstance().getAppInfo().getLstThirdLogin();
        int LstThirdLogin_size = LstThirdLogin.size();
        // With an empty list, both the icon row and its dividing line are hidden. With one or more
        // entries, both are shown.
        if (LstThirdLogin_size > 0) {
            gridOtherSignIn.setVisibility(View.VISIBLE);
            dividingLine.setVisibility(View.VISIBLE);
        } else {
            gridOtherSignIn.setVisibility(View.GONE);
            dividingLine.setVisibility(View.GONE);
        }

        for (int i = 0; i < LstThirdLogin_size; i++) {
            final ThirdLogin thirdLogin = LstThirdLogin.get(i);
            final ImageView image = new ImageView(this.getContext());
            // Starts from a copy of the grid's own layout params, then sets wrap-content size and
            // top-left gravity on top of it.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(gridOtherSignIn.getLayoutParams());
            params.width = FrameLayout.LayoutParams.WRAP_CONTENT;
            params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.TOP | Gravity.LEFT;
            // 20 pixels of margin on each side, so neighbouring icons end up 40 pixels apart.
            int spacing = 20;
            params.setMarginStart(spacing);
            params.setMarginEnd(spacing);
            image.setLayoutParams(params);

            // The ThirdLogin id is stored as the tag; onThirdLoginClick parses it back into a
            // theme name and an optional size.
            image.setTag(thirdLogin.getId());
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onThirdLoginClick(image);
                }
            });

            // The icon's bitmap is supplied by the entry's own loader. The view is added to the
            // grid whether or not the bitmap is ready yet.
            thirdLogin.getIconLoader().attachBitmapTo(image);
            gridOtherSignIn.addView(image);
        }
    }

    /**
     * Takes the theme from the icon's tag and starts the matching third-party login. A tag it
     * cannot parse, or a theme it does not know, does nothing.
     */
    public void onThirdLoginClick(ImageView thirdLogin) {
        String themeName = "";
        double frameWith = 0;
        double frameHeight = 0;
        // Tag format is name or name_WIDTHXHEIGHT. For example, "Google" gives theme Google, and
        // "Google_40X40" gives theme Google with frame 40 by 40. A tag with two or more
        // underscores returns early.
        String[] arr = ((String) thirdLogin.getTag()).split("_");
        if (arr.length == 1) {          //普通
            themeName = arr[0];
        } else if (arr.length == 2) {   //自定义
            themeName = arr[0];
            // A size part without exactly one X, such as "40" or "40X40X2", ends the click. A
            // non-numeric part such as "aXb" makes parseDouble throw.
            String[] size = arr[1].split("X");
            if (size.length != 2) return;

            frameWith = Double.parseDouble(size[0]);
            frameHeight = Double.parseDouble(size[1]);

        } else {   //错误的类型
            return;
        }

        // The ZhiJi branch is empty, so clicking that icon starts no login.
        if (themeName.equals("ZhiJi")) {

        } else if (themeName.equals("QQ")) {
            QQLogin.getInstance().login();
        } else if (themeName.equals("WeiXin")) {
            WeiXinLogin.getInstance().login();
        } else if (themeName.equals("FaceBook")) {
            String[] permissions = {"public_profile", "user_friends"};
            FacebookLogin.getInstance().login(permissions);

        } else if (themeName.equals("Google")) {
            LogUtil.d(TAG, "点击google登录");
            // 判断google账号是否已经点击了注销
            boolean hasLogoutBefore = Boolean.valueOf(MGSDKAccountStore.getPreference(mWrapperActivity, "com.mg.logout"));
            Log.d(TAG, "hasLogoutBefore===" + hasLogoutBefore);
            // If the user logged out before, Google logout is called before login, rather than
            // calling login alone.
            if (!hasLogoutBefore) {
                GoogleLogin.getInstance().login();
            } else { // 点击过注销，先注销再重新登录

                GoogleLogin.getInstance().logout();
                GoogleLogin.getInstance().login();

            }

        } else if (themeName.equals("Phone")) {
            // The phone option opens BindEmailDialog with bindType set to 2, passing this dialog
            // as its caller.
            BindEmailDialog bindEmailDialog = new BindEmailDialog(mWrapperActivity, this);
            bindEmailDialog.bindType = 2;
            bindEmailDialog.show();
        }
    }

    /**
     * The tag checks are separate ifs, not else-ifs. Each button has one distinct tag, so at most
     * one branch runs per click.
     */
    @Override
    public void onClick(View v) {
        if (v.getTag().equals("mg_sdk_btn_back")) {
            if (mLastDialog != null) {
                mLastDialog.show();
            }
            dismiss();
        }
        // The checks run in a fixed order: terms box, empty fields, account format, password
        // format, then network. The first one that fails shows a centered toast and stops.
        if (v.getTag().equals("mg_sdk_quick_register_button")) {
            mUsername = mUserid.getText().toString();
            mPassword = mUserPassword.getText().toString();

            if (!mRegulationChecked) {
                toast = Toast.makeText(mActivity,
                        mActivity.getResources().getString(ResourceManager
                                .mg_sdk_observe_term),
                        Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }

            if (StringUtil.isNullOrEmpty(mUsername) || StringUtil.isNullOrEmpty(mPassword)) {
                toast = Toast.makeText(mActivity,
                        mActivity.getResources().getString(ResourceManager
                                .mg_sdk_username_password_no_null),
                        Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }

            // Each validator shows its own toast before returning false, so nothing more is needed
            // here.
            if (!ValidateAccountChar(mUsername)) return;
            if (!ValidatePasswordChar(mPassword)) return;


            Log.d(TAG, "网络连接状态===" + Utils.isNetworkAvailable(mActivity));
            if (!Utils.isNetworkAvailable(mActivity)) {
                toast = Toast.makeText(mActivity,
                        mActivity.getResources().getString(ResourceManager
                                .mg_sdk_network_hint),
                        Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            // The account and password are stored in UserInfoApplication now, because the register
            // request is sent later from the allow-register reply and reads them back from there.
            UserInfoApplication.getInstance().setAccountId(mUserid.getText().
                    toString());
            UserInfoApplication.getInstance().setPassword(mUserPassword.getText().
                    toString());
            WrapperActivity.getInstance().showLoadingDialog();

            // Only asks whether registering is allowed; the real register request follows in
            // requestDataCallBack.
            HttpRequest.getInstance().doRequestAllowRegister(requestDataCallBack);

        }
        if (v.getTag().equals("mg_sdk_visitor_login_button")) {
            WrapperActivity.getInstance().showLoadingDialog();
            // The visitor account request goes to the same callback, which opens
            // VisitorLoginDialog through ClickHandler on success.
            HttpRequest.getInstance().doRequestGetVisitorAccount(requestDataCallBack);
        }
        if (v.getTag().equals("mg_sdk_account_login_button")) {
            // Opens the login dialog with this dialog as its caller; this dialog is not dismissed
            // here.
            LoginDialog loginDialog = new LoginDialog(mWrapperActivity, this);
            loginDialog.show();
        }
    }

    /**
     * 不处理按键，返回键不会关闭对话框
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Accepts 6 to 30 characters that also pass StringUtil.checkUserName. For example, "abcde"
     * (length 5) and a 31-character name fail the length check.
     */
    private boolean ValidateAccountChar(String account) {
        int length = account.length();
        if (length < 6 || length > 30) {
            toast = Toast.makeText(mActivity,
                    mActivity.getResources().getString(R.string.login_view_sign_up_account_len_error),
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

            return false;
        }
        // This runs only when the length is in range, so the format message never replaces the
        // length message.
        if (!StringUtil.checkUserName(account)) {
            toast = Toast.makeText(mActivity,
                    mActivity.getResources().getString(R.string.login_view_sign_up_user_name_error),
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

            return false;
        }

        return true;
    }

    /**
     * The same 6 to 30 length rule applies as for the account. The format check runs only for
     * lengths in range.
     */
    private boolean ValidatePasswordChar(String psd) {
        int length = psd.length();
        if (length < 6 || length > 30) {
            toast = Toast.makeText(mActivity,
                    mActivity.getResources().getString(R.string.login_view_sign_up_password_length_error),
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

            return false;
        } else if (!StringUtil.checkPassword(psd) || Utils.isChinese(mPassword)) {
            toast = Toast.makeText(mActivity,
                    mActivity.getResources().getString(R.string.login_view_sign_up_password_error),
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return false;
        } else {
            return true;
        }

    }

    //处理成功注册或防沉迷返回状态
    private Handler loginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // arg1 0 or 1 shows the register-success toast and passes the JSON callback data to
            // the login listener, if one is set. arg1 2 opens the anti-addiction dialog and
            // dismisses the previous dialog.
            if (msg.arg1 == 0 || msg.arg1 == 1) {
                toast = Toast.makeText(mActivity,
                        mActivity.getResources().getString(ResourceManager
                                .mg_sdk_register_success),
                        Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                if (UserInfoApplication.getInstance().getLoginListener() != null)
                    UserInfoApplication.getInstance().getLoginListener().onSuccess(UserInfoApplication.getInstance().getmCallBackData());
            } else if (msg.arg1 == 2) {
                MGSdkPlatform.getInstance().antiAdditionDialog(mWrapperActivity);
                if (mLastDialog != null) {
                    mLastDialog.dismiss();
                }
            }
            // For every arg1 value, including ones not handled above, this dialog closes and the
            // wrapper activity finishes.
            dismiss();
            mWrapperActivity.finish();
        }
    };

    //游客登录处理
    private Handler ClickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only arg1 0 is handled, which is the value sent after a visitor account is fetched;
            // other values are ignored.
            if (msg.arg1 == 0) {
                VisitorLoginDialog visitorLogin = new VisitorLoginDialog(mWrapperActivity, AccountRegisterDialog.this);
                visitorLogin.show();
            }
        }
    };

    /**
     * HTTP请求返回数据
     */
    HttpRequest.RequestDataCallBack requestDataCallBack = new HttpRequest.RequestDataCallBack() {

        // Runs for every request this dialog sends, on success and on failure alike, and tells
        // them apart by requestType.
        @Override
        public void onRequestResult(int requestType, int requestState, Element element, AsyncError error) {
            // The loading dialog is hidden first on every reply. The allow-register branch shows
            // it again because it sends a follow-up request.
            WrapperActivity.getInstance().hideLoadingDialog();
            AsyncResult result = null;
            if (requestState == HttpRequest.REQUEST_SUCCESS) {

                switch (requestType) {

                    case HttpRequest.REQUEST_TYPE_REGISTER: // 注册

                        // After a successful parse, the user's id, token and account are read from
                        // MGSdkPlatform's current UserInfo.
                        result = XmlParser.ParseUserInfo(element);
                        if (result.getIsCompleted()) {

                            //  保存用户信息
                            UserInfo userInfo = MGSdkPlatform.getInstance().getUserInfo();
                            String _userID = userInfo.getId();
                            String _userToken = userInfo.getToken();
                            String _userLoginName = userInfo.getAccount();

                            // Builds the callback payload {userId, token, userName}. A
                            // JSONException is only printed, which leaves the object partly
                            // filled.
                            JSONObject json = new JSONObject();
                            try {
                                json.put("userId", _userID);
                                json.put("token", _userToken);
                                json.put("userName", _userLoginName);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            LogUtil.i(TAG, "Login success");

                            // Records the logged-in session, marked as an account login, before
                            // the anti-addiction check starts.
                            UserInfoApplication.getInstance().setUserID(_userID);
                            UserInfoApplication.getInstance().setUserToken(_userToken);
                            UserInfoApplication.getInstance().setUserLoginName(_userLoginName);
                            UserInfoApplication.getInstance().setmCallBackData(json.toString());
                            UserInfoApplication.getInstance().setLogin(true);

                            UserInfoApplication.getInstance().setmLoginType(UserInfoApplication.LOGIN_TYPE_ACCOUNT);
                            // loginHandler is put into the shared antiAdditionHandler field before
                            // the check request goes out, so it is in place when the check's
                            // outcome is handled.
                            UserInfoApplication.getInstance().antiAdditionHandler = loginHandler;
                            // The reply to this request goes to CommonAntiAddition's callback, not
                            // to requestDataCallBack.
                            HttpRequest.getInstance().doRequestIfAnti(CommonAntiAddition.requestDataCallBackIfAnti);
                        }

                        break;
                    case HttpRequest.REQUEST_TYPE_ALLOW_REGISTER: // 是否允许注册

                        result = XmlParser.ParseAllowRegister(element);
                        if (result.getIsCompleted()) {

                            // The register request resends the account and password stored in
                            // UserInfoApplication at click time.
                            WrapperActivity.getInstance().showLoadingDialog();
                            HttpRequest.getInstance().doRequestRegister(UserInfoApplication.getInstance().getAccountId(),
                                    UserInfoApplication.getInstance().getPassword(), requestDataCallBack);
                        } else {
                            LogUtil.w(TAG, "不允许游客注册", false);
                        }

                        break;
                    case HttpRequest.REQUEST_TYPE_GET_VISITOR_ACCOUNT: // 获取游客账户

                        result = XmlParser.ParseNewAccount(element);
                        if (result.getIsCompleted()) {
                            LogUtil.i(TAG, "获取游客账户完成", false);

                            // Hands control to ClickHandler, which opens the visitor dialog.
                            Message message = Message.obtain();

                            message.arg1 = 0;
                            ClickHandler.sendMessage(message);
                        }
                        break;
                    default:
                        break;
                }

                // Any reply that parsed as not completed stores the parser's error text in
                // UserInfoApplication and shows it as a toast.
                if (!result.getIsCompleted()) {
                    Log.d(TAG, "onRequestResult: " + result.getErrorInfo());
                    UserInfoApplication.getInstance().setmCallBackMessage(result.getErrorInfo());
                    toast = Toast.makeText(mActivity,
                            UserInfoApplication.getInstance().getmCallBackMessage(),
                            Toast.LENGTH_SHORT);

                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            } else {
                // A failed request wraps the AsyncError in a result, so its error text can be
                // stored and shown just like a parse failure.
                result = new AsyncResult<>(error);
                Log.d(TAG, "onRequestResult: " + result.getErrorInfo());
                UserInfoApplication.getInstance().setmCallBackMessage(result.getErrorInfo());

                toast = Toast.makeText(mWrapperActivity,
                        UserInfoApplication.getInstance().getmCallBackMessage(),
                        Toast.LENGTH_SHORT);

                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    };
}
