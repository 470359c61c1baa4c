/*
 * Stand-in for Capacitor's PluginCall, the call record that plugin methods receive: the callback
 * id, the keep-alive flag, the call's JSON data, and the future through which the web layer gets
 * the resolve or the reject.
 */
package com.getcapacitor;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;

public class PluginCall {
    public final String callbackId = UUID.randomUUID().toString();
    public boolean keepAlive;
    public final JSObject data;
    public final CompletableFuture<JSObject> result = new CompletableFuture<>();

    public PluginCall(JSObject data) {
        this.data = data;
    }

    public String getString(String name, String defaultValue) {
        return data.getString(name, defaultValue);
    }

    public JSObject getData() {
        return data;
    }

    public void resolve(JSObject value) {
        result.complete(value);
    }

    public void resolve() {
        resolve(new JSObject());
    }

    public void reject(String message) {
        result.completeExceptionally(new Exception(message));
    }
}
