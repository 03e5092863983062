package app.contacts;

import android.content.DialogInterface;
import android.widget.CompoundButton;

import com.telnotec.contactsgenerator.activity.GenerateContactsActivity;
import com.telnotec.contactsgenerator.activity.PullDBActivity;

import java.io.File;
import java.io.Serializable;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Ref.ObjectRef;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.GlobalScope;

import numbers.PhoneFormat;

/**
 * Handles the confirm button of two dialogs: type 0 starts contact generation with a count taken
 * from the argument, and any other type launches a PullDatabaseTask for a file.
 */
public final class ConfirmOrPullListener implements DialogInterface.OnClickListener {
    public final int type;
    public final BaseAdActivity activity;
    public final Object argument;
    /**
     * Second payload: the ObjectRef holding the phone format for type 0, or a String for the pull
     * branch.
     */
    public final Serializable extra;

    public ConfirmOrPullListener(BaseAdActivity baseAdActivity, Object obj, Serializable serializable, int type) {
        this.type = type;
        activity = baseAdActivity;
        argument = obj;
        extra = serializable;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (type) {
            case 0: {
                GenerateContactsActivity generateContactsActivity = (GenerateContactsActivity) activity;
                Integer num = (Integer) argument;
                ObjectRef formatRef = (ObjectRef) extra;
                int logLevel = GenerateContactsActivity.LOG_LEVEL;
                // The count is unboxed, so a null argument throws NullPointerException here.
                int intValue = num.intValue();
                PhoneFormat format = (PhoneFormat) formatRef.element;
                CompoundButton checkBox = generateContactsActivity.mWithPictureCheckBox;
                // The picture choice is read at confirm time.
                generateContactsActivity.startGeneration(intValue, format, checkBox.isChecked());
                return;
            }
            default: {
                PullDBActivity pullDBActivity = (PullDBActivity) activity;
                File file = (File) argument;
                String str = (String) extra;
                int logLevel = PullDBActivity.LOG_LEVEL;
                // A fresh false flag and a message ref set to the empty string are created on each
                // click and passed into the task together with the file and string.
                BooleanRef flagRef = new BooleanRef();
                ObjectRef messageRef = new ObjectRef();
                messageRef.element = "";
                CoroutineContext context = pullDBActivity.getCoroutineContext();
                PullDatabaseTask task = new PullDatabaseTask(pullDBActivity, file, str, null, flagRef, messageRef);
                // The activity's context makes its job the parent of this coroutine, so destroying
                // the activity cancels the pull.
                BuildersKt.launch(GlobalScope.INSTANCE, context, CoroutineStart.DEFAULT, task);
                return;
            }
        }
    }
}
