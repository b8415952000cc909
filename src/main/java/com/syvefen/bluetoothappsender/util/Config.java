/*
 * Tab positions used for the user-apps and system-apps pages.
 */
package com.syvefen.bluetoothappsender.util;

public class Config {
    public static int MY_APPS_TAB_INDEX = 0;
    public static int SYSTEM_APPS_TAB_INDEX = 1;
}
