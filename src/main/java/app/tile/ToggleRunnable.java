/*
 * A Runnable whose action code selects the work. Code 0 sends a toggle message through the
 * background service pipe, and every other code returns at once.
 */
package app.tile;

import android.util.Log;

import id.flutter.flutter_background_service.FlutterBackgroundServicePlugin;

import org.json.JSONObject;

public final class ToggleRunnable implements Runnable {
    public final int action;

    public ToggleRunnable(int action) {
        this.action = action;
    }

    private final void noop() {
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                try {
                    JSONObject message = new JSONObject();
                    message.put("method", "toggle");
                    // args is set to JSONObject.NULL rather than left out, so the key is present
                    // with a JSON null value.
                    message.put("args", JSONObject.NULL);
                    FlutterBackgroundServicePlugin.servicePipe.invoke(message);
                    return;
                } catch (Exception e) {
                    Log.e("QpolVpnTile", "QS tile: failed to send toggle to background isolate", e);
                    return;
                }
            default:
                return;
        }
    }
}
