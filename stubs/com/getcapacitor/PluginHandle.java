/*
 * Stand-in for Capacitor's plugin handle: makes one plugin, reads its name from the plugin
 * annotation and its @PluginMethod methods, and invokes one of them by name.
 */
package com.getcapacitor;

import com.getcapacitor.annotation.CapacitorPlugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class PluginHandle {
    public final Plugin instance;
    public final String name;
    private final Map<String, Method> methods = new HashMap<>();

    public PluginHandle(Bridge bridge, Class<? extends Plugin> pluginClass) throws ReflectiveOperationException {
        // A class without CapacitorPlugin fails here with a NullPointerException; Capacitor also
        // accepts the older NativePlugin annotation and otherwise throws its invalid-plugin
        // exception.
        name = pluginClass.getAnnotation(CapacitorPlugin.class).name();
        for (Method method : pluginClass.getMethods()) {
            if (method.isAnnotationPresent(PluginMethod.class)) {
                methods.put(method.getName(), method);
            }
        }
        instance = pluginClass.getDeclaredConstructor().newInstance();
        instance.bridge = bridge;
        instance.load();
    }

    public void invoke(PluginCall call, String methodName) throws InvalidPluginMethodException, PluginInvocationException {
        Method method = methods.get(methodName);
        if (method == null) {
            call.reject("Method " + methodName + " is not implemented by " + name);
            throw new InvalidPluginMethodException("No method " + methodName + " found for plugin " + name);
        }
        try {
            method.invoke(instance, call);
        } catch (InvocationTargetException | IllegalAccessException e) {
            throw new PluginInvocationException("Error invoking plugin method " + methodName, e);
        }
    }
}
