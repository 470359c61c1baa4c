/*
 * Stand-in for Capacitor's BridgeActivity: subclasses register plugin classes before onCreate,
 * which sets up the host's keystore and creates the bridge; lifecycle events reach the plugins.
 */
package com.getcapacitor;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import keystore.AndroidKeyStoreProvider;

public class BridgeActivity extends AppCompatActivity {
    protected Bridge bridge;
    private final List<Class<? extends Plugin>> initialPlugins = new ArrayList<>();

    public void registerPlugin(Class<? extends Plugin> pluginClass) {
        initialPlugins.add(pluginClass);
    }

    public Bridge getBridge() {
        return bridge;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidKeyStoreProvider.install();
        bridge = new Bridge(this, initialPlugins);
    }

    @Override
    protected void onResume() {
        super.onResume();
        bridge.onResume();
    }

    @Override
    protected void onPause() {
        bridge.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        bridge.onDestroy();
        super.onDestroy();
    }
}
