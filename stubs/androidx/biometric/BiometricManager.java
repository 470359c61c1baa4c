/*
 * Stand-in for androidx's BiometricManager. The host has no biometric sensor, so the sensor is a
 * plain stand-in: sensorStatus is what canAuthenticate reports (0 ready, 11 none enrolled,
 * 12 no hardware, the default).
 */
package androidx.biometric;

import android.content.Context;

public final class BiometricManager {
    public static final int BIOMETRIC_SUCCESS = 0;
    public static final int BIOMETRIC_STATUS_UNKNOWN = -1;
    public static final int BIOMETRIC_ERROR_UNSUPPORTED = -2;
    public static final int BIOMETRIC_ERROR_HW_UNAVAILABLE = 1;
    public static final int BIOMETRIC_ERROR_NONE_ENROLLED = 11;
    public static final int BIOMETRIC_ERROR_NO_HARDWARE = 12;
    public static final int BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED = 15;

    public static volatile int sensorStatus = BIOMETRIC_ERROR_NO_HARDWARE;

    public interface Authenticators {
        int BIOMETRIC_STRONG = 15;
    }

    public static BiometricManager from(Context context) {
        return new BiometricManager();
    }

    public int canAuthenticate(int authenticators) {
        return sensorStatus;
    }
}
