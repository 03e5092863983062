/*
 * Checks the main menu screen. After DeviceHost.prepare(true), it requests no permissions and
 * starts the delete screen on a button press, ignoring a second press within 500 ms. After
 * prepare(false), it requests three permissions with code 1323. A denial then leads to one of two
 * dialogs: a settings guide that closes the app, or, when a rationale is due for READ_CONTACTS, a
 * dialog whose confirmation requests the permissions again.
 */
package com.telnotec.contactsgenerator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.telnotec.contactsgenerator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;

import host.DeviceHost;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The permission names handed back with each simulated result.
     */
    static final String[] CONTACTS = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.GET_ACCOUNTS};

    @Test
    public void menuOpensScreensOncePerHalfSecond() {
        DeviceHost.prepare(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No permission request was made at startup.
        assertNull(shadowOf(main).getLastRequestedPermission());

        main.findViewById(R.id.delete_btn).performClick();
        // A second press within 500 ms is ignored.
        main.findViewById(R.id.pull_db_btn).performClick();
        // The first press started the delete screen.
        assertEquals(DeleteContactsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The second press started nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void deniedContactsPermissionShowsGuideOrAsksAgain() {
        DeviceHost.prepare(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // The request code the result must carry back.
        assertEquals(1323, request.requestCode);
        assertEquals(3, request.requestedPermissions.length);
        // Every requested permission is refused.
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};

        // No rationale is due: the settings guide, whose Close finishes the app.
        main.onRequestPermissionsResult(1323, CONTACTS, denied);
        AlertDialog guide = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.permission_dialog_msg_setting_guide, main.getString(R.string.permission_name_contacts)),
                ((TextView) guide.findViewById(android.R.id.message)).getText().toString());
        // Pressing Close on the guide.
        guide.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());

        // A rationale is due: the mandatory-permission dialog, whose dismissal asks again.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        PermissionsRequest first = shadowOf(again).getLastRequestedPermission();
        // Makes a rationale due for READ_CONTACTS before the same denial is delivered.
        shadowOf(again.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true);
        again.onRequestPermissionsResult(1323, CONTACTS, denied);
        AlertDialog mandatory = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(mandatory).getMessage().toString().contains("needed to use this app"));
        mandatory.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A different request object shows the permissions were asked for again.
        assertNotSame(first, shadowOf(again).getLastRequestedPermission());
    }
}
