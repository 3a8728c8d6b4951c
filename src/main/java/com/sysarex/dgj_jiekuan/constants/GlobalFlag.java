/*
 * Shares a session token string, starting empty, and one TextView through static fields.
 */
package com.sysarex.dgj_jiekuan.constants;

import android.widget.TextView;

public class GlobalFlag {

    public static String global_token = "";//本地token
    public static TextView tips_text;

}
