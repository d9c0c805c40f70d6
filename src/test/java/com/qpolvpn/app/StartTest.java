package com.qpolvpn.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class StartTest extends Device {
    @Test
    public void mainActivityAttachesBothPluginsUntilDestroyed() {
        assertEquals("not implemented", send("frost1", "noSuchMethod", null).outcome);
        assertEquals("not implemented", send("tile_state", "noSuchMethod", null).outcome);
        controller.destroy();
        assertNull(send("frost1", "prepareVpn", null).outcome);
        assertNull(send("tile_state", "setVpnTileState", null).outcome);
    }
}
