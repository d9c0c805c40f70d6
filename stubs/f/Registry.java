// Stand-in for androidx.activity's activity-result registry: b maps keys to request codes, d holds
// the launched keys, and b(requestCode, contract, input) starts the activity for its result.
package f;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Registry {
    public final Map<String, Integer> b = new HashMap<>();
    public final List<String> d = new ArrayList<>();
    private final Activity activity;

    public Registry(Activity activity) {
        this.activity = activity;
    }

    public g_2 register(String key, Object contract) {
        b.put(key, b.size() + 1);
        return new g_2(this, key, contract);
    }

    public void b(int requestCode, Object contract, Object input) {
        // Ignores contract; androidx builds the Intent from the contract instead.
        activity.startActivityForResult((Intent) input, requestCode);
    }
}
