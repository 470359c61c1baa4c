/* Stand-in for androidx's ActivityResultContracts: StartActivityForResult parses a result into an ActivityResult. */
package androidx.activity.result.contract;

import android.content.Intent;

import activityresult.ActivityResult;

public final class ActivityResultContracts {
    public static class StartActivityForResult extends ActivityResultContract {
        @Override
        public Object parseResult(int resultCode, Intent intent) {
            return new ActivityResult(resultCode, intent);
        }
    }
}
