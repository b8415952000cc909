/*
 * Loads installed packages on a background thread, sorts them by lowercase label and splits them
 * into user and system lists of AppInfo entries holding an index, label, APK size and package
 * name. doInBackground fills both list fields, then onPostExecute hands them to the
 * OnAppLoaderComplete callback on the UI thread. If loading throws, the message is shown as a
 * toast and the callback still runs with whatever was collected.
 */
package com.syvefen.bluetoothappsender.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.torviria.app_share_backup.adapter.AppInfo;

import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The list fields are written on the worker thread and read in onPostExecute, which AsyncTask runs
 * after doInBackground has finished.
 */
public class AppLoader extends AsyncTask<Void, Void, Void> {

    OnAppLoaderComplete onAppLoaderComplete;
    private Context context;


    private List listOfMyApps;
    private List listOfSystemApps;

    public AppLoader(Context context, OnAppLoaderComplete onAppLoaderComplete) {
        this.context = context;
        this.onAppLoaderComplete = onAppLoaderComplete;

    }

    @Override
    protected Void doInBackground(Void... voids) {
        loadAppInfo();
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        onAppLoaderComplete.onComplete(listOfMyApps, listOfSystemApps);
        super.onPostExecute(aVoid);
    }

    private void loadAppInfo() {
        listOfMyApps = new ArrayList();
        listOfSystemApps = new ArrayList();
        try {
            // Flag 0 asks for no extra package details, since only applicationInfo and packageName
            // are used.
            final List<PackageInfo> packs = this.context.getPackageManager().getInstalledPackages(0);
            // first sort by app name in ascending order
            Collections.sort(packs, new Comparator<PackageInfo>() {
                @Override
                public int compare(PackageInfo o1, PackageInfo o2) {
                    return o1.applicationInfo.loadLabel(context.getPackageManager()).toString()
                            .toLowerCase(). // case-insensitive comparison
                                    compareTo(o2.applicationInfo.loadLabel(context.getPackageManager())
                                    .toString().toLowerCase());
                }
            });
            // The index i counts across the whole sorted list, so the ids within each group have
            // gaps; for example, user apps may get 0, 2 and 5.
            for (int i = 0; i < packs.size(); i++) {
                PackageInfo p = packs.get(i);
                ApplicationInfo appInfo = p.applicationInfo;
                String applicationPackage = appInfo.sourceDir;
                FileInputStream fis = null;
                double mbRealSize = 0;
                try {
                    // The size is the byte length of the APK at sourceDir; if it cannot be opened,
                    // the size stays 0 and the app is still listed as 0.00 MB.
                    fis = new FileInputStream(applicationPackage);
                    mbRealSize = fis.getChannel().size();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
                // The FLAG_SYSTEM bit alone decides which list an app goes to.
                if (!isSystemPackage(p)) {
                    listOfMyApps.add(new AppInfo(i, p.applicationInfo.loadLabel(context.getPackageManager()).toString(), getMB(mbRealSize), p.packageName));
                } else
                    listOfSystemApps.add(new AppInfo(i, p.applicationInfo.loadLabel(context.getPackageManager()).toString(), getMB(mbRealSize), p.packageName));
            }
        } catch (final Exception e) {
            // This runs on the worker thread, so the toast is shown from the UI thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Bytes are divided by 1024 twice and shown with two decimals, so 5,242,880 bytes gives "5.00
     * MB"; if formatting throws, only " MB" is returned.
     */
    private String getMB(Double mbRealSize) {
        String size = "";
        mbRealSize = mbRealSize / 1024 / 1024;
        try {
            DecimalFormat form = new DecimalFormat("0.00");
            size = form.format(mbRealSize);
        } catch (Exception e) {
        }
        return size + " MB";
    }


    private boolean isSystemPackage(PackageInfo pkgInfo) {
        return (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }


    /**
     * Receives the user list first and the system list second, both as raw Lists of AppInfo.
     */
    public interface OnAppLoaderComplete {
        void onComplete(List myApps, List systemApps);
    }
}
