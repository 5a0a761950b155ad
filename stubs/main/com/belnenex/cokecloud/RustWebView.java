// Stand-in for the WebView subclass that the Tauri runtime generates in the app's package; the
// real one is driven by the Rust side, which is not part of this project.
package com.belnenex.cokecloud;

import android.content.Context;
import android.webkit.WebView;

public class RustWebView extends WebView {

    public RustWebView(Context context) {
        super(context);
    }
}
