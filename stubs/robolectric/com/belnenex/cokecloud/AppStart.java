// The app's start under Robolectric (see the README): launches MainActivity, which loads the
// plugin as Tauri would, then calls the plugin's commands as the web page would and prints what
// each resolves, rejects or emits. Options come from -Dstart.options, the tile's label and usage
// from -Dstart.label, -Dstart.used and -Dstart.capacity.
package com.belnenex.cokecloud;

import android.app.Notification;
import android.os.Bundle;
import android.service.quicksettings.Tile;

import app.tauri.plugin.Invoke;

import com.belnenex.client.core.BelneNexCorePlugin;
import com.belnenex.client.core.BelneNexTileService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    private AndroidHost host;

    @Test
    public void start() throws Exception {
        host = new AndroidHost();
        AndroidHost.installApp("com.example.browser", true);
        System.out.println("MainActivity started; plugin loaded: " + host.plugin.getClass().getName());
        show("getState", "{}");
        show("getSafeAreaInsets", "{}");
        show("getDeviceInfo", "{}");
        Files.write(BelneNexCorePlugin.resolveTargetFile(host.plugin).toPath(),
                System.getProperty("start.target", "target file text").getBytes(StandardCharsets.UTF_8));
        show("readTargetFile", "{}");
        show("readTargetFileInfo", "{}");
        show("saveAccessControl", new JSONObject().put("config", new JSONObject(
                System.getProperty("start.accessControl", "{\"enabled\":true,\"mode\":\"allow\",\"allowedPackages\":[\"com.example.browser\"]}"))).toString());
        show("saveAccessControl", "{\"config\":{\"enabled\":true,\"mode\":\"allow\",\"allowedPackages\":[]}}");
        show("getAppIcon", "{\"packageName\":\"com.example.browser\"}");
        show("getAppIcon", "{\"packageName\":\"com.example.unknown\"}");
        // The user opens quick settings: the system binds the tile, which starts listening.
        BelneNexTileService tileService = Robolectric.buildService(BelneNexTileService.class).create().get();
        tileService.onStartListening();
        printTile(tileService.getQsTile());

        show("start", new JSONObject().put("options",
                System.getProperty("start.options", "{\"mtu\":1400,\"dnsServerAddress\":\"1.1.1.1\"}")).toString());
        ShadowVpnBuilder builder = ShadowVpnBuilder.lastEstablished;
        if (builder != null) {
            System.out.println("tunnel: addresses " + builder.addresses + " routes " + builder.routes + " dns "
                    + builder.dnsServers + " allowed " + builder.allowedApps + " disallowed " + builder.disallowedApps);
            // The service samples the core once right after connecting: totals count from there.
            Thread.sleep(300);
            // Apps send packets into the tunnel; the core stand-in sends each back.
            for (int i = 0; i < 20; i++) {
                ShadowVpnBuilder.apps.write(ByteBuffer.wrap(new byte[1400]));
            }
            Thread.sleep(1500);
            host.runSystem();
            printNotification();
        }
        show("updateTileState", new JSONObject().put("label", System.getProperty("start.label", "Plan A"))
                .put("used", Double.parseDouble(System.getProperty("start.used", "2.5")))
                .put("capacity", Double.parseDouble(System.getProperty("start.capacity", "10"))).toString());
        printNotification();
        printTile(tileService.getQsTile());
        show("stop", "{}");
        printTile(tileService.getQsTile());
        for (Object[] event : host.plugin.triggered) {
            System.out.println("event " + event[0] + ": " + event[1]);
        }
    }

    private void show(String command, String args) throws Exception {
        Invoke invoke = host.call(command, args);
        String answer = invoke.rejected != null ? "rejected: " + invoke.rejected
                : invoke.resolved != null ? "resolved: " + invoke.resolved : "no answer";
        System.out.println(command + " " + (answer.length() > 600 ? answer.substring(0, 600) + "..." : answer));
    }

    private static void printTile(Tile tile) {
        System.out.println("tile: " + (tile.getState() == Tile.STATE_ACTIVE ? "active" : "inactive") + " | "
                + tile.getLabel() + " | " + tile.getSubtitle());
    }

    private void printNotification() {
        Notification notification = host.notification();
        if (notification == null) {
            System.out.println("notification: none");
            return;
        }
        Bundle extras = notification.extras;
        System.out.println("notification: " + extras.getCharSequence(Notification.EXTRA_TITLE) + " | "
                + extras.getCharSequence(Notification.EXTRA_TEXT) + " | " + extras.getCharSequence(Notification.EXTRA_SUB_TEXT)
                + " | progress " + extras.getInt(Notification.EXTRA_PROGRESS));
    }
}
