package unnamed;

import android.content.Context;
import android.util.Log;

public final class ErrorReporter {

    /**
     * Logs a failure that stops the service, with the context's package for the log reader.
     */
    public static void reportError(Context context, Throwable error) {
        Log.e("BelneNexVpnService", "服务因错误停止 package=" + context.getPackageName(), error);
    }
}
