/*
 * Supplies shared behaviour for the app's screens: onCreate sets the system bar style and an
 * insets listener, then creates the ProgressDialogManager that the progress and loading dialog
 * helpers go through. onStart requests a banner when the layout has an AdView with id adView, and
 * showInterstitialAd gates a full-screen ad on a stored event count. The activity is also a
 * CoroutineScope; coroutines started with getCoroutineContext run on the main dispatcher as
 * children of one job, which onDestroy cancels. The dialog helpers must not run before onCreate,
 * since progressDialogManager is null until then.
 */
package app.contacts;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import ads.Request;
import ads.RequestBuilder;

import app.permission.AppResources;
import app.permission.DisplaySettings;

import com.telnotec.contactsgenerator.R;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.internal.ads.re0;
import com.google.android.gms.internal.ads.se0;

import debug.DebugLog;

import interstitial.InterstitialLoader;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.JobImpl;
import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.internal.MainDispatcherLoader;
import kotlinx.coroutines.scheduling.DefaultScheduler;

import listeners.IndexedListener;

import store.EventCounter;

import systembars.InsetsCompat;
import systembars.SystemBarsApi30;
import systembars.SystemBarsLegacy;
import systembars.ViewInsetsHelper;

import util.ResultUtils;

public abstract class BaseAdActivity extends Activity implements CoroutineScope {
    public static final int LOG_LEVEL = 0;
    /**
     * Created with no parent job; onDestroy cancels it and thereby every coroutine whose context
     * came from getCoroutineContext.
     */
    public final JobImpl coroutineScope = new JobImpl(null);
    public ProgressDialogManager progressDialogManager;
    /**
     * True between onResume and onPause.
     */
    public boolean resumed;

    /**
     * Adds increment to the current progress of the dialog held by the manager; does nothing when
     * no dialog is held, for example before showProgressDialog or after a show that threw.
     */
    public final void incrementProgress(int increment) {
        ProgressDialog dialog = progressDialogManager.dialog;
        if (dialog != null) dialog.setProgress(dialog.getProgress() + increment);
    }

    /**
     * Builds a horizontal (style 1) cancelable dialog counting up to max, where hintRes 0 means no
     * message; nothing is shown once the activity is finishing, and the manager keeps the dialog
     * only if show() succeeds.
     */
    public final void showProgressDialog(int hintRes, int max, DialogInterface.OnCancelListener listener) {
        ProgressDialogManager manager = progressDialogManager;
        BaseAdActivity owner = manager.owner;
        if (!owner.isFinishing()) {
            ProgressDialog dialog = new ProgressDialog(owner);
            dialog.setProgressStyle(1);
            if (hintRes != 0) {
                dialog.setMessage(owner.getString(hintRes));
            }
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(true);
            dialog.setOnCancelListener(listener);
            dialog.setProgress(0);
            dialog.setMax(max);
            try {
                dialog.show();
                manager.dialog = dialog;
            } catch (Exception e) {
                // A dialog that cannot be shown is skipped.
            }
        }
    }

    public final void setupWindowInsets(Bundle savedInstanceState) {
        // Calls super.onCreate itself, so it must be called once from onCreate and onCreate must
        // not call super again.
        super.onCreate(savedInstanceState);
        int logLevel = DebugLog.LEVEL;

        // Bar styling follows the negated light-theme flag, and API 30 and later take the
        // SystemBarsApi30 path.
        boolean isDarkThemeOfAllSystem = !DisplaySettings.lightTheme;
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= 30) {
            SystemBarsApi30.apply(window, isDarkThemeOfAllSystem);
        } else {
            SystemBarsLegacy.apply(window, isDarkThemeOfAllSystem);
        }
        final View decorView = getWindow().getDecorView();
        final ViewGroup contentView = (ViewGroup) decorView;

        // The listener goes on the first child of the decor view, not on the decor view itself.
        final View realtimeContentView = contentView.getChildAt(0);
        IndexedListener insetsListener = new IndexedListener(11);
        int insetsVersion = InsetsCompat.SDK_LEVEL;
        ViewInsetsHelper.setInsetsListener(realtimeContentView, insetsListener);
    }

    /**
     * Asks whether to cancel the running task; yes runs the action, no leaves the task running.
     */
    public final void showConfirmCancelDialog(final Function0<Unit> action) {
        new AlertDialog.Builder(this)
                .setMessage(R.string.dialog_msg_confirm_cancel)
                .setPositiveButton(R.string.yes, (dialog, which) -> action.invoke())
                .setNegativeButton(R.string.no, null)
                .show();
    }

    public final void dismissProgressDialog() {
        progressDialogManager.dismiss();
    }

    /**
     * Replaces any current dialog with an indeterminate loading dialog that back and outside
     * touches cannot close; the manager keeps it even if show() threw, so a later
     * dismissProgressDialog still reaches it.
     */
    public final void showLoadingDialog() {
        ProgressDialogManager manager = progressDialogManager;
        BaseAdActivity owner = manager.owner;
        if (owner.isFinishing()) {
            return;
        }
        manager.dismiss();
        ProgressDialog dialog = new ProgressDialog(owner);
        dialog.setIndeterminate(true);
        dialog.setMessage(owner.getString(R.string.loading));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        try {
            dialog.show();
        } catch (Exception e) {
            // A dialog that cannot be shown is skipped.
        }
        manager.dialog = dialog;
    }

    // Shows an interstitial ad once enough events were counted, otherwise counts this event.
    public final boolean showInterstitialAd(final Function0 onAdClosedAction) {
        final EventCounter eventCounter = AppResources.EXECUTOR;
        final Context context = AppResources.application;
        final SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), 0);
        final int eventIndex = preferences.getInt("numOfEvent", -1);
        // Worked count: an absent numOfEvent reads -1 and set(0) is called; stored values 0 and 1
        // lead to set(1) and set(2) and a false result. From a stored 2 onward the ad is loaded,
        // the loading dialog is shown meanwhile and true is returned.
        if (eventIndex < 2) {
            eventCounter.set(eventIndex + 1);
            return false;
        }

        final String adUnitId = getString(R.string.admob_full_ad_unit_id);
        final RequestBuilder builder = new RequestBuilder(0);
        InterstitialLoader.load(this, adUnitId, new Request(builder), new re0(this, onAdClosedAction));
        showLoadingDialog();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window setup comes first because it also performs super.onCreate; the manager is created
        // after that.
        setupWindowInsets(savedInstanceState);

        progressDialogManager = new ProgressDialogManager(this);
    }

    @Override
    public void onStart() {
        onStartCore();

        // Layouts without a view of that id, or with something other than an AdView there, get no
        // banner request.
        final View view = findViewById(R.id.adView);
        AdView adView = null;
        if (view instanceof AdView) {
            adView = ((AdView) view);
        }

        if (null != adView) {
            final RequestBuilder builder = new RequestBuilder(0);
            adView.a(new Request(builder));
            adView.setAdListener(new se0(adView));
        }
    }

    public final void onStartCore() {
        super.onStart();
        int logLevel = DebugLog.LEVEL;
    }

    @Override
    public final void onStop() {
        super.onStop();
        int logLevel = DebugLog.LEVEL;
    }

    @Override
    public final void onDestroy() {
        // super.onDestroy runs before the job is cancelled, so child coroutines are cancelled
        // after the framework teardown.
        onDestroyCore();

        coroutineScope.cancel(null);
    }

    public final void onDestroyCore() {
        super.onDestroy();
        int logLevel = DebugLog.LEVEL;
    }

    public final void showToast(int textId) {
        String text = getString(textId);
        ResultUtils.toast(this, text, 0);
    }

    @Override
    public final CoroutineContext getCoroutineContext() {
        DefaultScheduler defaultDispatcher = DefaultScheduler.INSTANCE;
        MainCoroutineDispatcher mainDispatcher = MainDispatcherLoader.dispatcher;
        // The activity job is combined with MainDispatcherLoader.dispatcher.
        return coroutineScope.plus(mainDispatcher);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        super.onPause();
        int logLevel = DebugLog.LEVEL;
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        int logLevel = DebugLog.LEVEL;
        resumed = true;
    }
}
