/*
 * Launches a registered contract for one key through the registry. launch looks up the key's
 * request code, records the key as launched and then asks the registry to start it. unregister
 * passes the key to registry.unregister, the same call the lifecycle observer makes on ON_DESTROY.
 */
package activityresult;

import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.contract.ActivityResultContract;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class ActivityResultLauncherImpl {
    // Launcher variant; every variant launches the same way
    public final int kind;
    public final ActivityResultRegistry registry;
    public final String key;
    public final ActivityResultContract contract;

    public ActivityResultLauncherImpl(ActivityResultRegistry registry, String key, ActivityResultContract contract,
            int kind) {
        this.kind = kind;
        this.registry = registry;
        this.key = key;
        this.contract = contract;
    }

    public void unregister() {
        this.registry.unregister(this.key);
    }

    public final void launch(Object input) {
        ActivityResultRegistry registry = this.registry;
        ArrayList launchedKeys = registry.launchedKeys;
        LinkedHashMap keyToRequestCode = registry.keyToRequestCode;
        String key = this.key;
        Object requestCodeObject = keyToRequestCode.get(key);
        // Without a request code for the key the launch cannot proceed, so it throws
        // IllegalStateException naming the contract and the input.
        if (requestCodeObject == null) {
            throw new IllegalStateException("Attempting to launch an unregistered ActivityResultLauncher with contract " + this.contract + " and input " + input + ". You must ensure the ActivityResultLauncher is registered before calling launch().");
        } else {
            int intValue = ((Number)requestCodeObject).intValue();
            // The key is added before registry.onLaunch runs and removed again if that call throws,
            // so a failed launch leaves the launched list as it was before the exception is
            // rethrown.
            launchedKeys.add(key);
            try {
                registry.onLaunch(intValue, this.contract, input);
            } catch (Exception e) {
                launchedKeys.remove(key);
                throw e;
            }
        }
    }

}
