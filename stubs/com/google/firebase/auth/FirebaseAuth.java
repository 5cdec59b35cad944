/*
 * Stand-in for Firebase Authentication, which no registry serves; only the members that
 * KoreaActivity calls. The user is kept in memory: a Google ID token signs in the user whose uid
 * follows from that token, and each access token asked for is a new one.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null)
            instance = new FirebaseAuth();
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential.idToken == null)
            return Tasks.forException(new IllegalArgumentException("The credential has no Google ID token"));
        currentUser = new FirebaseUser(UUID.nameUUIDFromBytes(credential.idToken.getBytes(StandardCharsets.UTF_8)).toString());
        return Tasks.<AuthResult>forResult(new AuthResult() {
        });
    }

    public Task<GetTokenResult> getAccessToken(boolean forceRefresh) {
        if (currentUser == null)
            return Tasks.forException(new IllegalStateException("No user is signed in"));
        return Tasks.forResult(new GetTokenResult(UUID.randomUUID().toString()));
    }
}
