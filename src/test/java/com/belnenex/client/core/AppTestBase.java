/*
 * Shared setup for the Robolectric app tests. Before each test it resets static tile, core and
 * VPN-builder state, then builds a new AndroidHost. After each test it stops the session and
 * destroys the service. Helpers send commands, push fake packets, and pump host work until a
 * condition holds.
 */
package com.belnenex.client.core;

import app.tauri.plugin.Invoke;

import com.belnenex.cokecloud.AndroidHost;
import com.belnenex.cokecloud.ShadowVpnBuilder;

import java.nio.ByteBuffer;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import unnamed.TileState;
import unnamed.TileUtils;

/** Starts the app fresh for each test, as a new process would, and stops its core afterwards. */
public abstract class AppTestBase {

    protected AndroidHost host;

    @Before
    public void launch() {
        // These fields are static, so without this reset a previous test's tile state, traffic
        // flag or builder result would carry over.
        TileUtils.tileState = new TileState(false, false, "", 0.0, 0.0);
        TileUtils.tileServiceRef = null;
        Core.trafficSupported = true;
        ShadowVpnBuilder.allowEstablish = true;
        ShadowVpnBuilder.lastEstablished = null;
        host = new AndroidHost();
    }

    @After
    public void stopApp() throws Exception {
        host.call("stop", "{}");
        host.service.destroy();
    }

    protected Invoke connect(String options) throws Exception {
        // The options travel as a quoted JSON string, not a nested object, so callers pass the
        // options text as it is.
        return host.call("start", "{\"options\":" + org.json.JSONObject.quote(options) + "}");
    }

    /** Apps send packets of 1000 bytes into the tunnel. */
    protected static void sendPackets(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            ShadowVpnBuilder.apps.write(ByteBuffer.wrap(new byte[1000]));
        }
    }

    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms, running queued host work each time, and returns after 5000 ms even if
        // the condition never held. The last runSystem handles work posted after the final check.
        for (int waited = 0; !condition.getAsBoolean() && waited < 5000; waited += 20) {
            host.runSystem();
            Thread.sleep(20);
        }
        host.runSystem();
    }

    /** Totals count from the session's first sample, which the poll takes right after connecting. */
    protected void awaitFirstSample() throws InterruptedException {
        Thread.sleep(300);
        host.runSystem();
    }

    protected String notificationText(String key) {
        // String.valueOf turns a missing extra into the text "null" instead of throwing.
        return String.valueOf(host.notification().extras.getCharSequence(key));
    }
}
