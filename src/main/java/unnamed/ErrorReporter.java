/*
 * Writes one error-level log line per call; handing the throwable to Log.e puts its stack trace
 * after the message.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

public final class ErrorReporter {

    /**
     * Logs a failure that stops the service, with the context's package for the log reader.
     */
    public static void reportError(Context context, Throwable error) {
        Log.e("BelneNexVpnService", "\u670d\u52a1\u56e0\u9519\u8bef\u505c\u6b62 package=" + context.getPackageName(), error);
    }
}
