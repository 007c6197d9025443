/*
 * Walks a first run that agrees: the tips dialog, the device information explanation and its
 * permission request, then the storage explanation and its request. Consent is stored and init
 * true is told only once the storage result arrives. A second start then finds the stored consent
 * and initialises without fetching the agreement again.
 */
package com.privevia.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.privevia.sdk.R;
import com.privovo.cqsdk.server.UpdateServer;
import com.privovo.cqsdk.utils.SPUtils;
import com.shjuhe.sdk.manager.ChannelSdkManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ActivationTest {

    @Rule
    public Flows.Server up = new Flows.Server("<p>服务端用户协议</p>", "<p>服务端隐私政策</p>");

    /**
     * Reads the consent flag straight from the SDK preferences file, and gives false when it was
     * never written.
     */
    private boolean agreed() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(SPUtils.SP_NAME, 0).getBoolean(SPUtils.PREF_IS_AGREE, false);
    }

    @Test
    public void firstRunConsentsThroughBothRequestsThenLaterRunActivatesAtOnce() throws Exception {
        ActivityController<GameActivity> game = Flows.startGame();
        Dialog tips = Flows.waitForDialog("《用户协议》和《隐私政策》");
        // By the time the tips dialog shows, the agreement endpoint has had exactly one request;
        // the end of the test checks that it stays one.
        assertEquals(1, up.server.received.get(UpdateServer.AGREEMENT).size());

        Flows.clickLink(tips, 0);
        Dialog agreement = ShadowDialog.getLatestDialog();
        // Newlines are removed so that the title, body and close button compare as one string.
        assertEquals("[用户协议][服务端用户协议][关闭]", ExampleHost.screenText(agreement).replace("\n", ""));
        Flows.click(agreement, R.id.xdw_sdk_btn_cancel);
        Flows.clickLink(tips, 1);
        assertTrue(ExampleHost.screenText(ShadowDialog.getLatestDialog()).contains("服务端隐私政策"));

        Flows.click(tips, R.id.xdw_sdk_btn_confirm);
        assertFalse(tips.isShowing());
        Flows.click(Flows.waitForDialog("设备信息收集说明"), R.id.xdw_sdk_btn_confirm);
        ShadowActivity shadow = shadowOf(game.get());
        assertEquals(10004, shadow.getLastRequestedPermission().requestCode);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Flows.click(Flows.waitForDialog("存储权限获取说明"), R.id.xdw_sdk_btn_confirm);
        ShadowActivity.PermissionsRequest storage = shadow.getLastRequestedPermission();
        assertEquals(10005, storage.requestCode);
        // the system's permission dialog covers the game: the explanation's delayed OK must not agree
        game.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(agreed());

        // Granting in the shadow application and then passing the result by hand plays the
        // system's answer, since Robolectric shows no real permission dialog.
        shadowOf(game.get().getApplication()).grantPermissions(storage.requestedPermissions);
        int[] granted = new int[storage.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        game.get().onRequestPermissionsResult(10005, storage.requestedPermissions, granted);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(agreed());
        assertEquals(Arrays.asList("init true"), ChannelSdkManager.getInstance().told);

        // A second start with consent stored: init is told again, and the agreement endpoint count
        // stays at one.
        Flows.startGame();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("init true", "init true"), ChannelSdkManager.getInstance().told);
        assertEquals(1, up.server.received.get(UpdateServer.AGREEMENT).size());
    }
}
