/* Stand-in for Capacitor's exception for a plugin method that does not exist. */
package com.getcapacitor;

public class h0_2 extends Exception {
    public h0_2(String message) {
        super(message);
    }
}
