/*
 * Covers the profile-install helpers and the provider factories. ProviderHost logs install results
 * and diagnostics under the ProfileInstaller tag, which messages() reads back from Robolectric's
 * log shadow. AssetProfileLoader opens profile assets from an APK, picks magic bytes by SDK level
 * and hands results to an executor, which logs them when run. The other tests check that
 * ProviderHost and KindProviderFactory create providers or models of the requested kind, and that
 * an incompatible web view is refused at the boundary calls.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.os.Build;
import android.util.Log;

import com.belnenex.cokecloud.RustWebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ProviderTest {

    /**
     * Holds the generated APK; JUnit deletes it after each test.
     */
    @Rule public TemporaryFolder temp = new TemporaryFolder();

    /**
     * An empty subclass, enough to show that the factories instantiate the class they are given.
     */
    public static final class SampleProvider extends ProviderWrapper {
    }

    private static List<String> messages() {
        List<String> messages = new ArrayList<>();
        for (LogItem item : ShadowLog.getLogsForTag("ProfileInstaller")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void logsInstallResults() {
        IOException cause = new IOException("disk");
        // Result 1 logs success at debug level and 7 logs the IO failure at error level with its
        // cause; hosts made with 11 add nothing, so only three messages appear.
        ProviderHost.DEFAULT.logInstallResult(1, null);
        ProviderHost.DEFAULT.logInstallResult(7, cause);
        ProviderHost.DEFAULT.logCompressedProfile();
        new ProviderHost(11).logInstallResult(1, null);
        new ProviderHost(11).logCompressedProfile();
        assertEquals(Arrays.asList("RESULT_INSTALL_SUCCESS", "RESULT_IO_EXCEPTION", "DIAGNOSTIC_PROFILE_IS_COMPRESSED"), messages());
        List<LogItem> logs = ShadowLog.getLogsForTag("ProfileInstaller");
        assertEquals(Log.DEBUG, logs.get(0).type);
        assertEquals(Log.ERROR, logs.get(1).type);
        assertSame(cause, logs.get(1).throwable);
        assertEquals("<NULL>", new ProviderHost(22).toString());
    }

    @Test
    public void loadsProfileAssetsAndDispatchesResults() throws Exception {
        // openFd opens only stored (uncompressed) assets.
        File apk = temp.newFile("profile.apk");
        // The asset content is only the API 31 magic; just its first byte is read back.
        byte[] data = ProfileHeaders.MAGIC_API31;
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            ZipEntry stored = new ZipEntry("assets/baseline.prof");
            // A STORED entry needs its size and CRC set before putNextEntry, or ZipOutputStream
            // rejects it.
            stored.setMethod(ZipEntry.STORED);
            stored.setSize(data.length);
            CRC32 crc = new CRC32();
            crc.update(data);
            stored.setCrc(crc.getValue());
            zip.putNextEntry(stored);
            zip.write(data);
            // No method is set, so this entry is deflated, which openAsset treats as compressed.
            zip.putNextEntry(new ZipEntry("assets/packed.prof"));
            zip.write(data);
        }
        AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        List<Runnable> queued = new ArrayList<>();
        // Results go to queued::add instead of running at once, so the test decides when the
        // logging runnable runs.
        AssetProfileLoader loader = new AssetProfileLoader(assets, queued::add, ProviderHost.DEFAULT, "baseline.prof", apk);
        // At the test's SDK level the loader picks this eight-byte magic; at 23 it picks none.
        assertArrayEquals(new byte[] {'p', 'r', 'o', 0, '0', '1', '5', 0}, loader.magicBytes);
        try (FileInputStream in = loader.openAsset(assets, "baseline.prof")) {
            assertEquals('p', in.read());
        }
        // A missing asset returns null without logging, unlike the compressed one below.
        assertNull(loader.openAsset(assets, "missing.prof"));
        assertTrue(messages().isEmpty());
        assertNull(loader.openAsset(assets, "packed.prof"));
        // dispatchResult only queues the success message; the compressed diagnostic was already
        // logged directly by openAsset.
        loader.dispatchResult(1, null);
        assertEquals(Arrays.asList("DIAGNOSTIC_PROFILE_IS_COMPRESSED"), messages());
        queued.get(0).run();
        assertEquals("RESULT_INSTALL_SUCCESS", messages().get(1));

        // SDK_INT is static and shared, so it is restored in finally even if the assertion fails.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
        try {
            assertNull(new AssetProfileLoader(assets, queued::add, ProviderHost.DEFAULT, "baseline.prof", apk).magicBytes);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void createsProvidersOfTheGivenClass() {
        ProviderHost host = ProviderHost.DEFAULT;
        ProviderOptions options = new ProviderOptions();
        assertTrue(host.createProvider(SampleProvider.class) instanceof SampleProvider);
        assertTrue(host.createProviderWithOptions(SampleProvider.class, options) instanceof SampleProvider);
        assertTrue(host.createProviderFor(new ProviderSpec(SampleProvider.class), options) instanceof SampleProvider);
    }

    @Test
    public void incompatibleWebViewRefusesBoundaryCalls() throws Exception {
        ProviderHost host = ProviderHost.DEFAULT;
        RustWebView webView = new RustWebView(RuntimeEnvironment.getApplication());
        // Each boundary call on this web view throws, except the feature list, which comes back
        // empty.
        assertTrue(assertThrows(UnsupportedOperationException.class, () -> host.getWebViewProvider(webView))
                .getMessage().startsWith("This should never happen"));
        assertThrows(UnsupportedOperationException.class, host::getStatics);
        assertEquals(0, host.getFeatureNames().length);

        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo signed = new PackageInfo();
        signed.packageName = "com.example.signed";
        // Signature takes its bytes as hex text; the host must return the installed package's
        // signature array as it was stored.
        signed.signatures = new Signature[]{new Signature("0a0b")};
        shadowOf(packages).installPackage(signed);
        assertArrayEquals(signed.signatures, host.getSignatures(packages, "com.example.signed"));
    }

    @Test
    public void modelFactoryPicksModelByKind() {
        // Kind 0 yields a flagged model and kind 1 the default model.
        assertTrue(((FlaggedModel) new KindProviderFactory(0).createProvider(Object.class)).flagged);
        assertTrue(new KindProviderFactory(1).createProvider(Object.class) instanceof DefaultModel);
    }
}
