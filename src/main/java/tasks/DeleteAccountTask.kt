package tasks

import app.contacts.AccountItem
import app.contacts.CancelListener
import app.contacts.DeleteContactsTask
import app.tasks.SuspendTask

import com.telnotec.contactsgenerator.R
import com.telnotec.contactsgenerator.activity.DeleteContactsActivity

import kotlinx.coroutines.AbstractCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import kotlin.coroutines.Continuation

/**
 * Launched as the coroutine block of a confirmed delete: DeleteContactsTask runs off the main thread
 * as a child job under a cancelable progress dialog, then the accounts are counted again.
 */
class DeleteAccountTask(
    val activity: DeleteContactsActivity,
    val accountItem: AccountItem,
    completion: Continuation<Unit>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Started lazily by join(), so the progress dialog is up before the first batch reports.
        val job = scope.launch(
            Dispatchers.IO,
            CoroutineStart.LAZY,
            block = DeleteContactsTask(activity, accountItem, null) as suspend CoroutineScope.() -> Unit
        )
        activity.showProgressDialog(R.string.deleting, accountItem.contactCount, CancelListener(job as AbstractCoroutine<*>, activity, 0))
        job.join()

        // While the activity is finishing, no dialog is dismissed and nothing is reloaded.
        if (!activity.isFinishing) {
            activity.dismissProgressDialog()
            SuspendTask().loadAccounts(scope, activity)
        }
    }
}
