package app.tile

import com.qpolvpn.app.QpolVpnTileService
import kotlinx.coroutines.flow.first

/** Reads persisted tile state from DataStore; false when nothing is stored. */
suspend fun collectTileState(tileService: QpolVpnTileService): Boolean =
    tileService.getTileStateDataStore().data.first()[connectedKey] ?: false
