/*
 * Generates count fake contacts as a coroutine body and inserts them in batches of up to 1000 into
 * the account picked in the activity's spinner. Each contact gets a generated name, a number made
 * of a prefix and random digits, and optionally a random photo ID from PhotoPool. Each batch goes
 * to ContactUtils.insertContacts along with a GenerateParams carrying the scope, activity and
 * start time. invoke and create copy the task and store the scope for invokeSuspend.
 */
package app.contacts;

import android.widget.AdapterView;

import app.contacts2.ContactUtils;
import app.permission.AccountInfo;

import callbacks.IndexedCallback;

import com.telnotec.contactsgenerator.activity.GenerateContactsActivity;

import debug.DebugLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import numbers.ContactData;
import numbers.NameGenerator;
import numbers.NumberRandom;
import numbers.PhoneFormat;
import numbers.PhotoPool;


public final class GenerateContactsTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PhoneFormat template;
    public final boolean withPhoto;
    public final GenerateContactsActivity activity;
    public final int count;
    public Object scope;

    public GenerateContactsTask(int count, final GenerateContactsActivity activity, final PhoneFormat template, Continuation completion, final boolean withPhoto) {
        super(2, completion);
        this.count = count;
        this.template = template;
        this.withPhoto = withPhoto;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        GenerateContactsTask task = (GenerateContactsTask) create((CoroutineScope) coroutineScope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        task.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        GenerateContactsTask task = new GenerateContactsTask(count, activity, template, completion, withPhoto);
        task.scope = value;
        return task;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        final GenerateContactsActivity activity = this.activity;
        final CoroutineScope scope = (CoroutineScope) this.scope;
        ResultKt.throwOnFailure(result);
        try {
            long start = System.currentTimeMillis();

            // Contacts are generated and inserted in batches of this size.
            int step = 1000;
            // Batch plan: batches = count / 1000, and the last batch holds the remainder, or a
            // full 1000 when there is none. Example 2500: three batches of 1000, 1000 and 500;
            // 5000: five of 1000; 0: no batch runs.
            for (int total = count, batches = total / step, last = (0 == total % step ? step : total % step), batch = 1; batch <= (0 == total % step ? batches : (batches + 1)); batch++) {
                int size = batch == (0 == total % step ? batches : (batches + 1)) ? last : step;
                if (0 == size) break;
                ArrayList<ContactData> nis = new ArrayList<ContactData>();
                for (int b = 0; b < size; b++) {
                    final String name = NameGenerator.generate();
                    Random numberRandom = NumberRandom.RANDOM;
                    PhoneFormat format = template;
                    StringBuilder builder = new StringBuilder();
                    // With no format the number is "010" plus 8 random digits, 11 characters in
                    // all; otherwise it is format.prefix plus format.digits digits, each 0 to 9.
                    String prefix = format == null ? "010" : format.prefix;
                    int digits = format == null ? 8 : format.digits;
                    builder.append(prefix);
                    for (int d = 0; d < digits; d++) {
                        builder.append(NumberRandom.RANDOM.nextInt(10));
                    }
                    final String number = builder.toString();
                    int photo;
                    if (withPhoto) {
                        List photos = PhotoPool.IDS;
                        // A random index into PhotoPool.IDS, and an empty list makes nextInt(0)
                        // throw IllegalArgumentException; without photos the ID is 0.
                        photo = ((Number) photos.get(PhotoPool.RANDOM.nextInt(photos.size()))).intValue();
                    } else {
                        photo = 0;
                    }
                    nis.add(new ContactData(photo, name, number));
                }

                AccountAdapter adapter = activity.accountAdapter;
                AdapterView spinner = activity.accountSpinner;
                // The account is looked up from the spinner for every batch, so it reflects the
                // selection at that moment, not at the start.
                int position = spinner.getSelectedItemPosition();
                ContactUtils.insertContacts(((AccountInfo) adapter.accounts.get(position)).account, nis, new GenerateParams(scope, activity, start), new IndexedCallback(9, scope));
            }
        } catch (Throwable e) {
            int logLevel = BaseAdActivity.LOG_LEVEL;
            String msg = "GenerateContacts doInBackground fail due to " + e;
            int level = DebugLog.LEVEL;
            throw e;
        }
        return Unit.INSTANCE;
    }
}
