/*
 * A Binder that holds a direct reference to the VPN service, for clients that bind to it.
 */
package app.tile;

import android.os.Binder;

import com.qpolvpn.app.QpolVpnService;

public final class ServiceBinder extends Binder {
    public final QpolVpnService service;

    public ServiceBinder(QpolVpnService qpolVpnService) {
        this.service = qpolVpnService;
    }
}
