/*
 * Runs one of two plugin commands, chosen by which constructor built the task: saving an
 * access-control config, or drawing an app's icon as a PNG data URL. The save path normalizes the
 * requested config and rejects an allow-list that has no package with internet permission. It then
 * commits the config to preferences and reports whether the VPN session needs a reconnect. The
 * icon path returns an empty dataUrl on any failure instead of raising an error. Throwables that
 * escape either path are rethrown unchecked through sneakyThrow.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import app.tauri.plugin.Invoke;
import app.tauri.plugin.JSObject;

import com.belnenex.client.core.BelneNexCorePlugin;
import com.belnenex.client.core.BelneNexVpnService;

import java.io.ByteArrayOutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AccessControlTask implements ResultSupplier {

    /**
     * 0 selects the config save and 1 selects the icon lookup; the constructors set no other
     * value, so the default branch only ever runs for 1.
     */
    public final int mode;
    public final Invoke invoke;
    public final BelneNexCorePlugin plugin;

    /**
     * Putting invoke first selects the icon lookup; the constructor with the arguments swapped
     * selects the save.
     */
    public AccessControlTask(Invoke invoke, BelneNexCorePlugin plugin) {
        this.mode = 1;
        this.invoke = invoke;
        this.plugin = plugin;
    }

    @Override
    public final Object call() {
        try {
            switch (this.mode) {
                case 0: {
                    final AppAccessChecker checker = new AppAccessChecker(Objects.requireNonNull(plugin.activity.getApplicationContext()));
                    // The stored config is read before anything is written, so the change check
                    // below compares the old config with the new one.
                    JSONObject savedConfig = checker.loadConfig();
                    JSONObject requestedConfig = invoke.getArgs().getJSONObject("config");
                    JSONObject config = checker.normalizeConfig(requestedConfig);
                    // Allow-list validation applies only when the normalized config is enabled and
                    // in allow mode; any other normalized config is saved without this check.
                    if (config.getBoolean("enabled") && LangUtils.areEqual(config.getString("mode"), "allow")) {
                        JSONArray allowedPackages = config.getJSONArray("allowedPackages");
                        List<String> allowed = checker.toPackageList(allowedPackages);
                        if (allowed.isEmpty()) {
                            Failures.reportInvalid("\u767d\u540d\u5355\u81f3\u5c11\u9700\u8981\u9009\u62e9\u4e00\u4e2a\u5df2\u5b89\u88c5\u7684\u8054\u7f51\u5e94\u7528");
                            return null;
                        }
                        // The loop stops at the first package with internet permission; running
                        // out of packages means none qualifies, and that is reported the same way
                        // as an empty list.
                        Iterator<String> iterator = allowed.iterator();
                        while (true) {
                            if (!iterator.hasNext()) {
                                Failures.reportInvalid("\u767d\u540d\u5355\u81f3\u5c11\u9700\u8981\u9009\u62e9\u4e00\u4e2a\u5df2\u5b89\u88c5\u7684\u8054\u7f51\u5e94\u7528");
                                return null;
                            }
                            String packageName = iterator.next();
                            if (checker.hasInternetPermission(packageName)) break;
                        }
                    }
                    // commit() writes synchronously and returns false when the write fails; then
                    // only the save-failure report follows and null is returned.
                    if (checker.prefs.edit().putString("config", config.toString()).commit()) {
                        boolean changed = !TileUtils.isSameConfig(savedConfig, config);
                        // the running service may decide on its own whether a reconnect is needed
                        boolean serviceRequiresReconnect = changed;
                        BelneNexVpnService vpnService = plugin.vpnService;
                        if (vpnService != null) {
                            // A non-null answer from the running service overrides the plain
                            // changed flag; a null answer, or no service at all, keeps changed.
                            Boolean serviceDecision = vpnService.accessControlRequiresReconnect(config);
                            if (serviceDecision != null) {
                                serviceRequiresReconnect = serviceDecision;
                            }
                        }

                        JSObject result = new JSObject().put("config", config);
                        // Example: the config changed, the service answers true and the plugin is
                        // only connecting, so the result is true; the same change while
                        // disconnected gives false, because all three connection flags are false.
                        return result.put("requiresReconnect",
                                changed && serviceRequiresReconnect && (plugin.connected || plugin.connecting || plugin.reconnecting));
                    }
                    Failures.reportFailure("\u8bbf\u95ee\u63a7\u5236\u4fdd\u5b58\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
                    return null;
                }
                default: {
                    String packageName = invoke.getArgs().getString("packageName", "");
                    // A missing or null packageName becomes an empty string rather than null.
                    if (packageName == null) packageName = "";
                    JSObject result = new JSObject();
                    Context applicationContext = plugin.activity.getApplicationContext();
                    AppAccessChecker checker = new AppAccessChecker(Objects.requireNonNull(applicationContext));
                    Object dataUrl;
                    try {
                        // Without permission to see installed apps this throws, and the catch
                        // below turns that into an empty dataUrl.
                        if (!checker.hasInstalledAppsPermission()) {
                            throw new IllegalStateException("Check failed.");
                        }
                        PackageManager packageManager = applicationContext.getPackageManager();
                        // getApplicationIcon throws NameNotFoundException for a package that is
                        // not installed; it is caught below like any other failure.
                        Drawable drawable = packageManager.getApplicationIcon(packageName);
                        // Icons are drawn at a fixed 96x96 ARGB size. PNG ignores the quality
                        // argument, and NO_WRAP gives a single-line data URL.
                        Bitmap bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
                        try {
                            // The bounds stretch the drawable to fill the whole 96x96 bitmap;
                            // without them it would keep whatever bounds it already had.
                            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                            Canvas canvas = new Canvas(bitmap);
                            drawable.draw(canvas);
                            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                            String url;
                            try {
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                                url = "data:image/png;base64," + Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.NO_WRAP);
                            } catch (Throwable th) {
                                // closes the stream, keeping th as the primary failure
                                LangUtils.closeFinally(byteArrayOutputStream, th);
                                throw th;
                            }
                            byteArrayOutputStream.close();
                            dataUrl = url;
                        } finally {
                            // The bitmap is recycled whether or not encoding succeeded, because
                            // only the encoded string is kept.
                            bitmap.recycle();
                        }
                    } catch (Throwable e) {
                        // Any failure, the permission check included, is wrapped here so the put
                        // below maps it to an empty string.
                        dataUrl = new ErrorResult(e);
                    }
                    return result.put("dataUrl", (String) (!(dataUrl instanceof ErrorResult) ? dataUrl : ""));
                }
            }
        } catch (Throwable t) {
            // Rethrows the original throwable unchanged, so checked JSON exceptions reach the
            // caller without being declared.
            throw sneakyThrow(t);
        }
    }

    /**
     * Putting the plugin first selects the config save, mode 0.
     */
    public AccessControlTask(BelneNexCorePlugin plugin, Invoke invoke) {
        this.mode = 0;
        this.plugin = plugin;
        this.invoke = invoke;
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so this throws the original object and never returns; the
        // RuntimeException return type only lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
