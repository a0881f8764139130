/*
 * Shows a modal loading dialog that cannot be cancelled, with its style and layout taken from
 * ResourceManager and a visible progress bar exposed through a public field once onCreate has run;
 * the hosting context must be a WrapperActivity.
 */
package com.mg.usercentersdk.platform;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.mg.usercentersdk.util.ResourceManager;
import com.mg.usercentersdk.util.UserInfoApplication;
import com.mg.usercentersdk.widget.WrapperActivity;

public class LoadingDialog extends Dialog implements android.view.View.OnClickListener {

    private String TAG = "MGAndroidSDK";

    public ProgressBar mProgressBar;

    private WrapperActivity mWrapperActivity;

    public LoadingDialog(Context context) {
        super(context, ResourceManager.mg_sdk_dialog_style);
        // The cast throws ClassCastException for any context that is not a WrapperActivity, so
        // this dialog can only be built from one.
        mWrapperActivity = (WrapperActivity) context;
    }

    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView below, so this call has to stay
        // ahead of it.
        requestWindowFeature(1);
        setCanceledOnTouchOutside(false);

        View layoutView = getLayoutInflater()
                .inflate(
                        ResourceManager.mg_sdk_loading_dialog_xml,
                        null);
        if (UserInfoApplication.getInstance().getmScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(layoutView,
                    new RelativeLayout.LayoutParams(
                            ResourceManager.mg_sdk_dialog_layout_width,
                            RelativeLayout.LayoutParams.WRAP_CONTENT));
        } else {
            setContentView(layoutView,
                    new RelativeLayout.LayoutParams(
                            ResourceManager.mg_sdk_dialog_layout_width,
                            RelativeLayout.LayoutParams.WRAP_CONTENT));
        }

        // The bar is found by its tag rather than an id, and mProgressBar stays null until
        // onCreate runs, so callers must not touch it before the dialog is shown.
        mProgressBar = (ProgressBar) layoutView
                .findViewWithTag("mg_sdk_loading_progressbar");
        mProgressBar.setIndeterminate(false);
        mProgressBar.setVisibility(View.VISIBLE);

        setCancelable(false);
    }

    @Override
    public void onClick(View v) {

    }


}
