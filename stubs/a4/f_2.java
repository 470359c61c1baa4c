/* Stand-in for Kotlin's string helpers under their short name: f0 tells whether text is blank, as kotlin-stdlib does. */
package a4;

import kotlin.text.StringsKt;

public final class f_2 {
    public static boolean f0(CharSequence text) {
        return StringsKt.isBlank(text);
    }
}
