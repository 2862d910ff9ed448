/*
 * Reports whether any Wi-Fi or mobile network is connected. It scans every network the
 * connectivity service lists and matches their type names without regard to case.
 */
package com.Pelretor.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkConnection {

    public static boolean isConnectedToInternet(Context mContext) {
        ConnectivityManager connectivity = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] info = connectivity.getAllNetworkInfo();
        boolean wifi = false, mobile = false;
        // Other types, such as ethernet, never set either flag, so a device connected only through
        // them reports false. An empty array also gives false.
        for (int i = 0; i < info.length; i++) {
            if (info[i].getTypeName().equalsIgnoreCase("WIFI")) {
                if (info[i].isConnected()) {
                    wifi = true;
                }
            }

            if (info[i].getTypeName().equalsIgnoreCase("MOBILE")) {
                if (info[i].isConnected()) {
                    mobile = true;
                }
            }
        }
        if (wifi == true || mobile == true){
            return true;
        } else {
            return false;
        }
    }

}
