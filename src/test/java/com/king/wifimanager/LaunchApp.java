package com.king.wifimanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher does, with the networks of the file named by -Dnetworks (one a
 * line: SSID, capabilities, level in dBm) as the scan, and prints what the screen shows.
 * Left out of the normal test run; README has the command.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<ScanResult> scan_results = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("networks")))) {
            String[] fields = line.split(",", 3);
            if (fields.length == 3) {
                scan_results.add(WiFiActivityTest.scan(fields[0].trim(), fields[1].trim(), Integer.parseInt(fields[2].trim())));
            }
        }
        WifiManager wifi_manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi_manager).setScanResults(scan_results);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        if (scan_results.isEmpty()) {
            // A real device reports an empty scan too; the shadow only reports a non-empty one.
            context.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        }
        shadowOf(getMainLooper()).idle();

        System.out.println(WiFiActivityTest.text(activity, R.id.toolbar_title));
        TextView txt_no_wifi = activity.findViewById(R.id.txt_nodata);
        if (txt_no_wifi.getVisibility() == View.VISIBLE) {
            System.out.println(txt_no_wifi.getText());
        }
        ListView wifi_listview = activity.findViewById(R.id.wifi_wifiresult_list);
        ListAdapter adapter = wifi_listview.getAdapter();
        for (int index = 0; adapter != null && index < adapter.getCount(); index++) {
            View row = adapter.getView(index, null, wifi_listview);
            System.out.println(WiFiActivityTest.text(row, R.id.wifiresult_row_txt_name) + " | "
                    + WiFiActivityTest.text(row, R.id.wifiresult_row_txt_signalstrength) + " | "
                    + WiFiActivityTest.text(row, R.id.wifiresult_row_txt_issecure));
        }
    }
}
