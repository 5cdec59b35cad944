/*
 * Unity activity that acts as the game's native bridge: Unity calls sdkFunc with a command and a
 * parameter string. From those calls the activity runs Google sign-in through Firebase, sign-out,
 * payments through a PayManager, permission requests, tweet sharing and event logging. Results go
 * back to Unity as NotificationObject messages passed to GameAgent.invokeUnity, each with a
 * "function" name and a "code" of 1 or 0. onCreate builds the Google client, Firebase handles, the
 * notification channel, the tweet receiver and the reminder service, and SDKInit has to run before
 * any payment command.
 */
package com.qualelio.syc.libsyc.activity;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.util.Log;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.UtilsTransActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.qualelio.syc.libsyc.CrashReportAgent;
import com.qualelio.syc.libsyc.GameAgent;
import com.qualelio.syc.libsyc.NotifyLoginService;
import com.qualelio.syc.libsyc.R;
import com.qualelio.syc.libsyc.TwitterReceiver;
import com.qualelio.syc.libsyc.no.NotificationObject;
import com.qualelio.syc.libsyc.pay.BillingManager;
import com.qualelio.syc.libsyc.pay.PayManager;
import com.qualelio.syc.libsyc.sdk.SDKFunc;
import com.qualelio.syc.libsyc.utils.CustomState;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.List;

import org.json.JSONException;

public class KoreaActivity extends UnityPlayerActivity {

    /**
     * Created by SDKInit and destroyed by the next SDKInit or by onDestroy. It is null until the
     * first SDKInit, so every use checks for null.
     */
    private PayManager payManager;

    /**
     * Registered in onCreate and unregistered in onDestroy, so each activity instance pairs the
     * two calls.
     */
    private TwitterReceiver receiver;

    private GoogleSignInClient mGoogleClient;
    private FirebaseAuth mAuth;
    /**
     * Request code that lets onActivityResult tell the Google sign-in result apart from the
     * payment results.
     */
    private static final int RC_SIGN_IN = 9001;
    private final static String TAG = "KoreaActivity";

    private final int Op_Jap = 5000;
    private int currentOpid = 0;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // GameAgent receives this activity before any other setup runs; onDestroy sets it back to
        // null.
        GameAgent.setMainActivity(this);
        CrashReportAgent.initCrashReport("YOUR_CRASH_REPORT_APP_ID", "", "", "", 0);

        // Builds mGoogleClient, which GoogleLogin and SignOut use later.
        InitGoogleConfig();
        InitFacebookConfig();
        mAuth = FirebaseAuth.getInstance();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        initCloudMessage();
        CustomState.RecordFirstOpen();

        // The filter covers the tweet composer's upload success and failure broadcasts.
        receiver = new TwitterReceiver();
        IntentFilter filter = new IntentFilter();

        //注册广播
        filter.addAction("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS");
        filter.addAction("com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE");
        this.registerReceiver(receiver, filter);
        // Together with the call in onResume, this restarts the reminder service's one-day count
        // each time the game comes to the front.
        startNotificationService();
    }

    private void startNotificationService(){
        Intent intent = new Intent(this, NotifyLoginService.class);
        intent.putExtra("hello", "sampleuser");
        startService(intent);
    }

    /**
     * Fetches the instance id asynchronously and only logs its token or the failure. The
     * notification channel is created right away, without waiting for that result.
     */
    private void initCloudMessage(){
        FirebaseInstanceId.getInstance().getInstanceId()
            .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                @Override
                public void onComplete(@NonNull Task<InstanceIdResult> task) {
                    if (!task.isSuccessful()) {
                        Log.w(TAG, "getInstanceId failed", task.getException());
                        return;
                    }

                    // Get new Instance ID token
                    String token = task.getResult().getToken();
                    Log.i(TAG, "getcloudtoken:"+token);
                }
            });
        createNotificationChannel();

    }

    @Override
    protected void onStart(){
        super.onStart();
    }

    /**
     * Runs one Unity command; a command not listed falls through the switch and does nothing. INIT
     * parses parameters with Integer.valueOf, so "3" gives opid 3 and a non-numeric string throws
     * NumberFormatException back to the caller. REQUEST_PERMISSION ignores parameters and asks for
     * the permissions field, and LOGIN goes to AutoLogin.
     */
    public void sdkFunc(String command, String parameters){
        switch (command){
            case "INIT":
                SDKInit(Integer.valueOf(parameters));
                break;
            case "GOOGLE_LOGIN":
                GoogleLogin();
                break;
            case "FACEBOOK_LOGIN":
                FacebookLogin();
                break;
            case "LOGOUT":
                SignOut();
                break;
            case "LOGIN":
                AutoLogin();
                break;
            case "COLLECT_PHONE":
                CollectPhoneNumber();
                break;
            case "REQUEST_PERMISSION":
                requestPermission(permissions);
                break;
            case "PAY":
                Pay(parameters);
                break;
            case "PAY_CHECK":
                // payManager stays null until INIT, so payment commands and store results that
                // come earlier are dropped.
                if(payManager != null){
                    payManager.refresh();
                }
                break;
            case "DELETE_RECEIPT":
                if(payManager != null){
                    payManager.deleteKey(parameters);
                }
                break;
            case "ADBRIX":
                Statistics(parameters);
                break;
            case "TWITTER_SHARE":
                TwitterShare(parameters);
                break;
        }
    }

    /**
     * The parameter is parsed as a Uri and attached as the tweet's image before the composer
     * opens.
     */
    private void TwitterShare(String parameter){
        new TweetComposer.Builder(this)
                .image(Uri.parse(parameter))
                .show();
    }


    /**
     * Wraps parameters in a NotificationObject, and its "event" value picks the event name; events
     * not listed are ignored. For a level event, "parameters" goes through Integer.valueOf, so
     * "12" gives "Level Achieved 12" and "012" also gives 12. A JSONException from the lookups is
     * caught and printed.
     */
    public void Statistics(String parameters){
        NotificationObject object = new NotificationObject(parameters);
        try {
            switch (object.getString("event")){
                case "ADBRIX_TUTORIAL_COMPLETION":
                    AdbrixEvent("Tutorial Completion");
                    break;
                case "ADBRIX_LEVEL_ACHIEVED":
                    AdbrixEvent("Level Achieved " + Integer.valueOf(object.getString("parameters")));
                    break;
                case "ADBRIX_CHARACTER_CREATION":
                    AdbrixEvent("Character Creation");
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run before any payment command. Each call destroys the previous BillingManager, creates
     * a new one and stores the opid in GameAgent.
     */
    public void SDKInit(int opid){
        this.currentOpid = opid;
        GameAgent.setOpID(opid);
        if(payManager != null)
            payManager.destroy();
        payManager = new BillingManager(this);
    }

    /**
     * Returns early below Android O, where channels do not exist. Otherwise it registers a channel
     * with the id from default_notification_channel_id, the same id NotifyLoginService builds its
     * reminder with.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
            return;
        }
        String id = getString(R.string.default_notification_channel_id);
        String channelText = "game notification";
        int channelImportance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel channel = new NotificationChannel(id, channelText, channelImportance);
        channel.setDescription("game notification");
        NotificationManager manager = getSystemService(NotificationManager.class);
        manager.createNotificationChannel(channel);
    }

    /**
     * Returns 1 when Firebase has a current user and 0 otherwise, as an int for Unity; AutoLogin
     * relies on it.
     */
    public int IsLogin(){
        if(mAuth.getCurrentUser() != null){
            return 1;
        }

        return 0;
    }

    public void setGameObject(String objectName){
        Log.i(TAG, "设置GameObject："+objectName);
        GameAgent.setKorGameObject(objectName);
    }

    public void Pay(String sku){
        if(payManager != null){
            payManager.buy(sku);
        }
    }

    /**
     * An event is logged only while a Firebase user is signed in; without one it is discarded.
     */
    private void AdbrixEvent(String event){
        if(mAuth.getCurrentUser() == null)
            return;

        Log.i(TAG, "send event:"+event);
    }

    /**
     * Storage permissions asked for by REQUEST_PERMISSION and checked again by allPermissions when
     * the result is reported.
     */
    private String[] permissions = new String[] {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
    };
    /**
     * Returns true only when every entry in permissions is granted; a single missing one makes it
     * false.
     */
    private boolean allPermissions(){
        for(String per : permissions){
            if(ActivityCompat.checkSelfPermission(getApplicationContext(), per) != PackageManager.PERMISSION_GRANTED)
                return false;
        }

        return true;
    }

    private void CollectPhoneNumber(){
    }

    /**
     * Asks Google for the email and an ID token issued for default_web_client_id;
     * firebaseAuthWithGoogle later turns that token into a Firebase credential.
     */
    private void InitGoogleConfig(){
        Log.i(TAG, getString(R.string.default_web_client_id));
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        mGoogleClient = GoogleSignIn.getClient(this, gso);
    }
    /**
     * Signing Firebase out first means IsLogin returns 0 until the new sign-in finishes. The
     * picker's result comes back to onActivityResult under RC_SIGN_IN.
     */
    public void GoogleLogin(){
        mAuth.signOut();
        Intent signInIntent = mGoogleClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Firebase is always signed out. The Google client is also signed out only when the last
     * recorded channel is "GOOGLE_LOGIN", and Unity then learns the outcome from that task. Any
     * other channel reports success at once.
     */
    public void SignOut(){
        Log.i(TAG, "Sign out");
        mAuth.signOut();
        if(CustomState.GetLastLoginChannel().equals("GOOGLE_LOGIN")){
            Log.i(TAG, "Start Sign out google");
            mGoogleClient.signOut().addOnCompleteListener(this, new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if(task.isSuccessful()){
                        LogoutInvokeUnity(true);
                    }
                    else{
                        GameAgent.showToast(task.getException().getMessage());
                        LogoutInvokeUnity(false);
                    }
                }
            });
        }
        else{
            Log.i(TAG, "Start Sign out facebook");
            LogoutInvokeUnity(true);
        }
    }

    /**
     * Only signs Firebase out; no LOGIN message is sent to Unity.
     */
    public void FacebookLogin(){
        mAuth.signOut();
    }

    /**
     * Routes results by request code. RC_SIGN_IN goes to the Firebase sign-in, the two SDKFunc
     * codes go to payManager and are dropped while it is null, and any other code is only logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when the Google sign-in failed or was cancelled.
                // Unity then gets a LOGIN with code 0, and the message is shown as a toast.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                firebaseAuthWithGoogle(account);
            } catch (ApiException e) {
                onLoginFailure();
                GameAgent.showToast(task.getException().getMessage());
                Log.e(TAG, task.getException().getMessage());
            }
        }
        else if(requestCode == SDKFunc.ONESTORE_PURCHASE_REQUEST_CODE){
            if(payManager != null)
                payManager.handlePurchaseData(data);
        }
        else if(requestCode == SDKFunc.ONESTORE_LOGIN_REQUEST_CODE){
            if(payManager != null)
                payManager.handleLoginData(data);
        }
        else {
            Log.i(TAG, "other:"+requestCode);
        }
    }

    /**
     * With a Firebase user already present, it reports a login for the last recorded channel once
     * a fresh token arrives. With no user, it returns without notifying Unity.
     */
    public void AutoLogin(){
        if(IsLogin() == 0)
            return;

        onloginSuccess(CustomState.GetLastLoginChannel());
    }

    /**
     * Forces a token refresh with getAccessToken(true). On success it records the channel type and
     * then sends the token to Unity; on failure it sends a LOGIN with code 0. Because the channel
     * is recorded only after the token arrives, SignOut sees "GOOGLE_LOGIN" only after a complete
     * sign-in.
     */
    private void onloginSuccess(final String type){
        mAuth.getAccessToken(true).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
            @Override
            public void onComplete(@NonNull Task<GetTokenResult> task) {
                if(task.isSuccessful()){
                    GetTokenResult result = task.getResult();
                    Log.i(TAG, "access token received");
                    CustomState.RecordLastLoginChannel(type);
                    LoginInvokeUnity(true, result.getToken());
                }
                else{
                    Log.e(TAG, task.getException().getMessage());
                    onLoginFailure();
                }
            }
        });
    }

    private void onLoginFailure(){
        LoginInvokeUnity(false, "");
    }

    /**
     * Builds the Firebase credential from the Google ID token with a null access token. The
     * listener is tied to this activity, so its callback is dropped if the activity stops first.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount account) {
        AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
        mAuth.signInWithCredential(credential)
            .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(@NonNull final Task<AuthResult> task) {
                    if(task.isSuccessful()){
                        onloginSuccess("GOOGLE_LOGIN");
                    }
                    else{
                        GameAgent.showToast("Google login failure:"+task.getException().getMessage());
                        onLoginFailure();
                    }
                }
            });
    }

    /**
     * Clears GameAgent's activity, destroys the billing manager and unregisters the receiver from
     * onCreate, undoing the setup done in onCreate and SDKInit.
     */
    @Override
    protected void onDestroy(){
        super.onDestroy();
        GameAgent.setMainActivity(null);
        if(payManager != null)
            payManager.destroy();
        this.unregisterReceiver(receiver);
    }

    @Override
    protected void onResume(){
        super.onResume();
        startNotificationService();
    }

    /***
     * Request multi permission.
     *
     * @param permissions one or more permissions
     */
    public void requestPermission(final String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionUtils.permission(permissions)
                    .rationale(new PermissionUtils.OnRationaleListener() {
                        @Override
                        public void rationale(UtilsTransActivity activity, ShouldRequest shouldRequest) {
                            showRationaleDialog(shouldRequest);
                        }
                    })
                    .callback(new PermissionUtils.FullCallback() {
                        @Override
                        public void onGranted(List<String> permissionsGranted) {
                            Log.i(TAG, "granted");
                            PermissionInvokeUnity();
                        }

                        @Override
                        public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                            if (permissionsDeniedForever.size() > 0) {
                                showOpenSettingDialog();
                            }
                        }
                    })
                    .theme(new PermissionUtils.ThemeCallback() {
                        @Override
                        public void onActivityCreate(Activity activity) {
                            ScreenUtils.setFullScreen(activity);
                        }
                    })
                    .request();
        }
    }

    /**
     * 打开指定设置界面
     */
    public void showOpenSettingDialog() {
        // The dialog attaches to whatever activity is on top, which may be the permission
        // library's screen rather than this one. OK opens the app's settings page, Cancel only
        // closes the dialog, and tapping outside does nothing.
        Activity topActivity = ActivityUtils.getTopActivity();

        ContextThemeWrapper context = new ContextThemeWrapper(topActivity, R.style.MyDialog);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(android.R.string.dialog_alert_title)
                .setMessage("权限被禁用,请在设置界面打开。")
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PermissionUtils.launchAppDetailsSettings();
                            }
                        })
                .setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * Shows no dialog; it tells the library to request again straight away.
     */
    public void showRationaleDialog(final PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
        shouldRequest.again(true);
    }

    /**
     * On success it sends "LOGIN" with code 1, the token and the current Firebase user's uid. On
     * failure it sends code 0 with the token passed in, which onLoginFailure sets to "", and no
     * uid.
     */
    private void LoginInvokeUnity(boolean success, String token){
        NotificationObject object = new NotificationObject();
        try {
            object.setString("function", "LOGIN");
            object.setInt("code", success?1:0);
            object.setString("token", token);
            if(success) {
                object.setString("uid", mAuth.getCurrentUser().getUid());
            }
            GameAgent.invokeUnity(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends "LOGOUT" with code 1 or 0, as passed in by SignOut.
     */
    private void LogoutInvokeUnity(boolean success){
        NotificationObject object = new NotificationObject();
        try {
            object.setString("function", "LOGOUT");
            object.setInt("code", success?1:0);
            GameAgent.showToast("Sign out success");
            GameAgent.invokeUnity(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The code is worked out from allPermissions when the message is sent, not from the granted
     * list the callback received.
     */
    private void PermissionInvokeUnity(){
        NotificationObject object = new NotificationObject();
        try {
            object.setString("function", "REQUEST_PERMISSION");
            object.setInt("code", allPermissions()?1:0);
            GameAgent.invokeUnity(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void InitFacebookConfig(){

    }
}
