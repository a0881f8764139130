/*
 * Turns XML elements from the SDK's server replies into the shared state held by MGSdkPlatform
 * (AppInfo, UserInfo, anti-addiction info, visitor info) and reports each outcome as an
 * AsyncResult, where a null AsyncError means success. ParseInitialize is the main entry: it reads
 * the init reply's children in a fixed sequence and hands the User, Assets, Privacy and Config
 * subtrees to ParseUserInfo, ParsePayResults, ParsePrivacy and ParseConfig. Most other public
 * methods handle one reply type each, and several compare a result text against a literal such as
 * "success" or "True" to choose between success and an error result. Because they write into the
 * same singleton objects, a later parse overwrites values left by an earlier one.
 */
package com.mg.usercentersdk.assi;

import com.mg.usercentersdk.MGSdkPlatform;
import com.mg.usercentersdk.assi.http.AsyncError;
import com.mg.usercentersdk.platform.model.AntiAdditionInfo;
import com.mg.usercentersdk.platform.model.AppInfo;
import com.mg.usercentersdk.platform.model.AssetsInfo;
import com.mg.usercentersdk.platform.model.PayMethodMode;
import com.mg.usercentersdk.platform.model.ThirdLogin;
import com.mg.usercentersdk.platform.model.UserInfo;
import com.mg.usercentersdk.platform.model.VisitorInfo;
import com.mg.usercentersdk.platform.payment.PaymentView;
import com.mg.usercentersdk.util.LogUtil;
import com.mg.usercentersdk.util.UserInfoApplication;
import com.mg.usercentersdk.util.mix.EncryptUtil;
import com.mg.usercentersdk.util.mix.StringUtil;
import com.mg.usercentersdk.util.mix.XmlElementSelector;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XmlParser
{
    public static InitAsyncResult ParseInitialize(Element xml)
    {
        XmlElementSelector root = new XmlElementSelector(xml);
        Element eleToken = root.selectSingleElement("Token");
        String token = eleToken.getAttribute("Id");

        Element eleApp = root.selectSingleElement("App");

        // The AppInfo here is the platform's shared instance, so every setter below changes state
        // that the rest of the SDK reads.
        AppInfo appInfo = MGSdkPlatform.getInstance().getAppInfo();
        appInfo.setToken(token);
        appInfo.setName(EncryptUtil.decodeFromUrlEncodeString(eleApp.getAttribute("Name")));
        appInfo.setVersion(eleApp.getAttribute("Version"));

        // Only AppId is trimmed; Name is URL-decoded through EncryptUtil and Version is stored as
        // given.
        appInfo.setId(eleApp.getAttribute("AppId").trim());


        // A missing PlayerLevel element or non-numeric text (for example "abc", which makes
        // parseInt throw) lands in the catch, so the level falls back to 0 instead of aborting
        // initialization.
        try {
            Element ePlayerLevel = root.selectSingleElement("PlayerLevel");

            int PlayerLevel = Integer.parseInt(ePlayerLevel.getTextContent());
            appInfo.setPlayerLevel(PlayerLevel);
        } catch (Exception e){
            appInfo.setPlayerLevel(0);
        }

        Element eleUser = root.selectSingleElement("User");
        // The returned result is ignored; ParseUserInfo fills the shared UserInfo only when the
        // User element carries a non-blank Id and Token.
        ParseUserInfo(eleUser);

        Element eleAuthentication = root.selectSingleElement("Authentication");
        String authenticationUri = eleAuthentication.getAttribute("Url");
        appInfo.setAuthenticationUri(authenticationUri);

        Element elePayment = root.selectSingleElement("Payment");
        String currency = elePayment.getAttribute("Currency");
        appInfo.setCurrency(currency);
        String storeUri = elePayment.getAttribute("Url");
        appInfo.setStoreUri(storeUri);

        Element elePromotion = root.selectSingleElement("Promotion");
        String integralWallUri = elePromotion.getAttribute("Url");
        appInfo.setIntegralWallUri(integralWallUri);

        Element eleAssets = root.selectSingleElement("Assets");
        // Passing true makes ParsePayResults store the list as the original assets list, which is
        // exactly the list read back on the next lines.
        AsyncResult result = ParsePayResults(eleAssets, true);
        if (result.getIsCompleted()) {
            ArrayList<AssetsInfo>info = MGSdkPlatform.getInstance().getAppInfo().getOrgAssetsInfoList();
            // The change notification fires only when at least one asset was parsed and SingleGame
            // holds the exact string "true".
            if (info.size()>0&&MGSdkPlatform.getInstance().getAppInfo().getSingleGame().equals("true")){
                PaymentView.AssetsChangeNotify(info);
            }
        }

        Element eleRewards = root.selectSingleElement("Rewards");
        // Rewards is optional here, unlike most elements read in this method.
        if(eleRewards != null)
        {
            ParseRewards(eleRewards);
        }

        Element eleDebug = root.selectSingleElement("Debug");
        String debug = eleDebug.getTextContent();
        appInfo.setDebug(debug);


        // The list is cleared before refilling so that running initialization again does not
        // duplicate third-party login entries.
        appInfo.getLstThirdLogin().clear();
        ArrayList<Element> lstElement = null;
        Element eleList = root.selectSingleElement("ThirdLoginList");
        if (eleList != null) {
            XmlElementSelector elementSelector = new XmlElementSelector(eleList);
            lstElement = elementSelector.selectElements("ThirdLoginList.ThirdLogin");
        }

        if (lstElement != null) {
            for (Element item : lstElement) {
                // Entries whose Id contains this fixed substring are skipped; every other entry
                // takes Id, Icon and Used from attributes and its Name from the element's text.
                if(item.getAttribute("Id").contains("Microsoft")){
                    continue;
                }
                ThirdLogin node = new ThirdLogin();
                node.setId(item.getAttribute("Id"));
                node.setIcon(item.getAttribute("Icon"));
                node.setUsed(item.getAttribute("Used"));
                node.setName(item.getTextContent());
                appInfo.getLstThirdLogin().add(node);
            }
        }

        Element eleGoogleAd = root.selectSingleElement("GoogleAdURI");
        appInfo.setGoogleAdURI(eleGoogleAd.getTextContent());


        Element eleDisplay = root.selectSingleElement("DisplayCustomerCenter");
        appInfo.setDisplayCustomerCenter(eleDisplay.getTextContent());


        Element elePrivacy = root.selectSingleElement("Privacy");
        ParsePrivacy(elePrivacy);

        Element eleConfig = root.selectSingleElement("Config");
        ParseConfig(eleConfig);

        // This flag is set last, so it only becomes true when every step above has completed
        // without throwing.
        appInfo.setIsInitialized(true);
        return new InitAsyncResult(null);
    }

    /**
     * Reads Config/AntiAddiction/OpenAndroid and stores it as an integer on the platform, e.g.
     * text "1" gives 1; empty or null text leaves the earlier value untouched.
     */
    private static AsyncResult ParseConfig(Element ConfigElement){
        XmlElementSelector rootConfig = new XmlElementSelector(ConfigElement);

        Element eleAnti = rootConfig.selectSingleElement("AntiAddiction");
        XmlElementSelector root = new XmlElementSelector(eleAnti);

        Element eleOpenAndroid = root.selectSingleElement("OpenAndroid");
        String open = eleOpenAndroid.getTextContent();
        
        if (!StringUtil.isNullOrEmpty(open)) {
            MGSdkPlatform.getInstance().AntiAddictionOpenAndroid= Integer.parseInt(open);
        }

        return new AsyncResult(null);
    }

    private static Object ParseAssets(Element elementAssets)
    {

        return null;
    }



    /**
     * Called from ParseInitialize only when a Rewards element exists; it reads nothing from the
     * element and returns null, so rewards leave no state behind.
     */
    private static Object ParseRewards(Element elementRewards)
    {

        return null;
    }

    /**
     * Id and Token come from child element text, while the bind flags and account come from
     * attributes of the User element itself. If either Id or Token is blank the method still
     * returns a success result but changes no user state.
     */
    public static AsyncResult ParseUserInfo(Element xml)
    {
        XmlElementSelector root = new XmlElementSelector(xml);

        Element eleId = root.selectSingleElement("Id");
        String id = eleId.getTextContent();

        Element eleToken = root.selectSingleElement("Token");
        String token = eleToken.getTextContent();

        if(StringUtil.isNullOrWhiteSpace(id) || StringUtil.isNullOrWhiteSpace(token))
        {
            return new AsyncResult(null);
        }

        // Boolean.parseBoolean yields true only for "true" in any letter case, so a missing
        // attribute (read as "") gives false.
        boolean bindPhone = Boolean.parseBoolean(xml.getAttribute("BindPhone"));
        boolean bindEmail = Boolean.parseBoolean(xml.getAttribute("BindEmail"));
        boolean passwordProtected = Boolean.parseBoolean(xml.getAttribute("PasswordProtected"));

        String account = "";
        // AccountFull takes precedence over Account when both attributes are present.
        if (xml.hasAttribute("AccountFull")) {
            account = xml.getAttribute("AccountFull");
        } else {
            account =  xml.getAttribute("Account");
        }

        UserInfo userInfo = MGSdkPlatform.getInstance().getUserInfo();
        userInfo.setBindPhone(bindPhone);
        userInfo.setBindEmail(bindEmail);
        userInfo.setPasswordProtected(passwordProtected);
        userInfo.setAccount(account);
        userInfo.setId(id);
        userInfo.setToken(token);


        // The user ID must be set before saveAccount runs, because the ID passed there is read
        // back from UserInfoApplication together with its stored account, password and login type.
        UserInfoApplication.getInstance().setUserID(id);

        MGSdkPlatform.getInstance().getStore().saveAccount(UserInfoApplication.getInstance().getAccountId(),
                UserInfoApplication.getInstance().getPassword(),
                UserInfoApplication.getInstance().getmLoginType(),
                UserInfoApplication.getInstance().getUserID());
        return new AsyncResult(null);
    }

    /**
     * Result and age are written only when errMsg is blank; otherwise the earlier anti-addiction
     * values stay and the method still reports success.
     */
    public static AsyncResult ParseAntiInfo(Element xml ){
        XmlElementSelector root = new XmlElementSelector(xml);

        Element eleResult = root.selectSingleElement("result");
        String result = eleResult.getTextContent();

        Element eleErrMsg = root.selectSingleElement("errMsg");
        String errMsg = eleErrMsg.getTextContent();

        if (StringUtil.isNullOrWhiteSpace(errMsg)) {
            Element eleAge = root.selectSingleElement("msg");
            String age = eleAge.getTextContent();
            int iAge = 0;
            // Blank age text keeps 0, while "17" gives 17; non-numeric text would make parseInt
            // throw out of this method.
            if (!StringUtil.isNullOrWhiteSpace(age)) {
                iAge = Integer.parseInt(age);
            }
            AntiAdditionInfo antiAdditionInfo= MGSdkPlatform.getInstance().getAntiInfo();

            antiAdditionInfo.setAntiResult(result);
            antiAdditionInfo.setAge(iAge);
        }

        return new AsyncResult(null);
    }


    /**
     * Unlike ParseAntiInfo, this writes result and age whatever errMsg contains, with the same
     * blank-to-0 rule for the age.
     */
    public static AsyncResult ParseAntiAddition(Element xml){
        XmlElementSelector root = new XmlElementSelector(xml);
        Element eleResult = root.selectSingleElement("result");
        String result = eleResult.getTextContent();

        Element eleMsg = root.selectSingleElement("errMsg");
        String errMsg = eleMsg.getTextContent();

        AntiAdditionInfo antiAdditionInfo= MGSdkPlatform.getInstance().getAntiInfo();

        Element eleAge = root.selectSingleElement("msg");
        String age = eleAge.getTextContent();
        int iAge = 0;
        if (!StringUtil.isNullOrWhiteSpace(age)) {
            iAge = Integer.parseInt(age);
        }


        antiAdditionInfo.setAntiResult(result);
        antiAdditionInfo.setAge(iAge);

        return new AsyncResult(null);
    }


    /**
     * Only sets the market-initialized flag; any exception is swallowed, so the caller always
     * receives a success result.
     */
    public static InitAsyncResult ParseMarketInitialize(Element xml)
    {
        try
        {
            AppInfo appInfo = MGSdkPlatform.getInstance().getAppInfo();


            appInfo.setIsMarketInitialized(true);
            onMarketInitialized();
        }
        catch(Exception e)
        {
        }
        return new InitAsyncResult(null);
    }

    private static void onMarketInitialized()
    {
        System.out.println("ParseMarketInitialized");
    }

    public static AsyncResult ParseMarketInitcid(Element element)
    {
        XmlElementSelector root = new XmlElementSelector(element);

        Element eleResult = root.selectSingleElement("result");
        String result = eleResult.getTextContent();

        Element eleMsg = root.selectSingleElement("msg");
        String msg = eleMsg.getTextContent();

        int errorCode = 0;

        // Only the exact, case-sensitive text "success" counts as success; anything else becomes
        // an error carrying msg and code 0.
        if("success".equals(result))
        {
            return new AsyncResult(null);
        }
        else
        {
            return new AsyncResult(new AsyncError(msg, errorCode));
        }
    }

    /**
     * A UserUrl with the {0} placeholder gets the device language inserted, and a language-free
     * copy is kept by deleting "/{0}": "a/{0}/b" with language "en" gives "a/b" and "a/en/b".
     * Without the placeholder, token and app_key are appended as a query string beginning with
     * "?".
     */
    private static AsyncResult ParsePrivacy(Element privacyElement)
    {
        XmlElementSelector root = new XmlElementSelector(privacyElement);

        Element eleUserUrl = root.selectSingleElement("UserUrl");
        String UserUrl = eleUserUrl.getTextContent();

        Element elePolicyUrl = root.selectSingleElement("PolicyUrl");
        String PolicyUrl = elePolicyUrl.getTextContent();
        AppInfo appInfo = MGSdkPlatform.getInstance().getAppInfo();
        DeviceInfo device = MGSdkPlatform.getInstance().getDeviceInfo();

        if (UserUrl.contains("{0}")) {
            String lan = device.Language;
            String privacynolanUrl = UserUrl.replace("/{0}", "");
            appInfo.setPrivacynolanUrl(privacynolanUrl);
            UserUrl = UserUrl.replace("{0}", lan);
            appInfo.setPrivacyUrl(UserUrl);
        } else {
            String privacyUrl = UserUrl + "?token=" + appInfo.getToken() + "&app_key=" + appInfo.getAppKey();
            appInfo.setPrivacyUrl(privacyUrl);
        }

        return new AsyncResult(null);
    }

    public static AsyncResult ParseAllowRegister(Element element)
    {
        XmlElementSelector root = new XmlElementSelector(element);

        Element eleResult = root.selectSingleElement("result");
        String result = eleResult.getTextContent();

        Element eleMsg = root.selectSingleElement("msg");
        String msg = eleMsg.getTextContent();

        int errorCode = 0;

        // Same rule as in ParseMarketInitcid: only "success" passes, and failures carry msg with
        // code 0.
        if("success".equals(result))
        {
            return new AsyncResult(null);
        }
        else
        {
            return new AsyncResult(new AsyncError(msg, errorCode));
        }
    }

    /**
     * Stores the account and password from the reply in the shared VisitorInfo without checking
     * any result field.
     */
    public static AsyncResult ParseNewAccount(Element element)
    {
        XmlElementSelector root = new XmlElementSelector(element);

        Element eleAccount = root.selectSingleElement("Account");
        String account = eleAccount.getTextContent();

        Element elePassword = root.selectSingleElement("Password");
        String pwd = elePassword.getTextContent();

        VisitorInfo user = MGSdkPlatform.getInstance().getVisitorInfo();
        user.setAccount(account);
        user.setPsd(pwd);

        return new AsyncResult(null);
    }

    public static AsyncResult ParseNewResult(Element element)
    {

        XmlElementSelector root = new XmlElementSelector(element);

        Element eleResult = root.selectSingleElement("result");
        String result = eleResult.getTextContent();

        Element eleErrorCode = root.selectSingleElement("errCode");
        String errorCode = eleErrorCode.getTextContent();

        Element eleErrorDesc = root.selectSingleElement("errMsg");
        String errorDesc = eleErrorDesc.getTextContent();

        int iErrorCode = 0;

        if("success".equals(result))
        {
            return new AsyncResult(null);
        }
        else
        {
            try
            {
                // An empty errCode keeps 0; "1003" gives 1003; non-numeric text throws and is
                // answered by the catch with a fixed message and no parsed code.
                if(!StringUtil.isNullOrEmpty(errorCode))
                    iErrorCode = Integer.parseInt(errorCode);
                return new AsyncResult(new AsyncError(errorDesc, iErrorCode, null));
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
                return new AsyncResult(new AsyncError("ParseNewResult():errCode \u89e3\u6790\u5f02\u5e38"));
            }
        }
    }

    public static AsyncResult ParseGetPhoneVerificationCodeResult(Element element)
    {

        XmlElementSelector root = new XmlElementSelector(element);

        Element eleResult = root.selectSingleElement("Result");
        String result = eleResult.getTextContent();


        // The match is case-sensitive, so "true" or "TRUE" is treated as failure and yields a
        // fixed error message.
        if("True".equals(result))
        {
            return new AsyncResult(null);
        }
        else
        {
            return new AsyncResult(new AsyncError("\u83b7\u53d6\u624b\u673a\u9a8c\u8bc1\u7801\u5931\u8d25"));
        }
    }

    public static OneGoodModeAsyncResult ParsePaymethod(Element element)
    {
        XmlElementSelector root = new XmlElementSelector(element,false);


        // The selector is built with a second argument of false, unlike the other methods, and the
        // price is kept as the raw text of Goods.Price.
        Element eleOneGood = root.selectSingleElement("Goods.Price");
        String price = eleOneGood.getTextContent();

        ArrayList<PayMethodMode> payMethods = new ArrayList<PayMethodMode>();


        ArrayList<Element> goodMethods = root.selectElements("List.Pay");


        String otherPaymentUrl="";
        int otherPaymentNum =0;
        // If Id is read but Num is missing or non-numeric, the URL keeps the Id value while the
        // count stays 0; if OtherPayment is absent both keep their defaults.
        try {
            otherPaymentUrl = root.selectSingleElement("OtherPayment").getAttribute("Id");
            otherPaymentNum = Integer.parseInt(root.selectSingleElement("OtherPayment").getAttribute("Num"));
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Each Pay element becomes one PayMethodMode, with the order of the XML kept and
        // attributes copied as strings.
        for (Element item : goodMethods)
        {

            PayMethodMode method = new PayMethodMode();
            method.setIcon(item.getAttribute("Icon"));
            method.setPaymentType(item.getAttribute("PaymentType"));
            method.setPaymentCode(item.getAttribute("PaymentCode"));
            method.setPaymentCountry(item.getAttribute("PaymentCountry"));
            payMethods.add(method);
        }




        // The final null marks the result as successful.
        return new OneGoodModeAsyncResult(payMethods, price,otherPaymentUrl,otherPaymentNum,null);
    }

    /**
     * A null element stores nothing and still returns success; isInit picks whether the parsed
     * list replaces the original assets list or the current one.
     */
    public static AsyncResult ParsePayResults(Element element , boolean isInit)
    {
        ArrayList<AssetsInfo> assetsInfoList = new ArrayList<>();

        ArrayList<Element> lstElement = null;
        if (element != null) {
            XmlElementSelector payResultsAssets = new XmlElementSelector(element);
            lstElement = payResultsAssets.selectElements("Assets.Asset");

            if (lstElement != null) {
                for (Element item : lstElement) {
                    LogUtil.d(LogUtil.TAG, "Id=" + item.getAttribute("Id"));
                    LogUtil.d(LogUtil.TAG, "Comment=" + item.getAttribute("Comment"));

                    AssetsInfo assetsInfo = new AssetsInfo();
                    assetsInfo.setId(item.getAttribute("Id"));
                    assetsInfo.setComment(item.getAttribute("Comment"));

                    AssetsInfo.DigitalGoods digitalGoods = assetsInfo.getDigitalGoods();

                    // getElementsByTagName searches all descendants, and only the first
                    // DigitalGoods match supplies name, tag and count, with the count kept as
                    // text.
                    NodeList assetList = item.getElementsByTagName("DigitalGoods");

                    Element digitalElement = (Element) assetList.item(0);

                    digitalGoods.setName(digitalElement.getAttribute("Name"));
                    digitalGoods.setTag(digitalElement.getAttribute("Tag"));
                    digitalGoods.setCount(digitalElement.getAttribute("Count"));
                    assetsInfoList.add(assetsInfo);
                }

                // The shared list is replaced whenever the selection returned a list, so an Assets
                // element with no Asset children clears earlier assets.
                if (isInit) {
                    MGSdkPlatform.getInstance().getAppInfo().setAssetsInfoListOrg(assetsInfoList);
                } else {
                    MGSdkPlatform.getInstance().getAppInfo().setAssetsInfoList(assetsInfoList);
                }

            }
        }

        return new AsyncResult(null);
    }


    public static AsyncResult ParseRequestAssetUseResult(Element element)
    {

        XmlElementSelector root = new XmlElementSelector(element);

        Element eleResult = root.selectSingleElement("Result");
        String result = eleResult.getTextContent();


        // Only the exact text "True" is success; any other value, including a different letter
        // case, yields a fixed error message.
        if("True".equals(result))
        {
            return new AsyncResult(null);
        }
        else
        {
            return new AsyncResult(new AsyncError("\u5c65\u884c\u5546\u54c1\u4ea4\u6613\u5931\u8d25"));
        }
    }
}
