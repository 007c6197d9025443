/*
 * Holds the user agreement and privacy policy HTML, readable through getters only.
 */
package com.privovo.cqsdk.model;

/**
 * 服务端下发的用户协议与隐私政策（HTML）
 */
public class AgreementInfo {
    private String user;
    private String privacy;

    public String getUser() {
        return user;
    }

    public String getPrivacy() {
        return privacy;
    }
}
