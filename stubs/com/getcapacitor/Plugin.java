/*
 * Stand-in for Capacitor's Plugin base class: context and activity from the bridge, lifecycle
 * hooks, and startActivityForResult, which launches through the activity's result registry and
 * hands the result to the named @ActivityCallback method with the saved call.
 */
package com.getcapacitor;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.getcapacitor.annotation.ActivityCallback;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import activityresult.ActivityResultLauncherImpl;

public class Plugin {
    Bridge bridge;
    private final Map<String, ActivityResultLauncherImpl> launchers = new HashMap<>();
    private volatile String activityCallId;

    public void load() {
        for (Method method : getClass().getMethods()) {
            if (method.isAnnotationPresent(ActivityCallback.class)) {
                String key = getClass().getName() + "#" + method.getName();
                // Launchers are registered in load here, unlike Capacitor, whose load is an empty
                // hook; an override that skips super loses them.
                launchers.put(method.getName(), getActivity().activityResultRegistry.register(key, getActivity(), new ActivityResultContracts.StartActivityForResult(),
                        result -> {
                            try {
                                method.invoke(this, activityCallId == null ? null : bridge.savedCalls.remove(activityCallId), result);
                            } catch (ReflectiveOperationException e) {
                                throw new IllegalStateException(e);
                            }
                        }));
            }
        }
    }

    public Context getContext() {
        return bridge.activity;
    }

    public AppCompatActivity getActivity() {
        return bridge.activity;
    }

    protected void handleOnResume() {
    }

    protected void handleOnPause() {
    }

    protected void handleOnDestroy() {
    }

    public void startActivityForResult(PluginCall call, Intent intent, String callbackName) {
        bridge.savedCalls.put(call.callbackId, call);
        activityCallId = call.callbackId;
        // An unknown callback name throws here; Capacitor rejects the call instead.
        launchers.get(callbackName).launch(intent);
    }
}
