/*
 * Exercises the channel plugin after init, each call made as the host would make it and answered
 * by XdwCore, which records what it was told. setUp starts one server for all tests here, presets
 * consent, starts the game and polls until the plugin's private isInit flag turns true, pressing
 * confirm on the download dialog when the core must first be fetched. It then clears both record
 * lists, so each test sees only its own calls. The login helper drives the core's login screen
 * inside the proxy activity. The tests cover login data, pay, role reports, logout, destroy,
 * extension maps, the SdkHostApi bridge, event reports and the risk check.
 */
package com.privevia.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.privevia.sdk.R;
import com.galravex.lib.network.net.DomainConfig;
import com.galravex.yidun.request.YiDunCheckSecurityRequest;
import com.privevia.sdk.PriveViaPlugin;
import com.privovo.cqsdk.core.XdwCore;
import com.privovo.cqsdk.dl.DLHostLinkPluginManager;
import com.privovo.cqsdk.dl.DLProxyActivity;
import com.privovo.cqsdk.dl.DLProxyService;
import com.privovo.cqsdk.inner.SdkHostApi;
import com.privovo.cqsdk.inner.XdwSdkDL;
import com.privovo.cqsdk.server.UpdateServer;
import com.privovo.cqsdk.utils.ReportUtil;
import com.shjuhe.sdk.config.Configurationer;
import com.shjuhe.sdk.manager.ChannelSdkManager;
import com.shjuhe.sdk.plugin.PluginProtocol;
import com.shjuhe.sdk.wrapper.ChannelListenerContainer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The jobs after init, each from the plugin as the host calls it, through the core stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PluginJobsTest {

    /**
     * Static and started only while still null, so one server serves every test here and its
     * recorded requests build up across them.
     */
    private static UpdateServer server;
    private GameActivity game;
    private PluginProtocol plugin;
    /**
     * The very list ChannelSdkManager records host callbacks in, held here so asserts read it
     * directly.
     */
    private final List<String> host = ChannelSdkManager.getInstance().told;

    @Before
    public void setUp() throws Exception {
        if (server == null) {
            server = ExampleHost.startServer("<p>u</p>", "<p>p</p>");
        }
        Flows.presetAgreed();
        game = Flows.startGame().get();
        plugin = game.plugin;
        // isInit is private, so reflection reads it to learn when init has finished.
        final Field isInit = PriveViaPlugin.class.getDeclaredField("isInit");
        isInit.setAccessible(true);
        ExampleHost.idleUntil("init", () -> {
            // the first init in this JVM downloads the core: start the update when it asks
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only the update dialog has the download progress bar, which tells it apart from the
            // loading dialog.
            if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.xdw_sdk_pb_down) != null) {
                dialog.findViewById(R.id.xdw_sdk_btn_confirm).performClick();
            }
            return isInit.getBoolean(plugin);
        });
        // Cleared after init so that init's own reports, such as init true, appear in no test's
        // record.
        host.clear();
        XdwCore.told.clear();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Login as the host calls it, through the core's login screen in the proxy activity. */
    private DLProxyActivity login(String account) {
        plugin.login(game);
        idle();
        // The intent that login started is built into a real proxy activity, which then shows the
        // core's login screen.
        DLProxyActivity proxy = Robolectric.buildActivity(DLProxyActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        // The screen is taken to hold the account field first and the login button second.
        LinearLayout screen = (LinearLayout) ((android.view.ViewGroup) proxy.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) screen.getChildAt(0)).setText(account);
        ((Button) screen.getChildAt(1)).performClick();
        idle();
        return proxy;
    }

    @Test
    public void loginThroughCoreScreenKeepsUidAndToken() throws Exception {
        DLProxyActivity proxy = login("player1");
        assertEquals(Arrays.asList("login 1 login success"), host);
        assertTrue(proxy.isFinishing());
        JSONObject data = plugin.getLoginData();
        // The pid is the account's String.hashCode with the sign bit cleared by & 0x7fffffff, so
        // it is never negative; a hash of -5, for example, gives 2147483643.
        assertEquals(String.valueOf("player1".hashCode() & 0x7fffffff), data.getString("pid"));
        assertEquals(36, data.getString("token").length());

        // A blank account fails, and the failure is added after the earlier success.
        login("  ");
        assertEquals(Arrays.asList("login 1 login success", "login 2 login failed"), host);
    }

    private JSONObject order(String no) throws Exception {
        return new JSONObject().put("extend", "ext-" + no).put("amount", "600").put("product_id", "gem60")
                .put("product_name", "60 宝石").put("order", no);
    }

    @Test
    public void payNeedsLoginThenCoreDecidesPaidOrNot() throws Exception {
        // Logging out first makes pay run with no user.
        plugin.logout();
        idle();
        XdwCore.told.clear();
        plugin.pay(order("A1"));
        idle();
        // Without a login, pay shows a toast and never reaches the core.
        assertEquals("请先登录!!!", ShadowToast.getTextOfLatestToast());
        assertTrue(XdwCore.told.isEmpty());

        login("payer");
        Map<String, Object> role = new HashMap<>();
        role.put("type", "enter");
        role.put("role_id", "r9");
        plugin.uploadRole(role);
        plugin.pay(order("A2"));
        idle();
        // The core's last record is "pay " followed by the order JSON; stripping the prefix lets
        // its fields be read.
        JSONObject sent = new JSONObject(XdwCore.told.get(XdwCore.told.size() - 1).substring("pay ".length()));
        assertEquals("A2", sent.getString("cp_order_no"));
        // The amount "600", given as text, arrives as the number 600.0; a delta of 0 demands it
        // exactly.
        assertEquals(600.0, sent.getDouble("money"), 0);
        assertEquals("gem60", sent.getString("product_id"));
        assertEquals("60 宝石", sent.getString("product_dest"));
        assertEquals("ext-A2", sent.getString("cp_ext"));
        // product_num is 1 even though the order gives no count.
        assertEquals("1", sent.getString("product_num"));
        // role_id comes from the earlier uploadRole of type enter, so pay carries the last role
        // told.
        assertEquals("r9", sent.getJSONObject("roleInfo").getString("role_id"));
        // With paying off, the core reports a failure, which reaches the host as status 2.
        assertEquals("pay 2 pay failed", host.get(host.size() - 1));

        // Reset in finally so a failing assert cannot leave later tests paying.
        XdwCore.setPaying(true);
        try {
            plugin.pay(order("A3"));
            idle();
        } finally {
            XdwCore.setPaying(false);
        }
        assertEquals("pay 1 pay success", host.get(host.size() - 1));
    }

    @Test
    public void roleReachesCoreOnlyForCreateUpgradeAndStart() throws Exception {
        Map<String, Object> role = new HashMap<>();
        role.put("role_name", "勇者");
        role.put("level", "12");
        role.put("vip", "");
        // Four types are sent, but exit leads to no core call, so only three reports arrive, in
        // the order create, upgrade, start.
        for (String type : new String[]{"create", "upgrade", "start", "exit"}) {
            role.put("type", type);
            plugin.uploadRole(role);
        }
        idle();
        assertEquals(3, XdwCore.told.size());
        assertTrue(XdwCore.told.get(0).startsWith("roleCreate "));
        assertTrue(XdwCore.told.get(1).startsWith("roleUplevel "));
        assertTrue(XdwCore.told.get(2).startsWith("enterGame "));
        JSONObject sent = new JSONObject(XdwCore.told.get(2).substring("enterGame ".length()));
        assertEquals("勇者", sent.getString("role_name"));
        // The level, given as the string "12", arrives as the number 12.
        assertEquals(12, sent.getInt("role_level"));
        // An empty vip is sent as 0, and with no server id given, server_id is "0".
        assertEquals(0, sent.getInt("role_vip"));
        assertEquals("0", sent.getString("server_id"));
    }

    @Test
    public void logoutIsToldToTheListenerContainer() {
        ChannelListenerContainer.getInstance().told.clear();
        plugin.logout();
        idle();
        assertEquals(Arrays.asList("logout"), XdwCore.told);
        assertEquals(Arrays.asList("7 logout"), ChannelListenerContainer.getInstance().told);
    }

    @Test
    public void destroyReleasesCoreThenExits() throws Exception {
        plugin.onDestory(game);
        // Destroy recycles the core and then asks System.exit for status 0, so it must run under
        // idleUntilExit.
        assertEquals(0, Flows.idleUntilExit());
        assertEquals(Arrays.asList("recycle"), XdwCore.told);
    }

    @Test
    public void loginAndPayExtCarryChannelSdkVersionFromHostConf() throws Exception {
        Configurationer.setChannelConf("{}");
        // With no channel_sdk_version in the host conf, the ext map is empty rather than holding a
        // null entry.
        assertEquals(Collections.emptyMap(), plugin.getLoginExt());
        Configurationer.setChannelConf("{\"channel_sdk_version\":\"3.2.1\"}");
        assertEquals(Collections.singletonMap("channel_sdk_version", "3.2.1"), plugin.getLoginExt());
        assertEquals(Collections.singletonMap("channel_sdk_version", "3.2.1"), plugin.getPayExt());
    }

    @Test
    public void coreBridgeReachesListenersAndHostComponents() throws Exception {
        // Each SdkHostApi call reaches the host as the same report a plugin job would give.
        SdkHostApi.paymentSuccess("C1", "X1");
        SdkHostApi.paymentError(-2, "no");
        SdkHostApi.loginSuccess("u7", "t7");
        SdkHostApi.loginError(-1, "no");
        ChannelListenerContainer.getInstance().told.clear();
        SdkHostApi.logoutSuccess(1, "bye");
        idle();
        assertEquals(Arrays.asList("pay 1 pay success", "pay 2 pay failed", "login 1 login success", "login 2 login failed"), host);
        assertEquals(Arrays.asList("7 logout"), ChannelListenerContainer.getInstance().told);

        // An init error reported by the core makes the next login fail straight away.
        SdkHostApi.initError(-5, "core failed");
        idle();
        plugin.login(game);
        assertEquals("login 2 login failed", host.get(host.size() - 1));

        assertEquals("1", SdkHostApi.getSdkVersion());
        assertSame(DLProxyActivity.class, SdkHostApi.getHostActivityClassByName("DLProxyActivity"));
        assertSame(DLProxyService.class, SdkHostApi.getHostServiceClassByName("DLProxyService"));
        // Lookups go by simple name: a service's name asked as an activity, or a null name, gives
        // null.
        assertNull(SdkHostApi.getHostActivityClassByName("DLProxyService"));
        assertNull(SdkHostApi.getHostServiceClassByName(null));
        // The host link manager shares the loader that loaded the core, so the core's classes
        // resolve the same in both.
        assertSame(XdwSdkDL.getInstance().getClassLoader(), DLHostLinkPluginManager.getInstance().getClassLoader());

        // the core's session service, started at its init, runs in the proxy service
        Robolectric.buildService(DLProxyService.class, shadowOf(game.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        assertEquals(Arrays.asList("session 1 in DLProxyService"), XdwCore.told);
    }

    @Test
    public void eventReportArrivesWithDefaultsForEmptyIds() throws Exception {
        // Empty and null ids: the pay report gets filled-in device_id and agent_id, while the
        // login report keeps the ones it was given.
        ReportUtil.reportWithEventType("pay", "", null, "u1", "6");
        ReportUtil.reportWithEventType("login", "dev9", "77", "u2", "0");
        // Polls until the server has recorded both reports.
        ExampleHost.idleUntil("reports", () -> server.received.containsKey(UpdateServer.REPORT)
                && server.received.get(UpdateServer.REPORT).size() == 2);
        for (Map<String, String> report : server.received.get(UpdateServer.REPORT)) {
            // pid and mid are the same in both reports, so they do not come from the arguments.
            assertEquals("2001", report.get("pid"));
            assertEquals("3001", report.get("mid"));
            if (report.get("event_type").equals("pay")) {
                assertEquals("698d51a19d8a121ce581499d7b701668", report.get("device_id"));
                assertEquals("1001", report.get("agent_id"));
                assertEquals("6", report.get("money"));
            } else {
                assertEquals("dev9", report.get("device_id"));
                assertEquals("77", report.get("agent_id"));
                assertEquals("u2", report.get("uid"));
            }
        }
    }

    @Test
    public void riskCheckGoesToTheCurrentDomainConfig() throws Exception {
        // Points the current domain config at the local server, so the request goes there.
        DomainConfig.setCurrent(new DomainConfig(server.url()));
        String answer = new YiDunCheckSecurityRequest().send(Collections.singletonMap("token", "t-1"));
        // The reply echoes the sent token inside data.
        assertEquals("t-1", new JSONObject(answer).getJSONObject("data").getString("token"));
        assertEquals(1, server.received.get(UpdateServer.RISK_CHECK).size());
    }
}
