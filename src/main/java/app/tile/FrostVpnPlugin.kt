/*
 * Answers calls that arrive by name on the q_2 built with CHANNEL, reading each call's arguments
 * and replying with one value. Session, frame, tunnel and policy calls go by reflection to static
 * methods of mobileandroid.Mobileandroid. When that class cannot load, string calls reply with an
 * error text, the fd call replies with null and void calls do nothing. Engine attach sets
 * appContext and channel, which every call needs. Activity attach only supplies the launcher used
 * to ask for VPN permission; while none is held, the consent intent is started directly. Tunnel
 * start is handed to TunnelServiceConnection, which replies later and calls back into
 * startTunnelWithFd.
 */
package app.tile

import F2.i
import S2.d_2
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.VpnService
import c3.n_2
import c3.o_2
import c3.p_2
import c3.q_2
import com.qpolvpn.app.MainActivity
import com.qpolvpn.app.QpolVpnService
import f.g_2
import java.io.ByteArrayOutputStream

/** FROST/1 bridge to the mobileandroid library. MainActivity only for VPN permission. */
class FrostVpnPlugin : Y2.b_2, Z2.a_2, o_2 {

    /**
     * Holds the q_2 this instance registered itself on, so engine detach can unregister it by
     * passing null.
     */
    private var channel: q_2? = null
    /**
     * Non-null only between engine attach and engine detach; onMethodCall replies NO_CONTEXT while
     * it is null.
     */
    private var appContext: Context? = null
    /**
     * Taken from MainActivity when the attached activity is one, and cleared on both kinds of
     * detach so a departed activity's launcher is not used; requestVpnPermission starts the intent
     * itself while this is null.
     */
    private var vpnPermissionLauncher: g_2? = null

    /**
     * An activity that is not MainActivity leaves the launcher as it was, which is null after any
     * detach.
     */
    override fun onAttachedToActivity(binding: Z2.b_2) {
        (binding as d_2).a?.let { activity ->
            if (activity is MainActivity) vpnPermissionLauncher = activity.vpnPermissionLauncherPublic
        }
    }

    /**
     * Cleared during a configuration change, so a permission request in that gap starts the
     * consent intent directly instead.
     */
    override fun onDetachedFromActivityForConfigChanges() {
        vpnPermissionLauncher = null
    }

    /**
     * Same lookup as onAttachedToActivity, taking the launcher from the recreated activity.
     */
    override fun onReattachedToActivityForConfigChanges(binding: Z2.b_2) {
        (binding as d_2).a?.let { activity ->
            if (activity is MainActivity) vpnPermissionLauncher = activity.vpnPermissionLauncherPublic
        }
    }

    override fun onDetachedFromActivity() {
        vpnPermissionLauncher = null
    }

    /**
     * The context comes from binding.a, and q_2 is built from binding.b and CHANNEL; registering
     * comes last, so appContext is already set when calls can be delivered.
     */
    override fun onAttachedToEngine(binding: Y2.a_2) {
        appContext = binding.a
        channel = q_2(binding.b, CHANNEL)
        channel?.b(this)
    }

    /**
     * Unregisters first, then drops the channel and the context; a call handled after this replies
     * NO_CONTEXT.
     */
    override fun onDetachedFromEngine(binding: Y2.a_2) {
        channel?.b(null)
        channel = null
        appContext = null
    }

    /**
     * Dispatches on call.a, the method name. Most branches reply before returning.
     * establishTunAndStart replies from TunnelServiceConnection, or here only when binding fails.
     * requestVpnPermission can throw before replying. Unknown names go to result.c.
     */
    override fun onMethodCall(call: n_2, result: p_2) {
        // Without a context nothing can be served, so the call fails through result.a with the
        // NO_CONTEXT code instead of a normal reply.
        val ctx = appContext ?: run {
            (result as i).a("NO_CONTEXT", "Plugin not attached", null)
            return
        }
        when (call.a) {
            // --- FROST/1 Session ---
            "connect" -> {
                // Missing arguments default to an empty host and key and to port 443; they reach
                // the library without further checks here.
                val host = call.a<String>("host") ?: ""
                val port = call.a<Number>("port")?.toInt() ?: 443
                val serverPubKey = call.a<String>("serverPubKeyBase64") ?: ""
                val cls = loadLibraryClass()
                if (cls != null) {
                    try {
                        // The port is widened with toLong() to match connectClient(String, long,
                        // String), and a non-String return becomes an empty string. Reflection
                        // wraps library exceptions, so the cause's message is preferred over the
                        // wrapper's.
                        val r = cls.getMethod("connectClient", String::class.java, Long::class.javaPrimitiveType, String::class.java).invoke(null, host, port.toLong(), serverPubKey)
                        (result as i).b(if (r is String) r else "")
                    } catch (e: Exception) {
                        (result as i).b("error: " + (e.cause?.message ?: e.message))
                    }
                } else
                    (result as i).b("error: FROST/1 library not loaded (build AAR first)")
            }
            "sendVoucher" -> {
                // Both ids default to empty; invokeLibrary supplies two String parameter types for
                // this name.
                val sessionId = call.a<String>("sessionId") ?: ""
                val voucher = call.a<String>("voucher") ?: ""
                (result as i).b(invokeLibrary("sendVoucher", sessionId, voucher))
            }
            "sendResume" -> {
                val sessionId = call.a<String>("sessionId") ?: ""
                val serverSessionId = call.a<String>("serverSessionId") ?: ""
                (result as i).b(invokeLibrary("sendResume", sessionId, serverSessionId))
            }
            "writeFrame" -> {
                val sessionId = call.a<String>("sessionId") ?: ""
                // typ is read as an Int and widened, and streamId is read as a Long, matching the
                // two long parameters of writeFrame. A missing payload becomes an empty array, not
                // null.
                val typ = call.a<Number>("typ")?.toInt() ?: 0
                val streamId = call.a<Number>("streamId")?.toLong() ?: 0L
                val payload = call.a<ByteArray>("payload") ?: ByteArray(0)
                val cls = loadLibraryClass()
                val resultStr = if (cls != null) {
                    try {
                        val r = cls.getMethod("writeFrame", String::class.java, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, ByteArray::class.java).invoke(null, sessionId, typ.toLong(), streamId, payload)
                        if (r is String) r else ""
                    } catch (e: Exception) {
                        "error: " + (e.cause?.message ?: e.message)
                    }
                } else "error: FROST/1 library not loaded (build AAR first)"
                (result as i).b(resultStr)
            }
            "getConnectionFd" -> {
                val sessionId = call.a<String>("sessionId") ?: ""
                val cls = loadLibraryClass()
                // A missing library, any exception or a non-numeric return gives -1. The reply is
                // the fd as a Long when it is 0 or more, and null otherwise, so a negative fd from
                // the library also reads as null.
                val fd = if (cls != null) {
                    try {
                        (cls.getMethod("getConnectionFd", String::class.java).invoke(null, sessionId) as? Number)?.toLong() ?: -1L
                    } catch (_: Exception) { -1L }
                } else -1L
                (result as i).b(if (fd >= 0) fd else null)
            }
            "getActiveSessionId" -> {
                // The library method is getActiveSessionID, spelled differently from the call
                // name; any failure replies with an empty string.
                val cls = loadLibraryClass()
                val id = if (cls != null) {
                    try {
                        (cls.getMethod("getActiveSessionID").invoke(null) as? String) ?: ""
                    } catch (_: Exception) { "" }
                } else ""
                (result as i).b(id)
            }
            "closeSession" -> {
                val sessionId = call.a<String>("sessionId") ?: ""
                // The reply is null whether or not the library call succeeded, because
                // invokeLibraryVoid swallows all errors.
                invokeLibraryVoid("closeSession", sessionId)
                (result as i).b(null)
            }
            // --- Tunnel ---
            "startTunWithFd" -> {
                val sessionId = call.a<String>("sessionId") ?: ""
                // A missing tunFd defaults to -1 and is passed on unchanged; startTunnelWithFd
                // widens it to long.
                val tunFd = call.a<Number>("tunFd")?.toInt() ?: -1
                val str = startTunnelWithFd(sessionId, tunFd)
                (result as i).b(str)
            }
            "stopTun" -> {
                val sessionId = call.a<String>("sessionId") ?: ""
                // Like closeSession, errors are ignored and the reply is null.
                invokeLibraryVoid("stopTun", sessionId)
                (result as i).b(null)
            }
            "getDisconnectReason" -> {
                val sessionId = call.a<String>("sessionId") ?: ""
                (result as i).b(invokeLibrary("getDisconnectReason", sessionId))
            }
            // --- VPN Service (QpolVpnService) ---
            "prepareVpn" -> {
                // VpnService.prepare returns null once this app holds VPN consent, so the reply is
                // true exactly when no consent dialog is needed.
                val intent = VpnService.prepare(ctx)
                (result as i).b(intent == null)
            }
            "requestVpnPermission" -> {
                // A null intent means consent already exists, so nothing is launched. Every path
                // that does not throw replies null, so the reply carries no grant result.
                val intent = VpnService.prepare(ctx)
                if (intent != null) {
                    val launcher = vpnPermissionLauncher
                    if (launcher != null) {
                        // Launch through the activity result registry the launcher was registered with
                        val registry = launcher.b
                        // The launcher's registry maps its key to a request code in registry.b; a
                        // missing entry means the launcher is not registered, so there is nowhere
                        // to route a result.
                        val key = launcher.c
                        val requestCode = registry.b[key]
                        val contract = launcher.d
                        // This exception escapes onMethodCall, and the call gets no reply.
                        if (requestCode == null) {
                            throw IllegalStateException(
                                "Attempting to launch an unregistered ActivityResultLauncher with contract " +
                                    contract + " and input " + intent +
                                    ". You must ensure the ActivityResultLauncher is registered before calling launch()."
                            )
                        }
                        // The key is recorded in registry.d before launching and removed again if
                        // the launch throws, so the set keeps only keys whose launch actually
                        // started.
                        registry.d.add(key)
                        try {
                            registry.b(requestCode, contract, intent)
                        } catch (e: Exception) {
                            registry.d.remove(key)
                            throw e
                        }
                    } else {
                        // Starting an activity from a context that is not an activity needs
                        // FLAG_ACTIVITY_NEW_TASK.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        ctx.startActivity(intent)
                    }
                }
                (result as i).b(null)
            }
            "establishTunAndStart" -> {
                val sessionId = call.a<String>("sessionId") ?: ""
                // A missing connectionFd defaults to -1, and TunnelServiceConnection then skips
                // socket protection.
                val connectionFd = call.a<Number>("connectionFd")?.toInt() ?: -1
                val vpnIp = call.a<String>("vpnIP") ?: ""
                @Suppress("UNCHECKED_CAST")
                val disallowedPackages = call.a<List<String>>("disallowedPackages")
                val intent = Intent(ctx, QpolVpnService::class.java)
                // Starting the service before binding keeps it running after
                // TunnelServiceConnection unbinds; a service that was only bound would end at that
                // unbind.
                ctx.startService(intent)
                val connection = TunnelServiceConnection((result as i), connectionFd, vpnIp, disallowedPackages, this@FrostVpnPlugin, sessionId, ctx)
                // On success the reply is deferred to the connection's callbacks; on false only
                // this error reply is sent.
                val bound = ctx.bindService(intent, connection, Context.BIND_AUTO_CREATE)
                if (!bound) {
                    (result as i).b("error: failed to bind VPN service")
                }
            }
            "stopVpnForegroundService" -> {
                val intent = Intent(ctx, QpolVpnService::class.java)
                // Ends the started state set by establishTunAndStart; the service stops once no
                // binding remains either.
                ctx.stopService(intent)
                (result as i).b(null)
            }
            // --- VPN Policy ---
            "getVpnPolicyVpnIP" -> {
                // Both policy getters take only the session id and reply with the library's string
                // or an error text.
                val sessionId = call.a<String>("sessionId") ?: ""
                (result as i).b(invokeLibrary("getVpnPolicyVpnIP", sessionId))
            }
            "getVpnPolicyGateway" -> {
                val sessionId = call.a<String>("sessionId") ?: ""
                (result as i).b(invokeLibrary("getVpnPolicyGateway", sessionId))
            }
            // --- App list ---
            "getInstalledApplications" -> {
                val pm = ctx.packageManager
                val ourPackage = ctx.packageName
                // Drops this app and preinstalled system apps but keeps updated system apps. For
                // example, flags with FLAG_SYSTEM and FLAG_UPDATED_SYSTEM_APP pass, while
                // FLAG_SYSTEM alone does not.
                val apps = pm.getInstalledApplications(PackageManager.GET_META_DATA)
                    .filter { it.packageName != ourPackage }
                    .filter { (it.flags and ApplicationInfo.FLAG_SYSTEM) == 0 || (it.flags and ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0 }
                    .map { info ->
                        val label = try {
                            // If the label cannot be loaded, the package name is used instead.
                            info.loadLabel(pm).toString()
                        } catch (_: Exception) {
                            info.packageName
                        }
                        val iconBytes = try {
                            val d = pm.getApplicationIcon(info)
                            // Each icon is drawn into a 72x72 ARGB_8888 bitmap whatever its own
                            // size, because setBounds stretches the drawable to the canvas.
                            val size = 72
                            val bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
                            val canvas = Canvas(bmp)
                            d.setBounds(0, 0, canvas.width, canvas.height)
                            d.draw(canvas)
                            // PNG is lossless, so the quality value of 100 has no effect; any
                            // failure in drawing or encoding leaves the icon null.
                            ByteArrayOutputStream().use { out ->
                                bmp.compress(Bitmap.CompressFormat.PNG, 100, out)
                                out.toByteArray()
                            }
                        } catch (_: Exception) { null }
                        // Each entry is a map with packageName, label and icon keys, with icon
                        // holding PNG bytes or null.
                        mapOf("packageName" to info.packageName, "label" to label, "icon" to iconBytes)
                    }
                    .sortedWith(SortOrderComparator(0))
                (result as i).b(apps)
            }
            else -> (result as i).c()
        }
    }

    /** Start tunnel with an existing TUN fd; used after pfd.detachFd() in TunnelServiceConnection. */
    fun startTunnelWithFd(sessionId: String, tunFd: Int): String {
        // Called from the startTunWithFd branch and from TunnelServiceConnection after the TUN fd
        // is detached. Failures come back as text starting with error: and are not thrown.
        val cls = loadLibraryClass() ?: return "error: FROST/1 library not loaded (build AAR first)"
        return try {
            val m = cls.getMethod("startTunWithFd", String::class.java, Long::class.javaPrimitiveType)
            val r = m.invoke(null, sessionId, tunFd.toLong())
            if (r is String) r else ""
        } catch (e: Exception) {
            "error: " + (e.cause?.message ?: e.message)
        }
    }

    companion object {
        private fun loadLibraryClass(): Class<*>? = try {
            // Reading a static field makes the class initialize here. A NoClassDefFoundError
            // yields null, which callers report as the library not loaded.
            mobileandroid.Mobileandroid.a
            mobileandroid.Mobileandroid::class.java
        } catch (_: NoClassDefFoundError) {
            null
        }

        /**
         * Shared path for library methods that take strings and return a String. Names listed in
         * the when get explicit String parameter types; any other name takes its types from the
         * runtime classes of args.
         */
        private fun invokeLibrary(method: String, vararg args: Any): String {
            val cls = loadLibraryClass() ?: return "error: FROST/1 library not loaded (build AAR first)"
            return try {
                val paramTypes = when (method) {
                    "sendVoucher" -> arrayOf<Class<*>>(String::class.java, String::class.java)
                    "sendResume" -> arrayOf<Class<*>>(String::class.java, String::class.java)
                    "getDisconnectReason" -> arrayOf<Class<*>>(String::class.java)
                    "getVpnPolicyVpnIP" -> arrayOf<Class<*>>(String::class.java)
                    "getVpnPolicyGateway" -> arrayOf<Class<*>>(String::class.java)
                    else -> args.map { it.javaClass }.toTypedArray()
                }
                val m = cls.getMethod(method, *paramTypes)
                val r = m.invoke(null, *args)
                // Any return that is not a String, including null, becomes an empty string, so an
                // empty reply alone does not signal an error.
                if (r is String) r else ""
            } catch (e: Exception) {
                "error: " + (e.cause?.message ?: e.message)
            }
        }

        /**
         * Looks up a single String parameter; a missing library or any exception is ignored.
         */
        private fun invokeLibraryVoid(method: String, vararg args: String) {
            val cls = loadLibraryClass() ?: return
            try {
                cls.getMethod(method, String::class.java).invoke(null, *args)
            } catch (_: Exception) {
                // best-effort
            }
        }

        private const val CHANNEL = "com.qpolvpn.app/frost1"
    }
}
