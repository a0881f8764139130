/*
 * A dialog that collects an email address or phone number plus a verification code. It asks the
 * server for a code, then either binds the address to the current account or logs in by phone,
 * depending on bindType. onClick validates the input and stores the entered values in the
 * UserInfoApplication singleton. It then shows WrapperActivity's loading layer and starts an
 * HttpRequest call with requestDataCallBack. That callback hides the loading layer, parses the
 * reply, updates shared user state and sends a Message whose arg1 code BindHandler turns into a
 * countdown, toasts, the login listener call and closing. bindType must be set before the dialog
 * is first shown, because onCreate reads it once to pick the icon, hint and button text.
 */
package com.mg.usercentersdk.platform;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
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

/**
 * Implements View.OnClickListener so a single onClick serves the back, close, get-code and bind
 * buttons, told apart by their view tags.
 */
public class BindEmailDialog extends Dialog implements View.OnClickListener {

    private String TAG = "MGAndroidSDK";
    /**
     * The dialog this one replaced. It is shown again by the back button and the back key, and is
     * null when the single-argument constructor is used.
     */
    private Dialog mLastDialog;
    /**
     * Holds the context cast to WrapperActivity. If the context is another Activity type, the
     * ClassCastException is swallowed and this stays null.
     */
    private WrapperActivity mWrapperActivity;
    private Button btnBind;
    private Button btnGetCode;
    private EditText editCode;
    private EditText editBindNumber;
    private CheckBox mCheckBox;
    private ImageButton backButton;
    private ImageButton closeButton;
    private HyperLinkTextView agreement;
    /**
     * Holds the countdown that locks the get-code button. A new one is created each time a code is
     * reported as sent.
     */
    private MyCount mMyCount;
    private ProgressBar mProgressBar;
    private Activity mActivity;
    /**
     * Starts false and is flipped on every check change instead of being read from the checkbox.
     * Only the phone-login path (bindType 2) refuses to proceed while it is false.
     */
    private boolean mRegulationChecked = false;
    private Toast toast;
    private ImageView bindNumberIcon;
    /**
     * Read once in onCreate for the look of the dialog, and again on every click and in both
     * callbacks to choose the request and the user flag to set. Values other than 0, 1 and 2 send
     * no request.
     */
    public int bindType = 0; // 0标识绑定邮箱 1标识绑定手机 2标识手机号登录
    private LinearLayout userAgreement;
    private TextView mg_sdk_version;


    /**
     * Dismisses the previous dialog at once but keeps a reference, so going back can reopen it
     * instead of leaving the user with no UI.
     */
    public BindEmailDialog(Activity context, Dialog dialog) {
        super(context, ResourceManager.mg_sdk_dialog_style);
        mLastDialog = dialog;
        mLastDialog.dismiss();
        try {
            mWrapperActivity = (WrapperActivity) context;
        } catch (Exception e) {
        }
        this.mActivity = context;
    }


    /**
     * Used when there is no earlier dialog to return to. mLastDialog stays null, so back only
     * dismisses this dialog.
     */
    public BindEmailDialog(Activity context) {
        super(context, ResourceManager.mg_sdk_dialog_style);
        try {
            mWrapperActivity = (WrapperActivity) context;
        } catch (Exception e) {
        }
        this.mActivity = context;
    }

    @SuppressLint("ResourceType")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Touches outside do not close the dialog; only the back key, the back button, the close
        // button or a finished request do.
        setCanceledOnTouchOutside(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated with no parent, so the layout params given to setContentView below decide its
        // size. The width comes from two resource-defined widths chosen by the orientation stored
        // in UserInfoApplication, and the height wraps content.
        View view = getLayoutInflater().inflate(ResourceManager.mg_sdk_bind_email_dialog_xml, null);

        int height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        if (UserInfoApplication.getInstance().getmScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setContentView(view, new RelativeLayout.LayoutParams(
                    ResourceManager.mg_sdk_dialog_layout_width,
                    height));
        } else {
            setContentView(view, new RelativeLayout.LayoutParams(
                    ResourceManager.mg_sdk_hint_dialog_layout_width_orientation,
                    height));
        }
         // Views are looked up by tag, not id, on the inflated view. The tag strings must match
         // the layout, and onClick compares the same strings.
         mg_sdk_version=(TextView)view.findViewWithTag("mg_sdk_version");
         mg_sdk_version.setText(MGSdkPlatform.getInstance().getVersion());

        editBindNumber = (EditText) view.findViewWithTag("bind_number_edit_test");
        // Each input gets its own CharsWatcher bound to that field.
        editBindNumber.addTextChangedListener(new CharsWatcher(editBindNumber));
        editCode = (EditText) view.findViewWithTag("verification_code_edit_test");
        editCode.addTextChangedListener(new CharsWatcher(editCode));

        mProgressBar = (ProgressBar) view.findViewWithTag("mg_sdk_overseas_register_progressbar");
        // INVISIBLE rather than GONE keeps the progress bar's space in the layout.
        mProgressBar.setVisibility(View.INVISIBLE);

        btnBind = (Button) view.findViewWithTag("mg_sdk_bind_button");
        btnGetCode = (Button) view.findViewWithTag("get_verification_code_button");

        backButton = (ImageButton) view.findViewWithTag("mg_sdk_btn_back");
        closeButton = (ImageButton) view.findViewWithTag("mg_sdk_btn_close");

        mCheckBox = (CheckBox) view.findViewWithTag("mg_sdk_check_item");
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Toggling ignores the boolean argument. Example: unchecked to checked gives true,
                // checked to unchecked gives false again, as long as no listener-less state change
                // happens in between.
                mRegulationChecked = !mRegulationChecked;
            }
        });
        // Unlike the other views, this one is found by resource id through Dialog.findViewById.
        // That works only because setContentView has already run above.
        agreement = (HyperLinkTextView) findViewById(R.id.agreement);

        bindNumberIcon = (ImageView) view.findViewWithTag("mg_sdk_bind_number_icon_image");
        //底部用户条款布局
        userAgreement = (LinearLayout) view.findViewWithTag("mg_sdk_user_agreement_layout");
        // 为了区分绑定邮箱还是绑定手机
        if (bindType == 1) {
            // Email mode (bindType 0) keeps the layout defaults. Mode 1 swaps only the icon and
            // hint.
            bindNumberIcon.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.loginothermethod));
            editBindNumber.setHint(mActivity.getResources().getString(R.string.mg_sdk_input_mobile_or_iphone));
        } else if (bindType == 2) {
            // Phone-login mode also renames the main button and shows the terms row, whose
            // checkbox gates the bind button in onClick.
            btnBind.setText(mActivity.getResources().getString(R.string.mg_sdk_phone_login));
            bindNumberIcon.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.loginothermethod));
            editBindNumber.setHint(mActivity.getResources().getString(R.string.mg_sdk_input_phone_number));
            userAgreement.setVisibility(View.VISIBLE);
        }

        btnBind.setOnClickListener(this);
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        btnGetCode.setOnClickListener(this);
        // Puts the cursor in the address/number field when the dialog opens.
        editBindNumber.requestFocus();
        View deleteContent = view.findViewWithTag("mg_sdk_delete_content_text");
        deleteContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clear control empties only the address/number field, not the code field.
                editBindNumber.setText("");
            }
        });

        // Called last so the agreement view found above already exists when the HTML text is set.
        onPrivacyUrlUpdated();
    }

    /**
     * Formats the agreement string with the app's privacy URL as its format argument and renders
     * it as HTML in the agreement view. runOnUiThread makes the view update happen on the UI
     * thread whatever thread calls this.
     */
    public void onPrivacyUrlUpdated() {
        mWrapperActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                String privacyUrl = MGSdkPlatform.getInstance().getAppInfo().getPrivacyUrl();
                String policy = mWrapperActivity.getResources().getString(R.string.login_view_user_agreement_and_privacy_policy, privacyUrl);

                agreement.setHtmlText(policy);

            }
        });

    }

    @Override
    public void onClick(View v) {
        // The four checks are separate ifs, not else-ifs. Because the tags differ, at most one
        // branch runs per click.
        if (v.getTag().equals("mg_sdk_btn_back")) {
            if (mLastDialog != null) {
                mLastDialog.show();
            }
            // The previous dialog is shown before this one is dismissed, so one of the two stays
            // visible.
            dismiss();
        }
        if (v.getTag().equals("mg_sdk_btn_close")) {
            // Close ends the whole flow: the hosting WrapperActivity is finished too, not just
            // this dialog.
            dismiss();
            mWrapperActivity.finish();
        }
        if (v.getTag().equals("get_verification_code_button")) {
            // Requesting a code checks only the address/number format, not the network or the
            // terms checkbox. A bad value shows a toast and sends nothing.
            if (!checkInputBindNumber())
                return;
            // The code field is stored even here, where it is usually still empty, together with
            // the account being verified.
            UserInfoApplication.getInstance().setmMessage(editCode.getText().toString());
            UserInfoApplication.getInstance().setAccountId(editBindNumber.getText().toString());
            WrapperActivity.getInstance().showLoadingDialog();
            if (bindType == 0) {
                HttpRequest.getInstance().doRequestGetEmailVerificationCode(editBindNumber.getText().toString(), requestDataCallBack);
            } else if (bindType == 1) {
                HttpRequest.getInstance().doRequestGetPhoneVerificationCode(editBindNumber.getText().toString(), requestDataCallBack);
            } else if (bindType == 2) {
                // Phone login sends the number with a fixed country prefix. Example: "5551234" is
                // sent as "+86-5551234". Modes 0 and 1 send the text unchanged.
                HttpRequest.getInstance().doRequestGetPhoneRegisterVerificationCode("+86-" + editBindNumber.getText().toString(), requestDataCallBack);
            }

        }
        if (v.getTag().equals("mg_sdk_bind_button")) {

            // Checks run in this order: terms accepted (phone login), empty code, bad number, no
            // network. Only the first failure shows a toast.
            if (bindType == 2 && !mRegulationChecked) {
                // Each failed check sets the shared toast field, shows it centred and returns
                // before any request or loading layer starts.
                toast = Toast.makeText(mActivity, mActivity.getResources().getString(ResourceManager.mg_sdk_observe_term), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            // An empty code is rejected here, before the address format is checked.
            if (StringUtil.isNullOrEmpty(editCode.getText().toString())) {
                toast = Toast.makeText(mActivity, mActivity.getResources().getString(R.string.mg_sdk_verification_code_no_null), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            if (!checkInputBindNumber()) {
                return;
            }

            // isNetworkAvailable is called twice, once for the log line and once for the decision.
            Log.d(TAG, "网络连接状态===" + Utils.isNetworkAvailable(mActivity));
            if (!Utils.isNetworkAvailable(mActivity)) {
                toast = Toast.makeText(mActivity, mActivity.getResources().getString(ResourceManager.mg_sdk_network_hint), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }

            // The values actually sent are stored again before the request, overwriting what the
            // get-code click stored.
            UserInfoApplication.getInstance().setmMessage(editCode.getText().toString());
            UserInfoApplication.getInstance().setAccountId(editBindNumber.getText().toString());

            WrapperActivity.getInstance().showLoadingDialog();// 显示加载层
            if (bindType == 0) {
                // Every bind request passes requestDataCallBack, so its outcome reaches the user
                // only through BindHandler.
                HttpRequest.getInstance().doRequestBindEmail(editBindNumber.getText().toString(), editCode.getText().toString(), requestDataCallBack);
            } else if (bindType == 1) {
                HttpRequest.getInstance().doRequestBindPhone(editBindNumber.getText().toString(), editCode.getText().toString(), requestDataCallBack);
            } else if (bindType == 2) {
                HttpRequest.getInstance().doRequestPhoneRegister("+86-" + editBindNumber.getText().toString(), editCode.getText().toString(), requestDataCallBack);
            }
        }
    }

    /**
     * Validates the address/number field for the current mode. Mode 0 needs an email, mode 1 or
     * higher needs a mobile number, and a negative mode passes unchecked. On failure it shows a
     * centred toast and returns false; otherwise it returns true.
     */
    public boolean checkInputBindNumber() {
        if (bindType == 0) {
            if (!StringUtil.checkEmail(editBindNumber.getText().toString())) { // 非邮箱
                toast = Toast.makeText(mActivity, mActivity.getResources().getString(R.string.login_view_bind_email_bad_email), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return false;
            }
        } else if (bindType >= 1) {
            if (!StringUtil.isMobileNumber(editBindNumber.getText().toString())) { // 非手机号码
                toast = Toast.makeText(mActivity, mActivity.getResources().getString(R.string.login_view_bind_email_bad_iphone), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return false;
            }
        }
        return true;
    }

    /**
     * Created with the no-argument Handler, so it uses the looper of the thread that builds the
     * dialog, and handleMessage runs there. The arg1 codes come from requestDataCallBack: -1
     * nothing, 0 or 1 code sent, 2 bind success, 3 phone login success.
     */
    private Handler BindHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes 0 (email/phone code) and 1 (phone-register code) are handled the same way. A
            // 60 000 ms countdown ticks every 1 000 ms, so the get-code button stays locked for
            // about 60 seconds.
            if (msg.arg1 == 0 || msg.arg1 == 1) {
                // 倒计时60s
                mMyCount = new MyCount(60000, 1000);
                mMyCount.start();
                toast = Toast.makeText(mActivity, mActivity.getResources().getString(ResourceManager.mg_sdk_string_message_code_has_send), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else if (msg.arg1 == 2) {
                // On bind success the login listener receives the callback data already stored in
                // UserInfoApplication, because this path stores no new data. The dialog and the
                // activity are then closed.
                toast = Toast.makeText(mActivity, mActivity.getResources().getString(ResourceManager.mg_sdk_bind_mobile_success_hint), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                // 执行包含绑定邮箱回调
                if (UserInfoApplication.getInstance().getLoginListener() != null) {
                    UserInfoApplication.getInstance().getLoginListener().onSuccess(UserInfoApplication.getInstance().getmCallBackData());
                }
                dismiss();
                mWrapperActivity.finish();
            } else if (msg.arg1 == 3) {
                // On phone login success, getmCallBackData returns the JSON with userId, token and
                // userName that requestDataCallBack stored just before sending code 3.
                toast = Toast.makeText(mActivity, mActivity.getResources().getString(ResourceManager.mg_sdk_login_success), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                if (UserInfoApplication.getInstance().getLoginListener() != null) {
                    UserInfoApplication.getInstance().getLoginListener().onSuccess(UserInfoApplication.getInstance().getmCallBackData());
                }
                dismiss();
                mWrapperActivity.finish();
            }

        }
    };


    /**
     * Runs when an HttpRequest finishes. It hides the loading layer first, then sets arg1 from the
     * request type and the parsed result. The message is sent even when arg1 stays -1, which
     * BindHandler ignores.
     */
    HttpRequest.RequestDataCallBack requestDataCallBack = new HttpRequest.RequestDataCallBack() {
        public void onRequestResult(int requestType, int resultCode, Element resultElement, AsyncError error) {
            WrapperActivity.getInstance().hideLoadingDialog();
            Message message = Message.obtain();
            // 失败时不触发任何处理
            message.arg1 = -1;
            AsyncResult result = null;
            // Only a transport-level success is parsed. The else branch below turns the AsyncError
            // into an AsyncResult to get its error text.
            if (resultCode == HttpRequest.REQUEST_SUCCESS) {
                switch (requestType) {
                    case HttpRequest.REQUEST_TYPE_GET_EMAIL_VERIFICATION_CODE:
                    case HttpRequest.REQUEST_TYPE_GET_PHONE_VERIFICATION_CODE:
                        // Email and phone code requests share one parser and one result code (0).
                        result = XmlParser.ParseNewResult(resultElement);
                        if (result.getIsCompleted()) {
                            message.arg1 = 0;
                        }
                        break;
                    case HttpRequest.REQUEST_TYPE_BIND_EMAIL:
                    case HttpRequest.REQUEST_TYPE_BIND_PHONE:
                        result = XmlParser.ParseNewResult(resultElement);
                        if (result.getIsCompleted()) {
                            // The bind flag is set on the platform's shared UserInfo according to
                            // bindType at callback time. A reply arriving after bindType changed
                            // would set the flag for the new mode.
                            UserInfo userInfo = MGSdkPlatform.getInstance().getUserInfo();
                            if (bindType == 0) {
                                userInfo.setBindEmail(true);
                            } else if (bindType == 1) {
                                userInfo.setBindPhone(true);
                            }
                            message.arg1 = 2;
                        }
                        break;
                    case HttpRequest.REQUEST_TYPE_GET_PHONE_REGISTER_VERIFICATION_CODE:
                        // The phone-register code reply uses its own parser but leads to the same
                        // countdown as code 0, through code 1.
                        result = XmlParser.ParseGetPhoneVerificationCodeResult(resultElement);
                        if (result.getIsCompleted()) {
                            message.arg1 = 1;
                        }
                        break;

                    case HttpRequest.REQUEST_TYPE_PHONE_REGISTER:
                        // ParseUserInfo is used for the login reply. The id, token and account are
                        // then read back from MGSdkPlatform's UserInfo rather than from the result
                        // object.
                        result = XmlParser.ParseUserInfo(resultElement);
                        if (result.getIsCompleted()) {
                            UserInfo userInfo = MGSdkPlatform.getInstance().getUserInfo();
                            String _userID = userInfo.getId();
                            String _userToken = userInfo.getToken();
                            String _userLoginName = userInfo.getAccount();

                            // A JSONException while building this object is only printed. The
                            // partly filled JSON is still stored as callback data.
                            JSONObject json = new JSONObject();
                            try {
                                json.put("userId", _userID);
                                json.put("token", _userToken);
                                json.put("userName", _userLoginName);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            LogUtil.i(TAG, "Login success");
                            // Stores the session in UserInfoApplication and marks it as a
                            // logged-in account login before BindHandler calls the login listener.
                            UserInfoApplication.getInstance().setUserID(_userID);
                            UserInfoApplication.getInstance().setUserToken(_userToken);
                            UserInfoApplication.getInstance().setUserLoginName(_userLoginName);
                            UserInfoApplication.getInstance().setmCallBackData(json.toString());
                            UserInfoApplication.getInstance().setLogin(true);
                            UserInfoApplication.getInstance().setmLoginType(UserInfoApplication.LOGIN_TYPE_ACCOUNT);
                            message.arg1 = 3;
                            break;
                        }
                }
                // For a request the switch handled, a reply the server marks as not completed has
                // its error text stored as the callback message and shown as a toast. arg1 then
                // stays -1.
                if (!result.getIsCompleted()) {
                    Log.d(TAG, "onRequestResult: " + result.getErrorInfo());
                    UserInfoApplication.getInstance().setmCallBackMessage(result.getErrorInfo());
                    toast = Toast.makeText(mWrapperActivity, UserInfoApplication.getInstance().getmCallBackMessage(), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            } else {
                // A transport failure goes through the same store-and-toast steps using the error
                // text from the AsyncError.
                result = new AsyncResult(error);
                Log.d(TAG, "onRequestResult: " + result.getErrorInfo());
                UserInfoApplication.getInstance().setmCallBackMessage(result.getErrorInfo());
                toast = Toast.makeText(mWrapperActivity, UserInfoApplication.getInstance().getmCallBackMessage(), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
            BindHandler.sendMessage(message);
        }
    };
    /**
     * Parses replies and updates UserInfo and UserInfoApplication the same way as
     * requestDataCallBack. The difference is that it starts the countdown, shows the toasts, calls
     * the login listener and closes the dialog directly inside the callback instead of posting a
     * Message to BindHandler.
     */
    HttpRequest.RequestDataCallBack directRequestDataCallBack = new HttpRequest.RequestDataCallBack() {
        public void onRequestResult(int requestType, int resultCode, Element resultElement, AsyncError error) {
            WrapperActivity.getInstance().hideLoadingDialog();
            AsyncResult result = null;
            if (resultCode == HttpRequest.REQUEST_SUCCESS) {
                switch (requestType) {
                    case HttpRequest.REQUEST_TYPE_GET_EMAIL_VERIFICATION_CODE:
                    case HttpRequest.REQUEST_TYPE_GET_PHONE_VERIFICATION_CODE:
                        result = XmlParser.ParseNewResult(resultElement);
                        if (result.getIsCompleted()) {
                            // 倒计时60s
                            mMyCount = new MyCount(60000, 1000);
                            mMyCount.start();
                            toast = Toast.makeText(mActivity, mActivity.getResources().getString(ResourceManager.mg_sdk_string_message_code_has_send), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                        break;
                    case HttpRequest.REQUEST_TYPE_BIND_EMAIL:
                    case HttpRequest.REQUEST_TYPE_BIND_PHONE:
                        result = XmlParser.ParseNewResult(resultElement);
                        if (result.getIsCompleted()) {
                            UserInfo userInfo = MGSdkPlatform.getInstance().getUserInfo();
                            if (bindType == 0) {
                                userInfo.setBindEmail(true);
                            } else if (bindType == 1) {
                                userInfo.setBindPhone(true);
                            }
                            toast = Toast.makeText(mActivity, mActivity.getResources().getString(ResourceManager.mg_sdk_bind_mobile_success_hint), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            // 执行包含绑定邮箱回调
                            if (UserInfoApplication.getInstance().getLoginListener() != null) {
                                UserInfoApplication.getInstance().getLoginListener().onSuccess(UserInfoApplication.getInstance().getmCallBackData());
                            }
                            // Bind success closes this dialog and finishes the hosting activity,
                            // ending the flow.
                            dismiss();
                            mWrapperActivity.finish();
                        }
                        break;
                    case HttpRequest.REQUEST_TYPE_GET_PHONE_REGISTER_VERIFICATION_CODE:
                        result = XmlParser.ParseGetPhoneVerificationCodeResult(resultElement);
                        if (result.getIsCompleted()) {
                            mMyCount = new MyCount(60000, 1000);
                            mMyCount.start();
                            toast = Toast.makeText(mActivity, mActivity.getResources().getString(ResourceManager.mg_sdk_string_message_code_has_send), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                        break;
                    case HttpRequest.REQUEST_TYPE_PHONE_REGISTER:
                        result = XmlParser.ParseUserInfo(resultElement);
                        if (result.getIsCompleted()) {
                            UserInfo userInfo = MGSdkPlatform.getInstance().getUserInfo();
                            String _userID = userInfo.getId();
                            String _userToken = userInfo.getToken();
                            String _userLoginName = userInfo.getAccount();

                            JSONObject json = new JSONObject();
                            try {
                                json.put("userId", _userID);
                                json.put("token", _userToken);
                                json.put("userName", _userLoginName);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            LogUtil.i(TAG, "Login success");
                            UserInfoApplication.getInstance().setUserID(_userID);
                            UserInfoApplication.getInstance().setUserToken(_userToken);
                            UserInfoApplication.getInstance().setUserLoginName(_userLoginName);
                            UserInfoApplication.getInstance().setmCallBackData(json.toString());
                            UserInfoApplication.getInstance().setLogin(true);
                            UserInfoApplication.getInstance().setmLoginType(UserInfoApplication.LOGIN_TYPE_ACCOUNT);
                            // Phone login success toasts, passes the freshly stored JSON callback
                            // data to the login listener, then closes the dialog and the activity.
                            toast = Toast.makeText(mActivity, mActivity.getResources().getString(ResourceManager.mg_sdk_login_success), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            if (UserInfoApplication.getInstance().getLoginListener() != null) {
                                UserInfoApplication.getInstance().getLoginListener().onSuccess(UserInfoApplication.getInstance().getmCallBackData());
                            }
                            dismiss();
                            mWrapperActivity.finish();
                        }
                        break;
                }
                if (!result.getIsCompleted()) {
                    Log.d(TAG, "onRequestResult: " + result.getErrorInfo());
                    UserInfoApplication.getInstance().setmCallBackMessage(result.getErrorInfo());
                    toast = Toast.makeText(mWrapperActivity, UserInfoApplication.getInstance().getmCallBackMessage(), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            } else {
                result = new AsyncResult(error);
                Log.d(TAG, "onRequestResult: " + result.getErrorInfo());
                UserInfoApplication.getInstance().setmCallBackMessage(result.getErrorInfo());
                toast = Toast.makeText(mWrapperActivity, UserInfoApplication.getInstance().getmCallBackMessage(), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    };

    /**
     * Locks the get-code button while a sent code is still fresh and shows the remaining seconds.
     * It refers to btnGetCode and mActivity of the enclosing dialog.
     */
    class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onTick(long millisUntilFinished) {
            // Disabling happens on each tick, not at start. Integer division gives whole seconds:
            // 45 300 ms remaining shows "(45)".
            btnGetCode.setEnabled(false);
            btnGetCode.setText(mActivity.getResources().getString(ResourceManager.login_view_bind_email_sent_code) + "(" + (millisUntilFinished / 1000) + ")");
        }

        @Override
        public void onFinish() {
            // When the timer runs out, the original label is restored and the button is enabled
            // again so a new code can be requested.
            btnGetCode.setText(mActivity.getResources().getString(ResourceManager.login_view_bind_email_get_code));
            btnGetCode.setEnabled(true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 handles only the first press, not auto-repeats from holding the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (mLastDialog != null) {
                mLastDialog.show();
            }
            dismiss();
            // Returning true consumes the back key, so the dialog's default cancel handling does
            // not also run.
            return true;
        }
        // Other keys return false directly without calling the superclass handler.
        return false;
    }

}
