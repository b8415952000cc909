/*
 * Fills a list of installed apps, one row per AppInfo with its title, size, package name and icon,
 * and a share button that passes the row's package name and title to MainActivity. Items are kept
 * in a private list next to ArrayAdapter's own storage, and getCount and getItem read only that
 * private list, so add is the way to fill it. Rows are recycled through a holder stored in each
 * view's tag.
 */
package com.torviria.app_share_backup.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torviria.app_share_backup.MainActivity;
import com.torviria.app_share_backup.R;

import java.util.ArrayList;
import java.util.List;

public class AppListAdapter extends ArrayAdapter {
    private List list = new ArrayList();

    public AppListAdapter(Context context, int resourceId)
    {
        super (context, resourceId);
    }

    /**
     * Adds to both lists; ArrayAdapter.add also notifies observers, so the list refreshes.
     */
    public void add (AppInfo object) {
        list.add(object);
        super.add(object);
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        // Position must be within 0 to size-1, or the list throws.
        return this.list.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        final ImgHolder holder;

        // Only a new row is inflated and wired; a recycled row reuses its holder from the tag.
        if (convertView == null)
        {
            LayoutInflater layoutInflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = layoutInflater.inflate(R.layout.single_row_apps, parent, false);
            holder = new ImgHolder();
            holder.imageViewIcon = (ImageView) row.findViewById(R.id.imageViewIcon);
            holder.textViewTitle = (TextView) row.findViewById(R.id.textViewAppTitle);
            holder.textViewSize= (TextView) row.findViewById(R.id.textViewSize);
            holder.textViewPackageName=(TextView) row.findViewById(R.id.textViewPackageName);
            holder.imageViewShareButton=(ImageView) row.findViewById(R.id.imageViewShareBtn);
            // The listener is set once per inflated row. It reads the holder's text at click time,
            // so it always shares the item the recycled row currently shows.
            //onshare button click
            holder.imageViewShareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    MainActivity.instance().share(holder.textViewPackageName.getText().toString(),holder.textViewTitle.getText().toString());
                }
            });
            row.setTag(holder);
        }
        else
        {
            holder = (ImgHolder)row.getTag();
        }

        AppInfo appInfo = (AppInfo)this.getItem(position);
        holder.textViewTitle.setText(appInfo.getTitle());
        holder.textViewSize.setText(appInfo.getSize());
        holder.textViewPackageName.setText(appInfo.getPackageName());

        // The icon lookup reads the package name back from the row's text at run time, so it
        // fetches the icon of whatever item the row shows then; on failure the image is left
        // unchanged.
        holder.imageViewIcon.post(new Runnable() {
            @Override
            public void run() {
                try{
                    Drawable d = getContext().getPackageManager().getApplicationIcon(holder.textViewPackageName.getText().toString());
                    holder.imageViewIcon.setImageDrawable(d);
                }
                catch (Exception er)
                {

                }
            }
        });
        return row;
    }

    static class ImgHolder
    {
        ImageView imageViewIcon;
        ImageView imageViewShareButton;
        TextView textViewTitle;
        TextView textViewSize;
        TextView textViewPackageName;
    }
}
