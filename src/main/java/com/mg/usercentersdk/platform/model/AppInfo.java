/*
 * Mutable holder for an app's configuration and session: keys, IDs, name, version, player level,
 * assorted URIs and flags, the token, third-party login entries and two asset lists. Most members
 * are plain getter and setter pairs with no validation. The one coupled pair is token and
 * isTokenValid: setToken derives validity from the token, and setIsTokenValid can override it.
 * Setters store the passed references and getters return them, so list changes made by a caller
 * show up here.
 */
package com.mg.usercentersdk.platform.model;

import com.mg.usercentersdk.util.mix.StringUtil;

import java.util.ArrayList;

public class AppInfo {
    String appKey = "";
    private String channelID = "";
    private String singleGame = "";
    String id = "";
    String name = "";
    String version = "";
    /**
     * Unlike the empty-string fields above, token and the fields below it start as null until set.
     */
    String token;
    int playerLevel = 0;
    String authenticationUri;
    private String currency;
    private String storeUri;
    private String integralWallUri;
    private String debug;
    private String googleAdURI;
    private String displayCustomerCenter;
    /**
     * Set from the token by setToken, but it can also be forced by setIsTokenValid; whichever is
     * called last wins.
     */
    private boolean isTokenValid;
    private boolean isMarketInitialized;
    private boolean isInitialized;

    private String privacynolanUrl;
    private String privacyUrl;

    public boolean getIsTokenValid() {
        return isTokenValid;
    }

    public String getToken() {
        return token;
    }

    /**
     * Validity follows StringUtil.isNullOrEmpty, so the token counts as valid only when that check
     * returns false. For example, "abc" gives true.
     */
    public void setToken(String value) {
        token = value;
        isTokenValid = StringUtil.isNullOrEmpty(value) ? false : true;
    }

    /**
     * Changes validity without touching the stored token; a later setToken recomputes it.
     */
    public void setIsTokenValid(boolean valid) {
        isTokenValid = valid;
    }

    private ArrayList<ThirdLogin> lstThirdLogin = new ArrayList<>();

    /**
     * Starts with no token, so it is marked invalid.
     */
    public AppInfo() {
        isTokenValid = false;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appkey) {
        appKey = appkey;
    }

    public String getChannelID() {
        return channelID;
    }
    public void setChannelID(String value) {
        channelID = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        id = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String value) {
        version = value;
    }

    public int getPlayerLevel() {
        return playerLevel;
    }

    public void setPlayerLevel(int value) {
        playerLevel = value;
    }

    public void setAuthenticationUri(String value) {
        authenticationUri = value;
    }

    public String getAuthenticationUri() {
        return authenticationUri;
    }

    public void setCurrency(String value) { currency = value; }

    public String getCurrency() { return currency; }

    public void setStoreUri(String value) { storeUri = value;}

    public String getStoreUri() {
        return storeUri;
    }

    public void setIntegralWallUri(String value) { integralWallUri = value;}

    public String getIntegralWallUri() { return integralWallUri;}
    public void setDebug(String value) {debug = value;}

    public String getDebug() { return debug; }

    public void setGoogleAdURI(String value) {googleAdURI = value;}

    public String getGoogleAdURI() { return googleAdURI; }

    public void setDisplayCustomerCenter(String value) { displayCustomerCenter = value; }

    public String getDisplayCustomerCenter() { return displayCustomerCenter; }
    public void setIsMarketInitialized(boolean value) {isMarketInitialized = value;}
    public boolean getIsMarketInitialized() {return isMarketInitialized;}

    public void setIsInitialized(boolean value) { isInitialized = value; }

    public boolean getIsInitialized() { return isInitialized; }

    public void setPrivacynolanUrl(String value) { privacynolanUrl = value; }
    public String getPrivacynolanUrl() { return privacynolanUrl; }
    public void setPrivacyUrl(String value) {privacyUrl = value;}
    public String getPrivacyUrl() {return privacyUrl;}

    private boolean isTestThirdLogin = false;
    /**
     * Returns the stored list itself, not a copy; it is null if setLstThirdLogin(null) was called.
     */
    public ArrayList<ThirdLogin> getLstThirdLogin(){
        if ((lstThirdLogin == null || lstThirdLogin.size() == 0) && isTestThirdLogin){
            initThirdLogin();
        }
        return lstThirdLogin;
    }

    private void initThirdLogin(){
        ThirdLogin thirdLogin = new ThirdLogin();
        thirdLogin.setId("qq");
        thirdLogin.setName("qq");
        thirdLogin.setIcon("https://pic.baike.soso.com/ugc/baikepic2/17564/20200529165300-1678029171_jpeg_1024_1024_36036.jpg/0");
        thirdLogin.setUsed("true");
        lstThirdLogin.add(thirdLogin);
    }
    public void setLstThirdLogin(ArrayList<ThirdLogin> value) {
        lstThirdLogin = value;
    }

    /**
     * Two separate lists. The setters let a caller keep an "Org" list alongside the working one,
     * and each getter hands back its own list reference.
     */
    private ArrayList<AssetsInfo> assetsInfoList = new ArrayList<>();
    private ArrayList<AssetsInfo> assetsInfoListOrg = new ArrayList<>();

    public ArrayList<AssetsInfo> getAssetsInfoList() {
        return assetsInfoList;
    }
    public ArrayList<AssetsInfo> getOrgAssetsInfoList() {
        return assetsInfoListOrg;
    }

    public void setAssetsInfoListOrg(ArrayList<AssetsInfo> value) {
        assetsInfoListOrg = value;
    }

    public void setAssetsInfoList(ArrayList<AssetsInfo> value) {
        assetsInfoList = value;
    }

    public String getSingleGame() {
        return singleGame;
    }

    public void setSingleGame(String value) {
        singleGame = value;
    }
}
