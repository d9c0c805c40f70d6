/*
 * Holds the process-wide preferences store for tile state and the boolean key used to read and
 * write the connected flag. The store is built on first access with double-checked locking, using
 * the application context. After that, every caller gets the same instance.
 */
package app.tile;

import android.content.Context;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.PreferenceDataStoreFactory;
import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.PreferencesKeys;

import java.io.File;
import java.util.Collections;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

public abstract class TileStateKt {
    private static final Object lock = new Object();
    /**
     * Volatile, so that the unlocked first read sees a fully built store published by another
     * thread.
     */
    private static volatile DataStore<Preferences> tileStateStore;
    public static final Preferences.Key<Boolean> connectedKey;

    static {
        connectedKey = PreferencesKeys.booleanKey("connected");
    }

    // Lazily creates the tile state store once, guarded by its lock
    public static final DataStore<Preferences> getTileStateDataStore(Context context) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        DataStore<Preferences> store = tileStateStore;
        if (store == null) {
            synchronized (lock) {
                if (tileStateStore == null) {
                    // The application context keeps the static store from holding on to an
                    // activity or service.
                    Context applicationContext = context.getApplicationContext();
                    Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
                    // The IO dispatcher keeps file access off the calling thread. SupervisorJob
                    // stops one failed child from cancelling the whole scope.
                    CoroutineScope scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getIO().plus(SupervisorKt.SupervisorJob(null)));
                    // DataStore allows only one active instance per file, and the static field
                    // ensures that here.
                    File produceFile = new File(applicationContext.getFilesDir(), "datastore/tile_state.preferences_pb");
                    // No corruption handler and no migrations are passed.
                    tileStateStore = PreferenceDataStoreFactory.INSTANCE.create(null, Collections.emptyList(), scope, () -> produceFile);
                }
                store = tileStateStore;
                Intrinsics.checkNotNull(store);
            }
        }
        return store;
    }
}
