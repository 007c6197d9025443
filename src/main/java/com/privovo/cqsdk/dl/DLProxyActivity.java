/*
 * A host activity that shows a core screen. onCreate creates the core class named in the intent
 * extra through DLHostLinkPluginManager, then calls its attach with this activity and then its
 * onCreate. Resume, pause and destroy are handed on the same way, and each call is skipped when
 * the core object lacks that method. If creation fails, the activity finishes and plugin stays
 * null, which the later guards check.
 */
package com.privovo.cqsdk.dl;

import android.app.Activity;
import android.os.Bundle;

import com.privovo.cqsdk.utils.Logger;

/**
 * Host activity that shows a screen of the SDK core: it creates the core's class named by
 * {@link #EXTRA_CLASS} through the core's class loader, attaches itself, and hands it its lifecycle.
 */
public class DLProxyActivity extends Activity {

    public static final String EXTRA_CLASS = "extra.class";

    private Object plugin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            plugin = DLHostLinkPluginManager.getInstance().newInstance(getIntent().getStringExtra(EXTRA_CLASS));
        } catch (Exception e) {
            Logger.e("proxy activity: " + e);
            // plugin stays null here, so the lifecycle methods below do nothing for this instance.
            finish();
            return;
        }
        // attach comes first so that the core object already has its activity when its onCreate
        // runs.
        DLHostLinkPluginManager.invoke(plugin, "attach", new Class<?>[]{Activity.class}, this);
        DLHostLinkPluginManager.invoke(plugin, "onCreate", new Class<?>[]{Bundle.class}, savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (plugin != null) {
            DLHostLinkPluginManager.invoke(plugin, "onResume", DLHostLinkPluginManager.NO_ARGS);
        }
    }

    @Override
    protected void onPause() {
        if (plugin != null) {
            // The core pauses before the host activity does, the reverse of the order in onResume.
            DLHostLinkPluginManager.invoke(plugin, "onPause", DLHostLinkPluginManager.NO_ARGS);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (plugin != null) {
            DLHostLinkPluginManager.invoke(plugin, "onDestroy", DLHostLinkPluginManager.NO_ARGS);
        }
        super.onDestroy();
    }
}
