/*
 * Dialog for logging in with an account already stored on the device. It pre-fills the fields from
 * the stored history and offers a drop-down of saved accounts, plus links for binding email or
 * phone and for the user center. Pressing enter-game saves the credentials in UserInfoApplication
 * and sends a login request. On success, requestDataCallBack stores the user data, points
 * UserInfoApplication.antiAdditionHandler at existingAccountHandler and starts the anti-addiction
 * check. CommonAntiAddition then messages that handler, which reports success or opens the
 * anti-addiction dialog, then closes this dialog and finishes the host activity.
 */
package com.mg.usercentersdk.platform;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.mg.usercentersdk.platform.model.UserBean;
import com.mg.usercentersdk.platform.model.UserInfo;
import com.mg.usercentersdk.platform.payment.AgentApplication;
import com.mg.usercentersdk.util.CharsWatcher;
import com.mg.usercentersdk.util.EventHandler;
import com.mg.usercentersdk.util.LogUtil;
import com.mg.usercentersdk.util.ResourceManager;
import com.mg.usercentersdk.util.UserInfoApplication;
import com.mg.usercentersdk.util.Utils;
import com.mg.usercentersdk.widget.WrapperActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;

/**
 * 已有账号登录
 */
public class ExistingAccountLoginDialog extends Dialog implements View.OnClickListener {
    private String TAG = "MGAndroidSDK";
    /**
     * Host activity; it is finished whenever this dialog ends a flow (login result, close, switch
     * account, back key).
     */
    private Activity mWrapperActivity;
    private EditText mUserid;
    private EditText mPassword;
    private Button mEnterGameButton;
    private ImageButton mDeleteText;
    private CheckBox mPasswordContrl;
    private Button mSwitchAccountButton;
    private ImageButton mUseridList;
    private ListView mListView;
    private ImageButton mclose;
    private Toast toast;
    /**
     * The dialog that opened this one; null when the one-argument constructor is used, so every
     * use checks for null.
     */
    private Dialog mLastDialog;
    /**
     * Saved accounts from the store, refreshed by setUserList; the adapter and the item-click
     * handler index into it by position.
     */
    private List<UserBean> mHistoryList;
    private View mUsernameContainer;
    /**
     * Measured height of the username row, 0 until the first layout pass; adapter rows use it only
     * once it is above 0.
     */
    private int mHeight = 0;
    private TextView mg_sdk_version;
    private ImageButton backButton;
    private HyperLinkTextView bindEmail;
    private HyperLinkTextView userCenter;

    public ExistingAccountLoginDialog(Activity context) {
        super(context, ResourceManager.mg_sdk_dialog_style);
        this.mWrapperActivity = context;
        setUserList();
    }

    /**
     * Dismisses the calling dialog at once but keeps it, so the switch-account path, the back key
     * and the anti-addiction result can dismiss it again.
     */
    public ExistingAccountLoginDialog(Activity context, Dialog dialog) {
        super(context, ResourceManager.mg_sdk_dialog_style);
        this.mLastDialog = dialog;
        mLastDialog.dismiss();
        this.mWrapperActivity = context;
        setUserList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = getLayoutInflater().inflate(ResourceManager.mg_sdk_existing_account_login_dialog_xml, null);
        // Orientation value 1 picks the standard dialog width; any other value uses the alternate
        // width resource.
        if (UserInfoApplication.getInstance().getmScreenOrientation() == 1) {
            setContentView(view, new ActionBar.LayoutParams(ResourceManager.mg_sdk_dialog_layout_width, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            setContentView(view, new ActionBar.LayoutParams(ResourceManager.mg_sdk_hint_dialog_layout_width_orientation, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mg_sdk_version = (TextView) view.findViewWithTag("mg_sdk_version");
        mg_sdk_version.setText(MGSdkPlatform.getInstance().getVersion());
        mEnterGameButton = (Button) view.findViewWithTag("enter_game_button");
        mUserid = (EditText) view.findViewWithTag("mg_sdk_login_dialog_userid_edittext");
        mUserid.addTextChangedListener(new CharsWatcher(mUserid));
        // Both fields are first filled from UserInfoApplication; the block below overwrites them
        // with the newest history entry when one exists.
        mUserid.setText(UserInfoApplication.getInstance().getAccountId());
        mPassword = (EditText) view.findViewWithTag("mg_sdk_login_dialog_password_edittext");
        mPassword.addTextChangedListener(new CharsWatcher(mPassword));
        mPassword.setText(UserInfoApplication.getInstance().getPassword());
        mPassword.setTypeface(Typeface.DEFAULT);
        mUseridList = (ImageButton) view.findViewWithTag("mg_sdk_login_dialog_userlist_imagebutton");

        String[] list = MGSdkPlatform.getInstance().getStore().getAccountList();
        // The drop-down button only shows with two or more stored accounts; with one or none there
        // is nothing else to pick.
        if (list!=null&&list.length>1){
            mUseridList.setVisibility(View.VISIBLE);
        }else{
            mUseridList.setVisibility(View.GONE);
        }
        bindEmail=(HyperLinkTextView)findViewById(R.id.bindEmail);

        //显示绑定邮箱
        if (!MGSdkPlatform.getInstance().getUserInfo().getBindEmail()&&!MGSdkPlatform.getInstance().getUserInfo().getBindPhone()){
            bindEmail.setVisibility(View.VISIBLE);
        }else{
            bindEmail.setVisibility(View.INVISIBLE);
        }
        /**
         * 設置監聽事件
         */
        bindEmail.cmdHandler.add(new EventHandler.Action() {
            @Override
            public void execute(Object sender, Object args) {

                // The link text reports which target was tapped: "bindEmail" opens the bind dialog
                // with bindType 0 and "bindPhone" with bindType 1. This dialog is passed as the
                // previous one so the bind dialog can return to it.
                if ("bindEmail".equals(args)) {
                    dismiss();
                    BindEmailDialog emailDialog = new BindEmailDialog(mWrapperActivity, ExistingAccountLoginDialog.this);
                    emailDialog.bindType = 0;
                    emailDialog.show();
                } else if ("bindPhone".equals(args)) {
                    dismiss();
                    BindEmailDialog emailDialog = new BindEmailDialog(mWrapperActivity, ExistingAccountLoginDialog.this);
                    emailDialog.bindType = 1;
                    emailDialog.show();
                }
            }
        });
        userCenter=(HyperLinkTextView)findViewById(R.id.userCenter);
        mListView = (ListView) view.findViewWithTag("mg_sdk_login_dialog_userlist_listview");
        mUsernameContainer = view.findViewWithTag("mg_sdk_login_username_container");
        // The list is sized to the username row after layout. For example, a row 48 px high gives
        // a list 48*2+3 = 99 px high, about two entries. The listener removes itself so this runs
        // once.
        mUsernameContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                int width = mUsernameContainer.getWidth();
                int height = mUsernameContainer.getHeight();
                mHeight = height;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mListView.getLayoutParams();
                params.width = width;
                params.height = height * 2 + 3;
                mListView.setLayoutParams(params);
                mUsernameContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        backButton = (ImageButton) view.findViewWithTag("mg_sdk_btn_back");
        mclose = (ImageButton) view.findViewWithTag("mg_sdk_modify_login_close");
        // The newest history entry (index 0) wins over the values set above; the cursor is moved
        // to the end of the name, and any error from that is ignored.
        if (mHistoryList.size() > 0) {
            Log.i(TAG, "mg_sdk_login_oncreate" + mHistoryList.get(0).getUsername());
            mUserid.setText(mHistoryList.get(0).getUsername());
            try {
                mUserid.setSelection(mHistoryList.get(0).getUsername().length());
            } catch (Exception e) {

            }
            if (!mHistoryList.get(0).getPassword().equals("")) {
                mPassword.setText(mHistoryList.get(0).getPassword());
            } else {
                mPassword.setText("");
            }
        }
        mDeleteText = (ImageButton) view.findViewWithTag("mg_sdk_delete_content_text");
        mPasswordContrl = (CheckBox) view.findViewWithTag("mg_sdk_password_control");
        mPasswordContrl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked masks the password; unchecked shows it as plain text.
                if (isChecked) {
                    mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
            }
        });
        mSwitchAccountButton = (Button) view.findViewWithTag("switch_account_button");
        mEnterGameButton.setOnClickListener(this);
        mUseridList.setOnClickListener(this);
        mDeleteText.setOnClickListener(this);
        mclose.setOnClickListener(this);
        mSwitchAccountButton.setOnClickListener(this);
        setUserCenterLink();
    }

    /**
     * 设置用户中心超链接
     */
    void setUserCenterLink() {
        String url = "https://api.usercenter.example/uc/index?token=";
        url = url + MGSdkPlatform.getInstance().getAppInfo().getToken();
        url = mWrapperActivity.getResources().getString(R.string.login_view_user_center, url);
        userCenter.setHtmlText(url);
    }

    /**
     * Dispatches on the clicked view's tag. The checks are independent ifs, not else-ifs, so each
     * tag runs only its own branch.
     */
    public void onClick(View v) {
        if (v.getTag().equals("mg_sdk_btn_back")) {
            if (mLastDialog != null) {
                mLastDialog.show();
            }
            dismiss();
        }
        // The typed credentials and the account login type are stored before validation, so
        // UserInfoApplication holds them even when a toast stops the login.
        if (v.getTag().equals("enter_game_button")) {
            /**保存登录信息*/
            UserInfoApplication.getInstance().setAccountId(mUserid.getText().toString());
            UserInfoApplication.getInstance().setPassword(mPassword.getText().toString());
            UserInfoApplication.getInstance().setmLoginType(UserInfoApplication.LOGIN_TYPE_ACCOUNT);
            String userId = mUserid.getText().toString();
            String password = mPassword.getText().toString();
            // Connectivity is only checked when both fields are filled; an empty field falls
            // through to the "cannot be empty" toast below.
            if (!userId.equals("") && !password.equals("")) {
                if (!Utils.isNetworkAvailable(mWrapperActivity)) {
                    toast = Toast.makeText(mWrapperActivity, mWrapperActivity.getResources().getString(ResourceManager.mg_sdk_network_hint), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
            }
            if (userId.equals("") || password.equals("")) {
                toast = Toast.makeText(mWrapperActivity, mWrapperActivity.getResources().getString(ResourceManager.mg_sdk_username_password_no_null), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            WrapperActivity.getInstance().showLoadingDialog();
            // The request sends the values just stored in UserInfoApplication, which are the same
            // as the typed ones; the loading dialog is hidden in requestDataCallBack.
            HttpRequest.getInstance()
                    .doRequestLogin(UserInfoApplication.getInstance().getAccountId(),
                            UserInfoApplication.getInstance().getPassword(),
                            requestDataCallBack);
        }
        if (v.getTag().equals("mg_sdk_modify_login_close")) {
            dismiss();
            mWrapperActivity.finish();
        }
        if (v.getTag().equals("mg_sdk_delete_content_text")) {
            mUserid.setText("");
            mPassword.setText("");
        }
        //选择已经登录的账号
        if (v.getTag().equals("mg_sdk_login_dialog_userlist_imagebutton")) {
            if (mListView.getVisibility() == View.VISIBLE) {
                mListView.setVisibility(View.GONE);
            } else {
                mListView.setVisibility(View.VISIBLE);
                setListView();
            }
        }
        // Returns to the main login dialog, then closes both this dialog and the previous one and
        // finishes the host activity.
        if (v.getTag().equals("switch_account_button")) {
            MGSdkPlatform.getInstance().loginDialog(mWrapperActivity);
            if (mLastDialog != null) {
                mLastDialog.dismiss();
            }
            dismiss();
            mWrapperActivity.finish();
        }
    }

    /**
     * Receives the anti-addiction result from CommonAntiAddition. arg1 0 or 1 reports success and
     * passes the saved callback JSON to the login listener. arg1 2 opens the anti-addiction
     * dialog. Every branch then dismisses this dialog and finishes the activity.
     */
    private Handler existingAccountHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == 0 || msg.arg1 == 1) {
                toast = Toast.makeText(mWrapperActivity, mWrapperActivity.getResources()
                        .getString(ResourceManager.mg_sdk_login_success),
                        Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                if (UserInfoApplication.getInstance().getLoginListener() != null) {
                    UserInfoApplication.getInstance().getLoginListener()
                            .onSuccess(UserInfoApplication.getInstance().getmCallBackData());
                }

            } else if (msg.arg1 == 2) {
                MGSdkPlatform.getInstance().antiAdditionDialog(mWrapperActivity);
                if (mLastDialog != null) {
                    mLastDialog.dismiss();
                }
            }
            dismiss();
            mWrapperActivity.finish();
        }
    };

    private static void getTime() {
        Long endTime = System.currentTimeMillis();
        Long time = Math.abs(endTime - UserInfoApplication.getInstance().startTime);
        if (time > 5000L) {
            AgentApplication.getInstance().onTerminate();
        } else {
            getTime();
        }
    }

    /**
     * Handles the login response. The loading dialog is hidden first so it closes on both success
     * and failure.
     */
    HttpRequest.RequestDataCallBack requestDataCallBack = new HttpRequest.RequestDataCallBack() {
        @Override
        public void onRequestResult(int requestType, int requestState, Element t, AsyncError error) {
            WrapperActivity.getInstance().hideLoadingDialog();
            AsyncResult result = null;
            if (requestState == HttpRequest.REQUEST_SUCCESS) {
                Message message = Message.obtain();
                message.arg1 = requestType;
                switch (requestType) {
                    case HttpRequest.REQUEST_TYPE_LOGIN:
                        // After a completed parse, user id, token and account are read back from
                        // the platform's UserInfo and packed into JSON with the keys userId, token
                        // and userName.
                        result = XmlParser.ParseUserInfo(t);
                        if (result.getIsCompleted()) {
                            UserInfo userInfo =MGSdkPlatform.getInstance().getUserInfo();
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
                            LogUtil.i(TAG, "login success");
                            UserInfoApplication.getInstance().setUserID(_userID);
                            UserInfoApplication.getInstance().setUserToken(_userToken);
                            UserInfoApplication.getInstance().setUserLoginName(_userLoginName);
                            UserInfoApplication.getInstance().setmCallBackData(json.toString());
                            UserInfoApplication.getInstance().setLogin(true);
                            UserInfoApplication.getInstance().setmLoginType(UserInfoApplication.LOGIN_TYPE_ACCOUNT);
                            // The handler must be assigned before doRequestIfAnti, because the
                            // anti callback sends its message to whatever antiAdditionHandler
                            // holds at that moment.
                            UserInfoApplication.getInstance().antiAdditionHandler = existingAccountHandler;
                            HttpRequest.getInstance().doRequestIfAnti(CommonAntiAddition.requestDataCallBackIfAnti);
                        }
                        break;
                    default:
                        break;
                }

            } else {
                // On failure the error text is stored and shown as a toast; the dialog stays open
                // so the user can try again.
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
     * Reloads saved accounts from the store and shares the same list with UserInfoApplication; it
     * is called on construction and after each deletion.
     */
    private void setUserList() {
        mHistoryList = MGSdkPlatform.getInstance().getStore().queryUserBean();
        UserInfoApplication.getInstance().setUserList(mHistoryList);
    }

    /**
     * 显示账号列表
     */
    private void setListView() {
        MyAdapter myAdapter = new MyAdapter(mWrapperActivity);
        mListView.setAdapter(myAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Picking an entry copies its name and password into the fields, puts the cursor after
            // the name and closes the list.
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
     * Adapter over mHistoryList. Each row shows a username, a marker when it matches the name
     * currently typed, and a delete button.
     */
    class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        ViewHolder holder = null;

        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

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

        /**
         * New rows are inflated once and their views cached in a ViewHolder stored as the row's
         * tag. Recycled rows reuse that holder instead of searching by tag again.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = this.mInflater.inflate(ResourceManager.mg_sdk_login_dialog_userlist_xml, null);
                holder = new ViewHolder();

                holder.imageView = (ImageView) convertView.findViewWithTag("mg_sdk_history_logo_imageview");
                holder.userName = (TextView) convertView.findViewWithTag("mg_sdk_login_dialog_user_account");
                holder.button = (ImageButton) convertView.findViewWithTag("mg_sdk_username_del_button");

                holder.mDeleteImg = (ImageButton) convertView.findViewWithTag("mg_sdk_username_del_button");
                convertView.setTag(holder);
                // Rows match the measured username row height, which keeps them consistent with
                // the list sized to about two rows.
                if (mHeight > 0) {
                    convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mHeight));
                }

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.userName.setText(mHistoryList.get(position).getUsername());
            // The marker is compared with the field text at bind time, so it reflects the name
            // typed when the list was opened.
            if (holder.userName.getText().toString().equals(mUserid.getText().toString())) {
                holder.imageView.setVisibility(View.VISIBLE);

            } else {
                holder.imageView.setVisibility(View.INVISIBLE);
            }

            // Deleting hides the list, removes the account from the store and reloads
            // mHistoryList; the next opening of the list builds a fresh adapter from it.
            holder.mDeleteImg.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    LogUtil.d(TAG, "点击删除账号按钮");
                    mListView.setVisibility(View.GONE);
                    MGSdkPlatform.getInstance().getStore().deleteAccount(mHistoryList.get(position).getUsername());
                    setUserList();

                }

            });
            return convertView;
        }

    }

    /**
     * Cached row views; button and mDeleteImg are looked up by the same tag, so both refer to the
     * same view.
     */
    public final class ViewHolder {
        public ImageView imageView;
        public TextView userName;
        public ImageButton button;
        public ImageButton mDeleteImg;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like switch account: the main login dialog reopens, both dialogs close and
        // the activity finishes, and then the key is still passed to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            MGSdkPlatform.getInstance().loginDialog(mWrapperActivity);
            if (mLastDialog != null) {
                mLastDialog.dismiss();
            }
            dismiss();
            mWrapperActivity.finish();
        }

        return super.onKeyDown(keyCode, event);
    }

}
