package com.mg.usercentersdk.platform.model;

/**
 * A saved account as the account lists show it.
 */
public class UserBean {
    private String username = "";
    private String password = "";
    private long loginTime;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }
}
