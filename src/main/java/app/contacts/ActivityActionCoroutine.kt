package app.contacts

import com.telnotec.contactsgenerator.activity.DeleteContactsActivity
import com.telnotec.contactsgenerator.activity.GenerateContactsActivity
import com.telnotec.contactsgenerator.activity.PullDBActivity

import kotlinx.coroutines.CoroutineScope

import kotlinx.coroutines.flow.firstOrNull

import kotlin.coroutines.Continuation

import loader.SuspendingLoader
import settings.SettingsRepository

/** Bodies of several activity coroutines (delete contacts, generate contacts, pull database) and of settings loaders. */

/** Launched as a coroutine block: type 0 deletes, 1 generates, any other sets the pull dialog's max. */
class ActivityActionCoroutine(
    val activity: BaseAdActivity,
    val count: Int,
    completion: Continuation<Unit>?,
    val type: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = when (type) {
        0 -> deleteContactsAction(activity as DeleteContactsActivity, count)
        1 -> generateContactsAction(activity as GenerateContactsActivity, count)
        else -> pullDbSetMax(activity as PullDBActivity, count)
    }
}

internal suspend fun deleteContactsAction(activity: DeleteContactsActivity, deletedCount: Int) {
    activity.incrementProgress(deletedCount)
}

internal suspend fun generateContactsAction(activity: GenerateContactsActivity, insertedCount: Int) {
    activity.incrementProgress(insertedCount)
}

internal suspend fun pullDbSetMax(activity: PullDBActivity, contactCount: Int) {
    // A missing dialog skips the update.
    val progressDialog = activity.progressDialogManager.dialog
    progressDialog?.apply {
        max = contactCount
    }
}

/**
 * Only the first snapshot is read; a flow that ends without emitting yields an empty map, never
 * null.
 */
internal suspend fun fetchTargetData(repository: SettingsRepository): Map<*, Any> =
    repository.settingsStore.dataStore.data.firstOrNull()?.asMap() ?: emptyMap<Any, Any>()

internal suspend fun SuspendingLoader.loadFromSource(): Any? = source.load()
