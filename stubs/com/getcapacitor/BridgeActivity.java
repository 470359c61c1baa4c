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
    protected f_2 bridge;
    private final List<Class<? extends Plugin>> initialPlugins = new ArrayList<>();

    public void registerPlugin(Class<? extends Plugin> pluginClass) {
        initialPlugins.add(pluginClass);
    }

    public f_2 getBridge() {
        return bridge;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidKeyStoreProvider.install();
        bridge = new f_2(this, initialPlugins);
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
