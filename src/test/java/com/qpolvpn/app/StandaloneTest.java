package com.qpolvpn.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.datastore.preferences.core.MutablePreferences;

import app.coroutine.CleanupAction;
import app.coroutine.LegacyUncaughtHandler;
import app.tile.SetTileStateSuspend;
import app.tile.SortOrderComparator;
import app.tile.TileStateKt;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;

import kotlinx.coroutines.sync.Mutex;
import kotlinx.coroutines.sync.MutexKt;

import okio.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StandaloneTest {
    private static Map<String, Object> labelled(Object label) {
        Map<String, Object> app = new HashMap<>();
        app.put("label", label);
        return app;
    }

    private static Q3.e_2 entry(String path) {
        return new Q3.e_2(path == null ? null : Path.get(path));
    }

    @Test
    public void sortOrderComparatorKinds() {
        SortOrderComparator byLabel = new SortOrderComparator(0);
        assertTrue(byLabel.compare(labelled("Alpha"), labelled("beta")) < 0);
        assertTrue(byLabel.compare(labelled("beta"), labelled("ALPHA")) > 0);
        assertEquals(0, byLabel.compare(labelled(7), new HashMap<>()));
        assertTrue(byLabel.compare(labelled(null), labelled("a")) < 0);
        SortOrderComparator byPath = new SortOrderComparator(1);
        assertTrue(byPath.compare(entry(null), entry("/a")) < 0);
        assertTrue(byPath.compare(entry("/b"), entry(null)) > 0);
        assertTrue(byPath.compare(entry("/a"), entry("/b")) < 0);
        assertEquals(0, byPath.compare(entry(null), entry(null)));
        assertTrue(new SortOrderComparator(2).compare("b", "a") > 0);
    }

    @Test
    public void cleanupActionRemovesCallbackOrUnlocksMutex() {
        Handler handler = new Handler(Looper.getMainLooper());
        boolean[] ran = {false};
        Runnable pending = () -> ran[0] = true;
        handler.post(pending);
        assertSame(Unit.INSTANCE, new CleanupAction(new H3.d_2(handler), 0, pending).invoke(null));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ran[0]);
        Mutex mutex = MutexKt.Mutex(false);
        mutex.tryLock(null);
        new CleanupAction(mutex, 1, new O3.b_2()).invoke(null);
        assertFalse(mutex.isLocked());
    }

    @Test
    public void legacyUncaughtHandlerLooksUpPreHandlerOnlyOnApi26And27() throws Exception {
        LegacyUncaughtHandler handler = new LegacyUncaughtHandler();
        handler.handleException(new RuntimeException(), null);
        assertSame(handler, ReflectionHelpers.getField(handler, "_preHandler"));
        try {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 27);
            handler.handleException(new RuntimeException(), null);
            assertNull(ReflectionHelpers.getField(handler, "_preHandler"));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }

    @Test
    public void setTileStateSuspendWritesConnectedFlag() {
        MutablePreferences preferences = new MutablePreferences(new HashMap<>(), false);
        assertSame(Unit.INSTANCE, new SetTileStateSuspend(true, null).invoke(preferences, null));
        assertEquals(true, preferences.get(TileStateKt.connectedKey));
    }
}
