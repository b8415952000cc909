/*
 * Follows the same flow as SystemAppsFragment, but over MainActivity.getListOfMyApps().
 * onCreateView fetches that list once into listAppInfo and registers a search listener through
 * setOnSearchChangeListener. It then draws the full list with loadApps(""). Last, it hooks row
 * taps so that each one opens ContactDetailActivity with the row's displayed title, package name
 * and size.
 */
package com.torviria.app_share_backup.fragment;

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
import com.torviria.app_share_backup.adapter.AppListAdapter;

import java.util.List;

public class Test extends Fragment {
    private View view;
    ListView listView;
    AppListAdapter adapter;
    private List listAppInfo;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Inflates fragment_apps and fills listViewApps, not the contact layout that
        // MyAppsFragment uses.
        View rootView = inflater.inflate(R.layout.fragment_apps, container, false);
        view = rootView;
        listView = (ListView)view.findViewById(R.id.listViewApps);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            listView.setNestedScrollingEnabled(true);
        }
        // Read once; later queries filter this list and never fetch it again.
        listAppInfo = MainActivity.instance().getListOfMyApps();
        loadSearch();
        loadApps("");
        loadListViewEvents();
        return rootView;
    }
    private void loadSearch(){
        final MainActivity instance = MainActivity.instance();
        // Registers through the same setter MyAppsFragment uses, but this callback ignores
        // tabIndex, so it refilters on a query for any tab.
        instance.setOnSearchChangeListener(new MainActivity.OnSearchChangeListener() {
            @Override
            public void onSearchChangeListener(String query,int tabIndex) {
                loadApps(query);
            }
        });
    }
    /**
     * Each call creates a new AppListAdapter holding the AppInfo rows whose lowercased title
     * contains the lowercased query; "NOTE" keeps a title such as "My Notes".
     */
    private void loadApps(String query){
        try{
            adapter = new AppListAdapter(getContext(), R.layout.single_row_apps);
            for ( int i = 0; i < listAppInfo.size(); i++){
                AppInfo object = (AppInfo)listAppInfo.get(i);
                if (object.getTitle().toLowerCase().contains(query.toLowerCase())){
                    adapter.add(object);
                }
            }
            listView.setAdapter(adapter);
        }catch (Exception ex){
            // If listAppInfo, a title or the query is null, the NullPointerException becomes a
            // snackbar and the old adapter stays.
            MainActivity.instance().showSnackBarMessage(ex.getMessage());
        }
    }
    private void loadListViewEvents(){
        try{
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // A missing TextView or any other failure is swallowed, so the tap simply does
                    // nothing.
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
