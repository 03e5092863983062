/*
 * Deletes the raw contacts that ContactUtils.queryRawContacts returns for one account, as a
 * coroutine body: it first reads all their IDs into an array and closes the cursor, then issues
 * ContentResolver deletes in batches while the scope stays active. After each batch it launches an
 * ActivityActionCoroutine in the same scope with the number of rows deleted. invoke and create
 * follow the suspend-lambda pattern: create copies the task for a new completion and stores the
 * scope in receiver, which invokeSuspend reads.
 */
package app.contacts;

import android.accounts.Account;
import android.database.Cursor;
import android.provider.ContactsContract.RawContacts;

import app.contacts2.ContactUtils;

import com.telnotec.contactsgenerator.activity.DeleteContactsActivity;

import debug.DebugLog;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;

public final class DeleteContactsTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object receiver;
    public final AccountItem account;
    public final DeleteContactsActivity activity;

    public DeleteContactsTask(final DeleteContactsActivity activity, final AccountItem account, Continuation completion) {
        super(2, completion);
        this.account = account;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        // invoke runs the body directly and returns Unit without suspending.
        DeleteContactsTask task = (DeleteContactsTask) create((CoroutineScope) coroutineScope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        task.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        DeleteContactsTask task = new DeleteContactsTask(activity, account, completion);
        task.receiver = value;
        return task;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        final CoroutineScope scope = (CoroutineScope) receiver;
        ResultKt.throwOnFailure(result);
        final long start = System.currentTimeMillis();
        final Account rawAccount = account.account;
        final Cursor cursor = ContactUtils.queryRawContacts(rawAccount);
        final int count;
        final long[] values;
        try {
            // IDs come from column 0 of each row; reading them all before deleting means the
            // delete loop never works on an open cursor.
            count = cursor.getCount();
            values = new long[count];
            for (int i = 0; i < count; i++) {
                cursor.moveToNext();
                values[i] = cursor.getLong(0);
            }
        } finally {
            if (null != cursor) cursor.close();
        }
        if (0 != count) {
            // Deletes the raw contacts in batches of ten while the coroutine is active.
            final int batchSize = 10;
            // The batch index runs from 0 through count / 10 inclusive. Example with 25 IDs:
            // indices 0, 1 and 2 give batch sizes min(10,25)-0 = 10, min(20,25)-10 = 10 and
            // min(30,25)-20 = 5.
            for (int cursorIndex = 0; cursorIndex <= count / batchSize; cursorIndex++) {
                // Cancellation is checked only between batches; a delete already issued completes.
                if (!CoroutineScopeKt.isActive(scope)) break;
                int batchOfOneCount = (cursorIndex * batchSize + batchSize > count ? count : cursorIndex * batchSize + batchSize) - cursorIndex * batchSize;
                StringBuilder s = new StringBuilder();
                s.append(RawContacts._ID);
                s.append(" in (");
                for (int i = 0; i <= batchOfOneCount - 1; i++) {
                    s.append("?,");
                }
                // Dropping the trailing comma turns three placeholders into "_id in (?,?,?)".
                int idx = s.lastIndexOf(",");
                if (-1 != idx) s.delete(idx, s.length());
                s.append(")");
                String where = s.toString();
                String[] selectionArgs = new String[batchOfOneCount];
                for (int i = 0, n = batchOfOneCount - 1; i <= n; i++) {
                    // Arguments pair with the placeholders in order, taking IDs from index
                    // cursorIndex * 10 onward.
                    selectionArgs[i] = String.valueOf(values[cursorIndex * batchSize + i]);
                }
                for (int i = 0; i < batchOfOneCount; i++) {
                    if (selectionArgs[i] == null) {
                        throw new IllegalArgumentException("null element found in " + selectionArgs + ".");
                    }
                }
                int deleted = ContactUtils.getContentResolver2().delete(RawContacts.CONTENT_URI, where, selectionArgs);
                // The child launch does not block the loop; it starts with the scope's own
                // context, as a child of this coroutine.
                BuildersKt.launch(scope, scope.getCoroutineContext(), CoroutineStart.DEFAULT, new ActivityActionCoroutine(activity, deleted, null, 0));
            }
        }
        long duration = System.currentTimeMillis() - start;
        int logLevel = BaseAdActivity.LOG_LEVEL;
        String msg = "MMM deleteContacts duration " + duration + " / isCancelled = {(" + CoroutineScopeKt.isActive(scope) + " == false)}";
        int level = DebugLog.LEVEL;
        return Unit.INSTANCE;
    }
}
