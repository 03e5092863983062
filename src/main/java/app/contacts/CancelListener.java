/*
 * Reacts when a progress dialog is cancelled by cancelling the coroutine job given at construction
 * and, unless the activity is finishing, putting up the loading dialog.
 */
package app.contacts;

import android.content.DialogInterface;

import com.telnotec.contactsgenerator.activity.DeleteContactsActivity;
import com.telnotec.contactsgenerator.activity.GenerateContactsActivity;
import com.telnotec.contactsgenerator.activity.PullDBActivity;

import kotlinx.coroutines.AbstractCoroutine;
import kotlinx.coroutines.JobSupport;

/**
 * Type 0 handles DeleteContactsActivity, 1 handles GenerateContactsActivity, and any other value
 * handles PullDBActivity. The job is the launched coroutine.
 */
public final class CancelListener implements DialogInterface.OnCancelListener {
    public final int type;
    /**
     * Cancelled with a null cause; the cancel call returns without waiting for the coroutine to
     * stop.
     */
    public final AbstractCoroutine job;
    public final BaseAdActivity activity;

    public CancelListener(AbstractCoroutine coroutine, BaseAdActivity baseAdActivity, int type) {
        this.type = type;
        job = coroutine;
        activity = baseAdActivity;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        // Each branch casts activity to the class its type selects, so a mismatched type and
        // activity fails with ClassCastException. After the cancel, showLoadingDialog swaps the
        // progress dialog for a loading dialog that cannot be cancelled, and the finishing check
        // keeps it off a closing screen.
        switch (type) {
            case 0: {
                JobSupport deleteJob = job;
                DeleteContactsActivity deleteContactsActivity = (DeleteContactsActivity) activity;
                deleteJob.cancel(null);
                if (!deleteContactsActivity.isFinishing()) {
                    deleteContactsActivity.showLoadingDialog();
                }
                return;
            }
            case 1: {
                JobSupport generateJob = job;
                GenerateContactsActivity generateContactsActivity = (GenerateContactsActivity) activity;
                generateJob.cancel(null);
                if (!generateContactsActivity.isFinishing()) {
                    generateContactsActivity.showLoadingDialog();
                }
                return;
            }
            default: {
                JobSupport pullJob = job;
                PullDBActivity pullDBActivity = (PullDBActivity) activity;
                pullJob.cancel(null);
                if (!pullDBActivity.isFinishing()) {
                    pullDBActivity.showLoadingDialog();
                }
                return;
            }
        }
    }
}
