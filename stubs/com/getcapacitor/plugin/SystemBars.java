/* Stand-in for Capacitor's SystemBars plugin; the host here has no system bars, so a call just resolves. */
package com.getcapacitor.plugin;

import com.getcapacitor.e0_2;

public class SystemBars {
    public static void e(SystemBars bars, String style, String bar, e0_2 call) {
        call.resolve();
    }
}
