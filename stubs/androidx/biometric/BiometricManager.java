// Stand-in for androidx.biometric's BiometricManager (an AAR, not served here): the device here has a fingerprint
// sensor with a fingerprint enrolled, a strong biometric, so it can authenticate with strong or weak biometrics.
package androidx.biometric;

import android.content.Context;

public class BiometricManager {
    public static final int BIOMETRIC_SUCCESS = 0;

    public interface Authenticators {
        int BIOMETRIC_STRONG = 0x000F;
        int BIOMETRIC_WEAK = 0x00FF;
    }

    public static BiometricManager from(Context context) {
        return new BiometricManager();
    }

    public int canAuthenticate(int authenticators) {
        return BIOMETRIC_SUCCESS;
    }
}
