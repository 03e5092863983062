/*
 * Handles a dialog button click according to kind. Kind 0 treats target as a BaseAdActivity and
 * opens this app's page in the system settings; any other kind passes the click on to target as a
 * DialogActionHandler.
 */
package app.permission;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.contacts.BaseAdActivity;
import app.tasks.DialogActionHandler;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public DialogClickHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                // The cast throws ClassCastException unless target really is a BaseAdActivity
                // whenever kind is 0.
                BaseAdActivity activity = (BaseAdActivity) this.target;
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                // The "package:" URI built from the activity's own package name picks this app's
                // details page.
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                intent.addFlags(268435456);
                activity.startActivity(intent);
                return;
            default:
                ((DialogActionHandler) this.target).onDialogClick(dialog, which);
        }
    }
}
