/*
 * Checks the plugin's query commands: session state with safe-area insets, device information that
 * follows the emulated display and installed packages, and reading the target file when unwritten,
 * present and unreadable. Every call goes through host.call and inspects the resolved or rejected
 * result.
 */
package com.belnenex.client.core;

import static org.junit.Assert.*;

import app.tauri.plugin.JSObject;

import com.belnenex.cokecloud.AndroidHost;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import android.view.Display;
import org.robolectric.shadows.ShadowDisplayManager;

@RunWith(RobolectricTestRunner.class)
public class CommandsTest extends AppTestBase {

    @Test
    public void stateAndInsets() throws Exception {
        connect("{}");
        JSObject state = host.call("getState", "{}").resolved;
        assertEquals(true, state.get("connected"));
        // The default test window reports zero insets, and getState embeds the same values that
        // getSafeAreaInsets returns.
        assertEquals("{\"top\":0,\"right\":0,\"bottom\":0,\"left\":0}", state.getJSONObject("safeAreaInsets").toString());
        assertEquals("{\"top\":0,\"right\":0,\"bottom\":0,\"left\":0}", host.call("getSafeAreaInsets", "{}").resolved.toString());
    }

    @Test
    public void deviceInfoFollowsTheDevice() throws Exception {
        JSObject info = host.call("getDeviceInfo", "{}").resolved;
        assertEquals(35, info.getInt("sdkInt"));
        // With no WebView package installed, the field is an empty string rather than missing.
        assertEquals("", info.getString("webViewPackage"));
        assertEquals("portrait", info.getString("orientation"));
        assertEquals("normal", info.getString("uiMode"));
        // 540 by 1200 dp at xhdpi, a scale of 2, gives the 1080 by 2400 pixels checked below.
        ShadowDisplayManager.changeDisplay(Display.DEFAULT_DISPLAY, "w540dp-h1200dp-xhdpi");
        AndroidHost.installApp("com.android.chrome", true);
        // With both Chrome and com.android.webview installed, the report names
        // com.android.webview.
        AndroidHost.installApp("com.android.webview", true);
        info = host.call("getDeviceInfo", "{}").resolved;
        assertEquals(1080, info.getInt("screenWidthPx"));
        assertEquals(2400, info.getInt("screenHeightPx"));
        assertEquals("com.android.webview", info.getString("webViewPackage"));
        assertTrue(info.has("memoryClassMb") && info.has("supportedAbis") && info.has("safeAreaInsets"));
    }

    @Test
    public void targetFileCommands() throws Exception {
        // A target file that was never written reads as ok with empty content, not as an error.
        JSObject unwritten = host.call("readTargetFile", "{}").resolved;
        assertEquals(true, unwritten.get("ok"));
        assertEquals("", unwritten.getString("content"));
        assertEquals(true, unwritten.get("empty"));

        File target = BelneNexCorePlugin.resolveTargetFile(host.plugin);
        // Writes through the same resolver the plugin uses, so the command reads exactly this
        // file.
        Files.write(target.toPath(), "rules".getBytes("UTF-8"));
        JSObject read = host.call("readTargetFile", "{}").resolved;
        assertEquals("rules", read.getString("content"));
        assertEquals(target.getAbsolutePath(), read.getString("path"));
        JSObject info = host.call("readTargetFileInfo", "{}").resolved;
        // The info command returns path, content and empty in this key order, with no ok field.
        assertEquals("{\"path\":" + JSObject.quote(target.getAbsolutePath()) + ",\"content\":\"rules\",\"empty\":false}", info.toString());

        target.delete();
        // Replacing the file with a directory of the same name makes both read commands reject.
        target.mkdir();
        assertNotNull(host.call("readTargetFile", "{}").rejected);
        assertNotNull(host.call("readTargetFileInfo", "{}").rejected);
    }
}
