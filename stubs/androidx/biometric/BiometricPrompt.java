/*
 * Stand-in for androidx's BiometricPrompt. The host has no sensor or system prompt, so the
 * user's answer is a plain stand-in: sensorAnswer 0 is a matching finger, any other value is the
 * error code the prompt reports. The answer reaches the callback on the given executor.
 */
package androidx.biometric;

import androidx.fragment.app.FragmentActivity;

import java.util.concurrent.Executor;

public final class BiometricPrompt {
    public static final int ERROR_CANCELED = 5;
    public static final int ERROR_LOCKOUT = 7;
    public static final int ERROR_LOCKOUT_PERMANENT = 9;
    public static final int ERROR_USER_CANCELED = 10;
    public static final int ERROR_NEGATIVE_BUTTON = 13;

    public static volatile int sensorAnswer = 0;

    private final Executor executor;
    private final AuthenticationCallback callback;

    public BiometricPrompt(FragmentActivity activity, Executor executor, AuthenticationCallback callback) {
        this.executor = executor;
        this.callback = callback;
    }

    public void authenticate(PromptInfo info) {
        int answer = sensorAnswer;
        executor.execute(() -> {
            if (answer == 0) {
                callback.onAuthenticationSucceeded(new AuthenticationResult());
            } else {
                callback.onAuthenticationError(answer, "Biometric error " + answer);
            }
        });
    }

    /** Builder with title, subtitle, negative button text and allowed authenticators. */
    public static final class PromptInfo {
        public static final class Builder {
            private CharSequence title;

            public Builder setTitle(CharSequence title) {
                this.title = title;
                return this;
            }

            public Builder setSubtitle(CharSequence subtitle) {
                return this;
            }

            public Builder setNegativeButtonText(CharSequence negativeButtonText) {
                return this;
            }

            public Builder setAllowedAuthenticators(int authenticators) {
                return this;
            }

            public PromptInfo build() {
                if (title == null || title.length() == 0) {
                    throw new IllegalArgumentException("Title must be set and non-empty.");
                }
                return new PromptInfo();
            }
        }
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
