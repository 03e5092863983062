/*
 * Drives the contact-deletion screen under Robolectric after DeviceHost.prepare, with raw contact
 * rows inserted straight through the content resolver and counted back through
 * ContactUtils.queryRawContacts. The tests pick accounts in the spinner, confirm the delete dialog
 * and follow its progress dialog, remove accounts while the activity is stopped, run
 * DeleteContactsTask directly, and check which rows each kind of account argument matches. Work
 * started by the screen finishes off the test thread, so results are awaited with Screens.waitFor,
 * and posted main-thread work is run by idling the main looper.
 */
package com.telnotec.contactsgenerator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.provider.ContactsContract.RawContacts;
import android.widget.Spinner;
import android.widget.TextView;

import app.accounts.AccountConstants;
import app.contacts.AccountItem;
import app.contacts.DeleteContactsTask;
import app.contacts2.ContactUtils;
import app.permission.AccountInfo;
import app.permission.AccountState;

import com.telnotec.contactsgenerator.MyApplication;
import com.telnotec.contactsgenerator.R;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import host.DeviceHost;
import host.Screens;

@RunWith(RobolectricTestRunner.class)
public class DeleteContactsActivityTest {
    /**
     * The first two DeviceHost accounts; the spinner lists ALICE at position 0 and BOB at position
     * 1.
     */
    static final Account ALICE = DeviceHost.ACCOUNTS[0];
    static final Account BOB = DeviceHost.ACCOUNTS[1];

    @Before
    public void start() {
        DeviceHost.prepare(true);
    }

    /**
     * Inserts count identical raw contacts for the account, with null name and type when account
     * is null, and DELETED set to the given flag.
     */
    static void store(Account account, int count, int deleted) {
        ContentValues values = new ContentValues();
        values.put(RawContacts.ACCOUNT_NAME, account == null ? null : account.name);
        values.put(RawContacts.ACCOUNT_TYPE, account == null ? null : account.type);
        values.put(RawContacts.DELETED, deleted);
        for (int i = 0; i < count; i++) {
            MyApplication.getAppContext().getContentResolver().insert(RawContacts.CONTENT_URI, values);
        }
    }

    static int rows(Account account) {
        // Counts the rows queryRawContacts returns; the cursor is closed before returning.
        try (Cursor cursor = ContactUtils.queryRawContacts(account)) {
            return cursor.getCount();
        }
    }

    @Test
    public void deletesTheChosenAccountsContacts() throws Exception {
        store(ALICE, 25, 0);
        store(BOB, 3, 0);
        DeleteContactsActivity screen = Robolectric.buildActivity(DeleteContactsActivity.class).setup().get();
        // Waits until getFirstStart reports true before touching the views.
        Screens.waitFor(screen::getFirstStart);
        TextView number = screen.findViewById(R.id.accont_contacts_number);
        Spinner spinner = screen.findViewById(R.id.account_spinner);
        assertEquals(2, spinner.getCount());
        spinner.setSelection(1);
        // Idling the main looper runs the selection callback that rewrites the count text.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3 contacts in this account", number.getText().toString());
        spinner.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("25 contacts in this account", number.getText().toString());

        screen.findViewById(R.id.delete_contacts_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirm dialog names the number about to go, 25.
        assertTrue(shadowOf(confirm).getMessage().toString().contains("(25)"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ProgressDialog progress = Screens.progressDialog();
        // The progress bar spans one step per contact, so 25.
        assertEquals(25, progress.getMax());

        // Deletion runs in the background; text starting with "0 " marks it done.
        Screens.waitFor(() -> number.getText().toString().startsWith("0 "));
        assertEquals(25, progress.getProgress());
        // With no contacts left in the selected account, the delete button is off.
        assertFalse(screen.findViewById(R.id.delete_contacts_btn).isEnabled());
        assertEquals(0, rows(ALICE));
        // Only the chosen account was emptied; BOB keeps its 3.
        assertEquals(3, rows(BOB));
    }

    @Test
    public void reloadAfterAccountsAreRemoved() throws Exception {
        store(ALICE, 25, 0);
        store(BOB, 3, 0);
        ActivityController<DeleteContactsActivity> controller = Robolectric.buildActivity(DeleteContactsActivity.class).setup();
        DeleteContactsActivity screen = controller.get();
        Screens.waitFor(screen::getFirstStart);
        Spinner spinner = screen.findViewById(R.id.account_spinner);
        spinner.setSelection(1);
        TextView number = screen.findViewById(R.id.accont_contacts_number);
        AccountManager accounts = AccountManager.get(screen);
        // Accounts go while the screen is stopped: first the selected one, past the new list's end, then the last.
        for (Account removed : new Account[]{BOB, ALICE}) {
            controller.pause().stop();
            accounts.removeAccountExplicitly(removed);
            controller.restart().start().resume();
            // Waits until the spinner has reloaded with the remaining accounts.
            Screens.waitFor(() -> spinner.getCount() == accounts.getAccounts().length);
            shadowOf(Looper.getMainLooper()).idle();
            // After BOB goes, the old position 1 lies past the end of the one-entry list and the
            // text shows ALICE's 25; after ALICE goes, it shows 0.
            assertEquals(removed == BOB ? "25 contacts in this account" : "0 contacts in this account", number.getText().toString());
        }
        // With no account left, delete stays disabled.
        assertFalse(screen.findViewById(R.id.delete_contacts_btn).isEnabled());
    }

    @Test
    public void deleteTaskEmptiesWholeBatches() throws Exception {
        store(ALICE, 20, 0);
        DeleteContactsActivity screen = Robolectric.buildActivity(DeleteContactsActivity.class).setup().get();
        // Runs the task as a coroutine body straight from Java, for ALICE with a count of 20, and
        // expects all 20 rows gone.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, new DeleteContactsTask(screen, new AccountItem(new AccountInfo(ALICE, null), 20), null));
        assertEquals(0, rows(ALICE));
    }

    @Test
    public void rawContactQueriesByAccount() {
        store(ALICE, 2, 0);
        store(ALICE, 1, 1);
        store(null, 1, 0);
        // Four rows are stored; ALL_ACCOUNT matches the three not marked deleted, including the
        // one with no account.
        assertEquals(3, rows(AccountConstants.ALL_ACCOUNT));
        // An equal but distinct Account matches nothing, so ALL_ACCOUNT is recognised by identity,
        // not by its name and type.
        assertEquals(0, rows(new Account(AccountConstants.ALL_ACCOUNT.name, AccountConstants.ALL_ACCOUNT.type)));
        // NULL_ACCOUNT matches only the row stored without an account.
        assertEquals(1, rows(AccountState.NULL_ACCOUNT));
        // ALICE's deleted row is left out: 3 stored, 2 counted.
        assertEquals(2, rows(ALICE));
    }
}
