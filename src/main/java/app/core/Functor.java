/*
 * Wraps a held-back screen action as a Kotlin Function0 so the ad code can run it later: invoke
 * casts the stored activity to the screen its kind selects, calls that action with false (the
 * value that in startPulling skips the ad check), then returns Unit.
 */
package app.core;

import app.contacts.BaseAdActivity;

import com.telnotec.contactsgenerator.activity.DeleteContactsActivity;
import com.telnotec.contactsgenerator.activity.GenerateContactsActivity;
import com.telnotec.contactsgenerator.activity.PullDBActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Resumes the action that the ad gate held back: 1 confirms a delete, 2 generates, 3 pulls.
 */
public final class Functor implements Function0 {
    public final int kind;
    public final BaseAdActivity activity;

    public Functor(int kind, BaseAdActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 1:
                ((DeleteContactsActivity) activity).confirmDelete(false);
                break;
            case 2:
                ((GenerateContactsActivity) activity).generateContacts(false);
                break;
            // Any kind other than 1 or 2 ends here, and a kind that doesn't match the activity's
            // real type throws ClassCastException.
            default:
                ((PullDBActivity) activity).startPulling(false);
        }
        return Unit.INSTANCE;
    }
}
