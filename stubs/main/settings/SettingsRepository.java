/* Stand-in for the app's settings repository: settingsStore holds a DataStore of Preferences. */
package settings;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

public final class SettingsRepository {
    public final SettingsStore settingsStore;

    public SettingsRepository(SettingsStore settingsStore) {
        this.settingsStore = settingsStore;
    }

    public static final class SettingsStore {
        public final DataStore<Preferences> dataStore;

        public SettingsStore(DataStore<Preferences> dataStore) {
            this.dataStore = dataStore;
        }
    }
}
