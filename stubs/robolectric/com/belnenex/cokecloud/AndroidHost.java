// Stand-in for the Android system and the user around the app under Robolectric: it launches
// MainActivity, grants what the user grants, creates and binds the VPN service when the app starts
// it, answers the VPN consent dialog, and calls the plugin's commands as the web page would.
package com.belnenex.cokecloud;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import app.tauri.plugin.Invoke;
import app.tauri.plugin.JSObject;

import com.belnenex.client.core.BelneNexCorePlugin;
import com.belnenex.client.core.BelneNexVpnService;

import org.json.JSONException;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVpnService;
import org.robolectric.util.ReflectionHelpers;

public final class AndroidHost {

    public final MainActivity activity;
    public final BelneNexCorePlugin plugin;
    public final ServiceController<BelneNexVpnService> service;
    /** What the user answers when the app asks for VPN consent. */
    public boolean userAcceptsVpn = true;
    private int startId = 1;

    public AndroidHost() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.QUERY_ALL_PACKAGES);
        // The system creates the service when the app binds it; Robolectric needs its binder first.
        Intent intent = new Intent(app, BelneNexVpnService.class);
        service = Robolectric.buildService(BelneNexVpnService.class, intent).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, BelneNexVpnService.class), service.get().onBind(intent));
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), app.getDrawable(app.getApplicationInfo().icon));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Android makes an activity's context a display one; Robolectric's is not.
        try {
            Class<?> contextImpl = Class.forName("android.app.ContextImpl");
            ReflectionHelpers.setField(activity.getBaseContext(), "mContextType",
                    ReflectionHelpers.getStaticField(contextImpl, "CONTEXT_TYPE_ACTIVITY"));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        plugin = (BelneNexCorePlugin) activity.pluginManager.plugins.get("BelneNexCorePlugin");
    }

    /** Installs an app with an icon, requesting INTERNET or not. */
    public static void installApp(String packageName, boolean internet) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.enabled = true;
        info.requestedPermissions = internet ? new String[]{Manifest.permission.INTERNET} : new String[0];
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(packageManager).installPackage(info);
        shadowOf(packageManager).setApplicationIcon(packageName, new ColorDrawable(Color.rgb(0xe5, 0x39, 0x35)));
    }

    /** Calls a command with arguments given as JSON text and waits up to 5 s for its answer. */
    public Invoke call(String command, String argsJson) throws JSONException, InterruptedException {
        Invoke invoke = activity.pluginManager.invoke("BelneNexCorePlugin", command, new JSObject(argsJson));
        for (int waited = 0; !invoke.isAnswered() && waited < 5000; waited += 10) {
            runSystem();
            invoke.await(10);
        }
        runSystem();
        return invoke;
    }

    /** Runs what is queued on the main thread, starts services the app asked for, answers consent. */
    public void runSystem() {
        deliverStartCommand();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        if (consent != null) {
            if (userAcceptsVpn) {
                ShadowVpnService.setPrepareResult(null);
            }
            shadowOf(activity).receiveResult(consent.intent, userAcceptsVpn ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
            deliverStartCommand();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The system runs a started service's start command before the app's queued binding callback. */
    private void deliverStartCommand() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (started != null) {
            // Robolectric queues one foreground start twice; the system delivers it once.
            shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
            service.startCommand(0, startId++);
        }
    }

    /** The service's foreground notification as posted last, or null. */
    public Notification notification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(1);
    }
}
