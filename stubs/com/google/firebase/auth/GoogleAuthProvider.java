/*
 * Stand-in for Firebase Authentication's Google provider, which no registry serves. Only the ID
 * token signs in here; the access token is not used.
 */
package com.google.firebase.auth;

public class GoogleAuthProvider {
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken);
    }
}
