package com.google.firebase.auth;

/**
 * Stand-in for Firebase Authentication's sign-in result, which no registry serves; KoreaActivity
 * reads none of its members.
 */
public interface AuthResult {
}
