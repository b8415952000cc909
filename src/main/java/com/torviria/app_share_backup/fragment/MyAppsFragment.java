/*
 * Lists non-system installed apps taken from MainActivity and filters them as the user searches.
 * onCreateView takes MainActivity.instance() as context. loadApps binds listViewContact to an
 * AppListAdapter over getListOfMyApps(). loadListViewEvents opens ContactDetailActivity with the
 * tapped row's title, package and size. loadSearch registers a listener that rebuilds the adapter
 * when a query arrives for Config.MY_APPS_TAB_INDEX. getListAppInfo, getMB and isSystemPackage
 * build AppInfo rows straight from the PackageManager and skip system packages.
 */
package com.torviria.app_share_backup.fragment;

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
import com.torviria.app_share_backup.adapter.AppListAdapter;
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
     * Raw list that getItem casts element by element, so any element that is not an AppInfo throws
     * ClassCastException.
     */
    private List listAppInfo;
    private ListView listView;
    private AppListAdapter adapter;
    /**
     * num is ignored; every call returns a new fragment with no arguments.
     */
    public static MyAppsFragment newInstance(int num) {
        return new MyAppsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Reuses the contact layout, so listViewContact is the list this fragment fills.
        final View rootView = inflater.inflate(R.layout.fragment_contact_layout, container, false);
        // context comes from MainActivity.instance() rather than getContext(); the toasts and the
        // PackageManager lookups in getListAppInfo use it.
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
            // The empty ArrayList is overwritten on the next line by whatever MainActivity
            // returns.
            listAppInfo = new ArrayList();
            listAppInfo = MainActivity.instance().getListOfMyApps();
            updateAppListAdapter("");
        }catch (Exception ex){
            // If getListOfMyApps returns null, updateAppListAdapter throws at listAppInfo.size()
            // and the failure ends here as a long toast.
            Toast.makeText(context,ex.getMessage(),Toast.LENGTH_LONG).show();
        }
    }
    /**
     * A row is kept when its lowercased title contains MainActivity.getQuery(), lowercased. An
     * empty query keeps every row. Each call fills a new adapter.
     */
    private void updateAppListAdapter(String query){
        // Nothing here catches exceptions, so a failure during a search callback reaches whoever
        // invoked the listener.
        adapter = new AppListAdapter(getContext(), R.layout.single_row_apps);
        for ( int i = 0; i < listAppInfo.size(); i++){
            AppInfo object = getItem(i);
            if (object.getTitle().toLowerCase().contains(MainActivity.instance().getQuery().toLowerCase())){
                adapter.add(object);
            }
        }
        listView.setAdapter(adapter);
    }
    private void loadSearch(){
        final MainActivity instance = MainActivity.instance();
        instance.setOnSearchChangeListener(new MainActivity.OnSearchChangeListener() {
            @Override
            public void onSearchChangeListener(String query, int tabIndex) {
                // Only searches for the My Apps tab rebuild this list; queries for any other tab
                // index are ignored.
                if (tabIndex == Config.MY_APPS_TAB_INDEX) {
                    updateAppListAdapter(query);
                    // After filtering, a snackbar echoes the search, e.g. query "cam" shows
                    // "received = cam index = " followed by the tab index.
                    instance.showSnackBarMessage("received = "+query+ " index = "+String.valueOf(tabIndex));
                }
            }
        });
    }
    private AppInfo getItem(int position) {
        return (AppInfo) this.listAppInfo.get(position);
    }
    private List getListAppInfo(){
        List listPacks = new ArrayList();
        try{
            // Flags 0 requests basic PackageInfo only, with no extra components or metadata.
            List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(0);
            // sort by app label, case-insensitive
            Collections.sort(packs, new Comparator<PackageInfo>() {
                @Override
                public int compare(PackageInfo o1, PackageInfo o2) {
                    // Each comparison loads both labels again through the PackageManager.
                    // String.compareTo orders the lowercased labels by char code, not by locale
                    // collation.
                    return o1.applicationInfo.loadLabel(context.getPackageManager()).toString().toLowerCase().compareTo(o2.applicationInfo.loadLabel(context.getPackageManager()).toString().toLowerCase());
                }
            });

            // i counts every sorted package, system ones included, so AppInfo ids skip the numbers
            // of dropped system packages; with a system app at index 1, the rows get ids 0, 2, 3
            // and so on.
            for(int i=0;i<packs.size();i++) {
                PackageInfo p = packs.get(i);
                if (!isSystemPackage(p)) {
                    ApplicationInfo appInfo = p.applicationInfo;
                    double size = 0;
                    try {
                        // The size is the byte length of the APK at sourceDir, read through its
                        // FileChannel; if opening the file fails, size stays 0 and the row shows
                        // "0.00 MB".
                        size = new FileInputStream(appInfo.sourceDir).getChannel().size();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    listPacks.add(new AppInfo( i,p.applicationInfo.loadLabel(context.getPackageManager()).toString(),getMB(size),p.packageName));
                }
            }
        }catch (Exception ex){
            // Any other failure shows a toast and returns null instead of a partial list, so
            // callers must handle null.
            Toast.makeText(context,ex.getMessage(),Toast.LENGTH_LONG).show();
            listPacks = null;
        }
        return listPacks;
    }
    private String getMB(Double bytes){
        String mbString = "";
        // Divides by 1024 twice, so 1,572,864 bytes gives 1.5, which is formatted as "1.50 MB".
        Double mbDouble =  (((bytes/1024)/1024));
        try{
            // "0.00" always prints two decimals and at least one integer digit, and the decimal
            // separator follows the default locale; if formatting throws, only " MB" is returned.
            DecimalFormat form = new DecimalFormat("0.00");
            mbString = form.format(mbDouble);
        }catch (Exception ex){
        }
        return mbString + " MB";
    }
    private boolean isSystemPackage(PackageInfo pkgInfo) {
        // True when the FLAG_SYSTEM bit is set, which marks apps installed in the device's system
        // image.
        return (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ? true
                : false;
    }
    private void loadListViewEvents(){
        try{
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The extras are read back from the tapped row's TextViews, so they carry the
                    // text AppListAdapter displayed; if any view is missing, the exception is
                    // swallowed and the tap does nothing.
                    try{
                        Intent intent = new Intent(MainActivity.instance(), ContactDetailActivity.class);
                        intent.putExtra("app_name",((TextView)view.findViewById(R.id.textViewAppTitle)).getText().toString());
                        intent.putExtra("package_name",((TextView)view.findViewById(R.id.textViewPackageName)).getText().toString());
                        intent.putExtra("app_size",((TextView)view.findViewById(R.id.textViewSize)).getText().toString());
                        ContactDetailActivity.launch(MainActivity.instance(), view.findViewById(R.id.imageViewIcon), intent);
                    }catch (Exception ex1){
                    }
                }
            });
        }catch (Exception ex){

        }
    }

}
