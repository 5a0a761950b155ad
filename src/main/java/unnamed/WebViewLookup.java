package unnamed;

import android.content.pm.PackageInfo;
import android.os.Build;

import java.lang.reflect.InvocationTargetException;

/**
 * The WebView package in use below Android 8.0, where WebView has no public call for it.
 */
public final class WebViewLookup {

    /** Whether this lookup is the one in use on this device. */
    public static final boolean enabled = Build.VERSION.SDK_INT < Build.VERSION_CODES.O;

    public static PackageInfo getCurrentPackage()
            throws ClassNotFoundException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        return (PackageInfo) Class.forName("android.webkit.WebViewFactory").getMethod("getLoadedPackageInfo").invoke(null);
    }
}
