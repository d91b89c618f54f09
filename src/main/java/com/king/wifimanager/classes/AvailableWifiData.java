package com.king.wifimanager.classes;

/**
 * One row of the Wi-Fi list, built from a scan result.
 */
public class AvailableWifiData {
    public String network_name;
    public String network_capability;
    public String network_type;
    public String signal_strength;
    public boolean is_connected;
    public boolean is_secure;
}
