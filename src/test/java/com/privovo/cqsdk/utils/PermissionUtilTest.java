/*
 * Drives PermissionUtil against a Robolectric activity whose granted permissions and rationale
 * flags are set through shadows, and records in a string which listener callback fired. The first
 * test covers the request side: only permissions not yet granted are requested, and when all are
 * granted the owned callback fires and no request is made. The second test feeds result arrays
 * straight into onRequestPermissionsResult and checks how they sort into succeed, denied or
 * forbidden, and that the last argument decides whether the app's settings screen is opened.
 */
package com.privovo.cqsdk.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilTest {

    private static final String PHONE = "android.permission.READ_PHONE_STATE";
    private static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    private static final int DENIED = PackageManager.PERMISSION_DENIED;

    private Activity activity;
    /**
     * Each callback appends its name and the backPermissions list, so an assertion sees which
     * callback ran and with which permissions; the result test clears it with setLength(0) between
     * cases.
     */
    private final StringBuilder heard = new StringBuilder();
    private final PermissionUtil.OnPermissionsListener listener = new PermissionUtil.OnPermissionsListener() {
        @Override
        public void onPermissionsOwned() {
            heard.append("owned");
        }

        @Override
        public void onPermissionsForbidden(String[] permissions, int[] grantResults, ArrayList<String> backPermissions) {
            heard.append("forbidden ").append(backPermissions);
        }

        @Override
        public void onPermissionsDenied(String[] permissions, int[] grantResults, ArrayList<String> backPermissions) {
            heard.append("denied ").append(backPermissions);
        }

        @Override
        public void onPermissionsSucceed() {
            heard.append("succeed");
        }
    };

    @Before
    public void setUp() {
        // setup() drives the activity through create, start and resume, so it can take permission
        // requests and start activities.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void requestsOnlyWhatIsNotGrantedAndOwnedWhenAllAre() {
        shadowOf(activity.getApplication()).grantPermissions(PHONE);
        // PHONE is granted and STORAGE is not, so the request must carry STORAGE alone.
        PermissionUtil.requestByPermissionName(activity, new String[]{PHONE, STORAGE}, 10005, listener);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(10005, request.requestCode);
        assertArrayEquals(new String[]{STORAGE}, request.requestedPermissions);
        // Making a request fires no callback; the answer comes later through
        // onRequestPermissionsResult.
        assertEquals("", heard.toString());

        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        PermissionUtil.requestByPermissionName(activity, new String[]{PHONE, STORAGE}, 10004, listener);
        assertEquals("owned", heard.toString());
        // The last request still has code 10005, which proves the all-granted call made no new
        // request.
        assertEquals(10005, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void resultsSortIntoSucceedDeniedAndForbidden() {
        String[] both = {PHONE, STORAGE};
        PermissionUtil.onRequestPermissionsResult(activity, both, new int[]{GRANTED, GRANTED}, listener, false);
        assertEquals("succeed", heard.toString());

        heard.setLength(0);
        // While a rationale may be shown for STORAGE, the user can still be asked again, so its
        // refusal counts as denied rather than forbidden.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        PermissionUtil.onRequestPermissionsResult(activity, both, new int[]{GRANTED, DENIED}, listener, false);
        assertEquals("denied [" + STORAGE + "]", heard.toString());

        // refused with no rationale left: "don't ask again"; an interrupted request (no results) too
        heard.setLength(0);
        // STORAGE keeps its rationale flag from above and PHONE has none, yet only the forbidden
        // callback fires, listing PHONE alone, so one forbidden permission outweighs a denied one.
        PermissionUtil.onRequestPermissionsResult(activity, both, new int[]{DENIED, DENIED}, listener, false);
        assertEquals("forbidden [" + PHONE + "]", heard.toString());
        // With the last argument false, no settings screen is started.
        assertNull(shadowOf(activity).getNextStartedActivity());

        heard.setLength(0);
        // The last argument true makes the forbidden case also start the application-details
        // settings activity.
        PermissionUtil.onRequestPermissionsResult(activity, new String[]{PHONE}, new int[0], listener, true);
        assertEquals("forbidden [" + PHONE + "]", heard.toString());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
