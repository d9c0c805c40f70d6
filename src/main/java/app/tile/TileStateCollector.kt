package app.tile

import android.content.Context
import com.qpolvpn.app.QpolVpnTileService
import kotlinx.coroutines.flow.first

/** Reads persisted tile state from DataStore; false when nothing is stored. */
suspend fun collectTileState(tileService: QpolVpnTileService): Boolean =
    tileService.getTileStateDataStore().data.first()[connectedKey] ?: false

/** TileStateKt's store and key as Kotlin callers name them. */
fun Context.getTileStateDataStore() = TileStateKt.getTileStateDataStore(this)
val connectedKey = TileStateKt.connectedKey
