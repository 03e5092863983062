/*
 * Tests two suspending helpers from plain JUnit through runBlocking. fetchTargetData must return
 * the preferences of a repository's first data snapshot as a map, or an empty map when the flow
 * ends without one. SuspendingLoader.loadFromSource must return whatever its source loads, even
 * after the source suspends.
 */
package app.contacts

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import java.io.File
import java.nio.file.Files
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import loader.SuspendingLoader
import org.junit.Assert.assertEquals
import org.junit.Test
import settings.SettingsRepository

class ActivityActionCoroutineTest {
    @Test
    fun fetchTargetDataReadsTheFirstSnapshot() = runBlocking {
        // A scope of its own, with a Job, carries the DataStore's background work so cancel() can
        // end it once the store is no longer read.
        val scope = CoroutineScope(Dispatchers.IO + Job())
        val file = File(Files.createTempDirectory("settings").toFile(), "app.preferences_pb")
        // The factory takes the file lazily and requires the preferences_pb extension, so the file
        // name must end in it.
        val store = PreferenceDataStoreFactory.create(scope = scope) { file }
        val key = stringPreferencesKey("theme")
        // edit suspends until the new value is written, so the read that follows sees theme =
        // dark.
        store.edit { it[key] = "dark" }
        assertEquals(mapOf(Pair(key, "dark")), fetchTargetData(repository(store)))
        scope.cancel()
        // A data flow that ends without a snapshot gives an empty map.
        val empty = object : DataStore<Preferences> {
            override val data = emptyFlow<Preferences>()
            override suspend fun updateData(transform: suspend (Preferences) -> Preferences) = error("unused")
        }
        assertEquals(emptyMap<Any, Any>(), fetchTargetData(repository(empty)))
    }

    @Test
    fun loadFromSourceReturnsTheSourceValue() = runBlocking {
        val loader = SuspendingLoader(object : SuspendingLoader.Source {
            override suspend fun load(): Any? {
                // yield gives a real suspension point, so the value reaches loadFromSource only
                // after the source resumes.
                yield()
                return "loaded"
            }
        })
        assertEquals("loaded", loader.loadFromSource())
    }

    private fun repository(store: DataStore<Preferences>) =
        SettingsRepository(SettingsRepository.SettingsStore(store))
}
