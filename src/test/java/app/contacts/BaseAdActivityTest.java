/*
 * Drives the generate screen through four ad-guarded generations on a fresh install under
 * Robolectric. Each pass asks for one contact. The first three go straight through and leave the
 * stored event count equal to the pass index, while the fourth shows an indeterminate loading
 * dialog before generating. Every pass must end with the success toast, and the test finishes by
 * counting four raw contacts.
 */
package app.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.ContactsContract.RawContacts;
import android.view.WindowInsetsController;
import android.widget.EditText;

import app.permission.AppResources;

import com.telnotec.contactsgenerator.R;
import com.telnotec.contactsgenerator.activity.GenerateContactsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.DeviceHost;
import host.Screens;

@RunWith(RobolectricTestRunner.class)
public class BaseAdActivityTest {
    @Test
    public void fourthGuardedActionGoesThroughTheInterstitial() throws Exception {
        DeviceHost.prepare(true);
        SharedPreferences preferences = AppResources.application.getSharedPreferences(AppResources.application.getPackageName(), 0);
        preferences.edit().clear().commit(); // a fresh install
        GenerateContactsActivity screen = Robolectric.buildActivity(GenerateContactsActivity.class).setup().get();
        // Idling the main looper runs the work the activity posted during setup, before the theme
        // and fields are checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Light theme: light system bars.
        assertNotEquals(0, screen.getWindow().getDecorView().getWindowInsetsController().getSystemBarsAppearance()
                & WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
        ((EditText) screen.findViewById(R.id.num_of_contacts_edit_view)).setText("1");

        ProgressDialog loading = null;
        for (int event = 0; event < 4; event++) {
            ShadowToast.reset();
            screen.generateContacts(true);
            loading = (ProgressDialog) ShadowDialog.getLatestDialog();
            // Only pass 3 may leave a showing indeterminate dialog; on earlier passes the latest
            // dialog is absent or not such a loading dialog.
            assertEquals(event == 3, loading != null && loading.isIndeterminate() && loading.isShowing());
            if (event < 3) assertEquals(event, preferences.getInt("numOfEvent", -1));
            // The toast comes from work that finishes later, so the test waits for it instead of
            // reading it at once.
            Screens.waitFor(() -> ShadowToast.getLatestToast() != null);
            assertEquals("1 contacts generated", ShadowToast.getTextOfLatestToast());
        }
        // By the end, the loading dialog shown on the fourth pass has been closed.
        assertFalse(loading.isShowing());
        assertEquals(4, Screens.count(RawContacts.CONTENT_URI, null));
    }
}
