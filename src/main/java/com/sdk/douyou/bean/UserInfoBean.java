/*
 * Holds one saved account name and password; both start as "". username is public, so it can also
 * be assigned directly without the setter.
 */
package com.sdk.douyou.bean;

/**
 * 本地保存的一个账号（账号 + 密码）。密码默认为空串，手机验证码登录的账号没有密码。
 */
public class UserInfoBean {
    public String username = "";
    private String password = "";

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
}
