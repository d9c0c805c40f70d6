package app.tile

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit

/** Stores the given tile state in DataStore. */
suspend fun toggleVpnCoroutine(context: Context, newState: Boolean): Preferences =
    context.getTileStateDataStore().edit { prefs ->
        prefs[connectedKey] = newState
    }
