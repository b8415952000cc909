/*
 * Lists the user's apps taken from MainActivity, filters them by the current search text, and
 * opens a detail screen when a row is tapped. onCreateView sets context to the MainActivity
 * instance. Next, loadApps takes the list from getListOfMyApps and builds a first adapter, and
 * loadListViewEvents hooks row taps. Last, loadSearch registers a listener that rebuilds the
 * adapter when a search event arrives for Config.MY_APPS_TAB_INDEX. Helper methods scan installed
 * packages with the PackageManager, skip system packages, sort by label and format APK sizes in
 * megabytes.
 */
package com.syvefen.bluetoothappsender.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torviria.app_share_backup.ContactDetailActivity;
import com.torviria.app_share_backup.MainActivity;
import com.torviria.app_share_backup.R;
import com.torviria.app_share_backup.adapter.AppInfo;
import com.syvefen.bluetoothappsender.adapter.AppListAdapter;
import com.syvefen.bluetoothappsender.util.Config;

import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MyAppsFragment extends Fragment {
    private View view;
    Context context;
    /**
     * Source list for filtering; it is filled from MainActivity and read by index through getItem.
     */
    private List listAppInfo;
    private ListView listView;
    private AppListAdapter adapter;

    public static MyAppsFragment newInstance(int num) {
        return new MyAppsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_contact_layout, container, false);
        // context is the MainActivity instance rather than the fragment's host; the toasts and
        // package scans use it, so it must be set before loadApps runs.
        context = MainActivity.instance();
        view = rootView;
        loadApps();
        loadListViewEvents();
        loadSearch();
        return rootView;
    }

    private void loadApps(){
        try{
            listView = (ListView) view.findViewById(R.id.listViewContact);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                listView.setNestedScrollingEnabled(true);
            }
            listAppInfo = new ArrayList();
            // If this call throws or returns null, updateAppListAdapter fails on size() and the
            // catch below shows a toast, leaving listView without an adapter.
            listAppInfo = MainActivity.instance().getListOfMyApps();
            // Builds the first adapter at once so the list is filled before any search event
            // arrives.
            updateAppListAdapter("");
        }catch (Exception ex){
            Toast.makeText(context, ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Matches against MainActivity.instance().getQuery(), not the query argument. The test is a
     * substring check on the lowercased title and query, in a new adapter on each call.
     */
    private void updateAppListAdapter(String query){
        adapter = new AppListAdapter(getContext(), R.layout.single_row_apps);
        // Example: if MainActivity's query is "ma", the title "Maps" lowercases to "maps", which
        // contains "ma", so it is added; an empty query matches every title.
        for(int index = 0; index< listAppInfo.size(); index++) {
            AppInfo object = getItem(index);
            if (object.getTitle().toLowerCase().contains(MainActivity.instance().getQuery().toLowerCase())) {
                adapter.add(object);
            }
        }
        // A fresh adapter replaces the old one, so the list shows exactly the items that matched
        // on this pass.
        listView.setAdapter(adapter);
    }

    private void loadSearch(){

        final MainActivity instance = MainActivity.instance();
        instance.setOnSearchChangeListener(new MainActivity.OnSearchChangeListener() {
            @Override
            public void onSearchChangeListener(String query, int tabIndex) {
                // Events for other tabs are ignored, so searching there leaves this list
                // unchanged.
                if(tabIndex == Config.MY_APPS_TAB_INDEX){
                    updateAppListAdapter(query);
                    // Echoes the received query and tab index in a snackbar.
                    instance.showSnackBarMessage("received = " + query + " index = " + String.valueOf(tabIndex));
                }
            }
        });
    }

    private AppInfo getItem(int position) {
        return (AppInfo) listAppInfo.get(position);
    }


    private List getListAppInfo() {
        List list = new ArrayList();

        try {
            // Flag 0 asks only for basic PackageInfo; the returned list is sorted in place before
            // filtering.
            final List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(0);
            // Labels are compared in lowercase so letter case does not affect the order; each
            // comparison loads both labels again from the PackageManager.
            Collections.sort(packs, new Comparator<PackageInfo>() {
                @Override
                public int compare(PackageInfo pka, PackageInfo pkb) {
                    String a = pka.applicationInfo.loadLabel(context.getPackageManager()).toString().toLowerCase();
                    String b = pkb.applicationInfo.loadLabel(context.getPackageManager()).toString().toLowerCase();
                    // ascending order
                    return a.compareTo(b);
                }
            });
            for (int i = 0; i < packs.size(); i++) {

                PackageInfo p = packs.get(i);
                // System packages are skipped, but i still counts them, so the ids passed to
                // AppInfo can have gaps.
                if (!isSystemPackage(p)) {
                    ApplicationInfo appInfo =p.applicationInfo;
                    double fileSize = 0;
                    try {
                        // The size is the byte length of the APK at sourceDir, read through its
                        // file channel; on IOException it stays 0 and the entry is still added,
                        // showing 0.00.
                        FileInputStream fis =new FileInputStream(appInfo.sourceDir);
                        fileSize = fis.getChannel().size();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    list.add(new AppInfo(i, p.applicationInfo.loadLabel(context.getPackageManager()).toString(), getMB(fileSize), p.packageName));
                }

            }
        }catch (Exception ex){
            Toast.makeText(context, ex.getMessage(), Toast.LENGTH_LONG).show();
            // Any failure nulls the whole result instead of returning a partial list, so callers
            // must check for null.
            list = null;
        }

        return list;
    }

    private String getMB(Double size){
        String mb = "";
        // Converts bytes to megabytes by dividing by 1024 twice: 5,242,880 bytes gives 5.0, which
        // is formatted as "5.00 MB".
        size = (size / 1024) / 1024;

        try{
            // The "0.00" pattern keeps two decimals and at least one integer digit, so 0.5 prints
            // as "0.50".
            DecimalFormat form = new DecimalFormat("0.00");
            mb = form.format(size);
        }catch (Exception ex){

        }

        return mb + " MB";
    }

    private boolean isSystemPackage(PackageInfo pkgInfo) {
        // FLAG_SYSTEM is a single bit in applicationInfo.flags; any non-zero AND result marks the
        // package as a system app.
        return ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) ? true : false;
    }

    private void loadListViewEvents() {
        try {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        Intent intent = new Intent(MainActivity.instance(), ContactDetailActivity.class);
                        // Extras are read from the tapped row's TextViews, so they carry the text
                        // as it is displayed rather than values looked up by position.
                        intent.putExtra("app_name", ((TextView) view.findViewById(R.id.textViewAppTitle)).getText().toString());
                        intent.putExtra("package_name", ((TextView) view.findViewById(R.id.textViewPackageName)).getText().toString());
                        intent.putExtra("app_size", ((TextView) view.findViewById(R.id.textViewSize)).getText().toString());
                        // Any failure while building or launching is swallowed, so a tap can end
                        // with nothing shown.
                        ContactDetailActivity.launch(MainActivity.instance(), view.findViewById(R.id.imageViewIcon), intent);
                    }catch (Exception ex){
                    }
                }
            });
        } catch (Exception ex) {

        }
    }
}
