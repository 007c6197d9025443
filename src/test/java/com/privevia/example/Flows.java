/*
 * Gathers what the example tests share: a JUnit rule that runs the local update server around each
 * test, game start-up that also runs out the splash delay, preset consent, and taps on dialog
 * buttons and text links. Every tap then drains the main looper, so follow-up work has run before
 * the test asserts. idleUntilExit traps System.exit with a security manager, so a flow that exits
 * ends as a returned status instead of ending the JVM.
 */
package com.privevia.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.privevia.sdk.R;
import com.privovo.cqsdk.server.UpdateServer;
import com.privovo.cqsdk.utils.SPUtils;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Test helpers: drive the game and the SDK's dialogs as a person would. */
public class Flows {

    /** The update server stand-in, up for each test with the given agreement texts. */
    public static class Server extends ExternalResource {
        private final String userHtml;
        private final String privacyHtml;
        public UpdateServer server;

        public Server(String userHtml, String privacyHtml) {
            this.userHtml = userHtml;
            this.privacyHtml = privacyHtml;
        }

        @Override
        protected void before() throws Exception {
            // A new server is started for each test, and after() stops it even when the test
            // fails.
            server = ExampleHost.startServer(userHtml, privacyHtml);
        }

        @Override
        protected void after() {
            server.stop();
        }
    }

    /** The game started and its 2 s splash over: the channel plugin is loaded and started. */
    public static ActivityController<GameActivity> startGame() {
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        // idleFor advances Robolectric's clock, so delayed tasks due within two seconds run now
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return game;
    }

    /** As after an earlier run's consent. */
    public static void presetAgreed() {
        RuntimeEnvironment.getApplication().getSharedPreferences(SPUtils.SP_NAME, 0).edit()
                .putBoolean(SPUtils.PREF_IS_AGREE, true).commit();
    }

    public static Dialog waitForDialog(final String text) throws Exception {
        // Only the newest dialog is checked, so text in a dialog hidden under another never
        // matches.
        ExampleHost.idleUntil("a dialog showing " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && ExampleHost.screenText(dialog).contains(text);
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    public static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the index-th link of the dialog's description text. */
    public static void clickLink(Dialog dialog, int index) {
        TextView desc = dialog.findViewById(R.id.xdw_sdk_tv_updateDesc);
        Spanned text = (Spanned) desc.getText();
        // The index counts only ClickableSpans, skipping spans of other kinds; an index past their
        // count throws ArrayIndexOutOfBoundsException.
        text.getSpans(0, text.length(), ClickableSpan.class)[index].onClick(desc);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Extends SecurityException so that checkExit may throw it, carrying the exit status out to
     * idleUntilExit.
     */
    public static class ExitTrapped extends SecurityException {
        public final int status;

        ExitTrapped(int status) {
            this.status = status;
        }
    }

    /** Runs the main looper with System.exit trapped; returns the exit status it was asked for. */
    public static int idleUntilExit() throws Exception {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitTrapped(status);
            }
        });
        try {
            ExampleHost.idleUntil("System.exit", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Never true, so only an ExitTrapped thrown from a looper task ends the wait
                    // with a status.
                    return false;
                }
            });
        } catch (ExitTrapped e) {
            return e.status;
        } finally {
            // Removed in finally so that later tests run without the trap, whether an exit came or
            // not.
            System.setSecurityManager(null);
        }
        // Reached only if idleUntil returns without an exit having been trapped.
        throw new AssertionError("no exit");
    }
}
