/*
 * Six public string fields, all null until set, with no methods of their own.
 */
package com.privovo.cqsdk.model;

/**
 * 插件列表请求的基础参数，按声明的字段逐个上报
 */
public class XdwBsInfo {
    public String pid;
    public String platform_id;
    public String gid;
    public String mid;
    public String client;
    public String tm;
}
