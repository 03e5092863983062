package app.accounts;

import android.accounts.Account;

public abstract class AccountConstants {
    /**
     * Stands for every account; queryRawContacts recognises this very instance.
     */
    public static final Account ALL_ACCOUNT = new Account("all", "all");
}
