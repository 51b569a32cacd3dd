/*
 * Public-field model for a driver and vehicle reply. It holds a status, a message, and a list of
 * records with driver identity, pass details, organization, location and vehicle attributes. Field
 * names follow the reply's keys, case included.
 */
package com.belbetra.navi.truck.ols;

import java.util.List;

public class UserInfo {
    /**
     * status : 0
     * data : [{}]
     * msg : 操作成功
     */

    public int status;
    public String msg;
    /**
     * May be empty or null when the reply has no records; the comment above shows a list of
     * objects.
     */
    public List<DataBean> data;

    /**
     * Most values, including coordinates and times, are strings; only a few flags and ids are
     * ints.
     */
    public static class DataBean {

        public String CarDriver;
        public String DriverPhone;
        public String DriverSFID;
        public String passPattern;
        public String passCode;
        public String regionId;
        public String orgName;
        public int Isnewntc;
        public String Taskid;
        public String orgAddress;
        public String Effictive_time;
        public String latitude;
        public String longitude;
        public String registerMan;
        /**
         * Typed as Object, so its runtime type depends on whatever the parser produces for that
         * key.
         */
        public Object registerTelephone;
        public String CarUse;
        public int CarOwner;
        public String ZfdxUpdateTime;
        public String ZfdxShowName;
        public int Shifoutg;
        public String CarType;
        public String PlateNoType;
        public int Zhoushu;
        public String EngineNo;
        public String CarPlateNo;
        public int CarId;
        public String CarColor;
        public String DumpCarPlateNo;
        public String VINNO;
    }
}
