/*
 * Plain value holder: the constructor sets every field and nothing changes them later, so each
 * instance is read-only and size stays text such as "1.50 MB", not a number.
 */
package com.torviria.app_share_backup.adapter;

/**
 * One installed app as a list row shows it: its label, its APK size as text and its package name.
 */
public class AppInfo {
    private int id;
    private String title;
    private String size;
    private String packageName;

    public AppInfo(int id, String title, String size, String packageName) {
        this.id = id;
        this.title = title;
        this.size = size;
        this.packageName = packageName;
    }

    public String getTitle() {
        return title;
    }

    public String getSize() {
        return size;
    }

    public String getPackageName() {
        return packageName;
    }
}
