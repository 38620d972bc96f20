package com.sdk.douyou.listen;

/**
 * 支付宝支付回调（PaymentDialog.setZfbCallback）
 */
public interface ZfbPaymentInterface {
}
