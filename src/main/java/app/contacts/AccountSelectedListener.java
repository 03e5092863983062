/*
 * Forwards spinner selections to DeleteContactsActivity.updateContactCount with the chosen
 * position, so the shown count follows the selected entry; clearing the selection does nothing.
 */
package app.contacts;

import android.view.View;
import android.widget.AdapterView;

import com.telnotec.contactsgenerator.activity.DeleteContactsActivity;

public final class AccountSelectedListener implements AdapterView.OnItemSelectedListener {
    public final DeleteContactsActivity activity;

    public AccountSelectedListener(DeleteContactsActivity deleteContactsActivity) {
        activity = deleteContactsActivity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The position is passed on as is, with no bounds check here.
        DeleteContactsActivity.updateContactCount(activity, position);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
