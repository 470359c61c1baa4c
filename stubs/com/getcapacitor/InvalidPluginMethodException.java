/* Stand-in for Capacitor's exception for a plugin method that does not exist. */
package com.getcapacitor;

public class InvalidPluginMethodException extends Exception {
    public InvalidPluginMethodException(String message) {
        super(message);
    }
}
