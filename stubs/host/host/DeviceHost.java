/*
 * The host's part of a start under Robolectric: what a device gives the app before it runs (the
 * contacts and media provider stand-ins, two accounts, granted contacts permissions).
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import providers.ContactsProviderStub;
import providers.MediaProviderStub;

public final class DeviceHost {
    public static final Account[] ACCOUNTS = {
            new Account("alice@example.com", "com.example.mail"), new Account("bob", "com.example.chat")};

    public static void prepare(boolean grantContacts) {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(ContactsProviderStub.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(MediaProviderStub.class, MediaStore.AUTHORITY);
        for (Account account : ACCOUNTS) {
            shadowOf(AccountManager.get(app)).addAccount(account);
        }
        if (grantContacts) {
            shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                    Manifest.permission.GET_ACCOUNTS);
        }
    }
}
