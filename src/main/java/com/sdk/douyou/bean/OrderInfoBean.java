/*
 * Holds one payment order's details as plain strings: amount, role, server, product, currency and
 * pass-through data, plus an int check counter. Each field has a getter and setter that copy the
 * value in or out with no validation. The class is Serializable, so an instance can be written
 * into an Intent or Bundle. Many text fields start with preset defaults, while cpOrderMoney,
 * roleId, roleLevel, roleServiceId, discount_money, true_money, other and xxx start as null until
 * set.
 */
package com.sdk.douyou.bean;

import java.io.Serializable;

public class OrderInfoBean implements Serializable {
	/**
	 * Money values are kept as strings, so no parsing, rounding or arithmetic happens in this
	 * class.
	 */
	private String cpOrderMoney;      //订单金额
	private String roleId;            //角色ID
	private String roleLevel;          //角色等级
	private String roleServiceId;     //服务器Id（区号）
	private String roleServiceName = "无";   //服务器名称（角色所属区服）
	private String roleName = "无";

	public String getCurrency_name() {
		return currency_name;
	}

	public void setCurrency_name(String currency_name) {
		this.currency_name = currency_name;
	}

	/**
	 * Starts as "0" rather than null, like roleBalence and productCount below.
	 */
	private String roleVip = "0";

	private String discount_money;//优惠金额
	private String true_money;//真实支付金额

	private String currency_name = "金币";//货币名称

	public String getDiscount_money() {
		return discount_money;
	}

	public void setDiscount_money(String discount_money) {
		this.discount_money = discount_money;
	}

	public String getTrue_money() {
		return true_money;
	}

	/**
	 * Kept as a string defaulting to "1"; the setter accepts any text without checking that it is
	 * numeric.
	 */
	private String exchangeRate = "1";

	public String getExchangeRate() {
		return exchangeRate;
	}

	public void setExchangeRate(String exchangeRate) {
		this.exchangeRate = exchangeRate;
	}

	public void setTrue_money(String true_money) {
		this.true_money = true_money;
	}

	public String getRoleVip() {
		return roleVip;
	}

	public void setRoleVip(String roleVip) {
		this.roleVip = roleVip;
	}

	public String getPartyName() {
		return partyName;
	}

	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}

	private String partyName = "无";   // 角色所属公会

	public String getRoleBalence() {
		return roleBalence;
	}

	public void setRoleBalence(String roleBalence) {
		this.roleBalence = roleBalence;
	}

	private String roleBalence = "0";          //货币余额

	public String getProductCount() {
		return productCount;
	}

	public void setProductCount(String productCount) {
		this.productCount = productCount;
	}

	private String productCount = "0";

	public String getCpOrderMoney() {
		return cpOrderMoney;
	}

	public void setCpOrderMoney(String cpOrderMoney) {
		this.cpOrderMoney = cpOrderMoney;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public String getRoleServiceId() {
		return roleServiceId;
	}

	public void setRoleServiceId(String roleServiceId) {
		this.roleServiceId = roleServiceId;
	}

	public String getRoleServiceName() {
		return roleServiceName;
	}

	public void setRoleServiceName(String roleServiceName) {
		this.roleServiceName = roleServiceName;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getOther() {
		return other;
	}

	public void setOther(String other) {
		this.other = other;
	}

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public String getMoneyType() {
		return MoneyType;
	}

	/**
	 * The field name starts with a capital M, so the parameter does not shadow it and no this is
	 * needed.
	 */
	public void setMoneyType(String moneyType) {
		MoneyType = moneyType;
	}

	public int getCheckTimes() {
		return checkTimes;
	}

	public void setCheckTimes(int checkTimes) {
		this.checkTimes = checkTimes;
	}

	public String getXxx() {
		return xxx;
	}

	public void setXxx(String xxx) {
		this.xxx = xxx;
	}

	private String productName = "无";  //商品名称

	private String other;         //接入方透传参数

	private String orderID = "";
	private String productId = "";

	private String productDesc = "无";

	private String MoneyType = "RMB";
	/**
	 * The only non-string field; as a primitive int it starts at 0 rather than null.
	 */
	private int checkTimes;
	private String xxx;

	/**
	 * Prints fourteen of the twenty-two fields; roleVip, partyName, roleBalence, productCount,
	 * discount_money, true_money, currency_name and exchangeRate do not appear, so log lines built
	 * from it will not show them.
	 */
	@Override
	public String toString() {
		return "OrderInfoBean{" +
				"cpOrderMoney='" + cpOrderMoney + '\'' +
				", roleId='" + roleId + '\'' +
				", roleLevel='" + roleLevel + '\'' +
				", roleServiceId='" + roleServiceId + '\'' +
				", roleServiceName='" + roleServiceName + '\'' +
				", roleName='" + roleName + '\'' +
				", productName='" + productName + '\'' +
				", other='" + other + '\'' +
				", orderID='" + orderID + '\'' +
				", productId='" + productId + '\'' +
				", productDesc='" + productDesc + '\'' +
				", MoneyType='" + MoneyType + '\'' +
				", checkTimes=" + checkTimes +
				", xxx='" + xxx + '\'' +
				'}';
	}
}
