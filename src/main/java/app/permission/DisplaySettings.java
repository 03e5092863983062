package app.permission;

import android.content.res.Configuration;

public abstract class DisplaySettings {
    /**
     * Read once from the application's configuration: false while night mode is on.
     */
    public static final boolean lightTheme = (AppResources.application.getResources().getConfiguration().uiMode
            & Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES;
}
