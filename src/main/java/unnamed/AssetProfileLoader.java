/*
 * Holds what is needed to read a profile asset on the running device. The constructor picks the
 * magic header bytes that match the SDK level. openAsset opens the named asset as a stream and
 * reports a compressed asset to the listener instead of failing. dispatchResult hands a result
 * code and payload to the executor as an InstallTask. The listener receives diagnostics, and the
 * executor decides which thread results run on.
 */
package unnamed;

import android.content.res.AssetManager;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.Executor;

public final class AssetProfileLoader {

    public final ProfileInstallListener listener;
    public final Executor executor;
    public ResourceEntry[] cachedEntries;
    public final String assetName;
    /**
     * Null on SDK levels below N, where no header format is chosen.
     */
    public final byte[] magicBytes;
    public byte[] cachedBytes;
    public final File file;

    public boolean loaded = false;

    public AssetProfileLoader(
            AssetManager assets,
            Executor executor,
            ProfileInstallListener listener,
            String assetName,
            File file
    ) {
        this.executor = executor;
        this.listener = listener;
        this.assetName = assetName;
        this.file = file;
        // The mapping by SDK level is: 24-25 use the API24 header, 26 uses API26, 27 uses API27,
        // 28-30 use API28, and 31 and above use API31. Anything lower gets null.
        int sdk = Build.VERSION.SDK_INT;
        byte[] magic;
        if (sdk >= Build.VERSION_CODES.S) {
            magic = ProfileHeaders.MAGIC_API31;
        } else {
            switch (sdk) {
                case Build.VERSION_CODES.N:
                case Build.VERSION_CODES.N_MR1:
                    magic = ProfileHeaders.MAGIC_API24;
                    break;
                default:
                    magic = null;
                    break;
                case Build.VERSION_CODES.O:
                    magic = ProfileHeaders.MAGIC_API26;
                    break;
                case Build.VERSION_CODES.O_MR1:
                    magic = ProfileHeaders.MAGIC_API27;
                    break;
                case Build.VERSION_CODES.P:
                case Build.VERSION_CODES.Q:
                case Build.VERSION_CODES.R:
                    magic = ProfileHeaders.MAGIC_API28;
            }
        }
        this.magicBytes = magic;
    }

    public final FileInputStream openAsset(AssetManager assets, String assetName) throws IOException {
        FileInputStream fileInputStream = null;
        try {
            // openFd works only on an uncompressed asset. A FileNotFoundException leaves the
            // stream null, so callers must check for null, while other IOExceptions propagate.
            fileInputStream = assets.openFd(assetName).createInputStream();
        } catch (FileNotFoundException e) {
            String message = e.getMessage();
            // Only a message that mentions compression triggers the diagnostic; other missing-file
            // cases return null without logging.
            if (message != null && message.contains("compressed")) {
                this.listener.logCompressedProfile();
            }
        }
        return fileInputStream;
    }

    public final void dispatchResult(int code, Serializable payload) {
        // The task runs on the executor rather than the calling thread, so the result may be
        // delivered after this method returns.
        this.executor.execute(new InstallTask(this, code, payload, 2));
    }
}
