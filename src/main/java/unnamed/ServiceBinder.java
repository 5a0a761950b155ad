/*
 * A local binder that exposes the VPN service object directly, so a client in the same process
 * gets the service itself.
 */
package unnamed;

import android.os.Binder;

import com.belnenex.client.core.BelneNexVpnService;

/**
 * Hands the running service to the plugin that binds it, in the same process.
 */
public final class ServiceBinder extends Binder {

    public final BelneNexVpnService service;

    public ServiceBinder(BelneNexVpnService service) {
        this.service = service;
    }
}
