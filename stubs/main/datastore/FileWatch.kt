// Stand-in for a data store's file watching: one android.os.FileObserver per folder, shared by the
// listeners of the files in it; each listener sends Unit when its file changes.
package datastore

import android.os.FileObserver
import java.io.File
import kotlinx.coroutines.channels.ProducerScope

class FileWatchListener(val file: File, val producerScope: ProducerScope<Unit>) {
    /** Called with the name of a changed entry of the folder. */
    fun onChange(name: String?) {
        if (name == file.name) {
            producerScope.trySend(Unit)
        }
    }
}

@Suppress("DEPRECATION")
class FileObserverRegistry(path: String) :
    FileObserver(path, MODIFY or CREATE or DELETE or MOVED_TO) {
    val listeners = mutableListOf<FileWatchListener>()

    override fun onEvent(event: Int, path: String?) {
        val current = synchronized(LOCK) { listeners.toList() }
        current.forEach { it.onChange(path) }
    }

    companion object {
        val LOCK = Any()
        // Observers by canonical folder path.
        val observers = mutableMapOf<String, FileObserverRegistry>()
    }
}

class FileWatchHandle(val path: String, val listener: FileWatchListener) {
    /** Removes the listener; the folder's observer stops and goes with its last listener. */
    fun dispose() {
        synchronized(FileObserverRegistry.LOCK) {
            val observer = FileObserverRegistry.observers[path] ?: return
            observer.listeners.remove(listener)
            if (observer.listeners.isEmpty()) {
                observer.stopWatching()
                FileObserverRegistry.observers.remove(path)
            }
        }
    }
}
