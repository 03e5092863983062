/*
 * Keeps GenerateContactsActivity's generate button enabled only while the watched text is
 * non-empty, checked after each edit.
 */
package app.contacts;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.telnotec.contactsgenerator.activity.GenerateContactsActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ButtonEnableWatcher implements TextWatcher {

    public final GenerateContactsActivity activity;

    public ButtonEnableWatcher(GenerateContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        Intrinsics.checkNotNullParameter(s, "s");
        GenerateContactsActivity generateContactsActivity = this.activity;
        View generateButton = generateContactsActivity.mGenerateBtn;
        if (generateButton != null) {
            generateButton.setEnabled(s.length() != 0);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mGenerateBtn");
            throw null;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        Intrinsics.checkNotNullParameter(s, "s");
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        Intrinsics.checkNotNullParameter(s, "s");
    }
}
