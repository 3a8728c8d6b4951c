/*
 * Holds device and app details in mutable static fields, so every reader sees whatever was last
 * written, and only platform is fixed.
 */
package com.sysarex.dgj_jiekuan.constants;

public class DeviceParamsDB {
    /**
     * Until something assigns them, the string fields read as null and appVersionCode reads as 0.
     */
    public static int appVersionCode;
    public static String appVersion;
    public static final String platform = "android";
    public static String systemVersion;
    public static String deviceId;
    public static String channelID;
    public static String channelName;
    public static String deviceModel;
    public static String deviceSize;
    public static String currentNetType;

}
