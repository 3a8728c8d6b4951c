/*
 * Collects action strings, all under one package-style prefix, and the request and result code
 * pair for choosing a city, shared between screens by reference.
 */
package com.sysarex.dgj_jiekuan.constants;

public class ActionString {
    public static final String choose_city_action = "com.sysarex.dgj_orders.choose_city_action";
    public static final String click_more_consuant_action = "com.sysarex.dgj_orders.choose_city_action";

    public static final int choose_city_requestcode = 1;
    public static final int choose_city_resultcode = 2;

    public static final String sliding_left_open_action = "com.sysarex.dgj_orders.sliding_left_open_action";
}
