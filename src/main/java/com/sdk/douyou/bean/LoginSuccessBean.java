/*
 * Carries the logged-in player's session: member id, token, user name, password and several server
 * flags. is_bind_phone, show_official_link and official_link have setters only, so they cannot be
 * read back through this class. password and dy_user_head start as "", while token and user_name
 * stay null until set.
 */
package com.sdk.douyou.bean;

/**
 * 登录成功后的用户信息，保存在 DouYou.loginSuccessBean。
 */
public class LoginSuccessBean {
    private int members_id;
    private int indulge_switch;
    /**
     * A separate field from bind_phone; the register screen fills this one from the reply's
     * phone_switch key, and getBind_phone reads only bind_phone.
     */
    private int is_bind_phone;
    private String token;
    private String user_name;
    private String password = "";
    private int show_official_link;
    private int bind_phone;
    private String official_link;
    //头像地址，未设置时为空串
    private String dy_user_head = "";

    public int getMembers_id() {
        return members_id;
    }

    public void setMembers_id(int members_id) {
        this.members_id = members_id;
    }

    public int getIndulge_switch() {
        return indulge_switch;
    }

    public void setIndulge_switch(int indulge_switch) {
        this.indulge_switch = indulge_switch;
    }

    public void setIs_bind_phone(int is_bind_phone) {
        this.is_bind_phone = is_bind_phone;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setShow_official_link(int show_official_link) {
        this.show_official_link = show_official_link;
    }

    public int getBind_phone() {
        return bind_phone;
    }

    public void setBind_phone(int bind_phone) {
        this.bind_phone = bind_phone;
    }

    public void setOfficial_link(String official_link) {
        this.official_link = official_link;
    }

    public String getDy_user_head() {
        return dy_user_head;
    }

    public void setDy_user_head(String dy_user_head) {
        this.dy_user_head = dy_user_head;
    }
}
