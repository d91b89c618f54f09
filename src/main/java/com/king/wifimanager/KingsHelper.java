package com.king.wifimanager;

/**
 * Values shared by the screens: asset paths, the ad unit, and the network tapped in WiFiActivity.
 */
public class KingsHelper {

    /* Fonts (under assets) */
    public static String roboto_font_path = "fonts/Roboto-Regular.ttf";
    public static String roboto_italic_font_path = "fonts/Roboto-Italic.ttf";

    /* Admob */
    public static String admob_interstitial_ad_unit = "ca-app-pub-3940256099942544/1033173712";

    /* Wi-Fi tapped in the list */
    public static String wifi_network_name = "";
    public static String wifi_network_capability = "";
    public static String wifi_signal_strength = "";
    public static String wifi_ip_address = "";
    public static String wifi_mac_address = "";
    public static String wifi_bssid = "";
    public static String wifi_link_speed = "";
    public static boolean wifi_is_connected = false;
    public static boolean wifi_is_secure = false;
}
