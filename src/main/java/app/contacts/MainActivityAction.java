/*
 * Runs one of two actions for MainActivity, chosen by the index fixed at construction. Index 0
 * asks for the contacts permission group, and any other index closes the activity.
 */
package app.contacts;

import com.telnotec.contactsgenerator.activity.MainActivity;

import app.contacts2.ContactUtils;
import app.permission.PermissionChecker;
import app.permission.PermissionGroup;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class MainActivityAction implements Function0 {
    public final int caseIndex;
    public final MainActivity activity;

    public MainActivityAction(MainActivity mainActivity, int caseIndex) {
        this.caseIndex = caseIndex;
        this.activity = mainActivity;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int caseIndex = this.caseIndex;
        Unit unit = Unit.INSTANCE;
        MainActivity mainActivity = this.activity;
        switch (caseIndex) {
            case 0:
                // The request is made only when PermissionChecker.needsPermission is set;
                // otherwise index 0 does nothing. 1323 is the request code passed to
                // ContactUtils.requestPermissions.
                if (PermissionChecker.needsPermission) {
                    ContactUtils.requestPermissions(mainActivity, PermissionGroup.CONTACTS, 1323);
                }
                return unit;
            default:
                mainActivity.finish();
                return unit;
        }
    }
}
