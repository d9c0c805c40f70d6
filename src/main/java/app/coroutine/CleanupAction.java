package app.coroutine;

import D0.h_2;

import kotlin.Unit;

import v3.l_2;

/**
 * Tag 0 removes the pending callback from the owner's Q; any other tag calls e(null) on the owner.
 */
public final class CleanupAction implements l_2 {
    public final int tag;
    public final Object owner;
    public final Object callback;

    public CleanupAction(Object obj, int i, Object obj2) {
        this.tag = i;
        this.owner = obj;
        this.callback = obj2;
    }

    @Override
    public final Object i(Object obj) {
        switch (this.tag) {
            case 0:
                ((H3.d_2) this.owner).Q.removeCallbacks((h_2) this.callback);
                break;
            default:
                ((O3.b_2) this.callback).getClass();
                ((O3.c_2) this.owner).e(null);
                break;
        }
        return Unit.INSTANCE;
    }
}
