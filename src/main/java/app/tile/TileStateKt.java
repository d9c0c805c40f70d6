package app.tile;

import C1.F6;

import G3.F_2;
import G3.d0_2;
import G3.l0_2;
import G3.q_2;
import G3.u_2;
import G3.y_2;

import android.content.Context;

import java.util.List;

import o0.O_2;

import v3.l_2;

import w3.p_2;

/**
 * Holds the single tile state store and the "connected" key that SetTileStateSuspend writes.
 */
public abstract class TileStateKt {
    public static final C3.c_2[] tileStateProperties;
    public static final r0.b_2 tileStateStore;
    public static final s0.d_2 connectedKey;

    static {
        w3.j_2 propertyReference = new w3.j_2(w3.a_2.O, TileStateKt.class, "tileStateDataStore",
                "getTileStateDataStore(Landroid/content/Context;)Landroidx/datastore/core/DataStore;");
        p_2.a.getClass();
        tileStateProperties = new C3.c_2[]{propertyReference};
        r0.a_2 produceMigrations = r0.a_2.P;
        N3.f_2 dispatcher = F_2.a;
        m3.h_2 coroutineContext = N3.e_2.Q;
        d0_2 job = new l0_2(null);
        coroutineContext.getClass();
        L3.d_2 scope = y_2.a(job != m3.i.O ? (m3.h_2) job.p(coroutineContext, new q_2(8)) : coroutineContext);
        tileStateStore = new r0.b_2(produceMigrations, scope);
        // Values that are already stored are only read back while the key name stays "connected".
        connectedKey = new s0.d_2("connected");
    }

    // Lazily creates the tile state store once, guarded by the delegate's lock
    public static final b3.e_2 getTileStateDataStore(Context context) {
        w3.g_2.e(context, "<this>");
        r0.b_2 delegate = tileStateStore;
        C3.c_2 property = tileStateProperties[0];
        delegate.getClass();
        w3.g_2.e(property, "property");
        b3.e_2 cached = delegate.d;
        b3.e_2 store = cached;
        // The fast path reads the cached store without locking; the second null check inside the
        // lock stops two threads from both building a store.
        if (cached == null) {
            synchronized (delegate.c) {
                if (delegate.d == null) {
                    // The application context is used so the store does not keep a shorter-lived
                    // context alive.
                    Context applicationContext = context.getApplicationContext();
                    l_2 produceMigrations = delegate.a;
                    w3.g_2.d(applicationContext, "applicationContext");
                    // Migrations are produced once, here, and passed to the store as an init task.
                    List list = (List) produceMigrations.i(applicationContext);
                    u_2 scope = delegate.b;
                    N0.i produceFile = new N0.i(applicationContext, 1, delegate);
                    w3.g_2.e(list, "migrations");
                    q0.f_2 storage = new q0.f_2(P3.f_2.a, new J0.a_2(4, produceFile));
                    v2.b_2 handler = new v2.b_2();
                    List initTasks = F6.a(new o0.e_2(list, null));
                    O_2 dataStore = new O_2(storage, initTasks, handler, scope);
                    b3.e_2 inner = new b3.e_2(27, dataStore);
                    delegate.d = new b3.e_2(27, inner);
                }
                store = delegate.d;
                w3.g_2.b(store);
            }
        }
        return store;
    }
}
