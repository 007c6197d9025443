/*
 * Drives the game's launch end to end under Robolectric. A local update server is started with one
 * plugin file and two agreement pages, and the game activity is built. The main looper is then
 * advanced past the splash and polled until a dialog appears. Along the way it prints the splash
 * drawable's resource name, the plugin class created after the splash, the dialog's visible text
 * and what ChannelSdkManager recorded. The server is stopped in a finally block, so the port is
 * freed even when a wait times out or an assertion fails.
 */
package com.privevia.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privovo.cqsdk.server.UpdateServer;
import com.shjuhe.sdk.manager.ChannelSdkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Starts the game under Robolectric with the update server stand-in on the manifest's sdk_url port,
 * and prints what shows on screen and what the host stand-in was told, up to the consent dialog.
 * Run: mvn -B -q test -Dtest=ExampleHost
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    /** The port of the manifest's sdk_url. */
    public static final int PORT = 18765;

    @Test
    public void run() throws Exception {
        UpdateServer server = startServer("<p>本游戏用户协议……</p>", "<p>本游戏隐私政策……</p>");
        try {
            GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
            // The content frame's first child is the layout JHSplashActivity set, and that
            // layout's first child is read as the splash ImageView; both casts fail with
            // ClassCastException if that layout changes.
            ViewGroup holder = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
            ImageView splash = (ImageView) holder.getChildAt(0);
            System.out.println("screen: splash image " + game.getResources().getResourceEntryName(
                    shadowOf(splash.getDrawable()).getCreatedFromResId()));
            // Moves the main looper's clock two seconds ahead so delayed posted work runs; the
            // next line reads game.plugin, which stays null until onJHSplashFinish has run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            System.out.println("splash finished, channel plugin: " + game.plugin.getClass().getName());
            // Polled rather than idled once, because the dialog can depend on work that other
            // threads post to the main looper later.
            idleUntil("the consent dialog", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return ShadowDialog.getLatestDialog() != null;
                }
            });
            System.out.println("screen: dialog " + screenText(ShadowDialog.getLatestDialog()));
            // Printed only after the dialog is up, so it reflects what was reported until then.
            System.out.println("host told: " + ChannelSdkManager.getInstance().told);
        } finally {
            server.stop();
        }
    }

    /** The server stand-in on PORT, serving one plugin file (the SDK core's stand-in). */
    public static UpdateServer startServer(String userHtml, String privacyHtml) throws Exception {
        // A fresh temporary directory each run, so a file from an earlier run is never served.
        File plugins = Files.createTempDirectory("plugins").toFile();
        // The plugin file's content is just the core class name in UTF-8.
        Files.write(new File(plugins, "xdw_core.jar").toPath(), "com.privovo.cqsdk.core.XdwCore".getBytes("UTF-8"));
        return new UpdateServer(PORT, plugins, userHtml, privacyHtml).start();
    }

    /** Runs the main looper, letting background threads work, until done (15 s at most). */
    public static void idleUntil(String what, Callable<Boolean> done) throws Exception {
        // Each pass idles the looper, checks the condition, then sleeps 20 ms; a 15000 ms budget
        // allows at most about 750 passes, and fewer when idling itself takes time.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
        }
        // Reached only after 15 s without done returning true; an exception thrown by done
        // propagates at once instead.
        throw new AssertionError("timed out waiting for " + what);
    }

    public static String screenText(Dialog dialog) {
        StringBuilder text = new StringBuilder();
        // Starts at the decor view, so the title and buttons are included as well as the content.
        collectText(dialog.getWindow().getDecorView(), text);
        return text.toString();
    }

    /**
     * Depth-first in child order: each visible TextView adds its text in brackets, so a title and
     * a button give "[Title][OK]". Buttons are TextViews and count, and a hidden group skips its
     * whole subtree.
     */
    private static void collectText(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            text.append("[").append(((TextView) view).getText()).append("]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
