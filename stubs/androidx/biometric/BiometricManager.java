/*
 * Stand-in for androidx's BiometricManager. The host has no biometric sensor, so the sensor is a
 * plain stand-in: sensorStatus is what canAuthenticate reports (0 ready, 11 none enrolled,
 * 12 no hardware, the default).
 */
package androidx.biometric;

import android.content.Context;

public final class BiometricManager {
    public static volatile int sensorStatus = 12;

    public static BiometricManager from(Context context) {
        return new BiometricManager();
    }

    public int canAuthenticate(int authenticators) {
        return sensorStatus;
    }
}
