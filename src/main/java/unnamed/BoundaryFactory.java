package unnamed;

import com.belnenex.cokecloud.RustWebView;

import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

/**
 * Reaches the WebView APK's support-library side.
 */
public interface BoundaryFactory {

    WebViewProviderBoundaryInterface getWebViewProvider(RustWebView webView);

    StaticsBoundaryInterface getStatics();

    String[] getFeatureNames();
}
