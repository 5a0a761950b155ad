/*
 * Exercises the access-control commands through the plugin host. The tests cover saving and
 * reloading the allow or block config, serving app icons as data URLs, applying the lists when the
 * tunnel is built, and normalising malformed configs. Apps are faked with AndroidHost.installApp,
 * whose boolean decides whether the app counts as one that uses the network, which the allow-list
 * check relies on. The built tunnel is inspected through ShadowVpnBuilder.lastEstablished.
 */
package com.belnenex.client.core;

import static org.junit.Assert.*;

import app.tauri.plugin.Invoke;

import com.belnenex.cokecloud.AndroidHost;
import com.belnenex.cokecloud.ShadowVpnBuilder;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import unnamed.AppAccessChecker;

@RunWith(RobolectricTestRunner.class)
public class AccessControlTest extends AppTestBase {

    private Invoke save(String config) throws Exception {
        // Wraps the raw JSON as the config argument, so callers pass the object text exactly as
        // the command receives it.
        return host.call("saveAccessControl", "{\"config\":" + config + "}");
    }

    @Test
    public void savedConfigLastsAndBadAllowListsAreRefused() throws Exception {
        AndroidHost.installApp("com.example.browser", true);
        AndroidHost.installApp("com.example.offline", false);
        Invoke saved = save("{\"enabled\":true,\"mode\":\"allow\",\"allowedPackages\":[\"com.example.browser\"]}");
        // The echoed config comes back normalised: the missing blockedPackages appears as an empty
        // array, and keys keep a fixed order.
        assertEquals("{\"enabled\":true,\"mode\":\"allow\",\"allowedPackages\":[\"com.example.browser\"],\"blockedPackages\":[]}",
                saved.resolved.getJSONObject("config").toString());
        // Nothing is connected yet, so this save reports that no reconnect is needed.
        assertEquals(false, saved.resolved.get("requiresReconnect"));
        // A new plugin, as after an app restart, reads the same config.
        host = new AndroidHost();
        // Reading through a fresh AppAccessChecker shows the list was persisted, not just held by
        // the old plugin.
        assertEquals("[\"com.example.browser\"]",
                new AppAccessChecker(host.plugin.getContext()).loadConfig().getJSONArray("allowedPackages").toString());

        String message = "白名单至少需要选择一个已安装的联网应用";
        // An empty allow list and one naming only an app marked as not networked get the same
        // refusal, so the check counts installed networked apps, not list length.
        assertEquals(message, save("{\"enabled\":true,\"mode\":\"allow\",\"allowedPackages\":[]}").rejected);
        assertEquals(message, save("{\"enabled\":true,\"mode\":\"allow\",\"allowedPackages\":[\"com.example.offline\"]}").rejected);
    }

    @Test
    public void appIconsAsDataUrls() throws Exception {
        AndroidHost.installApp("com.example.browser", true);
        // A known, installed package yields a base64 PNG data URL.
        assertTrue(host.call("getAppIcon", "{\"packageName\":\"com.example.browser\"}").resolved.getString("dataUrl")
                .startsWith("data:image/png;base64,iVBOR"));
        // An unknown package resolves with an empty string rather than rejecting.
        assertEquals("", host.call("getAppIcon", "{\"packageName\":\"com.example.unknown\"}").resolved.getString("dataUrl"));
        // Once the package-query permission is denied, even an installed app gives an empty URL,
        // so icon lookup depends on that permission.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.QUERY_ALL_PACKAGES);
        assertEquals("", host.call("getAppIcon", "{\"packageName\":\"com.example.browser\"}").resolved.getString("dataUrl"));
    }

    @Test
    public void tunnelAppliesTheListsAndReconnectsOnChange() throws Exception {
        AndroidHost.installApp("com.example.browser", true);
        AndroidHost.installApp("com.example.game", true);
        // com.example.gone is never installed, so the tunnel's allowed apps must leave it out.
        save("{\"enabled\":true,\"mode\":\"allow\",\"allowedPackages\":[\"com.example.browser\",\"com.example.gone\"]}");
        connect("{}");
        assertEquals(Arrays.asList("com.example.browser"), ShadowVpnBuilder.lastEstablished.allowedApps);
        // In allow mode the builder receives only allowed apps and no disallowed ones.
        assertTrue(ShadowVpnBuilder.lastEstablished.disallowedApps.isEmpty());

        String block = "{\"enabled\":true,\"mode\":\"block\",\"blockedPackages\":[\"com.example.game\"]}";
        // The first save of a changed config while connected asks for a reconnect. Saving the
        // identical config again does not, so the comparison is against the stored config.
        assertEquals(true, save(block).resolved.get("requiresReconnect"));
        assertEquals(false, save(block).resolved.get("requiresReconnect"));
        // In block mode the disallowed list is, in this order: the connect option's disallowApps,
        // then the app's own package, then the saved blocked packages.
        connect("{\"disallowApps\":[\"com.example.browser\"]}");
        assertEquals(Arrays.asList("com.example.browser", "com.belnenex.cokecloud", "com.example.game"),
                ShadowVpnBuilder.lastEstablished.disallowedApps);

        // An allow list whose apps were all removed makes no tunnel.
        save("{\"enabled\":true,\"mode\":\"allow\",\"allowedPackages\":[\"com.example.browser\"]}");
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.example.browser");
        // Rejects with the same message as a start whose tunnel the builder refuses.
        assertEquals("VPN 建立失败", connect("{}").rejected);
    }

    @Test
    public void configsAreNormalised() throws Exception {
        AppAccessChecker checker = new AppAccessChecker(host.plugin.getContext());
        // With nothing saved, loadConfig gives a disabled, allow-mode default with both lists
        // empty.
        assertEquals("{\"enabled\":false,\"mode\":\"allow\",\"allowedPackages\":[],\"blockedPackages\":[]}", checker.loadConfig().toString());
        // The messy input covers each rule. A non-boolean enabled becomes false, an unknown mode
        // becomes allow, and entries are trimmed with blanks and duplicates dropped (' a ', '',
        // 'a', 'b' gives a, b). A non-array list becomes empty.
        JSONObject messy = new JSONObject("{\"enabled\":\"yes\",\"mode\":\"other\",\"allowedPackages\":[\" a \",\"\",\"a\",\"b\"],\"blockedPackages\":\"x\"}");
        assertEquals("{\"enabled\":false,\"mode\":\"allow\",\"allowedPackages\":[\"a\",\"b\"],\"blockedPackages\":[]}",
                checker.normalizeConfig(messy).toString());
    }
}
