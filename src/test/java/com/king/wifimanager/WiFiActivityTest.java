/*
 * Robolectric tests that drive WiFiActivity as a user would. Each test fakes the scan list, the
 * connected network or saved configurations through shadows of WifiManager and
 * ConnectivityManager, then launches the screen. It then reads list rows, dialogs, toasts and the
 * shadow's record of enabled or removed networks. Fake state is mostly set before launch so the
 * screen's first list already reflects it. After each tap or click the main looper is idled, so
 * posted work and dialogs are in place before assertions. The static helpers are also called from
 * WiFiDetailsActivityTest and LaunchApp, and FastSave flags choose the ad paths.
 */
package com.king.wifimanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WiFiActivityTest {
    /**
     * The application context and its WifiManager, used by the instance helpers saved and
     * lastEnabled and by tests that switch Wi-Fi off or read the configured networks.
     */
    Context context = RuntimeEnvironment.getApplication();
    WifiManager wifi_manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

    /**
     * Builds a bare ScanResult with only SSID, capabilities and level set, the three inputs the
     * tests vary to get the name, security label and signal bucket; every other field keeps its
     * default.
     */
    static ScanResult scan(String ssid, String capabilities, int level) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.capabilities = capabilities;
        result.level = level;
        return result;
    }

    /**
     * Replaces the whole scan the shadow reports. Called with no arguments it makes the scan
     * empty, which emptyScanShowsNoWiFiText relies on.
     */
    static void setScan(ScanResult... results) {
        WifiManager wifi_manager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi_manager).setScanResults(Arrays.asList(results));
    }

    /* Wi-Fi connected to ssid, as the device reports it (quoted) */
    static void connectTo(String ssid) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WifiManager wifi_manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifi_info = ShadowWifiInfo.newInstance();
        // Quoted as the device reports it. Even so, the scan row named HomeNet without quotes is
        // expected to show as connected, and WiFiDetailsActivityTest reads the BSSID, MAC, IP,
        // RSSI and link speed set here back from its labels.
        shadowOf(wifi_info).setSSID("\"" + ssid + "\"");
        shadowOf(wifi_info).setBSSID("aa:bb:cc:dd:ee:ff");
        shadowOf(wifi_info).setMacAddress("02:11:22:33:44:55");
        shadowOf(wifi_info).setInetAddress(InetAddress.getByName("192.168.1.5"));
        shadowOf(wifi_info).setRssi(-45);
        shadowOf(wifi_info).setLinkSpeed(72);
        shadowOf(wifi_manager).setConnectionInfo(wifi_info);
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Also marks the Wi-Fi network type as connected, so the connection info and the
        // connectivity state agree that HomeNet is up.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * setup runs create, start and resume; idling the main looper afterwards runs whatever the
     * activity posted while starting, before the caller asserts.
     */
    static WiFiActivity launch() {
        WiFiActivity activity = Robolectric.buildActivity(WiFiActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    static ListView list(WiFiActivity activity) {
        return activity.findViewById(R.id.wifi_wifiresult_list);
    }

    /**
     * Asks the adapter for a new row view by passing null as convertView, so the result does not
     * depend on the ListView having laid out its children.
     */
    static View row(WiFiActivity activity, int position) {
        return list(activity).getAdapter().getView(position, null, list(activity));
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * performItemClick with a null view and id 0 fires the list's item click listener for that
     * position. Idling afterwards lets any dialog, toast or started activity appear.
     */
    static void tap(WiFiActivity activity, int position) {
        list(activity).performItemClick(null, position, 0);
        shadowOf(getMainLooper()).idle();
    }

    static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Returns the resource id a drawable was created from: the view's background when background
     * is true, otherwise the image of the view cast to ImageView.
     */
    static int drawableId(View view, boolean background) {
        return shadowOf(background ? view.getBackground() : ((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    /**
     * Checks three things. The launcher intent resolves to WiFiActivity, a changed scan shows up
     * after one second of looper time, and destroy leaves no broadcast receiver registered.
     */
    @Test
    public void launcherOpensWiFiScreenThatScansEverySecond() {
        setScan(scan("HomeNet", "[WPA2-PSK-CCMP][ESS]", -45));
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(WiFiActivity.class.getName(), launch.getComponent().getClassName());
        ActivityController<WiFiActivity> controller = Robolectric.buildActivity(WiFiActivity.class, launch).setup();
        WiFiActivity activity = controller.get();
        shadowOf(getMainLooper()).idle();

        assertEquals("Free WiFi", text(activity, R.id.toolbar_title));
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & android.support.v7.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals(1, list(activity).getAdapter().getCount());

        setScan(scan("HomeNet", "[WPA2-PSK-CCMP][ESS]", -45), scan("Cafe", "[ESS]", -60));
        // Advancing the clock by one second lets the periodic refresh read the new scan, so the
        // count goes from 1 row to 2.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, list(activity).getAdapter().getCount());

        controller.destroy();
        // Two more seconds after destroy would run any refresh still queued; the registered
        // receivers must still be empty.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty());
    }

    @Test
    public void scanListsEachNetworkWithSignalSecurityAndConnection() throws Exception {
        connectTo("HomeNet");
        setScan(scan("HomeNet", "[WPA2-PSK-CCMP][ESS]", -45), scan("Cafe", "[ESS]", -65));
        WiFiActivity activity = launch();

        // Row backgrounds alternate by position: index 0 uses the color 1 selector and index 1 the
        // color 2 selector. HomeNet at -45 dBm reads Excellent and Cafe at -65 reads Fair.
        View first = row(activity, 0), second = row(activity, 1);
        assertEquals("HomeNet", text(first, R.id.wifiresult_row_txt_name));
        assertEquals("Excellent", text(first, R.id.wifiresult_row_txt_signalstrength));
        assertEquals("Secure", text(first, R.id.wifiresult_row_txt_issecure));
        assertEquals(R.drawable.icon_wifi_connected, drawableId(first.findViewById(R.id.wifiresult_row_img_connected), false));
        assertEquals(R.drawable.listrow_color_1_selector, drawableId(first.findViewById(R.id.wifiresult_row_main_layout), true));
        assertEquals("Cafe", text(second, R.id.wifiresult_row_txt_name));
        assertEquals("Fair", text(second, R.id.wifiresult_row_txt_signalstrength));
        assertEquals("Open", text(second, R.id.wifiresult_row_txt_issecure));
        assertEquals(R.drawable.icon_wifi_disconnected, drawableId(second.findViewById(R.id.wifiresult_row_img_connected), false));
        assertEquals(R.drawable.listrow_color_2_selector, drawableId(second.findViewById(R.id.wifiresult_row_main_layout), true));
        assertEquals(View.GONE, activity.findViewById(R.id.txt_nodata).getVisibility());
    }

    @Test
    public void signalBucketsAndSecurityAtTheirEdges() {
        // Levels sit on both sides of each bucket edge. -49 is Excellent, -50 and -60 are Good,
        // -61 and -70 are Fair, and -71 is Weak. For security, the WEP, WPA-PSK and WPA2-EAP
        // strings read Secure, while [ESS][WPS], an empty string and [RSN-SAE] read Open.
        setScan(scan("a", "[WEP][ESS]", -49), scan("b", "[WPA-PSK-TKIP]", -50), scan("c", "[WPA2-EAP-CCMP]", -60),
                scan("d", "[ESS][WPS]", -61), scan("e", "", -70), scan("f", "[RSN-SAE]", -71));
        WiFiActivity activity = launch();

        String[] buckets = {"Excellent", "Good", "Good", "Fair", "Fair", "Weak"};
        String[] security = {"Secure", "Secure", "Secure", "Open", "Open", "Open"};
        for (int index = 0; index < buckets.length; index++) {
            assertEquals(buckets[index], text(row(activity, index), R.id.wifiresult_row_txt_signalstrength));
            assertEquals(security[index], text(row(activity, index), R.id.wifiresult_row_txt_issecure));
        }
    }

    @Test
    public void emptyScanShowsNoWiFiText() {
        setScan();
        WiFiActivity activity = launch();
        // The empty scan is delivered by sending SCAN_RESULTS_AVAILABLE_ACTION by hand. After
        // idling, the no-data text must be visible with its message.
        context.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(getMainLooper()).idle();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_nodata).getVisibility());
        assertEquals("No WiFi available", text(activity, R.id.txt_nodata));
    }

    @Test
    public void wifiOffShowsEnableItemAndTapShowsError() {
        // With Wi-Fi off, the no-data text and the enable menu item both show. The item stays
        // visible even after a scan lists a network, and tapping that row only toasts wifi_disable
        // and opens no dialog. Clicking the item switches Wi-Fi on, and within a second the item
        // hides.
        wifi_manager.setWifiEnabled(false);
        WiFiActivity activity = launch();
        Toolbar toolbar = activity.findViewById(R.id.toolbar_actionbar);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_nodata).getVisibility());
        assertTrue(toolbar.getMenu().findItem(R.id.action_wifi_enable).isVisible());

        // the device still reports the networks of its last scan
        setScan(scan("Cafe", "[ESS]", -60));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(toolbar.getMenu().findItem(R.id.action_wifi_enable).isVisible());
        tap(activity, 0);
        assertEquals(context.getString(R.string.wifi_disable), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(activity).clickMenuItem(R.id.action_wifi_enable);
        assertTrue(wifi_manager.isWifiEnabled());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(toolbar.getMenu().findItem(R.id.action_wifi_enable).isVisible());
    }

    /**
     * Tapping the connected row starts WiFiDetailsActivity with the slide_up enter animation and
     * opens no dialog. Tapping another row starts nothing and opens the WiFi Network dialog, which
     * Cancel dismisses.
     */
    @Test
    public void connectedRowOpensDetailsAndOtherRowsTheDialog() throws Exception {
        connectTo("HomeNet");
        setScan(scan("HomeNet", "[WPA2-PSK-CCMP][ESS]", -45), scan("Cafe", "[ESS]", -60));
        WiFiActivity activity = launch();

        tap(activity, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WiFiDetailsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(R.anim.slide_up, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        assertNull(ShadowDialog.getLatestDialog());

        tap(activity, 1);
        assertNull(shadowOf(activity).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Dialog views are reached through android.R.id.content because text(View, int) searches a
        // view, not a dialog.
        assertEquals("WiFi Network", text(dialog.findViewById(android.R.id.content), R.id.dialog_conform_txt_header));
        click(dialog, R.id.dialog_conform_btn_cancel);
        assertFalse(dialog.isShowing());
    }

    /**
     * Adds a saved configuration whose name is quoted as the platform stores it. networkId keeps
     * whatever id addNetwork returns, so tests can look the entry up later.
     */
    WifiConfiguration saved(String ssid, String key) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        config.preSharedKey = key;
        config.networkId = wifi_manager.addNetwork(config);
        return config;
    }

    /**
     * The configuration most recently passed to enableNetwork, looked up by the id held in first
     * of the shadow's pair; second holds the boolean passed alongside it.
     */
    WifiConfiguration lastEnabled() {
        return shadowOf(wifi_manager).getWifiConfiguration(shadowOf(wifi_manager).getLastEnabledNetwork().first);
    }

    /**
     * Yes on the first dialog opens the password dialog, headed by the upper-cased name. The typed
     * password is trimmed of its outer spaces, keeps its inner one and is then quoted, and the
     * network is enabled with the boolean flag true.
     */
    @Test
    public void connectWithTypedPasswordAddsQuotedNetworkAndPulses() {
        setScan(scan("Cafe", "[WPA2-PSK-CCMP]", -60));
        WiFiActivity activity = launch();

        tap(activity, 0);
        click(ShadowDialog.getLatestDialog(), R.id.dialog_conform_btn_yes);
        Dialog password_dialog = ShadowDialog.getLatestDialog();
        assertEquals("CAFE", text(password_dialog.findViewById(android.R.id.content), R.id.dialog_filldetail_txt_wifiname));
        ((TextView) password_dialog.findViewById(R.id.dialog_filldetail_et_password)).setText("  secret 1 ");
        // Clicked without idling, so the pulsator can be seen visible before six seconds of looper
        // time hide it again and close the dialog.
        password_dialog.findViewById(R.id.dialog_filldetail_btn_yes).performClick();
        View pulsator = activity.findViewById(R.id.pulsator);
        assertEquals(View.VISIBLE, pulsator.getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.GONE, pulsator.getVisibility());

        assertFalse(password_dialog.isShowing());
        WifiConfiguration added = lastEnabled();
        assertEquals("\"Cafe\"", added.SSID);
        assertEquals("\"secret 1\"", added.preSharedKey);
        assertTrue(shadowOf(wifi_manager).getLastEnabledNetwork().second);
    }

    @Test
    public void savedKeyConnectsSavedEntryAndMissingKeyAsksForPassword() {
        // The device reads a saved key back masked
        WifiConfiguration cafe = saved("Cafe", "*");
        // An entry saved with a null key counts as having no password, unlike Cafe's masked one.
        saved("Library", null);
        setScan(scan("Cafe", "[WPA2-PSK-CCMP]", -60), scan("Library", "[WPA2-PSK-CCMP]", -60));
        WiFiActivity activity = launch();

        tap(activity, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog, R.id.dialog_conform_btn_yes);
        // No new dialog opens, since the latest dialog is still the first one. The saved Cafe
        // entry is enabled by its own id and no configuration is added, so two remain.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        assertEquals(cafe.networkId, (int) shadowOf(wifi_manager).getLastEnabledNetwork().first);
        assertEquals(2, wifi_manager.getConfiguredNetworks().size());

        // Library's saved entry has no key, so Yes leads to the password dialog, and Cancel closes
        // it.
        tap(activity, 1);
        click(ShadowDialog.getLatestDialog(), R.id.dialog_conform_btn_yes);
        Dialog password_dialog = ShadowDialog.getLatestDialog();
        assertEquals("LIBRARY", text(password_dialog.findViewById(android.R.id.content), R.id.dialog_filldetail_txt_wifiname));
        click(password_dialog, R.id.dialog_filldetail_btn_cancel);
        assertFalse(password_dialog.isShowing());
    }

    @Test
    public void openAndWepNetworksConnectWithoutWpaKey() {
        // The open network connects from the password dialog with nothing typed, using key
        // management NONE and no pre-shared key. The WEP network stores the typed key quoted in
        // wepKeys[0], also with NONE and no pre-shared key.
        setScan(scan("Park", "[ESS]", -60), scan("Old", "[WEP][ESS]", -60));
        WiFiActivity activity = launch();

        tap(activity, 0);
        click(ShadowDialog.getLatestDialog(), R.id.dialog_conform_btn_yes);
        click(ShadowDialog.getLatestDialog(), R.id.dialog_filldetail_btn_yes);
        assertTrue(lastEnabled().allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
        assertNull(lastEnabled().preSharedKey);

        tap(activity, 1);
        click(ShadowDialog.getLatestDialog(), R.id.dialog_conform_btn_yes);
        Dialog password_dialog = ShadowDialog.getLatestDialog();
        ((TextView) password_dialog.findViewById(R.id.dialog_filldetail_et_password)).setText("abcde");
        click(password_dialog, R.id.dialog_filldetail_btn_yes);
        assertEquals("\"abcde\"", lastEnabled().wepKeys[0]);
        assertTrue(lastEnabled().allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
        assertNull(lastEnabled().preSharedKey);
    }

    @Test
    public void forgetRemovesLastSavedEntryOfThatName() {
        // Three saved entries, two of them Cafe and cafe in different case. No on the Cafe row is
        // expected to remove only the later, lower-case one and leave the other two, so the name
        // match ignores case and the last match wins. The configuration must be saved afterwards.
        WifiConfiguration first = saved("Cafe", null), other = saved("Office", null), last = saved("cafe", null);
        setScan(scan("Cafe", "[ESS]", -60));
        WiFiActivity activity = launch();

        tap(activity, 0);
        click(ShadowDialog.getLatestDialog(), R.id.dialog_conform_btn_no);

        List<WifiConfiguration> configured = wifi_manager.getConfiguredNetworks();
        assertEquals(2, configured.size());
        assertNull(shadowOf(wifi_manager).getWifiConfiguration(last.networkId));
        assertEquals(first.SSID, shadowOf(wifi_manager).getWifiConfiguration(first.networkId).SSID);
        assertEquals(other.SSID, shadowOf(wifi_manager).getWifiConfiguration(other.networkId).SSID);
        assertTrue(shadowOf(wifi_manager).wasConfigurationSaved());
    }

    @Test
    public void eeaConsentRecordsChoiceAndReloadsNonPersonalisedAds() {
        // With EEA_USER set and no consent stored, setup shows the consent dialog and builds no
        // banner request yet.
        FastSave.getInstance().saveBoolean("EEA_USER", true);
        ActivityController<WiFiActivity> controller = Robolectric.buildActivity(WiFiActivity.class).setup();
        assertNull(controller.get().banner_adRequest);

        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button stores the non-personalised choice and recreates the activity. After
        // idling, the banner request carries npa set to 1 and the interstitial is loaded.
        consent.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();

        assertTrue(FastSave.getInstance().getBoolean("ADS_CONSENT_SET"));
        assertTrue(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS"));
        AdRequest banner = controller.get().banner_adRequest;
        assertEquals("1", banner.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        assertTrue(controller.get().admob_interstitial.isLoaded());
    }

    @Test
    public void backShowsInterstitialThenFinishes() {
        // Without EEA_USER, the banner request has no AdMob extras, meaning personalised ads. Back
        // shows the loaded interstitial, after which it is no longer loaded, and finishes with
        // slide_down.
        WiFiActivity activity = launch();
        assertNull(activity.banner_adRequest.getNetworkExtrasBundle(AdMobAdapter.class));
        assertTrue(activity.admob_interstitial.isLoaded());

        activity.onBackPressed();
        assertFalse(activity.admob_interstitial.isLoaded());
        assertTrue(activity.isFinishing());
        assertEquals(R.anim.slide_down, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void removeAdsHidesAdAreaAndBackFinishesAtOnce() {
        // REMOVE_ADS hides the ad area and creates no interstitial, so Up finishes straight away
        // with the slide_down exit.
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        WiFiActivity activity = launch();
        assertEquals(View.GONE, activity.findViewById(R.id.ad_layout).getVisibility());
        assertNull(activity.admob_interstitial);

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
        assertEquals(R.anim.slide_down, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void quotedStringHelpersAtTheirEdges() {
        // convertToQuotedString returns empty for null or empty input, wraps plain text, and
        // leaves an already quoted string as it is. A lone quote character gets wrapped into three
        // quotes, since it cannot be both ends. RemoveQuotedString returns empty for null and
        // drops every quote character, inner ones included.
        assertEquals("", WiFiActivity.convertToQuotedString(null));
        assertEquals("", WiFiActivity.convertToQuotedString(""));
        assertEquals("\"abc\"", WiFiActivity.convertToQuotedString("abc"));
        assertEquals("\"abc\"", WiFiActivity.convertToQuotedString("\"abc\""));
        assertEquals("\"\"\"", WiFiActivity.convertToQuotedString("\""));
        assertEquals("", WiFiActivity.RemoveQuotedString(null));
        assertEquals("abc", WiFiActivity.RemoveQuotedString("\"a\"bc\""));
    }
}
