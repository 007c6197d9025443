/*
 * Three public string fields, all null until set, with no methods.
 */
package com.privovo.cqsdk.model;

/**
 * 协议请求的参数，按声明的字段逐个上报
 */
public class XdwAgreeBsInfo {
    public String pid;
    public String gid;
    public String tm;
}
