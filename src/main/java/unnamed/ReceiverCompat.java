/*
 * Registers a broadcast receiver with the not-exported flag, so only broadcasts from the system or
 * from this app reach it.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

public final class ReceiverCompat {

    /**
     * System broadcasts only: the receiver is not exported to other apps (API 33+).
     */
    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }
}
