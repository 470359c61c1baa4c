/*
 * Launcher activity: the bridge activity that registers this app's plugins.
 */
package com.obdanex.app;

import android.os.Bundle;

import com.getcapacitor.BridgeActivity;
import com.obdanex.app.security.MobileBiometricAuthPlugin;
import com.obdanex.app.security.OfflineDbKeyPlugin;
import com.obdanex.app.update.MobileUpdaterPlugin;

public class MainActivity extends BridgeActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        registerPlugin(MobileUpdaterPlugin.class);
        registerPlugin(MobileBiometricAuthPlugin.class);
        registerPlugin(OfflineDbKeyPlugin.class);
        registerPlugin(DocumentDownloadsPlugin.class);
        // Plugins are registered before super.onCreate, which builds the Capacitor bridge that
        // must already know them.
        super.onCreate(savedInstanceState);
    }
}
