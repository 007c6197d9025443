/*
 * Covers init when things go wrong. With no server up, the init callback gets -1 and the plugin
 * load failure message, and the loading dialog is closed. A download that fails after the update
 * is confirmed ends the same way and also closes the update dialog. A login before any init tells
 * the host that login failed.
 */
package com.privevia.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.privevia.sdk.PriveViaPlugin;
import com.privevia.sdk.R;
import com.privovo.cqsdk.api.OpenGameSDK;
import com.privovo.cqsdk.callback.OnInitSDKCallback;
import com.privovo.cqsdk.inner.SdkHostApi;
import com.privovo.cqsdk.server.UpdateServer;
import com.shjuhe.sdk.manager.ChannelSdkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class InitFailTest {

    /**
     * Collects what the init callback reports; an empty builder means no result yet, which the
     * idleUntil conditions poll.
     */
    private final StringBuilder heard = new StringBuilder();
    private final OnInitSDKCallback told = new OnInitSDKCallback() {
        @Override
        public void initSuccess(int status, String msg) {
            heard.append("success");
        }

        @Override
        public void initFailed(int status, String msg) {
            // A failure is written as status, one space, then the message, the exact form the
            // asserts compare.
            heard.append(status).append(" ").append(msg);
        }
    };

    @Test
    public void serverDownFailsInitWithMinusOneAndClosesLoading() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OpenGameSDK.getInstance().activationSDK(activity, true, null);
        OpenGameSDK.getInstance().initSDK(activity, told);
        ExampleHost.idleUntil("init result", () -> heard.length() > 0);
        assertEquals("-1 插件加载失败,请重新打开应用", heard.toString());
        // The loading dialog is still the newest one, so nothing else was shown before the
        // failure.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(ExampleHost.screenText(loading).contains("初始化中"));
        assertFalse(loading.isShowing());
        // no login listener was added: the core's login reports reach nobody and crash nothing
        SdkHostApi.loginSuccess("u", "t");
        SdkHostApi.loginError(1, "x");
        // Draining the looper runs anything those reports posted, so a crash there would fail this
        // test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void failedDownloadClosesTheUpdateDialog() throws Exception {
        UpdateServer server = ExampleHost.startServer("<p>u</p>", "<p>p</p>");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OpenGameSDK.getInstance().activationSDK(activity, true, null);
        OpenGameSDK.getInstance().initSDK(activity, told);
        Dialog update = Flows.waitForDialog("更新 xdw_core.jar");
        // Stopping the server while the update dialog is up makes the download fail once confirm
        // starts it.
        server.stop();
        Flows.click(update, R.id.xdw_sdk_btn_confirm);
        ExampleHost.idleUntil("init result", () -> heard.length() > 0);
        assertEquals("-1 插件加载失败,请重新打开应用", heard.toString());
        assertFalse(update.isShowing());
    }

    @Test
    public void loginBeforeInitTellsHostFailed() {
        new PriveViaPlugin().login(Robolectric.buildActivity(Activity.class).setup().get());
        // The plugin here is new and never initialised, so login fails at once and the host hears
        // status 2.
        assertEquals(Arrays.asList("login 2 login failed"), ChannelSdkManager.getInstance().told);
    }
}
