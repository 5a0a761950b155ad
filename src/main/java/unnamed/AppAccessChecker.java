package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The access-control config (which apps use the tunnel) as saved in SharedPreferences "prefs",
 * key "config", and the package checks it rests on.
 */
public final class AppAccessChecker {

    public final Context context;
    public final SharedPreferences prefs;

    public AppAccessChecker(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    /**
     * The saved config, normalised. Nothing saved, or text that is not JSON, gives the default:
     * disabled, allow mode, empty lists.
     */
    public JSONObject loadConfig() throws JSONException {
        String saved = prefs.getString("config", null);
        JSONObject config;
        try {
            config = saved != null ? new JSONObject(saved) : new JSONObject();
        } catch (JSONException e) {
            config = new JSONObject();
        }
        return normalizeConfig(config);
    }

    /**
     * Every key present with its type: enabled false unless true, mode "block" only when given,
     * else "allow", and both lists as arrays of distinct non-blank names.
     */
    public JSONObject normalizeConfig(JSONObject config) throws JSONException {
        return new JSONObject()
                .put("enabled", config.optBoolean("enabled", false))
                .put("mode", "block".equals(config.optString("mode")) ? "block" : "allow")
                .put("allowedPackages", new JSONArray(toPackageList(config.optJSONArray("allowedPackages"))))
                .put("blockedPackages", new JSONArray(toPackageList(config.optJSONArray("blockedPackages"))));
    }

    /**
     * Trimmed, non-blank, distinct names in their first order; a missing array gives none.
     */
    public List<String> toPackageList(JSONArray packages) {
        Set<String> names = new LinkedHashSet<>();
        for (int i = 0; packages != null && i < packages.length(); i++) {
            String name = StringsHelper.trim(packages.optString(i, "")).toString();
            if (!name.isEmpty()) {
                names.add(name);
            }
        }
        return new ArrayList<>(names);
    }

    /**
     * Installed and enabled.
     */
    public boolean isPackageAvailable(String packageName) {
        try {
            return context.getPackageManager().getApplicationInfo(packageName, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * INTERNET is granted at install to every app that requests it, so the request is what counts.
     */
    public boolean hasInternetPermission(String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    if (Manifest.permission.INTERNET.equals(permission)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // not installed
        }
        return false;
    }

    /**
     * From Android 11 other apps are visible only with QUERY_ALL_PACKAGES.
     */
    public boolean hasInstalledAppsPermission() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.R
                || context.checkSelfPermission(Manifest.permission.QUERY_ALL_PACKAGES) == PackageManager.PERMISSION_GRANTED;
    }
}
