/*
 * Reply model that CldBllKConfig parses with CldSapParser.parseJson. data holds one entry per
 * configuration class, and CldBllKConfig merges each entry whose classtype equals
 * CldConfigVal.CONFIG_DOMAIN and whose configitem is non-null into the shared domain config.
 * ProtItemTalkbackOpen.protParse merges the talkback settings so that empty incoming addresses do
 * not overwrite known ones.
 */
package com.belbetra.ols.env.config.parse;

import android.text.TextUtils;

import com.belbetra.olsbase.parse.ProtBase;

import java.util.List;

/**
 * 获取在线配置的返回
 */
public class ProtGetConfig extends ProtBase {

    /** 配置项列表 */
    public List<ProtConfigItem> data;

    /**
     * 一类配置
     */
    public static class ProtConfigItem {

        /** 配置类型，见CldConfigVal */
        public long classtype;

        /** 配置名 */
        public String classname;

        /** 配置版本 */
        public int version;

        /** 配置内容 */
        public ProtItem configitem;

        /**
         * 域名配置内容
         */
        public static class ProtItem {
            /**
             * Plain string fields with no initializer, so each stays null unless the reply
             * supplies it.
             */
            public String qq_num;
            public String sms_num_cmcc;
            public String sms_num_ctcc;
            public String sms_num_cucc;
            public String phone_hdsc;
            public String reg_express;
            /**
             * The svr_ fields hold service base addresses; the same-named fields of the shared
             * domain config pass through a slash normaliser, so a value may arrive with or without
             * a trailing '/'.
             */
            public String svr_bd;
            public String svr_kaccount;
            public String svr_msg;
            public String svr_onlinenavi;
            public String svr_website;
            public String svr_ppt;
            public String svr_pos;
            public String svr_authcheck;
            public String svr_kc;
            public String svr_rti;
            public String svr_rti1;
            public String svr_download;
            public String svr_tmc;
            public String svr_cmpub;
            public String svr_ksubway;
            public String svr_kzu;
            public String svr_kstat;
            public String svr_ksearch;
            public String svr_kweather;
            public String svr_klogo;
            public String svr_kfeedback;
            public String svr_khygroup;
            public String svr_kloc;
            public String svr_kgo;
            public String svr_kteam;
            public String svr_kpaypoi;
            public String svr_onlinenavi1;
            public String svr_kopenplatform;
            public String svr_kopenplatform_v2;
            public String svr_edata;
            public String svr_update;
            public String svr_kfriend;
            public String svr_bigdata;
            public String svr_ronglian;
            public String ronglian_connect_svr;
            public String ronglian_lvs_svr;
            public String ronglian_fileserver_svr;
            public String svr_hd_download;
            /**
             * Created up front so that an item built by default always has a switch object, whose
             * open value then reads 0.
             */
            public ProtItemOpen txsearchdata = new ProtItemOpen();
            public ProtItemTalkbackOpen ronglianTalkback = new ProtItemTalkbackOpen();
            /**
             * These non-zero defaults remain until a value overwrites them.
             */
            public int record_rate = 10;
            public int up_rate = 30;
            public int team_record_rate = 2;
            public int team_up_rate = 10;

            /**
             * 开关
             */
            public static class ProtItemOpen {
                /** 1开，0关 */
                public int open;
            }

            /**
             * 对讲开关及服务器
             */
            public static class ProtItemTalkbackOpen {
                /** 1开，0关 */
                public int open;
                /**
                 * They start as "" instead of null, and protParse replaces them only with
                 * non-empty values, so merging never makes these three addresses null.
                 */
                public String ronglian_connect_svr = "";
                public String ronglian_lvs_svr = "";
                public String ronglian_fileserver_svr = "";

                /**
                 * 合并：开关直接取item的值，地址只取非空值
                 */
                public void protParse(ProtItemTalkbackOpen item) {
                    // A null item changes nothing, including the switch.
                    if (item == null) {
                        return;
                    }
                    // The switch is copied every time, so an incoming 0 turns talkback off even
                    // when the addresses are kept.
                    open = item.open;
                    // Example: if the current connect address is "a" and the incoming one is "" or
                    // null, "a" is kept; if the incoming one is "b", it becomes "b". The other two
                    // addresses follow the same rule.
                    if (!TextUtils.isEmpty(item.ronglian_connect_svr)) {
                        ronglian_connect_svr = item.ronglian_connect_svr;
                    }
                    if (!TextUtils.isEmpty(item.ronglian_lvs_svr)) {
                        ronglian_lvs_svr = item.ronglian_lvs_svr;
                    }
                    if (!TextUtils.isEmpty(item.ronglian_fileserver_svr)) {
                        ronglian_fileserver_svr = item.ronglian_fileserver_svr;
                    }
                }
            }
        }
    }
}
