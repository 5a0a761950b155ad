/*
 * Drives the VPN session end to end through the plugin. It covers a successful start with its
 * builder settings and running core, starts that are cancelled, refused or malformed, an explicit
 * stop, and the service ending by timeout or destruction. Each case checks the plugin's flags, the
 * tile state, the notification and the last emitted event together, since these must agree after
 * every transition.
 */
package com.belnenex.client.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import app.tauri.plugin.Invoke;

import com.belnenex.cokecloud.ShadowVpnBuilder;

import java.nio.ByteBuffer;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import unnamed.TileUtils;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest extends AppTestBase {

    @Test
    public void connectRunsTheCoreOnTheTunnel() throws Exception {
        // Each option maps to one builder setting: ipv4Address to addresses, routeAddress to
        // routes, and dnsServerAddress to DNS servers; mtu is passed but not checked here.
        Invoke invoke = connect("{\"ipv4Address\":\"10.1.0.1/24\",\"routeAddress\":[\"10.0.0.0/8\"],\"dnsServerAddress\":\"9.9.9.9\",\"mtu\":1400}");
        assertEquals(true, invoke.resolved.get("connected"));
        assertEquals(true, invoke.resolved.get("running"));
        // After a resolved start the session is running and connected, with neither starting flag
        // left set.
        assertTrue(host.plugin.getRunning() && host.plugin.connected && !host.plugin.getStarting() && !host.plugin.connecting);
        assertTrue(host.plugin.getStartTime() > 0);
        assertTrue(TileUtils.getState().active);
        // The plugin holds the very service instance that the host bound.
        assertSame(host.service.get(), host.plugin.vpnService);
        ShadowVpnBuilder builder = ShadowVpnBuilder.lastEstablished;
        assertEquals(Arrays.asList("10.1.0.1/24"), builder.addresses);
        assertEquals(Arrays.asList("10.0.0.0/8"), builder.routes);
        assertEquals(Arrays.asList("9.9.9.9"), builder.dnsServers);
        // The core runs on the descriptor: a packet sent in comes back.
        ShadowVpnBuilder.apps.write(ByteBuffer.wrap("ping".getBytes()));
        ByteBuffer back = ByteBuffer.allocate(4);
        // The fake app end reads back what the core returned on the descriptor, four bytes for the
        // four sent.
        ShadowVpnBuilder.apps.read(back);
        assertEquals("ping", new String(back.array()));
        assertTrue(host.plugin.getCoreThread().isAlive());
    }

    @Test
    public void refusedOrBadStartsRejectAndLeaveNothingRunning() throws Exception {
        // A stop before the service binds cancels the waiting start.
        org.robolectric.shadows.ShadowVpnService.setPrepareResult(null);
        // Invokes start directly without waiting, so the stop arrives while the start is still
        // pending.
        Invoke waiting = host.activity.pluginManager.invoke("BelneNexCorePlugin", "start", new app.tauri.plugin.JSObject("{}"));
        host.call("stop", "{}");
        assertEquals("VPN已停止", waiting.rejected);
        // The cancelled start built no tunnel and posted no notification.
        assertNull(ShadowVpnBuilder.lastEstablished);
        assertNull(host.notification());

        ShadowVpnBuilder.allowEstablish = false;
        // When the builder refuses to establish, the start rejects, and the flags, tile, core
        // thread and notification are all back to idle.
        assertEquals("VPN 建立失败", connect("{}").rejected);
        assertFalse(host.plugin.getRunning() || host.plugin.getStarting() || host.plugin.connecting);
        assertFalse(TileUtils.getState().active);
        assertNull(host.plugin.getCoreThread());
        assertNull(host.notification());

        ShadowVpnBuilder.allowEstablish = true;
        // Options that are not JSON reject with the parser's message, which names JSONObject.
        assertTrue(connect("not json").rejected.contains("JSONObject"));
        assertFalse(host.plugin.getRunning() || host.plugin.getStarting());

        host.userAcceptsVpn = false;
        // A non-null prepare intent means the user must grant VPN permission; with the host set to
        // decline, the start rejects and clears starting.
        org.robolectric.shadows.ShadowVpnService.setPrepareResult(new android.content.Intent());
        assertEquals("未获得 VPN 授权", connect("{}").rejected);
        assertFalse(host.plugin.getStarting());
    }

    @Test
    public void stopStopsTheCoreAndEmitsStopped() throws Exception {
        connect("{}");
        // Waits for the first traffic sample so that polling is under way before the stop.
        awaitFirstSample();
        Thread core = host.plugin.getCoreThread();
        Invoke invoke = host.call("stop", "{}");
        assertEquals(false, invoke.resolved.get("connected"));
        // The core thread gets up to 2 seconds to end after stop returns.
        core.join(2000);
        assertFalse(core.isAlive());
        assertNull(host.plugin.getCoreThread());
        // Once stopped, the core reports empty traffic.
        assertEquals("", Core.getTraffic());
        assertFalse(TileUtils.getState().active);
        // The last triggered event is stopped; each entry's first element is the event name.
        Object[] last = host.plugin.triggered.get(host.plugin.triggered.size() - 1);
        assertEquals("stopped", last[0]);
        // The service both left the foreground and stopped itself.
        assertTrue(shadowOf(host.service.get()).isForegroundStopped());
        assertTrue(shadowOf(host.service.get()).isStoppedBySelf());
    }

    @Test
    public void serviceEndingOnItsOwnStopsTheSession() throws Exception {
        connect("{}");
        // A foreground-service timeout ends the session as a stop would and leaves a timeout
        // message in the state.
        host.service.get().onTimeout(1, 0);
        assertFalse(host.plugin.getRunning());
        assertEquals("", Core.getTraffic());
        assertEquals("VPN前台服务超时", host.plugin.currentState.getMessage());

        // A fresh connect works again after the timeout.
        connect("{}");
        assertTrue(host.plugin.getRunning());
        // Destroying the service from outside also clears the plugin's service reference, ends the
        // session and emits stopped with its own message.
        host.service.destroy();
        assertNull(host.plugin.vpnService);
        assertFalse(host.plugin.getRunning());
        assertFalse(TileUtils.getState().active);
        Object[] last = host.plugin.triggered.get(host.plugin.triggered.size() - 1);
        assertEquals("stopped", last[0]);
        assertEquals("VPN服务已停止", host.plugin.currentState.getMessage());
    }
}
