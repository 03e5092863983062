/*
 * A shared static slot for account info, plus a placeholder account named null.
 */
package app.permission;

import android.accounts.Account;

public abstract class AccountState {
    public static AccountInfo info;
    public static final Account NULL_ACCOUNT = new Account("null", "null");

}
