// Stand-in for the activity that the Tauri runtime generates in the app's package: it shows the
// app's web view and loads the plugins that the app's Rust side registers, as the runtime would.
package com.belnenex.cokecloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.tauri.plugin.PluginManager;

public abstract class TauriActivity extends Activity {

    /** The plugins the app's Rust side registers with the runtime. */
    public static final String[] REGISTERED_PLUGINS = {"com.belnenex.client.core.BelneNexCorePlugin"};

    public final PluginManager pluginManager = new PluginManager();
    public RustWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new RustWebView(this);
        setContentView(webView);
        for (String className : REGISTERED_PLUGINS) {
            pluginManager.load(this, webView, className);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        pluginManager.onActivityResult(requestCode, resultCode, data);
    }
}
