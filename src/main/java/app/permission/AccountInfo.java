package app.permission;

import android.accounts.Account;
import android.graphics.drawable.Drawable;

import kotlin.jvm.internal.Intrinsics;

public class AccountInfo {
    public final Account account;
    public final Drawable icon;

    public AccountInfo(Account account, Drawable icon) {
        // Only account goes through checkNotNullParameter; icon is stored without a check.
        Intrinsics.checkNotNullParameter(account, "account");
        this.account = account;
        this.icon = icon;
    }
}
