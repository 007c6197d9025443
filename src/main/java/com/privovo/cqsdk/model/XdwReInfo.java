/*
 * Four public string fields, null until set, with no methods.
 */
package com.privovo.cqsdk.model;

/**
 * 事件上报的基础参数，按声明的字段逐个上报
 */
public class XdwReInfo {
    public String pid;
    public String gid;
    public String mid;
    public String tm;
}
