package app.progress

import app.contacts.BaseAdActivity

import kotlinx.coroutines.CoroutineScope

import kotlin.coroutines.Continuation

/** Launched by ContactsDbPuller after each batch of rows: advances the progress dialog by the batch. */
class ProgressCoroutine(
    val activity: BaseAdActivity,
    completion: Continuation<Unit>?,
    val kind: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.incrementProgress(BATCH_ROWS)
    }

    companion object {
        const val BATCH_ROWS = 30
    }
}
