/*
 * Checks how tile state is derived from the page's updateTileState calls and how a listening tile
 * service renders it. TileUtils holds the shared state and a reference to the listening service,
 * so a tile is redrawn only while that reference is set. getStatusText builds the subtitle from
 * the active and connecting flags, the label and the usage.
 */
package com.belnenex.client.core;

import static org.junit.Assert.*;

import android.app.Notification;
import android.service.quicksettings.Tile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import unnamed.TileState;
import unnamed.TileUtils;

@RunWith(RobolectricTestRunner.class)
public class TileTest extends AppTestBase {

    @Test
    public void pageSetsTheLabelAndUsageNormalised() throws Exception {
        connect("{}");
        // The label is trimmed, a negative used value is clamped to 0 and the non-numeric capacity
        // string becomes 0.
        host.call("updateTileState", "{\"label\":\"  Plan A  \",\"used\":-5,\"capacity\":\"NaN\"}");
        TileState state = TileUtils.getState();
        assertTrue(state.active);
        assertFalse(state.connecting);
        assertEquals("Plan A", state.label);
        assertEquals(0.0, state.used, 0);
        assertEquals(0.0, state.capacity, 0);
        // The normalised label also reaches the notification title.
        assertEquals("Plan A", notificationText(Notification.EXTRA_TITLE));
    }

    @Test
    public void listeningTileRendersTheStateAndItsChanges() throws Exception {
        ServiceController<BelneNexTileService> controller = Robolectric.buildService(BelneNexTileService.class).create();
        BelneNexTileService tileService = controller.get();
        tileService.onStartListening();
        // onStartListening registers the service so that later state changes are pushed to its
        // tile.
        assertSame(tileService, TileUtils.tileServiceRef.get());
        Tile tile = tileService.getQsTile();
        assertEquals(Tile.STATE_INACTIVE, tile.getState());
        assertEquals("BelneNex", tile.getLabel());
        assertEquals("未连接", tile.getSubtitle());

        connect("{}");
        host.call("updateTileState", "{\"label\":\"Plan A\",\"used\":3,\"capacity\":4}");
        assertEquals(Tile.STATE_ACTIVE, tile.getState());
        assertEquals("Plan A", tile.getLabel());
        // 3 of 4 is 75%, appended after the label with a middle dot.
        assertEquals("Plan A · 已用 75%", tile.getSubtitle());

        tileService.onStopListening();
        // Stopping listening clears the reference field itself, not just its target.
        assertNull(TileUtils.tileServiceRef);
        host.call("stop", "{}");
        // With no listener registered, stop leaves the tile as it was last rendered, still active.
        assertEquals(Tile.STATE_ACTIVE, tile.getState());
    }

    @Test
    public void statusTextRules() {
        // A connecting state adds the label after a dot; a label that is blank after trimming is
        // dropped.
        assertEquals("正在连接 · Plan", TileUtils.getStatusText(new TileState(false, true, "Plan", 0, 0)));
        assertEquals("正在连接", TileUtils.getStatusText(new TileState(false, true, " ", 0, 0)));
        // Capacity 0 means no percentage, so only the label shows; with an empty label, 1 of 2
        // shows only the percentage.
        assertEquals("Plan", TileUtils.getStatusText(new TileState(true, false, "Plan", 1, 0)));
        assertEquals("已用 50%", TileUtils.getStatusText(new TileState(true, false, "", 1, 2)));
        // An inactive, non-connecting state ignores both label and usage.
        assertEquals("未连接", TileUtils.getStatusText(new TileState(false, false, "Plan", 1, 2)));
        // The label is trimmed and then cut to its first 24 characters, a through x.
        assertEquals("abcdefghijklmnopqrstuvwx", TileUtils.getStatusText(new TileState(true, false, " abcdefghijklmnopqrstuvwxyz ", 0, 0)));
    }
}
