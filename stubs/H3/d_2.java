// Stand-in for kotlinx.coroutines' handler dispatcher: Q is its android.os.Handler.
package H3;

import android.os.Handler;

public final class d_2 {
    public final Handler Q;

    public d_2(Handler Q) {
        this.Q = Q;
    }
}
