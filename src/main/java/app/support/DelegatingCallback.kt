// SafeCollector is internal to kotlinx.coroutines
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.support

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.util.JsonWriter
import android.util.Log

import androidx.profileinstaller.ProfileInstallReceiver

import adclient.AdClientConfig
import adloader.AdLoaderBinding
import adquery.QueryCallback
import adrequest.RequestWrapper
import adtask.ContextTask
import adutil.AdExecutors
import adutil.Digests
import adutil.JsonBodyWriter
import adutil.LogLock

import app.core.SessionsFactory

import appset.LocalAppSetSource

import com.google.android.gms.internal.ads.i61
import com.google.android.gms.internal.ads.kw
import com.google.android.gms.internal.ads.o9
import com.google.android.gms.internal.ads.p9
import com.google.android.gms.internal.ads.rj
import com.google.android.gms.internal.ads.uj
import com.google.android.gms.internal.ads.us
import com.google.android.gms.internal.ads.wk

import common.ApiFailure

import crash.CrashController
import crash.StreamUtils

import crashsettings.AppSettings

import dynamic.ObjectWrapper

import firebase.CoreApp

import futures.Completer
import futures.FutureResolver

import inject.ValueHolder
import inject.ValueProvider

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.SafeCollector

import org.json.JSONObject

import profile.DiagnosticsListener

import tasks.CompletionStep
import tasks.SuccessListener
import tasks.SuccessStep
import tasks.TaskHolder
import tasks.TaskImpl

import taskutil.TaskResults

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.util.HashSet
import java.util.concurrent.atomic.AtomicInteger

import kotlin.coroutines.coroutineContext

/**
 * Shared holder that plays one of several callback roles, depending on what [target] holds.
 */
class DelegatingCallback : DiagnosticsListener, SuccessStep, ValueProvider, Flow<Any?>, o9, JsonBodyWriter,
    CompletionStep, FutureResolver, i61, SuccessListener {

    /**
     * Each role method casts this to the type it needs. A method called on an instance whose
     * target holds another type throws ClassCastException, so an instance can serve only the roles
     * that match what it was built with.
     */
    @JvmField
    var target: Any? = null

    constructor(target: Any?) {
        this.target = target
    }

    /**
     * kind chooses the target: 12 builds a Handler on the main looper, 13 an AtomicInteger
     * starting at 0, and any other value an empty HashSet; for example kind 5 gives a HashSet.
     */
    constructor(kind: Int) {
        when (kind) {
            12 -> {
                // Handler on the main looper that posts asynchronous messages
                val mainLooper = Looper.getMainLooper()
                var handler: Handler
                // API 28 and later offer Handler.createAsync. Older releases reach the hidden
                // (Looper, Callback, boolean) constructor by reflection, passing a null callback
                // and true for the async flag.
                if (Build.VERSION.SDK_INT >= 28) {
                    handler = Handler.createAsync(mainLooper)
                } else {
                    try {
                        val types = arrayOf(Looper::class.java, Handler.Callback::class.java, Boolean::class.javaPrimitiveType)
                        handler = Handler::class.java.getDeclaredConstructor(*types)
                            .newInstance(mainLooper, null, true)
                    } catch (e: IllegalAccessException) {
                        Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e)
                        handler = Handler(mainLooper)
                    } catch (e: InstantiationException) {
                        Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e)
                        handler = Handler(mainLooper)
                    } catch (e: NoSuchMethodException) {
                        Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e)
                        handler = Handler(mainLooper)
                    } catch (e: InvocationTargetException) {
                        // An exception thrown inside the reflected constructor is unwrapped:
                        // RuntimeExceptions and Errors are rethrown as they are, and anything else
                        // is wrapped in a RuntimeException.
                        val cause = e.cause
                        if (cause is RuntimeException) {
                            throw cause
                        }
                        if (cause is Error) {
                            throw cause
                        }
                        throw RuntimeException(cause)
                    }
                }
                target = handler
            }
            13 -> target = AtomicInteger(0)
            else -> target = HashSet<Any?>()
        }
    }

    /**
     * The block is stored rather than run here; collect runs it again for each collector.
     */
    constructor(block: suspend FlowCollector<Any?>.() -> Unit) {
        target = block
    }

    constructor()

    override fun a(): ObjectWrapper {
        // Builds a banner through the AdLoaderBinding with mostly null arguments and an empty
        // Bundle, then unwraps the holder it returns as an ObjectWrapper.
        val loader = target as AdLoaderBinding
        return loader.buildAd(loader.adContext, null, "BANNER", null, null, 0, null, Bundle(), null).holder.unwrap() as ObjectWrapper
    }

    @Throws(IOException::class)
    override fun write(writer: JsonWriter) {
        val lock = LogLock.lock
        writer.name("params").beginObject()
        val body = target as ByteArray
        val length = body.size
        // Flag 0 is Base64.DEFAULT, so the encoded text contains line breaks.
        val encoded = Base64.encodeToString(body, 0)
        // Large bodies are logged as a digest only
        if (length < 10000) {
            writer.name("body").value(encoded)
        } else {
            val digest = Digests.digest(encoded, "MD5")
            if (digest != null) {
                writer.name("bodydigest").value(digest)
            }
        }
        writer.name("bodylength").value(length.toLong())
        writer.endObject()
    }

    override fun attach(completer: Completer): Any? {
        // target must be a function of a Completer; whatever it returns becomes attach's result.
        return (target as (Completer) -> Any?).invoke(completer)
    }

    override fun onDiagnostic() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    override fun onResult(code: Int, data: Any?) {
        // Code 9 and any unlisted code map to an empty message, which is still logged.
        val message = when (code) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }
        // Codes 6, 7 and 8 are logged as errors, with data cast to the Throwable, which may be
        // null. All other codes are logged at debug level. The code is then passed to the receiver
        // in every case.
        if (code != 6 && code != 7 && code != 8) {
            Log.d("ProfileInstaller", message)
        } else {
            Log.e("ProfileInstaller", message, data as Throwable?)
        }
        (target as ProfileInstallReceiver).setResultCode(code)
    }

    override fun onSuccess(result: Any?) {
        // The result is only checked to be a Void. target must be another DelegatingCallback whose
        // own target is a TaskHolder, and that holder's task is completed.
        result as Void?
        ((target as DelegatingCallback).target as TaskHolder).task.complete()
    }

    override suspend fun collect(collector: FlowCollector<Any?>) {
        // SafeCollector ties emissions to the collecting coroutine's context. The finally block
        // releases it whether the block returns, throws or is cancelled.
        val safeCollector = SafeCollector(collector, coroutineContext)
        try {
            (target as suspend FlowCollector<Any?>.() -> Unit).invoke(safeCollector)
        } finally {
            safeCollector.releaseIntercepted()
        }
    }

    override fun get(): Any? {
        // A new sessions object is built from the holder's CoreApp on every call; nothing is
        // cached here.
        val firebaseApp = (target as ValueHolder).value as CoreApp
        return SessionsFactory.create(firebaseApp)
    }

    override fun afterCompletion(task: TaskImpl): Any? {
        var result = task
        val owner = target as ValueHolder
        // Only a failed, non-cancelled task whose exception is an ApiFailure is examined.
        if (!result.isSuccessful() && !result.canceled) {
            val e = result.getException()
            if (e is ApiFailure) {
                val statusCode = e.status.statusCode
                // Statuses 43001, 43002, 43003 and 17 switch to the local source's fetch task.
                // Statuses 43000 and 15 are replaced by a failed task that carries a readable
                // message. Any other status, any other exception, a success or a cancellation
                // returns the original task unchanged.
                if (statusCode != 43001 && statusCode != 43002 && statusCode != 43003 && statusCode != 17) {
                    if (statusCode == 43000) {
                        val error = Exception("Failed to get app set ID due to an internal error. Please try again later.")
                        val failed = TaskImpl()
                        failed.setException(error)
                        return failed
                    }
                    if (statusCode == 15) {
                        val error = Exception("The operation to get app set ID timed out. Please try again later.")
                        val failed = TaskImpl()
                        failed.setException(error)
                        return failed
                    }
                } else {
                    // Fall back to the locally stored app set ID
                    result = (owner.value as LocalAppSetSource).fetch()
                }
            }
        }
        return result
    }

    override fun i(p: p9) {
        (target as kw).c(p)
    }

    override fun afterSuccess(value: Any?): TaskImpl {
        val settings = value as AppSettings?
        val owner = target as ValueHolder
        // A null value only logs a warning. Otherwise the controller logs its exception events,
        // sends reports on its background worker's executor and sets reportsHandled. Both paths
        // return a task completed with null.
        if (settings == null) {
            Log.w("FirebaseCrashlytics", "Received null app settings at app startup. Cannot send cached reports", null)
            return TaskResults.ofResult(null)
        }
        val controller = owner.value as CrashController
        CrashController.logAppExceptionEvents(controller)
        controller.reportCoordinator.sendReports(null, controller.backgroundWorker.executor)
        controller.reportsHandled.trySetResult(null)
        return TaskResults.ofResult(null)
    }

    fun readCachedSettings(): JSONObject? {
        // Levels 3 and 2 are Log.DEBUG and Log.VERBOSE.
        val loggable = Log.isLoggable("FirebaseCrashlytics", 3)
        var stream: FileInputStream? = null
        if (loggable) {
            Log.d("FirebaseCrashlytics", "Checking for cached settings...", null)
        }
        // Returns null when the file is missing, or when reading or parsing it fails; the failure
        // is logged. The finally block also runs on the missing-file path, where stream is still
        // null.
        try {
            val file = target as File
            if (!file.exists()) {
                if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                    Log.v("FirebaseCrashlytics", "Settings file does not exist.", null)
                }
                return null
            }
            stream = FileInputStream(file)
            return JSONObject(StreamUtils.readString(stream))
        } catch (e: Exception) {
            Log.e("FirebaseCrashlytics", "Failed to fetch cached settings", e)
            return null
        } finally {
            StreamUtils.closeQuietly(stream, "Error while closing settings cache file.")
        }
    }

    companion object {
        /**
         * Volatile, so a value written on one thread is seen by readers on other threads.
         */
        @Volatile
        @JvmField
        var instance: DelegatingCallback? = null

        @JvmStatic
        fun generateQueryInfo(context: Context, request: RequestWrapper, callback: QueryCallback) {
            uj.a(context)
            // The work goes to the background executor as a ContextTask only when both checks are
            // true. Otherwise it runs at once through us, using the wrapper's inner request. The
            // callback is passed on in both cases.
            if (wk.j.q() as Boolean) {
                val flag: rj = uj.Wb
                if (AdClientConfig.instance.flags.read(flag) as Boolean) {
                    AdExecutors.background.execute(ContextTask(context, request, callback, 9))
                    return
                }
            }
            us(0, context, request.request).k(callback)
        }
    }
}
