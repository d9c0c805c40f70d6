// Stand-in for kotlinx.coroutines' mutex, handing on to kotlinx.coroutines.sync.Mutex.
package O3;

import kotlinx.coroutines.sync.Mutex;
import kotlinx.coroutines.sync.MutexKt;

public final class c_2 {
    public final Mutex mutex = MutexKt.Mutex(false);

    /** Unlocks the mutex held by owner. */
    public void e(Object owner) {
        mutex.unlock(owner);
    }
}
