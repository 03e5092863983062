/*
 * Debounces clicks and dispatches them by type: 0 starts delete confirmation from the delete
 * button, 1 starts contact generation, 2 opens one of three screens by button id, and any other
 * type starts pulling the database. Each branch casts activity to the class its type expects.
 */
package app.contacts;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.telnotec.contactsgenerator.R;
import com.telnotec.contactsgenerator.activity.DeleteContactsActivity;
import com.telnotec.contactsgenerator.activity.GenerateContactsActivity;
import com.telnotec.contactsgenerator.activity.MainActivity;
import com.telnotec.contactsgenerator.activity.PullDBActivity;

import errors.Errors;

public final class SingleClickListener implements View.OnClickListener {
    public final int type;
    public final BaseAdActivity activity;
    /**
     * Starts at 0, so the first click always passes the time check.
     */
    public long lastClickTime;

    public SingleClickListener(BaseAdActivity baseAdActivity, int type) {
        this.type = type;
        activity = baseAdActivity;
    }

    @Override
    public final void onClick(View view) {
        // Ignores clicks that follow the previous one within 500 ms.
        if (System.currentTimeMillis() - lastClickTime >= 500) {
            // Only accepted clicks move the timestamp: of clicks at 0, 300 and 600 ms the first
            // and third run, since 600 - 0 >= 500 while 300 - 0 < 500.
            lastClickTime = System.currentTimeMillis();
            Activity startActivity;
            switch (this.type) {
                case 0: {
                    // Type 0 ignores clicks on any other view.
                    if (view.getId() == R.id.delete_contacts_btn) {
                        DeleteContactsActivity deleteContactsActivity = (DeleteContactsActivity) this.activity;
                        int logLevel = DeleteContactsActivity.LOG_LEVEL;
                        deleteContactsActivity.confirmDelete(true);
                        return;
                    }
                    return;
                }
                case 1: {
                    GenerateContactsActivity generateContactsActivity = (GenerateContactsActivity) this.activity;
                    int logLevel = GenerateContactsActivity.LOG_LEVEL;
                    // Type 1 acts on any clicked view, with no id check.
                    generateContactsActivity.generateContacts(true);
                    return;
                }
                case 2: {
                    // Each launch is wrapped in try/catch, so a failing startActivity leaves the
                    // user on the current screen.
                    startActivity = (MainActivity) this.activity;
                    int id = view.getId();
                    if (id == R.id.generate_btn) {
                        int logLevel = GenerateContactsActivity.LOG_LEVEL;
                        Intent intent = null;
                        try {
                            intent = new Intent(startActivity, GenerateContactsActivity.class);
                            startActivity.startActivity(intent);
                        } catch (Exception e) {
                            // A failed launch is ignored.
                        }
                        return;
                    }
                    else if (id == R.id.delete_btn) {
                        int logLevel = DeleteContactsActivity.LOG_LEVEL;
                        Intent intent3 = null;
                        try {
                            intent3 = new Intent(startActivity, DeleteContactsActivity.class);
                            startActivity.startActivity(intent3);
                        } catch (Exception e) {
                            // A failed launch is ignored.
                        }
                        return;
                    }
                    else if (id == R.id.pull_db_btn) {
                        int logLevel = PullDBActivity.LOG_LEVEL;
                        Intent intent5 = null;
                        try {
                            intent5 = new Intent(startActivity, PullDBActivity.class);
                            startActivity.startActivity(intent5);
                        } catch (Exception e) {
                            // A failed launch is ignored.
                        }
                        return;
                    }
                    // Unknown ids go to Errors.fail; if it returns, throw null raises a
                    // NullPointerException.
                    Errors.fail("singleClick no such case " + view);
                    throw null;
                }
                default: {
                    PullDBActivity pullDBActivity = (PullDBActivity) this.activity;
                    int logLevel = PullDBActivity.LOG_LEVEL;
                    // Types 3 and above, and negative ones, land here.
                    pullDBActivity.startPulling(true);
                    return;
                }
            }
        }
    }
}
