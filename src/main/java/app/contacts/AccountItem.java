package app.contacts;

import app.permission.AccountInfo;

/**
 * AccountInfo plus the number of raw contacts counted under the account.
 */
public final class AccountItem extends AccountInfo {
    public final int contactCount;

    public AccountItem(final AccountInfo info, final int contactCount) {
        super(info.account, info.icon);

        this.contactCount = contactCount;
    }
}
