/*
 * Request and result for search suggestions. The default dispatcher sends SuggestParam to the
 * suggest interface. SuggestResult holds a status and candidate POIs, and CldKTXSearchAPI fills
 * the same type from Tencent data, so listeners see one shape from either source.
 */
package com.belbetra.ols.module.search.parse;

import com.belbetra.ols.module.search.parse.ProtCommon.ErrorCode;
import com.belbetra.ols.module.search.parse.ProtCommon.GeoPoint;
import com.belbetra.ols.module.search.parse.ProtSpec.PoiSpec;

import java.util.List;

/**
 * 搜索提示协议
 */
public class ProtSuggest {

    /** 请求参数 */
    public static class SuggestParam {
        public String         db;
        public String         keyword;
        public String         city;
        public List<GeoPoint> bounds;
        public GeoPoint       center;
        public String         app;
        public String         userid;
    }

    /** 返回结果 */
    public static class SuggestResult {
        public ErrorCode     status;
        public List<PoiSpec> pois;

        public ErrorCode getErrorcode() {
            return status;
        }
    }
}
