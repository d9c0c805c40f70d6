/*
 * Acts as a one-argument function that ignores its argument. The tag fixed at construction picks
 * the cleanup run against the stored owner and callback, and every call returns Unit.
 */
package app.coroutine;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.sync.Mutex;

/**
 * Tag 0 removes the pending callback from the owner's Q; any other tag unlocks the owner's mutex.
 */
public final class CleanupAction implements Function1 {
    public final int tag;
    public final Object owner;
    public final Object callback;

    /**
     * The parameter order is owner, tag, callback, which differs from the field order.
     */
    public CleanupAction(Object owner, int tag, Object callback) {
        this.tag = tag;
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.tag) {
            case 0:
                ((H3.d_2) this.owner).Q.removeCallbacks((Runnable) this.callback);
                break;
            // Here the owner must be a Mutex that is currently locked, because unlock throws
            // otherwise. The callback is only cast and never used.
            default:
                ((O3.b_2) this.callback).getClass();
                ((Mutex) this.owner).unlock(null);
                break;
        }
        return Unit.INSTANCE;
    }
}
