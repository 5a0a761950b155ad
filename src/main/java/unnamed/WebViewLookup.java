/*
 * Reaches a hidden platform method by reflection: it loads WebViewFactory by name and calls its
 * static getLoadedPackageInfo with a null receiver. Any reflection failure is thrown on to the
 * caller.
 */
package unnamed;

import android.content.pm.PackageInfo;

import java.lang.reflect.InvocationTargetException;

/**
 * The WebView package in use below Android 8.0, where WebView has no public call for it.
 */
public final class WebViewLookup {

    public static PackageInfo getCurrentPackage()
            throws ClassNotFoundException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        return (PackageInfo) Class.forName("android.webkit.WebViewFactory").getMethod("getLoadedPackageInfo").invoke(null);
    }
}
