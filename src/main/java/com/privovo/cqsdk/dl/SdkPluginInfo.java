/*
 * One entry of the plugin list, read through getters only. XdwSdkDL uses name for the local file
 * and the stored version key, version to decide on a download, url to fetch the file and desc for
 * the update notes.
 */
package com.privovo.cqsdk.dl;

/**
 * One plugin in the update server's list: the file name it is kept under, its version, where to
 * download it and what the update brings.
 */
public class SdkPluginInfo {
    private String name;
    private String version;
    private String url;
    private String desc;

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public String getDesc() {
        return desc;
    }
}
