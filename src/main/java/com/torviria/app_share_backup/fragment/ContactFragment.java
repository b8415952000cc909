/*
 * Shows a fixed list of thirty strings in the contact layout and opens ContactDetailActivity when
 * a row is tapped. onCreateView inflates the layout and stores it in view. testListView then finds
 * listViewContact and binds the strings to it, and loadListViewEvents attaches the click handler
 * to that same listView. Both helpers read view and listView, so they must run in that order and
 * only after view is set.
 */
package com.torviria.app_share_backup.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.torviria.app_share_backup.ContactDetailActivity;
import com.torviria.app_share_backup.MainActivity;
import com.torviria.app_share_backup.R;

public class ContactFragment extends Fragment {
    private View view;
    ListView listView;
    Context context;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // With attachToRoot false, the container does not attach the layout here; the fragment
        // returns it and the container attaches it later.
        View rootView = inflater.inflate(R.layout.fragment_contact_layout, container, false);
        view = rootView;
        testListView();
        loadListViewEvents();
        // context is set only after both helpers have run, so they call getContext() directly
        // instead of reading this field.
        context = getContext();
        return rootView;
    }
    private void testListView(){
        try{
            // The thirty entries are six strings repeated five times, so every name appears in
            // five rows.
            String[] listItem = new String[]{
                "Yared Negu Merkato","Abdu Kiyar chaina","Tilahun yehiwote hiwot","Fiker Eske Mekaber","Jaki Gossie ","Jhone Legend all of me",
                "Yared Negu Merkato","Abdu Kiyar chaina","Tilahun yehiwote hiwot","Fiker Eske Mekaber","Jaki Gossie ","Jhone Legend all of me",
                "Yared Negu Merkato","Abdu Kiyar chaina","Tilahun yehiwote hiwot","Fiker Eske Mekaber","Jaki Gossie ","Jhone Legend all of me",
                "Yared Negu Merkato","Abdu Kiyar chaina","Tilahun yehiwote hiwot","Fiker Eske Mekaber","Jaki Gossie ","Jhone Legend all of me",
                "Yared Negu Merkato","Abdu Kiyar chaina","Tilahun yehiwote hiwot","Fiker Eske Mekaber","Jaki Gossie ","Jhone Legend all of me",
            };
            listView = (ListView)view.findViewById(R.id.listViewContact);
            // setNestedScrollingEnabled exists only from API 21 (Lollipop), so older devices skip
            // the call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                listView.setNestedScrollingEnabled(true);
            }
            // Each string becomes the text of the textViewAppTitle TextView in a single_row_apps
            // row; the adapter sets no other view in that row.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                    getContext(),
                    R.layout.single_row_apps,
                    R.id.textViewAppTitle,
                    listItem
            );
            listView.setAdapter(adapter);
        }catch (Exception ex){
            // Any failure while binding is shown as a long toast with the exception's message, and
            // the list stays without an adapter.
            Toast.makeText(getContext(),ex.getMessage(),Toast.LENGTH_LONG).show();
        }
    }
    private void loadListViewEvents(){
        try{
            // If testListView failed before it assigned listView, this call throws a
            // NullPointerException, the empty catch absorbs it, and rows get no click handler.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Every row sends the same fixed name and number extras; the tapped position i
                    // is not used.
                    Intent intent = new Intent(MainActivity.instance(), ContactDetailActivity.class);
                    intent.putExtra("name","Contact Name");
                    intent.putExtra("number","0912345678");
                    // The tapped row's imageViewIcon is passed to launch together with the intent.
                    ContactDetailActivity.launch(MainActivity.instance(), view.findViewById(R.id.imageViewIcon), intent);
                }
            });
        }catch (Exception ex){

        }
    }
}
