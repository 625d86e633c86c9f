// Stand-in for Firebase's InstanceIdResult (an AAR, not served here): the push token of the app.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
