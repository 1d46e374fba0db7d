package services;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

public class Utility {
    private Context mContext;

    public Utility(Context mContext) {
        this.mContext = mContext;
    }

    // true while the active network is connected
    public boolean checkInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, hence the null check.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    // the device's ANDROID_ID, sent to the gateway as deviceId
    public String getDeviceId() {
        // ANDROID_ID changes after a factory reset, so the gateway then sees a new deviceId.
        return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
