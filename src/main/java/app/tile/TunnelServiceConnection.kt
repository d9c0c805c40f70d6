/*
 * Carries one establishTunAndStart request through the bind. Once connected, it protects the
 * socket fd from the VPN when socketFd is 0 or more, asks the service to establish the TUN
 * interface, detaches that fd and hands it to plugin.startTunnelWithFd. Each failing step replies
 * once with an error text, and success unbinds and replies with the library's result.
 */
package app.tile

import F2.i
import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.net.VpnService
import android.os.Build
import android.os.IBinder
import android.os.ParcelFileDescriptor

/** Binds to QpolVpnService, protects socket FD, establishes TUN, and starts the tunnel. */
class TunnelServiceConnection(
    private val reply: i,
    private val socketFd: Int,
    private val vpnIp: String,
    private val disallowedPackages: List<String>?,
    private val plugin: FrostVpnPlugin,
    private val sessionId: String,
    private val context: Context
) : ServiceConnection {
    /**
     * Called when the service's onBind returned null; the pending request is answered with an
     * error.
     */
    override fun onNullBinding(name: ComponentName?) {
        reply.b("error: VPN service not bound")
    }

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        try {
            val vpnService = (service as? ServiceBinder)?.service ?: run {
                reply.b("error: failed to get VPN service")
                return
            }

            if (socketFd >= 0) {
                // Protecting the socket keeps the server connection out of the tunnel, so its
                // traffic does not loop back through the VPN. If protection fails, the tunnel is
                // not started.
                val protected = try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        vpnService.protect(socketFd)
                    } else {
                        VpnService::class.java.getMethod("protect", Int::class.javaPrimitiveType).invoke(vpnService, socketFd) as Boolean
                    }
                } catch (_: Exception) {
                    false
                }
                if (!protected) {
                    context.unbindService(this)
                    reply.b("error: failed to protect socket")
                    return
                }
            }

            val pfd: ParcelFileDescriptor? = vpnService.establishTunnel(vpnIp, disallowedPackages)
            if (pfd == null) {
                context.unbindService(this)
                reply.b("error: failed to establish VPN tunnel")
                return
            }

            // detachFd gives up the ParcelFileDescriptor's ownership, so the fd the library now
            // uses stays open after pfd is dropped.
            val tunFd = pfd.detachFd()
            val result = plugin.startTunnelWithFd(sessionId, tunFd)
            context.unbindService(this)
            reply.b(result)
        } catch (e: Exception) {
            context.unbindService(this)
            reply.b("error: " + e.message)
        }
    }

    override fun onServiceDisconnected(name: ComponentName?) {}
}
