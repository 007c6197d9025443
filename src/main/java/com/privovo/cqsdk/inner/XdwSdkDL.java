/*
 * Keeps the core's plugin files current and builds one class loader over them. load fetches the
 * list and marks each plugin whose file is missing or whose stored version differs. If any are
 * marked, download posts the total size and the joined update notes to InnerSdkManager's main
 * handler, then posts SDK_UPDATE carrying the current thread. It then waits on that thread object
 * and continues only once something notifies it. Each download records its version as it finishes,
 * and the class loader is assigned only when every step succeeds.
 */
package com.privovo.cqsdk.inner;

import android.content.Context;
import android.os.Handler;

import com.privovo.cqsdk.dl.SdkPluginInfo;
import com.privovo.cqsdk.utils.HttpUtils;
import com.privovo.cqsdk.utils.Logger;
import com.privovo.cqsdk.utils.PluginListUtil;
import com.privovo.cqsdk.utils.SPUtils;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import dalvik.system.DexClassLoader;

/**
 * Brings the SDK core's plugins up to date and builds the class loader over them. Runs off the main
 * thread: the update dialog is shown through InnerSdkManager's handler while this thread waits.
 */
public class XdwSdkDL {

    private static final String PLUGIN_DIR = "xdw_plugins";
    private static final String DEX_DIR = "xdw_dex";
    /** plugin name -> version of the copy in PLUGIN_DIR */
    private static final String SP_PLUGIN_VERSION = "SP_PLUGIN_VERSION";

    /**
     * Null until a load succeeds; a later failed load leaves any earlier loader in place.
     */
    private DexClassLoader classLoader;

    private XdwSdkDL() {
    }

    public static XdwSdkDL getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final XdwSdkDL instance = new XdwSdkDL();
    }

    public DexClassLoader getClassLoader() {
        return classLoader;
    }

    /**
     * Fetches the plugin list, downloads each plugin whose copy is missing or of another version,
     * and builds the class loader over all of them; false when the list or a download fails.
     */
    public boolean load() {
        List<SdkPluginInfo> plugins = PluginListUtil.getPlugin();
        // A null or empty list both count as failure.
        if (plugins == null || plugins.isEmpty()) {
            return false;
        }
        Context context = InnerSdkManager.getInstance().getAppContext();
        File dir = new File(context.getFilesDir(), PLUGIN_DIR);
        SPUtils versions = SPUtils.getInstance(SP_PLUGIN_VERSION);
        Map<String, SdkPluginInfo> changed = new LinkedHashMap<>();
        StringBuilder dexPath = new StringBuilder();
        for (SdkPluginInfo plugin : plugins) {
            File file = new File(dir, plugin.getName());
            // Any difference counts, not only a newer version: a stored "1.1" against a listed
            // "1.0" downloads again.
            if (!file.isFile() || !versions.getString(plugin.getName()).equals(plugin.getVersion())) {
                // Keyed by local path, so two list entries with the same name collapse into one
                // download, and the later entry wins.
                changed.put(file.getPath(), plugin);
            }
            // Every plugin goes on the path, changed or not, joined by File.pathSeparator: for
            // example ".../xdw_plugins/a.jar:.../xdw_plugins/b.jar".
            if (dexPath.length() > 0) {
                dexPath.append(File.pathSeparator);
            }
            dexPath.append(file.getPath());
        }
        if (!changed.isEmpty() && !download(changed, versions)) {
            return false;
        }
        // Optimised output goes to a private app directory; the parent is the app's class loader,
        // so classes the host already has are found there first.
        classLoader = new DexClassLoader(dexPath.toString(), context.getDir(DEX_DIR, Context.MODE_PRIVATE).getPath(),
                null, context.getClassLoader());
        return true;
    }

    /**
     * Tells the handler the total size and what the update brings, waits until the user starts the
     * update in its dialog, then downloads each plugin to its path.
     */
    private boolean download(Map<String, SdkPluginInfo> changed, SPUtils versions) {
        Handler handler = InnerSdkManager.getInstance().mainHandler;
        // The total size travels in arg1, so it has to fit in an int.
        handler.obtainMessage(InnerSdkManager.SDK_DOWN_ALL_SIZE, HttpUtils.getTotalSize(changed), 0).sendToTarget();
        StringBuilder desc = new StringBuilder();
        for (SdkPluginInfo plugin : changed.values()) {
            if (plugin.getDesc() != null) {
                // Only the changed plugins' notes are included, one per line; plugins without
                // notes add nothing, and if none have notes an empty string is sent.
                desc.append(desc.length() > 0 ? "\n" : "").append(plugin.getDesc());
            }
        }
        handler.obtainMessage(InnerSdkManager.SDK_DOWN_UPDATE_DESC, desc.toString()).sendToTarget();
        Thread thread = Thread.currentThread();
        // The lock is taken before SDK_UPDATE is posted. Whoever notifies must hold the same lock,
        // and it is released only inside wait, so the notify cannot arrive before the wait begins.
        synchronized (thread) {
            handler.obtainMessage(InnerSdkManager.SDK_UPDATE, thread).sendToTarget();
            try {
                thread.wait();
            } catch (InterruptedException e) {
                // The interrupt flag is restored for callers; nothing is downloaded, and load
                // returns false.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        for (Map.Entry<String, SdkPluginInfo> entry : changed.entrySet()) {
            SdkPluginInfo plugin = entry.getValue();
            // Stops at the first failed file; plugins already fetched keep their new stored
            // version, so the next load fetches only the rest.
            if (!HttpUtils.downloadFile(plugin.getUrl(), entry.getKey())) {
                Logger.e("down", "failed: " + plugin.getUrl());
                handler.sendEmptyMessage(InnerSdkManager.SDK_DOWN_FAIL);
                return false;
            }
            // The version is recorded only after its file is fetched, so an interruption in
            // between leaves the old version and forces a retry.
            versions.put(plugin.getName(), plugin.getVersion());
        }
        handler.sendEmptyMessage(InnerSdkManager.SDK_DOWN_SUCCESS);
        return true;
    }
}
