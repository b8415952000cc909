/*
 * Shows AppInfo entries as list rows with an icon, title, size, package name and a share button.
 * Items are kept in this class's own list, and getCount and getItem read that list. getView reuses
 * rows through an ImgHolder stored as the row tag, fills the text fields, then posts a task that
 * loads the icon from the PackageManager. Both the share button and the icon load read the package
 * name back from the row's TextView, not from the AppInfo.
 */
package com.syvefen.bluetoothappsender.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torviria.app_share_backup.MainActivity;
import com.torviria.app_share_backup.R;
import com.torviria.app_share_backup.adapter.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class AppListAdapter extends ArrayAdapter{
    /**
     * Backing store for getCount and getItem; items also reach the superclass, but only this list
     * decides what rows exist.
     */
    private List list = new ArrayList();

    public AppListAdapter(Context context, int resource) {
        super(context, resource);
    }

    /**
     * Appends to both this list and ArrayAdapter's own storage so they stay in step; only items
     * added through this method are counted by getCount.
     */
    public void add(AppInfo object) {
        list.add(object);
        super.add(object);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        final ImgHolder holder;
        // A null convertView means there is no recycled row, so one is inflated and its child
        // views are cached in a holder; later binds then skip findViewById.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.single_row_apps, parent, false);
            holder = new ImgHolder();
            holder.imageViewIcon = (ImageView) row.findViewById(R.id.imageViewIcon);
            holder.textViewTitle = (TextView) row.findViewById(R.id.textViewAppTitle);
            holder.textViewSize = (TextView) row.findViewById(R.id.textViewSize);
            holder.textViewPackageName = (TextView) row.findViewById(R.id.textViewPackageName);
            holder.imageViewShareButton = (ImageView) row.findViewById(R.id.imageViewShareBtn);
            // The listener is attached once per inflated row and reads the title and package name
            // at click time, so a recycled row shares whichever item it currently shows.
            holder.imageViewShareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity.instance().share(holder.textViewPackageName.getText().toString(), holder.textViewTitle.getText().toString());
                }
            });
            row.setTag(holder);
        } else {

            holder = (ImgHolder) row.getTag();
        }

        AppInfo appInfo = (AppInfo) this.getItem(position);
        holder.textViewTitle.setText(appInfo.getTitle());
        holder.textViewSize.setText(appInfo.getSize());
        holder.textViewPackageName.setText(appInfo.getPackageName());

        // Load the app icon after the view is laid out
        holder.imageViewIcon.post(new Runnable() {
            public void run() {
                try
                {
                    PackageManager pm = getContext().getPackageManager();
                    // The package name is read from the TextView set just above when the task
                    // runs; if the lookup throws, the empty catch leaves whatever drawable the
                    // ImageView already had.
                    Drawable d = pm.getApplicationIcon(holder.textViewPackageName.getText().toString());
                    holder.imageViewIcon.setImageDrawable(d);
                }catch (Exception ex){
                }
            }
        });

        return row;
    }

    /**
     * Holds the child views of one row; it is stored with setTag so a recycled row reuses them
     * without new lookups.
     */
    static class ImgHolder {

        ImageView imageViewIcon;
        ImageView imageViewShareButton;
        TextView textViewTitle;
        TextView textViewSize;
        TextView textViewPackageName;

    }
}
