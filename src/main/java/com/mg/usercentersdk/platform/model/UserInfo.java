/*
 * Holds the current user's account, id, token and the phone, email and password-protection flags.
 * Sign-in state is not stored separately: it is true exactly when id is non-empty according to
 * StringUtil, so setId(null) or Clear() signs the user out.
 */
package com.mg.usercentersdk.platform.model;

import com.mg.usercentersdk.util.mix.StringUtil;

public class UserInfo {
    boolean bindPhone, bindEmail, passwordProtected;
    String id, token;

    public boolean getIsSignedIn() {
        return !StringUtil.isNullOrEmpty(id);
    }

    private String account = "";

    /**
     * Resets every field to a signed-out state. account becomes null here, although a new object
     * starts with "".
     */
    void Clear() {
        account = null;
        bindPhone = false;
        bindEmail = false;
        passwordProtected = false;
        id = null;
        token = null;
    }

    @Override
    public String toString() {
        // Prints every field, including id and token, in one bracketed line.
        return "UserInformation[Account=" + this.account + ",BindPhone=" + this.bindPhone + ",BindEmail=" + this.bindEmail + ",PasswordProtected=" + this.passwordProtected
                + ",Id=" + this.id + ",Token=" + this.token + "]";
    }

    public void setBindPhone(boolean value) {
        bindPhone = value;
    }

    public boolean getBindPhone() {
        return bindPhone;
    }

    public void setBindEmail(boolean value) {
        bindEmail = value;
    }

    public boolean getBindEmail() {
        return bindEmail;
    }

    public void setPasswordProtected(boolean value) {
        passwordProtected = value;
    }

    public boolean getPasswordProtected() {
        return passwordProtected;
    }

    public void setAccount(String value) {
        account = value;
    }

    public String getAccount() {
        return account;
    }

    public void setId(String value) {
        id = value;
    }

    public String getId() {
        return id;
    }

    public void setToken(String value) {
        token = value;
    }

    public String getToken() {
        return token;
    }
}
