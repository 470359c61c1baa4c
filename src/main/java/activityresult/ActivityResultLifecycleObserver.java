/*
 * Delivers activity results for one registered key according to its owner's lifecycle. On ON_START
 * it puts a LaunchRecord for the key into the registry's callback map and hands any result already
 * waiting to the callback. ON_STOP removes that record again, and ON_DESTROY calls
 * registry.unregister with the key.
 */
package activityresult;

import android.os.Bundle;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.core.os.BundleCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ActivityResultLifecycleObserver implements LifecycleEventObserver {
    public final ActivityResultRegistry registry;
    public final String key;
    public final ActivityResultCallback callback;
    public final ActivityResultContract contract;

    public ActivityResultLifecycleObserver(ActivityResultRegistry registry, String key, ActivityResultCallback callback,
            ActivityResultContract contract) {
        this.registry = registry;
        this.key = key;
        this.callback = callback;
        this.contract = contract;
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        Bundle pendingResults = this.registry.pendingResults;
        Map keyToCallback = this.registry.keyToCallback;
        LinkedHashMap parsedPendingResults = this.registry.parsedPendingResults;
        if (event == Lifecycle.Event.ON_START) {
            // The record is put in place before waiting results are checked; each waiting value is
            // removed before the callback runs, so it is delivered once.
            keyToCallback.put(this.key, new LaunchRecord(this.contract, this.callback));
            if (parsedPendingResults.containsKey(this.key)) {
                Object parsedResult = parsedPendingResults.get(this.key);
                parsedPendingResults.remove(this.key);
                this.callback.onActivityResult(parsedResult);
            }

            // A raw ActivityResult from the pending bundle is first turned into the contract's
            // output with contract.parseResult, while values from the other map are passed as they
            // are; both can be delivered in one ON_START.
            ActivityResult activityResult = BundleCompat.getParcelable(pendingResults, this.key, ActivityResult.class);
            if (activityResult != null) {
                pendingResults.remove(this.key);
                this.callback.onActivityResult(this.contract.parseResult(activityResult.resultCode, activityResult.data));
            }
        } else if (event == Lifecycle.Event.ON_STOP) {
            keyToCallback.remove(this.key);
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            this.registry.unregister(this.key);
        }

    }

}
