// Stand-in for Firebase instance ids (a Google service reached over the network): no token is
// ever registered here, so getToken answers null as the service does before registration.
package com.google.firebase.iid;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return null;
    }
}
