/*
 * Holds the SDK version and mutable static settings, both empty by default.
 */
package com.privovo.cqsdk;

public class SdkConfig {

    public static final String SDK_VERSION = "1";

    //更新地址
    public static String updateServer = "";
    public static String CONFIG_SDK_KEY = "";
}
