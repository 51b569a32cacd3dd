/*
 * Assembles requests for a shared-map service at URL_HEAD. Each public static method starts from
 * getPubMap's fixed protocol fields and adds the same identity block: version, business id, device
 * id, account id, key, session and product version. It then sets an "ac" action name and
 * action-specific fields, and hands the map to CldOlsNetUtils.getGetParms or getPostParms with
 * CldSapKTeam.keyCode. Map creation, map update and batch POI addition use POST, while the other
 * actions, including single POI add and update, use GET. addSMapUrl and getAddPoiInfoListUrl also
 * splice a JSON "spot" array into the returned jsonPost. Identity values are read at call time, so
 * a request reflects the login and session current when it is built.
 */
package com.belbetra.ols.module.sharemap;

import android.text.TextUtils;

import com.belbetra.ols.env.base.CldOlsEnv;
import com.belbetra.ols.env.config.CldDalKConfig;
import com.belbetra.ols.env.decoup.CldKDecoupAPI;
import com.belbetra.ols.env.device.CldKDeviceAPI;
import com.belbetra.ols.module.account.CldKAccountAPI;
import com.belbetra.ols.module.sharemap.bean.CldSMapDetail;
import com.belbetra.ols.module.sharemap.bean.CldSMapPoiDetail;
import com.belbetra.ols.module.sharemap.bean.OlsSMapPoiInfo;
import com.belbetra.ols.module.team.CldSapKTeam;
import com.belbetra.olsbase.CldKReturn;
import com.belbetra.olsbase.CldOlsNetUtils;
import com.belbetra.olsbase.CldSapParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CldDalKShareMap {
	/**
	 * Fixed protocol fields copied into every request by getPubMap.
	 */
	private static final int APIVER = 1;
	private static final int RSCHARSET = 1;
	private static final int RSFORMAT = 1;
	private static final int UMSAVER = 2;
	private static final int ENCRYPT = 0;
	/**
	 * Computed once at class initialization from the configured server address, so later changes
	 * to that configuration are not seen here.
	 */
	private static String URL_HEAD = CldDalKConfig.getNaviSvrKC() + "api.php";
	
	private static CldDalKShareMap instance = null;
	
	/**
	 * Double-checked locking creates the single instance once; the builders are all static and do
	 * not use it.
	 */
	public static CldDalKShareMap getInstance() {
        if (instance == null) {
            synchronized (CldDalKShareMap.class) {
                if (instance == null) {
                    instance = new CldDalKShareMap();
                }
            }
        }
        return instance;
    }
	
	/**
	 * A new map on each call, so the per-action fields a builder adds never leak into another
	 * request.
	 */
	private static Map<String, Object> getPubMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("apiver", APIVER);
		map.put("appid", CldOlsEnv.getInstance().getAppid());
		map.put("rscharset", RSCHARSET);
		map.put("rsformat", RSFORMAT);
		map.put("umsaver", UMSAVER);
		map.put("encrypt", ENCRYPT);
		map.put("apptype", CldOlsEnv.getInstance().getApptype());
		
		return map;
	}
	
	/**
	 * 获取用户上传的地图数据
	 * @param mid 地图ID
	 * @param min_ver 地图最新打包时间
	 * @return
	 */
	public static CldKReturn getDetail(int mid, int min_ver)
	{
		Map<String, Object> Parmers = getPubMap();	
		
		// This identity block recurs in every builder in the class, so a change to one of these
		// fields has to be made in each of them.
		Parmers.put("version", 1);
		Parmers.put("bussinessid", CldOlsEnv.getInstance().getBussinessid());
		Parmers.put("duid", CldKDeviceAPI.getDuid());
		Parmers.put("kuid", CldKAccountAPI.getInstance().getKuid());
		Parmers.put("ak", CldOlsEnv.getInstance().getKey());
		Parmers.put("session", CldKDecoupAPI.getInstance().getSession());
		Parmers.put("prover", CldOlsEnv.getInstance().getProver());
		// The action name selects the server operation; mid names the map, and min_ver carries the
		// package time the caller passes in.
		Parmers.put("ac", "map_info");
		Parmers.put("mid", mid);
		Parmers.put("min_ver", min_ver);
		
		return CldOlsNetUtils.getGetParms(Parmers, URL_HEAD, CldSapKTeam.keyCode);
	}
	
	/**
	 * 获取用户上传的兴趣点数据
	 * @param sid  兴趣点数据id
	 * @param min_ver 兴趣点最新时间
	 * @return
	 */
	public static CldKReturn getPoiDetail(int sid, int min_ver)
	{
		Map<String, Object> Parmers = getPubMap();	
		
		Parmers.put("version", 1);
		Parmers.put("bussinessid", CldOlsEnv.getInstance().getBussinessid());
		Parmers.put("duid", CldKDeviceAPI.getDuid());
		Parmers.put("kuid", CldKAccountAPI.getInstance().getKuid());
		Parmers.put("ak", CldOlsEnv.getInstance().getKey());
		Parmers.put("session", CldKDecoupAPI.getInstance().getSession());
		Parmers.put("prover", CldOlsEnv.getInstance().getProver());
		// Same request shape as getDetail, keyed by the POI id sid instead of a map id.
		Parmers.put("ac", "spot_info");
		Parmers.put("sid", sid);
		Parmers.put("min_ver", min_ver);
		
		return CldOlsNetUtils.getGetParms(Parmers, URL_HEAD, CldSapKTeam.keyCode);
	}
	
	/**
	 * 获取区域列表
	 * @return
	 */
	public static CldKReturn getDistricts()
	{
		Map<String, Object> Parmers = getPubMap();	
		
		Parmers.put("version", 1);
		Parmers.put("bussinessid", CldOlsEnv.getInstance().getBussinessid());
		Parmers.put("duid", CldKDeviceAPI.getDuid());
		Parmers.put("kuid", CldKAccountAPI.getInstance().getKuid());
		Parmers.put("ak", CldOlsEnv.getInstance().getKey());
		Parmers.put("session", CldKDecoupAPI.getInstance().getSession());
		Parmers.put("prover", CldOlsEnv.getInstance().getProver());
		// No action-specific fields; only the identity block and action name are sent.
		Parmers.put("ac", "square_city");
		
		return CldOlsNetUtils.getGetParms(Parmers, URL_HEAD, CldSapKTeam.keyCode);
	}
	
	/**
	 *根据区域id获取地图列表 
	 * @return
	 */
	public static CldKReturn getMapsByDistrict(int category, int district)
	{
		Map<String, Object> Parmers = getPubMap();	
		
		Parmers.put("version", 1);
		Parmers.put("bussinessid", CldOlsEnv.getInstance().getBussinessid());
		Parmers.put("duid", CldKDeviceAPI.getDuid());
		Parmers.put("kuid", CldKAccountAPI.getInstance().getKuid());
		Parmers.put("ak", CldOlsEnv.getInstance().getKey());
		Parmers.put("session", CldKDecoupAPI.getInstance().getSession());
		Parmers.put("prover", CldOlsEnv.getInstance().getProver());
		// category and district narrow which maps are listed.
		Parmers.put("ac", "square_list");
		Parmers.put("category", category);
		Parmers.put("district", district);
		
		return CldOlsNetUtils.getGetParms(Parmers, URL_HEAD, CldSapKTeam.keyCode);
	}
	
	/**
	 * 修改poi信息
	 * 
	 */
	public static CldKReturn getUpdatePoiInfoUrl(int img_size, String img_suffix, String img_md5,
			int audio_size, String audio_suffix, String audio_md5,
			String desc, CldSMapPoiDetail poi) {
		Map<String, Object> Parmers = getPubMap();	
		
		Parmers.put("version", 1);
		Parmers.put("bussinessid", CldOlsEnv.getInstance().getBussinessid());
		Parmers.put("duid", CldKDeviceAPI.getDuid());
		Parmers.put("kuid", CldKAccountAPI.getInstance().getKuid());
		Parmers.put("ak", CldOlsEnv.getInstance().getKey());
		Parmers.put("session", CldKDecoupAPI.getInstance().getSession());
		Parmers.put("prover", CldOlsEnv.getInstance().getProver());
		Parmers.put("ac", "spot_update");
		
		// A size of zero still sends the image fields here, whereas getAddPoiInfoUrl requires a
		// size above zero.
		if(img_size >= 0){
			Parmers.put("image_size", img_size);
			Parmers.put("image_suffix", img_suffix);
		}
		if(audio_size >= 0){
			Parmers.put("audio_size", audio_size);
			Parmers.put("audio_suffix", audio_suffix);
		}
		// Only the description's byte length is sent. getBytes() uses the platform default
		// charset, so on a UTF-8 device "地图" counts as 6 bytes.
		if(desc != null){
			Parmers.put("desc_size", desc.getBytes().length);
		}
		
		// With a null poi the request carries no POI identity or position fields.
		if(poi != null){
			Parmers.put("sid", poi.sid);
			Parmers.put("title", poi.title);
			Parmers.put("addr", poi.addr);
			Parmers.put("x", poi.x);
			Parmers.put("y", poi.y);
			Parmers.put("min_ver", poi.min_ver);
		}
		
		return CldOlsNetUtils.getGetParms(Parmers, URL_HEAD, CldSapKTeam.keyCode);
	}
	
	/**
	 * 感兴趣
	 * @param sid
	 * 	poi id
	 * @param del
	 * 	0代表调用方赞，1是取消赞
	 */
	public static CldKReturn likePoi(int sid, int del)
	{
		Map<String, Object> Parmers = getPubMap();	
		
		Parmers.put("version", 1);
		Parmers.put("bussinessid", CldOlsEnv.getInstance().getBussinessid());
		Parmers.put("duid", CldKDeviceAPI.getDuid());
		Parmers.put("kuid", CldKAccountAPI.getInstance().getKuid());
		Parmers.put("ak", CldOlsEnv.getInstance().getKey());
		Parmers.put("session", CldKDecoupAPI.getInstance().getSession());
		Parmers.put("prover", CldOlsEnv.getInstance().getProver());
		Parmers.put("ac", "spot_like");
		Parmers.put("sid", sid);
		Parmers.put("del", del);
		
		return CldOlsNetUtils.getGetParms(Parmers, URL_HEAD, CldSapKTeam.keyCode);
	}
	
	
	/**
	 * 修改地图
	 * 
	 */
	public static CldKReturn getUpdateSMapUrl(CldSMapDetail info) {
		Map<String, Object> Parmers = getPubMap();	
		
		Parmers.put("version", 1);
		Parmers.put("bussinessid", CldOlsEnv.getInstance().getBussinessid());
		Parmers.put("duid", CldKDeviceAPI.getDuid());
		Parmers.put("kuid", CldKAccountAPI.getInstance().getKuid());
		Parmers.put("ak", CldOlsEnv.getInstance().getKey());
		Parmers.put("session", CldKDecoupAPI.getInstance().getSession());
		Parmers.put("prover", CldOlsEnv.getInstance().getProver());
		Parmers.put("ac", "map_update");
		
		// A null info sends only the identity block and action name.
		if (info != null) {
			Parmers.put("mid", info.mid);
			Parmers.put("title", info.title);
			Parmers.put("category", info.category);
			Parmers.put("district", info.district);
			Parmers.put("x", info.x);
			Parmers.put("y", info.y);
			Parmers.put("zoom", info.zoom);
			Parmers.put("pub", info.pub);
			
			if(!TextUtils.isEmpty(info.desc)){
				Parmers.put("desc", info.desc);
			}
			
			// Joins the spot ids with commas and removes the trailing comma, so ids 3 and 7 give
			// "3,7". A null or empty spot list still sends sid as an empty string, and a null
			// entry in the list throws NullPointerException on poi.sid.
			StringBuilder sids = new StringBuilder();
			if(info.spot != null && info.spot.size() >0){
				for(CldSMapPoiDetail poi : info.spot){
					sids.append(poi.sid);
					sids.append(",");
				}
				sids.deleteCharAt(sids.length() -1);
			}
			Parmers.put("sid", sids.toString());
			
			Parmers.put("min_ver", info.min_ver);
		}
		
		// Sent as POST, unlike the single-POI update.
		return CldOlsNetUtils.getPostParms(Parmers, URL_HEAD, CldSapKTeam.keyCode);
	}
	
	
	/**
	 * 新建地图
	 * @param info
	 * @return
	 */
	public static CldKReturn addSMapUrl(CldSMapDetail info) {
		Map<String, Object> Parmers = getPubMap();	
		
		Parmers.put("version", 1);
		Parmers.put("bussinessid", CldOlsEnv.getInstance().getBussinessid());
		Parmers.put("duid", CldKDeviceAPI.getDuid());
		Parmers.put("kuid", CldKAccountAPI.getInstance().getKuid());
		Parmers.put("ak", CldOlsEnv.getInstance().getKey());
		Parmers.put("session", CldKDecoupAPI.getInstance().getSession());
		Parmers.put("prover", CldOlsEnv.getInstance().getProver());
		Parmers.put("ac", "map_add");
		
		// With a null info the map fields are omitted, and the plain request is returned below.
		if (info != null) {
			Parmers.put("name", info.name);
			Parmers.put("title", info.title);
			Parmers.put("category", info.category);
			Parmers.put("district", info.district);
			Parmers.put("pub", info.pub);
			
			if(!TextUtils.isEmpty(info.desc)){
				Parmers.put("desc", info.desc);
			}
		}
		

		// The POST request must be built first because the spot list is merged into its jsonPost
		// afterwards.
		CldKReturn data = CldOlsNetUtils.getPostParms(Parmers, URL_HEAD, CldSapKTeam.keyCode);
		// A null info or null spot list returns the plain request; an empty but non-null list
		// still goes through the merge below.
		if(info == null || info.spot == null){
			return data;
		}
		
		Map<String, Object> listMap = new HashMap<String, Object>();
		List<OlsSMapPoiInfo> list = new ArrayList<OlsSMapPoiInfo>();
		
		for (CldSMapPoiDetail mi: info.spot)
		{
			// Null entries are skipped, so the array holds only converted POIs.
			if(mi  != null){
				list.add(new OlsSMapPoiInfo(mi));
			}	
		}
		
		listMap.put("spot", list);
		
		String json_list = CldSapParser.mapToJson(listMap);
		
		// Splices two JSON objects by dropping the last character of jsonPost (expected to be its
		// closing brace) and the first character of json_list (its opening brace), then joining
		// them with a comma. For example, {"a":1} and {"spot":[]} become {"a":1,"spot":[]}. This
		// relies on jsonPost being a non-null, non-empty object string.
		if (!TextUtils.isEmpty(json_list))
		{
			String json = data.jsonPost;
			json = json.substring(0, json.length() - 1);
			json_list = json_list.substring(1, json_list.length());
			
			json += ("," + json_list);
			data.jsonPost = json;
		}
		
		return data;
	}
	
	
	/**
	 * 添加poi信息
	 * 
	 */
	public static CldKReturn getAddPoiInfoUrl(int img_size, String img_suffix, String img_md5,
			int audio_size, String audio_suffix, String audio_md5,
			String desc, CldSMapPoiDetail poi) {
		Map<String, Object> Parmers = getPubMap();	
		
		Parmers.put("version", 1);
		Parmers.put("bussinessid", CldOlsEnv.getInstance().getBussinessid());
		Parmers.put("duid", CldKDeviceAPI.getDuid());
		Parmers.put("kuid", CldKAccountAPI.getInstance().getKuid());
		Parmers.put("ak", CldOlsEnv.getInstance().getKey());
		Parmers.put("session", CldKDecoupAPI.getInstance().getSession());
		Parmers.put("prover", CldOlsEnv.getInstance().getProver());
		Parmers.put("ac", "spot_add");
		
		// Media fields, md5 included, are sent only for a size above zero.
		if(img_size > 0){
			Parmers.put("image_size", img_size);
			Parmers.put("image_suffix", img_suffix);
			Parmers.put("image_md5", img_md5);
		}
		if(audio_size > 0){
			Parmers.put("audio_size", audio_size);
			Parmers.put("audio_suffix", audio_suffix);
			Parmers.put("audio_md5", audio_md5);
		}
		if(desc != null){
			// desc_size here is the character count from length(), not the byte count used by
			// getUpdatePoiInfoUrl, so "地图" gives 2.
			Parmers.put("desc_size", desc.length());
		}
		
		if(poi != null){
			Parmers.put("title", poi.title);
			Parmers.put("addr", poi.addr);
			Parmers.put("x", poi.x);
			Parmers.put("y", poi.y);
			// navi_x and navi_y are filled from the same poi.x and poi.y as the display position.
			Parmers.put("navi_x", poi.x);
			Parmers.put("navi_y", poi.y);
			Parmers.put("mid", poi.mid);
		}
		
		return CldOlsNetUtils.getGetParms(Parmers, URL_HEAD, CldSapKTeam.keyCode);
	}
	
	
	/**
	 * 获取地图列表
	 * @param mids
	 * @return
	 */
	public static CldKReturn getShareMapList(int[] mids) {
		Map<String, Object> Parmers = getPubMap();	
		
		Parmers.put("version", 1);
		Parmers.put("bussinessid", CldOlsEnv.getInstance().getBussinessid());
		Parmers.put("duid", CldKDeviceAPI.getDuid());
		Parmers.put("kuid", CldKAccountAPI.getInstance().getKuid());
		Parmers.put("ak", CldOlsEnv.getInstance().getKey());
		Parmers.put("session", CldKDecoupAPI.getInstance().getSession());
		Parmers.put("prover", CldOlsEnv.getInstance().getProver());
		Parmers.put("ac", "map_brief_list");
		
		// Joins the ids with commas and removes the trailing one, so {5, 9} gives "5,9"; a null or
		// empty array sends no mid field.
		if(mids != null && mids.length > 0){
			StringBuilder sb = new StringBuilder();
			for(int i : mids){
				sb.append(i);
				sb.append(",");
			}
			sb.deleteCharAt(sb.length() - 1);
			Parmers.put("mid", sb.toString());
		}
		
		return CldOlsNetUtils.getGetParms(Parmers, URL_HEAD, CldSapKTeam.keyCode);
	}
	
	/**
	 * 发送地图给指定用户
	 * @param mid
	 * @param to_kuid
	 * @return
	 */
	public static CldKReturn getSendMsg(int mid, int to_kuid)
	{
		Map<String, Object> Parmers = getPubMap();	
		
		Parmers.put("version", 1);
		Parmers.put("bussinessid", CldOlsEnv.getInstance().getBussinessid());
		Parmers.put("duid", CldKDeviceAPI.getDuid());
		Parmers.put("kuid", CldKAccountAPI.getInstance().getKuid());
		// Adds the sender's login name and the recipient account tokuid to the usual identity
		// block.
		Parmers.put("name", CldKDecoupAPI.getInstance().getLoginname());
		Parmers.put("ak", CldOlsEnv.getInstance().getKey());
		Parmers.put("session", CldKDecoupAPI.getInstance().getSession());
		Parmers.put("prover", CldOlsEnv.getInstance().getProver());
		Parmers.put("tokuid", to_kuid);
		Parmers.put("ac", "send_msg");
		Parmers.put("mid", mid);
		
		return CldOlsNetUtils.getGetParms(Parmers, URL_HEAD, CldSapKTeam.keyCode);
	}
	
	
	/**
	 * Builds the POST request for adding several POIs to map mid, then splices a JSON "spot" array
	 * into its body the same way addSMapUrl does.
	 */
	public static CldKReturn getAddPoiInfoListUrl(int mid, List<CldSMapPoiDetail> spot) {
		Map<String, Object> Parmers = getPubMap();	
		
		Parmers.put("version", 1);
		Parmers.put("bussinessid", CldOlsEnv.getInstance().getBussinessid());
		Parmers.put("duid", CldKDeviceAPI.getDuid());
		Parmers.put("kuid", CldKAccountAPI.getInstance().getKuid());
		Parmers.put("ak", CldOlsEnv.getInstance().getKey());
		Parmers.put("session", CldKDecoupAPI.getInstance().getSession());
		Parmers.put("prover", CldOlsEnv.getInstance().getProver());
		Parmers.put("ac", "spot_add_list");
		Parmers.put("mid", mid);
		
		CldKReturn data = CldOlsNetUtils.getPostParms(Parmers, URL_HEAD, CldSapKTeam.keyCode);
		// A null or empty list returns the request without a spot array.
		if(spot == null || spot.size() <=0){
			return data;
		}
		
		Map<String, Object> listMap = new HashMap<String, Object>();
		List<OlsSMapPoiInfo> list = new ArrayList<OlsSMapPoiInfo>();
		
		// Unlike addSMapUrl, entries are not checked for null before conversion.
		for (CldSMapPoiDetail mi: spot)
		{
			list.add(new OlsSMapPoiInfo(mi));
		}
		
		listMap.put("spot", list);
		
		String json_list = CldSapParser.mapToJson(listMap);
		
		// Same brace splice as in addSMapUrl: jsonPost loses its final character, json_list loses
		// its first, and a comma joins them.
		if (!TextUtils.isEmpty(json_list))
		{
			String json = data.jsonPost;
			json = json.substring(0, json.length() - 1);
			json_list = json_list.substring(1, json_list.length());
			
			json += ("," + json_list);
			data.jsonPost = json;
		}
		
		return data;
		
	}
}
