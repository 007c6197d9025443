/*
 * Exercises the SDK's small helpers inside a Robolectric activity after activating the SDK, so
 * helpers that read the host's meta-data or preferences find them in place. It covers resource
 * lookup by name, per-name preferences, the request maps built from meta-data, HTML text with
 * clickable links and file creation. It also covers the IMEI read below API 26, tip dialogs that
 * replace their earlier copy, and the delayed confirm of a permission-request dialog.
 */
package com.privovo.cqsdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.privevia.sdk.R;
import com.privovo.cqsdk.inner.InnerSdkManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // activation keeps the activity and copies the host's meta-data into the preferences
        InnerSdkManager.getInstance().activationSDK(activity, true, null);
    }

    @Test
    public void mResourceFindsEachTypeByName() {
        // Names are given in the full R.type.name form, and the lookup has to work for layout,
        // style and id alike.
        assertEquals(R.layout.xdw_sdk_activity_tips, MResource.getIdByName(activity, "R.layout.xdw_sdk_activity_tips"));
        assertEquals(R.style.xdw_sdk_customDialog, MResource.getIdByName(activity, "R.style.xdw_sdk_customDialog"));
        assertEquals(R.id.xdw_sdk_pb_down, MResource.getIdByName(activity, "R.id.xdw_sdk_pb_down"));
        // An unknown name gives 0 instead of throwing.
        assertEquals(0, MResource.getIdByName(activity, "R.layout.no_such_layout"));
    }

    @Test
    public void spUtilsKeepsValuesPerName() {
        SPUtils sp = SPUtils.getInstance("test_sp");
        // A missing key reads as false or as the empty string, unless a default is passed.
        assertFalse(sp.getBoolean("flag"));
        assertTrue(sp.getBoolean("flag", true));
        assertEquals("", sp.getString("text"));
        sp.put("flag", true);
        sp.put("text", "value");
        // A new getInstance call with the same name reads what the earlier instance wrote, while
        // another name sees none of it.
        assertTrue(SPUtils.getInstance("test_sp").getBoolean("flag", false));
        assertEquals("value", SPUtils.getInstance("test_sp").getString("text"));
        assertFalse(SPUtils.getInstance("other_sp").getBoolean("flag"));
    }

    @Test
    public void requestMapsCarryTheHostMetaData() {
        // The expected values are those of the test host's meta-data, which activation in setUp
        // copied in.
        assertEquals("http://127.0.0.1:18765", XdwUtils.getSDKUrl());
        assertEquals("privevia_v1", XdwUtils.getVersionKey());
        assertEquals("privevia", XdwUtils.getChannel());
        // An absent key gives the empty string, not null.
        assertEquals("", XdwUtils.getMetaData("no_such_key"));
        Map<String, String> base = XdwBsInfoMap.getInstance().getXdwBsInfoMap();
        // The keys print in alphabetical order, so this assertion pins both the key set and the
        // map's iteration order.
        assertEquals("[client, gid, mid, pid, platform_id, tm]", base.keySet().toString());
        assertEquals("2001", base.get("pid"));
        assertEquals("1001", base.get("gid"));
        assertEquals("3001", base.get("mid"));
        assertEquals("0", base.get("platform_id"));
        assertEquals("android", base.get("client"));
        // tm is in seconds since the epoch; the 60-second window leaves room for a slow run.
        long now = System.currentTimeMillis() / 1000;
        assertTrue(Math.abs(now - Long.parseLong(base.get("tm"))) < 60);
        // The agreement map holds a smaller set of keys: gid, pid and tm, with no client, mid or
        // platform_id.
        assertEquals("[gid, pid, tm]", XdwBsInfoMap.getInstance().getXdwAgreeInfoMap().keySet().toString());
        Map<String, String> report = XdwReInfoMap.getInstance().getXdwReInfoMap();
        // The report map holds the agreement keys plus mid, taken from the same meta-data as the
        // base map.
        assertEquals("[gid, mid, pid, tm]", report.keySet().toString());
        assertEquals("3001", report.get("mid"));
    }

    @Test
    public void htmlUtilsShowsStyledTextWithClickableLinks() {
        TextView view = new TextView(activity);
        HtmlUtils.setTextFromHtml(activity, view, "<p><b>第一条</b> 详见 <a href=\"https://example.org/terms\">条款</a></p>");
        Spanned text = (Spanned) view.getText();
        // Tags are dropped, and the trailing line breaks that the paragraph leaves are trimmed
        // before comparing.
        assertEquals("第一条 详见 条款", text.toString().trim());
        assertEquals(1, text.getSpans(0, text.length(), StyleSpan.class).length);
        assertEquals("https://example.org/terms", text.getSpans(0, text.length(), URLSpan.class)[0].getURL());
        // The text view needs this movement method for its URLSpan to react to taps.
        assertTrue(view.getMovementMethod() instanceof LinkMovementMethod);
    }

    @Test
    public void fileUtilsCreatesFileWithFoldersButNotOverAFolder() throws Exception {
        File file = new File(tmp.getRoot(), "a/b/plugin.jar");
        // The missing folders a and b are created along with the file.
        assertTrue(FileUtils.createOrExistsFile(file.getPath()));
        assertTrue(file.isFile());
        // Calling again on an existing file also returns true.
        assertTrue(FileUtils.createOrExistsFile(file.getPath()));
        // A path that already names a folder gives false instead of being treated as existing.
        assertFalse(FileUtils.createOrExistsFile(tmp.getRoot().getPath() + "/a"));
        File blocked = tmp.newFile("blocked");
        // A plain file can't act as a parent folder, so creating a child under it fails with
        // false.
        assertFalse(FileUtils.createOrExistsFile(blocked.getPath() + "/child"));
    }

    @Test
    public void imeiBeforeApi26ComesFromTheDeviceId() {
        shadowOf(activity.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to 25 through reflection so that the pre-26 branch runs; the finally
        // block restores the real level so later tests in the same run are not affected.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        try {
            assertEquals("860000000000001", XdwUtils.getIMEI(activity));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void aDialogShownAgainClosesTheEarlierOne() {
        DialogSDKTipsUtil.showDialog(activity, null);
        Dialog tips = ShadowDialog.getLatestDialog();
        DialogSDKTipsUtil.showDialog(activity, null);
        DialogSDKNolTipsUtil.showDialog(activity);
        Dialog notice = ShadowDialog.getLatestDialog();
        DialogSDKNolTipsUtil.showDialog(activity);
        DialogSDKPrivacyUtil.showDialog(activity, "用户协议", "<p>u</p>");
        Dialog user = ShadowDialog.getLatestDialog();
        DialogSDKPrivacyUtil.showDialog(activity, "隐私政策", "<p>p</p>");
        // Showing a helper's dialog again dismisses that helper's earlier one, and the privacy
        // helper does so even with a different title and text, so none of the first dialogs may
        // still be showing.
        assertFalse(tips.isShowing() || notice.isShowing() || user.isShowing());
    }

    @Test
    public void requestConfirmReachesItsOwnListenerAfterASecond() {
        final StringBuilder heard = new StringBuilder();
        DialogSDKRequestTipsUtil.showDialog(activity, "t", "d", 10004, new String[]{"android.permission.READ_PHONE_STATE"},
                isOk -> heard.append(isOk));
        // Confirming the first dialog does not call its listener at once; the answer is delivered
        // after a delay.
        ShadowDialog.getLatestDialog().findViewById(R.id.xdw_sdk_btn_confirm).performClick();
        // A second dialog, with another request code and no listener, is shown before that delay
        // ends.
        DialogSDKRequestTipsUtil.showDialog(activity, "t", "d", 10005, new String[0], null);
        // Advancing the main looper by one second runs the delayed callback, and "true" shows it
        // reached the first dialog's listener rather than the second dialog's null one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("true", heard.toString());
    }
}
