/* Stand-in for Capacitor's PluginCall, the call record that plugin methods receive. */
package com.getcapacitor;

public class PluginCall extends e0_2 {
    public PluginCall(JSObject data) {
        super(data);
    }
}
