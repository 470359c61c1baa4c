/* Stand-in for Kotlin's string helpers: f0 tells whether text is blank. */
package a4;

public final class f_2 {
    public static boolean f0(CharSequence text) {
        return text.toString().isBlank();
    }
}
