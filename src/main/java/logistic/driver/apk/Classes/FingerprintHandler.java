/*
 * Wraps AndroidX BiometricPrompt for MainActivity. The constructor builds the prompt and its
 * dialog settings, authenticate() shows the prompt, and a successful scan is passed on to the
 * IAuthentication listener. Below API 28 neither object is built, so authenticate() then does
 * nothing. isFingerprintAvailable reports whether a strong or weak biometric is ready on the given
 * context.
 */
package logistic.driver.apk.Classes;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import java.util.concurrent.Executor;

import logistic.driver.apk.Fragments.Activity.MainActivity;
import logistic.driver.apk.Interfaces.IAuthentication;

public class FingerprintHandler {
    private BiometricPrompt biometricPrompt;
    private BiometricPrompt.PromptInfo promptInfo;

    public FingerprintHandler(MainActivity mainActivity, IAuthentication listener) {
        // The main executor makes the callback run on the UI thread.
        Executor executor = ContextCompat.getMainExecutor(mainActivity);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Only success is forwarded. Errors, failed attempts and cancel fall to the base
            // callback's empty methods, so the listener hears nothing in those cases.
            biometricPrompt = new BiometricPrompt(mainActivity, executor, new BiometricPrompt.AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                    super.onAuthenticationSucceeded(result);
                    if(listener != null){
                        listener.onAuthenticationSucceeded(result);
                    }
                }
            });

            // Turning off confirmation lets passive biometrics such as face finish without an
            // extra tap. The negative button text is required when device credentials are not
            // allowed, and build() throws without it.
            promptInfo = new BiometricPrompt.PromptInfo.Builder()
                    .setTitle("Авторизация")
                    .setNegativeButtonText("Отмена")
                    .setConfirmationRequired(false)
                    .build();

        }
    }

    public void authenticate(){
        // Both fields stay null below API 28, and the call is then skipped without any error.
        if(biometricPrompt != null && promptInfo != null){
            biometricPrompt.authenticate(promptInfo);
        }
    }

    public boolean isFingerprintAvailable(Context context) {
        BiometricManager biometricManager = BiometricManager.from(context);
        // Returns true if strong or weak biometrics can authenticate. A screen lock alone does not
        // count, because the prompt accepts biometrics only.
        int canAuthenticate = biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG);
        int canAuthenticateWeak = biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK);
        // Any status other than BIOMETRIC_SUCCESS, such as no enrolled biometrics or no hardware,
        // counts as unavailable for that strength.
        return canAuthenticate == BiometricManager.BIOMETRIC_SUCCESS || canAuthenticateWeak == BiometricManager.BIOMETRIC_SUCCESS;
    }
}
