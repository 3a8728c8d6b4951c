/*
 * Defines codes for loan kinds, review states and loan filter fields.
 */
package com.sysarex.dgj_jiekuan.constants;

public class XindaiType{
    public static final String SXJS_DGJ_UMESSAGE_ALIAS = "SXJS_DGJ_UMESSAGE_ALIAS";
    /**
     * Loan kinds are distinct bits, so several can share one int: Credit | Car gives 1 | 4 = 5.
     */
    public static final int Xindai_Credit = 1;
    public static final int Xindai_House = 2;
    public static final int Xindai_Car = 4;
    public static final int Xindai_Voice = 8;

    /**
     * Only success is positive. Failure and not reviewed are both negative, and 0 means under
     * review.
     */
    public static final int success_to_examine = 1;
    public static final int to_examining = 0;
    public static final int fail_to_examine = -1;
    public static final int not_to_examine = -2;

    public static final int daikuan_amount = 1;
    public static final int daikuan_term = 2;
    public static final int month_rate = 3;
    public static final int age_demand = 4;
}
