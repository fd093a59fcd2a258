/*
 * Receives the message type and whether the close icon was tapped.
 */
package com.miberia.pay;

/**
 * 谷歌支付监听
 */
public interface GooglePayListener {
    void googlePayClick(String type, boolean isClose);
}
