package com.king.wifimanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * Helpers shared by the screens: the dialog font, toasts, the online check and the ads consent.
 */
public class KingsClass {

    public static Typeface font_type;

    public static void ShowErrorToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /* True when the active network is connected */
    public static boolean isOnline(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Asks whether ads may be personalised and stores the answer. The activity is then recreated,
     * so its onResume loads the ads with that choice.
     */
    public static void DoConsentProcess(Context context, final Activity activity) {
        new AlertDialog.Builder(context)
                .setTitle("Ads")
                .setMessage("This app is free thanks to ads. May we show you ads that fit your interests?")
                .setCancelable(false)
                .setPositiveButton("Yes, personalised ads", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SaveConsent(activity, false);
                    }
                })
                .setNegativeButton("No, non-personalised ads", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SaveConsent(activity, true);
                    }
                })
                .show();
    }

    private static void SaveConsent(Activity activity, boolean non_personalize_ads) {
        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", non_personalize_ads);
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
        activity.recreate();
    }
}
