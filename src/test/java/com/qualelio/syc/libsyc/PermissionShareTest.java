/*
 * Checks REQUEST_PERMISSION and TWITTER_SHARE from the game's side. Storage that is already
 * granted answers at once. A denial goes through the utility library's permission screen to a
 * dialog that opens the app's settings. A share hands an image uri to the system.
 */
package com.qualelio.syc.libsyc;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import com.blankj.utilcode.util.UtilsTransActivity4MainProcess;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PermissionShareTest extends PluginTestBase {
    /**
     * Granting both is what makes REQUEST_PERMISSION answer with code 1 in the first test.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void grantedStorageGivesCodeOne() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        call("REQUEST_PERMISSION", "");
        assertEquals("REQUEST_PERMISSION", lastToGame().getString("function"));
        assertEquals(1, lastToGame().getInt("code"));
    }

    @Test
    public void storageDeniedForGoodOpensSettingsDialog() throws Exception {
        call("REQUEST_PERMISSION", "");
        // The library's permission activity is started from the application, so its intent is read
        // off the application's shadow and built as a real activity that can receive the answer.
        Intent asking = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        UtilsTransActivity4MainProcess permissionScreen =
                Robolectric.buildActivity(UtilsTransActivity4MainProcess.class, asking).setup().get();
        permissionScreen.onRequestPermissionsResult(shadowOf(permissionScreen).getLastRequestedPermission().requestCode,
                STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();
        // A denial sends nothing to the game; it only shows the dialog checked below.
        assertTrue(toGame().isEmpty());

        Intent settings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activity.getPackageName()));
        ResolveInfo settingsApp = new ResolveInfo();
        settingsApp.activityInfo = new android.content.pm.ActivityInfo();
        settingsApp.activityInfo.packageName = "com.android.settings";
        // Gives the package manager an app that handles the settings intent, so starting it from
        // the dialog resolves.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(settings, settingsApp);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button is expected to close the dialog and open this app's details in the
        // system settings.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void twitterShareHandsTheImageToTheSystem() {
        call("TWITTER_SHARE", "content://com.qualelio.syc.libsyc/shot.png");
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        assertEquals(Uri.parse("content://com.qualelio.syc.libsyc/shot.png"), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
