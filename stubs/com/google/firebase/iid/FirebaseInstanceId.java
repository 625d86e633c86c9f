// Stand-in for Firebase's FirebaseInstanceId (an AAR, not served here): without Play services no push
// token is issued; the lookup completes unsuccessfully.
package com.google.firebase.iid;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return new Task<InstanceIdResult>() {
            @Override
            public boolean isSuccessful() {
                return false;
            }

            @Override
            public InstanceIdResult getResult() {
                return null;
            }

            @Override
            public Task<InstanceIdResult> addOnCompleteListener(OnCompleteListener<InstanceIdResult> listener) {
                // Calls the listener at once, on the caller's thread, unlike the real Task's
                // main-thread callback.
                listener.onComplete(this);
                return this;
            }
        };
    }
}
