package com.mg.usercentersdk.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.mg.usercentersdk.platform.Constants;
import com.mg.usercentersdk.thirdparty.WeiXinLogin;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat starts this activity with its sign-in answer; the code goes on to WeiXinLogin, which
 * trades it for the openid and signs in.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID, false);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        WeiXinLogin login = WeiXinLogin.getInstance();
        if (login != null) {
            if (resp instanceof SendAuth.Resp && resp.errCode == 0) {
                login.getAccessToken(((SendAuth.Resp) resp).code);
            } else {
                login.hideProgressDialog();
            }
        }
        finish();
    }
}
