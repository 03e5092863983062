/*
 * Receives a dialog button click, with the dialog and the clicked button's identifier.
 */
package app.tasks;

import android.content.DialogInterface;

public interface DialogActionHandler {
    void onDialogClick(DialogInterface dialog, int which);
}
