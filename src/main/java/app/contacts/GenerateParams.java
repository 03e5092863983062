/*
 * Holds the scope, activity and start time of one generation run, passed to
 * ContactUtils.insertContacts with each batch by GenerateContactsTask.
 */
package app.contacts;

import com.telnotec.contactsgenerator.activity.GenerateContactsActivity;

import kotlinx.coroutines.CoroutineScope;

public final class GenerateParams {
    public GenerateParams(CoroutineScope scope, GenerateContactsActivity activity, long start) {
        this.scope = scope;
        this.activity = activity;
        this.start = start;
    }

    public final CoroutineScope scope;
    public final GenerateContactsActivity activity;
    public final long start;
}
