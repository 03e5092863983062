// Stand-in for a data store kept in memory: its state cache, its collector count and the actor that
// applies writes one after another.
package datastore

import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext

class DataStoreHolder(val scope: CoroutineScope, initial: DataStoreState<Any?>) {
    val cache = DataStoreCache(initial)
    val writeActor = WriteActor(this)
    val collectors = AtomicInteger()

    fun readState(): DataStoreState<Any?> = cache.currentState

    fun incrementCollector() {
        collectors.incrementAndGet()
    }

    fun decrementCollector() {
        collectors.decrementAndGet()
    }
}

/** The latest state; flow replays it to each collector and then follows every new one. */
class DataStoreCache(initial: DataStoreState<Any?>) {
    val flow = MutableStateFlow(initial)

    var currentState: DataStoreState<Any?>
        get() = flow.value
        set(value) {
            flow.value = value
        }
}

/**
 * A write: update turns the current value into the new one, run in context; ack gets the new value
 * or the failure; last is the state the sender saw.
 */
class UpdateMessage(
    val update: suspend (Any?) -> Any?,
    val ack: CompletableDeferred<Any?>,
    val last: DataStoreState<Any?>,
    val context: CoroutineContext,
)

class PendingCount(val delegate: AtomicInteger)

class WriteActor(private val holder: DataStoreHolder) {
    val messageQueue = Channel<UpdateMessage>(Channel.UNLIMITED)
    // Messages sent and not yet consumed; the sender of the first one starts consumeMessages.
    val remainingMessages = PendingCount(AtomicInteger())
    val scope = holder.scope

    /** Applies queued updates in order until none remain. */
    suspend fun consumeMessages() {
        do {
            val message = messageQueue.receive()
            try {
                val state = holder.cache.currentState
                if (state !is DataStoreData) {
                    throw (state as? DataStoreFailure)?.cause ?: IllegalStateException("DataStore is closed")
                }
                val value = withContext(message.context) { message.update(state.value) }
                holder.cache.currentState = DataStoreData(value, state.version + 1)
                message.ack.complete(value)
            } catch (e: Throwable) {
                message.ack.completeExceptionally(e)
            }
        } while (remainingMessages.delegate.decrementAndGet() != 0)
    }
}
