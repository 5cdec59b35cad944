/*
 * Checks the sign-in commands as the game sees them. GOOGLE_LOGIN goes through a played Google
 * screen, and LOGIN works from the session already there. LOGOUT goes through a Google client
 * whose sign-out answer the test chooses, and FACEBOOK_LOGIN ends the Firebase session.
 */
package com.qualelio.syc.libsyc;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.AnsweringGoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.qualelio.syc.libsyc.activity.KoreaActivity;
import com.qualelio.syc.libsyc.utils.CustomState;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends PluginTestBase {

    @Test
    public void googleLoginSendsTokenAndUidOrFailure() throws Exception {
        signInWithGoogle();
        JSONObject login = lastToGame();
        assertEquals("LOGIN", login.getString("function"));
        assertEquals(1, login.getInt("code"));
        assertFalse(login.getString("token").isEmpty());
        assertFalse(login.getString("uid").isEmpty());
        // A successful Google login is also recorded as the last login channel.
        assertEquals("GOOGLE_LOGIN", CustomState.GetLastLoginChannel());

        // A cancelled screen gives code 0, an empty token and a toast.
        answerSignIn(Activity.RESULT_CANCELED, new Intent());
        assertEquals(0, lastToGame().getInt("code"));
        assertEquals("", lastToGame().getString("token"));
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void autoLoginSendsFreshTokenOnlyWhileSignedIn() throws Exception {
        call("LOGIN", "");
        // With no signed-in user, LOGIN sends nothing at all.
        assertTrue(toGame().isEmpty());

        signInWithGoogle();
        JSONObject first = lastToGame();
        call("LOGIN", "");
        assertEquals(1, lastToGame().getInt("code"));
        assertEquals(first.getString("uid"), lastToGame().getString("uid"));
        // Same user, but LOGIN is expected to send a new token rather than resend the first.
        assertNotEquals(first.getString("token"), lastToGame().getString("token"));
    }

    @Test
    public void logoutAfterGoogleWaitsForTheGoogleClient() throws Exception {
        signInWithGoogle();
        // A sign-out task that has already succeeded; the logout answers the game only after the
        // task completes.
        answerSignOut(Tasks.forResult(null));
        assertEquals(1, lastToGame().getInt("code"));
        assertEquals("Sign out success", ShadowToast.getTextOfLatestToast());

        answerSignOut(Tasks.forException(new IllegalStateException("network error")));
        assertEquals("LOGOUT", lastToGame().getString("function"));
        assertEquals(0, lastToGame().getInt("code"));
        // On failure, the toast carries the exception's message.
        assertTrue(ShadowToast.showedToast("network error"));
    }

    @Test
    public void facebookLoginClearsFirebaseSession() throws Exception {
        signInWithGoogle();
        assertEquals(1, activity.IsLogin());
        // FACEBOOK_LOGIN is expected to sign out of Firebase, so IsLogin drops from 1 to 0.
        call("FACEBOOK_LOGIN", "");
        assertEquals(0, activity.IsLogin());
    }

    private void signInWithGoogle() throws Exception {
        String account = "{\"id\":\"42\",\"tokenId\":\"google-id-token\",\"email\":\"player@example.com\","
                + "\"expirationTime\":9999999999,\"obfuscatedIdentifier\":\"42\",\"grantedScopes\":[]}";
        // The screen answers with RESULT_OK and the account under the extra googleSignInAccount.
        answerSignIn(Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.zaa(account)));
    }

    /** Plays Google's sign-in screen: GOOGLE_LOGIN starts it, and it answers with the result given. */
    private void answerSignIn(int resultCode, Intent data) {
        call("GOOGLE_LOGIN", "");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // GOOGLE_LOGIN is expected to start the sign-in screen under request code 9001.
        assertEquals(9001, started.requestCode);
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        ShadowLooper.idleMainLooper();
    }

    /** Plays Google Play services, which answers the Google client's sign-out. */
    private void answerSignOut(Task<Void> answer) throws Exception {
        // mGoogleClient is private, so reflection swaps in the client whose signOut returns the
        // given task; it is set before LOGOUT reads it.
        Field client = KoreaActivity.class.getDeclaredField("mGoogleClient");
        client.setAccessible(true);
        client.set(activity, new AnsweringGoogleSignInClient(activity, answer));
        call("LOGOUT", "");
    }
}
