/*
 * Stand-in for the minified dialog holder that the app's screens and sqlite helpers share: owner i,
 * dialog j, o() dismisses j, h(path) deletes a database file with its journal files.
 */
package androidx.fragment.app;

import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public final class h_2 {
    public Object i;
    public Object j;

    public h_2(Object owner) {
        i = owner;
    }

    public final void o() {
        Dialog dialog = (Dialog) j;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        j = null;
    }

    public static void h(String path) {
        if (path.equalsIgnoreCase(":memory:") || path.trim().isEmpty()) {
            return;
        }
        SQLiteDatabase.deleteDatabase(new File(path));
    }
}
