/*
 * Real-name verification dialog that collects a name and ID card number, checks them and the
 * network, sends an anti-addiction request, and decides from the reply whether the login counts as
 * successful. onCreate inflates and sizes the layout and wires the submit button, onClick
 * validates and sends the request, and requestDataCallBack handles the reply. The
 * UserInfoApplication singleton is the shared state: onClick writes the name and ID there, the
 * request reads them back, and the callback stores the verification result and age. Pressing back
 * opens the account register dialog.
 */
package com.mg.usercentersdk.platform;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mg.usercentersdk.MGSdkPlatform;
import com.mg.usercentersdk.assi.AsyncResult;
import com.mg.usercentersdk.assi.XmlParser;
import com.mg.usercentersdk.assi.http.AsyncError;
import com.mg.usercentersdk.assi.http.HttpRequest;
import com.mg.usercentersdk.platform.model.AntiAdditionInfo;
import com.mg.usercentersdk.util.LogUtil;
import com.mg.usercentersdk.util.ResourceManager;
import com.mg.usercentersdk.util.UserInfoApplication;
import com.mg.usercentersdk.util.Utils;
import com.mg.usercentersdk.widget.WrapperActivity;

import java.util.List;

import org.w3c.dom.Element;

public class AntiAdditionDialog extends Dialog implements OnClickListener {

  private Dialog mLastDialog;
  private Activity mWrapperActivity;
  private EditText mName, mCardId;
  private Toast toast;
  private Button mSubmit;
  private TextView mg_sdk_version;
  private String TAG = "MGAndroidSDK";

  // 下拉框
  private Spinner spinner;
  private List<String> data_list;
  private ArrayAdapter<String> arr_adapter;

  private String cardType;

  public AntiAdditionDialog(Activity wrapperActivity) {
    super(wrapperActivity, ResourceManager.mg_sdk_dialog_style);
    mWrapperActivity = wrapperActivity;
  }

  /**
   * 关闭上一个对话框并创建实名认证对话框
   */
  public AntiAdditionDialog(Activity wrapperActivity, Dialog lastDialog) {
    super(wrapperActivity, ResourceManager.mg_sdk_dialog_style);
    mLastDialog = lastDialog;
    // lastDialog must be non-null. It is dismissed as soon as this dialog is constructed, not when
    // this dialog is shown.
    mLastDialog.dismiss();
    mWrapperActivity = wrapperActivity;

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setCanceledOnTouchOutside(false);
    // Android only accepts window features before content is added, so this call has to come
    // before setContentView below.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    LayoutInflater inflater = getLayoutInflater();
    View view = inflater.inflate(ResourceManager.mg_sdk_anti_addition_dialog_xml, null);

    // -2 is LayoutParams.WRAP_CONTENT, so the height fits the content and only the width depends
    // on orientation.
    int iHeight = -2;
    // Orientation comes from the value stored in UserInfoApplication, not from the current
    // Configuration, so the width follows whatever was recorded there.
    if (UserInfoApplication.getInstance().getmScreenOrientation()
        == Configuration.ORIENTATION_PORTRAIT) {
      setContentView(view,
          new ActionBar.LayoutParams(ResourceManager.mg_sdk_dialog_layout_width, iHeight));
    } else {
      setContentView(view, new ActionBar.LayoutParams(
          ResourceManager.mg_sdk_hint_dialog_layout_width_orientation, iHeight));
    }

    // Views are found by tag strings, so the layout's tags must match these literals. onClick
    // identifies the submit button by the same tag.
    mName = (EditText) view.findViewWithTag("mg_sdk_anti_name_edittext");

    mCardId = (EditText) view.findViewWithTag("mg_sdk_anti_Idcard_edittext");

    mSubmit = (Button) view.findViewWithTag("mg_sdk_submit_certification_button");
    mg_sdk_version = (TextView) view.findViewWithTag("mg_sdk_version");
    mg_sdk_version.setText(MGSdkPlatform.getInstance().getVersion());

    mSubmit.setOnClickListener(this);
  }

  public void onInitComplete() {
    mWrapperActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
      }
    });
  }

  @Override
  public void onClick(View view) {
    if (view.getTag().equals("mg_sdk_submit_certification_button")) {
      // The inputs are stored before validation, so even empty values overwrite what was stored.
      // The request below reads the values back from the singleton, not from the fields.
      UserInfoApplication.getInstance().setRealname(mName.getText().toString());
      UserInfoApplication.getInstance().setIDCard(mCardId.getText().toString());
      String _realname = mName.getText().toString();
      String _IDCard = mCardId.getText().toString();
      // Order of checks: a missing network is reported only when both fields are filled. If either
      // field is empty, the empty-field toast wins, for example name "A" with an empty ID.
      if (!_realname.equals("") && !_IDCard.equals("") && !Utils.isNetworkAvailable(
          mWrapperActivity)) {
        toast = Toast.makeText(mWrapperActivity,
            mWrapperActivity.getResources().getString(ResourceManager.mg_sdk_network_hint),
            Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        return;
      } else if (_realname.equals("") || _IDCard.equals("")) {
        toast = Toast.makeText(mWrapperActivity, mWrapperActivity.getResources()
            .getString(ResourceManager.mg_sdk_anti_addition_cardId_error), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        return;
      } else {
        // The loading dialog is hidden at the start of the callback, whatever the outcome.
        WrapperActivity.getInstance().showLoadingDialog();
        HttpRequest.getInstance()
            .doRequestAnti("1", UserInfoApplication.getInstance().getIDCard(),
                UserInfoApplication.getInstance().getRealname(), requestDataCallBack);
      }
    }
  }

  HttpRequest.RequestDataCallBack requestDataCallBack = new HttpRequest.RequestDataCallBack() {
    @Override
    public void onRequestResult(int requestType, int requestState,
        Element elementResult,
        AsyncError error) {
      AsyncResult asyncResult = null;
      WrapperActivity.getInstance().hideLoadingDialog();
      // 接口返回请求成功
      if (requestState == HttpRequest.REQUEST_SUCCESS) {
        // This error toast is built up front, but it is shown only when verification did not
        // return "True".
        toast = Toast.makeText(mWrapperActivity, mWrapperActivity.getResources()
            .getString(ResourceManager.mg_sdk_anti_addition_certTipsErr), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // Only the anti-addiction request type is handled. For any other type, the only effect is
        // that the loading dialog is hidden.
        switch (requestType) {
          // 实名认证请求
          case HttpRequest.REQUEST_TYPE_GET_ANTIADDITION:
            // The result and age are read from MGSdkPlatform.getAntiInfo(), not from asyncResult.
            // If parsing does not report completion, no message is shown and the dialog stays
            // open.
            asyncResult = XmlParser.ParseAntiAddition(elementResult);
            if (asyncResult.getIsCompleted()) {
              AntiAdditionInfo antiInfo = MGSdkPlatform.getInstance().getAntiInfo();
              String isanti = antiInfo.getAntiResult();
              int age = antiInfo.getAge();
              LogUtil.i(TAG, "requset success");
              UserInfoApplication.getInstance().setIsAnti(isanti);
              UserInfoApplication.getInstance().setAntiAge(age);

              // The comparison is exact and case-sensitive, so "true" or any other value shows the
              // error toast.
              if (!UserInfoApplication.getInstance().getIsAnti().equals("True")) {
                toast.show();
              } else {
                // Age 18 passes and age 17 does not. Under 18, a long toast is shown, the dialog
                // stays open and no listener is called.
                if (age >= 18) {
                  toast = Toast.makeText(mWrapperActivity, mWrapperActivity.getResources()
                      .getString(ResourceManager.mg_sdk_login_success), Toast.LENGTH_SHORT);
                  toast.setGravity(Gravity.CENTER, 0, 0);
                  toast.show();

                  // The login listener receives the previously stored callback data. Then this
                  // dialog is dismissed and the host activity is finished.
                  if (UserInfoApplication.getInstance().getLoginListener() != null) {
                    UserInfoApplication.getInstance().getLoginListener().onSuccess(
                        UserInfoApplication.getInstance().getmCallBackData());
                  }
                  dismiss();
                  mWrapperActivity.finish();
                } else {
                  toast = Toast.makeText(mWrapperActivity, mWrapperActivity.getResources()
                      .getString(ResourceManager.mg_sdk_anti_addition_certTipsUnder18),
                      Toast.LENGTH_LONG);
                  toast.setGravity(Gravity.CENTER, 0, 0);
                  toast.show();
                }
              }
            }
            break;
        }
      } else {
        // onRequestData请求接口失败的回调
        asyncResult = new AsyncResult(error);
        Log.d(TAG, "onRequestResult: " + asyncResult.getErrorInfo());
        UserInfoApplication.getInstance().setmCallBackMessage(asyncResult.getErrorInfo());
        toast = Toast.makeText(mWrapperActivity,
            UserInfoApplication.getInstance().getmCallBackMessage(), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
      }
    }
  };

  public final class ViewHolder {

    public TextView userName;
    public ImageButton button;
    public ImageButton mDeleteImg;
    public ImageView imageView;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back opens AccountRegisterDialog with this dialog as its previous dialog. The event still
    // goes to super, so the default back handling also runs.
    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
      AccountRegisterDialog overseasAccountRegisterDialog = new AccountRegisterDialog(
          mWrapperActivity, this);
      overseasAccountRegisterDialog.show();
    }
    return super.onKeyDown(keyCode, event);
  }
}
