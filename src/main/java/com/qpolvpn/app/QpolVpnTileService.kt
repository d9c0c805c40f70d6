package com.qpolvpn.app

import android.content.Context
import android.content.IntentFilter
import android.service.quicksettings.Tile
import android.service.quicksettings.TileService
import app.tile.TileRefreshReceiver
import app.tile.ToggleRunnable
import app.tile.collectTileState
import kotlinx.coroutines.runBlocking

/** The quick-settings tile: shows the stored VPN state while listening; a click toggles the VPN. */
class QpolVpnTileService : TileService() {
    private var receiver: TileRefreshReceiver? = null

    override fun onStartListening() {
        receiver = TileRefreshReceiver(this).also {
            registerReceiver(it, IntentFilter(ACTION_REFRESH), Context.RECEIVER_NOT_EXPORTED)
        }
        refreshTile()
    }

    override fun onStopListening() {
        receiver?.let { unregisterReceiver(it) }
        receiver = null
    }

    override fun onClick() = ToggleRunnable(0).run()

    fun refreshTile() {
        val tile = qsTile ?: return
        tile.state = if (runBlocking { collectTileState(this@QpolVpnTileService) }) Tile.STATE_ACTIVE else Tile.STATE_INACTIVE
        tile.updateTile()
    }

    companion object {
        const val ACTION_REFRESH = "com.qpolvpn.app.action.REFRESH_VPN_QS_TILE"
    }
}
