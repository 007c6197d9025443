/*
 * Registers, once per process, a lifecycle callback on the application. It finishes any newly
 * created activity that was launched as the launcher entry but is not the root of its task. The
 * static registered flag makes later calls return at once. All the other callbacks do nothing.
 */
package com.privovo.cqsdk.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

/**
 * After an install from the package installer, opening the game from the launcher starts its
 * launcher activity again on top of the running task. That second copy is finished at once.
 */
public class InstallOpenBugFix {

    private static boolean registered = false;

    public static void bugFix(Application application) {
        if (registered) {
            return;
        }
        registered = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Intent intent = activity.getIntent();
                // All conditions must hold. A launcher intent that lands on a task whose root is
                // another activity is finished. The same intent starting a new task makes the
                // activity its root, so it stays.
                if (!activity.isTaskRoot() && intent != null && Intent.ACTION_MAIN.equals(intent.getAction())
                        && intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
                    // The activity's own creation still runs to its end; finish only schedules its
                    // removal.
                    activity.finish();
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
