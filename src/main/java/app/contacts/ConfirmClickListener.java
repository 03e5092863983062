/*
 * Runs the confirmed action of a confirmation dialog: type 0 deletes an account's contacts and any
 * other type starts generating 5000 contacts.
 */
package app.contacts;

import android.content.DialogInterface;
import android.widget.CompoundButton;

import com.telnotec.contactsgenerator.activity.DeleteContactsActivity;
import com.telnotec.contactsgenerator.activity.GenerateContactsActivity;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.internal.Ref.ObjectRef;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.GlobalScope;

import numbers.PhoneFormat;

import tasks.DeleteAccountTask;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final BaseAdActivity activity;
    public final Object argument;

    public ConfirmClickListener(BaseAdActivity baseAdActivity, Object obj, int type) {
        this.type = type;
        activity = baseAdActivity;
        argument = obj;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The argument is cast by type: an AccountItem for type 0, otherwise an ObjectRef whose
        // element is the PhoneFormat, read at click time.
        switch (type) {
            case 0: {
                DeleteContactsActivity deleteContactsActivity = (DeleteContactsActivity) activity;
                AccountItem accountItem = (AccountItem) argument;
                int logLevel = DeleteContactsActivity.LOG_LEVEL;
                // Launching from GlobalScope with the activity's context makes the activity job
                // the parent, so onDestroy's cancel also stops the deletion; the task starts on
                // the main dispatcher that context carries.
                CoroutineContext context = deleteContactsActivity.getCoroutineContext();
                DeleteAccountTask task = new DeleteAccountTask(deleteContactsActivity, accountItem, null);
                BuildersKt.launch(GlobalScope.INSTANCE, context, CoroutineStart.DEFAULT, task);
                return;
            }
            default: {
                GenerateContactsActivity generateContactsActivity = (GenerateContactsActivity) activity;
                ObjectRef formatRef = (ObjectRef) argument;
                int logLevel = GenerateContactsActivity.LOG_LEVEL;
                PhoneFormat format = (PhoneFormat) formatRef.element;
                CompoundButton checkBox = generateContactsActivity.mWithPictureCheckBox;
                // The picture option is read from the checkbox when the dialog is confirmed, not
                // when it was opened.
                generateContactsActivity.startGeneration(5000, format, checkBox.isChecked());
                return;
            }
        }
    }
}
