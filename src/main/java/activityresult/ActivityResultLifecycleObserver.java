/*
 * Delivers activity results for one registered key according to its owner's lifecycle. On ON_START
 * it puts a LaunchRecord for the key into the registry's callback map and hands any result already
 * waiting to the callback. ON_STOP removes that record again, and ON_DESTROY calls registry.e with
 * the key.
 */
package activityresult;

import android.os.Bundle;

import androidx.activity.n_2;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import activityresult.b_2;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ActivityResultLifecycleObserver implements LifecycleEventObserver {
    public final n_2 registry;
    public final String key;
    public final b_2 callback;
    public final c2.b_2 contract;

    public ActivityResultLifecycleObserver(n_2 registry, String key, b_2 callback, c2.b_2 contract) {
        super();
        this.registry = registry;
        this.key = key;
        this.callback = callback;
        this.contract = contract;
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        n_2 registrys = this.registry;
        Bundle pendingResults = registrys.g;
        Map keyToCallback = registrys.e;
        LinkedHashMap keyToLifecycleContainers = registrys.f;
        if (event == Lifecycle.Event.ON_START) {
            // The record is put in place before waiting results are checked; each waiting value is
            // removed before the callback runs, so it is delivered once.
            keyToCallback.put(this.key, new LaunchRecord(this.contract, this.callback));
            if (keyToLifecycleContainers.containsKey(this.key)) {
                Object parsedResult = keyToLifecycleContainers.get(this.key);
                keyToLifecycleContainers.remove(this.key);
                this.callback.f(parsedResult);
            }

            // A raw ActivityResult from the pending bundle is first turned into the contract's
            // output with contract.H, while values from the other map are passed as they are; both
            // can be delivered in one ON_START.
            ActivityResult activityResult = (ActivityResult) c2.b_2.r(this.key, pendingResults);
            if (activityResult != null) {
                pendingResults.remove(this.key);
                this.callback.f(this.contract.H(activityResult.resultCode, activityResult.data));
            }
        } else if (event == Lifecycle.Event.ON_STOP) {
            keyToCallback.remove(this.key);
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            this.registry.e(this.key);
        }

    }

}
