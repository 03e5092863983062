package app.contacts;

import app.permission.AccountInfo;

/**
 * AccountInfo plus the index it was created with.
 */
public final class AccountItem extends AccountInfo {
    public final int index;

    public AccountItem(final AccountInfo info, final int idx) {
        super(info.account, info.icon);

        this.index = idx;
    }
}
