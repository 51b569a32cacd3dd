/*
 * Public-field model for a pass-code reply: a status and a message, plus a list of pass entries.
 * Each entry describes start and end positions, time section, route details, and a list of hazard
 * records tied to road units. Field names match the reply's keys, case included, so renaming any
 * field changes how the data is mapped.
 */
package com.belbetra.navi.truck.ols;

import java.util.List;

public class PassCodeInfo {

    /**
     * status : 0
     * msg : 操作成功
     */

    public int status;
    public String msg;
    /**
     * Starts at 0 and is not derived from the length of data.
     */
    public int validSize=0;
    public List<DataBean> data;



    /**
     * isValid and showIdx have initial values and no matching reply keys shown; the remaining
     * fields mirror one pass record.
     */
    public static class DataBean  {
        public boolean isValid=false;
        public int showIdx=0;


            /**
             * Coordinates, dates and indexes arrive as strings and must be parsed by the caller.
             */
            public String AcceptanceBusinessId;
            public String Passcode;
            public String StartPosTypeName;
            public String StartPosName;
            public String StartLongitude;
            public String StartLatitude;
            public String PassTimeSection;
            public String StartDate;
            public String PassPattern;
            public String ViaPoints;
            public String AvoidPoints;
            public String RouteNodes;
            public String EndPosTypeName;
            public String EndPosName;
            public String EndLongitude;
            public String EndLatitude;
            public String EndDate;
            public String PassLineIndex;
            /**
             * The field name is spelled exactly as its key, so it must stay as written for mapping
             * to work.
             */
            public List<HideData> HdiddenDangerList;

    }

    /**
     * One hazard record; road-unit ids appear both as strings and as ints in separate fields.
     */
    public static class HideData {
        public String SaftyCode;
        public String RoadUnitID;
        public String DistrictID;
        public String TypeCode;
        public String Y;
        public String X;
        public String CarTypeCode;
        public int RelationType;
        public int CrossRoadRelID;
        public String TypeName;
        public String PlayText;
        public String Grade;
        public String BindRoadUnitID;
        public int OutRoadUID;
        public int InRoadUID;
        public int BindRoadUID;
        public int Direction;
    }


}
