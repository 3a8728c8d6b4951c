/*
 * Keeps a device token in one mutable static string, empty until assigned.
 */
package com.sysarex.dgj_jiekuan.db;

public class DeviceData {

    public static String device_token = "";
    
}
