package com.king.wifimanager.classes;

/**
 * One row of the SIM operator list.
 */
public class SimData {
    public String sim_operator_name;
}
