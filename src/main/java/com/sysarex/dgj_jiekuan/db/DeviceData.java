package com.sysarex.dgj_jiekuan.db;

public class DeviceData {

    /**
     * Starts empty rather than null until a token is assigned.
     */
    public static String device_token = "";
    
}
