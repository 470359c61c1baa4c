/*
 * Launches a registered contract for one key through the registry. launch looks up the key's
 * request code, records the key as launched and then asks the registry to start it. unregister
 * passes the key to registry.e, the same call the lifecycle observer makes on ON_DESTROY.
 */
package activityresult;

import androidx.activity.n_2;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class ActivityResultLauncherImpl {
    // Launcher variant; every variant launches the same way
    public final int kind;
    public final n_2 registry;
    public final String key;
    public final c2.b_2 contract;

    public ActivityResultLauncherImpl(n_2 registry, String key, c2.b_2 contract, int kind) {
        super();
        this.kind = kind;
        this.registry = registry;
        this.key = key;
        this.contract = contract;
    }

    public void unregister() {
        this.registry.e(this.key);
    }

    public final void launch(Object input) {
        n_2 registry = this.registry;
        ArrayList launchedKeys = registry.d;
        LinkedHashMap keyToRequestCode = registry.b;
        String key = this.key;
        Object requestCodeObject = keyToRequestCode.get(key);
        // Without a request code for the key the launch cannot proceed, so it throws
        // IllegalStateException naming the contract and the input.
        if (requestCodeObject == null) {
            String s = "Attempting to launch an unregistered ActivityResultLauncher with contract " + this.contract + " and input " + input + ". You must ensure the ActivityResultLauncher is registered before calling launch().";
            throw new IllegalStateException(s.toString());
        } else {
            int intValue = ((Number)requestCodeObject).intValue();
            // The key is added before registry.b runs and removed again if that call throws, so a
            // failed launch leaves the launched list as it was before the exception is rethrown.
            launchedKeys.add(key);
            try {
                registry.b(intValue, this.contract, input);
            } catch (Exception e) {
                launchedKeys.remove(key);
                throw e;
            }
        }
    }

}
