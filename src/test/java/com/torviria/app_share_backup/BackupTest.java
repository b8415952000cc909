/*
 * Drives ContactDetailActivity's backup button down each path: permission granted, an existing
 * backup replaced through the snackbar action, the permission requested then denied and granted,
 * and a copy that fails. The setup makes AsyncTask work run inline and installs an app whose label
 * holds a slash, a colon and a backslash. The expected file name ABC_D.apk shows that the slash
 * and colon are dropped and the backslash becomes an underscore.
 */
package com.torviria.app_share_backup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {
    /**
     * Compared with assertEquals, so any change in wording fails these tests.
     */
    private static final String DONE = "Apk backup successfully completed. Your Apk stored on phone storage => App backup folder";
    /**
     * The same array grants the permission and is compared with what the activity requests.
     */
    private static final String[] WRITE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private File apk;
    private ContactDetailActivity details;

    @Before
    public void openDetailsOfAnAppWithAnUnsafeName() throws Exception {
        // Runs BackupApk's background work on the calling thread at execute; onPostExecute is
        // still posted to the main looper, which Device.snackbar idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        apk = Device.install("com.example.ab", "A/B:C\\D", 4096, false);
        details = Device.openDetails(Device.startMain(), "A/B:C\\D");
    }

    private File backup() {
        return new File(Environment.getExternalStorageDirectory(), "App Backup/ABC_D.apk");
    }

    private void clickBackup() {
        details.findViewById(R.id.buttonBackup).performClick();
    }

    @Test
    public void grantedBackupCopiesTheApkUnderItsCleanedName() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);

        clickBackup();

        assertEquals(DONE, Device.snackbar(details));
        assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(backup().toPath()));
    }

    @Test
    public void existingBackupIsReplacedOnlyAfterYes() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        // The "App Backup" folder does not exist yet, and Files.write does not create parent
        // folders.
        backup().getParentFile().mkdirs();
        Files.write(backup().toPath(), "old".getBytes());

        clickBackup();
        // The first click only asks; the old contents must still be there.
        assertEquals("Apk already exist, Do you want to replace?", Device.snackbar(details));
        assertEquals("old", new String(Files.readAllBytes(backup().toPath())));

        // The snackbar's action button is the yes answer that starts the copy.
        details.findViewById(android.support.design.R.id.snackbar_action).performClick();
        assertEquals(DONE, Device.snackbar(details));
        assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(backup().toPath()));
    }

    @Test
    public void missingPermissionIsRequestedAndItsAnswerDecides() throws Exception {
        clickBackup();
        ShadowActivity.PermissionsRequest request = shadowOf(details).getLastRequestedPermission();
        // Robolectric records the request but does not answer it, so the answers below are
        // delivered by hand with this request code.
        assertEquals(123, request.requestCode);
        assertArrayEquals(WRITE, request.requestedPermissions);
        assertFalse(backup().exists());

        details.onRequestPermissionsResult(123, WRITE, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Write file permission is denied, Please allow this permission to process your backup.", Device.snackbar(details));
        assertFalse(backup().exists());

        // A grant under the same code runs the backup with no second click.
        details.onRequestPermissionsResult(123, WRITE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(DONE, Device.snackbar(details));
        assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(backup().toPath()));
    }

    @Test
    public void failedCopyShowsItsError() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        // With the APK gone, opening the input fails before any output file is made, so no backup
        // exists afterwards.
        assertTrue(apk.delete());

        clickBackup();

        assertTrue(Device.snackbar(details).contains(apk.getPath()));
        assertFalse(backup().exists());
    }
}
