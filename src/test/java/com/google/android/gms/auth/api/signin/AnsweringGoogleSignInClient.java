package com.google.android.gms.auth.api.signin;

import android.app.Activity;

import com.google.android.gms.tasks.Task;

/**
 * Answers sign-out for Google Play services, which can't be had here; in this package because
 * GoogleSignInClient's constructor is package-private.
 */
public class AnsweringGoogleSignInClient extends GoogleSignInClient {
    private final Task<Void> signOutAnswer;

    public AnsweringGoogleSignInClient(Activity activity, Task<Void> signOutAnswer) {
        super(activity, GoogleSignInOptions.DEFAULT_SIGN_IN);
        this.signOutAnswer = signOutAnswer;
    }

    @Override
    public Task<Void> signOut() {
        return signOutAnswer;
    }
}
