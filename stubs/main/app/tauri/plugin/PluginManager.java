// Stand-in for Tauri's Android plugin library: loads the plugins the app registers, runs their
// commands as the page's calls arrive, and hands activity results to the plugin that asked.
package app.tauri.plugin;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

public class PluginManager {

    public final Map<String, Plugin> plugins = new LinkedHashMap<>();

    public Plugin load(Activity activity, WebView webView, String className) {
        try {
            Plugin plugin = (Plugin) Class.forName(className).getConstructor(Activity.class).newInstance(activity);
            plugin.load(webView);
            // In Tauri the registering side creates the plugin and passes `load` the name it is
            // registered under; this stub builds the plugin itself from the class name and files
            // it under the class's simple name.
            plugins.put(className.substring(className.lastIndexOf('.') + 1), plugin);
            return plugin;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot load plugin " + className, e);
        }
    }

    /** Calls the plugin's @Command method as the page does; the returned invoke holds the answer. */
    public Invoke invoke(String pluginName, String command, JSObject args) {
        Invoke invoke = new Invoke(command, args);
        Plugin plugin = plugins.get(pluginName);
        try {
            Method method = plugin.getClass().getMethod(command, Invoke.class);
            if (!method.isAnnotationPresent(Command.class)) {
                invoke.reject("not a command: " + command);
                return invoke;
            }
            method.invoke(plugin, invoke);
        } catch (NoSuchMethodException e) {
            invoke.reject("no such command: " + command);
        } catch (IllegalAccessException | InvocationTargetException e) {
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            invoke.reject(String.valueOf(cause.getMessage()));
        }
        return invoke;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (Plugin plugin : plugins.values()) {
            for (Object[] pending : plugin.pendingResults) {
                if ((int) pending[0] != requestCode) {
                    continue;
                }
                plugin.pendingResults.remove(pending);
                try {
                    plugin.getClass().getMethod((String) pending[2], Invoke.class, ActivityResult.class)
                            .invoke(plugin, pending[1], new ActivityResult(resultCode, data));
                } catch (ReflectiveOperationException e) {
                    ((Invoke) pending[1]).reject(String.valueOf(e.getCause() != null ? e.getCause().getMessage() : e.getMessage()));
                }
                return;
            }
        }
    }
}
