/*
 * Tests DelegatingCallback, one class whose constructor argument picks its role. The roles are a
 * main-looper Handler, counter or set target, a JSON body writer, a flow, pass-throughs to
 * futures, tasks, factories and ad loaders, app set ID and crash-report task steps, a cached
 * settings reader, a profile installer result logger and a query-info launcher. Each test wraps a
 * small real or test object and checks what reaches it. No state is shared between tests except
 * the two static flags that queryThread sets.
 */
package app.support;

import static org.junit.Assert.*;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.JsonWriter;
import android.util.Log;

import androidx.profileinstaller.ProfileInstallReceiver;

import adloader.AdLoaderBinding;
import adloader.BuiltAd;
import adrequest.RequestWrapper;
import app.core.SessionsFactory;
import appset.LocalAppSetSource;
import com.google.android.gms.internal.ads.kw;
import com.google.android.gms.internal.ads.p9;
import com.google.android.gms.internal.ads.uj;
import com.google.android.gms.internal.ads.wk;
import common.ApiFailure;
import crash.CrashController;
import crashsettings.AppSettings;
import firebase.CoreApp;
import futures.Completer;
import inject.ValueHolder;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import tasks.TaskHolder;
import tasks.TaskImpl;
import taskutil.TaskResults;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class DelegatingCallbackTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void kindConstructorsPickTheirTarget() {
        Handler handler = (Handler) new DelegatingCallback(12).target;
        // Kind 12 yields a Handler bound to the main looper whose messages are marked asynchronous
        // once sent.
        assertSame(Looper.getMainLooper(), handler.getLooper());
        Message message = Message.obtain(handler);
        handler.sendMessage(message);
        assertTrue(message.isAsynchronous());
        assertEquals(0, ((AtomicInteger) new DelegatingCallback(13).target).get());
        // Kind 13 gives an AtomicInteger starting at 0, and kind 0 an empty HashSet.
        assertEquals(new HashSet<>(), new DelegatingCallback(0).target);
    }

    /**
     * Wraps write in an outer JSON object and reads back its params member, so write must emit
     * params as a name with an object value.
     */
    private static JSONObject written(int size) throws Exception {
        StringWriter out = new StringWriter();
        JsonWriter writer = new JsonWriter(out);
        writer.beginObject();
        new DelegatingCallback(new byte[size]).write(writer);
        writer.endObject().close();
        return new JSONObject(out.toString()).getJSONObject("params");
    }

    @Test
    public void writeLogsSmallBodyAsBase64AndLargeAsMd5() throws Exception {
        JSONObject small = written(2);
        // Two bytes are 16 bits, which Base64 spreads over three characters plus one = pad; the
        // default flags add the trailing newline.
        assertEquals("AAA=\n", small.getString("body"));
        assertEquals(2, small.getInt("bodylength"));
        JSONObject large = written(10000);
        // At 10000 bytes the body itself is left out, and only its MD5 hex digest and length are
        // written.
        assertFalse(large.has("body"));
        assertEquals("f5a229d12b3f4bd0a283da7c2c07aace", large.getString("bodydigest"));
        assertEquals(10000, large.getInt("bodylength"));
    }

    @Test
    public void collectPassesEmissionsToCollector() throws Exception {
        List<Object> got = new ArrayList<>();
        // The block emits two values through the same continuation k and returns the result of the
        // last emit.
        DelegatingCallback flow = new DelegatingCallback((collector, k) -> {
            collector.emit("a", k);
            return collector.emit("b", k);
        });
        // Java has no suspend calls, so runBlocking and collect are given their continuation
        // explicitly.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, k) -> flow.collect((value, k2) -> {
                    got.add(value);
                    return Unit.INSTANCE;
                }, (Continuation) k));
        assertEquals(List.of("a", "b"), got);
    }

    @Test
    public void passThroughRolesReachTheirTargets() {
        Completer completer = new Completer();
        // attach hands the completer to the function and returns its result, here the completer
        // itself.
        assertSame(completer, new DelegatingCallback((Function1<Completer, Object>) c -> c).attach(completer));

        TaskHolder holder = new TaskHolder();
        // A callback wrapping another callback forwards onSuccess down to the holder, whose task
        // then succeeds.
        new DelegatingCallback(new DelegatingCallback(holder)).onSuccess(null);
        assertTrue(holder.task.isSuccessful());

        CoreApp app = new CoreApp();
        // get builds a SessionsFactory around the value ValueHolder holds.
        assertSame(app, ((SessionsFactory) new DelegatingCallback(new ValueHolder(app)).get()).app);

        List<p9> received = new ArrayList<>();
        p9 p = new p9();
        // i forwards the p9 unchanged to the kw listener.
        new DelegatingCallback((kw) received::add).i(p);
        assertEquals(List.of(p), received);

        // The loader binding builds a BANNER ad for the given context.
        BuiltAd ad = (BuiltAd) new DelegatingCallback(new AdLoaderBinding(context)).a().unwrap();
        assertSame(context, ad.context);
        assertEquals("BANNER", ad.format);
    }

    private static TaskImpl failed(Exception e) {
        TaskImpl task = new TaskImpl();
        task.setException(e);
        return task;
    }

    @Test
    public void afterCompletionMapsFailureStatus() {
        DelegatingCallback cb = new DelegatingCallback(new ValueHolder(new LocalAppSetSource("local")));
        // Failures with codes 43001, 43002, 43003 and 17 fall back to the local source's value.
        for (int code : new int[] {43001, 43002, 43003, 17}) {
            assertEquals("local", ((TaskImpl) cb.afterCompletion(failed(new ApiFailure(code)))).getResult());
        }
        assertTrue(((TaskImpl) cb.afterCompletion(failed(new ApiFailure(43000)))).getException().getMessage()
                .startsWith("Failed to get app set ID due to an internal error"));
        assertTrue(((TaskImpl) cb.afterCompletion(failed(new ApiFailure(15)))).getException().getMessage()
                .startsWith("The operation to get app set ID timed out"));
        // A canceled task is returned untouched even with code 17, so cancellation wins over the
        // fallback.
        TaskImpl canceled = failed(new ApiFailure(17));
        canceled.canceled = true;
        // Code 8, a plain exception, a canceled task and a success all come back as the same task
        // object.
        for (TaskImpl task : new TaskImpl[] {failed(new ApiFailure(8)), failed(new Exception()), canceled,
                TaskResults.ofResult("x")}) {
            assertSame(task, cb.afterCompletion(task));
        }
    }

    @Test
    public void afterSuccessSendsReportsOnlyWithSettings() {
        // Runnable::run executes each step inline, so sending is finished before the assertions
        // run.
        CrashController controller = new CrashController(Runnable::run);
        controller.reportCoordinator.reports.add("r");
        DelegatingCallback cb = new DelegatingCallback(new ValueHolder(controller));
        // Null settings still succeed with a null result, but nothing is sent and reportsHandled
        // stays incomplete.
        TaskImpl none = cb.afterSuccess(null);
        assertTrue(none.isSuccessful());
        assertNull(none.getResult());
        assertTrue(controller.reportCoordinator.sent.isEmpty());
        assertFalse(controller.reportsHandled.isSuccessful());
        TaskImpl sent = cb.afterSuccess(new AppSettings());
        assertTrue(sent.isSuccessful());
        assertNull(sent.getResult());
        assertEquals(List.of("r"), controller.reportCoordinator.sent);
        assertTrue(controller.reportsHandled.isSuccessful());
    }

    @Test
    public void readCachedSettingsParsesFileOrGivesNull() throws Exception {
        File file = new File(context.getFilesDir(), "settings.json");
        DelegatingCallback cb = new DelegatingCallback(file);
        // A missing file and malformed JSON both give null rather than an exception; only valid
        // JSON is parsed.
        assertNull(cb.readCachedSettings());
        Files.writeString(file.toPath(), "{bad");
        assertNull(cb.readCachedSettings());
        Files.writeString(file.toPath(), "{\"a\":1}");
        assertEquals(1, cb.readCachedSettings().getInt("a"));
    }

    @Test
    public void profileResultsAreLoggedAndReachReceiver() {
        ProfileInstallReceiver receiver = new ProfileInstallReceiver();
        // setResultCode needs a pending result; this one is built by hand because no broadcast is
        // being delivered.
        receiver.setPendingResult(new BroadcastReceiver.PendingResult(0, null, null, 0, true, false, null, 0, 0));
        DelegatingCallback cb = new DelegatingCallback(receiver);
        cb.onDiagnostic();
        cb.onResult(1, null);
        assertEquals(1, receiver.getResultCode());
        IOException error = new IOException();
        cb.onResult(7, error);
        assertEquals(7, receiver.getResultCode());
        // The diagnostic and the success code are logged by name, and the failure is logged at
        // error level with its exception.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ProfileInstaller");
        assertEquals("DIAGNOSTIC_PROFILE_IS_COMPRESSED", logs.get(0).msg);
        assertEquals("RESULT_INSTALL_SUCCESS", logs.get(1).msg);
        assertEquals(Log.ERROR, logs.get(2).type);
        assertSame(error, logs.get(2).throwable);
    }

    private Thread queryThread(boolean first, boolean second) throws Exception {
        // Sets two static flags that generateQueryInfo reads, then returns the thread on which the
        // info callback ran, waiting at most five seconds.
        wk.j.value = first;
        uj.Wb.value = second;
        CompletableFuture<Thread> ran = new CompletableFuture<>();
        DelegatingCallback.generateQueryInfo(context, new RequestWrapper("r"), info -> ran.complete(Thread.currentThread()));
        return ran.get(5, TimeUnit.SECONDS);
    }

    @Test
    public void generateQueryInfoUsesBackgroundOnlyWhenBothFlagsAreTrue() throws Exception {
        Thread test = Thread.currentThread();
        // The callback runs on another thread only when both flags are true; either flag false
        // keeps it on the calling thread.
        assertNotSame(test, queryThread(true, true));
        assertSame(test, queryThread(true, false));
        assertSame(test, queryThread(false, true));
    }
}
