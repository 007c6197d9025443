/*
 * Renders HTML into a TextView on the activity's UI thread, so callers on any thread can use it.
 * Links become clickable through LinkMovementMethod.
 */
package com.privovo.cqsdk.utils;

import android.app.Activity;
import android.os.Build;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

/**
 * Shows HTML text (an agreement) in a TextView, with its links clickable.
 */
public class HtmlUtils {

    public static void setTextFromHtml(Activity activity, final TextView textView, final String html) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // From API 24 the flags overload is used; FROM_HTML_MODE_LEGACY gives the same
                // result as the one-argument call used below it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    textView.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    textView.setText(Html.fromHtml(html));
                }
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        });
    }
}
