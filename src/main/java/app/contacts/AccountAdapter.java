/*
 * Supplies list rows for a list of AccountInfo entries. Each entry is drawn as one text row, with
 * the account's icon at its start and the account's type and name as its text. The adapter keeps
 * the passed list itself rather than a copy, so it always reads the list's current contents.
 */
package app.contacts;

import android.accounts.Account;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.permission.AccountInfo;

import com.telnotec.contactsgenerator.R;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class AccountAdapter extends BaseAdapter {
    public List accounts;

    public AccountAdapter(List accountList) {
        Intrinsics.checkNotNullParameter(accountList, "mAccountList");
        this.accounts = accountList;
    }

    @Override // android.widget.Adapter
    public final int getCount() {
        return this.accounts.size();
    }

    @Override // android.widget.Adapter
    public final Object getItem(int position) {
        return (AccountInfo) this.accounts.get(position);
    }

    @Override // android.widget.Adapter
    public final long getItemId(int position) {
        return position;
    }

    @Override // android.widget.Adapter
    public final View getView(int position, View convertView, ViewGroup parent) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_icon_and_text_list_item, parent, false);
        }
        AccountInfo accountInfo = (AccountInfo) this.accounts.get(position);
        TextView textView = (TextView) convertView;
        Intrinsics.checkNotNull(textView);
        textView.setCompoundDrawablesWithIntrinsicBounds(accountInfo.icon, (Drawable) null, (Drawable) null, (Drawable) null);
        Account account = accountInfo.account;
        textView.setText(account.type + "\n    " + account.name);
        return textView;
    }
}
