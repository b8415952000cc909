/*
 * Each test installs Notes, starts MainActivity and taps its row through Device.openDetails to get
 * the details screen. It then clicks one control and reads the intent Robolectric recorded as
 * started, or the snackbar text. The app's own entry, "App Share Backup", serves where a package
 * with a launcher is needed.
 */
package com.torviria.app_share_backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ContactDetailActivityTest {

    /**
     * Set by openNotes so the share test can compare the stream URI with this file.
     */
    private File apk;

    private ContactDetailActivity openNotes() throws Exception {
        apk = Device.install("com.example.notes", "Notes", 1572864, false);
        return Device.openDetails(Device.startMain(), "Notes");
    }

    private Intent started(ContactDetailActivity details) {
        // getNextStartedActivity removes the intent it returns, so each call yields the next one.
        return shadowOf(details).getNextStartedActivity();
    }

    @Test
    public void rowTapShowsTheAppsNameSizeAndPackage() throws Exception {
        ContactDetailActivity details = openNotes();

        assertEquals("Notes", ((TextView) details.findViewById(R.id.textViewAppName)).getText().toString());
        // 1572864 / 1048576 = 1.5, shown with two decimals in both size views.
        assertEquals("1.50 MB", ((TextView) details.findViewById(R.id.textViewAppSize)).getText().toString());
        assertEquals("1.50 MB", ((TextView) details.findViewById(R.id.textViewAppInfoSize)).getText().toString());
        assertEquals("com.example.notes", ((TextView) details.findViewById(R.id.textViewPackageName)).getText().toString());
    }

    /** Clicks the view, and checks that it starts this action on the package. */
    private void assertClickStarts(ContactDetailActivity details, int viewId, String action) {
        details.findViewById(viewId).performClick();
        Intent intent = started(details);
        assertEquals(action, intent.getAction());
        // The package travels as a "package:" URI, here package:com.example.notes.
        assertEquals(Uri.parse("package:com.example.notes"), intent.getData());
    }

    @Test
    public void moreAppInfoOpensTheSystemSettingsOfThePackage() throws Exception {
        assertClickStarts(openNotes(), R.id.linearLayoutMoreAppInfo, Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    }

    @Test
    public void launchStartsTheLaunchIntentOrSaysTheAppCantBeLaunched() throws Exception {
        ContactDetailActivity details = openNotes();
        details.findViewById(R.id.buttonLaunch).performClick();
        // Device.install registers no activity for Notes, so it has no launch intent and the
        // screen says so instead.
        assertEquals("Can't be launch.", Device.snackbar(details));

        // The app itself is listed in My Apps, and its launch intent names MainActivity;
        // instance() is the activity that openNotes started.
        ContactDetailActivity self = Device.openDetails(MainActivity.instance(), "App Share Backup");
        self.findViewById(R.id.buttonLaunch).performClick();
        Intent intent = started(self);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void uninstallAsksTheSystemToDeleteThePackage() throws Exception {
        assertClickStarts(openNotes(), R.id.buttonUninstall, Intent.ACTION_DELETE);
    }

    @Test
    public void shareOffersTheApkThroughAChooser() throws Exception {
        ContactDetailActivity details = openNotes();

        details.findViewById(R.id.buttonShare).performClick();

        Intent chooser = started(details);
        assertEquals("Share Notes Via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps the real send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(apk), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void upAndBackCloseTheScreen() throws Exception {
        ContactDetailActivity details = openNotes();
        // A nonzero result means the DISPLAY_HOME_AS_UP bit is set, so the up arrow is shown.
        assertNotEquals(0, details.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        // clickMenuItem returns true when the activity handled the item.
        assertTrue(shadowOf(details).clickMenuItem(android.R.id.home));
        assertTrue(details.isFinishing());

        // A second screen is opened because the first is already finishing.
        ContactDetailActivity again = Device.openDetails(MainActivity.instance(), "Notes");
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }
}
