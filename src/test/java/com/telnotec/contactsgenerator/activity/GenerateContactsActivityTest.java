/*
 * Drives the contact-generation screen under Robolectric, building a fresh activity for each test
 * after DeviceHost.prepare. The generate helper types a count and calls generateContacts directly,
 * while other tests press the button. Generation runs in the background and reports through a
 * progress dialog and a closing toast, which waitForToast polls for. The tests cover default and
 * advanced phone formats, photos and the account checkbox, rejected input, the confirmation above
 * 5000 with cancelling midway, and a provider whose inserts fail.
 */
package com.telnotec.contactsgenerator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.telnotec.contactsgenerator.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import host.DeviceHost;
import host.Screens;

@RunWith(RobolectricTestRunner.class)
public class GenerateContactsActivityTest {
    GenerateContactsActivity screen;

    @Before
    public void start() {
        DeviceHost.prepare(true);
        screen = Robolectric.buildActivity(GenerateContactsActivity.class).setup().get();
        // Lets work posted during setup run before a test touches the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void generate(String count) {
        ((EditText) screen.findViewById(R.id.num_of_contacts_edit_view)).setText(count);
        // Calls generation directly, then idles so any dialog or toast it posts appears.
        screen.generateContacts(false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    String waitForToast() throws InterruptedException {
        // Clearing the last toast first means only a toast shown after this call ends the wait.
        ShadowToast.reset();
        Screens.waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Selection for raw contacts whose account name equals the single argument.
     */
    static final String IN_ALICE = RawContacts.ACCOUNT_NAME + "=?";

    @Test
    public void generatesContactsWithPhotosIntoTheChosenAccount() throws Exception {
        EditText countField = screen.findViewById(R.id.num_of_contacts_edit_view);
        countField.setText("45");
        assertTrue(screen.findViewById(R.id.generate_and_delete_btn).isEnabled());
        ((CheckBox) screen.findViewById(R.id.with_account_enable_check_box)).setChecked(true);
        screen.findViewById(R.id.generate_and_delete_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ProgressDialog progress = Screens.progressDialog();

        assertEquals("45 contacts generated", waitForToast());
        // The progress dialog ends at the full count.
        assertEquals(45, progress.getProgress());
        assertEquals(45, Screens.count(RawContacts.CONTENT_URI, IN_ALICE, "alice@example.com"));
        assertEquals(0, Screens.count(RawContacts.CONTENT_URI, IN_ALICE, "bob"));
        // Back references: every raw contact has its own name, phone and photo.
        try (Cursor phones = screen.getContentResolver().query(Data.CONTENT_URI, null, Data.MIMETYPE + "=?", new String[]{Phone.CONTENT_ITEM_TYPE}, null)) {
            assertEquals(45, phones.getCount());
            while (phones.moveToNext()) {
                // Without advanced options, each number is 010 followed by eight digits.
                assertTrue(phones.getString(phones.getColumnIndexOrThrow(Data.DATA1)).matches("010\\d{8}"));
            }
        }
        // Appending GROUP BY raw_contact_id to the selection yields one row per raw contact with a
        // name row, so 45 means no contact lacks one.
        assertEquals(45, Screens.count(Data.CONTENT_URI, Data.MIMETYPE + "=? GROUP BY " + Data.RAW_CONTACT_ID, StructuredName.CONTENT_ITEM_TYPE));
        assertEquals(45, Screens.count(Data.CONTENT_URI, Data.MIMETYPE + "=? GROUP BY " + Data.RAW_CONTACT_ID, Photo.CONTENT_ITEM_TYPE));
    }

    @Test
    public void advancedFormatAcrossThousandBatches() throws Exception {
        TextView toggle = screen.findViewById(R.id.generate_options_layout);
        // The header toggles the advanced options; its text switches to the opened label.
        toggle.performClick();
        assertEquals(screen.getString(R.string.advanced_options_opened), toggle.getText().toString());
        ((EditText) screen.findViewById(R.id.phone_prefix_input)).setText("555");
        ((EditText) screen.findViewById(R.id.digits_remaining_count_input)).setText("4");
        // Prefix 555 with four remaining digits gives seven-digit numbers from 5550000 to 5559999;
        // 1001 contacts go one past a thousand.
        generate("1001");

        assertEquals("1001 contacts generated", waitForToast());
        // The GLOB requires exactly 555 and four digits, and all 1001 phone rows match.
        assertEquals(1001, Screens.count(Data.CONTENT_URI, Data.MIMETYPE + "=? AND " + Data.DATA1 + " GLOB '555[0-9][0-9][0-9][0-9]'", Phone.CONTENT_ITEM_TYPE));
        // No photo rows are written in this run.
        assertEquals(0, Screens.count(Data.CONTENT_URI, Data.MIMETYPE + "=?", Photo.CONTENT_ITEM_TYPE));
    }

    @Test
    public void countChecks() {
        String invalid = screen.getString(R.string.toast_msg_invalid_number);
        // Negative, zero, too large and empty counts all give the invalid-number toast; the count
        // serves as the assertion message.
        for (String count : new String[]{"-5", "0", "99999999999", ""}) {
            ShadowToast.reset();
            generate(count);
            assertEquals(count, invalid, ShadowToast.getTextOfLatestToast());
        }
        // After the last case leaves the field empty, the button is disabled.
        assertFalse(screen.findViewById(R.id.generate_and_delete_btn).isEnabled());

        screen.findViewById(R.id.generate_options_layout).performClick();
        ((EditText) screen.findViewById(R.id.phone_prefix_input)).setText("555");
        generate("3");
        // A prefix without a remaining-digit count asks for both fields.
        assertEquals(screen.getString(R.string.toast_msg_both_prefix_digits_remaining_filled), ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.digits_remaining_count_input)).setText("99999999999");
        generate("3");
        // A remaining-digit count this large is rejected as an invalid number.
        assertEquals(invalid, ShadowToast.getTextOfLatestToast());
        // None of the rejected attempts stored a raw contact.
        assertEquals(0, Screens.count(RawContacts.CONTENT_URI, null));
    }

    @Test
    public void aboveLimitAsksThenCancelStopsBetweenBatches() throws Exception {
        generate("20000");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // 20000 is above the limit, and the dialog names that limit, 5000.
        assertEquals(screen.getString(R.string.dialog_msg_too_much_num_of_gen_contacts, 5000), shadowOf(confirm).getMessage().toString());
        // The other button keeps the asked count.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ProgressDialog progress = Screens.progressDialog();
        // The progress dialog spans all 20000.
        assertEquals(20000, progress.getMax());

        // Cancelling the progress asks for confirmation; its positive button stops generation.
        progress.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(screen.getString(R.string.toast_msg_generate_canceled), waitForToast());
        int stored = Screens.count(RawContacts.CONTENT_URI, null);
        // What was stored falls short of 20000 and is a multiple of 20, so generation stops only
        // between whole batches of 20.
        assertTrue(stored < 20000 && stored % 20 == 0);
    }

    @Test
    public void failedInsertIsReportedAsAnError() throws Exception {
        // The provider's failed insert comes back wrapped in a RuntimeException.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new PullDBActivityTest.NoInsertProvider());
        generate("3");
        Screens.waitFor(() -> ShadowToast.getLatestToast() != null);
        // The error toast is formatted with the RuntimeException class.
        assertEquals(screen.getString(R.string.toast_msg_generate_aborted_due_to_error, RuntimeException.class), ShadowToast.getTextOfLatestToast());
    }
}
