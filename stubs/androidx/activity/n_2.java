/*
 * Stand-in for androidx's ActivityResultRegistry: a = request code to key, b = key to request
 * code, d = launched keys, e = key to LaunchRecord, f = parsed pending results, g = raw pending
 * ActivityResults. b(requestCode, contract, input) starts the launch; e(key) unregisters.
 */
package androidx.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import activityresult.ActivityResult;
import activityresult.ActivityResultLauncherImpl;
import activityresult.ActivityResultLifecycleObserver;
import activityresult.LaunchRecord;
import activityresult.b_2;

public abstract class n_2 {
    public final LinkedHashMap<Integer, String> a = new LinkedHashMap<>();
    public final LinkedHashMap<String, Integer> b = new LinkedHashMap<>();
    public final ArrayList<String> d = new ArrayList<>();
    public final LinkedHashMap<String, LaunchRecord> e = new LinkedHashMap<>();
    public final LinkedHashMap<String, Object> f = new LinkedHashMap<>();
    public final Bundle g = new Bundle();

    public abstract void b(int requestCode, c2.b_2 contract, Object input);

    public final ActivityResultLauncherImpl register(String key, LifecycleOwner owner, c2.b_2 contract, b_2 callback) {
        if (!b.containsKey(key)) {
            int requestCode = b.size() + 1;
            a.put(requestCode, key);
            b.put(key, requestCode);
        }
        owner.getLifecycle().addObserver(new ActivityResultLifecycleObserver(this, key, callback, contract));
        return new ActivityResultLauncherImpl(this, key, contract, 0);
    }

    public final void e(String key) {
        if (!d.contains(key)) {
            Integer requestCode = b.remove(key);
            if (requestCode != null) {
                a.remove(requestCode);
            }
        }
        e.remove(key);
        f.remove(key);
        g.remove(key);
    }

    public final boolean dispatchResult(int requestCode, int resultCode, Intent data) {
        String key = a.get(requestCode);
        if (key == null) {
            return false;
        }
        LaunchRecord record = e.get(key);
        if (record != null && d.remove(key)) {
            record.callback.f(record.contract.H(resultCode, data));
        } else {
            f.remove(key);
            g.putParcelable(key, new ActivityResult(resultCode, data));
        }
        return true;
    }
}
