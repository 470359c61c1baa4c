/* Stand-in for androidx's BiometricManager injector: holds the context the manager asks. */
package androidx.biometric;

import android.content.Context;

public final class u_2 {
    public final Context context;

    public u_2(Context context, int kind) {
        this.context = context;
    }
}
