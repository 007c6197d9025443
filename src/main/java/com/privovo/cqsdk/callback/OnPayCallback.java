/*
 * Receives a payment's result: an order id and status on success, or a code and message on error.
 */
package com.privovo.cqsdk.callback;

public interface OnPayCallback {
    void onPaySuccess(String orderId, String status);

    void onPayError(int status, String msg);
}
