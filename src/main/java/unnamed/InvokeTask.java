/*
 * Runs one plugin call, with the branch picked by kind. Kinds 0 and 1 resolve at once with the
 * plugin's current state or safe-area insets. Kind 3 gathers screen, WebView, memory, ABI and
 * configuration details from the activity and resolves with them. Kind 2 and every other kind read
 * the plugin's target file. They catch any Throwable as an ErrorResult and post the outcome to
 * plugin.handler through a ResultTask instead of resolving.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.webkit.WebView;

import app.tauri.plugin.Invoke;
import app.tauri.plugin.JSObject;

import com.belnenex.client.core.BelneNexCorePlugin;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.json.JSONArray;

public final class InvokeTask implements Runnable {
    /**
     * 0 is state plus insets, 1 is insets only, 2 is a file read as a JSObject, 3 is device info,
     * and any other value is a file read wrapped in FileInfo.
     */
    public final int kind;
    public final Invoke invoke;
    public final BelneNexCorePlugin plugin;

    /**
     * Takes (invoke, plugin, kind); the constructor further down takes (plugin, invoke, kind) and
     * fills the same three fields.
     */
    public InvokeTask(Invoke invoke, BelneNexCorePlugin plugin, int kind) {
        this.kind = kind;
        this.invoke = invoke;
        this.plugin = plugin;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // Insets are read when run executes, not at construction, and are added to the
                // state object under the safeAreaInsets key.
                invoke.resolve(plugin.toJsObject(plugin.currentState).put("safeAreaInsets", plugin.getSafeAreaInsets()));
                return;
            case 1:
                invoke.resolve(plugin.getSafeAreaInsets());
                return;
            case 2:
                Object result;
                try {
                    File targetFile = BelneNexCorePlugin.resolveTargetFile(plugin);
                    String content = BelneNexCorePlugin.readFile(targetFile);
                    // The empty flag comes from TextChecks on the content read, and the path is
                    // absolute so the caller gets a full location.
                    result = new JSObject().put("ok", true).put("content", content).put("path", targetFile.getAbsolutePath()).put("empty", TextChecks.isEmpty(content));
                } catch (Throwable th) {
                    // Catching Throwable rather than Exception means errors are posted as well, so
                    // a ResultTask is posted on every path.
                    result = new ErrorResult(th);
                }
                // The result is not resolved here; it is handed to the plugin's handler through
                // ResultTask with kind 1.
                plugin.handler.post(new ResultTask(result, invoke, plugin, 1));
                return;
            case 3:
                Activity activity = plugin.activity;
                DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
                Configuration configuration = activity.getResources().getConfiguration();
                Display display;
                // Activity.getDisplay needs API 30 (R); older releases use the window manager's
                // default display.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    display = activity.getDisplay();
                } else {
                    display = activity.getWindowManager().getDefaultDisplay();
                }
                // A null display leaves mode null, which sends the code to the metrics fallback
                // below.
                Display.Mode mode = display != null ? display.getMode() : null;
                // Physical screen size: display mode first, then real metrics, then window metrics
                ValuePair screenSize;
                // A mode reporting 1080 by 2400 is used as is; if either side is 0, the size is
                // read from metrics instead.
                if (mode != null && mode.getPhysicalWidth() > 0 && mode.getPhysicalHeight() > 0) {
                    screenSize = new ValuePair(mode.getPhysicalWidth(), mode.getPhysicalHeight());
                } else {
                    Object realSize;
                    try {
                        DisplayMetrics realMetrics = new DisplayMetrics();
                        activity.getWindowManager().getDefaultDisplay().getRealMetrics(realMetrics);
                        realSize = new ValuePair(realMetrics.widthPixels, realMetrics.heightPixels);
                    } catch (Throwable th) {
                        realSize = new ErrorResult(th);
                    }
                    ValuePair windowSize = new ValuePair(displayMetrics.widthPixels, displayMetrics.heightPixels);
                    // If getRealMetrics threw, the app window size from resources is used instead.
                    screenSize = (ValuePair) (realSize instanceof ErrorResult ? windowSize : realSize);
                }
                // Current WebView package; falls back to the hidden update service by reflection
                Object webViewPackage;
                // Any Throwable not caught by the inner handlers becomes an ErrorResult, which is
                // treated as no package further down.
                try {
                    Context lookupContext = activity.getApplicationContext();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // WebView.getCurrentWebViewPackage exists from API 26 (O) and may return
                        // null.
                        webViewPackage = WebView.getCurrentWebViewPackage();
                    } else {
                        try {
                            // Only the four reflection exceptions are mapped to null here; other
                            // throwables reach the outer catch.
                            webViewPackage = WebViewLookup.getCurrentPackage();
                        } catch (ClassNotFoundException | IllegalAccessException | InvocationTargetException | NoSuchMethodException ex) {
                            webViewPackage = null;
                        }
                    }
                    // Second attempt: a static reflective call returns a package name, which
                    // PackageManager resolves with flags 0, so NameNotFoundException also ends as
                    // null.
                    if (webViewPackage == null) {
                        try {
                            String updatePackageName = (String) Class.forName("android.webkit.WebViewUpdateService")
                                    .getMethod("getCurrentWebViewPackageName", (Class<?>[]) null).invoke(null, (Object[]) null);
                            if (updatePackageName != null) {
                                PackageManager lookupPackageManager = lookupContext.getPackageManager();
                                webViewPackage = lookupPackageManager.getPackageInfo(updatePackageName, 0);
                            }
                        } catch (ClassNotFoundException | IllegalAccessException | InvocationTargetException | NoSuchMethodException | PackageManager.NameNotFoundException ex) {
                            webViewPackage = null;
                        }
                    }
                } catch (Throwable th) {
                    webViewPackage = new ErrorResult(th);
                }
                // A failed lookup and an absent package both become null here, so both go to the
                // candidate scan.
                PackageInfo webViewInfo = (PackageInfo) (webViewPackage instanceof ErrorResult ? null : webViewPackage);
                ValuePair webView = null;
                if (webViewInfo == null) {
                    PackageManager packageManager = activity.getPackageManager();
                    // Candidates are tried in array order and the first installed one wins; an
                    // uninstalled one throws, becomes null and is skipped.
                    for (String candidate : BelneNexCorePlugin.WEBVIEW_PACKAGES) {
                        Object candidateInfo;
                        try {
                            candidateInfo = packageManager.getPackageInfo(candidate, 0);
                        } catch (Throwable th) {
                            candidateInfo = new ErrorResult(th);
                        }
                        if (candidateInfo instanceof ErrorResult) {
                            candidateInfo = null;
                        }
                        PackageInfo found = (PackageInfo) candidateInfo;
                        if (found == null) {
                            continue;
                        }
                        String foundName = found.packageName;
                        String foundVersion = found.versionName;
                        // A null name or version is stored as "" so the later String casts never
                        // carry null into the JSON.
                        webView = new ValuePair(foundName == null ? "" : foundName, foundVersion == null ? "" : foundVersion);
                        break;
                    }
                    if (webView == null) {
                        // When no candidate is installed, both fields become empty strings.
                        webView = new ValuePair("", "");
                    }
                } else {
                    String webViewName = webViewInfo.packageName;
                    String webViewVersion = webViewInfo.versionName;
                    webView = new ValuePair(webViewName == null ? "" : webViewName, webViewVersion == null ? "" : webViewVersion);
                }
                Context appContext = activity.getApplicationContext();
                // getSystemService may return null; the memory fields below fall back to false and
                // 0 in that case.
                ActivityManager activityManager = appContext.getSystemService(ActivityManager.class);
                int orientation = configuration.orientation;
                // 0 and any other value report undefined.
                String orientationName = orientation != Configuration.ORIENTATION_PORTRAIT ? orientation != Configuration.ORIENTATION_LANDSCAPE ? "undefined" : "landscape" : "portrait";
                String uiModeName;
                // UI mode type bits
                switch (configuration.uiMode & Configuration.UI_MODE_TYPE_MASK) {
                    case Configuration.UI_MODE_TYPE_NORMAL:
                        uiModeName = "normal";
                        break;
                    case Configuration.UI_MODE_TYPE_DESK:
                        uiModeName = "desk";
                        break;
                    case Configuration.UI_MODE_TYPE_CAR:
                        uiModeName = "car";
                        break;
                    case Configuration.UI_MODE_TYPE_TELEVISION:
                        uiModeName = "television";
                        break;
                    case Configuration.UI_MODE_TYPE_WATCH:
                        uiModeName = "watch";
                        break;
                    default:
                        uiModeName = "undefined";
                        break;
                }
                String manufacturer = Build.MANUFACTURER;
                String brand = Build.BRAND;
                String model = Build.MODEL;
                String release = Build.VERSION.RELEASE;
                int sdkInt = Build.VERSION.SDK_INT;
                // Build strings are replaced by "" when null; screen size values are read as
                // Number and then as int.
                JSObject deviceInfo = new JSObject()
                        .put("manufacturer", manufacturer == null ? "" : manufacturer)
                        .put("brand", brand == null ? "" : brand)
                        .put("model", model == null ? "" : model)
                        .put("androidVersion", release != null ? release : "")
                        .put("sdkInt", sdkInt)
                        .put("webViewPackage", (String) webView.first)
                        .put("webViewVersion", (String) webView.second)
                        .put("screenWidthPx", ((Number) screenSize.first).intValue())
                        .put("screenHeightPx", ((Number) screenSize.second).intValue())
                        .put("windowWidthPx", displayMetrics.widthPixels)
                        .put("windowHeightPx", displayMetrics.heightPixels)
                        .put("densityDpi", displayMetrics.densityDpi)
                        .put("density", displayMetrics.density)
                        .put("scaledDensity", displayMetrics.scaledDensity)
                        .put("fontScale", configuration.fontScale)
                        .put("xdpi", displayMetrics.xdpi)
                        .put("ydpi", displayMetrics.ydpi)
                        .put("screenWidthDp", configuration.screenWidthDp)
                        .put("screenHeightDp", configuration.screenHeightDp)
                        .put("smallestScreenWidthDp", configuration.smallestScreenWidthDp);
                Display currentDisplay;
                // The display is fetched again with the same API-level choice; a null one reports
                // a refresh rate of 0.0.
                if (sdkInt >= Build.VERSION_CODES.R) {
                    currentDisplay = activity.getDisplay();
                } else {
                    currentDisplay = activity.getWindowManager().getDefaultDisplay();
                }
                // Memory classes are in megabytes as reported by ActivityManager.
                JSObject fullInfo = deviceInfo.put("refreshRateHz", currentDisplay != null ? currentDisplay.getRefreshRate() : 0.0F)
                        .put("hardwareAccelerated", activity.getWindow().getDecorView().isHardwareAccelerated())
                        .put("lowRamDevice", activityManager != null ? activityManager.isLowRamDevice() : false)
                        .put("memoryClassMb", activityManager != null ? activityManager.getMemoryClass() : 0)
                        .put("largeMemoryClassMb", activityManager != null ? activityManager.getLargeMemoryClass() : 0);
                // SUPPORTED_ABIS lists the preferred ABI first, and that order is kept in the JSON
                // array.
                List abis = ArrayUtil.asList(Build.SUPPORTED_ABIS);
                invoke.resolve(fullInfo.put("supportedAbis", new JSONArray(abis)).put("uiMode", uiModeName).put("orientation", orientationName)
                        .put("safeAreaInsets", plugin.getSafeAreaInsets()));
                return;
            default:
                // Same read as kind 2, but the result is a FileInfo, posted through the other
                // ResultTask constructor with kind 2.
                Object fileResult;
                try {
                    File targetFile = BelneNexCorePlugin.resolveTargetFile(plugin);
                    String content = BelneNexCorePlugin.readFile(targetFile);
                    String absolutePath = targetFile.getAbsolutePath();
                    fileResult = new FileInfo(absolutePath, content, TextChecks.isEmpty(content));
                } catch (Throwable th) {
                    fileResult = new ErrorResult(th);
                }
                plugin.handler.post(new ResultTask(fileResult, plugin, invoke, 2));
                return;
        }
    }

    /**
     * Alternative argument order; it gives the same result as the first constructor.
     */
    public InvokeTask(BelneNexCorePlugin plugin, Invoke invoke, int kind) {
        this.kind = kind;
        this.plugin = plugin;
        this.invoke = invoke;
    }
}
