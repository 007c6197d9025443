/*
 * Receives the outcome of SDK initialisation as a status and message, through one of two methods.
 */
package com.privovo.cqsdk.callback;

public interface OnInitSDKCallback {
    void initSuccess(int status, String msg);

    void initFailed(int status, String msg);
}
