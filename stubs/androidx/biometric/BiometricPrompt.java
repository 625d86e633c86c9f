// Stand-in for androidx.biometric's BiometricPrompt (an AAR, not served here) on a device with an enrolled
// fingerprint: authenticate shows a plain dialog with the prompt's title, a button that touches the sensor and the
// prompt's negative button. Touching the sensor authenticates (onAuthenticationSucceeded); the negative button
// tells the callback that the user turned the prompt down (onAuthenticationError). Nothing authenticates without
// that press. Both answers go to the callback on its executor.
package androidx.biometric;

import android.app.AlertDialog;

import androidx.fragment.app.FragmentActivity;

import java.util.concurrent.Executor;

public class BiometricPrompt {
    private static final int ERROR_NEGATIVE_BUTTON = 13;

    public static class AuthenticationResult {
    }

    public abstract static class AuthenticationCallback {
        public void onAuthenticationError(int errorCode, CharSequence errString) {
        }

        public void onAuthenticationSucceeded(AuthenticationResult result) {
        }
    }

    public static class PromptInfo {
        private final CharSequence title;
        private final CharSequence negativeButtonText;

        PromptInfo(CharSequence title, CharSequence negativeButtonText) {
            this.title = title;
            this.negativeButtonText = negativeButtonText;
        }

        public static class Builder {
            private CharSequence title;
            private CharSequence negativeButtonText;

            public Builder setTitle(CharSequence title) {
                this.title = title;
                return this;
            }

            public Builder setNegativeButtonText(CharSequence text) {
                this.negativeButtonText = text;
                return this;
            }

            public PromptInfo build() {
                return new PromptInfo(title, negativeButtonText);
            }
        }
    }

    private final FragmentActivity activity;
    private final Executor executor;
    private final AuthenticationCallback callback;

    public BiometricPrompt(FragmentActivity activity, Executor executor, AuthenticationCallback callback) {
        this.activity = activity;
        this.executor = executor;
        this.callback = callback;
    }

    /** Shows the prompt; the user answers with one of its two buttons. */
    public void authenticate(PromptInfo info) {
        new AlertDialog.Builder(activity)
                .setTitle(info.title)
                .setCancelable(false)
                .setPositiveButton("Touch the fingerprint sensor", (dialog, which) ->
                        executor.execute(() -> callback.onAuthenticationSucceeded(new AuthenticationResult())))
                .setNegativeButton(info.negativeButtonText, (dialog, which) ->
                        executor.execute(() -> callback.onAuthenticationError(ERROR_NEGATIVE_BUTTON, info.negativeButtonText)))
                .show();
    }
}
