/*
 * Gathers static helpers that reach the app context through App.getApp: network and Wi-Fi checks,
 * a lookup for a running service by class, share and contact strings, and a conversion of Unicode
 * text to Zawgyi driven by a stored font preference.
 */
package com.nhn.ypyae;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.kyawhtut.FontUtil;
import com.nhn.ypyae.activity.BaseActivity;
import com.nhn.ypyae.util.FontHelper;

public class AppUtil {

    public static String APP_URL="https://play.google.com/store/apps/details?id=com.nhn.ypyae";
    private static String PRESENT_BY=" Proudly presented by Example Studio";
    public static String EMAIL= "mailto:info@studio.example";
    /**
     * Built once when the class loads from APP_URL and PRESENT_BY, which are declared above it so
     * they are already set; a later change to APP_URL is not reflected here.
     */
    public static String SHARE_WITH="Application with best education contents:\n"+APP_URL +"\n"+"- "+PRESENT_BY;



    public static boolean isConnected(){
        ConnectivityManager connectivityManager = (ConnectivityManager)
                App.getApp().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null and is reported as not connected; a network that exists but
        // is still connecting also returns false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static int checkWifiConnectionSpeed(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int speed = 0;
        if (wifiInfo != null) {
            speed = wifiInfo.getLinkSpeed();
        }

        return speed;
    }

    public static boolean isDownloadServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) App.getApp().getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {

            // Compares fully qualified class names; the first match returns true, and an empty
            // service list returns false.
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }

        return false;
    }

    /*u- zawgyi */
    public static String changeTo_Zawgyi(String strUni){
        FontUtil fu = new FontUtil();
        // Converts only when all three hold: the text is not English, it is not already Zawgyi,
        // and the preference stored under the mm_font_change key equals the language_zg string;
        // otherwise the input comes back unchanged.
        if(!FontHelper.isEnglish(strUni) && !fu.isZawgyi(strUni) && BaseActivity.getStringPreference(App.getApp()
                .getApplicationContext().getString(R.string.mm_font_change)).equals(App.getApp().getString(R.string.language_zg))){
            return fu.unicode2zawgyi(strUni).toString();
        }else
            return  strUni;
    }
}
