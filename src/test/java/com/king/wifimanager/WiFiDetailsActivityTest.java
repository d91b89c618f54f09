/*
 * Robolectric tests for WiFiDetailsActivity, reusing WiFiActivityTest's static helpers for scans,
 * the connection and text lookup. The first test reaches the screen as a user does: connectTo
 * fakes the connection, the connected row is tapped, and the Intent that WiFiActivity started
 * builds the details screen, so the faked values must reappear in its labels. The other tests
 * build the screen directly, after setting KingsHelper, FastSave or connectivity state, and check
 * the fallback labels, the signal percentage and the ad paths.
 */
package com.king.wifimanager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static android.os.Looper.getMainLooper;
import static com.king.wifimanager.WiFiActivityTest.connectTo;
import static com.king.wifimanager.WiFiActivityTest.launch;
import static com.king.wifimanager.WiFiActivityTest.scan;
import static com.king.wifimanager.WiFiActivityTest.setScan;
import static com.king.wifimanager.WiFiActivityTest.tap;
import static com.king.wifimanager.WiFiActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WiFiDetailsActivityTest {

    @Test
    public void connectedRowShowsItsDetailsAndUpCloses() throws Exception {
        connectTo("HomeNet");
        setScan(scan("HomeNet", "[WPA2-PSK-CCMP][ESS]", -45));
        WiFiActivity wifi_activity = launch();
        tap(wifi_activity, 0);
        Intent details = shadowOf(wifi_activity).getNextStartedActivity();
        WiFiDetailsActivity activity = Robolectric.buildActivity(WiFiDetailsActivity.class, details).setup().get();

        assertEquals("HomeNet", text(activity, R.id.wifidetail_txt_name));
        // -45 dBm is shown as 100%, the RSSI appears raw with a dB suffix and the link speed of 72
        // gets Mbps.
        assertEquals("100%", text(activity, R.id.wifidetail_txt_strength));
        assertEquals("Secure", text(activity, R.id.wifidetail_txt_issecure));
        assertEquals("192.168.1.5", text(activity, R.id.wifidetail_txt_ipaddress));
        assertEquals("02:11:22:33:44:55", text(activity, R.id.wifidetail_txt_macaddress));
        assertEquals("aa:bb:cc:dd:ee:ff", text(activity, R.id.wifidetail_txt_bssid));
        assertEquals("72Mbps", text(activity, R.id.wifidetail_txt_linkspeed));
        assertEquals("-45 dB", text(activity, R.id.wifidetail_txt_rssi));
        assertEquals("IP Address", text(activity, R.id.wifidetail_lbl_ipaddress));

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
        assertEquals(R.anim.slide_down, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void missingBssidShowsDashOpenNetworkAndBackCloses() {
        KingsHelper.wifi_is_secure = false;
        // Built without an Intent, with the secure flag cleared first; the test expects a dash for
        // the BSSID and Open for security. Back finishes with slide_down.
        WiFiDetailsActivity activity = Robolectric.buildActivity(WiFiDetailsActivity.class).setup().get();

        assertEquals("-", text(activity, R.id.wifidetail_txt_bssid));
        assertEquals("Open", text(activity, R.id.wifidetail_txt_issecure));

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(R.anim.slide_down, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void wifiPercentageAtItsEdges() {
        // Created with new rather than through Robolectric, since only the arithmetic is checked.
        // -50 gives 100, -75 gives 50 and -100 gives 0. A reading of 0 also gives 0, not 100.
        WiFiDetailsActivity activity = new WiFiDetailsActivity();
        assertEquals(0, (int) activity.wifiPercentage(0));
        assertEquals(100, (int) activity.wifiPercentage(-50));
        assertEquals(50, (int) activity.wifiPercentage(-75));
        assertEquals(0, (int) activity.wifiPercentage(-100));
    }

    @Test
    public void personalisedConsentLoadsPlainBanner() {
        FastSave.getInstance().saveBoolean("EEA_USER", true);
        ActivityController<WiFiDetailsActivity> controller = Robolectric.buildActivity(WiFiDetailsActivity.class).setup();
        assertNull(controller.get().banner_adRequest);

        // The positive button stores the personalised choice. After idling, the banner request has
        // no AdMob extras.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();

        assertTrue(FastSave.getInstance().getBoolean("ADS_CONSENT_SET"));
        assertFalse(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS"));
        assertNull(controller.get().banner_adRequest.getNetworkExtrasBundle(AdMobAdapter.class));
    }

    @Test
    public void offlineHidesAdArea() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the screen hides the ad area and builds no banner request.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        WiFiDetailsActivity activity = Robolectric.buildActivity(WiFiDetailsActivity.class).setup().get();

        assertEquals(View.GONE, activity.findViewById(R.id.ad_layout).getVisibility());
        assertNull(activity.banner_adRequest);
    }
}
