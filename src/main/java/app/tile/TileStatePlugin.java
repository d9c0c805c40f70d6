/*
 * Lets the Dart side report the VPN connection state for the quick settings tile. Attaching keeps
 * the binding's context and a channel named com.qpolvpn.app/tile_state, passing this object to the
 * channel's b. Detaching passes null instead and clears both fields. A setVpnTileState call
 * persists the flag, broadcasts a refresh to TileRefreshReceiver, requests the tile's listening
 * state, and then replies with null.
 */
package app.tile;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.service.quicksettings.TileService;
import android.util.Log;

import c3.n_2;
import c3.o_2;
import c3.p_2;
import c3.q_2;

import com.qpolvpn.app.QpolVpnTileService;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.BuildersKt;

public final class TileStatePlugin implements Y2.b_2, o_2 {

    public q_2 channel;
    public Context context;

    @Override
    public void onAttachedToEngine(Y2.a_2 flutterPluginBinding) {
        Intrinsics.checkNotNullParameter(flutterPluginBinding, "binding");
        this.context = flutterPluginBinding.a;
        q_2 channel = new q_2(flutterPluginBinding.b, "com.qpolvpn.app/tile_state");
        channel.b(this);
        this.channel = channel;
    }

    @Override
    public void onDetachedFromEngine(Y2.a_2 binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        q_2 channel = this.channel;
        if (channel != null)
            channel.b(null);
        this.channel = null;
        this.context = null;
    }

    @Override
    public void onMethodCall(n_2 call, p_2 result) {
        Intrinsics.checkNotNullParameter(call, "call");
        Context context = this.context;
        // A call that arrives before attach or after detach gets the NO_CONTEXT error reply and
        // changes nothing.
        if (context == null) {
            ((F2.i) result).a("NO_CONTEXT", "TileStatePlugin not attached", null);
            return;
        }
        if (!Intrinsics.areEqual(call.a, "setVpnTileState")) {
            ((F2.i) result).c();
            return;
        }
        Boolean bool = call.a("connected");
        // A missing connected argument is treated as false.
        boolean connected = bool != null ? bool.booleanValue() : false;
        // Stored before the refresh broadcast, so the tile reads the new state.
        try {
            // runBlocking holds the calling thread until the coroutine completes. If it is
            // interrupted, the interruption is only logged and the broadcast still goes out.
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> ToggleVpnCoroutineKt.toggleVpnCoroutine(context, connected, continuation));
        } catch (InterruptedException e) {
            Log.w("TileStatePlugin", "store tile state", e);
        }

        try {
            // setPackage limits delivery to receivers inside this app's own package.
            Intent intentAction = new Intent("com.qpolvpn.app.action.REFRESH_VPN_QS_TILE").setPackage(context.getPackageName());
            context.sendBroadcast(intentAction);
        } catch (Exception e) {
            Log.w("TileStatePlugin", "sendBroadcast refresh tile", e);
        }
        
        try {
            // Asks the system to put the tile service into its listening state so it can update.
            // Failures here and in the broadcast are logged, and the call still reports success.
            TileService.requestListeningState(context, new ComponentName(context, QpolVpnTileService.class));
        } catch (Exception e) {
            Log.w("TileStatePlugin", "requestListeningState", e);
        }
        ((F2.i) result).b(null);
    }
}
