/*
 * Request and result for hot queries. A center point, a count and a category flag go out; a status
 * and a list of query strings come back. The default dispatcher sends HotQueryParam to hot_query.
 */
package com.belbetra.ols.module.search.parse;

import com.belbetra.ols.module.search.parse.ProtCommon.ErrorCode;
import com.belbetra.ols.module.search.parse.ProtCommon.GeoPoint;

import java.util.List;

/**
 * 热词协议
 */
public class ProtHotQuery {

    /** 请求参数 */
    public static class HotQueryParam {
        public GeoPoint p;
        public int      count;
        public boolean  is_category;
        public String   app;
        public String   userid;
    }

    /** 返回结果 */
    public static class HotQueryResult {
        public ErrorCode    status;
        public List<String> queries;
    }
}
