/*
 * Converts order data between OrderInfoBean and JSONObject using a fixed set of thirteen keys, and
 * turns an Android Bundle into a JSONObject. OrderToJson and JsonToOrder use the same key names,
 * including the capitalised MoneyType, so a bean can make the round trip. On the way back, any
 * absent string field becomes "" and an absent checkTimes becomes 0, so null bean fields return as
 * empty strings.
 */
package com.sdk.douyou.util;

import android.os.Bundle;

import com.sdk.douyou.bean.OrderInfoBean;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将对象转成Json
 *
 */
public class JavaBeamToJsonUtils {
    public static JSONObject OrderToJson(OrderInfoBean orderInfo) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            // putOpt skips a null value, so null bean fields are left out of the JSON rather than
            // stored as JSON null.
            jsonObject.putOpt("orderID", orderInfo.getOrderID());
            jsonObject.putOpt("productDesc", orderInfo.getProductDesc());
            jsonObject.putOpt("productName", orderInfo.getProductName());
            jsonObject.putOpt("productId", orderInfo.getProductId());
            jsonObject.putOpt("MoneyType", orderInfo.getMoneyType());
            jsonObject.putOpt("cpOrderMoney", orderInfo.getCpOrderMoney());
            jsonObject.putOpt("roleId", orderInfo.getRoleId());
            jsonObject.putOpt("roleLevel", orderInfo.getRoleLevel());
            jsonObject.putOpt("roleServiceId", orderInfo.getRoleServiceId());
            jsonObject.putOpt("roleName", orderInfo.getRoleName());
            jsonObject.putOpt("other", orderInfo.getOther());
            jsonObject.putOpt("checkTimes", orderInfo.getCheckTimes());
            jsonObject.putOpt("xxx", orderInfo.getXxx());
            LogUtil.debug("OrderToJson : " + jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.debug("OrderToJson 异常");
        }

        return jsonObject;
    }

    public static OrderInfoBean JsonToOrder(JSONObject jsonObject) {
        OrderInfoBean orderInfoBean = new OrderInfoBean();
        try {
            orderInfoBean.setOrderID(jsonObject.optString("orderID", ""));
            orderInfoBean.setProductDesc(jsonObject.optString("productDesc", ""));
            orderInfoBean.setProductName(jsonObject.optString("productName", ""));
            orderInfoBean.setProductId(jsonObject.optString("productId", ""));
            orderInfoBean.setMoneyType(jsonObject.optString("MoneyType", ""));
            orderInfoBean.setCpOrderMoney(jsonObject.optString("cpOrderMoney", ""));
            orderInfoBean.setRoleId(jsonObject.optString("roleId", ""));
            orderInfoBean.setRoleLevel(jsonObject.optString("roleLevel", ""));
            orderInfoBean.setRoleServiceId(jsonObject.optString("roleServiceId", ""));
            orderInfoBean.setRoleName(jsonObject.optString("roleName", ""));
            orderInfoBean.setOther(jsonObject.optString("other", ""));
            // checkTimes is the only numeric field; a missing or non-numeric value yields 0.
            orderInfoBean.setCheckTimes(jsonObject.optInt("checkTimes", 0));
            orderInfoBean.setXxx(jsonObject.optString("xxx", ""));
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.debug("JsonToOrder 异常");
        }
        return orderInfoBean;
    }

    public static JSONObject BundleToJson(Bundle bundle) {
        JSONObject json =  new JSONObject();
        Set<String> keys = bundle.keySet();
        for(String key : keys) {
            try {
                // wrap turns arrays, collections and maps into JSON types and a null value into
                // JSONObject.NULL, so null entries keep their key.
                json.put(key, JSONObject.wrap(bundle.get(key)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }
}
