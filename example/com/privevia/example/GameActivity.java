/*
 * The game's launch activity. After the JHSplashActivity splash ends, it creates the channel
 * plugin by reflection and hands it this activity. It also forwards resume, pause and permission
 * results to OpenGameSDK. The plugin field is null until the splash has finished.
 */
package com.privevia.example;

import com.privevia.JHSplashActivity;
import com.privovo.cqsdk.api.OpenGameSDK;
import com.shjuhe.sdk.plugin.PluginProtocol;

/**
 * The aggregator host's part of a game: its launch activity shows the splash, then loads the
 * channel plugin by class name and starts it; lifecycle and permission results go to the SDK.
 */
public class GameActivity extends JHSplashActivity {

    public static final String PLUGIN_CLASS = "com.privevia.sdk.PriveViaPlugin";

    public PluginProtocol plugin;

    @Override
    public void onJHSplashFinish() {
        try {
            // Needs a public no-argument constructor; a missing class, a failed construction or a
            // class that is not a PluginProtocol is rethrown as IllegalStateException naming the
            // class.
            plugin = (PluginProtocol) Class.forName(PLUGIN_CLASS).newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("channel plugin " + PLUGIN_CLASS, e);
        }
        plugin.initActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        OpenGameSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        // The SDK is told before super.onPause, the reverse of onResume, where it is told after
        // super.
        OpenGameSDK.getInstance().onPause();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        OpenGameSDK.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
