/*
 * Adapts a Kotlin no-argument function to a dismiss handler: onDismiss ignores which dialog closed
 * and invokes the stored action on every call.
 */
package app.dialog;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function0;

/**
 * Runs the action when its dialog is dismissed.
 */
public final class DismissCallback {
    public final int kind;
    public final Function0 action;

    public DismissCallback(int kind, Function0 action) {
        this.kind = kind;
        this.action = action;
    }

    public final void onDismiss(DialogInterface dialog) {
        action.invoke();
    }
}
