package com.qpolvpn.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.service.quicksettings.Tile;

import id.flutter.flutter_background_service.FlutterBackgroundServicePlugin;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mobileandroid.FrostServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVpnService;

/**
 * The start: the app under Robolectric, with the Dart side and the OS played one step a line from
 * the file named by -Dcalls; see README.md for the steps.
 */
public class DartSide extends Device {
    private final Map<String, String> saved = new HashMap<>();
    private QpolVpnTileService tile;

    @Test
    public void run() throws Exception {
        FlutterBackgroundServicePlugin.servicePipe.addListener(message -> System.out.println("  background service received " + message));
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            for (Map.Entry<String, String> value : saved.entrySet())
                line = line.replace("$" + value.getKey(), value.getValue());
            if (line.isBlank() || line.startsWith("#"))
                continue;
            System.out.println("> " + line);
            String name = null;
            int assign = line.indexOf(" = ");
            if (assign > 0) {
                name = line.substring(0, assign).trim();
                line = line.substring(assign + 3);
            }
            String[] words = line.trim().split("\\s+", 4);
            step(name, words, line);
            report(words[0].startsWith("tile"));
        }
    }

    private void step(String name, String[] words, String line) throws Exception {
        switch (words[0]) {
            case "server":
                JSONObject settings = new JSONObject(line.substring(line.indexOf('{')));
                FrostServer server = new FrostServer(settings.getInt("port"), settings.getString("key"),
                        settings.getString("voucher"), settings.getString("vpnIP"), settings.getString("gateway"));
                System.out.println("  FROST/1 server listening on loopback port " + server.port());
                break;
            case "app":
                int flags = words[1].equals("user") ? 0 : ApplicationInfo.FLAG_SYSTEM
                        | (words[1].equals("updated") ? ApplicationInfo.FLAG_UPDATED_SYSTEM_APP : 0);
                install(words[2], words[3], flags);
                break;
            case "consent":
                ShadowVpnService.setPrepareResult(words[1].equals("grant") ? null : new Intent("android.net.vpn.PREPARE"));
                break;
            case "bind":
                if (words[1].equals("allow"))
                    allowBind();
                else
                    refuseBind();
                break;
            case "tile":
                if (tile == null)
                    tile = Robolectric.buildService(QpolVpnTileService.class).create().get();
                if (words[1].equals("listen"))
                    tile.onStartListening();
                else if (words[1].equals("stop"))
                    tile.onStopListening();
                else
                    tile.onClick();
                break;
            default:
                String json = line.indexOf('{') < 0 ? "{}" : line.substring(line.indexOf('{'));
                F2.i reply = send(words[0], words[1], arguments(new JSONObject(json)));
                String value = new JSONArray().put(json(reply.value)).toString();
                value = value.substring(1, value.length() - 1);
                System.out.println("  " + (reply.outcome == null ? "no reply" : reply.outcome)
                        + ("success".equals(reply.outcome) ? ": " + value : ""));
                if (name != null)
                    saved.put(name, value);
        }
    }

    /** What the app did on the OS: activities and services started or stopped, a TUN built, the tile. */
    private void report(boolean showTile) {
        ShadowActivity.IntentForResult forResult;
        while ((forResult = shadowOf(activity).getNextStartedActivityForResult()) != null)
            System.out.println("  activity started for result " + forResult.requestCode + ": " + forResult.intent);
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; )
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0)
                System.out.println("  activity started as a new task: " + intent);
        Intent started = shadowOf(app).getNextStartedService();
        if (started != null)
            System.out.println("  service started: " + started.getComponent().getShortClassName());
        shadowOf(app).clearStartedServices();
        for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null; )
            System.out.println("  service stopped: " + intent.getComponent().getShortClassName());
        OsShadows.TunBuilder tun = OsShadows.TunBuilder.last;
        if (tun != null)
            System.out.println("  TUN built: address " + tun.address + ", routes " + tun.routes + ", apps left out " + tun.disallowed);
        OsShadows.TunBuilder.last = null;
        if (showTile && tile != null)
            System.out.println("  tile " + (tile.getQsTile().getState() == Tile.STATE_ACTIVE ? "active" : "inactive"));
    }

    /** JSON arguments as the channel hands them on; an array of numbers is a byte array. */
    private static Map<String, Object> arguments(JSONObject json) throws JSONException {
        Map<String, Object> arguments = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = json.get(key);
            if (value instanceof JSONArray) {
                JSONArray array = (JSONArray) value;
                List<Object> items = new ArrayList<>();
                byte[] bytes = new byte[array.length()];
                for (int k = 0; k < array.length(); k++) {
                    items.add(array.get(k));
                    bytes[k] = (byte) array.optInt(k);
                }
                value = !items.isEmpty() && items.stream().allMatch(item -> item instanceof Number) ? bytes : items;
            }
            arguments.put(key, value == JSONObject.NULL ? null : value);
        }
        return arguments;
    }

    /** A reply value as JSON; a byte array as the size of the image it holds, else as base64. */
    private static Object json(Object value) throws JSONException {
        if (value instanceof byte[]) {
            byte[] bytes = (byte[]) value;
            Bitmap image = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            return image != null ? "image " + image.getWidth() + "x" + image.getHeight() + ", " + bytes.length + " bytes"
                    : Base64.getEncoder().encodeToString(bytes);
        }
        if (value instanceof Map) {
            JSONObject object = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet())
                object.put((String) entry.getKey(), json(entry.getValue()));
            return object;
        }
        if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object item : (List<?>) value)
                array.put(json(item));
            return array;
        }
        return value == null ? JSONObject.NULL : value;
    }
}
