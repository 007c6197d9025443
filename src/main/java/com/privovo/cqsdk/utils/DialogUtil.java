/*
 * Keeps at most one loading dialog in a static field. showDialog dismisses any current dialog
 * before showing a new one that cannot be cancelled. Failures, such as showing over a finished
 * activity, are only printed.
 */
package com.privovo.cqsdk.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The loading dialog shown while the SDK initialises.
 */
public class DialogUtil {

    private static ProgressDialog loadingDialog;

    public static void showDialog(Context context, String msg) {
        try {
            dismissDialog();
            loadingDialog = new ProgressDialog(context);
            loadingDialog.setMessage(msg);
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void dismissDialog() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // Cleared even when the dialog was no longer showing, so the next showDialog always
            // starts fresh.
            loadingDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
