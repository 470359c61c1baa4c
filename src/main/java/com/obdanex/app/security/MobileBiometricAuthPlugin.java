/*
 * Exposes a Capacitor method that checks whether the device can authenticate with the fixed
 * AUTHENTICATORS value and, if it can, shows a BiometricPrompt. When there is no activity or
 * canAuthenticate reports a non-zero status, authenticate resolves at once with ok=false. In that
 * case availabilityCode and availabilityMessage turn the status into a code and a message.
 * Otherwise showPrompt builds the prompt on the UI thread with an AuthCallback holding both the
 * call and this plugin, so the call is resolved later from that callback. result builds the {ok,
 * code, message} reply, and authenticationErrorCode groups prompt error numbers into three codes.
 */
package com.obdanex.app.security;

import android.os.Build;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.core.os.ExecutorCompat;
import androidx.fragment.app.FragmentActivity;

import securitysupport.AuthCallback;
import securitysupport.MobileBiometricAuthCompanion;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

import java.util.concurrent.Executor;

@CapacitorPlugin(name = "MobileBiometricAuth")
public final class MobileBiometricAuthPlugin extends Plugin {

    public static final MobileBiometricAuthCompanion Companion = new MobileBiometricAuthCompanion();
    /**
     * Used both for the availability check and for the prompt's allowed authenticators, so the two
     * test the same set.
     */
    private static final int AUTHENTICATORS = BiometricManager.Authenticators.BIOMETRIC_STRONG;

    private static final void showPrompt(FragmentActivity activity, String title, String subtitle,
            String negativeButtonText, PluginCall call, MobileBiometricAuthPlugin plugin) {
        // On API 28 and above the executor comes from ContextCompat.getMainExecutor(activity); below
        // that, ExecutorCompat builds one from a Handler on the activity's main looper.
        Executor executor;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            executor = ContextCompat.getMainExecutor(activity);
        } else {
            executor = ExecutorCompat.create(new Handler(activity.getMainLooper()));
        }
        AuthCallback callback = new AuthCallback(call, plugin);
        BiometricPrompt prompt = new BiometricPrompt(activity, executor, callback);
        // Prompt settings: title, subtitle, negative button text and allowed authenticators
        BiometricPrompt.PromptInfo.Builder promptInfo = new BiometricPrompt.PromptInfo.Builder();
        promptInfo.setTitle(title);
        promptInfo.setSubtitle(subtitle);
        promptInfo.setNegativeButtonText(negativeButtonText);
        promptInfo.setAllowedAuthenticators(AUTHENTICATORS);
        prompt.authenticate(promptInfo.build());
    }

    /**
     * Early exits resolve the call with ok=false instead of rejecting it, so callers must check
     * the ok field.
     */
    @PluginMethod
    public final void authenticate(PluginCall call) {
        String negativeButtonText;
        String title;
        String subtitle;
        AppCompatActivity activity = this.getActivity();
        if (activity == null) {
            call.resolve(this.result(false, "activity_unavailable", "Phone biometric unlock is unavailable."));
            return;
        }
        BiometricManager biometrics = BiometricManager.from(activity);
        int status = biometrics.canAuthenticate(MobileBiometricAuthPlugin.AUTHENTICATORS);
        // canAuthenticate returns 0 only when authentication is possible; any other status, e.g.
        // 11, becomes a code (biometric_not_enrolled) and a matching message.
        if (status != BiometricManager.BIOMETRIC_SUCCESS) {
            call.resolve(this.result(false, this.availabilityCode(status), this.availabilityMessage(status)));
            return;
        }
        // Only null is replaced by the fixed default text; an empty string is passed on as given.
        String requestedTitle = call.getString("title", null);
        if (requestedTitle == null) {
            requestedTitle = "Unlock AttendWise";
        }
        title = requestedTitle;
        String requestedSubtitle = call.getString("subtitle", null);
        if (requestedSubtitle == null) {
            requestedSubtitle = "Confirm it is you before opening the cached session.";
        }
        subtitle = requestedSubtitle;
        String requestedNegativeButtonText = call.getString("negativeButtonText", null);
        if (requestedNegativeButtonText == null) {
            requestedNegativeButtonText = "Use password";
        }

        // Copied into locals assigned once, because the requested* variables are reassigned and so
        // cannot be captured by the lambda below.
        negativeButtonText = requestedNegativeButtonText;
        // BiometricPrompt must be created and used from the main thread, hence runOnUiThread.
        activity.runOnUiThread(() -> showPrompt(activity, title, subtitle, negativeButtonText, call, this));
    }

    /**
     * Maps statuses to codes: -2 unsupported, -1 status_unknown, 15 security_update_required, 11
     * not_enrolled, 12 no_hardware; 1 and any other value give biometric_unavailable.
     */
    private final String availabilityCode(int status) {
        if (status != BiometricManager.BIOMETRIC_ERROR_UNSUPPORTED) {
            if (status != BiometricManager.BIOMETRIC_STATUS_UNKNOWN) {
                if (status != BiometricManager.BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED) {
                    if (status != BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE) {
                        if (status != BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED) {
                            return status != BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE ? "biometric_unavailable" : "biometric_no_hardware";
                        } else {
                            return "biometric_not_enrolled";
                        }
                    } else {
                        return "biometric_unavailable";
                    }
                } else {
                    return "biometric_security_update_required";
                }
            } else {
                return "biometric_status_unknown";
            }
        } else {
            return "biometric_unsupported";
        }
    }

    private final String availabilityMessage(int status) {
        String message;
        // Switches on the derived code, not the status, so codes without their own case share the
        // default text; e.g. status -1 gives biometric_status_unknown and then the generic
        // unavailable message.
        switch(this.availabilityCode(status)) {
        case "biometric_no_hardware":
            message = "This phone does not have biometric unlock.";
            break;
        case "biometric_not_enrolled":
            message = "Set up phone biometric unlock, then sign in again.";
            break;
        case "biometric_security_update_required":
            message = "Install the phone security update before using biometric unlock.";
            break;
        case "biometric_unsupported":
            message = "Phone biometric unlock is not supported on this device.";
            break;
        default:
            message = "Phone biometric unlock is unavailable. Sign in again.";
        }

        return message;
    }

    /**
     * Errors 5, 10 and 13 become biometric_cancelled, 7 and 9 biometric_locked, and any other
     * number, e.g. 1, biometric_failed.
     */
    public final String authenticationErrorCode(int errorCode) {
        String code;
        switch(errorCode) {
        case BiometricPrompt.ERROR_CANCELED:
        case BiometricPrompt.ERROR_USER_CANCELED:
        case BiometricPrompt.ERROR_NEGATIVE_BUTTON:
            code = "biometric_cancelled";
            break;
        case BiometricPrompt.ERROR_LOCKOUT:
        case BiometricPrompt.ERROR_LOCKOUT_PERMANENT:
            code = "biometric_locked";
            break;
        default:
            code = "biometric_failed";
        }

        return code;
    }

    public final JSObject result(boolean ok, String code, String message) {
        JSObject result = new JSObject();
        result.put("ok", ok);
        result.put("code", code);
        result.put("message", message);
        return result;
    }
}
