/*
 * Stand-in for Capacitor's bridge: loads the activity's plugins, takes a web-layer call by plugin
 * and method name with JSON data, and hands it to the plugin through PluginDispatchTask kind 1 on
 * the plugin thread. Calls kept alive are saved in savedCalls under their callback id.
 */
package com.getcapacitor;

import androidx.appcompat.app.AppCompatActivity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import documents.PluginDispatchTask;

public class Bridge {
    public final Map<String, PluginCall> savedCalls = new ConcurrentHashMap<>();
    public final AppCompatActivity activity;
    public final Map<String, PluginHandle> plugins = new LinkedHashMap<>();
    private final ExecutorService pluginThread = Executors.newSingleThreadExecutor();

    public Bridge(AppCompatActivity activity, List<Class<? extends Plugin>> pluginClasses) {
        this.activity = activity;
        for (Class<? extends Plugin> pluginClass : pluginClasses) {
            try {
                PluginHandle handle = new PluginHandle(this, pluginClass);
                plugins.put(handle.name, handle);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Unable to load plugin " + pluginClass.getName(), e);
            }
        }
    }

    public CompletableFuture<JSObject> callPluginMethod(String pluginName, String methodName, JSObject data) {
        PluginCall call = new PluginCall(data);
        PluginHandle handle = plugins.get(pluginName);
        if (handle == null) {
            call.reject("Plugin " + pluginName + " is not implemented");
        } else {
            pluginThread.execute(new PluginDispatchTask(this, handle, methodName, call, 1));
        }
        return call.result;
    }

    void onResume() {
        plugins.values().forEach(handle -> handle.instance.handleOnResume());
    }

    void onPause() {
        plugins.values().forEach(handle -> handle.instance.handleOnPause());
    }

    void onDestroy() {
        plugins.values().forEach(handle -> handle.instance.handleOnDestroy());
    }
}
