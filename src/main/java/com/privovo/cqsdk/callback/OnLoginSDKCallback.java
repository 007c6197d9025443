/*
 * Receives login success with user and session ids, login failure, and logout with a status and
 * message.
 */
package com.privovo.cqsdk.callback;

public interface OnLoginSDKCallback {
    void onLoginSuccess(String userId, String sessionId);

    void onLoginFailed(int status, String msg);

    void onLogoutSuccess(int status, String msg);
}
