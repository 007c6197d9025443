/*
 * Response wrapper whose data field carries the plugin list.
 */
package com.privovo.cqsdk.model;

import com.privovo.cqsdk.dl.SdkPluginInfo;

import java.util.List;

public class SdkPluginInfoResult {
    public List<SdkPluginInfo> data;
}
