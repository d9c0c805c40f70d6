package com.qpolvpn.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.io.IOException;
import java.net.InetAddress;
import java.util.List;

import mobileandroid.FrostServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowVpnService;

import app.tile.FrostVpnPlugin;

public class VpnTest extends Device {
    private Object establish(String sessionId, long connectionFd) {
        return call("frost1", "establishTunAndStart", "sessionId", sessionId, "connectionFd", connectionFd,
                "vpnIP", "10.9.0.2", "disallowedPackages", List.of("org.example.bank"));
    }

    @Test
    public void consentIsRequestedThroughMainActivityUntilGiven() {
        assertEquals(false, call("frost1", "prepareVpn"));
        assertNull(call("frost1", "requestVpnPermission"));
        assertEquals(1, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        ShadowVpnService.setPrepareResult(null);
        assertEquals(true, call("frost1", "prepareVpn"));
        call("frost1", "requestVpnPermission");
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void consentIsRequestedAsNewTaskWithoutMainActivity() {
        Y2.Engine engine = new Y2.Engine(app);
        engine.add(new FrostVpnPlugin());
        assertEquals("success", engine.send("com.qpolvpn.app/frost1", "requestVpnPermission", null).outcome);
        assertNotEquals(0, shadowOf(app).getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void establishTunAndStartTakesSessionToTunnel() throws IOException {
        try (FrostServer server = new FrostServer(0, "key", "voucher", "10.9.0.2", "10.9.0.1")) {
            String id = (String) call("frost1", "connect", "host", InetAddress.getLoopbackAddress().getHostAddress(),
                    "port", server.port(), "serverPubKeyBase64", "key");
            ShadowVpnService.setPrepareResult(null);
            allowBind();
            assertEquals("", establish(id, (Long) call("frost1", "getConnectionFd", "sessionId", id)));
            OsShadows.TunBuilder tun = OsShadows.TunBuilder.last;
            assertEquals("10.9.0.2/32", tun.address);
            assertEquals(List.of("0.0.0.0/0"), tun.routes);
            assertEquals(List.of("org.example.bank"), tun.disallowed);
            assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
            assertEquals("error: unknown session other", establish("other", -1));
        }
    }

    @Test
    public void establishTunAndStartFailures() {
        assertEquals("error: failed to get VPN service", establish("other", -1));
        allowBind();
        assertEquals("error: failed to protect socket", establish("other", 1 << 20));
        assertEquals("error: failed to establish VPN tunnel", establish("other", -1));
        refuseBind();
        assertEquals("error: failed to bind VPN service", establish("other", -1));
    }

    @Test
    public void stopVpnForegroundServiceStopsService() {
        assertNull(call("frost1", "stopVpnForegroundService"));
        assertEquals(QpolVpnService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
