/*
 * Pairs a contract with its callback; the lifecycle observer stores one per key on ON_START.
 */
package activityresult;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContract;

public final class LaunchRecord {
    public final ActivityResultCallback callback;
    public final ActivityResultContract contract;

    public LaunchRecord(ActivityResultContract contract, ActivityResultCallback callback) {
        this.callback = callback;
        this.contract = contract;
    }

}
