package app.contacts

import com.telnotec.contactsgenerator.activity.DeleteContactsActivity
import com.telnotec.contactsgenerator.activity.GenerateContactsActivity
import com.telnotec.contactsgenerator.activity.PullDBActivity

import android.app.ProgressDialog

import kotlinx.coroutines.flow.firstOrNull

import loader.SuspendingLoader
import settings.SettingsRepository

/** Bodies of several activity coroutines (delete contacts, generate contacts, pull database) and of settings loaders. */

internal suspend fun deleteContactsAction(activity: DeleteContactsActivity, deletedCount: Int) {
    activity.updateProgress(deletedCount)
}

internal suspend fun generateContactsAction(activity: GenerateContactsActivity, insertedCount: Int) {
    activity.updateProgress(insertedCount)
}

internal suspend fun pullDbSetMax(activity: PullDBActivity, contactCount: Int) {
    // The nullable cast lets a missing dialog skip the update instead of throwing.
    val progressDialog = activity.mProgressDialogManager.j as ProgressDialog?
    progressDialog?.apply {
        max = contactCount
    }
}

/**
 * Only the first snapshot is read; a flow that ends without emitting yields an empty map, never
 * null.
 */
internal suspend fun fetchTargetData(repository: SettingsRepository): Map<*, Any> =
    repository.settingsStore.dataStore.data.firstOrNull()?.asMap() ?: emptyMap()

internal suspend fun SuspendingLoader.loadFromSource(): Any? = source.load()
