package com.qpolvpn.app

import android.content.Intent
import android.net.VpnService
import android.os.IBinder
import android.os.ParcelFileDescriptor
import app.tile.ServiceBinder

/** The VPN service: the app's own binds get a ServiceBinder; the system's get VpnService's binder. */
class QpolVpnService : VpnService() {
    override fun onBind(intent: Intent?): IBinder? =
        if (intent?.action == SERVICE_INTERFACE) super.onBind(intent) else ServiceBinder(this)

    /** Builds the TUN: the address, a default route, each disallowed app left out; null when the OS gives none. */
    fun establishTunnel(vpnIp: String, disallowedPackages: List<String>?): ParcelFileDescriptor? {
        val builder = Builder().addAddress(vpnIp, 32).addRoute("0.0.0.0", 0)
        disallowedPackages?.forEach { builder.addDisallowedApplication(it) }
        return builder.establish()
    }
}
