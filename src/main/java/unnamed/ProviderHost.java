/*
 * One type serves as provider factory, scroll and progress listener, profile-install logger and
 * boundary factory, and most of its callbacks do nothing. The kind field picks behaviour: kind 22
 * prints as <NULL>, kind 11 silences both logging methods, and DEFAULT uses kind 2. The boundary
 * getters throw instead of returning a WebView object. createProvider delegates to ProviderBridge,
 * and getFeatureNames returns a shared empty array.
 */
package unnamed;

import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import com.belnenex.cokecloud.RustWebView;

import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

public class ProviderHost implements ProviderFactory, ProgressListener, ProfileInstallListener, ScrollListener, BoundaryFactory {

    public static final ProviderHost DEFAULT = new ProviderHost(2);
    public static ProviderHost activeHost;
    /**
     * A shared zero-length array, so getFeatureNames allocates nothing per call.
     */
    public static final String[] EMPTY_STRINGS = new String[0];
    public static ProviderHost installer;
    public final int kind;

    public ProviderHost(int kind) {
        this.kind = kind;
    }

    private final void onCompletion(int code, Object payload) {
    }

    private final void clearState() {
    }

    @Override
    public void onScrollProgress(int x, int y, int scrollRange, int range) {
    }

    @Override
    public void onScrollLimit(int i, int i2, int i3, boolean z) {
    }

    @Override
    public void onHandle(WebRequest request, boolean flag) {
    }

    @Override
    public WebViewProviderBoundaryInterface getWebViewProvider(RustWebView webView) {
        // Fails fast instead of returning null, so a call made too early shows up at once as an
        // exception.
        throw new UnsupportedOperationException("This should never happen, if this method was called it means we're trying to reach into WebView APK code on an incompatible device. This most likely means the current method is being called too early, or is being called on start-up rather than lazily");
    }

    @Override
    public ProviderWrapper createProvider(Class clazz) {
        return ProviderBridge.create(clazz);
    }

    @Override
    public StaticsBoundaryInterface getStatics() {
        throw new UnsupportedOperationException("This should never happen, if this method was called it means we're trying to reach into WebView APK code on an incompatible device. This most likely means the current method is being called too early, or is being called on start-up rather than lazily");
    }

    @Override
    public String[] getFeatureNames() {
        return EMPTY_STRINGS;
    }

    @Override
    public String toString() {
        if (this.kind == 22) {
            return "<NULL>";
        }
        return super.toString();
    }

    /**
     * GET_SIGNATURES fills the signatures field. An unknown package throws
     * NameNotFoundException.
     */
    public Signature[] getSignatures(PackageManager packageManager, String packageName) throws PackageManager.NameNotFoundException {
        return packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
    }

    public boolean matchesSequence(CharSequence charSequence) {
        // Never matches, whatever the input, including null.
        return false;
    }

    @Override
    public boolean supports(WebRequest request) {
        return false;
    }

    @Override
    public void logInstallResult(int resultCode, Object payload) {
        // Kind 11 swallows every result. Other kinds turn the code into its constant name and log
        // it under the ProfileInstaller tag.
        switch (this.kind) {
            case 11:
                break;
            default:
                String result = "";
                // Codes without a name here, such as 0 or 9, leave the message empty but are still
                // logged at debug level.
                switch (resultCode) {
                    case 11:
                        result = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                        break;
                    case 10:
                        result = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                        break;
                    case 8:
                        result = "RESULT_PARSE_EXCEPTION";
                        break;
                    case 7:
                        result = "RESULT_IO_EXCEPTION";
                        break;
                    case 6:
                        result = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                        break;
                    case 5:
                        result = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                        break;
                    case 4:
                        result = "RESULT_NOT_WRITABLE";
                        break;
                    case 3:
                        result = "RESULT_UNSUPPORTED_ART_VERSION";
                        break;
                    case 2:
                        result = "RESULT_ALREADY_INSTALLED";
                        break;
                    case 1:
                        result = "RESULT_INSTALL_SUCCESS";
                        break;
                }
                // Codes 6 to 8 carry an exception, so payload is cast to Throwable and must be a
                // Throwable or null, or the cast throws ClassCastException. Example: code 7 with
                // an IOException logs RESULT_IO_EXCEPTION at error level with its stack trace.
                if (resultCode == 6 || resultCode == 7 || resultCode == 8) {
                    Log.e("ProfileInstaller", result, (Throwable) payload);
                    break;
                } else {
                    // Successes and skips log at debug level and ignore the payload.
                    Log.d("ProfileInstaller", result);
                    break;
                }
        }
    }

    @Override
    public void logCompressedProfile() {
        // Uses the same kind 11 switch as logInstallResult, so one instance either logs all
        // installer diagnostics or none.
        switch (this.kind) {
            case 11:
                break;
            default:
                Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
                break;
        }
    }
}
