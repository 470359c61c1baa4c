/* Stand-in for Capacitor's exception for a plugin method that failed when invoked. */
package com.getcapacitor;

public class PluginInvocationException extends Exception {
    public PluginInvocationException(String message, Throwable cause) {
        super(message, cause);
    }
}
