/*
 * Fills a ListView with a fixed in-code array of strings and opens a detail screen when a row is
 * tapped. onCreateView inflates the layout, then testListView binds the array through a plain
 * ArrayAdapter into the app-row layout's title field, then loadListViewEvents attaches the click
 * handler. That order matters because the handler is set on the listView field that testListView
 * assigns. The context field is set only after both helpers have run.
 */
package com.syvefen.bluetoothappsender.fragment;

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
    /**
     * Root view kept so the helper methods can look up the list inside it.
     */
    private View view;
    ListView listView;
    Context context;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_contact_layout, container, false);
        view = rootView;
        testListView();
        loadListViewEvents();
        context = getContext();
        return rootView;
    }

    private void testListView()
    {
        try
        {
            // A fixed group of six entries repeated five times, thirty rows in all.
            final String[] values = new String[] { "Yared Negu Merkato", "Abdu Kiyar chaina", "Tilahun yehiwote hiwot",
                "Fiker Eske Mekaber",
                "Jaki Gossie ",
                "Jhone Legend all of me",
                "Yared Negu Merkato", "Abdu Kiyar chaina", "Tilahun yehiwote hiwot",
                "Fiker Eske Mekaber",
                        "Jaki Gossie ",
                        "Jhone Legend all of me",
                "Yared Negu Merkato", "Abdu Kiyar chaina", "Tilahun yehiwote hiwot",
                "Fiker Eske Mekaber",
                "Jaki Gossie ",
                "Jhone Legend all of me",
                "Yared Negu Merkato", "Abdu Kiyar chaina", "Tilahun yehiwote hiwot",
                "Fiker Eske Mekaber",
                "Jaki Gossie ",
                "Jhone Legend all of me",
                "Yared Negu Merkato", "Abdu Kiyar chaina", "Tilahun yehiwote hiwot",
                "Fiker Eske Mekaber",
                "Jaki Gossie ",
                "Jhone Legend all of me"
            };

            // Define a new Adapter
            // First parameter - Context
            // Second parameter - Layout for the row
            // Third parameter - ID of the TextView to which the data is written
            // Forth - the Array of data

            listView = (ListView) view.findViewById(R.id.listViewContact);
            // Nested scrolling is only available from API 21, so older versions skip the call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                listView.setNestedScrollingEnabled(true);
            }

            // Reuses the app-row layout, but each string is written only into textViewAppTitle;
            // this adapter does not set the row's other fields.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
                    R.layout.single_row_apps, R.id.textViewAppTitle, values);

            // Assign adapter to ListView
            listView.setAdapter(adapter);

        }catch (Exception ex){
            // Any failure during setup is shown as a long toast of the exception message instead
            // of propagating.
            Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private void loadListViewEvents(){
        try{
            // If testListView failed before assigning listView, this call throws and the empty
            // catch swallows it, so no click handler is set.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Intent intent = new Intent(MainActivity.instance(), ContactDetailActivity.class);
                    // Every row sends the same fixed name and number extras, whichever position i
                    // was tapped.
                    intent.putExtra("name", "Contact Name");
                    intent.putExtra("number", "0912345678");
                    // The tapped row's imageViewIcon is passed to ContactDetailActivity.launch
                    // along with the intent, with MainActivity.instance() as the caller.
                    ContactDetailActivity.launch(MainActivity.instance(), view.findViewById(R.id.imageViewIcon), intent);
                }
            });
        }catch (Exception ex){

        }
    }
}
