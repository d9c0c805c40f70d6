// Stand-in for the Flutter engine: its plug-ins, the activity they attach to, and the messenger
// that method channels register on and the Dart side sends its calls through.
package Y2;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Engine {
    private final Map<String, c3.o_2> handlers = new HashMap<>();
    private final List<b_2> plugins = new ArrayList<>();
    private final a_2 binding;

    public Engine(Context context) {
        binding = new a_2(context, this);
    }

    public void add(b_2 plugin) {
        plugins.add(plugin);
        plugin.onAttachedToEngine(binding);
    }

    public void attachActivity(Activity activity) {
        for (b_2 plugin : plugins)
            if (plugin instanceof Z2.a_2)
                ((Z2.a_2) plugin).onAttachedToActivity(new S2.d_2(activity));
    }

    /** Detaches every plug-in from the activity, then from the engine. */
    public void detach() {
        for (b_2 plugin : plugins) {
            if (plugin instanceof Z2.a_2)
                ((Z2.a_2) plugin).onDetachedFromActivity();
            plugin.onDetachedFromEngine(binding);
        }
        plugins.clear();
    }

    /** Sets the handler of a channel's calls; null clears it. */
    public void setHandler(String channel, c3.o_2 handler) {
        if (handler == null)
            handlers.remove(channel);
        else
            handlers.put(channel, handler);
    }

    /**
     * A call from the Dart side. The reply may come later; a channel with no handler leaves it
     * unanswered.
     */
    public F2.i send(String channel, String method, Map<String, Object> arguments) {
        F2.i reply = new F2.i();
        c3.o_2 handler = handlers.get(channel);
        // Flutter instead answers a channel with no handler with an empty reply, which Dart raises
        // as MissingPluginException.
        if (handler != null)
            handler.onMethodCall(new c3.n_2(method, arguments), reply);
        return reply;
    }
}
