/* Stand-in for androidx's BundleCompat: getParcelable reads a typed Parcelable from a bundle. */
package androidx.core.os;

import android.os.Bundle;

public final class BundleCompat {
    public static <T> T getParcelable(Bundle bundle, String key, Class<T> clazz) {
        return bundle.getParcelable(key, clazz);
    }
}
