package com.qpolvpn.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import mobileandroid.Mobileandroid;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The app started under Robolectric, the Dart side's calls and the OS's steps: what the start and the tests share. */
@RunWith(RobolectricTestRunner.class)
public abstract class Device {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    protected Application app;

    @Before
    public void startApp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        app = activity.getApplication();
    }

    @After
    public void closeSessions() {
        Mobileandroid.a.keySet().forEach(Mobileandroid::closeSession);
    }

    /** Sends a call on com.qpolvpn.app/CHANNEL, lets the main looper run, and gives the reply. */
    protected F2.i send(String channel, String method, Map<String, Object> arguments) {
        F2.i reply = activity.engine.send("com.qpolvpn.app/" + channel, method, arguments);
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    /** The success value of a call whose arguments are given as keys and values. */
    protected Object call(String channel, String method, Object... keysAndValues) {
        Map<String, Object> arguments = new HashMap<>();
        for (int k = 0; k < keysAndValues.length; k += 2)
            arguments.put((String) keysAndValues[k], keysAndValues[k + 1]);
        F2.i reply = send(channel, method, arguments);
        if (!"success".equals(reply.outcome))
            throw new AssertionError(method + ": " + reply.outcome);
        return reply.value;
    }

    /** The OS binds QpolVpnService when the app asks to, handing on the service's own binder. */
    protected void allowBind() {
        Intent intent = new Intent(app, QpolVpnService.class);
        QpolVpnService service = Robolectric.buildService(QpolVpnService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(), service.onBind(intent));
    }

    protected void refuseBind() {
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, QpolVpnService.class));
    }

    protected void install(String packageName, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
    }
}
