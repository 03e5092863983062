/*
 * Toggles the advanced-options panel of GenerateContactsActivity between visible and gone on each
 * click, animating the change and switching the label text to match the new state.
 */
package app.contacts;

import android.transition.TransitionManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnotec.contactsgenerator.R;
import com.telnotec.contactsgenerator.activity.GenerateContactsActivity;

public final class AdvancedOptionsToggleListener implements View.OnClickListener {
    public final GenerateContactsActivity activity;

    public AdvancedOptionsToggleListener(GenerateContactsActivity generateContactsActivity) {
        activity = generateContactsActivity;
    }

    @Override
    public final void onClick(View view) {
        GenerateContactsActivity generateContactsActivity = this.activity;
        LinearLayout linearLayout = generateContactsActivity.mAdvancedOptionLayout;
        // The delayed transition has to begin before the visibility change so the layout change is
        // animated instead of applied at once.
        TransitionManager.beginDelayedTransition(linearLayout);
        LinearLayout linearLayout2 = generateContactsActivity.mAdvancedOptionLayout;
        // 0 is View.VISIBLE and 8 is View.GONE; a panel that is INVISIBLE (4) counts as closed and
        // gets opened.
        if (linearLayout2.getVisibility() == 0) {
            linearLayout2 = generateContactsActivity.mAdvancedOptionLayout;
            linearLayout2.setVisibility(8);
            TextView textView = generateContactsActivity.optionsView;
            textView.setText(R.string.advanced_options_closed);
            return;
        }
        linearLayout2 = generateContactsActivity.mAdvancedOptionLayout;
        linearLayout2.setVisibility(0);
        TextView textView2 = generateContactsActivity.optionsView;
        textView2.setText(R.string.advanced_options_opened);
    }
}
