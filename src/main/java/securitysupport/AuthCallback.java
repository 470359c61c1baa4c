/*
 * Answers a biometric authenticate call from the prompt: success resolves ok=true, an error
 * resolves ok=false with the plugin's code for the error number.
 */
package securitysupport;

import androidx.biometric.BiometricPrompt;

import com.getcapacitor.PluginCall;
import com.obdanex.app.security.MobileBiometricAuthPlugin;

public final class AuthCallback extends BiometricPrompt.AuthenticationCallback {
    private final PluginCall call;
    private final MobileBiometricAuthPlugin plugin;

    public AuthCallback(PluginCall call, MobileBiometricAuthPlugin plugin) {
        this.call = call;
        this.plugin = plugin;
    }

    @Override
    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        call.resolve(plugin.result(true, "biometric_verified", "Biometric unlock confirmed."));
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        call.resolve(plugin.result(false, plugin.authenticationErrorCode(errorCode), errString.toString()));
    }
}
