/*
 * Test helper: starts the launcher activity under Robolectric and calls a plugin through its bridge
 * as the web layer does, running main-thread work until the call resolves or rejects.
 */
package com.obdanex.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.getcapacitor.JSObject;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;

public final class Host {
    public static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The call's resolve value; a reject is thrown as ExecutionException with its message. */
    public static JSObject call(MainActivity activity, String plugin, String method, JSObject data) throws Exception {
        return await(activity.getBridge().callPluginMethod(plugin, method, data));
    }

    public static JSObject await(CompletableFuture<JSObject> result) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!result.isDone() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return result.get(1, TimeUnit.SECONDS);
    }

    public static String rejection(CompletableFuture<JSObject> result) throws Exception {
        try {
            await(result);
        } catch (ExecutionException e) {
            return e.getCause().getMessage();
        }
        throw new AssertionError("call was not rejected");
    }
}
