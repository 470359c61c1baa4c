/* Stand-in for Capacitor's exception for a plugin method that failed when invoked. */
package com.getcapacitor;

public class u_2 extends Exception {
    public u_2(String message, Throwable cause) {
        super(message, cause);
    }
}
