/*
 * Follows a first run where the player declines: the tips dialog's two links open the built-in
 * user agreement and the server's privacy policy, cancel brings a notice over it, and cancelling
 * the notice ends with exit status 0, the host told init false, and no consent stored.
 */
package com.privevia.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.privevia.sdk.R;
import com.privovo.cqsdk.utils.SPUtils;
import com.shjuhe.sdk.manager.ChannelSdkManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ActivationRefusedTest {

    private static final String DEFAULT_USER = "您在注册、登录和使用游戏服务前";
    // the server has no user agreement text: the built-in default stands in for it
    @Rule
    public Flows.Server up = new Flows.Server("", "<p>服务端隐私政策</p>");

    /**
     * Taps a link, then returns the text of the newest dialog, which is the page the link opened.
     */
    private String linkOpens(Dialog dialog, int link) {
        Flows.clickLink(dialog, link);
        return ExampleHost.screenText(ShadowDialog.getLatestDialog());
    }

    @Test
    public void cancelShowsNoticeWhoseRefuseEndsActivation() throws Exception {
        Flows.startGame();
        Dialog tips = Flows.waitForDialog("《用户协议》和《隐私政策》");
        assertTrue(linkOpens(tips, 0).contains(DEFAULT_USER));
        assertTrue(linkOpens(tips, 1).contains("服务端隐私政策"));

        Flows.click(tips, R.id.xdw_sdk_btn_cancel);
        Dialog notice = Flows.waitForDialog("否则将无法进入游戏");
        // The notice opens on top while the tips dialog stays showing beneath it.
        assertTrue(tips.isShowing());
        assertTrue(linkOpens(notice, 0).contains(DEFAULT_USER));
        assertTrue(linkOpens(notice, 1).contains("服务端隐私政策"));
        // the third span is only coloured
        Dialog latest = ShadowDialog.getLatestDialog();
        Flows.clickLink(notice, 2);
        // getSpans found a third ClickableSpan, yet the newest dialog is unchanged, so the tap
        // opened nothing.
        assertSame(latest, ShadowDialog.getLatestDialog());
        Flows.click(notice, R.id.xdw_sdk_btn_confirm);
        // Confirm on the notice only closes it, leaving the tips dialog for a second try.
        assertFalse(notice.isShowing());

        Flows.click(tips, R.id.xdw_sdk_btn_cancel);
        notice = Flows.waitForDialog("否则将无法进入游戏");
        // Clicked directly rather than through Flows.click, which would idle the looper before
        // System.exit is trapped.
        notice.findViewById(R.id.xdw_sdk_btn_cancel).performClick();
        assertEquals(0, Flows.idleUntilExit());
        assertEquals(Arrays.asList("init false"), ChannelSdkManager.getInstance().told);
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences(SPUtils.SP_NAME, 0).getBoolean(SPUtils.PREF_IS_AGREE, false));
    }
}
