/*
 * Drives the service through the shared test base and checks what its foreground notification
 * shows: the page-set title, a rate line, and a sub-text of used percentage plus session traffic
 * totals. Each test connects, waits for a first traffic sample, sends packets and then polls until
 * the notification catches up, because the figures arrive on a later refresh. The tests also cover
 * totals resetting when the core restarts, the run-time fallback, pausing while the screen is off,
 * idle texts and a refused foreground start.
 */
package com.belnenex.client.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import unnamed.TileState;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest extends AppTestBase {

    @Test
    public void connectedNotificationShowsTheCoresTraffic() throws Exception {
        connect("{}");
        // Used 2.5 of capacity 10 gives the 25% that is checked both in the sub-text and as
        // EXTRA_PROGRESS below.
        host.call("updateTileState", "{\"label\":\"Plan A\",\"used\":2.5,\"capacity\":10}");
        awaitFirstSample();
        sendPackets(10);
        // The expected totals imply 1 kB each way per packet; endsWith is used because the
        // percentage prefix comes first.
        waitFor(() -> notificationText(Notification.EXTRA_SUB_TEXT).endsWith("10.00 kB↑ 10.00 kB↓"));
        assertEquals("Plan A", notificationText(Notification.EXTRA_TITLE));
        assertTrue(notificationText(Notification.EXTRA_TEXT).matches(".+/s↑ .+/s↓"));
        assertEquals("已用 25% · 10.00 kB↑ 10.00 kB↓", notificationText(Notification.EXTRA_SUB_TEXT));
        assertEquals(25, host.notification().extras.getInt(Notification.EXTRA_PROGRESS));
        // Once stopped, the page's tile updates leave the notification removed.
        host.call("stop", "{}");
        host.call("updateTileState", "{\"label\":\"Weekend\",\"used\":3,\"capacity\":12}");
        assertNull(host.notification());
        // Beyond removing the notification, stop must also take the service out of the foreground.
        assertTrue(shadowOf(host.service.get()).isForegroundStopped());
    }

    @Test
    public void totalsRestartWithTheCoreAndFallBackToRunTime() throws Exception {
        connect("{}");
        awaitFirstSample();
        sendPackets(5);
        // Exact equality here: with no tile update there is no percentage prefix, so the sub-text
        // holds only the totals.
        waitFor(() -> notificationText(Notification.EXTRA_SUB_TEXT).equals("5.00 kB↑ 5.00 kB↓"));
        // A reconnect restarts the core: its totals fall below the session's base.
        connect("{}");
        sendPackets(2);
        // Two packets after the restart read as 2.00 kB, so the session base was reset rather than
        // the old 5 kB being subtracted.
        waitFor(() -> notificationText(Notification.EXTRA_SUB_TEXT).equals("2.00 kB↑ 2.00 kB↓"));
        assertEquals("2.00 kB↑ 2.00 kB↓", notificationText(Notification.EXTRA_SUB_TEXT));
        // An older core lacks the traffic call; the figures then come from its run time.
        Core.trafficSupported = false;
        sendPackets(1);
        // 3.00 kB is the 2 kB already shown plus this packet, so the run-time fallback carries on
        // the same session count.
        waitFor(() -> notificationText(Notification.EXTRA_SUB_TEXT).equals("3.00 kB↑ 3.00 kB↓"));
        assertEquals("3.00 kB↑ 3.00 kB↓", notificationText(Notification.EXTRA_SUB_TEXT));
    }

    @Test
    public void screenOffPausesRefreshesAndScreenOnResumesThem() throws Exception {
        connect("{}");
        awaitFirstSample();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Runs pending system work so the broadcast reaches the service before its interactive
        // flag is read.
        host.runSystem();
        assertFalse(host.service.get().getScreenInteractive());
        sendPackets(3);
        // Waits over two seconds and flushes pending work; the sub-text still reads 0 B, so no
        // refresh ran while the screen was off.
        Thread.sleep(2200);
        host.runSystem();
        assertEquals("0 B↑ 0 B↓", notificationText(Notification.EXTRA_SUB_TEXT));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // Turning the screen on resumes refreshes, which pick up the three packets sent while
        // paused.
        waitFor(() -> notificationText(Notification.EXTRA_SUB_TEXT).equals("3.00 kB↑ 3.00 kB↓"));
        assertEquals("3.00 kB↑ 3.00 kB↓", notificationText(Notification.EXTRA_SUB_TEXT));
    }

    @Test
    public void idleStatesAndFailedForegroundStarts() throws Exception {
        BelneNexVpnService service = host.service.get();
        // TileState takes active, connecting, label, used and capacity, in that order.
        service.syncNotificationState(new TileState(false, true, "", 0, 0));
        assertEquals("正在连接", notificationText(Notification.EXTRA_TEXT));
        service.syncNotificationState(new TileState(false, false, "", 0, 0));
        assertEquals("加速未开启", notificationText(Notification.EXTRA_TEXT));
        // With an empty label the title falls back to the app name.
        assertEquals("BelneNex", notificationText(Notification.EXTRA_TITLE));

        // A separate service whose startForeground throws, used to reach the failure path.
        BelneNexVpnService fresh = org.robolectric.Robolectric.buildService(BelneNexVpnService.class).create().get();
        shadowOf(fresh).setThrowInStartForeground(new IllegalStateException("not allowed"));
        fresh.startForegroundNotification("BelneNex", "正在连接", null);
        // The last event sent to the plugin must be an error carrying the exception message, and
        // the service must then stop itself.
        Object[] last = host.plugin.triggered.get(host.plugin.triggered.size() - 1);
        assertEquals("error", last[0]);
        assertTrue(host.plugin.currentState.getError().contains("not allowed"));
        assertTrue(shadowOf(fresh).isStoppedBySelf());
    }
}
