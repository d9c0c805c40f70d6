/*
 * A broadcast receiver that tells the tile service to refresh its tile when the refresh action
 * arrives.
 */
package app.tile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qpolvpn.app.QpolVpnTileService;

import kotlin.jvm.internal.Intrinsics;

public final class TileRefreshReceiver extends BroadcastReceiver {
    public final QpolVpnTileService service;

    public TileRefreshReceiver(QpolVpnTileService qpolVpnTileService) {
        this.service = qpolVpnTileService;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A null intent or any other action is ignored. The action string must match exactly the
        // one TileStatePlugin broadcasts.
        if (Intrinsics.areEqual(intent != null ? intent.getAction() : null, "com.qpolvpn.app.action.REFRESH_VPN_QS_TILE")) {
            this.service.refreshTile();
        }
    }
}
