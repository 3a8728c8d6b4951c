/*
 * Defines numeric type codes and string markers passed between screens to say which kind of item
 * or edit is meant and where a request came from.
 */
package com.sysarex.dgj_jiekuan.constants;

public class ParamsValue {
    /**
     * Codes repeat across groups: pic_type and community_type are both 1. A reader must know which
     * group a value belongs to.
     */
    public static final int pic_type = 1;
    public static final int pic_album_type = 2;
    public static final int community_type = 1;
    public static final int area_type = 2;
    public static final int budget_type = 3;//预算id
    public static final int backup_type = 4;//楼盘优惠id


    public static final int diary_type = 5;//日志id
    public static final int nick_type = 5;//昵称修改
    public static final int realname_type = 6;//真实姓名修改
    public static final int gender_type = 7;//性别修改
    public static final int person_introduct_type = 8;//个人简介

    /**
     * These markers carry short tokens that differ from the constant names; designer_type, for
     * example, is "work".
     */
    public static final String designer_type = "work";//选择化建工作
    public static final String work_gz_type = "work_gz";//关注的工人列表
    public static final String house_owner_type = "showhome";//选择业主
    public static final String from_push="from_push";
    public static final String from_banner="from_banner";
    public static final String from_web="from_web";

    public static final String pic="pic";
    public static final String pic_l="pic_l";

}
