/*
 * Stand-in for androidx's BiometricPrompt. The host has no sensor or system prompt, so the
 * user's answer is a plain stand-in: sensorAnswer 0 is a matching finger, any other value is the
 * error code the prompt reports. The answer reaches the callback on the given executor.
 */
package androidx.biometric;

import androidx.fragment.app.FragmentActivity;

import java.util.concurrent.Executor;

public final class BiometricPrompt {
    public static volatile int sensorAnswer = 0;

    private final Executor executor;
    private final AuthenticationCallback callback;

    public BiometricPrompt(FragmentActivity activity, Executor executor, AuthenticationCallback callback) {
        this.executor = executor;
        this.callback = callback;
    }

    public void authenticate(x_2 info) {
        int answer = sensorAnswer;
        executor.execute(() -> {
            if (answer == 0) {
                callback.onAuthenticationSucceeded(new AuthenticationResult());
            } else {
                callback.onAuthenticationError(answer, "Biometric error " + answer);
            }
        });
    }

    public static final class AuthenticationResult {
    }

    public abstract static class AuthenticationCallback {
        public void onAuthenticationError(int errorCode, CharSequence errString) {
        }

        public void onAuthenticationSucceeded(AuthenticationResult result) {
        }
    }
}
