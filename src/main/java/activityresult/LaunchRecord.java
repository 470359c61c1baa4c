/*
 * Pairs a contract with its callback; the lifecycle observer stores one per key on ON_START.
 */
package activityresult;

import activityresult.b_2;

public final class LaunchRecord {
    public final b_2 callback;
    public final c2.b_2 contract;

    public LaunchRecord(c2.b_2 contract, b_2 callback) {
        super();
        this.callback = callback;
        this.contract = contract;
    }

}
