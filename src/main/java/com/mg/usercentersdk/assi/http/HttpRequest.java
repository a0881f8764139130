/*
 * Builds and sends the SDK's account, payment and anti-addiction HTTP calls. Most doRequest
 * methods collect named args into an HttpRequestData, add an appkey header and pass the resulting
 * URL to request, along with a request-type number and the caller's callback. request runs the GET
 * on a new thread and turns a 200 body into an XML Element (through the shared HttpXmlRequest
 * parser) or into a JSONObject. It posts the outcome to myMessageHandler, which unpacks it and
 * calls the callback on the handler's Looper thread. Token, app key, channel id and device fields
 * are read from MGSdkPlatform's shared AppInfo and DeviceInfo. The holiday check uses its own
 * thread path and only logs and prints its result.
 */
package com.mg.usercentersdk.assi.http;

import android.os.Handler;
import android.os.Message;

import com.mg.usercentersdk.MGSdkPlatform;
import com.mg.usercentersdk.assi.DeviceInfo;
import com.mg.usercentersdk.assi.HttpXmlRequest;
import com.mg.usercentersdk.assi.UrlInvariant;
import com.mg.usercentersdk.library.R;
import com.mg.usercentersdk.platform.model.AppInfo;
import com.mg.usercentersdk.util.LogUtil;
import com.mg.usercentersdk.util.UserInfoApplication;
import com.mg.usercentersdk.util.android.AndroidUtil;
import com.mg.usercentersdk.util.mix.EncryptUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;

public class HttpRequest {

    private static String TAG = "MGAndroidSDK///KZPayRequest";
    /**
     * Connect timeout in milliseconds, handed to setConnectTimeout by request. It is public and
     * not final, so a changed value applies to every request whose worker thread starts
     * afterwards.
     */
    public static int CONNECTION_TIMEOUT = 15000;
    /**
     * Read timeout in milliseconds (60 s) for each blocking read from the response stream in
     * request.
     */
    public static int READ_TIMEOUT = 60000;
    /**
     * Created eagerly when the class initializes, so getInstance never returns null. Any later
     * constructor call replaces this reference.
     */
    private static HttpRequest httpRequest = new HttpRequest();
    /**
     * These three codes serve as Message.what between the worker thread and myMessageHandler. They
     * are then passed unchanged as the result argument of onRequestResult.
     */
    public static final int REQUEST_SUCCESS = 0;
    public static final int REQUEST_FAILED = 1;
    public static final int REQUEST_NETWORK = 2;

    public static final int HANDLER_MESSAGE_REQUEST_SUCCESS = 1000;
    public static final int HANDLER_MESSAGE_NETWORK_FAILED = 1001;
    public static final int HANDLER_MESSAGE_RES_FAILED = 1002;

    /**
     * Every construction overwrites the static instance, so getInstance returns the most recently
     * built HttpRequest. Each instance also owns its own myMessageHandler.
     */
    public HttpRequest() {
        httpRequest = this;
    }

    public static HttpRequest getInstance() {
        return httpRequest;
    }

    /**
     * Each type number is copied into Message.arg1 and handed back as requestType. This lets one
     * callback object tell apart answers to different calls.
     */
    public static final int REQUEST_TYPE_INIT = 1;  //初始化
    public static final int REQUEST_TYPE_INIT_MARKETING = 2;  //初始化 营销
    public static final int REQUEST_TYPE_INIT_CID = 3;  //初始化 cid
    public static final int REQUEST_TYPE_LOGIN = 4;  //登陆
    public static final int REQUEST_TYPE_LOGOUT = 5;  //登出
    public static final int REQUEST_TYPE_REGISTER = 6;  //普通注册
    public static final int REQUEST_TYPE_ALLOW_REGISTER = 7;  //获取是否允许注册
    public static final int REQUEST_TYPE_GET_VISITOR_ACCOUNT = 8;  //获取游客账户
    public static final int REQUEST_TYPE_GET_EMAIL_VERIFICATION_CODE = 9; // 获取邮箱账号绑定验证码
    public static final int REQUEST_TYPE_BIND_EMAIL = 10;  //邮箱绑定
    public static final int REQUEST_TYPE_GET_PHONE_VERIFICATION_CODE = 11; // 获取手机绑定验证码
    public static final int REQUEST_TYPE_BIND_PHONE = 12;  //手机绑定
    public static final int REQUEST_TYPE_GET_PHONE_REGISTER_VERIFICATION_CODE = 13; // 获取手机注册验证码
    public static final int REQUEST_TYPE_PHONE_REGISTER = 14;  //手机注册
    public static final int REQUEST_TYPE_GET_PAY_CHANNEL = 15;// 获取支付通道
    public static final int REQUEST_TYPE_GET_PAY_SUCCESS_PRODUCT_LIST = 16;// 获取支付成功商品列表
    public static final int REQUEST_TYPE_ASSET_USE = 17;// 游戏申请标记为消耗品
    public static final int REQUEST_TYPE_GET_THIRDPARTY_LOGIN = 18;// 获取第三方登录所需的数据信息
    public static final int REQUEST_TYPE_GET_HOLIDAY = 19;// 获取是否是节假日
    public static final int REQUEST_TYPE_GET_IFANTI = 20;// 获取是否是要防沉迷
    public static final int REQUEST_TYPE_GET_ANTIADDITION = 21;// 防沉迷
    public static final int REQUEST_TYPE_GET_PAY_IS_SUCCESS_STATUS = 22;// 获取订单支付状态




    /**
     * Unlike the other request builders, this one takes the app key as a parameter. It also writes
     * that key into the shared AppInfo.
     */
    public void doRequestInitSDK(String key, RequestDataCallBack dataCallBack) {//初始化
        AppInfo appInfo = MGSdkPlatform.getInstance().getAppInfo();
        // Later builders read this key back through getAppKey for their appkey header. Until this
        // runs, they send whatever AppInfo held before.
        appInfo.setAppKey(key);

        DeviceInfo deviceInfo = MGSdkPlatform.getInstance().getDeviceInfo();

        // Every arg added below is only carried in the URL that CreateUri builds. request receives
        // just that URL string and the headers, with a null postData.
        HttpRequestData requestData = new HttpRequestData(UrlInvariant.InitUrl());
        requestData.getHttpArgs().add(new HttpArg("ViewWidth", deviceInfo.ViewWidth));
        requestData.getHttpArgs().add(new HttpArg("ViewHeight", deviceInfo.ViewHeight));
        requestData.getHttpArgs().add(new HttpArg("ScaleFactor", deviceInfo.ScaleFactor));
        requestData.getHttpArgs().add(new HttpArg("Key", key));
        requestData.getHttpArgs().add(new HttpArg("DeviceId", deviceInfo.DeviceId));
        requestData.getHttpArgs().add(new HttpArg("SDKVersion", deviceInfo.SDKVersion));
        requestData.getHttpArgs().add(new HttpArg("OSName", deviceInfo.OSName));
        requestData.getHttpArgs().add(new HttpArg("OSVersion", deviceInfo.OSVersion));
        requestData.getHttpArgs().add(new HttpArg("AppVersion", deviceInfo.AppVersion));
        requestData.getHttpArgs().add(new HttpArg("AppUrl", deviceInfo.AppUrl));
        requestData.getHttpArgs().add(new HttpArg("AppPlatformVersion", deviceInfo.AppPlatformVersion));
        requestData.getHttpArgs().add(new HttpArg("DeviceName", deviceInfo.DeviceName));
        requestData.getHttpArgs().add(new HttpArg("DeviceFirmwareVersion", deviceInfo.DeviceFirmwareVersion));
        requestData.getHttpArgs().add(new HttpArg("DeviceHardwareVersion", deviceInfo.DeviceHardwareVersion));
        requestData.getHttpArgs().add(new HttpArg("DeviceManufacturer", deviceInfo.DeviceManufacturer));

        requestData.getHttpArgs().add(new HttpArg("appuid", deviceInfo.appuid));
        // TickCount and IsDebug are turned into text with String.valueOf because HttpArg is given
        // strings everywhere else here.
        requestData.getHttpArgs().add(new HttpArg("TickCount", String.valueOf(deviceInfo.TickCount)));// 开机时间戳(毫秒)
        requestData.getHttpArgs().add(new HttpArg("DeviceTag",  deviceInfo.DeviceTag ));// 表示生成设备标识的方式
        requestData.getHttpArgs().add(new HttpArg("DeviceSign",  deviceInfo.DeviceSign ));// 设备特征码

        requestData.getHttpArgs().add(new HttpArg("IsDebug", String.valueOf( deviceInfo.IsDebug )));// 是否是debug apk
        requestData.getHttpArgs().add(new HttpArg("Region", deviceInfo.Region));
        requestData.getHttpArgs().add(new HttpArg("Language", deviceInfo.Language));
        requestData.getHttpArgs().add(new HttpArg("UserId", deviceInfo.UserId));
        requestData.getHttpArgs().add(new HttpArg("sdkflag", deviceInfo.sdkflag));

        // A LinkedHashMap keeps headers in insertion order when setHeaders walks them. Here the
        // single appkey header uses the key parameter directly rather than AppInfo.
        Map<String, String> DefaultRequestHeaders = new LinkedHashMap<>();
        DefaultRequestHeaders.put("appkey", key);
        // The URL object is turned back into a string because request opens its own URL from text.
        URL httpUrl = requestData.CreateUri();
        request("GET", DefaultRequestHeaders, httpUrl.toString(), null, REQUEST_TYPE_INIT, dataCallBack);
    }

    /**
     * Sends the key both as the appkey query arg and as the header, but does not store it in
     * AppInfo the way doRequestInitSDK does.
     */
    public void doRequestInitMarketing(String key, RequestDataCallBack InitMarketingCallBack) {//初始化
        DeviceInfo deviceInfo = MGSdkPlatform.getInstance().getDeviceInfo();
        HttpRequestData requestData = new HttpRequestData(UrlInvariant.InitMakertUrl());
        requestData.getHttpArgs().add(new HttpArg("appkey", key));
        requestData.getHttpArgs().add(new HttpArg("deviceid", deviceInfo.DeviceId));
        requestData.getHttpArgs().add(new HttpArg("advertisingId", deviceInfo.advertisingId));
        requestData.getHttpArgs().add(new HttpArg("sdkflag", deviceInfo.sdkflag));
        requestData.getHttpArgs().add(new HttpArg("ashwid", deviceInfo.aSHWID));
        requestData.getHttpArgs().add(new HttpArg("pushuri", deviceInfo.pushuri));
        requestData.getHttpArgs().add(new HttpArg("packagename", deviceInfo.packagename));
        requestData.getHttpArgs().add(new HttpArg("packageversion", deviceInfo.packageversion));
        // The token comes from the shared AppInfo, so any value a previous answer stored there is
        // what this call sends.
        requestData.getHttpArgs().add(new HttpArg("Token", MGSdkPlatform.getInstance().getAppInfo().getToken()));



        Map<String, String> DefaultRequestHeaders = new LinkedHashMap<>();
        DefaultRequestHeaders.put("appkey", key);
        URL httpUrl = requestData.CreateUri();
        request("GET", DefaultRequestHeaders, httpUrl.toString(), null, REQUEST_TYPE_INIT_MARKETING, InitMarketingCallBack);
    }
    //cid
    public void doRequestInitcid(String key, RequestDataCallBack InitcidCallBack) {//初始化
        MGSdkPlatform.getInstance().getDeviceInfo();
        // Only two args go out, the channel id and token from AppInfo. The key parameter is used
        // only for the header.
        HttpRequestData requestData = new HttpRequestData(UrlInvariant.InitCidUrl());
        requestData.getHttpArgs().add(new HttpArg("cid", MGSdkPlatform.getInstance().getAppInfo().getChannelID()));
        requestData.getHttpArgs().add(new HttpArg("Token", MGSdkPlatform.getInstance().getAppInfo().getToken()));
        Map<String, String> DefaultRequestHeaders = new LinkedHashMap<>();
        DefaultRequestHeaders.put("appkey", key);
        URL httpUrl = requestData.CreateUri();
        request("GET", DefaultRequestHeaders, httpUrl.toString(), null, REQUEST_TYPE_INIT_CID, InitcidCallBack);
    }

    /**
     * @param account            登录账号
     * @param password           登录密码
     */
    public void doRequestLogin(String account, String password, RequestDataCallBack requestDataCallBack) {//登录
        // Account and password travel as URL args alongside the token. The answer comes back
        // through HttpXmlRequest as an Element with type REQUEST_TYPE_LOGIN.
        HttpRequestData requestData = new HttpRequestData(UrlInvariant.SignInUrl());
        requestData.getHttpArgs().add(new HttpArg("Account", account));
        // The password is passed through EncryptUtil.encodeMd5AndBase64 and then every '-' is
        // replaced by '+'. The server therefore never sees the typed text.
        requestData.getHttpArgs().add(new HttpArg("Password", (EncryptUtil.encodeMd5AndBase64(password)).replace("-", "+")));
        requestData.getHttpArgs().add(new HttpArg("Token", MGSdkPlatform.getInstance().getAppInfo().getToken()));

        Map<String, String> DefaultRequestHeaders = new LinkedHashMap<>();
        DefaultRequestHeaders.put("appkey", MGSdkPlatform.getInstance().getAppInfo().getAppKey());
        URL httpUrl = requestData.CreateUri();
        // Returns at once. The callback fires later on the handler thread with requestType 4.
        request("GET", DefaultRequestHeaders, httpUrl.toString(), null, REQUEST_TYPE_LOGIN, requestDataCallBack);
    }

    /**
     * 登出
     */
    public void doRequestLogout(RequestDataCallBack requestDataCallBack) {//登出
        // Only the token identifies the session to end. The app key in the header comes from
        // AppInfo.
        HttpRequestData requestData = new HttpRequestData(UrlInvariant.SignOutUrl());
        requestData.getHttpArgs().add(new HttpArg("Token", MGSdkPlatform.getInstance().getAppInfo().getToken()));
        Map<String, String> DefaultRequestHeaders = new LinkedHashMap<>();
        DefaultRequestHeaders.put("appkey", MGSdkPlatform.getInstance().getAppInfo().getAppKey());
        URL httpUrl = requestData.CreateUri();
        request("GET", DefaultRequestHeaders, httpUrl.toString(), null, REQUEST_TYPE_LOGOUT, requestDataCallBack);
    }

    /**
     * 普通注册
     */
    public void doRequestRegister(String useName, String pwd, RequestDataCallBack requestDataCallBack) {//普通注册
        HttpRequestData requestData = new HttpRequestData(UrlInvariant.NormalSignUpUrl());
        requestData.getHttpArgs().add(new HttpArg("Account", useName));
        // Uses exactly the same password encoding and '-' to '+' replacement as doRequestLogin. A
        // changed encoding would have to change in both places for a registered password to match
        // at login.
        requestData.getHttpArgs().add(new HttpArg("Password", (EncryptUtil.encodeMd5AndBase64(pwd)).replace("-", "+")));
        requestData.getHttpArgs().add(new HttpArg("Token", MGSdkPlatform.getInstance().getAppInfo().getToken()));

        Map<String, String> DefaultRequestHeaders = new LinkedHashMap<>();
        DefaultRequestHeaders.put("appkey", MGSdkPlatform.getInstance().getAppInfo().getAppKey());
        URL httpUrl = requestData.CreateUri();
        request("GET", DefaultRequestHeaders, httpUrl.toString(), null, REQUEST_TYPE_REGISTER, requestDataCallBack);
    }

    /**
     * 获取是否允许注册
     */
    public void doRequestAllowRegister(RequestDataCallBack requestDataCallBack) {//获取是否允许注册
        HttpRequestData requestData = new HttpRequestData(UrlInvariant.AllowRegisterUrl());

        // This builder and the ones after it send the arg as lowercase token, while login, logout
        // and register use Token.
        requestData.getHttpArgs().add(new HttpArg("token", MGSdkPlatform.getInstance().getAppInfo().getToken()));

        Map<String, String> DefaultRequestHeaders = new LinkedHashMap<>();
        DefaultRequestHeaders.put("appkey", MGSdkPlatform.getInstance().getAppInfo().getAppKey());
        URL httpUrl = requestData.CreateUri();
        request("GET", DefaultRequestHeaders, httpUrl.toString(), null, REQUEST_TYPE_ALLOW_REGISTER, requestDataCallBack);
    }

    /**
     * 获取游客账号
     */
    public void doRequestGetVisitorAccount(RequestDataCallBack requestDataCallBack) {//获取游客账号
        // Sends no args at all, not even the token. Only the appkey header identifies the caller.
        HttpRequestData requestData = new HttpRequestData(UrlInvariant.GetNewAccount());
        Map<String, String> DefaultRequestHeaders = new LinkedHashMap<>();
        DefaultRequestHeaders.put("appkey", MGSdkPlatform.getInstance().getAppInfo().getAppKey());
        URL httpUrl = requestData.CreateUri();
        request("GET", DefaultRequestHeaders, httpUrl.toString(), null, REQUEST_TYPE_GET_VISITOR_ACCOUNT, requestDataCallBack);
    }
    public void doRequestGetEmailVerificationCode(String email,RequestDataCallBack requestDataCallBack) {//获取邮箱账号绑定验证码
        HttpRequestData requestData = new HttpRequestData(UrlInvariant.GetCodeInBindEmail());
        requestData.getHttpArgs().add(new HttpArg("email", email));
        // The flag value is the fixed text "1" on every call. The bind-phone code request below
        // sends the same.
        requestData.getHttpArgs().add(new HttpArg("flag", "1"));
        requestData.getHttpArgs().add(new HttpArg("token", MGSdkPlatform.getInstance().getAppInfo().getToken()));
        Map<String, String> DefaultRequestHeaders = new LinkedHashMap<>();
        DefaultRequestHeaders.put("appkey", MGSdkPlatform.getInstance().getAppInfo().getAppKey());
        URL httpUrl = requestData.CreateUri();
        request("GET", DefaultRequestHeaders, httpUrl.toString(), null, REQUEST_TYPE_GET_EMAIL_VERIFICATION_CODE, requestDataCallBack);
    }

    /**
     * 邮箱绑定
     *
     * @param email    邮箱
     * @param code     验证码
     * @param requestDataCallBack
     */
    public void doRequestBindEmail(String email, String code, RequestDataCallBack requestDataCallBack) {
        // The email and the code received from doRequestGetEmailVerificationCode go out together
        // with the token.
        HttpRequestData requestData = new HttpRequestData(UrlInvariant.BindEmailAndSignIn());
        requestData.getHttpArgs().add(new HttpArg("email", email));
        requestData.getHttpArgs().add(new HttpArg("code", code));
        requestData.getHttpArgs().add(new HttpArg("token", MGSdkPlatform.getInstance().getAppInfo().getToken()));
        Map<String, String> DefaultRequestHeaders = new LinkedHashMap<>();
        DefaultRequestHeaders.put("appkey", MGSdkPlatform.getInstance().getAppInfo().getAppKey());
        URL httpUrl = requestData.CreateUri();
        request("GET", DefaultRequestHeaders, httpUrl.toString(), null, REQUEST_TYPE_BIND_EMAIL, requestDataCallBack);
    }

    //获取手机号绑定验证码
    public void doRequestGetPhoneVerificationCode(String tel, RequestDataCallBack requestDataCallBack) {
        // Mirrors the email code request but sends the number as tel. doRequestBindPhone names it
        // phonenumber.
        HttpRequestData requestData = new HttpRequestData(UrlInvariant.GetCodeInBindPhone());
        requestData.getHttpArgs().add(new HttpArg("tel", tel));
        requestData.getHttpArgs().add(new HttpArg("flag", "1"));
        requestData.getHttpArgs().add(new HttpArg("token", MGSdkPlatform.getInstance().getAppInfo().getToken()));
        Map<String, String> DefaultRequestHeaders = new LinkedHashMap<>();
        DefaultRequestHeaders.put("appkey", MGSdkPlatform.getInstance().getAppInfo().getAppKey());
        URL httpUrl = requestData.CreateUri();
        request("GET", DefaultRequestHeaders, httpUrl.toString(), null, REQUEST_TYPE_GET_PHONE_VERIFICATION_CODE, requestDataCallBack);
    }

    /**
     * 绑定手机号
     *
     * @param phoneNumber         手机号
     * @param code                验证码
     * @param requestDataCallBack
     */
    public void doRequestBindPhone(String phoneNumber, String code, RequestDataCallBack requestDataCallBack) {
        // Pairs the number with the code from doRequestGetPhoneVerificationCode. The answer is
        // parsed as XML with type REQUEST_TYPE_BIND_PHONE.
        HttpRequestData requestData = new HttpRequestData(UrlInvariant.BindPhoneAndSignIn());
        requestData.getHttpArgs().add(new HttpArg("phonenumber", phoneNumber));
        requestData.getHttpArgs().add(new HttpArg("code", code));
        requestData.getHttpArgs().add(new HttpArg("token", MGSdkPlatform.getInstance().getAppInfo().getToken()));
        Map<String, String> DefaultRequestHeaders = new LinkedHashMap<>();
        DefaultRequestHeaders.put("appkey", MGSdkPlatform.getInstance().getAppInfo().getAppKey());
        URL httpUrl = requestData.CreateUri();
        request("GET", DefaultRequestHeaders, httpUrl.toString(), null, REQUEST_TYPE_BIND_PHONE, requestDataCallBack);
    }

    //获取手机注册验证码
    public void doRequestGetPhoneRegisterVerificationCode(String phonenumber, RequestDataCallBack requestDataCallBack) {
        // Unlike the bind-phone code request, no flag arg is sent here.
        HttpRequestData requestData = new HttpRequestData(UrlInvariant.GetCodeUrl());
        requestData.getHttpArgs().add(new HttpArg("phonenumber", phonenumber));
        requestData.getHttpArgs().add(new HttpArg("token", MGSdkPlatform.getInstance().getAppInfo().getToken()));
        Map<String, String> DefaultRequestHeaders = new LinkedHashMap<>();
        DefaultRequestHeaders.put("appkey", MGSdkPlatform.getInstance().getAppInfo().getAppKey());
        URL httpUrl = requestData.CreateUri();
        request("GET", DefaultRequestHeaders, httpUrl.toString(), null, REQUEST_TYPE_GET_PHONE_REGISTER_VERIFICATION_CODE, requestDataCallBack);
    }

    //手机注册
    public void doRequestPhoneRegister(String phonenumber, String code, RequestDataCallBack requestDataCallBack) {//手机注册
        // Completes the phone sign-up begun by doRequestGetPhoneRegisterVerificationCode, sending
        // the same number with the received code.
        HttpRequestData requestData = new HttpRequestData(UrlInvariant.PhoneSignUpUrl());
        requestData.getHttpArgs().add(new HttpArg("phonenumber", phonenumber));
        requestData.getHttpArgs().add(new HttpArg("code", code));
        requestData.getHttpArgs().add(new HttpArg("token", MGSdkPlatform.getInstance().getAppInfo().getToken()));
        Map<String, String> DefaultRequestHeaders = new LinkedHashMap<>();
        DefaultRequestHeaders.put("appkey", MGSdkPlatform.getInstance().getAppInfo().getAppKey());
        URL httpUrl = requestData.CreateUri();
        request("GET", DefaultRequestHeaders, httpUrl.toString(), null, REQUEST_TYPE_PHONE_REGISTER, requestDataCallBack);
    }

    /**
     * 获取所有支付通道
     *
     * @param goodsKey
     * @param requestDataCallBack
     */
    public void doRequestGetPayChannel(String goodsKey, RequestDataCallBack requestDataCallBack) {
        DeviceInfo deviceInfo = MGSdkPlatform.getInstance().getDeviceInfo();
        HttpRequestData requestData = new HttpRequestData(UrlInvariant.GetPayMethods());

        // The goods key is sent with Region and language from DeviceInfo, so the channel list the
        // server answers with can depend on the device's locale fields.
        requestData.getHttpArgs().add(new HttpArg("goodskey", goodsKey));
        requestData.getHttpArgs().add(new HttpArg("Region", deviceInfo.Region));
        requestData.getHttpArgs().add(new HttpArg("language", deviceInfo.Language));
        requestData.getHttpArgs().add(new HttpArg("token", MGSdkPlatform.getInstance().getAppInfo().getToken()));


        Map<String, String> DefaultRequestHeaders = new LinkedHashMap<>();
        DefaultRequestHeaders.put("appkey", MGSdkPlatform.getInstance().getAppInfo().getAppKey());
        URL httpUrl = requestData.CreateUri();
        request("GET", DefaultRequestHeaders, httpUrl.toString(), null, REQUEST_TYPE_GET_PAY_CHANNEL, requestDataCallBack);
    }
    //获取支付成功商品列表
    public void doRequestGetPaySuccessProductList( RequestDataCallBack requestDataCallBack) {
        // Asks with the token alone; the returned Element is delivered with type
        // REQUEST_TYPE_GET_PAY_SUCCESS_PRODUCT_LIST.
        HttpRequestData requestData = new HttpRequestData(UrlInvariant.UpdateAssetsUrl());
        requestData.getHttpArgs().add(new HttpArg("token", MGSdkPlatform.getInstance().getAppInfo().getToken()));

        Map<String, String> DefaultRequestHeaders = new LinkedHashMap<>();
        DefaultRequestHeaders.put("appkey", MGSdkPlatform.getInstance().getAppInfo().getAppKey());
        URL httpUrl = requestData.CreateUri();
        request("GET", DefaultRequestHeaders, httpUrl.toString(), null, REQUEST_TYPE_GET_PAY_SUCCESS_PRODUCT_LIST, requestDataCallBack);
    }

    /**
     * The callback comes first in the parameter list here. It is a RequestJsonDataCallBack, so the
     * body goes through new JSONObject instead of HttpXmlRequest.
     */
    public void doRequestGetPayIsSuccess( RequestJsonDataCallBack requestDataCallBack,String orderKey) {
        // The order key becomes a path segment, not a query arg. With a base of X and orderKey 42
        // the URL is X/42, and a null orderKey gives X/null through string concatenation.
        String url=UrlInvariant.GetOrderStatus()+"/"+orderKey;
        HttpRequestData requestData = new HttpRequestData(url);
        Map<String, String> DefaultRequestHeaders = new LinkedHashMap<>();
        DefaultRequestHeaders.put("appkey", MGSdkPlatform.getInstance().getAppInfo().getAppKey());
        URL httpUrl = requestData.CreateUri();
        // No args are added, so CreateUri only has the base URL with the order key appended.
        request("GET", DefaultRequestHeaders, httpUrl.toString(), null, REQUEST_TYPE_GET_PAY_IS_SUCCESS_STATUS, requestDataCallBack);
    }

    //游戏将商品处理的结果返回给服务器，标记为消耗品了
    public void doRequestAssetUse(String assetId, RequestDataCallBack requestDataCallBack) {
        // Reports one asset by id, together with the token; the answer arrives as an Element with
        // type REQUEST_TYPE_ASSET_USE.
        HttpRequestData requestData = new HttpRequestData(UrlInvariant.UseAssetUrl());
        requestData.getHttpArgs().add(new HttpArg("assetId", assetId));
        requestData.getHttpArgs().add(new HttpArg("token", MGSdkPlatform.getInstance().getAppInfo().getToken()));

        Map<String, String> DefaultRequestHeaders = new LinkedHashMap<>();
        DefaultRequestHeaders.put("appkey", MGSdkPlatform.getInstance().getAppInfo().getAppKey());
        URL httpUrl = requestData.CreateUri();
        request("GET", DefaultRequestHeaders, httpUrl.toString(), null, REQUEST_TYPE_ASSET_USE, requestDataCallBack);
    }

    //获取第三方登录所需的数据信息
    public void doRequestThirdpartyLogin(String tag, String openId, RequestDataCallBack requestDataCallBack) {
        // The tag and open_id are sent as given, with no encoding applied in this class.
        HttpRequestData requestData = new HttpRequestData(UrlInvariant.ThirdLoginUrl());
        requestData.getHttpArgs().add(new HttpArg("tag", tag));
        requestData.getHttpArgs().add(new HttpArg("open_id", openId));
        requestData.getHttpArgs().add(new HttpArg("token", MGSdkPlatform.getInstance().getAppInfo().getToken()));

        Map<String, String> DefaultRequestHeaders = new LinkedHashMap<>();
        DefaultRequestHeaders.put("appkey", MGSdkPlatform.getInstance().getAppInfo().getAppKey());
        URL httpUrl = requestData.CreateUri();
        request("GET", DefaultRequestHeaders, httpUrl.toString(), null, REQUEST_TYPE_GET_THIRDPARTY_LOGIN, requestDataCallBack);
    }



    //获取是否是节假日
    public void doRequestHoliday(RequestDataCallBack requestDataCallBack) {
        // Sends only the appkey header. The answer is handled inside requestHoliday rather than
        // through request and myMessageHandler.
        HttpRequestData requestData = new HttpRequestData(UrlInvariant.HolidayUrl());
        Map<String, String> DefaultRequestHeaders = new LinkedHashMap<>();
        DefaultRequestHeaders.put("appkey", MGSdkPlatform.getInstance().getAppInfo().getAppKey());
        URL httpUrl = requestData.CreateUri();
       // requestHoliday reads and prints holidays_flag itself, and nothing from it reaches the
       // handler.
       requestHoliday("GET", DefaultRequestHeaders, httpUrl.toString());
    }

    //获取是否是要防沉迷
    public void doRequestIfAnti( RequestDataCallBack requestDataCallBack) {
        // When the platform flag is 0, no network call is made.
        if(MGSdkPlatform.getInstance().AntiAddictionOpenAndroid==0)
        {

            // arg1 = 0 is the only content of this message, and it goes to the anti-addiction
            // handler, not to myMessageHandler.
            Message msg = Message.obtain();
            msg.arg1 = 0;
            // sendMessage is called from the caller's thread. The handler runs it later on its own
            // Looper thread, and the return below keeps the request from being sent.
            UserInfoApplication.getInstance().antiAdditionHandler.sendMessage(msg);
            return;
        }
        // Reached only when AntiAddictionOpenAndroid is not 0. The server's answer then reaches
        // the callback with type REQUEST_TYPE_GET_IFANTI.
        HttpRequestData requestData = new HttpRequestData(UrlInvariant.IsAntiUrl());
        requestData.getHttpArgs().add(new HttpArg("token", MGSdkPlatform.getInstance().getAppInfo().getToken()));
        Map<String, String> DefaultRequestHeaders = new LinkedHashMap<>();
        DefaultRequestHeaders.put("appkey", MGSdkPlatform.getInstance().getAppInfo().getAppKey());
        URL httpUrl = requestData.CreateUri();
        request("GET", DefaultRequestHeaders, httpUrl.toString(), null, REQUEST_TYPE_GET_IFANTI, requestDataCallBack);
    }

    //防沉迷
    public void doRequestAnti(String card_type, String card_id,String real_name, RequestDataCallBack requestDataCallBack) {
        // The token and the three identity fields are all sent as URL args; card_type goes out
        // under the key card_type2.
        HttpRequestData requestData = new HttpRequestData(UrlInvariant.AntiAdditionUrl());
        requestData.getHttpArgs().add(new HttpArg("token", MGSdkPlatform.getInstance().getAppInfo().getToken()));
        requestData.getHttpArgs().add(new HttpArg("card_type2", card_type));
        requestData.getHttpArgs().add(new HttpArg("card_id",card_id));
        requestData.getHttpArgs().add(new HttpArg("real_name",real_name));
        Map<String, String> DefaultRequestHeaders = new LinkedHashMap<>();
        DefaultRequestHeaders.put("appkey", MGSdkPlatform.getInstance().getAppInfo().getAppKey());
        URL httpUrl = requestData.CreateUri();
        request("GET", DefaultRequestHeaders, httpUrl.toString(), null, REQUEST_TYPE_GET_ANTIADDITION, requestDataCallBack);
    }
    /**
     * 网络请求
     *
     * @param method      请求方式
     * @param headers     头
     * @param httpUrl     地址
     * @param postData    POST数据
     * @param requestType 请求类型
     * @param callback    回调,可能有{@link RequestDataCallBack}\{@link RequestJsonDataCallBack}
     * @param <T>
     */
    public <T> void request(final String method, final Map<String, String> headers, final String httpUrl,
                            final byte[] postData, final int requestType, T callback) {

        // A fresh thread is started for every call and request returns immediately. Answers to
        // calls made close together can therefore reach their callbacks in any order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays empty unless the body is read in full.
                String result = "";

                HttpURLConnection connection = null;
                BufferedReader reader = null;
                try {
                    URL url = new URL(httpUrl);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod(method);
                    connection.setConnectTimeout(CONNECTION_TIMEOUT);
                    connection.setReadTimeout(READ_TIMEOUT);
                    // Caching is turned off so each call reaches the server rather than a stored
                    // response.
                    connection.setUseCaches(false);
                    // Output is enabled only for non-GET methods; every builder in this class
                    // passes GET, so the connection carries no body.
                    connection.setDoOutput(!"GET".equals(method));
                    connection.setDoInput(true);

                    // Headers must be set before connect, because HttpURLConnection refuses new
                    // request properties once connected.
                    setHeaders(connection, headers);
                    connection.connect();

                    // getResponseCode sends the request and reads the status line. For statuses of
                    // 400 and above, the getInputStream call on the next line throws, so those end
                    // in the catch block as REQUEST_NETWORK.
                    int responseCode = connection.getResponseCode();
                    InputStream in = connection.getInputStream();
                    //将响应流转换成字符串
                    reader = new BufferedReader(new InputStreamReader(in, "utf-8"));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    // readLine drops line endings, so a body "a\nb" becomes "ab". The XML and JSON
                    // parsers see one joined string.
                    while (null != (line = reader.readLine())) {
                        sb.append(line);
                    }
                    // The stream is closed here on success, and the reader is closed again in
                    // finally on every path.
                    in.close();
                    result = sb.toString();

                    // 日志中不记录查询参数（含令牌与密码）
                    String loggedUrl = url.getHost() + url.getPath();
                    LogUtil.d(TAG, "请求：" + loggedUrl, false);
                    LogUtil.d(TAG, "响应：" + result, false);
                    LogUtil.WriteDebug("请求：" + loggedUrl);
                    LogUtil.WriteDebug("响应：" + loggedUrl+":\n"+result);

                    // The message is taken from the Android pool. It carries the type in arg1, the
                    // outcome code in what, and the payload, later paired with the callback, in
                    // obj.
                    Message message = Message.obtain();
                    // Copying requestType here is what lets the handler pass it back to the right
                    // callback unchanged.
                    message.arg1 = requestType;
                    // Only 200 reaches the parsing branch. Other statuses that still open an input
                    // stream (such as 204 or 3xx) fall to default.
                    switch (responseCode) {
                        case HttpURLConnection.HTTP_OK:
                            // A RequestDataCallBack gets an XML Element. Any other callback type
                            // is treated as a RequestJsonDataCallBack in the else branch.
                            if (callback instanceof RequestDataCallBack) {
                                // The parser keeps its result in shared fields: one answer at a time
                                synchronized (HttpXmlRequest.getInstance()) {
                                    // OnHttpResponseHandler parses the body and leaves either root
                                    // or asyncError in the parser's fields. Those fields are read
                                    // inside the same lock so another worker's answer cannot
                                    // replace them in between.
                                    boolean res = HttpXmlRequest.getInstance().OnHttpResponseHandler(result);
                                    if (res) {
                                        // Example: a successful login gives arg1 4, what 0 and obj
                                        // holding this root Element, which the handler passes to
                                        // onRequestResult(4, 0, root, null).
                                        Element out = HttpXmlRequest.getInstance().root;
                                        if (out != null) {
                                            message.what = REQUEST_SUCCESS;
                                            message.obj = out;
                                            // sendMessage only queues the message. The callback
                                            // runs on myMessageHandler's Looper thread, not on
                                            // this worker thread.
                                            myMessageHandler.sendMessage(withCallBack(message, callback));
                                        }
                                    } else {
                                        // On a false parse result the parser's AsyncError is
                                        // forwarded as REQUEST_FAILED.
                                        AsyncError error = HttpXmlRequest.getInstance().asyncError;
                                        if (error != null) {
                                            message.what = REQUEST_FAILED;
                                            message.obj = error;
                                            myMessageHandler.sendMessage(withCallBack(message, callback));
                                        }
                                    }
                                }
                            } else {
                                // Any body that new JSONObject accepts counts as success, whatever
                                // fields it holds.
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    message.what = REQUEST_SUCCESS;
                                    message.obj = jsonObject;
                                    myMessageHandler.sendMessage(withCallBack(message, callback));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // The raw body is put into the error text, and the type
                                    // ServerResponseParse lets callers separate bad JSON from
                                    // network or status errors.
                                    AsyncError error = new AsyncError("json 格式错误：" + result, AsyncError.ErrorType.ServerResponseParse, e);
                                    message.what = REQUEST_FAILED;
                                    message.obj = error;
                                    myMessageHandler.sendMessage(withCallBack(message, callback));
                                }
                            }

                            break;
                        default:
                            // Any other status (one that opens no error stream) still answers the caller
                            message.what = REQUEST_FAILED;
                            // The text is filled from the resource string with the status code,
                            // the request URL and an empty last part. The code is also kept in the
                            // ResponseStatusCode error, for example 204.
                            message.obj = new AsyncError(AndroidUtil.getString(R.string.error_message_http_response_exception,
                                    String.valueOf(responseCode), httpUrl, ""), AsyncError.ErrorType.ResponseStatusCode, responseCode);
                            myMessageHandler.sendMessage(withCallBack(message, callback));
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception on this thread lands here, whether from a bad URL, a timeout,
                    // a failed connect or a 4xx/5xx stream. The resource string gets "-1" where a
                    // status code would go.
                    AsyncError error = new AsyncError(
                            AndroidUtil.getString(
                                    R.string.error_message_http_response_exception, "-1",
                                    httpUrl, (Exception) e.getCause()
                            )
                    );
                    // -1 marks that no usable HTTP status came with this failure.
                    error.setErrorCode(-1);
                    Message message = Message.obtain();
                    message.arg1 = requestType;
                    // REQUEST_NETWORK tells callers this failure came from the connection or
                    // stream, not from a parsed server answer.
                    message.what = REQUEST_NETWORK;
                    message.obj = error;
                    // Like every other outcome, this goes through withCallBack so the handler can
                    // find the caller.
                    myMessageHandler.sendMessage(withCallBack(message, callback));
                } finally {
                    // Cleanup runs on every path: the reader is closed if it was opened and the
                    // connection is released, even after an exception.
                    if (null != reader) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (null != connection) {
                        connection.disconnect();
                    }
                }
            }
        }).start();

    }

    /** Puts the request's own callback beside the message's data, so its answer reaches that caller. */
    static Message withCallBack(Message message, Object callback) {
        // The original payload stays at index 0 and the callback at index 1. myMessageHandler
        // depends on this two-slot layout and restores obj from index 0.
        message.obj = new Object[]{message.obj, callback};
        return message;
    }

    /**
     * Built without a Looper argument, so it binds to the Looper of the thread running the
     * constructor, and that thread must have one. Every callback runs there.
     */
    private Handler myMessageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Every message sent to this handler in this class passes through withCallBack, which
            // is what makes this cast hold.
            Object[] sent = (Object[]) msg.obj;
            msg.obj = sent[0];
            // Exactly one of these two locals is non-null when the callback is one of the two
            // interfaces, and callBackType records which.
            RequestDataCallBack requestDataCallBack = sent[1] instanceof RequestDataCallBack ? (RequestDataCallBack) sent[1] : null;
            RequestJsonDataCallBack requestJsonDataCallBack = sent[1] instanceof RequestJsonDataCallBack ? (RequestJsonDataCallBack) sent[1] : null;
            // callBackType is 1 for a JSON callback and 0 otherwise. The cases below use it to
            // pick the matching cast and callback.
            int requestType = msg.arg1, callBackType = requestJsonDataCallBack != null ? 1 : 0;
            switch (msg.what) {
                case REQUEST_SUCCESS: {
                    // A success carries an Element for type 0 and a JSONObject for type 1; the
                    // error slot is passed as null.
                    if (callBackType == 0) {//Element
                        Element out = (Element) msg.obj;
                        requestDataCallBack.onRequestResult(requestType, REQUEST_SUCCESS, out, null);
                    }
                    if (callBackType == 1) {//Json
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        requestJsonDataCallBack.onRequestResult(requestType, REQUEST_SUCCESS, jsonObject, null);
                    }
                    break;
                }
                // Network failures carry an AsyncError with code -1 and no data object.
                case REQUEST_NETWORK: {
                    AsyncError asyncError = null;
                    if (callBackType == 0) {
                        asyncError = (AsyncError) msg.obj;
                        requestDataCallBack.onRequestResult(requestType, REQUEST_NETWORK, null, asyncError);
                    }
                    if (callBackType == 1) {
                        asyncError = (AsyncError) msg.obj;
                        requestJsonDataCallBack.onRequestResult(requestType, REQUEST_NETWORK, null, asyncError);
                    }
                    break;
                }
                // Parse errors, server errors and unexpected statuses arrive here, each with an
                // AsyncError and a null data argument.
                case REQUEST_FAILED: {
                    AsyncError asyncError = null;
                    if (callBackType == 0) {
                        asyncError = (AsyncError) msg.obj;
                        requestDataCallBack.onRequestResult(requestType, REQUEST_FAILED, null, asyncError);
                    }
                    if (callBackType == 1) {
                        asyncError = (AsyncError) msg.obj;
                        requestJsonDataCallBack.onRequestResult(requestType, REQUEST_FAILED, null, asyncError);
                    }
                    break;
                }
            }
            // Returning false lets Handler go on to its own handleMessage, which does nothing for
            // a plain Handler.
            return false;
        }
    });
    /**
     * Receives parsed JSON for calls passed to request with this callback type; on failure
     * jsonObject is null and asyncError is set.
     */
    public interface RequestJsonDataCallBack {
        void onRequestResult(int requestType, int result, JSONObject jsonObject, AsyncError asyncError);
    }

    /**
     * Receives the root Element produced by HttpXmlRequest; on failure out is null and asyncError
     * holds the reason.
     */
    public interface RequestDataCallBack {
        /**
         * @param requestType 请求类型
         * @param result      请求结果
         * @param out         结果数据
         * @param asyncError  错误信息
         */
        void onRequestResult(int requestType, int result, Element out, AsyncError asyncError);
    }

    /** 节假日
     * 在子线程中请求
     */
    protected void requestHoliday(final String method, final Map<String, String> headers, final String httpUrl) {
        // Runs on its own thread like request but never posts to myMessageHandler, so its outcome
        // stays inside this thread.
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    StringBuffer bufferRequest = null;
                    URL url = new URL(httpUrl);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    // GET is fixed here whatever method value is passed in.
                    connection.setRequestMethod("GET");
                    // Only a 5000 ms connect timeout is set here, not READ_TIMEOUT, so the limits
                    // in request do not apply to this call.
                    connection.setConnectTimeout(5000);
                    setHeaders(connection, headers);
                    int responseCode = connection.getResponseCode();
                    // A non-200 status skips reading, leaving bufferRequest null so the early
                    // return below ends the thread.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        InputStream inputStream = connection.getInputStream();
                        // Unlike request, no charset is given, so the platform default decodes the
                        // body.
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                        bufferRequest = new StringBuffer();
                        String line = null;
                        while ((line = bufferedReader.readLine()) != null) {
                            bufferRequest.append(line);
                        }
                        bufferedReader.close();

                        LogUtil.i("test", "doInBackground: "+bufferRequest.toString());
                    }
                    // The connection is released before parsing, since parsing needs only the
                    // buffered text.
                    connection.disconnect();
                    // 非 200 响应时没有内容可解析
                    if (bufferRequest == null) {
                        return;
                    }
                    try {
                        // The body must be an object with a data object holding holidays_flag.
                        // Otherwise getJSONObject or getString throws JSONException, which is only
                        // printed.
                        JSONObject jsonObject = new JSONObject(bufferRequest.toString());
                        JSONObject user = jsonObject.getJSONObject("data");
                        // getString also accepts a number or boolean there and returns its text
                        // form.
                        String holidays_flag = user.getString("holidays_flag");
                        System.out.println(holidays_flag);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }




    /**
     * 设置请求头
     *
     * @param connection 连接
     * @param headers    请求头
     */
    static void setHeaders(HttpURLConnection connection, Map<String, String> headers) {
        // A null or empty map sets nothing and returns quietly.
        if (null != headers && !headers.isEmpty()) {
            Iterator<Map.Entry<String, String>> iterator = headers.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                // setRequestProperty replaces an earlier value for the same key. The map already
                // holds each key once, so every entry is sent as given.
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
    }
}
