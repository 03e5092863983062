/*
 * Stand-in for the compat library's window-insets listener: kind 11 pads the view by the system
 * bars.
 */
package listeners;

import android.graphics.Insets;
import android.view.View;
import android.view.WindowInsets;

public final class IndexedListener implements View.OnApplyWindowInsetsListener {
    public final int kind;

    public IndexedListener(int kind) {
        this.kind = kind;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        Insets bars = insets.getInsets(WindowInsets.Type.systemBars());
        view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        return WindowInsets.CONSUMED;
    }
}
