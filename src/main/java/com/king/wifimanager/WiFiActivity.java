/*
 * Shows nearby Wi-Fi networks and lets the user connect to or forget one. A handler re-posts a
 * scan once a second, and an inner broadcast receiver rebuilds the list each time scan results
 * arrive. Tapping a row copies that network's fields and the current connection info into static
 * KingsHelper fields. A network that is already connected opens the details screen; any other
 * opens a Connect/Forget/Cancel dialog. ReadWepConfig then either enables or removes a saved
 * entry, or asks for a password before ConnectSpecificWifi builds a configuration by security
 * type. Ads load on every resume unless they are removed, and back or up navigation shows a loaded
 * interstitial before the screen finishes.
 */
package com.king.wifimanager;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.king.wifimanager.adapters.AvailableWifiAdapter;
import com.king.wifimanager.classes.AvailableWifiData;

import java.util.ArrayList;
import java.util.List;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

public class WiFiActivity extends AppCompatActivity {
    /**
     * Length of the connecting countdown in milliseconds: 5 * 1000 = 5000, so the pulse animation
     * stays visible for five seconds after each connect request.
     */
    private final long startTime = 5 * 1000;
    /**
     * Tick period of that countdown, 1000 ms, so onTick logs the whole seconds left roughly once a
     * second while the five seconds run.
     */
    private final long interval = 1 * 1000;
    String TAG = "WiFiActivity ::";
    /**
     * Set in setview to this instance and passed to the consent flow.
     */
    public Activity wifi_activity;

    /**
     * Created while the activity is being constructed on the main thread, so the rescan runnable
     * and its UI work run on the main looper; onDestroy clears every pending post on it.
     */
    Handler handler = new Handler();
    /**
     * Backing list for the adapter. The scan receiver clears and refills it on every result
     * broadcast, and item clicks read it by list position, so rows and entries must stay in the
     * same order.
     */
    ArrayList<AvailableWifiData> array_available_wifi = new ArrayList<>();

    AvailableWifiData available_wifi_data;
    AvailableWifiAdapter available_wifi_adapter;

    PulsatorLayout mPulsator_layout;

    /**
     * Reassigned from the system service in several places; the scan receiver reads results
     * through whichever instance was last stored here, and the first startScan in setview relies
     * on WiFiStatus having set it.
     */
    WifiManager wifi_manager;
    BroadcastReceiver wifi_receiver;
    /**
     * Null until onCreateOptionsMenu runs, which is why WiFiStatus checks it before changing its
     * visibility.
     */
    MenuItem menu_enable_wifi;

    TextView txt_no_wifi;
    TextView txt_connecting_status;
    ListView wifi_listview;

    /* Popup Dialog */
    Dialog conform_dialog;
    Button conform_dialog_btn_connect, conform_dialog_btn_forget, conform_dialog_btn_cancel;
    TextView conform_dialog_txt_header, conform_dialog_txt_message;
    String conform_dialog_header, conform_dialog_message;

    /* Fill Wi-Fi Details */
    Dialog fillwifi_dialog;
    Button fillwifi_dialog_btn_connect, fillwifi_dialog_btn_cancel;
    TextView fillwifi_dialog_txt_header;
    EditText et_password;
    String fillwifi_dialog_header, wifi_password;

    /**
     * is_forget_wifi chooses between connect and forget in ReadWepConfig; is_astrik_password tells
     * ConnectSpecificWifi whether the key came from a saved entry (true) or from the password
     * field (false).
     */
    boolean is_forget_wifi = false, is_astrik_password;
    /**
     * networkId of the saved entry matched in ReadWepConfig, enabled directly instead of adding a
     * new configuration when is_astrik_password is true.
     */
    int stored_network_id;

    /* Banner & Interstitial Ads */
    AdRequest banner_adRequest, interstitial_adRequest;
    InterstitialAd admob_interstitial;
    AdView admob_banner_view;
    RelativeLayout rel_ad_layout;

    /* Count Down Timer */
    private CountDownTimer countDownTimer;

    /* Action Bar */
    Typeface roboto_font_type, roboto_italic_font_type;
    TextView txt_actionTitle;
    ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setview();
    }

    private void setview() {
        // The layout must be set before any findViewById below, and both fonts must be created
        // before setupActionbar and the status text use them.
        setContentView(R.layout.activity_wifi);
        wifi_activity = WiFiActivity.this;
        roboto_font_type = Typeface.createFromAsset(getAssets(), KingsHelper.roboto_font_path);
        roboto_italic_font_type = Typeface.createFromAsset(getAssets(), KingsHelper.roboto_italic_font_path);

        setupActionbar();

        txt_no_wifi = findViewById(R.id.txt_nodata);
        txt_no_wifi.setVisibility(View.GONE);

        wifi_listview = findViewById(R.id.wifi_wifiresult_list);

        mPulsator_layout = findViewById(R.id.pulsator);
        mPulsator_layout.setVisibility(View.GONE);

        txt_connecting_status = findViewById(R.id.txt_connecting_status);
        txt_connecting_status.setTypeface(roboto_font_type);

        // Built once here and restarted by every connect attempt in ConnectSpecificWifi.
        countDownTimer = new MyCountDownTimer(startTime, interval);

        // Besides setting the no-WiFi text, this assigns wifi_manager, which the startScan call
        // below needs.
        WiFiStatus();

        if (wifi_receiver == null) {
            wifi_receiver = new AvailableWiFiScaner(this);
        }

        // The receiver hears only scan-result broadcasts. This first startScan fills the list at
        // once instead of waiting for the first one-second rescan.
        registerReceiver(wifi_receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        Log.d(TAG, "onCreate()");
        wifi_manager.startScan();

        wifi_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Wi-Fi is checked again at tap time because it may have been switched off since the
            // list was filled; when it is disabled, an error toast is shown and nothing else
            // happens.
            @Override
            public void onItemClick(AdapterView<?> parent, View viewwifi, int position, long id) {

                wifi_manager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if(wifi_manager.isWifiEnabled()){
                    String network_name_password = array_available_wifi.get(position).network_name.trim();

                    WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wInfo = wifiManager.getConnectionInfo();

                    // These logs, and the IP, MAC, BSSID and link-speed fields below, describe the
                    // current connection from getConnectionInfo, not the tapped row.
                    Log.e("IP Address :- ", "" + intToIP(wInfo.getIpAddress()));
                    Log.e("MAC Address :- ", "" + wInfo.getMacAddress());
                    Log.e("BssID :- ", "" + wInfo.getBSSID());
                    Log.e("Link Speed :- ", "" + wInfo.getLinkSpeed());

                    // These static fields carry the tapped network onward: the dialogs read
                    // wifi_network_name, and ConnectSpecificWifi reads wifi_is_secure and
                    // wifi_network_capability, so they must be set before either path runs.
                    KingsHelper.wifi_network_name = array_available_wifi.get(position).network_name.trim();
                    KingsHelper.wifi_signal_strength = array_available_wifi.get(position).signal_strength.trim();
                    KingsHelper.wifi_is_connected = array_available_wifi.get(position).is_connected;
                    KingsHelper.wifi_is_secure = array_available_wifi.get(position).is_secure;
                    KingsHelper.wifi_network_capability = array_available_wifi.get(position).network_capability;
                    KingsHelper.wifi_ip_address = intToIP(wInfo.getIpAddress()).trim();
                    KingsHelper.wifi_mac_address = wInfo.getMacAddress().trim();
                    // BSSID is null while no network is connected
                    KingsHelper.wifi_bssid = wInfo.getBSSID() != null ? wInfo.getBSSID().trim() : "";
                    // The raw link speed is turned into text with a unit, for example 72 becomes
                    // "72 Mbps".
                    KingsHelper.wifi_link_speed = String.valueOf(wInfo.getLinkSpeed()).trim() + " Mbps";

                    // Recomputed here instead of trusting the row's is_connected, which can be up
                    // to one scan old. Quotes are stripped because the system reports the SSID
                    // quoted, so "\"Home\"" compares as Home, and a missing SSID becomes an empty
                    // string.
                    String connected_network_name = RemoveQuotedString(getCurrentSsid(WiFiActivity.this));
                    if (connected_network_name.equalsIgnoreCase(KingsHelper.wifi_network_name)) {
                        KingsHelper.wifi_is_connected = true;
                    } else {
                        KingsHelper.wifi_is_connected = false;
                    }

                    if (KingsHelper.wifi_is_connected) {
                        WiFiDetailsScreen();
                    } else {
                        WiFiDialog();
                    }
                } else {
                    String wifi_disable_details = getResources().getString(R.string.wifi_disable);
                    KingsClass.ShowErrorToast(WiFiActivity.this, wifi_disable_details);
                }
            }
        });

        SearchWiFi();
    }

    /**
     * Opens the details screen with a slide-up entry animation while this activity stays
     * underneath.
     */
    private void WiFiDetailsScreen() {
        Intent intent_anim = new Intent(WiFiActivity.this, WiFiDetailsActivity.class);
        startActivity(intent_anim);
        overridePendingTransition(R.anim.slide_up, R.anim.stay);
    }

    /* Rescan every second */
    private void SearchWiFi() {
        // Each run re-posts itself, which forms an endless one-second loop that only
        // removeCallbacksAndMessages in onDestroy stops. Each run also re-registers the receiver
        // and asks for a fresh scan.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                wifi_manager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wifi_receiver == null) {
                    wifi_receiver = new AvailableWiFiScaner(WiFiActivity.this);
                }
                registerReceiver(wifi_receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
                wifi_manager.startScan();

                SearchWiFi();
            }
        }, 1000);
    }

    /* Check Wi-Fi Status */
    private void WiFiStatus() {
        // Shows the enable menu item and the no-WiFi text only while the radio is off. It runs on
        // create and again on every scan broadcast, which keeps both in step with the radio state.
        wifi_manager = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi_manager.isWifiEnabled()) {
            if (menu_enable_wifi != null) {
                menu_enable_wifi.setVisible(false);
            }
            txt_no_wifi.setVisibility(View.GONE);
        } else {
            if (menu_enable_wifi != null) {
                menu_enable_wifi.setVisible(true);
            }
            txt_no_wifi.setVisibility(View.VISIBLE);
        }
    }

    /* Available Wi-Fi Scanner */
    public class AvailableWiFiScaner extends BroadcastReceiver {
        private static final String TAG = "WiFiScanReceiver";

        /**
         * The context argument is not kept; the receiver works through the enclosing activity's
         * fields instead.
         */
        public AvailableWiFiScaner(Context context) {
        }

        /**
         * Runs on each scan-results broadcast. It refreshes the Wi-Fi status, rebuilds
         * array_available_wifi from getScanResults and sets a new adapter on the list.
         */
        @Override
        public void onReceive(Context c, Intent intent) {
            // Any exception while reading results is printed and dropped, so the receiver still
            // handles later broadcasts.
            try {
                WiFiStatus();
                // Cleared before refilling, so the list holds only the latest scan and no entries
                // carried over from earlier ones.
                array_available_wifi.clear();

                List<ScanResult> scanResults = wifi_manager.getScanResults();
                String SSID;      // Network Name
                String capabilities; // Network Capabilities

                ScanResult bestSignal = null;
                for (ScanResult result : scanResults) {
                    if (bestSignal == null || WifiManager.compareSignalLevel(bestSignal.level, result.level) < 0)
                        bestSignal = result;
                }

                // Rows keep the order that getScanResults returns them in; no sorting is applied.
                for (int index = 0; index < scanResults.size(); index++) {
                    SSID = scanResults.get(index).SSID.trim();
                    capabilities = scanResults.get(index).capabilities.trim();

                    // Network Type & Secure or Open
                    String network_type = "";
                    boolean is_secure = false;
                    // Capability text that contains WEP, WPA or WPA2 in any letter case marks the
                    // network Secure; anything else, including text with none of these, counts as
                    // Open.
                    if (capabilities.toUpperCase().contains("WEP")) {
                        network_type = "Secure";
                        is_secure = true;
                    } else if (capabilities.toUpperCase().contains("WPA") ||
                            capabilities.toUpperCase().contains("WPA2")) {
                        network_type = "Secure";
                        is_secure = true;
                    } else {
                        network_type = "Open";
                        is_secure = false;
                    }

                    int rssi = wifi_manager.getConnectionInfo().getRssi();
                    int rssi_value = scanResults.get(index).level;

                    String rssi_strength = "";

                    // Puts the scan level in dBm into a bucket: above -50 is Excellent, -50 to -60
                    // Good, -61 to -70 Fair, and below -70 Weak. For example -55 fails > -50 but
                    // passes >= -60, so it is Good; -70 is Fair and -71 is Weak.
                    if (rssi_value > -50) {
                        rssi_strength = "Excellent";
                    } else if (rssi_value >= -60) {
                        rssi_strength = "Good";
                    } else if (rssi_value >= -70) {
                        rssi_strength = "Fair";
                    } else {
                        rssi_strength = "Weak";
                    }

                    available_wifi_data = new AvailableWifiData();
                    available_wifi_data.network_name = SSID;
                    available_wifi_data.network_capability = capabilities;
                    available_wifi_data.network_type = network_type;
                    available_wifi_data.is_secure = is_secure;
                    available_wifi_data.signal_strength = rssi_strength;

                    // Connected WiFi
                    String connected_network_name = RemoveQuotedString(getCurrentSsid(WiFiActivity.this));
                    // Compared without regard to case against the connected SSID, which is fetched
                    // again for every row.
                    if (SSID.equalsIgnoreCase(connected_network_name)) {
                        available_wifi_data.is_connected = true;
                    } else {
                        available_wifi_data.is_connected = false;
                    }

                    array_available_wifi.add(available_wifi_data);
                }

                /* Available Wi-Fi */
                if (array_available_wifi.size() > 0) {
                    txt_no_wifi.setVisibility(View.GONE);
                    available_wifi_adapter = new AvailableWifiAdapter(WiFiActivity.this, R.layout.wifi_list_row, array_available_wifi);
                    wifi_listview.setAdapter(available_wifi_adapter);
                } else {
                    txt_no_wifi.setVisibility(View.VISIBLE);
                    String no_wifi_details = "No WiFi available";
                    txt_no_wifi.setText(no_wifi_details);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /* Count Down Timer while Connect to WiFi */
    public class MyCountDownTimer extends CountDownTimer {
        /**
         * Both values come from the activity's startTime and interval fields, 5000 ms in steps of
         * 1000 ms.
         */
        public MyCountDownTimer(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {
            // Hides the pulse once the five seconds are over; it does not check whether the
            // connection actually came up.
            mPulsator_layout.setVisibility(View.GONE);
            countDownTimer.cancel();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division, so 4999 ms left logs as 4.
            Log.e("Countdown Timer :- ", String.valueOf(millisUntilFinished / 1000));
        }
    }

    /* Get Current Connected Wi-Fi */
    public static String getCurrentSsid(Context context) {
        // Returns the connected SSID as the system reports it (normally wrapped in quotes), or
        // null when Wi-Fi is not connected or the SSID is empty. Callers pass the result through
        // RemoveQuotedString, which turns null into an empty string.
        String ssid = null;
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo.isConnected()) {
            final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            final WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            if (connectionInfo != null && !(connectionInfo.getSSID().length() == 0)) {
                ssid = connectionInfo.getSSID();
            }
        }

        return ssid;
    }

    /**
     * The int holds the address low byte first, so the lowest byte is the first octet: 0x0101A8C0
     * gives 192.168.1.1. Masking with 0xFF after each shift drops the sign bits, so a negative int
     * whose top byte is 0xC0 still prints 192 as its last octet.
     */
    public String intToIP(int i) {
        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF);
    }

    /* ActionBar */
    private void setupActionbar() {
        // The title is shown by a custom TextView in the toolbar, so the built-in title is turned
        // off; the up arrow reaches onOptionsItemSelected as android.R.id.home.
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        txt_actionTitle = findViewById(R.id.toolbar_title);
        txt_actionTitle.setTypeface(roboto_font_type);
        String actionTitle = "Free WiFi";
        txt_actionTitle.setText(actionTitle);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.wifi_menu, menu);
        // Kept so that WiFiStatus can show or hide it. The create-time check ran before the menu
        // existed, so the item keeps its visibility from the menu resource until the next scan
        // broadcast.
        menu_enable_wifi = menu.findItem(R.id.action_wifi_enable);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Enabling only switches the radio on; the menu item hides itself when a later scan
            // broadcast runs WiFiStatus.
            case R.id.action_wifi_enable:
                EnableWiFi();
                break;
            // Up follows the same route as the back key: the interstitial comes first unless ads
            // are removed.
            case android.R.id.home:
                if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
                    ShowInterstitialAd();
                } else {
                    BackScreen();
                }
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Calls setWifiEnabled(true); whether the radio actually turns on shows up through the next
     * scan broadcast.
     */
    private void EnableWiFi() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(true);
    }

    /* Popup Dialog */
    public void WiFiDialog() {
        // The yes button is labelled Connect and the no button Forget. Both only set
        // is_forget_wifi and pass the name stored at tap time to ReadWepConfig; Cancel just closes
        // the dialog.
        conform_dialog = new Dialog(WiFiActivity.this, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.dialog_conform);

        conform_dialog_btn_connect = conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        conform_dialog_btn_forget = conform_dialog.findViewById(R.id.dialog_conform_btn_no);
        conform_dialog_btn_cancel = conform_dialog.findViewById(R.id.dialog_conform_btn_cancel);

        conform_dialog_txt_header = conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        conform_dialog_txt_message = conform_dialog.findViewById(R.id.dialog_conform_txt_message);

        // Stored in a shared static field that FillWiFiDetailDialog reads for its password field
        // before loading the font again.
        KingsClass.font_type = Typeface.createFromAsset(getAssets(), KingsHelper.roboto_font_path);

        conform_dialog_btn_connect.setTypeface(KingsClass.font_type);
        conform_dialog_btn_forget.setTypeface(KingsClass.font_type);
        conform_dialog_btn_cancel.setTypeface(KingsClass.font_type);
        conform_dialog_txt_header.setTypeface(KingsClass.font_type);
        conform_dialog_txt_message.setTypeface(KingsClass.font_type);

        String button_connect = "Connect";
        String button_forget = "Forget";
        String button_cancel = "Cancel";
        conform_dialog_header = "WiFi Network";
        conform_dialog_message = "Connect to this WiFi Network or Forget it?";

        conform_dialog_btn_connect.setText(button_connect);
        conform_dialog_btn_forget.setText(button_forget);
        conform_dialog_btn_cancel.setText(button_cancel);

        conform_dialog_txt_header.setText(conform_dialog_header);
        conform_dialog_txt_message.setText(conform_dialog_message);

        conform_dialog_btn_connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                is_forget_wifi = false;
                // The name comes from the static field filled when the row was tapped, not from
                // anything shown in the dialog.
                ReadWepConfig(KingsHelper.wifi_network_name.trim());
                conform_dialog.dismiss();
            }
        });

        conform_dialog_btn_forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                is_forget_wifi = true;
                ReadWepConfig(KingsHelper.wifi_network_name.trim());
                conform_dialog.dismiss();
            }
        });

        conform_dialog_btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                conform_dialog.dismiss();
            }
        });

        conform_dialog.show();
    }

    /**
     * Finds the saved configuration whose unquoted SSID equals the name, ignoring case. The first
     * loop only tests for a match, and the second keeps the last matching index, so if two saved
     * entries share the name the later one is used.
     */
    private void ReadWepConfig(String network_name) {
        WifiManager wifimanager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<WifiConfiguration> wifilist = wifimanager.getConfiguredNetworks();

        Log.d("WifiPreference", "NO OF CONFIG " + wifilist.size());

        boolean is_finding_ssid = false;

        for (int index = 0; index < wifilist.size(); index++) {
            if (RemoveQuotedString(wifilist.get(index).SSID).equalsIgnoreCase(network_name)) {
                is_finding_ssid = true;
            }
        }

        if (is_finding_ssid) {
            int finding_position = 0;

            for (int index = 0; index < wifilist.size(); index++) {
                if (RemoveQuotedString(wifilist.get(index).SSID).equalsIgnoreCase(network_name)) {
                    finding_position = index;
                }
            }

            WifiConfiguration wifiConf = wifilist.get(finding_position);

            int netWorkId = wifiConf.networkId;
            String stored_wifi_password = wifiConf.preSharedKey;
            Log.d("WifiPreference", "SSID" + wifiConf.SSID);

            Log.d("WifiPreference", "ALLOWED ALGORITHMS");

            // These reads log the allowed bits of the matched entry for debugging; they do not
            // change the configuration.
            Log.d("WifiPreference", "LEAP" + wifiConf.allowedAuthAlgorithms.get(WifiConfiguration.AuthAlgorithm.LEAP));
            Log.d("WifiPreference", "OPEN" + wifiConf.allowedAuthAlgorithms.get(WifiConfiguration.AuthAlgorithm.OPEN));
            Log.d("WifiPreference", "SHARED" + wifiConf.allowedAuthAlgorithms.get(WifiConfiguration.AuthAlgorithm.SHARED));
            Log.d("WifiPreference", "GROUP CIPHERS");

            Log.d("WifiPreference", "CCMP" + wifiConf.allowedGroupCiphers.get(WifiConfiguration.GroupCipher.CCMP));
            Log.d("WifiPreference", "TKIP" + wifiConf.allowedGroupCiphers.get(WifiConfiguration.GroupCipher.TKIP));
            Log.d("WifiPreference", "WEP104" + wifiConf.allowedGroupCiphers.get(WifiConfiguration.GroupCipher.WEP104));
            Log.d("WifiPreference", "WEP40" + wifiConf.allowedGroupCiphers.get(WifiConfiguration.GroupCipher.WEP40));
            Log.d("WifiPreference", "KEYMGMT");

            Log.d("WifiPreference", "IEEE8021X" + wifiConf.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X));
            Log.d("WifiPreference", "NONE" + wifiConf.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
            Log.d("WifiPreference", "WPA_EAP" + wifiConf.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP));
            Log.d("WifiPreference", "WPA_PSK" + wifiConf.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
            Log.d("WifiPreference", "PairWiseCipher");

            Log.d("WifiPreference", "CCMP" + wifiConf.allowedPairwiseCiphers.get(WifiConfiguration.PairwiseCipher.CCMP));
            Log.d("WifiPreference", "NONE" + wifiConf.allowedPairwiseCiphers.get(WifiConfiguration.PairwiseCipher.NONE));
            Log.d("WifiPreference", "TKIP" + wifiConf.allowedPairwiseCiphers.get(WifiConfiguration.PairwiseCipher.TKIP));
            Log.d("WifiPreference", "Protocols");

            Log.d("WifiPreference", "RSN" + wifiConf.allowedProtocols.get(WifiConfiguration.Protocol.RSN));
            Log.d("WifiPreference", "WPA" + wifiConf.allowedProtocols.get(WifiConfiguration.Protocol.WPA));

            // Connect enables the saved entry by its networkId when it has a stored key, since the
            // key reads back masked. If there is no stored key, or no saved entry at all, Connect
            // shows the password dialog instead. Forget removes the matched entry by its networkId.
            if (!is_forget_wifi) {
                if (stored_wifi_password != null) {
                    Log.e("WiFi SSID :- ", network_name);
                    is_astrik_password = true;
                    stored_network_id = netWorkId;
                    ConnectSpecificWifi(network_name, stored_wifi_password);
                } else {
                    FillWiFiDetailDialog(network_name);
                }
            } else {
                RemoveWiFi(netWorkId);
            }
        } else if (!is_forget_wifi) {
            FillWiFiDetailDialog(network_name);
        }
    }

    private void RemoveWiFi(int netWorkId) {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Removes the entry by id, then saveConfiguration writes the change to the stored
        // configuration list.
        wifiManager.removeNetwork(netWorkId);
        wifiManager.saveConfiguration();
    }

    /**
     * The header shows the name in upper case, for example home as HOME, while the unchanged name
     * is what gets connected.
     */
    public void FillWiFiDetailDialog(final String network_name) {
        fillwifi_dialog = new Dialog(WiFiActivity.this, R.style.TransparentBackground);
        fillwifi_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        fillwifi_dialog.setContentView(R.layout.dialog_fill_wifidetail);

        fillwifi_dialog_btn_connect = fillwifi_dialog.findViewById(R.id.dialog_filldetail_btn_yes);
        fillwifi_dialog_btn_cancel = fillwifi_dialog.findViewById(R.id.dialog_filldetail_btn_cancel);
        fillwifi_dialog_txt_header = fillwifi_dialog.findViewById(R.id.dialog_filldetail_txt_wifiname);
        et_password = fillwifi_dialog.findViewById(R.id.dialog_filldetail_et_password);

        // Uses the font that WiFiDialog loaded; within this class the dialog is reached only
        // through WiFiDialog and then ReadWepConfig.
        et_password.setTypeface(KingsClass.font_type);

        KingsClass.font_type = Typeface.createFromAsset(getAssets(), KingsHelper.roboto_font_path);
        fillwifi_dialog_btn_connect.setTypeface(KingsClass.font_type);
        fillwifi_dialog_btn_cancel.setTypeface(KingsClass.font_type);
        fillwifi_dialog_txt_header.setTypeface(KingsClass.font_type);

        String button_connect = "Connect";
        String button_cancel = "Cancel";

        fillwifi_dialog_btn_connect.setText(button_connect);
        fillwifi_dialog_btn_cancel.setText(button_cancel);

        fillwifi_dialog_header = network_name.toUpperCase();

        fillwifi_dialog_txt_header.setText(fillwifi_dialog_header);

        fillwifi_dialog_btn_connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed, so spaces at either end of the typed password are dropped before it is
                // used as the key.
                wifi_password = et_password.getText().toString().trim();
                is_astrik_password = false;
                ConnectSpecificWifi(network_name, wifi_password);
                fillwifi_dialog.dismiss();
            }
        });

        fillwifi_dialog_btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fillwifi_dialog.dismiss();
            }
        });

        fillwifi_dialog.show();
    }

    /**
     * The key format depends on is_astrik_password, so every caller sets that flag first.
     * ReadWepConfig sets it true for a stored key, and the fill dialog sets it false for a typed
     * one. With a stored key the saved entry stored_network_id is enabled instead of a new one.
     */
    private void ConnectSpecificWifi(String wifi_name, String wifi_password) {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration wifiConfig = new WifiConfiguration();

        wifiConfig.wepTxKeyIndex = 0;
        // A named network's SSID is stored in quotes; convertToQuotedString leaves an already
        // quoted name unchanged, so Home and "\"Home\"" both end up as "\"Home\"".
        wifiConfig.SSID = convertToQuotedString(wifi_name);

        // A typed key needs quotes
        if (is_astrik_password) {
            wifiConfig.preSharedKey = wifi_password;
        } else {
            // For example a typed abc is stored as "\"abc\"", five characters including the
            // quotes.
            wifiConfig.preSharedKey = "\"" + wifi_password + "\"";
        }

        wifiConfig.status = WifiConfiguration.Status.ENABLED;
        // An open network takes no key, and a WEP network takes it as its first WEP key
        if (!KingsHelper.wifi_is_secure) {
            wifiConfig.preSharedKey = null;
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else if (KingsHelper.wifi_network_capability.toUpperCase().contains("WEP")) {
            wifiConfig.wepKeys[0] = wifiConfig.preSharedKey;
            wifiConfig.preSharedKey = null;
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        } else {
            // The WPA route allows both TKIP and CCMP ciphers, with pre-shared-key management and
            // the RSN protocol.
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        }

        // With a stored key, the configuration built above is not added and the saved entry's id
        // is enabled; otherwise addNetwork registers the new configuration and returns its id.
        int netId = is_astrik_password ? stored_network_id : wifiManager.addNetwork(wifiConfig);
        // Passing true asks the system to connect to this network now; Wi-Fi is then switched on
        // in case it was off.
        wifiManager.enableNetwork(netId, true);
        wifiManager.setWifiEnabled(true);

        // The timer and the pulse show progress for five seconds, after which
        // MyCountDownTimer.onFinish hides the pulse.
        countDownTimer.start();
        mPulsator_layout.setVisibility(View.VISIBLE);
        mPulsator_layout.start();
    }

    /**
     * Null or empty input gives an empty string, and a string that already starts and ends with a
     * quote is returned unchanged; otherwise quotes are added, so Home becomes "\"Home\"". The
     * lastPos > 0 test means a lone quote character of length 1 is wrapped rather than treated as
     * already quoted.
     */
    public static String convertToQuotedString(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }

        final int lastPos = string.length() - 1;
        if (lastPos > 0
                && (string.charAt(0) == '"' && string.charAt(lastPos) == '"')) {
            return string;
        }

        return '\"' + string + '\"';
    }

    /**
     * Strips every double quote, not only the outer pair, so "\"Home\"" becomes Home; null gives
     * an empty string, which lets callers compare the result without a null check.
     */
    public static String RemoveQuotedString(String string) {
        String return_string = "";
        if (string != null) {
            return_string = string.replace("\"", "");
        }
        return return_string;
    }

    /**
     * The ad check runs on every resume, so changes to the saved ad flags take effect whenever the
     * screen comes back to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AdMobConsent();
    }

    /* Stop the rescan and the scan receiver with the screen */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending post, which ends the rescan loop before the scan
        // receiver is unregistered.
        handler.removeCallbacksAndMessages(null);
        unregisterReceiver(wifi_receiver);
    }

    /* Admob Consent */
    private void AdMobConsent() {
        // Ads load only when they are not removed, the device is online, and the user is either
        // outside the EEA or has consent already recorded. An EEA user without recorded consent
        // goes through the consent flow instead, and when offline or with ads removed the ad area
        // is hidden.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            if (KingsClass.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER")) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
                        LoadAd();
                    } else {
                        KingsClass.DoConsentProcess(this, wifi_activity);
                    }
                } else {
                    LoadAd();
                }
            } else {
                rel_ad_layout = findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.GONE);
            }
        } else {
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.GONE);
        }
    }

    // Load Admob Banner & Interstitial Ads
    private void LoadAd() {
        try {
            Bundle extras = new Bundle();
            // The npa extra set to 1 is the AdMob request flag for non-personalized ads; it is
            // attached only when the saved flag asks for non-personalized ads.
            extras.putString("npa", "1");

            // Banner & Interstitial Ad Requests
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                banner_adRequest = new AdRequest.Builder().build();
                interstitial_adRequest = new AdRequest.Builder().build();
            }

            // Banner Ad Unit
            admob_banner_view = findViewById(R.id.banner_ad);
            admob_banner_view.loadAd(banner_adRequest);

            // Interstitial Ad Unit
            admob_interstitial = new InterstitialAd(this);
            admob_interstitial.setAdUnitId(KingsHelper.admob_interstitial_ad_unit);
            admob_interstitial.loadAd(interstitial_adRequest);
            admob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    BackScreen();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Back Key Press: the screen finishes through BackScreen, after the interstitial if one shows
    @Override
    public void onBackPressed() {
        // Same choice as the up button: unless ads are removed, the interstitial path decides when
        // the screen closes.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            ShowInterstitialAd();
        } else {
            BackScreen();
        }
    }

    // Show Interstitial Ad
    private void ShowInterstitialAd() {
        // Falls back to BackScreen when no interstitial was created, because ads never loaded, or
        // when it has not finished loading. Back therefore leaves the screen at once or when the
        // ad is closed.
        if (admob_interstitial != null) {
            if (admob_interstitial.isLoaded()) {
                admob_interstitial.show();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    // Back Screen
    private void BackScreen() {
        // finish comes first, then the stay and slide-down pair animates the screen away,
        // mirroring the slide-up used to open the details screen.
        finish();
        overridePendingTransition(R.anim.stay, R.anim.slide_down);
    }
}
