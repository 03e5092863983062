/*
 * Adapts a Kotlin no-argument function to the DialogActionHandler click interface: onDialogClick
 * ignores which dialog and button fired and just invokes the stored action.
 */
package app.callbacks;

import android.content.DialogInterface;

import app.tasks.DialogActionHandler;

import kotlin.jvm.functions.Function0;

/**
 * Runs the action when its dialog button is clicked.
 */
public final class ActionInvoker implements DialogActionHandler {
    public final int kind;
    public final Function0 action;

    public ActionInvoker(int kind, Function0 action) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final void onDialogClick(DialogInterface dialog, int which) {
        action.invoke();
    }
}
