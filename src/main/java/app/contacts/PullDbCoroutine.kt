package app.contacts

import android.app.AlertDialog

import com.telnotec.contactsgenerator.R
import com.telnotec.contactsgenerator.activity.PullDBActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import java.io.File

import kotlin.jvm.internal.Ref

import app.contacts2.getDatabaseFile
import util.ResultUtils

import kotlin.coroutines.Continuation

/** Launched as the coroutine block of a pull confirmed on the screen. */
class PullDatabaseTask(
    val activity: PullDBActivity,
    val directory: File,
    val fileName: String,
    completion: Continuation<Unit>?,
    val successHolder: Ref.BooleanRef,
    val pathHolder: Ref.ObjectRef<String>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) =
        pullDb(scope, activity, directory, fileName, successHolder, pathHolder)
}

/** Runs ContactsDbPuller in this scope. */
internal suspend fun CoroutineScope.contactsDbPuller(
    activity: PullDBActivity,
    directory: File,
    fileName: String,
    successHolder: Ref.BooleanRef,
    pathHolder: Ref.ObjectRef<String>
) = (ContactsDbPuller(activity, directory, fileName, null, successHolder, pathHolder) as suspend CoroutineScope.() -> Unit)
    .invoke(this)

internal suspend fun pullDb(
    scope: CoroutineScope,
    activity: PullDBActivity,
    directory: File,
    fileName: String,
    successHolder: Ref.BooleanRef,
    pathHolder: Ref.ObjectRef<String>
) {
    // The outcome comes back through the two Ref holders, which are read only after join().
    // Started lazily by join(), so the progress dialog is up before the puller sets its max.
    val pullingDbJob = scope.launch(Dispatchers.IO, CoroutineStart.LAZY) {
        contactsDbPuller(
            activity,
            directory,
            fileName,
            successHolder,
            pathHolder
        )
    }
    activity.showProgressDialog(R.string.pulling, 0) { dialog ->
        activity.showConfirmCancelDialog {
            dialog.dismiss()
            pullingDbJob.cancel()
        }
    }

    // join() returns once the job ends, whether completed, cancelled or failed, and does not
    // rethrow its exception.
    pullingDbJob.join()

    val context = activity
    if (!context.isFinishing) {
        context.dismissProgressDialog()

        // After a cancel, the working database file of that name is deleted if present, so no
        // partial copy is left.
        if (pullingDbJob.isCancelled) {
            context.showToast(R.string.toast_msg_pull_db_canceled)
            getDatabaseFile(fileName).also { dbFile ->
                if (dbFile.exists()) {
                    dbFile.delete()
                }
            }
        } else if (successHolder.element) {
            AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.dialog_msg_pull_db_success, pathHolder.element))
                .setNegativeButton(R.string.confirm, null)
                .setCancelable(false)
                .show()
        } else {
            ResultUtils.toast(context, context.getString(R.string.dialog_msg_pull_db_fail), 1)
        }
    }
}
