/*
 * Exercises SuspendTask's suspending helpers inside runBlocking under Robolectric, each test with
 * its own inputs. Values travel from a channel flow, or from a DataStoreHolder's current state,
 * into a FlowCollector. Writes pass through the holder's write actor queue, and closing that queue
 * makes writeData throw. File watching is checked through FileObserverRegistry, which keeps one
 * observer per canonical folder path with a listener for each watcher and drops the folder once
 * its last watcher is cancelled. The last test only checks that handleIntent hands its URI and key
 * event on to the handler.
 */
package app.tasks

import android.net.Uri
import android.view.KeyEvent
import core.IntentHandler
import datastore.DataStoreData
import datastore.DataStoreFailure
import datastore.DataStoreFinal
import datastore.DataStoreHolder
import datastore.FileObserverRegistry
import java.io.File
import java.io.IOException
import java.nio.file.Files
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.channels.produce
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.internal.ChannelFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SuspendTaskTest {
    private val task = SuspendTask()

    @Test
    fun collectFlowDeliversValuesInOrder() = runBlocking {
        // collectFlow takes a ChannelFlow, so the channelFlow result is cast; the five sends must
        // arrive as 1 to 5, in send order.
        val flow = channelFlow<Any?> { for (i in 1..5) send(i) } as ChannelFlow<Any?>
        val seen = mutableListOf<Any?>()
        task.collectFlow(this, FlowCollector { seen.add(it) }, flow)
        assertEquals(listOf(1, 2, 3, 4, 5), seen)
    }

    @Test
    fun readDataFollowsTheStoreUntilItsFinalState() = runBlocking {
        val holder = DataStoreHolder(this, DataStoreData("a", 1))
        val seen = Channel<Any?>(Channel.UNLIMITED)
        // readData keeps suspending while the store holds data, so it runs in its own coroutine;
        // the unlimited channel means its sends never suspend.
        val reader = launch { task.readData(FlowCollector { seen.send(it) }, holder) }
        assertEquals("a", seen.receive())
        // The update turns the current "a" into "ab", and the reader emits the new value.
        task.writeData(this, holder) { "${it}b" }
        assertEquals("ab", seen.receive())
        // Once the state is final, readData returns and the join completes.
        holder.cache.currentState = DataStoreFinal()
        reader.join()
        val cause = IOException()
        val failed = DataStoreHolder(this, DataStoreFailure(cause))
        // A store holding a failure makes readData throw that same cause object.
        assertSame(cause, runCatching { task.readData(FlowCollector {}, failed) }.exceptionOrNull())
        // A store read as final emits nothing.
        task.readData(FlowCollector { seen.send(it) }, DataStoreHolder(this, DataStoreFinal()))
        assertTrue(seen.tryReceive().isFailure)
    }

    @Test
    fun writeDataAppliesUpdatesInOrderOrThrowsWhenClosed() = runBlocking {
        val holder = DataStoreHolder(this, DataStoreData("a", 1))
        // Both writes start in order on runBlocking's single thread and are applied one after the
        // other: "a" becomes "ab", then "ab" becomes "abc".
        val first = async { task.writeData(this, holder) { "${it}b" } }
        val second = async { task.writeData(this, holder) { "${it}c" } }
        assertEquals("ab", first.await())
        assertEquals("abc", second.await())
        // A queue closed without a cause reports ClosedSendChannelException.
        holder.writeActor.messageQueue.close()
        val closed = runCatching { task.writeData(this, holder) { it } }.exceptionOrNull()
        assertTrue(closed is ClosedSendChannelException)
        val cause = IOException()
        val failed = DataStoreHolder(this, DataStoreData("a", 1))
        // Closed with a cause, the queue makes writeData rethrow exactly that exception.
        failed.writeActor.messageQueue.close(cause)
        assertSame(cause, runCatching { task.writeData(this, failed) { it } }.exceptionOrNull())
    }

    @Test
    fun watchFileSignalsChangesThroughOneObserverPerFolder() = runBlocking {
        val dir = Files.createTempDirectory("watch").toFile()
        val file = File(dir, "settings")
        val path = dir.canonicalPath
        // Each watcher sends a first Unit before any change, then another when the folder changes.
        val a = produce(capacity = Channel.UNLIMITED) { task.watchFile(this, file) }
        // "./settings" names the same file, and both resolve to one canonical folder, so the
        // registry shares one observer holding two listeners.
        val b = produce(capacity = Channel.UNLIMITED) { task.watchFile(this, File(dir, "./settings")) }
        assertEquals(Unit, a.receive())
        assertEquals(Unit, b.receive())
        assertEquals(2, FileObserverRegistry.observers.getValue(path).listeners.size)
        file.writeText("x")
        // The write must reach the first watcher within five seconds.
        withTimeout(5000) { a.receive() }
        a.cancel()
        b.cancel()
        (a as Job).join()
        (b as Job).join()
        // Cancelling and joining both watchers removes the last listener, and with it the folder's
        // entry.
        assertTrue(path !in FileObserverRegistry.observers)
    }

    @Test
    fun handleIntentPassesUriAndEventToTheAction() = runBlocking {
        val uri = Uri.parse("content://contacts/1")
        val event = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)
        val got = mutableListOf<Any>()
        // The handler receives the URI first and the key event second.
        task.handleIntent(IntentHandler { u, e -> got.add(u); got.add(e) }, uri, event)
        assertEquals(listOf(uri, event), got)
    }
}
