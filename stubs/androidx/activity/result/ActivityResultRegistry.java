/*
 * Stand-in for androidx's ActivityResultRegistry: request codes by key and keys by request code,
 * launched keys, LaunchRecords by key, parsed pending results and raw pending ActivityResults.
 * onLaunch starts the launch; unregister forgets a key.
 */
package androidx.activity.result;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import activityresult.ActivityResult;
import activityresult.ActivityResultLauncherImpl;
import activityresult.ActivityResultLifecycleObserver;
import activityresult.LaunchRecord;

public abstract class ActivityResultRegistry {
    public final LinkedHashMap<Integer, String> requestCodeToKey = new LinkedHashMap<>();
    public final LinkedHashMap<String, Integer> keyToRequestCode = new LinkedHashMap<>();
    public final ArrayList<String> launchedKeys = new ArrayList<>();
    public final LinkedHashMap<String, LaunchRecord> keyToCallback = new LinkedHashMap<>();
    public final LinkedHashMap<String, Object> parsedPendingResults = new LinkedHashMap<>();
    public final Bundle pendingResults = new Bundle();

    public abstract void onLaunch(int requestCode, ActivityResultContract contract, Object input);

    public final ActivityResultLauncherImpl register(String key, LifecycleOwner owner, ActivityResultContract contract,
            ActivityResultCallback callback) {
        if (!keyToRequestCode.containsKey(key)) {
            // This stub counts request codes up from 1 in registration order; androidx picks them
            // at random.
            int requestCode = keyToRequestCode.size() + 1;
            requestCodeToKey.put(requestCode, key);
            keyToRequestCode.put(key, requestCode);
        }
        // The owner's lifecycle state is not checked here, while androidx throws
        // IllegalStateException if the owner is already STARTED.
        owner.getLifecycle().addObserver(new ActivityResultLifecycleObserver(this, key, callback, contract));
        return new ActivityResultLauncherImpl(this, key, contract, 0);
    }

    public final void unregister(String key) {
        if (!launchedKeys.contains(key)) {
            Integer requestCode = keyToRequestCode.remove(key);
            if (requestCode != null) {
                requestCodeToKey.remove(requestCode);
            }
        }
        // The observer added in register is left on the lifecycle, whereas androidx also removes
        // it.
        keyToCallback.remove(key);
        parsedPendingResults.remove(key);
        pendingResults.remove(key);
    }

    public final boolean dispatchResult(int requestCode, int resultCode, Intent data) {
        String key = requestCodeToKey.get(requestCode);
        if (key == null) {
            return false;
        }
        LaunchRecord record = keyToCallback.get(key);
        if (record != null && launchedKeys.remove(key)) {
            record.callback.onActivityResult(record.contract.parseResult(resultCode, data));
        } else {
            parsedPendingResults.remove(key);
            pendingResults.putParcelable(key, new ActivityResult(resultCode, data));
        }
        return true;
    }
}
