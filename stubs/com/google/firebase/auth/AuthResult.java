/*
 * Stand-in for Firebase Authentication's sign-in result, which no registry serves; KoreaActivity
 * reads none of its members.
 */
package com.google.firebase.auth;

public interface AuthResult {
}
