// Stand-in for the flutter_background_service plug-in: its pipe hands each message to the
// listeners that the background side added.
package id.flutter.flutter_background_service;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public final class FlutterBackgroundServicePlugin {
    public static final Pipe servicePipe = new Pipe();

    public static final class Pipe {
        private final List<Consumer<JSONObject>> listeners = new CopyOnWriteArrayList<>();

        public void addListener(Consumer<JSONObject> listener) {
            listeners.add(listener);
        }

        public void invoke(JSONObject message) {
            for (Consumer<JSONObject> listener : listeners)
                listener.accept(message);
        }
    }
}
