/*
 * Shows the user's apps from MainActivity.getListOfMyApps in the fragment_apps layout and filters
 * them by title on each search event. onCreateView caches the list once, registers through
 * setOnSearchChangeListener, binds an unfiltered adapter, and then sets the row click handler.
 * That handler launches ContactDetailActivity with the row's title, package name and size. Unlike
 * MyAppsFragment, it filters by the query the listener passes and does not check the tab index.
 */
package com.syvefen.bluetoothappsender.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.torviria.app_share_backup.ContactDetailActivity;
import com.torviria.app_share_backup.MainActivity;
import com.torviria.app_share_backup.R;
import com.torviria.app_share_backup.adapter.AppInfo;
import com.syvefen.bluetoothappsender.adapter.AppListAdapter;

import java.util.List;

public class Test extends Fragment {
    private View view;
    private List listAppInfo;
    ListView listView;
    AppListAdapter adapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_apps, container, false);
        view = rootView;
        // loadApps and the click setup both use listView, so it is looked up here before either
        // runs.
        listView = (ListView) view.findViewById(R.id.listViewApps);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            listView.setNestedScrollingEnabled(true);
        }
        // Filtering only copies matching items into adapters, so this list from MainActivity
        // itself is not changed.
        listAppInfo = MainActivity.instance().getListOfMyApps();

        loadSearch();
        loadApps("");
        loadListViewEvents();
        return rootView;
    }

    private void loadSearch(){

        final MainActivity instance = MainActivity.instance();
        // Registered through the same setter MyAppsFragment uses; every query is applied whatever
        // tabIndex is.
        instance.setOnSearchChangeListener(new MainActivity.OnSearchChangeListener() {
            @Override
            public void onSearchChangeListener(String query, int tabIndex) {
                loadApps(query);
            }
        });
    }

    private void loadApps(String query){
        try {
            adapter = new AppListAdapter(getContext(), R.layout.single_row_apps);
            for(int index = 0; index< listAppInfo.size(); index++){
                AppInfo object = (AppInfo) listAppInfo.get(index);
                // A case-insensitive substring test: "cam" matches "Camera", and an empty query
                // matches every title.
                if(object.getTitle().toLowerCase().contains(query.toLowerCase())){
                    adapter.add(object);
                }
            }
            listView.setAdapter(adapter);
        }catch (Exception ex){
            // Errors such as a null list leave the previous adapter in place and show the message
            // in a snackbar.
            MainActivity.instance().showSnackBarMessage(ex.getMessage());
        }
    }

    private void loadListViewEvents() {
        try {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        Intent intent = new Intent(MainActivity.instance(), ContactDetailActivity.class);
                        // Values are taken from the displayed row, so they match what was tapped
                        // even after filtering has moved items to other positions.
                        intent.putExtra("app_name", ((TextView) view.findViewById(R.id.textViewAppTitle)).getText().toString());
                        intent.putExtra("package_name", ((TextView) view.findViewById(R.id.textViewPackageName)).getText().toString());
                        intent.putExtra("app_size", ((TextView) view.findViewById(R.id.textViewSize)).getText().toString());
                        ContactDetailActivity.launch(MainActivity.instance(), view.findViewById(R.id.imageViewIcon), intent);
                    }catch (Exception ex){
                    }
                }
            });
        } catch (Exception ex) {

        }
    }
}
