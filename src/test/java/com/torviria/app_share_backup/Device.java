/*
 * Every run calls install first, then startMain, then tab, rows, row or openDetails to read and
 * tap, and snackbar after an action. Robolectric's main looper runs only when idled, so each
 * helper that waits for the app idles it. The row helpers build fresh row views from the list's
 * adapter rather than reading views on screen.
 */
package com.torviria.app_share_backup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The host's part of a run: the apps a device holds, the app started as a launcher starts it, and
 * what a user sees and taps on its screens.
 */
class Device {

    /** Installs a package whose APK file holds the given number of bytes, and returns that file. */
    static File install(String packageName, String label, int bytes, boolean system) throws IOException {
        // The file sits in the app's cache folder and is named after the package, so installing
        // the same package again overwrites it.
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), packageName + ".apk");
        byte[] content = new byte[bytes];
        // Seeded with the size, so the content is the same on every run and the backup checks can
        // compare bytes.
        new Random(bytes).nextBytes(content);
        Files.write(apk.toPath(), content);
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        // Both paths point at the file; share reads publicSourceDir.
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk.getPath();
        // FLAG_SYSTEM is what places an app in the System Apps tab in these runs.
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        return apk;
    }

    /** Creates MainActivity and lets its loader finish on its own thread. */
    static MainActivity startMain() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Polls at most 1000 times with 10 ms sleeps, about 10 s; idling delivers what the
        // loader's thread posted to the main looper, and if time runs out the activity is returned
        // with null lists.
        for (int i = 0; i < 1000 && activity.getListOfMyApps() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The extra 100 ms lets the pager create its fragments and their views after setAdapter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    /** The list of the tab at this index, as the ViewPager shows it. */
    static ListView tab(MainActivity activity, int index) {
        // Takes the fragment manager's list order as tab order and the fragment's root view as a
        // ListView.
        return (ListView) activity.getSupportFragmentManager().getFragments().get(index).getView();
    }

    /** Each row of the list as a user reads it: title, size and package name. */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a new row each time; the row is never
            // attached to the list.
            View row = list.getAdapter().getView(i, null, list);
            // For example "Notes | 1.50 MB | com.example.notes".
            rows.add(text(row, R.id.textViewAppTitle) + " | " + text(row, R.id.textViewSize) + " | " + text(row, R.id.textViewPackageName));
        }
        return rows;
    }

    /** The row of the list whose title is this. */
    static View row(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text(row, R.id.textViewAppTitle).equals(title)) return row;
        }
        throw new AssertionError("no row " + title);
    }

    /** Taps the row of the My Apps tab with this title, and opens the screen it starts. */
    static ContactDetailActivity openDetails(MainActivity activity, String title) {
        // Index 0 is taken as the My Apps tab.
        ListView list = tab(activity, 0);
        View row = row(list, title);
        list.performItemClick(row, 0, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The tap must have started ContactDetailActivity; that same intent then builds it, so its
        // extras arrive.
        assertEquals(ContactDetailActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(ContactDetailActivity.class, started).setup().get();
    }

    /** The text of the snackbar that the screen shows now, or null. */
    static String snackbar(Activity activity) {
        // 500 ms lets posted work and the snackbar's show run before its text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TextView text = (TextView) activity.findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
