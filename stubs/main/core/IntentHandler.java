/* Stand-in for a handler of an intent's uri and input event: action receives both. */
package core;

import android.net.Uri;
import android.view.InputEvent;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class IntentHandler {
    public final Function2<Uri, InputEvent, Unit> action;

    public IntentHandler(Function2<Uri, InputEvent, Unit> action) {
        this.action = action;
    }
}
