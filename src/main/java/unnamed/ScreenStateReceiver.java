/*
 * Forwards screen-on and screen-off broadcasts to the VPN service as an interactive flag; it must
 * be registered for both actions to see them.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belnenex.client.core.BelneNexVpnService;

/**
 * Pauses the service's speed refreshes while the screen is off; screen on refreshes at once.
 */
public final class ScreenStateReceiver extends BroadcastReceiver {

    public final BelneNexVpnService service;

    public ScreenStateReceiver(BelneNexVpnService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The constant comes first, so a null action matches neither branch and is ignored.
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            service.setScreenInteractive(false);
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            service.setScreenInteractive(true);
            service.scheduleImmediateSpeedRefresh();
        }
    }
}
