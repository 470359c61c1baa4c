/*
 * Stand-in for androidx's StartActivityForResult contract: H parses a result into an
 * ActivityResult; r reads a parked ActivityResult from a bundle.
 */
package c2;

import android.content.Intent;
import android.os.Bundle;

import activityresult.ActivityResult;

public class b_2 {
    public Object H(int resultCode, Intent intent) {
        return new ActivityResult(resultCode, intent);
    }

    public static Object r(String key, Bundle bundle) {
        return bundle.getParcelable(key, ActivityResult.class);
    }
}
