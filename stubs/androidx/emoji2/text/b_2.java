/* Stand-in for an androidx API 28 helper: r asks that the key be usable only while the device is unlocked. */
package androidx.emoji2.text;

import android.security.keystore.KeyGenParameterSpec;

public final class b_2 {
    public static void r(KeyGenParameterSpec.Builder builder) {
        builder.setUnlockedDeviceRequired(true);
    }
}
