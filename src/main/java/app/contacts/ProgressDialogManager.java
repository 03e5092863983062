package app.contacts;

import android.app.ProgressDialog;

/**
 * Holds the progress or loading dialog that its activity shows; dismiss() closes and forgets it.
 */
public final class ProgressDialogManager {
    public final BaseAdActivity owner;
    public ProgressDialog dialog;

    public ProgressDialogManager(BaseAdActivity owner) {
        this.owner = owner;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
