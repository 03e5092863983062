/*
 * Holds suspend bodies for several features: forwarding a channel-backed flow to a collector,
 * loading accounts into the delete-contacts screen, reading and writing a data store through its
 * cache and write actor, watching a file's parent directory through a shared observer, and passing
 * an intent to a handler's action. The class keeps no state of its own. Each method gets all its
 * context through its parameters, and any ordering comes from the objects it is handed.
 */
package app.tasks

import android.net.Uri
import android.view.InputEvent
import android.view.View
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import app.contacts.AccountAdapter
import app.contacts.AccountSelectedListener
import com.telnotec.contactsgenerator.R
import com.telnotec.contactsgenerator.activity.DeleteContactsActivity
import core.IntentHandler
import datastore.DataStoreBug
import datastore.DataStoreData
import datastore.DataStoreFailure
import datastore.DataStoreFinal
import datastore.DataStoreHolder
import datastore.FileObserverRegistry
import datastore.FileWatchHandle
import datastore.FileWatchListener
import datastore.UpdateMessage
import java.io.File
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.internal.ChannelFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SuspendTask {
    suspend fun collectFlow(scope: CoroutineScope, collector: FlowCollector<Any?>, channelFlow: ChannelFlow<Any?>) {
        // produceImpl makes the producer: an optional capacity falls back to a buffered channel,
        // and ATOMIC start means the producer body runs even if the scope is cancelled before it
        // begins, so collectTo always gets a chance to send into the channel.
        val producer = channelFlow.produceImpl(scope)
        // emitAll receives from the producer channel and emits each element until the channel
        // closes. If the collector throws, the channel is cancelled.
        collector.emitAll(producer)
    }

    /**
     * Shows the loading dialog, then loads accounts on the IO dispatcher. The UI work after await
     * resumes in the caller's context.
     */
    suspend fun loadAccounts(coroutineScope: CoroutineScope, activity: DeleteContactsActivity): Unit {
        activity.showLoadingDialog()
        activity.mAccountList = coroutineScope.async(Dispatchers.IO) {
            activity.loadAccounts()
        }.await()

        // Skips all view updates once the activity is finishing, so a closing screen is not
        // touched.
        if (!activity.isFinishing) {
            activity.updateAccountsList()

            // firstStart is true once the else branch has wired the views. Later calls only swap
            // the adapter's data and refresh the count.
            if (activity.firstStart) {
                activity.mAccountAdapter.accounts = activity.mAccountList
                activity.mAccountAdapter.notifyDataSetChanged()

                // Recomputes the contact count for whichever spinner position is currently
                // selected.
                DeleteContactsActivity.updateContactCount(activity, activity.mAccountSpinner.selectedItemPosition)
            } else {
                activity.mAccountSpinner = activity.findViewById<View>(R.id.account_spinner) as Spinner

                val accountAdapter = AccountAdapter(activity.mAccountList)
                activity.mAccountAdapter = accountAdapter

                activity.mAccountSpinner.adapter = accountAdapter

                activity.mAccountSpinner.onItemSelectedListener = AccountSelectedListener(activity)

                activity.mNumOfContactsTextView = activity.findViewById<View>(R.id.accont_contacts_number) as TextView

                val deleteButton = activity.findViewById<View>(R.id.delete_contacts_btn) as Button
                activity.mDeleteContactsBtn = deleteButton
                deleteButton.setOnClickListener(activity.deleteClickListener)

                // Marks the wiring done, so any later call takes the refresh branch instead of
                // creating a second adapter.
                activity.firstStart = true
            }
        }
    }

    suspend fun readData(collector: FlowCollector<Any?>, dataStoreHolder: DataStoreHolder): Unit {
        // Reads the holder's current state inside its own scope context before anything is
        // emitted.
        val state = withContext(dataStoreHolder.scope.coroutineContext) {
            dataStoreHolder.readState()
        }
        when (state) {
            is DataStoreData<*> -> {
                collector.emit(state.value)
            }

            is DataStoreBug<*> -> {
                error("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
            }

            is DataStoreFailure<*> -> {
                throw state.cause
            }

            is DataStoreFinal<*> -> {
                // A final state means no value exists, so the flow ends empty.
                return
            }
        }

        // onStart counts the collector before the first cached element, and onCompletion uncounts
        // it on any end, including cancellation. takeWhile stops at a final state. dropWhile skips
        // versions already covered: if version 3 was just emitted, a cached 3 is dropped and 4
        // passes.
        collector.emitAll(
            dataStoreHolder.cache.flow
                .onStart { dataStoreHolder.incrementCollector() }
                .takeWhile { it !is DataStoreFinal<*> }
                .dropWhile { it is DataStoreData<*> && it.version <= state.version }
                .map { (it as DataStoreData<*>).value }
                .onCompletion { dataStoreHolder.decrementCollector() }
        )
    }

    suspend fun writeData(scope: CoroutineScope, dataStoreHolder: DataStoreHolder, update: suspend (Any?) -> Any?): Any? {
        // The message carries the update, the deferred for its result, the cached state at send
        // time and the caller's context.
        val completable = CompletableDeferred<Any?>()
        val initial = dataStoreHolder.cache.currentState
        val message = UpdateMessage(update, completable, initial, scope.coroutineContext)
        val writeActor = dataStoreHolder.writeActor
        val result = writeActor.messageQueue.trySend(message)
        // A closed queue rethrows its close cause, or a ClosedSendChannelException if it was
        // closed normally.
        if (result.isClosed) {
            throw result.exceptionOrNull() ?: ClosedSendChannelException("Channel was closed normally")
        }
        if (result.isFailure) {
            error("Check failed.")
        }
        // Only the first pending message starts the consumer
        if ((writeActor.remainingMessages.delegate as AtomicInteger).getAndIncrement() == 0) {
            writeActor.scope.launch { writeActor.consumeMessages() }
        }
        // Suspends until the consumer completes the deferred, then returns its value or rethrows
        // its failure.
        return completable.await()
    }

    suspend fun watchFile(producerScope: ProducerScope<Unit>, file: File): Unit {
        val listener = FileWatchListener(file, producerScope)
        // Throws if the file has no parent. The canonical form lets different spellings of one
        // directory share an observer.
        val canonicalPath = file.parentFile!!.canonicalFile.path
        // The lock makes the lookup, the add and the start one step with respect to other
        // registrations.
        synchronized(FileObserverRegistry.LOCK) {
            val fileObserverRegistry = FileObserverRegistry.observers.getOrPut(canonicalPath) { FileObserverRegistry(canonicalPath) }
            fileObserverRegistry.listeners.add(listener)
            // The shared observer starts watching with its first listener
            if (fileObserverRegistry.listeners.size == 1) {
                fileObserverRegistry.startWatching()
            }
        }
        val handle = FileWatchHandle(canonicalPath, listener)
        // Emits one signal right away, so collectors react before any change event arrives.
        producerScope.send(Unit)
        // Keeps the producer open until the channel is closed or cancelled, then disposes the
        // handle for this listener.
        producerScope.awaitClose { handle.dispose() }
    }

    suspend fun handleIntent(intentHandler: IntentHandler, uri: Uri, event: InputEvent): Unit {
        // Forwards the uri and event to whatever action the handler currently holds.
        val action = intentHandler.action
        action.invoke(uri, event)
    }
}
