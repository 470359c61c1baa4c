/* Stand-in for Capacitor's plugin context whose c member takes four strings. */
package com.getcapacitor;

public abstract class z_2 {
    public z_2 c;

    public abstract void a(String a, String b, String c, String d);
}
