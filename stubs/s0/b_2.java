// Stand-in for DataStore's mutable preferences, handing on to androidx.datastore's MutablePreferences.
package s0;

import androidx.datastore.preferences.core.MutablePreferences;
import androidx.datastore.preferences.core.Preferences;

public final class b_2 {
    public final MutablePreferences preferences;

    public b_2(MutablePreferences preferences) {
        this.preferences = preferences;
    }

    public <T> void c(Preferences.Key<T> key, T value) {
        preferences.set(key, value);
    }
}
