/*
 * Runs the visitor sign-up and sign-in flow: the user accepts the terms and submits a prefilled or
 * typed account and password. A valid submit stores the credentials in UserInfoApplication, shows
 * the WrapperActivity loading dialog and asks the server whether visitor registration is allowed.
 * requestDataCallBack then chains a register request and, on success, records the user and starts
 * an anti-addiction check with visitorLoginHandler installed. That handler reports the outcome,
 * closes this dialog and finishes the activity. Back actions return to the dialog passed in or
 * open the account register dialog.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.mg.usercentersdk.platform.model.UserInfo;
import com.mg.usercentersdk.util.CharsWatcher;
import com.mg.usercentersdk.util.LogUtil;
import com.mg.usercentersdk.util.ResourceManager;
import com.mg.usercentersdk.util.UserInfoApplication;
import com.mg.usercentersdk.util.Utils;
import com.mg.usercentersdk.util.mix.StringUtil;
import com.mg.usercentersdk.widget.WrapperActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;

public class VisitorLoginDialog extends Dialog implements View.OnClickListener {

    private String TAG = "MGAndroidSDK";

    private EditText mUserid;
    private EditText mUserPassword;
    private Button mVisitorLogin;
    private Button mBack;
    private ProgressBar mProgressBar;
    private TextView mg_sdk_version;
    private HyperLinkTextView agreement;

    /**
     * Both are filled from the two edit texts on each login click; the password check reads
     * mPassword, so it must be set before ValidatePasswordChar runs.
     */
    private String mUsername = "";
    private String mPassword = "";

    private Toast toast;
    private CheckBox mCheckBox;

    /**
     * Holds the dialog this one replaced. It is shown again when the user backs out and dismissed
     * again when the anti-addiction dialog opens. It is null with the one-argument constructor,
     * and the later uses check for null.
     */
    private Dialog mLastDialog;

    private WrapperActivity mWrapperActivity;

    private Activity mActivity;

    private ImageButton backButton;

    /**
     * Flipped on every checked-state change instead of being read from the box, so it matches the
     * box only if the box starts unchecked.
     */
    private boolean mRegulationChecked = false;

    public VisitorLoginDialog(Activity context, Dialog dialog) {
        super(context, ResourceManager.mg_sdk_dialog_style);
        mLastDialog = dialog;
        // The previous dialog is hidden right away rather than discarded, so the back paths can
        // show it again.
        mLastDialog.dismiss();
        try {
            // An activity that is not a WrapperActivity leaves mWrapperActivity null; the rest of
            // this class reaches the wrapper through WrapperActivity.getInstance() instead of this
            // field.
            mWrapperActivity = (WrapperActivity) context;
        } catch (Exception e) {

        }
        mActivity = context;
    }

    public VisitorLoginDialog(Activity context) {
        super(context, ResourceManager.mg_sdk_dialog_style);
        try {
            mWrapperActivity = (WrapperActivity) context;
        } catch (Exception e) {

        }
        mActivity = context;
    }

    protected void onCreate(Bundle savedInstanceState) {
        setCanceledOnTouchOutside(false);
        // This must run before setContentView below, which fixes the window's features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater localLayoutInflater = getLayoutInflater();
        View localView = localLayoutInflater.inflate(ResourceManager.mg_sdk_visitor_dialog_xml, null);

        // Portrait and landscape use different width resources; the height always wraps the
        // content.
        if (UserInfoApplication.getInstance().getmScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(localView, new RelativeLayout.LayoutParams(
                    ResourceManager.mg_sdk_dialog_layout_width,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));
        } else {
            setContentView(localView, new RelativeLayout.LayoutParams(
                    ResourceManager.mg_sdk_hint_dialog_layout_width_orientation,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));
        }

        mg_sdk_version = (TextView) localView.findViewWithTag("mg_sdk_version");
        mg_sdk_version.setText(MGSdkPlatform.getInstance().getVersion());

        mUserid = (EditText) localView.findViewWithTag("mg_sdk_login_dialog_userid_edittext");
        mUserid.addTextChangedListener(new CharsWatcher(mUserid));

        // Prefills the saved visitor account, and below the password, so the user can submit them
        // unchanged; empty saved values leave the fields blank.
        if (!StringUtil.isNullOrEmpty(MGSdkPlatform.getInstance().getVisitorInfo().getAccount())) {
            mUserid.setText(MGSdkPlatform.getInstance().getVisitorInfo().getAccount());
        }

        mUserPassword = (EditText) localView
                .findViewWithTag("mg_sdk_login_dialog_password_edittext");
        mUserPassword.addTextChangedListener(new CharsWatcher(mUserPassword));

        if (!StringUtil
                .isNullOrEmpty(MGSdkPlatform.getInstance().getVisitorInfo().getPsd())) {
            mUserPassword.setText(MGSdkPlatform.getInstance().getVisitorInfo().getPsd());
        }

        /*密码输入框原是六个黑点情形显示*/
        mUserPassword.setTypeface(Typeface.DEFAULT);

        mProgressBar = (ProgressBar) localView
                .findViewWithTag("mg_sdk_visitor_login_progressbar");
        // This bar stays hidden; request progress is shown by the WrapperActivity loading dialog
        // instead.
        mProgressBar.setVisibility(View.INVISIBLE);

        mVisitorLogin = (Button) localView
                .findViewWithTag("mg_sdk_visitor_login_button");

        mBack = (Button) localView
                .findViewWithTag("mg_sdk_visitor_back_button");

        backButton = (ImageButton) localView
                .findViewWithTag("mg_sdk_btn_back");

        mCheckBox = (CheckBox) localView
                .findViewWithTag("mg_sdk_check_item");

        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mRegulationChecked = !mRegulationChecked;
            }
        });

        // 设置删除用户名按钮
        View deleteContent = localView.findViewWithTag("mg_sdk_delete_content_text");
        deleteContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mUserid.setText("");
            }
        });

        // Looked up by id on the dialog, which works only after setContentView above;
        // onPrivacyUrlUpdated at the end of onCreate needs this field to be set.
        agreement = (HyperLinkTextView) findViewById(R.id.agreement);

        mVisitorLogin.setOnClickListener(this);
        mBack.setOnClickListener(this);
        backButton.setOnClickListener(this);

        mUserid.requestFocus();
        onPrivacyUrlUpdated();
    }

    /**
     * Rebuilds the agreement text on the UI thread, formatting the current privacy URL into the
     * string resource and rendering it as HTML. It uses agreement, so it can only run after
     * onCreate; the last call in onCreate sets the first text.
     */
    public void onPrivacyUrlUpdated() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String privacyUrl = MGSdkPlatform.getInstance().getAppInfo().getPrivacyUrl();
                String policyString = mActivity.getResources().getString(R.string.login_view_user_agreement_and_privacy_policy, privacyUrl);
                agreement.setHtmlText(policyString);
            }
        });
    }


    /**
     * Every view registered here must carry a tag, since getTag() is compared without a null
     * check.
     */
    public void onClick(View v) {

        // Checks run in a fixed order and stop at the first failure, each with a centered toast:
        // terms accepted, both fields filled, account rules, password rules, network available.
        if (v.getTag().equals("mg_sdk_visitor_login_button")) {
            mUsername = mUserid.getText().toString();
            mPassword = mUserPassword.getText().toString();

            // 是否勾选隐私策略
            if (!mRegulationChecked) {
                toast = Toast.makeText(mActivity,
                        mActivity.getResources().getString(ResourceManager.mg_sdk_observe_term), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            // 判断用户输入的账号密码是否为null,如果为null,return
            if (StringUtil.isNullOrEmpty(mUsername)
                    || StringUtil.isNullOrEmpty(mPassword)) {
                toast = Toast.makeText(mActivity,
                        mActivity.getResources().getString(ResourceManager.mg_sdk_username_password_no_null), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }

            if (!ValidateAccountChar(mUsername)) {
                return;
            }

            if (!ValidatePasswordChar(mPassword)) {
                return;
            }

            Log.d(TAG, "网络连接状态===" + Utils.isNetworkAvailable(mActivity));
            if (!Utils.isNetworkAvailable(mActivity)) {
                toast = Toast.makeText(mActivity,
                        mActivity.getResources().getString(ResourceManager.mg_sdk_network_hint), Toast.LENGTH_SHORT);

                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }

            // The credentials are stored here because the allow-register reply arrives later in
            // requestDataCallBack, which reads them back to send the register request.
            UserInfoApplication.getInstance().setAccountId(mUserid.getText().toString());

            UserInfoApplication.getInstance().setPassword(mUserPassword.getText().toString());

            WrapperActivity.getInstance().showLoadingDialog();

            // Only the permission check is sent now; registration follows in the callback if the
            // server allows it.
            HttpRequest.getInstance().doRequestAllowRegister(requestDataCallBack);

        }

        // The login button's tag matches neither back tag, so no message is sent after the login
        // branch.
        Message message = Message.obtain();
        if (v.getTag().equals("mg_sdk_btn_back")) {
            message.arg1 = 0;
            ClickHandler.sendMessage(message);
        }
        if (v.getTag().equals("mg_sdk_visitor_back_button")) {
            message.arg1 = 1;
            ClickHandler.sendMessage(message);
        }
    }

    /**
     * arg1 0 comes from the top back icon and shows the previous dialog again; arg1 1 comes from
     * the back button and opens AccountRegisterDialog. Either way this dialog is then dismissed,
     * except for arg1 1 without a network, where the early return keeps it open.
     */
    private Handler ClickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == 0) {
                if (mLastDialog != null) {
                    mLastDialog.show();
                }
            } else if (msg.arg1 == 1) {
                if (!Utils.isNetworkAvailable(mActivity)) {
                    toast = Toast.makeText(mActivity,
                            mActivity.getResources().getString(ResourceManager.mg_sdk_network_hint), Toast.LENGTH_SHORT);

                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                Dialog dialog = new AccountRegisterDialog(mActivity);
                dialog.show();
            }
            dismiss();
        }
    };

    /**
     * Accepts lengths 6 to 30 inclusive before the character rule in StringUtil.checkUserName.
     * "abc12" (5 characters) fails on length, as does a 31-character name, and each failure shows
     * its own toast and returns false.
     */
    private boolean ValidateAccountChar(String strAccount) {
        int iLen = strAccount.length();
        if (iLen < 6 || iLen > 30) {
            toast = Toast.makeText(mActivity,
                    mActivity.getResources()
                            .getString(R.string.login_view_sign_up_account_len_error),
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return false;
        }
        boolean ret = StringUtil.checkUserName(strAccount);
        if (!ret) {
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
     * Uses the same 6 to 30 length bounds as the account, then StringUtil.checkPassword; a
     * password that Utils.isChinese flags is rejected as well.
     */
    private boolean ValidatePasswordChar(String strPassword) {
        int iLen = strPassword.length();
        if (iLen < 6 || iLen > 30) {
            toast = Toast.makeText(mActivity,
                    mActivity.getResources()
                            .getString(R.string.login_view_sign_up_password_length_error),
                    Toast.LENGTH_SHORT);

            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return false;
        }
        boolean ret = StringUtil.checkPassword(strPassword);
        // mPassword holds the same text as strPassword here because onClick assigns it before
        // calling this method.
        if (!ret || Utils.isChinese(mPassword)) {
            toast = Toast.makeText(mActivity,
                    mActivity.getResources()
                            .getString(R.string.login_view_sign_up_password_error),
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return false;
        }
        return true;
    }

    /**
     * Stored as UserInfoApplication's antiAdditionHandler after registration succeeds. arg1 0 or 1
     * shows the success toast and, if a login listener is set, hands it the stored callback JSON.
     * arg1 2 opens the anti-addiction dialog and dismisses the previous dialog. Whatever arg1 is,
     * this dialog is dismissed and the activity finished.
     */
    private Handler visitorLoginHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == 0 || msg.arg1 == 1) {
                toast = Toast.makeText(mActivity,
                        mActivity.getResources().getString(ResourceManager.mg_sdk_login_success),
                        Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

                if (UserInfoApplication.getInstance().getLoginListener() != null) {
                    UserInfoApplication.getInstance().getLoginListener().onSuccess(UserInfoApplication.getInstance().getmCallBackData());
                }
            } else if (msg.arg1 == 2) {
                MGSdkPlatform.getInstance().antiAdditionDialog(mActivity);
                if (mLastDialog != null) {
                    mLastDialog.dismiss();
                }
            }
            VisitorLoginDialog.this.dismiss();
            mActivity.finish();
        }
    };

    /**
     * Handles both replies of the chain, the allow-register reply and the register reply, because
     * the register request is sent with this same callback.
     */
    HttpRequest.RequestDataCallBack requestDataCallBack = new HttpRequest.RequestDataCallBack() {

        @Override
        public void onRequestResult(int type, int requestState, Element doc, AsyncError error) {

            // The loading dialog is hidden on every reply and shown again only when the next
            // request of the chain goes out.
            WrapperActivity.getInstance().hideLoadingDialog();

            AsyncResult asyncResult = null;
            if (requestState == HttpRequest.REQUEST_SUCCESS) {
                Message msg = Message.obtain();
                msg.arg1 = type;
                switch (type) {

                    // allow-register check
                    case HttpRequest.REQUEST_TYPE_ALLOW_REGISTER: {
                        asyncResult = XmlParser.ParseAllowRegister(doc);
                        // When registration is refused only a warning is logged here; the shared
                        // failure block below also shows the parsed error to the user.
                        if (asyncResult.getIsCompleted()) {
                            WrapperActivity.getInstance().showLoadingDialog();
                            HttpRequest.getInstance().doRequestRegister(UserInfoApplication.getInstance().getAccountId(), UserInfoApplication.getInstance().getPassword(), requestDataCallBack);
                        } else {
                            LogUtil.w(TAG, "不允许游客注册", false);
                        }
                    }
                    break;
                    // user info returned after registering
                    case HttpRequest.REQUEST_TYPE_REGISTER: {
                        asyncResult = XmlParser.ParseUserInfo(doc);

                        if (asyncResult.getIsCompleted()) {

                            // Once ParseUserInfo reports completion, the id, token and account are
                            // read from the platform UserInfo rather than from the parsed result.
                            UserInfo userInfo = MGSdkPlatform.getInstance().getUserInfo();
                            //账号app userID
                            String _userID = userInfo.getId();
                            //token
                            String _userToken = userInfo.getToken();

                            String _userLoginName = userInfo.getAccount();

                            // Builds the callback payload, for example
                            // {"userId":"...","token":"...","userName":"..."}, which is the string
                            // the login listener receives later.
                            JSONObject dataJson = new JSONObject();
                            try {
                                dataJson.put("userId", _userID);
                                dataJson.put("token", _userToken);
                                dataJson.put("userName", _userLoginName);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            LogUtil.i(TAG, "visitorLogin success");
                            UserInfoApplication.getInstance().setUserID(_userID);
                            UserInfoApplication.getInstance().setUserToken(_userToken);
                            UserInfoApplication.getInstance().setUserLoginName(_userLoginName);
                            UserInfoApplication.getInstance().setmCallBackData(dataJson.toString());
                            UserInfoApplication.getInstance().setLogin(true);
                            UserInfoApplication.getInstance().setmLoginType(UserInfoApplication.LOGIN_TYPE_VISITOR);
                            // visitorLoginHandler is stored before the anti-addiction request
                            // starts, so it is in place as soon as that request is under way.
                            UserInfoApplication.getInstance().antiAdditionHandler = visitorLoginHandler;
                            HttpRequest.getInstance().doRequestIfAnti(CommonAntiAddition.requestDataCallBackIfAnti);
                        }
                    }
                    break;
                    default:
                        break;
                }

                // 如果登录请求的结果失败
                if (!asyncResult.getIsCompleted()) {
                    String errorInfo = asyncResult.getErrorInfo();

                    Log.d(TAG, "onRequestResult: " + asyncResult.getErrorInfo());
                    UserInfoApplication.getInstance().setmCallBackMessage(errorInfo);

                    toast = Toast.makeText(mActivity, UserInfoApplication.getInstance().getmCallBackMessage(), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            } else {
                // When the request itself did not succeed, the result is built from the
                // AsyncError, and its text is stored and shown the same way.
                asyncResult = new AsyncResult(error);

                Log.d(TAG, "onRequestResult: " + asyncResult.getErrorInfo());
                UserInfoApplication.getInstance().setmCallBackMessage(asyncResult.getErrorInfo());

                toast = Toast.makeText(mActivity, UserInfoApplication.getInstance().getmCallBackMessage(), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    };

    /**
     * Consumes only the first back press: it shows the previous dialog again if there is one and
     * dismisses this one. Repeats from a held back key and all other keys return false.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (mLastDialog != null) {
                mLastDialog.show();
            }
            dismiss();
            return true;
        }
        return false;
    }
}
