/*
 * Builds request descriptors for Tencent's place search and suggestion web service. Each public
 * static method URL-encodes its text inputs with UTF-8 and starts from a fresh map that holds the
 * service key from getPubMap. It then adds a boundary or region, plus paging and ordering, and
 * hands the map and endpoint to CldOlsNetUtils.getGetParmsNoEncode. The geometric searches convert
 * integer GeoPoint coordinates by dividing by 3600000 and subtracting the BASE_Y/BASE_X offsets,
 * writing the y-derived value before the x-derived one. No call order is required, and the
 * singleton instance holds no state.
 */
package com.belbetra.ols.module.search.tx;

import com.belbetra.ols.module.search.parse.ProtCommon;
import com.belbetra.olsbase.CldKReturn;
import com.belbetra.olsbase.CldOlsNetUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 腾讯地点搜索接口地址协助类
 * 
 */
public class CldDalKTXSearch {
	/**
	 * Created lazily by getInstance; every builder in this class is static, so none of them reads
	 * this instance.
	 */
	private static CldDalKTXSearch instance = null;
	
	private static String URL_HEAD_SEARCH = "https://apis.map.qq.com/ws/place/v1/search";
	private static String URL_HEAD_SUGGEST = "https://apis.map.qq.com/ws/place/v1/suggestion";
	private static String codeType = "utf-8";
	
	/**
	 * Returns the one shared instance, creating it on the first call.
	 */
	public static CldDalKTXSearch getInstance() {
        if (instance == null) {
        	instance = new CldDalKTXSearch();
        }
        return instance;
    }
	
	private CldDalKTXSearch() {
    }
	
	/**
	 * Returns a new map on each call, so each builder adds its own parameters without affecting
	 * other requests; the only common entry is "key".
	 */
	private static Map<String, Object> getPubMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("key", "YOUR_TENCENT_MAP_KEY");
		
		return map;
	}
	
	/**
	 * 搜索(限定在城市)
	 * @param cityname
	 * 	城市名称
	 * @param keyword
	 *  搜索关键词
	 * @param pagesize
	 * 	每页条数
	 * @param pageindex
	 *  分页页码
	 * @param orderby
	 *  排序方式
	 * @return
	 */
	public static CldKReturn getSearchInCityUrl(String cityname, String keyword,
			int pagesize, int pageindex, String orderby) {
		
		// Values are percent-encoded here because they go to getGetParmsNoEncode. A null cityname
		// makes URLEncoder.encode throw NullPointerException. UTF-8 is a charset every Java
		// runtime must support, so the catch is not reached in practice; if it were, the raw text
		// would be kept.
		try {
			cityname = URLEncoder.encode(cityname, codeType);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}		
		
		try {
			keyword = URLEncoder.encode(keyword, codeType);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}		
		
		Map<String, Object> Parmers = getPubMap();		
		
		// City searches express the area as region(<encoded city>,0).
		Parmers.put("boundary", "region(" + cityname + ",0)");
		Parmers.put("keyword", keyword);
		Parmers.put("page_size", pagesize);
		Parmers.put("page_index", pageindex);
		Parmers.put("orderby", orderby);
		
		return CldOlsNetUtils.getGetParmsNoEncode(Parmers, URL_HEAD_SEARCH, null);
	}
	
	/**
	 * 搜索(限定在圆形区域)
	 * @param center
	 * 	中心点
	 * @param radius
	 * 	半径
	 * @param keyword
	 * 	 搜索关键词
	 * @param pagesize
	 * 	 每页条数
	 * @param pageindex
	 *  分页页码
	 * @param orderby
	 *  排序方式
	 * @return
	 */
	public static CldKReturn getSearchNearByUrl(ProtCommon.GeoPoint center, int radius,
			String keyword, int pagesize, int pageindex, String orderby) {
		
		try {
			keyword = URLEncoder.encode(keyword, codeType);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		Map<String, Object> Parmers = getPubMap();
		
		// With a null center no boundary is sent, and only keyword, paging and order go out. The
		// cast to double comes before the division so the fractional part survives: center.y =
		// 144000000 gives 40.0 - 0.065917 = 39.934083.
		if(center != null){
			Parmers.put("boundary", "nearby(" + (((double)center.y) / 3600000 - BASE_Y) + "," + 
					(((double) center.x) / 3600000 - BASE_X)
					+ "," + radius + ")");
		}
		Parmers.put("keyword", keyword);
		Parmers.put("page_size", pagesize);
		Parmers.put("page_index", pageindex);
		Parmers.put("orderby", orderby);
		
		return CldOlsNetUtils.getGetParmsNoEncode(Parmers, URL_HEAD_SEARCH, null);
	}
	
	/**
	 * 搜索(限定在矩形区域)
	 * @param leftTop
	 * 	左上角
	 * @param rightBottom
	 * 	右下角
	 * @param keyword
	 * 	搜索关键词
	 * @param pagesize
	 * 	每页条数
	 * @param pageindex
	 *  分页页码
	 * @param orderby
	 *  排序方式
	 * @return
	 */
	public static CldKReturn getSearchRectAngleUrl(ProtCommon.GeoPoint leftTop,
			ProtCommon.GeoPoint rightBottom, String keyword, int pagesize, int pageindex,
			String orderby) {
		
		try {
			keyword = URLEncoder.encode(keyword, codeType);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		Map<String, Object> Parmers = getPubMap();		
		
		// Both corners must be non-null, or no boundary is sent. The four values are leftTop y,
		// leftTop x, rightBottom y, rightBottom x, each converted like the nearby center.
		if(leftTop != null && rightBottom != null){
			Parmers.put("boundary", "rectangle(" + 
					(((double)leftTop.y) / 3600000 - BASE_Y) + "," + 
					(((double) leftTop.x) / 3600000 - BASE_X)
					+ "," + (((double)rightBottom.y) / 3600000 - BASE_Y) + "," + 
					(((double) rightBottom.x) / 3600000 - BASE_X) + ")");
		}
		Parmers.put("keyword", keyword);
		Parmers.put("page_size", pagesize);
		Parmers.put("page_index", pageindex);
		Parmers.put("orderby", orderby);
		
		return CldOlsNetUtils.getGetParmsNoEncode(Parmers, URL_HEAD_SEARCH, null);
	}
	
	/**
	 * 提示信息
	 * @param cityname
	 * 	限定城市
	 * @param keyword
	 * 	输入关键词
	 * @return
	 */
	public static CldKReturn getSuggestUrl(String cityname, String keyword){
		try {
			cityname = URLEncoder.encode(cityname, codeType);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}		
		
		try {
			keyword = URLEncoder.encode(keyword, codeType);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}		
		
		Map<String, Object> Parmers = getPubMap();
		// Suggestions take a plain region parameter instead of a boundary expression; policy is
		// fixed at 1.
		Parmers.put("region", cityname);
		Parmers.put("keyword", keyword);
		Parmers.put("policy", 1);
		
		return CldOlsNetUtils.getGetParmsNoEncode(Parmers, URL_HEAD_SUGGEST, null);
	}
	
	//MC坐标到腾讯坐标转换基准值
	private static final double BASE_X = 0.092695;
	/**
	 * Although declared after their use, these static final compile-time constants are available
	 * to every method; BASE_Y is subtracted from converted y values and BASE_X from converted x
	 * values.
	 */
	private static final double BASE_Y = 0.065917;
}
