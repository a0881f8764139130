/*
 * Shows a pay-channel picker for one digital good and hands the chosen channel to a second view
 * that loads a store URL. The constructor inflates the layout and collects up to twelve tagged
 * channel buttons. When goods info is present, it then requests that good's pay channels. The
 * reply fills the buttons with icons and stores each button's goods info and pay method in its
 * tag. A click reads that tag back, builds the store URL with goods, token, timestamp and payment
 * fields, and shows it in the channel view. Closing fires the close handler, may fetch the asset
 * list to report new assets, and polls the order status, re-querying while the server reports it
 * pending.
 */
package com.mg.usercentersdk.platform.payment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.mg.usercentersdk.MGSdkPlatform;
import com.mg.usercentersdk.assi.AsyncResult;
import com.mg.usercentersdk.assi.DeviceInfo;
import com.mg.usercentersdk.assi.OneGoodModeAsyncResult;
import com.mg.usercentersdk.assi.XmlParser;
import com.mg.usercentersdk.assi.http.AsyncError;
import com.mg.usercentersdk.assi.http.HttpRequest;
import com.mg.usercentersdk.assi.webview.MgWebview;
import com.mg.usercentersdk.library.R;
import com.mg.usercentersdk.platform.model.AssetsInfo;
import com.mg.usercentersdk.platform.model.PayMethodMode;
import com.mg.usercentersdk.platform.model.PaymentGoodsInfo;
import com.mg.usercentersdk.util.EventHandler;
import com.mg.usercentersdk.util.LogUtil;
import com.mg.usercentersdk.util.UserInfoApplication;
import com.mg.usercentersdk.util.android.AndroidUtil;
import com.mg.usercentersdk.util.android.IPredicate;
import com.mg.usercentersdk.util.mix.StringUtil;
import com.mg.usercentersdk.widget.WrapperActivity;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;

/**
 * Serves as the back-key listener for its wrapper activity. The pay-channel view is built in
 * initView but is only attached, to this view's parent, when a channel button is clicked.
 */
public  class PaymentView extends FrameLayout implements WrapperActivity.BackKeyListener{

    /**
     * Log tag built from the shared LogUtil prefix; only onActivityResult uses it, while other log
     * calls use the class name or the bare prefix.
     */
    String TAG = LogUtil.TAG + "///PaymentView";

    private Activity mActivity;
    /**
     * Each constructor call overwrites this, so it points at the most recently built view.
     */
    public static PaymentView instance;
    /**
     * Re-queries left while the order status comes back pending. It is static, so all instances
     * share it, and it is reset to 3 after every final outcome.
     */
    private static int query_times=3;
    //充值支付渠道
    GridLayout paychannels;
    /**
     * The first twelve ImageButtons tagged "paychannelBtn", in the order findChildren visits them;
     * button i shows pay method i.
     */
    ArrayList<ImageButton> buttons;
    TextView txtPayNum;
    /**
     * Localized text placed before the price in txtPayNum.
     */
    String txtPayNumPrefix;



    PaymentView_Channel paymentView_Channel;

    /**
     * Parsed pay-channel reply, set on the request callback and read inside the UI-thread
     * runnable.
     */
    OneGoodModeAsyncResult good;

    //支付方式实体
    PayMethodMode otherPayMethod;

    private ImageButton closeButton;

    /**
     * Public and assigned after initView, so initView must not rely on it.
     */
    public PaymentGoodsInfo goodsinfo;



    /**
     * The order matters: initView builds the views and buttons first, goodsinfo is stored next,
     * and only then does showImpl start the request that fills those buttons.
     */
    public PaymentView(Activity activity, PaymentGoodsInfo paymentGoodsInfo) {
        super(activity);


        mActivity = activity;

        View view = inflate(activity, R.layout.payment_view_layout, null);
        addView(view);

        instance = this;
        initView();
        goodsinfo=paymentGoodsInfo;
        showImpl();
    }

    protected void initView() {
        txtPayNum = (TextView) findViewById(R.id.txtPayNum);
        txtPayNumPrefix = AndroidUtil.getString(R.string.payment_view_need_to_pay);
        paychannels = (GridLayout) findViewById(R.id.paychannels);
        paymentView_Channel = new PaymentView_Channel(mActivity);

        // The channel view starts hidden and has no parent until onPaychannelBtnClick adds it.
        paymentView_Channel.setVisibility(View.GONE);
        // The predicate object keeps its counter across calls. The first twelve matching buttons
        // pass and later ones are rejected. A tag that is not a String throws ClassCastException,
        // which is caught and counted as a non-match.
        buttons = AndroidUtil.findChildren(paychannels, new IPredicate<View>() {
            int index = 0;

            @Override
            public boolean test(View view) {
                try {
                    if (view instanceof ImageButton == false)
                        return false;

                    String tag = (String) view.getTag();
                    boolean isPayChannelBtn = "paychannelBtn".equals(tag);
                    if (isPayChannelBtn == false)
                        return false;

                    index++;
                    return index <= 12;
                } catch (Exception e) {
                    return false;
                }
            }
        }, true);

        for (int i = 0; i < buttons.size(); i++) {
        }

        AndroidUtil.setLayoutParams(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Turning off clipping lets child views draw outside this frame's bounds.
        setClipChildren(false);

        // The layout must hold a view tagged "mg_sdk_btn_close". If it does not, findViewWithTag
        // returns null and the next line throws.
        closeButton = (ImageButton) findViewWithTag("mg_sdk_btn_close");

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }




    /**
     * Does nothing when no goods info was passed in, so the buttons stay as the layout left them.
     */
    protected void showImpl() {
        if (goodsinfo != null) {
            show(goodsinfo);
        }
    }

    /**
     * A null or empty goods key returns before any dialog or request. Otherwise the loading dialog
     * stays up until requestDataCallBack hides it, the first thing it does.
     */
    public void show(PaymentGoodsInfo goodsinfo) {
        if (StringUtil.isNullOrEmpty(goodsinfo.getDigitalGoodsKey())) {
            return;
        } else {

            WrapperActivity.getInstance().showLoadingDialog();
            HttpRequest.getInstance().doRequestGetPayChannel(goodsinfo.getDigitalGoodsKey(), requestDataCallBack);
        }
    }


    /**
     * Handles the pay-channel reply. On a completed parse it fills the buttons. A failed parse and
     * a failed request both store the error text in UserInfoApplication and show it as a toast.
     */
    HttpRequest.RequestDataCallBack requestDataCallBack = new HttpRequest.RequestDataCallBack() {

        @Override
        public void onRequestResult(int requestType, int requestState, Element rootElement, AsyncError asyncError) {
            WrapperActivity.getInstance().hideLoadingDialog();

            AsyncResult asyncResult = null;
            if (requestState == HttpRequest.REQUEST_SUCCESS) {
                Message msg = Message.obtain();
                msg.arg1 = requestType;
                switch (requestType) {

                    case HttpRequest.REQUEST_TYPE_GET_PAY_CHANNEL:

                        asyncResult = XmlParser.ParsePaymethod(rootElement);
                        if (asyncResult.getIsCompleted()) {
                            OneGoodModeAsyncResult _good = (OneGoodModeAsyncResult) asyncResult;
                             good = _good;
                            //获取默认支付方式(其他支付方式)
                            otherPayMethod = new PayMethodMode();
                            DeviceInfo deviceInfo = MGSdkPlatform.getInstance().getDeviceInfo();
                            // The icon for the "other" method comes from the server when it sends
                            // a non-empty URL. If not, one of two built-in icons is picked by
                            // whether the device language contains "zh".
                            if( good.getOtherPaymentUrl() != null && !good.getOtherPaymentUrl().isEmpty()){
                                otherPayMethod.setIcon(good.getOtherPaymentUrl());
                            }else {
                                otherPayMethod.setIcon(deviceInfo.Language.contains("zh") ? "https://cdn.example/images/server/payment/sdk_payments.png" : "https://cdn.example/images/server/payment/sdk_paymentwall.png");
                            }

                            System.out.println( "good.getPayMethods().size():" + good.getPayMethods().size());
                            // The button updates touch views, so they go through runOnUiThread,
                            // which runs the work at once if already on the UI thread and posts it
                            // otherwise.
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Index of the button that gets the "other" method: 6 by
                                    // default, or n-1 when the server sends a non-zero count n.
                                    // Example: n=4 with five methods gives buttons 0–2 methods 0–2
                                    // and button 3 the other method. With the default and ten
                                    // methods, buttons 0–5 get methods and button 6 gets the other
                                    // one.
                                    int otherPaymentNum = 6;
                                    if (good.getOtherPaymentNum() != 0) {
                                        otherPaymentNum = good.getOtherPaymentNum()-1;
                                    }
                                    txtPayNum.setText(txtPayNumPrefix + good.getPrice());
                                    for (int i = 0; i < buttons.size(); i++) {
                                        final ImageButton btn = buttons.get(i);

                                            // The other-method slot also needs the list size to
                                            // exceed i. So it takes the place of method i rather
                                            // than being added after the list. Buttons that fail
                                            // the test keep whatever visibility they had.
                                            if (good.getPayMethods().size() > i && otherPaymentNum >= i) {
                                                btn.setVisibility(View.VISIBLE);
                                                if(otherPaymentNum == i){
                                                    btn.setImageURI(Uri.parse(otherPayMethod.getIcon()));

                                                    // This replaces the "paychannelBtn" string tag with
                                                    // the Object[] pair that onPaychannelBtnClick casts
                                                    // back. It is index 0 goods and index 1 pay method.
                                                    btn.setTag(new Object[]{goodsinfo, otherPayMethod});
                                                }else{
                                                    btn.setImageURI(Uri.parse(good.getPayMethods().get(i).getIcon()));

                                                    btn.setTag(new Object[]{goodsinfo, good.getPayMethods().get(i)});
                                                }

                                                btn.setOnClickListener(new OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        onPaychannelBtnClick(btn);
                                                    }
                                                });
                                            }
                                    }
                                }
                            });
                        }
                        break;
                }

                // Reached after a completed or a failed parse alike; only a failed one is
                // reported.
                if (asyncResult.getIsCompleted() == false) {
                    Log.d(com.mg.usercentersdk.util.LogUtil.TAG, "onRequestResult: " + asyncResult.getErrorInfo());
                    UserInfoApplication.getInstance().setmCallBackMessage(asyncResult.getErrorInfo());
                    Toast.makeText(mActivity, UserInfoApplication.getInstance().getmCallBackMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                // A failed request has no parsed body, so the error result is built from
                // asyncError instead.
                asyncResult = new AsyncResult(asyncError);
                Log.d(com.mg.usercentersdk.util.LogUtil.TAG, "onRequestResult: " + asyncResult.getErrorInfo());
                UserInfoApplication.getInstance().setmCallBackMessage(asyncResult.getErrorInfo());
                Toast.makeText(mActivity, UserInfoApplication.getInstance().getmCallBackMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Hold the payment fields of the last clicked channel, and are overwritten on each click.
     */
    public String payType = "";
    public String code = "";
    public String country = "";
    /**
     * The URL is the store URI plus appendGoodInfoToUrl's query, with the three payment fields
     * added unencoded. Example: base B, no comment or callback, key K with count 1, gives
     * B?token=T&version=2&timestamp=N&goodskey=K&goodsnum=1&paymentType=P&paymentCode=C&paymentCountry=Y.
     */
    private void onPaychannelBtnClick(ImageButton btn) {
        Object[] args = (Object[]) btn.getTag();
        PaymentGoodsInfo good = (PaymentGoodsInfo) args[0];
        PayMethodMode m = (PayMethodMode) args[1];
        payType = m.getPaymentType();
        code = m.getPaymentCode();
        country = m.getPaymentCountry();

        String url = appendGoodInfoToUrl(MGSdkPlatform.getInstance().getAppInfo().getStoreUri(), good);
        url += "&" + "paymentType" + "=" + payType + "&" + "paymentCode" + "=" + code + "&" + "paymentCountry" + "=" + country;
        LogUtil.i(PaymentView.class.getName(), "paymentChannelButtonClick:url=" + url);


        // For payType "S" nothing is shown. For other types the channel view is added to this
        // view's parent once, if it has none yet and the parent exists, and then loads the URL.
        if (!"S".equals(payType)) {
            if (paymentView_Channel.getParent() == null) {
                ViewGroup root = (ViewGroup) getParent();
                if (root != null) {
                    root.addView(paymentView_Channel);
                }
            }
            paymentView_Channel.show(url);
        }
    }

    /**
     * Fields are appended in a fixed order: comment, callback, token, version, timestamp, then
     * goods key and count. Comment, callback and goods key are URL-encoded as UTF-8; the token
     * goes in as given. Any exception is logged and gives null.
     */
    static String appendGoodInfoToUrl(String uri, PaymentGoodsInfo goodsinfo) {
        try {
            StringBuilder sb = new StringBuilder(uri);
            // A base URI that already holds "?" carries a query string. Otherwise "?" starts one.
            if (uri.contains("?")) {
                sb.append("&");
            } else {
                sb.append("?");
            }

            if (!StringUtil.isNullOrEmpty(goodsinfo.getComment())) {
                sb.append("comment=").append(URLEncoder.encode(goodsinfo.getComment(), "utf8")).append("&");
            }

            if (!StringUtil.isNullOrEmpty(goodsinfo.getCallbackId())) {
                sb.append("&callback=").append(URLEncoder.encode(goodsinfo.getCallbackId(), "utf8")).append("&");
            }

            sb.append("token=").append(MGSdkPlatform.getInstance().getAppInfo().getToken()).append("&");

            sb.append("version=").append("2").append("&");

            // Milliseconds since the epoch, taken when the URL is built, so each click yields a
            // new value.
            sb.append("timestamp=").append(String.valueOf(System.currentTimeMillis()));
            // Goods key and count are added only together, and only when the key is not blank and
            // the count is above zero.
            if (!StringUtil.isNullOrWhiteSpace(goodsinfo.getDigitalGoodsKey()) && goodsinfo.getDigitalGoodsCount() > 0) {
                sb.append("&goodskey=").append(URLEncoder.encode(goodsinfo.getDigitalGoodsKey(), "utf8")).append("&goodsnum=").append(goodsinfo.getDigitalGoodsCount());
            }

            return sb.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
            LogUtil.i(PaymentView.class.getName(), ex.getMessage(), true);
            return null;
        }
    }

    /**
     * Reports the click as handled without doing anything.
     */
    public boolean onTopMenuLeftClick(View v) {
        return true;
    }


    /**
     * Only hides the view. Unlike close, it fires no close handler, sends no request and does not
     * finish the activity.
     */
    public boolean onTopMenuRightClick(View v) {
        setVisibility(View.GONE);
        return true;
    }


    public void onShow() {

    }

    /**
     * Fired with this view as sender by both onHide and close.
     */
    public EventHandler onCloseHandler = new EventHandler();

    /**
     * Fires the close handler first, then takes the channel view out of whatever parent holds it.
     */
    public void onHide() {
        onCloseHandler.execute(this, null);
        if (paymentView_Channel.getParent() != null) {
            ((ViewGroup) paymentView_Channel.getParent()).removeView(paymentView_Channel);
        }
    }

    /**
     * Steps run in this order: hide, fire the close handler, request the asset list when
     * singleGame is "true", query the order status with the current MgWebview.MG_ORDER_KEY, remove
     * the channel view, finish the activity. Both replies come back after finish and still use
     * mActivity for toasts and paymentView_Channel for notices.
     */
    public void close() {
        setVisibility(GONE);
        onCloseHandler.execute(this, null);
        //判断是否开启套件
        if(MGSdkPlatform.getInstance().getAppInfo().getSingleGame().equals("true")){
            HttpRequest.getInstance().doRequestGetPaySuccessProductList(requestDataCallBackAssets);
        }

        //查询订单状态
        String orderKey = MgWebview.MG_ORDER_KEY;
        HttpRequest.getInstance().doRequestGetPayIsSuccess(requestDataCallBackQueryOrderStatus,orderKey);



        if (paymentView_Channel.getParent() != null) {
            ((ViewGroup) paymentView_Channel.getParent()).removeView(paymentView_Channel);
        }
        mActivity.finish();
    }

    //******************************** 处理游戏内支付成功后回调接口，不显示UI ********************************//
    HttpRequest.RequestDataCallBack requestDataCallBackAssets = new HttpRequest.RequestDataCallBack() {

        @Override
        public void onRequestResult(int requestType, int requestState, Element rootElement, AsyncError asyncError) {
            WrapperActivity.getInstance().hideLoadingDialog();

            AsyncResult asyncResult = null;
            if (requestState == HttpRequest.REQUEST_SUCCESS) {
                Message msg = Message.obtain();
                msg.arg1 = requestType;
                switch (requestType) {
                    case HttpRequest.REQUEST_TYPE_GET_PAY_SUCCESS_PRODUCT_LIST:

                        asyncResult = XmlParser.ParsePayResults(rootElement, false);
                        if (asyncResult.getIsCompleted()) {
                            ArrayList<AssetsInfo> assetsInfoList = MGSdkPlatform.getInstance().getAppInfo().getAssetsInfoList();
                            ArrayList<AssetsInfo> assetsInfoListOrg = MGSdkPlatform.getInstance().getAppInfo().getOrgAssetsInfoList();

                            ArrayList<AssetsInfo> assetInfo = new ArrayList<>();
                            for(int i=0;i<assetsInfoList.size();i++){
                                boolean flag = false;

                                String id = assetsInfoList.get(i).getId();

                                for(int j=0;j<assetsInfoListOrg.size();j++){
                                    String orgId = assetsInfoListOrg.get(j).getId();
                                    if(id.equals(orgId)){
                                        flag = true;
                                        break;
                                    }
                                }
                                if(!flag){
                                    assetInfo.add(assetsInfoList.get(i));
                                }
                            }
                            // The stored list is cleared and refilled in place rather than
                            // replaced. Other holders of that list object therefore see the new
                            // snapshot, and the next call diffs against it.
                            assetsInfoListOrg.clear();

                            for(AssetsInfo asset : assetsInfoList){
                                assetsInfoListOrg.add(asset);
                            }

                            // The listener is called only when at least one new id turned up.
                            if(assetInfo.size() > 0){
                                Log.d(com.mg.usercentersdk.util.LogUtil.TAG, "assetInfo.size: " + assetInfo.size());
                                //通知套装变更回调---
                                AssetsChangeNotify(assetInfo);
                            }
                        }
                        break;
                }

                if (asyncResult.getIsCompleted() == false) {
                    Log.d(com.mg.usercentersdk.util.LogUtil.TAG, "onRequestResult: " + asyncResult.getErrorInfo());
                    UserInfoApplication.getInstance().setmCallBackMessage(asyncResult.getErrorInfo());
                    Toast.makeText(mActivity, UserInfoApplication.getInstance().getmCallBackMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                asyncResult = new AsyncResult(asyncError);
                Log.d(com.mg.usercentersdk.util.LogUtil.TAG, "onRequestResult: " + asyncResult.getErrorInfo());
                UserInfoApplication.getInstance().setmCallBackMessage(asyncResult.getErrorInfo());
                Toast.makeText(mActivity, UserInfoApplication.getInstance().getmCallBackMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    //******************************** 处理游戏内支付成功后回调接口，不显示UI ********************************//
    //******************************** 支付成功后查询订单状态 start ********************************//
    HttpRequest.RequestJsonDataCallBack requestDataCallBackQueryOrderStatus = new HttpRequest.RequestJsonDataCallBack() {

        @Override
        public void onRequestResult(int requestType, int requestState, JSONObject attrsjson, AsyncError asyncError) {
            WrapperActivity.getInstance().hideLoadingDialog();

            AsyncResult asyncResult = null;

            if (requestState == HttpRequest.REQUEST_SUCCESS) {
                switch (requestType) {
                    case HttpRequest.REQUEST_TYPE_GET_PAY_IS_SUCCESS_STATUS:
                        try {
                            String code = attrsjson.get("code").toString();
                            switch (code){
                                case "1":
                                    MgWebview.MG_ORDER_KEY = "";
                                    query_times=3;
                                    paymentView_Channel.OnScriptNotify(true,"success,玩家还完成支付，选择关闭支付窗口");
                                    break;
                                case "-1":
                                    MgWebview.MG_ORDER_KEY = "";
                                    query_times=3;
                                    paymentView_Channel.OnScriptNotify(false,"fail,玩家还未完成支付，选择关闭支付窗口");
                                    break;
                                case "3":
                                    MgWebview.MG_ORDER_KEY = "";
                                    query_times=3;
                                    paymentView_Channel.OnScriptNotify(false,"fail,玩家还未完成支付，选择关闭支付窗口");
                                    break;
                                case "2":
                                    // 未出结果时每隔 2 秒重查，次数用完后按超时处理
                                    try {
                                        // Trace from 3: pending replies at 3, 2 and 1 each sleep,
                                        // re-query and count down. A fourth pending reply at 0
                                        // ends with a timeout failure. That makes at most four
                                        // status requests, counting the one from close.
                                        if(query_times == 0){
                                            MgWebview.MG_ORDER_KEY = "";
                                            query_times=3;
                                            paymentView_Channel.OnScriptNotify(false,"fail,查询超时");
                                            return;
                                        }
                                        // The sleep blocks whichever thread delivered this
                                        // callback for two seconds before the next request goes
                                        // out.
                                        Thread.sleep(2 * 1000);
                                        String orderKey = MgWebview.MG_ORDER_KEY;
                                        HttpRequest.getInstance().doRequestGetPayIsSuccess(requestDataCallBackQueryOrderStatus,orderKey);
                                        query_times--;
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            } else {
                // A failed status request is reported as a timeout failure, with the same reset as
                // the final codes.
                MgWebview.MG_ORDER_KEY = "";
                query_times=3;
                paymentView_Channel.OnScriptNotify(false,"fail,查询超时");
            }
        }
    };
    //******************************** 支付成功后查询订单状态 end ********************************//




    /**
     * 通知套装变更回调
     */
    public static void AssetsChangeNotify(ArrayList<AssetsInfo> assetsInfoList) {
        // Receives only the newly added assets. With no listener registered, the list is logged
        // and dropped.
        LogUtil.i(PaymentView.class.getName(), "资产变更 回调;assetsInfoListOrg===" + assetsInfoList.size());
        if (UserInfoApplication.getInstance().getAssetsListener() != null) {
            UserInfoApplication.getInstance().getAssetsListener().onSuccess(assetsInfoList);
        }
    }

    /**
     * Returning true reports the key as handled; this view takes no action on it.
     */
    @Override
    public boolean onBackKey() {
        //拦截返回按键
        return true;
    }

    /**
     * Only logs its arguments; nothing here acts on the result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        LogUtil.d(TAG, "===handleActivityResult(" + requestCode + "," + resultCode + "," + data);
    }



    /**
     * This and the next lifecycle methods only forward to the channel view. The host must call
     * them for it to see start, resume, pause, stop, restart and destroy.
     */
    public void onStart() {
        paymentView_Channel.onStart();
    }


    public void onResume() {
        paymentView_Channel.onResume();
    }


    public void onPause() {
        paymentView_Channel.onPause();
    }



    public void onStop() {
                paymentView_Channel.onStop();
    }


    public void onRestart() {
        paymentView_Channel.onRestart();
    }


    public void onDestroy() {
            paymentView_Channel.onDestroy();
    }



}
