/*
 * Each test installs packages through Device, starts MainActivity and reads or taps the rows that
 * the tabs' adapters build. Together they check which tab an app lands in, row order and size
 * text, that one query filters both tabs, and both outcomes of share.
 */
package com.torviria.app_share_backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.widget.EditText;

import com.syvefen.bluetoothappsender.util.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startListsUserAndSystemAppsInTheirTabsSortedWithSizes() throws Exception {
        // 1.5, 5 and 3 MB, so every size text below is exact.
        Device.install("com.example.notes", "Notes", 1572864, false);
        Device.install("com.example.chess", "chess", 5242880, false);
        Device.install("com.android.settings", "Settings", 3145728, true);
        MainActivity activity = Device.startMain();

        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("My Apps", tabs.getTabAt(Config.MY_APPS_TAB_INDEX).getText());
        assertEquals("System Apps", tabs.getTabAt(Config.SYSTEM_APPS_TAB_INDEX).getText());
        List<String> myApps = Device.rows(Device.tab(activity, Config.MY_APPS_TAB_INDEX));
        assertEquals(3, myApps.size());
        // The app itself is also a user app and sorts first; its own size is unknown, so only the
        // title is checked.
        assertTrue(myApps.get(0).startsWith("App Share Backup | "));
        // Lowercase "chess" comes before "Notes", so ordering ignores case: by character code 'c'
        // (99) would sort after 'N' (78).
        assertEquals(Arrays.asList("chess | 5.00 MB | com.example.chess", "Notes | 1.50 MB | com.example.notes"), myApps.subList(1, 3));
        assertEquals(Arrays.asList("Settings | 3.00 MB | com.android.settings"),
                Device.rows(Device.tab(activity, Config.SYSTEM_APPS_TAB_INDEX)));
    }

    @Test
    public void searchKeepsMatchingTitlesInBothTabsIgnoringCaseUntilCleared() throws Exception {
        // 1024 bytes is 1024 / 1048576 ≈ 0.001 MB, shown as "0.00 MB".
        Device.install("com.example.notes", "Notes", 1024, false);
        Device.install("com.example.chess", "Chess", 1024, false);
        Device.install("com.example.notepad", "notepad", 1024, false);
        Device.install("com.android.notesync", "Note Sync", 1024, true);
        Device.install("com.android.camera", "Camera", 1024, true);
        MainActivity activity = Device.startMain();
        // Clicking the search icon expands the SearchView so its text field is there to type into.
        activity.findViewById(android.support.v7.appcompat.R.id.search_button).performClick();
        EditText searchBox = (EditText) activity.findViewById(android.support.v7.appcompat.R.id.search_src_text);

        // setText fires onQueryTextChange; "NOT" keeps Notes, notepad and Note Sync whatever their
        // case, and drops Chess, Camera and the app itself.
        searchBox.setText("NOT");
        assertEquals("NOT", activity.getQuery());
        assertEquals(Arrays.asList("notepad | 0.00 MB | com.example.notepad", "Notes | 0.00 MB | com.example.notes"),
                Device.rows(Device.tab(activity, Config.MY_APPS_TAB_INDEX)));
        assertEquals(Arrays.asList("Note Sync | 0.00 MB | com.android.notesync"),
                Device.rows(Device.tab(activity, Config.SYSTEM_APPS_TAB_INDEX)));

        searchBox.setText("");
        // The empty query brings back all three installed user apps plus the app itself, and both
        // system apps.
        assertEquals(4, Device.rows(Device.tab(activity, Config.MY_APPS_TAB_INDEX)).size());
        assertEquals(2, Device.rows(Device.tab(activity, Config.SYSTEM_APPS_TAB_INDEX)).size());
    }

    @Test
    public void rowShareButtonOffersTheApkThroughAChooser() throws Exception {
        File apk = Device.install("com.example.notes", "Notes", 1024, false);
        MainActivity activity = Device.startMain();

        // The button is on a row built by the adapter, not shown on screen; clicking it still runs
        // its handler.
        Device.row(Device.tab(activity, Config.MY_APPS_TAB_INDEX), "Notes").findViewById(R.id.imageViewShareBtn).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // createChooser wraps the send intent in an ACTION_CHOOSER intent.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share Notes Via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/vnd.android.package-archive", send.getType());
        assertEquals(Uri.fromFile(apk), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareOfAMissingPackageShowsItsErrorInTheSnackbar() throws Exception {
        MainActivity activity = Device.startMain();

        // No such package is installed, so getApplicationInfo throws and share reports the error.
        activity.share("com.example.gone", "Gone");

        // Null means no activity was started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(Device.snackbar(activity).contains("com.example.gone"));
    }
}
