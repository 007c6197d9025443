/*
 * Follows a first init with consent already given. The loading dialog shows, an update dialog
 * offers the 30-byte core jar, and confirming downloads it into xdw_plugins under the files
 * directory and closes both dialogs. A second load of the same version needs no download, and
 * login then starts the core's login screen inside the proxy activity.
 */
package com.privevia.example;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;

import com.privevia.sdk.R;
import com.privovo.cqsdk.core.LoginScreen;
import com.privovo.cqsdk.dl.DLProxyActivity;
import com.privovo.cqsdk.inner.XdwSdkDL;
import com.privovo.cqsdk.server.UpdateServer;
import com.shjuhe.sdk.manager.ChannelSdkManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class InitTest {

    @Rule
    public Flows.Server up = new Flows.Server("<p>u</p>", "<p>p</p>");

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initDownloadsTheCoreThenInitialisesIt() throws Exception {
        Flows.presetAgreed();
        ActivityController<GameActivity> game = Flows.startGame();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(ExampleHost.screenText(loading).contains("初始化中，请稍后"));

        Dialog update = Flows.waitForDialog("更新 xdw_core.jar（30 字节）");
        ProgressBar progress = update.findViewById(R.id.xdw_sdk_pb_down);
        Flows.click(update, R.id.xdw_sdk_btn_confirm);
        // Init counts as finished when the loading dialog closes.
        ExampleHost.idleUntil("init", () -> !loading.isShowing());
        assertFalse(update.isShowing());
        assertEquals(100, progress.getProgress());
        File plugin = new File(game.get().getFilesDir(), "xdw_plugins/xdw_core.jar");
        // Byte-for-byte equality with the expected content shows that the download was written
        // whole.
        assertArrayEquals("com.privovo.cqsdk.core.XdwCore".getBytes("UTF-8"), Files.readAllBytes(plugin.toPath()));
        // the same version again: loaded without asking or downloading
        assertTrue(XdwSdkDL.getInstance().load());
        // The second load still asks the plugin list, so that endpoint has two requests, yet no
        // new dialog appears.
        assertEquals(2, up.server.received.get(UpdateServer.PLUGIN_LIST).size());
        idle();
        // The newest dialog is still the first update dialog, so the second load showed none.
        assertSame(update, ShadowDialog.getLatestDialog());

        // initialised: login opens the core's login screen
        game.get().plugin.login(game.get());
        idle();
        Intent login = shadowOf(game.get()).getNextStartedActivity();
        // Login does not open LoginScreen directly: it starts DLProxyActivity with the screen's
        // class name in EXTRA_CLASS.
        assertEquals(DLProxyActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(LoginScreen.class.getName(), login.getStringExtra(DLProxyActivity.EXTRA_CLASS));
        assertEquals(Arrays.asList("init true"), ChannelSdkManager.getInstance().told);
    }
}
