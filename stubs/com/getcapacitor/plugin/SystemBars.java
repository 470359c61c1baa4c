/* Stand-in for Capacitor's SystemBars plugin; the host here has no system bars, so a call just resolves. */
package com.getcapacitor.plugin;

import com.getcapacitor.PluginCall;

public class SystemBars {
    public static void e(SystemBars bars, String style, String bar, PluginCall call) {
        call.resolve();
    }
}
