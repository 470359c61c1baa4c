/* Stand-in for androidx's BiometricPrompt.PromptInfo builder: b title, c subtitle, d negative button, a_3 authenticators. */
package androidx.biometric;

public final class x_2 {
    public CharSequence b;
    public CharSequence c;
    public CharSequence d;
    public int a_3;

    public x_2 a() {
        if (b == null || b.length() == 0) {
            throw new IllegalArgumentException("Title must be set and non-empty.");
        }
        return this;
    }
}
