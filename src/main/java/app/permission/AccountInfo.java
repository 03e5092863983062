package app.permission;

import android.accounts.Account;
import android.graphics.drawable.Drawable;

import w5.h_2;

public class AccountInfo {
    public final Account account;
    public final Drawable icon;

    public AccountInfo(Account account, Drawable icon) {
        // Only account goes through h_2.e; icon is stored without a check.
        h_2.e(account, "account");
        this.account = account;
        this.icon = icon;
    }
}
