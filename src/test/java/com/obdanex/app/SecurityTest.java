/*
 * Drives the MobileBiometricAuth and OfflineDbKey plugins through the bridge. Static fields on
 * BiometricManager and BiometricPrompt fix the sensor status and the prompt's answer, and the
 * tests check the ok flag and the code each combination yields. The key tests check that the
 * database key persists, and that a broken stored key fails without being overwritten.
 */
package com.obdanex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;

import com.getcapacitor.JSObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecurityTest {
    @After
    public void resetSensor() {
        // The fields are static and would outlive a test, so after each test they are reset to no
        // hardware and answer 0. Otherwise one test's sensor setup would leak into the next.
        BiometricManager.sensorStatus = BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE;
        BiometricPrompt.sensorAnswer = 0;
    }

    private static JSObject authenticate(int status, int answer) throws Exception {
        BiometricManager.sensorStatus = status;
        BiometricPrompt.sensorAnswer = answer;
        return Host.call(Host.start(), "MobileBiometricAuth", "authenticate", new JSObject().put("title", "Unlock"));
    }

    @Test
    public void biometricAnswersMapToResults() throws Exception {
        JSObject verified = authenticate(0, 0);
        assertTrue(verified.getBoolean("ok"));
        assertEquals("biometric_verified", verified.getString("code"));
        JSObject notEnrolled = authenticate(11, 0);
        assertFalse(notEnrolled.getBoolean("ok"));
        assertEquals("biometric_not_enrolled", notEnrolled.getString("code"));
        JSObject cancelled = authenticate(0, 13);
        assertFalse(cancelled.getBoolean("ok"));
        assertEquals("biometric_cancelled", cancelled.getString("code"));
    }

    @Test
    public void databaseKeyIsKeptAcrossCallsAndRestarts() throws Exception {
        MainActivity activity = Host.start();
        String key = Host.call(activity, "OfflineDbKey", "getOrCreateDatabaseKey", new JSObject()).getString("key");
        assertFalse(key.isBlank());
        assertEquals(key, Host.call(activity, "OfflineDbKey", "getOrCreateDatabaseKey", new JSObject()).getString("key"));
        // Host.start() builds a new activity, yet the key must match, so it has to come from
        // persistent storage rather than from plugin memory.
        assertEquals(key, Host.call(Host.start(), "OfflineDbKey", "getOrCreateDatabaseKey", new JSObject()).getString("key"));
    }

    @Test
    public void brokenStoredKeyFailsAndStaysUnchanged() throws Exception {
        MainActivity activity = Host.start();
        Host.call(activity, "OfflineDbKey", "getOrCreateDatabaseKey", new JSObject());
        SharedPreferences prefs = activity.getSharedPreferences("attendwise_offline_key_store", Context.MODE_PRIVATE);
        // Overwriting the encrypted key with a short value gives the plugin stored data it can't
        // use. The next call must fail with a non-empty message and leave the stored value as it
        // was, rather than replacing it with a new key.
        prefs.edit().putString("encrypted_database_key", "AAAA").commit();
        JSObject result = Host.call(activity, "OfflineDbKey", "getOrCreateDatabaseKey", new JSObject());
        assertFalse(result.getBoolean("ok"));
        assertNotEquals("", result.getString("message"));
        assertEquals("AAAA", prefs.getString("encrypted_database_key", null));
    }
}
