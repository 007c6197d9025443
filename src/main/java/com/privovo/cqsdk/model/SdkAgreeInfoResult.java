/*
 * Response wrapper whose data field carries the AgreementInfo.
 */
package com.privovo.cqsdk.model;

public class SdkAgreeInfoResult {
    public AgreementInfo data;
}
