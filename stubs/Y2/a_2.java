// Stand-in for the Flutter plug-in binding: a is the app Context, b the messenger that channels register on.
package Y2;

import android.content.Context;

public final class a_2 {
    public final Context a;
    public final Engine b;

    public a_2(Context a, Engine b) {
        this.a = a;
        this.b = b;
    }
}
