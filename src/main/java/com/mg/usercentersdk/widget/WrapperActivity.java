/*
 * Hosts every SDK screen inside one activity. onCreate sets the screen orientation from the shared
 * UserInfoApplication setting and stores the display size there. It then sets up the third-party
 * login providers listed in the app info and reads a function code from the launch extras. That
 * code decides whether to show one dialog, make the payment view the content, or start a Facebook
 * or Google login. The activity keeps itself in a static field for getInstance, passes Back and
 * lifecycle calls to the payment view, and passes activity results only to the provider that
 * matches the stored login type.
 */
package com.mg.usercentersdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.mg.usercentersdk.MGSdkPlatform;
import com.mg.usercentersdk.platform.AccountRegisterDialog;
import com.mg.usercentersdk.platform.AntiAdditionDialog;
import com.mg.usercentersdk.platform.ExistingAccountLoginDialog;
import com.mg.usercentersdk.platform.LoadingDialog;
import com.mg.usercentersdk.platform.LoginDialog;
import com.mg.usercentersdk.platform.model.ThirdLogin;
import com.mg.usercentersdk.platform.payment.PaymentView;
import com.mg.usercentersdk.thirdparty.FacebookLogin;
import com.mg.usercentersdk.thirdparty.GoogleLogin;
import com.mg.usercentersdk.thirdparty.QQLogin;
import com.mg.usercentersdk.thirdparty.WeiXinLogin;
import com.mg.usercentersdk.util.FunctionConfig;
import com.mg.usercentersdk.util.ResourceManager;
import com.mg.usercentersdk.util.UserInfoApplication;
import com.mg.usercentersdk.util.Utils;

import java.util.ArrayList;

/**
 * 所有界面的容器Activity<br>
 *
 */
public class WrapperActivity extends FragmentActivity {
    private static final String TAG = "MGAndroidSDK";
    /**
     * Set by each onCreate, so it points at the most recently created activity, not necessarily a
     * visible one.
     */
    private static WrapperActivity _instance;

    /**
     * Always this activity once onCreate runs; it is handed to provider constructors, the payment
     * view and the loading dialog.
     */
    private Activity mActivity;
    /**
     * Non-null only after the pay function has built a PaymentView; every lifecycle and Back
     * forwarding check tests this field.
     */
    private View mView;
    private Dialog dialog;
    private Dialog accountRegisterDialog;
    private Dialog existingAccountLoginDialog;
    private Dialog antiAdditionDialog;
    private Dialog dialog2;
    private Dialog dialog3;
    Dialog vistorPromptDialog = null;
    Dialog accountInfoDialog = null;
    Dialog thirdPartyAccountInfoDialog = null;
    Dialog closeFloatingToolbarDialog = null;
    Dialog officialWebsite = null;
    /**
     * The field shares its name with the LoadingDialog class; in a new expression that name still
     * resolves to the class.
     */
    Dialog LoadingDialog = null;

    /**
     * Each provider stays null unless its tag appears in the app info's third-party login list.
     */
    FacebookLogin facebookLogin;
    GoogleLogin googleLogin;
    WeiXinLogin weiXinLogin;
    QQLogin qqLogin;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assigned first, so code reached from the dialogs and providers created below already
        // gets this activity from getInstance.
        _instance = this;
        mActivity = this;


//      设置屏幕方向：
        if (UserInfoApplication.getInstance().getmScreenOrientation() == 0) {
            // A stored 0 (SCREEN_ORIENTATION_LANDSCAPE) becomes sensor landscape, allowing either
            // landscape direction, unless the Support_Rotate meta-data is exactly "false". Any
            // other stored value is requested unchanged.
            if (!(Utils.getMeteDataByKey(this, "Support_Rotate")).equals("false")) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                setRequestedOrientation(UserInfoApplication.getInstance().getmScreenOrientation());
            }
        } else {
            setRequestedOrientation(UserInfoApplication.getInstance().getmScreenOrientation());
        }

        // A stored 1 is SCREEN_ORIENTATION_PORTRAIT. The resource configuration is switched to
        // portrait right away, so the inflate below resolves portrait resources.
        if (UserInfoApplication.getInstance().getmScreenOrientation() == 1) {
            Configuration config = getResources().getConfiguration();
            config.orientation = Configuration.ORIENTATION_PORTRAIT;
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        }
        //屏幕宽高
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        View view = getLayoutInflater()
                .inflate(ResourceManager.mg_sdk_bg_xml, null);
        // This background layout stays the content for the dialog functions; the pay function
        // replaces it with the payment view.
        setContentView(view);

        UserInfoApplication.getInstance().setmScreenWidth(dm.widthPixels);
        UserInfoApplication.getInstance().setmScreenHeight(dm.heightPixels);

        Intent intent = getIntent();
        // Launchers must put the function code in these extras, because setupView reads it from
        // this bundle.
        Bundle bundle = intent.getExtras();

        // Must come before setupView, because the Facebook and Google cases call login on the
        // objects created here.
        initThirdPartySDK();
        setupView(bundle);

    }

    /**
     * Returns the activity saved by the latest onCreate. If none exists yet, it builds one
     * directly with new, and the system never starts that instance.
     */
    public static WrapperActivity getInstance() {
        if (_instance == null) {
            _instance = new WrapperActivity();
        }

        return _instance;
    }

    //初始化三方SDK
    public void initThirdPartySDK() {
        ArrayList<ThirdLogin> LstThirdLogin
                = MGSdkPlatform.getInstance().getAppInfo().getLstThirdLogin();
        int LstThirdLogin_size = LstThirdLogin.size();

        for (int i = 0; i < LstThirdLogin_size; i++) {
            ThirdLogin thirdLogin = LstThirdLogin.get(i);
            // The tag is the part before the first underscore: "FaceBook_2" gives "FaceBook". Tags
            // are matched case-sensitively, so "Facebook" matches no provider.
            String[] arr = thirdLogin.getId().split("_");
            String tag = "";
            if (arr.length == 1) {
                tag = arr[0];
            } else if (arr.length == 2) {
                tag = arr[0];
            } else {
                // An id with three or more "_" parts is skipped; later providers are still
                // initialized. The id "QQ" or "QQ_x" both give the tag "QQ".
                continue;
            }

            if (tag.equals("QQ")) {
                qqLogin = new QQLogin(mActivity);
                qqLogin.init();
            } else if (tag.equals("WeiXin")) {
                weiXinLogin = new WeiXinLogin(mActivity);
                weiXinLogin.init();
            } else if (tag.equals("FaceBook")) {
                facebookLogin = new FacebookLogin(mActivity);
                facebookLogin.init();
            } else if (tag.equals("Google")) {
                googleLogin = new GoogleLogin(mActivity);
                googleLogin.init();
            }
        }
    }

    /**
     * Stays -1 until setupView reads the code. Bundle.getInt yields 0 when the key is absent.
     */
    private int mFunctionType = -1;

    private void setupView(Bundle bundle) {
        // An unknown code matches no case, so nothing is shown over the background layout.
        mFunctionType = bundle.getInt(FunctionConfig.FUNCTION_CODE);
        switch (mFunctionType) {
            case FunctionConfig.FUNCTION_CODE_LOGIN:
                dialog = new LoginDialog(this);
                dialog.show();

                break;
            case FunctionConfig.FUNCTION_CODE_REGISTER:
                accountRegisterDialog = new AccountRegisterDialog(this);
                accountRegisterDialog.show();

                break;
            case FunctionConfig.FUNCTION_CODE_EXISTING_ACCOUNT_LOGIN:
                existingAccountLoginDialog = new ExistingAccountLoginDialog(this);
                existingAccountLoginDialog.show();

                break;
            case FunctionConfig.FUNCTION_CODE_PAY:
                // An existing payment view is reused, not rebuilt.
                if (mView == null) {
                    mView = new PaymentView(mActivity, MGSdkPlatform.getInstance().getPaymentGoodsInfo());
                }

                setContentView(mView);
                break;
            case FunctionConfig.FUNCTION_CODE_FACEBOOK_LOGIN:
                String[] permissions = new String[]{"public_profile", "user_friends"};
                // Only works when "FaceBook" was in the login list, since initThirdPartySDK
                // creates facebookLogin only then. The Google case likewise needs "Google".
                facebookLogin.login(permissions);
                break;
            case FunctionConfig.FUNCTION_CODE_GOOGLE_LOGIN:
                googleLogin.login();
                break;
            case FunctionConfig.FUNCTION_CODE_ANTIADDITION:
                antiAdditionDialog = new AntiAdditionDialog(this);
                antiAdditionDialog.show();
                break;
        }
    }

    public void showLoadingDialog() {
        // The hide call dismisses and clears any current dialog, so each call normally shows a
        // fresh LoadingDialog. While finishing, the old one is kept and shown again.
        hideLoadingDialog();

        if (null == LoadingDialog) {
            LoadingDialog = new LoadingDialog(mActivity);
        }

        LoadingDialog.show();
    }

    public void hideLoadingDialog() {
        // Nothing is dismissed while the activity is finishing, and the field keeps its dialog.
        if (!isFinishing() && null != LoadingDialog) {
            LoadingDialog.dismiss();
            LoadingDialog = null;
        }
    }

    /**
     * Put on a content view that wants Back first; returning true means the view handled the key.
     */
    public interface BackKeyListener {
        public boolean onBackKey();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyDown: keyCode=" + keyCode + ", mFunctionType=" + mFunctionType + "," + mView);
        // Back is passed to the payment view first, and only for the pay function. If it returns
        // true, the key is consumed; otherwise default handling runs and normally finishes the
        // activity.
        if (mFunctionType == FunctionConfig.FUNCTION_CODE_PAY && keyCode == KeyEvent.KEYCODE_BACK &&
                mView != null && (mView instanceof BackKeyListener)) {
            if (((BackKeyListener) mView).onBackKey()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The payment view's lifecycle is forwarded only when the pay function created it. Login
        // dialogs receive no such calls.
        if (mView != null && mView instanceof PaymentView) {
            ((PaymentView) mView).onStart();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "WrapperActivity///onResume");

        // Reached through FacebookLogin's static getInstance, not the facebookLogin field, so
        // whichever instance that returns gets resume and pause.
        if (FacebookLogin.getInstance() != null) {
            FacebookLogin.getInstance().onResume();
        }


        if (mView != null && mView instanceof PaymentView) {
            ((PaymentView) mView).onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "WrapperActivity///onPause");

        if (FacebookLogin.getInstance() != null) {
            FacebookLogin.getInstance().onPause();
        }

        if (mView != null && mView instanceof PaymentView) {
            ((PaymentView) mView).onPause();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        if (mView != null && mView instanceof PaymentView) {
            ((PaymentView) mView).onStop();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();

        if (mView != null && mView instanceof PaymentView) {
            ((PaymentView) mView).onRestart();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The stored login type chooses the receiver: each provider gets the result only when it
        // has an instance and its type constant equals the current login type, so at most one
        // provider handles a given result.
        Log.d(TAG, "WrapperActivity///onActivityResult;LoginType===" + UserInfoApplication.getInstance().getmLoginType());
        if (QQLogin.getInstance() != null &&
                UserInfoApplication.getInstance().getmLoginType().equals(UserInfoApplication.LOGIN_TYPE_QQ)) {
            QQLogin.getInstance().onActivityResult(requestCode, resultCode, data);
        }

        if (FacebookLogin.getInstance() != null &&
                UserInfoApplication.getInstance().getmLoginType().equals(UserInfoApplication.LOGIN_TYPE_FACEBOOK)) {
            FacebookLogin.getInstance().onActivityResult(requestCode, resultCode, data);
        }

        if (GoogleLogin.getInstance() != null &&
                UserInfoApplication.getInstance().getmLoginType().equals(UserInfoApplication.LOGIN_TYPE_GOOGLE)) {
            GoogleLogin.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

}
