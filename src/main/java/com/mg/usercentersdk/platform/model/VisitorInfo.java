package com.mg.usercentersdk.platform.model;

/**
 * The visitor account the server offered (getNewAccount).
 */
public class VisitorInfo {
    private String account = "";
    private String psd = "";

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPsd() {
        return psd;
    }

    public void setPsd(String psd) {
        this.psd = psd;
    }
}
