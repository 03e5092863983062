// Stand-in for the crash reports controller: cached reports, the worker that sends them, reportsHandled.
package crash;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import tasks.TaskImpl;

public final class CrashController {
    public final ReportCoordinator reportCoordinator = new ReportCoordinator();
    public final BackgroundWorker backgroundWorker;
    public final TaskImpl reportsHandled = new TaskImpl();

    public CrashController(Executor executor) {
        backgroundWorker = new BackgroundWorker(executor);
    }

    public static void logAppExceptionEvents(CrashController controller) {
        Log.d("FirebaseCrashlytics", "Logging app exception events");
    }

    public static final class BackgroundWorker {
        public final Executor executor;

        BackgroundWorker(Executor executor) {
            this.executor = executor;
        }
    }

    // Moves the cached reports to sent on the executor; its only caller passes null first.
    public static final class ReportCoordinator {
        public final List<Object> reports = new ArrayList<>();
        public final List<Object> sent = new ArrayList<>();

        public void sendReports(Object unused, Executor executor) {
            executor.execute(() -> {
                sent.addAll(reports);
                reports.clear();
            });
        }
    }
}
