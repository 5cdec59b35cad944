/*
 * Stand-in for Firebase Authentication's credential, which no registry serves: the Google ID token
 * that FirebaseAuth signs in with.
 */
package com.google.firebase.auth;

public class AuthCredential {
    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}
