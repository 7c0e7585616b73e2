/*
 * Callback that is handed a BiometricPrompt AuthenticationResult on success.
 */
package logistic.driver.apk.Interfaces;

import androidx.biometric.BiometricPrompt;

public interface IAuthentication {
    void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result);
}
