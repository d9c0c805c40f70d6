package com.qpolvpn.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.service.quicksettings.Tile;

import id.flutter.flutter_background_service.FlutterBackgroundServicePlugin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TileTest extends Device {
    private QpolVpnTileService listeningTile() {
        QpolVpnTileService tile = Robolectric.buildService(QpolVpnTileService.class).create().get();
        tile.onStartListening();
        return tile;
    }

    @Test
    public void setVpnTileStateShowsOnListeningTile() {
        QpolVpnTileService tile = listeningTile();
        assertNull(call("tile_state", "setVpnTileState", "connected", true));
        assertEquals(Tile.STATE_ACTIVE, tile.getQsTile().getState());
        call("tile_state", "setVpnTileState", "connected", false);
        assertEquals(Tile.STATE_INACTIVE, tile.getQsTile().getState());
        call("tile_state", "setVpnTileState", "connected", true);
        call("tile_state", "setVpnTileState");
        assertEquals(Tile.STATE_INACTIVE, tile.getQsTile().getState());
    }

    @Test
    public void tileShowsStoredStateWhenItListensAndIgnoresRefreshAfterStop() {
        call("tile_state", "setVpnTileState", "connected", true);
        QpolVpnTileService tile = listeningTile();
        assertEquals(Tile.STATE_ACTIVE, tile.getQsTile().getState());
        tile.onStopListening();
        call("tile_state", "setVpnTileState", "connected", false);
        assertEquals(Tile.STATE_ACTIVE, tile.getQsTile().getState());
    }

    @Test
    public void clickSendsToggleToBackgroundService() {
        List<String> received = new ArrayList<>();
        FlutterBackgroundServicePlugin.servicePipe.addListener(message -> received.add(message.toString()));
        listeningTile().onClick();
        assertEquals(List.of("{\"method\":\"toggle\",\"args\":null}"), received);
    }

    @Test
    public void installedApplicationsLeaveOutSystemAppsAndSortByLabel() {
        install("org.example.b", "beta", 0);
        install("org.example.a", "Alpha", 0);
        install("com.vendor.clock", "Clock", ApplicationInfo.FLAG_SYSTEM);
        install("com.vendor.maps", "Gamma", ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP);
        List<String> labels = new ArrayList<>();
        for (Object app : (List<?>) call("frost1", "getInstalledApplications")) {
            Map<?, ?> entry = (Map<?, ?>) app;
            labels.add((String) entry.get("label"));
            byte[] icon = (byte[]) entry.get("icon");
            Bitmap image = BitmapFactory.decodeByteArray(icon, 0, icon.length);
            assertEquals(72, image.getWidth());
            assertEquals(72, image.getHeight());
        }
        assertEquals(List.of("Alpha", "beta", "Gamma"), labels);
    }
}
