/*
 * A host service that runs a core service. The core object is created lazily on the first start
 * command, from the class name in that intent, and gets attach and onCreate once. After that,
 * every start command, the first included, goes to its onStartCommand. Binding returns no binder,
 * and every start is reported as not sticky.
 */
package com.privovo.cqsdk.dl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.privovo.cqsdk.utils.Logger;

/**
 * Host service that runs a service of the SDK core: the first start creates the core's class named
 * by {@link DLProxyActivity#EXTRA_CLASS} through the core's class loader; each start and the end
 * are handed on to it.
 */
public class DLProxyService extends Service {

    private Object plugin;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only the first intent's class name is used; later intents that name another class still
        // go to the first object.
        if (plugin == null) {
            try {
                plugin = DLHostLinkPluginManager.getInstance().newInstance(intent.getStringExtra(DLProxyActivity.EXTRA_CLASS));
            } catch (Exception e) {
                Logger.e("proxy service: " + e);
                // stopSelf with a startId stops only if no newer start has arrived, so a newer
                // pending start keeps the service running.
                stopSelf(startId);
                return START_NOT_STICKY;
            }
            DLHostLinkPluginManager.invoke(plugin, "attach", new Class<?>[]{Service.class}, this);
            DLHostLinkPluginManager.invoke(plugin, "onCreate", DLHostLinkPluginManager.NO_ARGS);
        }
        DLHostLinkPluginManager.invoke(plugin, "onStartCommand", new Class<?>[]{Intent.class}, intent);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (plugin != null) {
            DLHostLinkPluginManager.invoke(plugin, "onDestroy", DLHostLinkPluginManager.NO_ARGS);
        }
        super.onDestroy();
    }
}
