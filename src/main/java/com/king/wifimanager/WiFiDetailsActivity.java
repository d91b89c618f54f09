/*
 * Shows details of the current Wi-Fi connection, with a banner ad below them. onCreate builds the
 * screen through setview, which loads the fonts, sets up the toolbar and fills each detail
 * TextView from WifiManager's connection info, formatting the IP with ipAddress and the signal
 * strength with wifiPercentage. Each onResume then uses FastSave flags and connectivity to decide
 * whether to hide the ad area, start the consent process or load a banner. Back and the toolbar up
 * arrow both close the screen with the same transition.
 */
package com.king.wifimanager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WiFiDetailsActivity extends AppCompatActivity {

    String TAG = "WiFiDetailsActivity ::";
    Typeface roboto_font_type,roboto_italic_font_type;
    /**
     * Set to this instance in setview and passed to the consent process.
     */
    public Activity wifi_details_activity = null;
    ActionBar actionBar;
    TextView txt_actionTitle;
    AdRequest banner_adRequest;
    AdView admob_banner_view = null;
    RelativeLayout rel_ad_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setview();
    }

    /**
     * Order matters here: the layout must be set before any findViewById, and both fonts are
     * created before setupActionbar and WiFiDetailsView apply roboto_font_type.
     * wifi_details_activity is set here, during onCreate, so it is non-null by the time onResume
     * may pass it to the consent process.
     */
    private void setview() {
        setContentView(R.layout.activity_wifi_details);
        wifi_details_activity = this;

        roboto_font_type = Typeface.createFromAsset(getAssets(), KingsHelper.roboto_font_path);
        roboto_italic_font_type = Typeface.createFromAsset(getAssets(),KingsHelper.roboto_italic_font_path);
        setupActionbar();
        WiFiDetailsView();
    }

    private void WiFiDetailsView() {

        //////getting wifimanager
        WifiManager myWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        myWifiManager.getWifiState();
        // One snapshot of the connection is taken here, and every value below comes from it except
        // the IP address, which ipAddress reads again.
        WifiInfo wifiinfo = myWifiManager.getConnectionInfo();

        // getSSID wraps a UTF-8 name in double quotes, so "Home" with its quotes becomes Home;
        // replaceAll also strips any quote that is part of the name itself.
        String network_name = wifiinfo.getSSID().replaceAll("\"","");
        String network_speed = wifiinfo.getLinkSpeed()+"Mbps";
        String network_ip_address = ipAddress(wifiinfo,myWifiManager);
        int RSSI = wifiinfo.getRssi();
        String network_rssi = RSSI+" dB";
        // wifiPercentage turns an RSSI of -70 into 60, so this shows "60%".
        String network_strength = wifiPercentage(RSSI)+"%";
        String mac_address = wifiinfo.getMacAddress();  ///mac address
        String bssid = wifiinfo.getBSSID();

        TextView wifi_txt_name = findViewById(R.id.wifidetail_txt_name);
        TextView wifi_txt_strength = findViewById(R.id.wifidetail_txt_strength);
        TextView wifi_txt_issecure = findViewById(R.id.wifidetail_txt_issecure);
        TextView wifi_lbl_ipaddress = findViewById(R.id.wifidetail_lbl_ipaddress);
        TextView wifi_txt_ipaddress = findViewById(R.id.wifidetail_txt_ipaddress);
        TextView wifi_lbl_macaddress = findViewById(R.id.wifidetail_lbl_macaddress);
        TextView wifi_txt_macaddress = findViewById(R.id.wifidetail_txt_macaddress);
        TextView wifi_lbl_bssid = findViewById(R.id.wifidetail_lbl_bssid);
        TextView wifi_txt_bssid = findViewById(R.id.wifidetail_txt_bssid);
        TextView wifi_lbl_linkspeed = findViewById(R.id.wifidetail_lbl_linkspeed);
        TextView wifi_txt_linkspeed = findViewById(R.id.wifidetail_txt_linkspeed);
        TextView wifi_lbl_rssi = findViewById(R.id.wifidetail_lbl_rssi);
        TextView wifi_txt_rssi = findViewById(R.id.wifidetail_txt_rssi);


        wifi_txt_name.setTypeface(roboto_font_type);
        wifi_txt_strength.setTypeface(roboto_font_type);
        wifi_txt_issecure.setTypeface(roboto_font_type);
        wifi_lbl_ipaddress.setTypeface(roboto_font_type);
        wifi_txt_ipaddress.setTypeface(roboto_font_type);
        wifi_lbl_macaddress.setTypeface(roboto_font_type);
        wifi_txt_macaddress.setTypeface(roboto_font_type);
        wifi_lbl_bssid.setTypeface(roboto_font_type);
        wifi_txt_bssid.setTypeface(roboto_font_type);
        wifi_lbl_linkspeed.setTypeface(roboto_font_type);
        wifi_txt_linkspeed.setTypeface(roboto_font_type);
        wifi_lbl_rssi.setTypeface(roboto_font_type);
        wifi_txt_rssi.setTypeface(roboto_font_type);

        // Empty values are shown as a dash. The strength, speed and RSSI strings always carry an
        // appended suffix, so only the name, IP, MAC and BSSID can actually fall back to the dash.
        network_name = (network_name.length() == 0)? "-" : network_name;
        network_strength = (network_strength.length() == 0)? "-" : network_strength;
        // The security label comes from the static KingsHelper.wifi_is_secure flag, not from the
        // WifiInfo read above.
        if(KingsHelper.wifi_is_secure) {
            wifi_txt_issecure.setText("Secure");
        }else {
            wifi_txt_issecure.setText("Open");
        }
        network_ip_address = (network_ip_address.length() == 0)? "-" : network_ip_address;
        mac_address = (mac_address.length() == 0)? "-" : mac_address;
        // Only the BSSID is null-checked before its length is read, because getBSSID can return
        // null when no network is associated.
        bssid = (bssid == null || bssid.length() == 0)? "-" : bssid;
        network_speed = (network_speed.length() == 0)? "-" : network_speed;
        network_rssi = (network_rssi.length() == 0)? "-" : network_rssi;

        wifi_txt_name.setText(network_name);
        wifi_txt_strength.setText(network_strength);

        wifi_txt_ipaddress.setText(network_ip_address);
        wifi_txt_macaddress.setText(mac_address);
        wifi_txt_bssid.setText(bssid);
        wifi_txt_linkspeed.setText(network_speed);
        wifi_txt_rssi.setText(network_rssi);

    }

    public String ipAddress(WifiInfo wifiinfo,WifiManager myWifiManager){
        myWifiManager.getConnectionInfo();
        int ipAddress = myWifiManager.getConnectionInfo().getIpAddress();
        final String ip_no = String.format("%d.%d.%d.%d",(ipAddress & 0xff),(ipAddress >> 8 & 0xff),(ipAddress >> 16 & 0xff),(ipAddress >> 24 & 0xff));
        IPAddressValidator ip_validator = new IPAddressValidator();
        if(!ip_validator.validate(ip_no)) {
            return  "";
        }
        return ip_no;
    }

    /**
     * Maps RSSI in dBm to a 0-100 percentage. A value of 0 or above gives 0, -50 and above gives
     * 100, and -100 and below gives 0. In between, the result rises by two points per dB: -70
     * gives 2 * 30 = 60, and -99 gives 2.
     */
    public Integer wifiPercentage(int RSSI) {
        Integer percent_no = 0;
        if (RSSI >= 0)
            percent_no = 0;
        else
        if (RSSI > -100)
        {
            if (RSSI >= -50)
                percent_no = 100;
            else
                percent_no = 2 * (RSSI + 100);
        }
        else {
            percent_no = 0;
        }
        return percent_no;
    }

    /**
     * Hides the built-in title so that the custom toolbar_title TextView is the only visible
     * title, and enables the up arrow, whose android.R.id.home click onOptionsItemSelected
     * handles. roboto_font_type must already be loaded.
     */
    private void setupActionbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        txt_actionTitle = findViewById(R.id.toolbar_title);
        txt_actionTitle.setTypeface(roboto_font_type);
        txt_actionTitle.setText("WiFi Details");

        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow closes the screen the same way Back does, and the super call still runs
        // afterwards.
        if (id == android.R.id.home) {
            BackScreen();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Ads are re-evaluated on every resume, so a change to the stored flags or to connectivity
        // takes effect when the user returns to this screen.
        AdMobConsent();
    }

    /**
     * The checks run in this order: REMOVE_ADS hides the ad area, and being offline also hides it.
     * An EEA user without ADS_CONSENT_SET goes to KingsClass.DoConsentProcess instead of a load,
     * and every other user gets LoadAd. The ad area is not hidden while consent is pending.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            if (KingsClass.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER")) {/// this user is from EEA countries
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
                        //call ads here
                        LoadAd();
                    } else {
                        //call consentSdk
                        KingsClass.DoConsentProcess(this,wifi_details_activity);
                    }
                } else {
                    //call ads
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

    /**
     * The "npa" = "1" extra asks AdMob for non-personalized ads. It is attached only when
     * SHOW_NON_PERSONALIZE_ADS is set; otherwise a plain request is sent.
     */
    private void LoadAd(){

        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
            banner_adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            banner_adRequest = new AdRequest.Builder().build();
        }

        admob_banner_view = findViewById(R.id.banner_ad);
        admob_banner_view.loadAd(banner_adRequest);
    }

    @Override
    public void onBackPressed() {
        BackScreen();
    }
    /**
     * Shared by Back and the up arrow. overridePendingTransition, called right after finish,
     * applies the stay and slide_down animations to this close.
     */
    private void BackScreen() {
        finish();
        overridePendingTransition(R.anim.stay, R.anim.slide_down);
    }

    /**
     * Accepts a dotted IPv4 string of exactly four octets, each 0-255. Leading zeros are allowed
     * up to three digits, such as 010 or 001, and the anchors forbid any text before or after.
     */
    private class IPAddressValidator {



        private Pattern pattern;
        private Matcher matcher;

        private static final String IPADDRESS_PATTERN =
                "^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
                        "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
                        "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
                        "([01]?\\d\\d?|2[0-4]\\d|25[0-5])$";

        public IPAddressValidator(){
            pattern = Pattern.compile(IPADDRESS_PATTERN);
        }

        /**
         * A new Matcher is created on each call and stored in the field, so only the latest result
         * is kept.
         */
        public boolean validate(final String ip){
            matcher = pattern.matcher(ip);
            return matcher.matches();
        }
    }

}
