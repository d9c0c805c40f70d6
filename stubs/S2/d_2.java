// Stand-in for the Flutter engine's activity binding: a is the Activity.
package S2;

import android.app.Activity;

public final class d_2 implements Z2.b_2 {
    public final Activity a;

    public d_2(Activity a) {
        this.a = a;
    }
}
