/*
 * Writes errors to the Android log under the Capacitor tag.
 */
package logging;

import android.util.Log;

public final class Logger {
    public static void error(String message, Throwable error) {
        Log.e("Capacitor", message, error);
    }
}
