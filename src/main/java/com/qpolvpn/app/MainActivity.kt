package com.qpolvpn.app

import android.app.Activity
import android.os.Bundle
import app.tile.FrostVpnPlugin
import app.tile.TileStatePlugin
import f.Registry
import f.g_2

/** The launcher activity: hosts the engine with the app's two plug-ins, as configureFlutterEngine would. */
class MainActivity : Activity() {
    lateinit var vpnPermissionLauncherPublic: g_2
    lateinit var engine: Y2.Engine

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        vpnPermissionLauncherPublic = Registry(this).register("vpn_permission", "StartActivityForResult")
        engine = Y2.Engine(applicationContext)
        engine.add(FrostVpnPlugin())
        engine.add(TileStatePlugin())
        engine.attachActivity(this)
    }

    override fun onDestroy() {
        engine.detach()
        super.onDestroy()
    }
}
