/*
 * Runtime permissions are handled in two steps. requestByPermissionName asks the system only for
 * permissions not yet held. The activity's own onRequestPermissionsResult must then pass the
 * result to onRequestPermissionsResult here, which sorts the refused permissions and calls exactly
 * one listener method. The request code is not checked here, so the caller must match it.
 * getAppName reads the app's label from the package manager.
 */
package com.privovo.cqsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;

/**
 * Runtime permission requests and their results, reported to an {@link OnPermissionsListener}.
 */
public class PermissionUtil {

    /**
     * Exactly one of the last three is called per result; onPermissionsOwned comes only from the
     * request step, when no system dialog is shown.
     */
    public interface OnPermissionsListener {
        /** Every permission asked for was already granted: nothing was requested. */
        void onPermissionsOwned();

        /** Some were refused for good ("don't ask again"): they are in backPermissions. */
        void onPermissionsForbidden(String[] permissions, int[] grantResults, ArrayList<String> backPermissions);

        /** Some were refused this time and may be asked again: they are in backPermissions. */
        void onPermissionsDenied(String[] permissions, int[] grantResults, ArrayList<String> backPermissions);

        /** Every permission asked for was granted. */
        void onPermissionsSucceed();
    }

    /**
     * Requests the permissions not yet granted; when all are granted already, the listener is told
     * so at once.
     */
    public static void requestByPermissionName(Activity activity, String[] permissions, int requestCode, OnPermissionsListener listener) {
        ArrayList<String> needed = new ArrayList<>();
        for (String permission : permissions) {
            // Held permissions drop out: asking for camera and storage while camera is held
            // requests only storage, so the later result arrays cover only storage.
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                needed.add(permission);
            }
        }
        if (needed.isEmpty()) {
            listener.onPermissionsOwned();
        } else {
            // The result arrives later in the activity's onRequestPermissionsResult, not through
            // this listener, which is used here only when everything is already held.
            ActivityCompat.requestPermissions(activity, needed.toArray(new String[0]), requestCode);
        }
    }

    /**
     * A refused permission the system will no longer ask for is forbidden, else denied; with
     * openSettings, a forbidden one also opens the app's settings page.
     */
    public static void onRequestPermissionsResult(Activity activity, String[] permissions, int[] grantResults, OnPermissionsListener listener, boolean openSettings) {
        ArrayList<String> denied = new ArrayList<>();
        ArrayList<String> forbidden = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // An interrupted request comes back with no results: nothing was granted.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                // The rationale flag is also false for a permission that device policy blocks, so
                // such a permission lands in forbidden as well.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    denied.add(permissions[i]);
                } else {
                    forbidden.add(permissions[i]);
                }
            }
        }
        // Forbidden wins: with one forbidden and one denied permission, only
        // onPermissionsForbidden is called, and the denied one is not reported.
        if (!forbidden.isEmpty()) {
            listener.onPermissionsForbidden(permissions, grantResults, forbidden);
            if (openSettings) {
                // Opens this app's details page in system settings, where the user can grant the
                // permission by hand; it starts after the listener has returned.
                activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null)));
            }
        } else if (!denied.isEmpty()) {
            listener.onPermissionsDenied(permissions, grantResults, denied);
        } else {
            // Also reached for an empty permissions array.
            listener.onPermissionsSucceed();
        }
    }

    public static String getAppName(Context context) {
        PackageManager pm = context.getPackageManager();
        // Returns the application label from the manifest as text, resolved through the package
        // manager.
        return pm.getApplicationLabel(context.getApplicationInfo()).toString();
    }
}
