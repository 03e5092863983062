/*
 * Runs contact generation from the screen and reports how it ended. GenerateContactsCoroutine
 * forwards to generateContacts. That function wraps GenerateContactsTask in a lazy IO job and
 * shows a progress dialog. The dialog's cancel path first asks for confirmation and then cancels
 * the job. The function then waits for the job and shows one of three toasts (success, canceled or
 * error) if the activity is still open.
 */
package app.contacts

import com.telnotec.contactsgenerator.R
import com.telnotec.contactsgenerator.activity.GenerateContactsActivity

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async

import numbers.PhoneFormat
import util.ResultUtils

import kotlin.coroutines.Continuation

/** Launched as the coroutine block of a generation started from the screen. */
class GenerateContactsCoroutine(
    val count: Int,
    val activity: GenerateContactsActivity,
    val info: PhoneFormat?,
    completion: Continuation<Unit>?,
    val withPhoto: Boolean
) : suspend (CoroutineScope) -> Unit {
    /**
     * The given scope's Job becomes the parent of the SupervisorJob that generateContacts creates.
     */
    override suspend fun invoke(scope: CoroutineScope) = generateContacts(scope, activity, count, info, withPhoto)
}

/** Runs GenerateContactsTask in this scope. */
internal suspend fun CoroutineScope.generateContactsTask(
    count: Int,
    activity: GenerateContactsActivity,
    info: PhoneFormat?,
    withPhoto: Boolean
) = (GenerateContactsTask(count, activity, info, null, withPhoto) as suspend CoroutineScope.() -> Unit).invoke(this)

internal suspend fun generateContacts(
    scope: CoroutineScope,
    activity: GenerateContactsActivity,
    contactCount: Int,
    contactOptions: PhoneFormat?,
    withPhoto: Boolean
) {
    // Stays null only if await() returns normally, and any caught Exception, including
    // cancellation, decides which toast is shown.
    var error: Exception? = null
    // Supervised, so a failing task is reported through await() instead of cancelling the scope.
    // Started lazily by await(), so the progress dialog is up before the first batch reports.
    val job = scope.async(Dispatchers.IO + SupervisorJob(scope.coroutineContext[Job]), CoroutineStart.LAZY) {
        generateContactsTask(contactCount, activity, contactOptions, withPhoto)
    }
    activity.showProgressDialog(R.string.generating, contactCount) { dialog ->
        activity.showConfirmCancelDialog {
            dialog.dismiss()
            // Cancelling makes await() throw CancellationException, which leads to the canceled
            // toast.
            job.cancel()
        }
    }

    try {
        job.await()
    } catch (e: Exception) {
        error = e
    }

    // If the activity is finishing, the dialog is left alone and no toast is shown.
    if (!activity.isFinishing) {
        activity.dismissProgressDialog()
        if (null == error) {
            ResultUtils.toast(
                activity,
                activity.getString(R.string.toast_msg_generate_success, contactCount),
                0
            )
        } else if (error is CancellationException) {
            ResultUtils.toast(activity, activity.getString(R.string.toast_msg_generate_canceled), 0)
        } else {
            // The toast reports the exception's class rather than its message.
            ResultUtils.toast(
                activity,
                activity.getString(R.string.toast_msg_generate_aborted_due_to_error, error::class.java),
                0
            )
        }
    }
}
