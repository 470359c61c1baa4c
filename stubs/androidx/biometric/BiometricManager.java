/*
 * Stand-in for androidx's BiometricManager. The host has no biometric sensor, so the sensor is a
 * plain stand-in: sensorStatus is what canAuthenticate reports (0 ready, 11 none enrolled,
 * 12 no hardware, the default).
 */
package androidx.biometric;

public final class BiometricManager {
    public static volatile int sensorStatus = 12;

    public BiometricManager(u_2 injector) {
    }

    public int canAuthenticate(int authenticators) {
        return sensorStatus;
    }
}
