/*
 * Helpers for Robolectric tests: one drives the main looper until a condition holds, one finds the
 * latest determinate progress dialog, and one counts the rows a content query returns.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.telnotec.contactsgenerator.MyApplication;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;

/** Test helpers: run the main looper until background work has reported, and count provider rows. */
public final class Screens {
    /**
     * Checks done before each round, so a condition that already holds returns at once; each round
     * idles the main looper so posted callbacks run, then sleeps 5 ms, and after 60 seconds it
     * fails with AssertionError.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** The last progress bar dialog shown (loading dialogs are indeterminate). */
    public static ProgressDialog progressDialog() {
        ProgressDialog last = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Later matches replace earlier ones, so the dialog shown last wins; the result is
            // null when none qualifies.
            if (dialog instanceof ProgressDialog && !((ProgressDialog) dialog).isIndeterminate()) last = (ProgressDialog) dialog;
        }
        return last;
    }

    public static int count(Uri uri, String selection, String... args) {
        // The query runs through the app context's resolver with selection and args, and
        // try-with-resources closes the cursor after counting.
        try (Cursor cursor = MyApplication.getAppContext().getContentResolver().query(uri, null, selection, args, null)) {
            return cursor.getCount();
        }
    }
}
