package com.belnenex.client.core

import android.service.quicksettings.Tile
import android.service.quicksettings.TileService
import unnamed.TileState
import unnamed.TileUtils
import java.lang.ref.WeakReference

/**
 * The quick-settings tile: while the system listens, it shows the connection state, the label and
 * the usage that TileUtils holds.
 */
class BelneNexTileService : TileService() {

    override fun onStartListening() {
        super.onStartListening()
        TileUtils.tileServiceRef = WeakReference(this)
        renderTile(TileUtils.getState())
    }

    override fun onStopListening() {
        if (TileUtils.tileServiceRef?.get() === this) {
            TileUtils.tileServiceRef = null
        }
        super.onStopListening()
    }

    fun renderTile(state: TileState) {
        val tile = qsTile ?: return
        tile.state = if (state.active) Tile.STATE_ACTIVE else Tile.STATE_INACTIVE
        tile.label = TileUtils.getTileLabel(this, state)
        tile.subtitle = TileUtils.getStatusText(state)
        tile.updateTile()
    }
}
