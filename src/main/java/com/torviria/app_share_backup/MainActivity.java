/*
 * Work starts in onCreate, which records the activity in the static instance and starts AppLoader;
 * only when its callback hands over both lists does loadTabs build the pager, so until then the
 * list getters return null. Fragments and other screens reach the lists, the current query and
 * share through instance(), and may register one search listener per tab. Each change in the
 * search box is stored in query and pushed to both listeners with the index of the tab it is for.
 * Errors from sharing are shown in a snackbar anchored on the pager.
 */
package com.torviria.app_share_backup;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;

import com.syvefen.bluetoothappsender.util.AppLoader;
import com.syvefen.bluetoothappsender.util.Config;
import com.torviria.app_share_backup.fragment.SystemAppsFragment;
import com.torviria.app_share_backup.fragment.Test;

import java.io.File;
import java.util.List;

/**
 * Loads the installed apps, then shows them in two tabs: the user's apps and the system apps. The
 * action bar's search box filters both tabs.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Reassigned on every onCreate, so it points at the most recently created MainActivity.
     */
    private static MainActivity instance;
    /**
     * Both lists stay null until the AppLoader callback assigns them.
     */
    private List listOfMyApps;
    private List listOfSystemApps;
    /**
     * Starts as an empty string rather than null, so a reader before any typing gets text it can
     * use.
     */
    private String query = "";
    /**
     * Only one listener per tab is kept; setting it again replaces the earlier one.
     */
    private OnSearchChangeListener onSearchChangeListener;
    private OnSearchChangeListener onSystemAppSearchChangeListener;
    ViewPager viewPager;

    public static MainActivity instance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_main);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // The lists are stored before loadTabs runs, because the tabs' fragments read them through
        // the getters.
        new AppLoader(this, new AppLoader.OnAppLoaderComplete() {
            @Override
            public void onComplete(List myApps, List systemApps) {
                listOfMyApps = myApps;
                listOfSystemApps = systemApps;
                loadTabs();
            }
        }).execute();
    }

    /**
     * The tabs' fragments read the lists when their views are made, so they are added only after
     * loading.
     */
    private void loadTabs() {
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Every position other than MY_APPS_TAB_INDEX gets a SystemAppsFragment; with two
                // pages that is the other index.
                if (position == Config.MY_APPS_TAB_INDEX) return new Test();
                return new SystemAppsFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == Config.MY_APPS_TAB_INDEX ? R.string.my_apps : R.string.system_apps);
            }
        });
        ((TabLayout) findViewById(R.id.tabLayout)).setupWithViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        SearchView searchView = new SearchView(getSupportActionBar().getThemedContext());
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String text) {
                // Returning false leaves submit to SearchView's default handling; filtering
                // already happens on each change below.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String text) {
                // Stored before the listeners run, so a tab whose listener is not yet set can
                // still read the text later through getQuery.
                query = text;
                if (onSearchChangeListener != null)
                    onSearchChangeListener.onSearchChangeListener(text, Config.MY_APPS_TAB_INDEX);
                if (onSystemAppSearchChangeListener != null)
                    onSystemAppSearchChangeListener.onSearchChangeListener(text, Config.SYSTEM_APPS_TAB_INDEX);
                // True tells SearchView the change was handled here.
                return true;
            }
        });
        MenuItem item = menu.add(R.string.search);
        item.setActionView(searchView);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    public List getListOfMyApps() {
        return listOfMyApps;
    }

    public List getListOfSystemApps() {
        return listOfSystemApps;
    }

    public String getQuery() {
        return query;
    }

    public void setOnSearchChangeListener(OnSearchChangeListener onSearchChangeListener) {
        this.onSearchChangeListener = onSearchChangeListener;
    }

    public void setOnSystemAppSearchChangeListener(OnSearchChangeListener onSystemAppSearchChangeListener) {
        this.onSystemAppSearchChangeListener = onSystemAppSearchChangeListener;
    }

    public void showSnackBarMessage(String msg) {
        try {
            // Any exception from making or showing the snackbar is dropped, so callers never fail;
            // the message just does not appear.
            Snackbar.make(viewPager, msg, Snackbar.LENGTH_LONG).show();
        } catch (Exception er) {

        }
    }

    /**
     * Offers the app's APK to other apps through a chooser, as ContactDetailActivity's share does.
     */
    public void share(String packageName, String title) {
        try {
            // publicSourceDir is the path of the package's APK; for an unknown package
            // getApplicationInfo throws NameNotFoundException, and its message, which names the
            // package, ends up in the snackbar.
            File srcFile = new File(getPackageManager().getApplicationInfo(packageName, 0).publicSourceDir);
            Intent shareApk = new Intent(Intent.ACTION_SEND);
            shareApk.setType("application/vnd.android.package-archive");
            shareApk.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(srcFile));
            // For title "Notes" the chooser reads "Share Notes Via".
            startActivity(Intent.createChooser(shareApk, "Share " + title + " Via"));
        } catch (Exception e) {
            showSnackBarMessage(e.getMessage());
        }
    }

    public interface OnSearchChangeListener {
        /**
         * tabIndex is one of Config's tab index constants, telling the receiver which tab the text
         * is for.
         */
        void onSearchChangeListener(String query, int tabIndex);
    }
}
