/*
 * Robolectric tests that start MainActivity and check its bridge: the four plugins it registers
 * and their order, one call to each plugin, and the rejection for a method a plugin does not have.
 */
package com.obdanex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.getcapacitor.JSObject;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherRegistersAndCallsEachPlugin() throws Exception {
        MainActivity activity = Host.start();
        // Comparing as lists makes the iteration order of the plugin keys part of the assertion,
        // not just the set of names.
        assertEquals(List.of("MobileUpdater", "MobileBiometricAuth", "OfflineDbKey", "DocumentDownloads"), List.copyOf(activity.getBridge().plugins.keySet()));
        // An empty feed property makes status report disabled; finally clears it so later tests
        // never inherit it, even if the assertion fails.
        System.setProperty("mobileUpdater.feed", "");
        try {
            assertEquals("disabled", Host.call(activity, "MobileUpdater", "status", new JSObject()).getString("status"));
        } finally {
            System.clearProperty("mobileUpdater.feed");
        }
        // Only the presence of ok is checked, not its value.
        assertNotNull(Host.call(activity, "MobileBiometricAuth", "authenticate", new JSObject()).get("ok"));
        assertTrue(Host.call(activity, "OfflineDbKey", "getOrCreateDatabaseKey", new JSObject()).getBoolean("ok"));
        assertEquals("Unknown document x", Host.rejection(activity.getBridge().callPluginMethod("DocumentDownloads", "discard", new JSObject().put("id", "x"))));
    }

    @Test
    public void unknownMethodIsRejected() throws Exception {
        MainActivity activity = Host.start();
        assertEquals("Method nope is not implemented by OfflineDbKey", Host.rejection(activity.getBridge().callPluginMethod("OfflineDbKey", "nope", new JSObject())));
    }
}
