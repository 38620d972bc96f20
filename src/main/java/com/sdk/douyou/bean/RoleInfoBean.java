/*
 * Mutable holder for role data that the game fills through setters. Every field is a String, so
 * level and amounts travel as text, e.g. level "35", and fields left unset stay null. As a
 * Serializable whose fields are all Strings, it can go into an Intent extra or Bundle whole.
 */
package com.sdk.douyou.bean;

import java.io.Serializable;

/**
 * 游戏上报的角色信息，由游戏填写。
 */
public class RoleInfoBean implements Serializable {
    private String id;          //角色ID
    private String nickname;    //角色名
    private String level;       //角色等级
    private String sid;         //区服ID
    /**
     * The four out fields describe a withdrawal and are independent of the role fields; nothing
     * here validates or links them.
     */
    private String outID;       //提现ID
    private String outMoney;    //提现金额
    private String outTitle;    //提现标题
    private String outDescribe; //提现描述

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getOutID() {
        return outID;
    }

    public void setOutID(String outID) {
        this.outID = outID;
    }

    public String getOutMoney() {
        return outMoney;
    }

    public void setOutMoney(String outMoney) {
        this.outMoney = outMoney;
    }

    public String getOutTitle() {
        return outTitle;
    }

    public void setOutTitle(String outTitle) {
        this.outTitle = outTitle;
    }

    public String getOutDescribe() {
        return outDescribe;
    }

    public void setOutDescribe(String outDescribe) {
        this.outDescribe = outDescribe;
    }
}
