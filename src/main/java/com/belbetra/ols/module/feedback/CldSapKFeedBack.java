/*
 * Builds request parameter maps for user feedback and for map-mark and merchant-claim operations,
 * then posts them to the navigation feedback server. feedBack assembles one general report from a
 * CldSapFBParam, covering device info, ids, points, truck dimensions and Base64 images, and sends
 * it to feedback_upload_roadids.action. Every mark and claim method starts from getPubParm's user,
 * session and environment fields. Each one then sets an "f" action code plus its own fields and
 * hands the map to postMarkClaim, which posts to feedback_mark_phone.action. Each call builds a
 * fresh map, so calls do not affect one another.
 */
package com.belbetra.ols.module.feedback;

import android.text.TextUtils;
import android.util.Base64;

import com.belbetra.log.CldLog;
import com.belbetra.ols.env.base.CldOlsEnv;
import com.belbetra.ols.env.config.CldDalKConfig;
import com.belbetra.ols.env.decoup.CldKDecoupAPI;
import com.belbetra.ols.env.device.CldKDeviceAPI;
import com.belbetra.ols.module.feedback.bean.CldAddClaimParm;
import com.belbetra.ols.module.feedback.bean.CldAddPoiMarkParm;
import com.belbetra.ols.module.feedback.bean.CldBaseMarkClaimParm;
import com.belbetra.ols.module.feedback.bean.CldUpdateClaimParm;
import com.belbetra.ols.module.feedback.bean.CldUpdatePoiMarkParm;
import com.belbetra.olsbase.CldKReturn;
import com.belbetra.olsbase.CldOlsNetUtils;
import com.belbetra.olsbase.CldSapParser;
import com.belbetra.olsbase.CldShapeCoords;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class CldSapKFeedBack {

	/**
	 * duid, kuid, source, reporttime, type and description are put directly, so they are present
	 * even when null. The other scalar fields go through the CldSapParser helpers.
	 */
	public static CldKReturn feedBack(CldKFeedBackAPI.CldSapFBParam param) {
		Map<String, Object> mapParam = new HashMap<String, Object>();
		mapParam.put("duid", param.duid);
		mapParam.put("kuid", param.kuid);
		mapParam.put("source", param.source);

		mapParam.put("reporttime", param.reporttime);
		mapParam.put("type", param.type);

		CldSapParser.putStringToMap(mapParam, "devmodel", param.devmodel);
		CldSapParser.putIntToMap(mapParam, "devsystem", param.devsystem);
		CldSapParser.putIntToMap(mapParam, "devnettype", param.devnettype);
		CldSapParser.putIntToMap(mapParam, "devgps", param.devgps);

		CldSapParser.putIntToMap(mapParam, "errortype", param.errortype);
		CldSapParser.putIntToMap(mapParam, "subtype", param.subtype);

		CldSapParser.putStringToMap(mapParam, "dip", param.dip);
		CldSapParser.putStringToMap(mapParam, "sourcepage", param.sourcepage);

		mapParam.put("description", param.description);
		CldSapParser.putStringToMap(mapParam, "poiid", param.poiid);

		CldSapParser.putStringToMap(mapParam, "buslineid", param.buslineid);

		// Only a null list is skipped. An empty list reaches the else branch, builds an empty
		// string and adds nothing.
		if (param.buslinename != null && param.buslinename.size() >= 0) {
			// A single name is sent as is, without a separator. Several names are joined with a
			// trailing pipe that is kept: ["A", "", "B"] gives "A|B|".
			if (param.buslinename.size() == 1) {
				if (!TextUtils.isEmpty(param.buslinename.get(0))) {
					mapParam.put("buslinename", param.buslinename.get(0));
				}
			} else {
				String buslinenames = "";
				for (int i = 0; i < param.buslinename.size(); i++) {
					if (!TextUtils.isEmpty(param.buslinename.get(i))) {
						buslinenames += param.buslinename.get(i) + "|";
					}

				}

				if (!TextUtils.isEmpty(buslinenames)) {
					mapParam.put("buslinename", buslinenames);
				}
			}

		}

		// Same shape as buslinename, but the multi-element branch also drops "0" ids. For example,
		// ["12", "0", "34"] gives "12|34|", while a lone ["0"] is still sent as "0".
		if (param.roadid != null && param.roadid.size() >= 0) {

			if (param.roadid.size() == 1) {
				if (!TextUtils.isEmpty(param.roadid.get(0))) {
					mapParam.put("roadid", param.roadid.get(0));
				}
			} else {
				String roadids = "";

				for (int i = 0; i < param.roadid.size(); i++) {
					if (!TextUtils.isEmpty(param.roadid.get(i))
							&& !"0".equals(param.roadid.get(i))) {
						roadids += param.roadid.get(i) + "|";
					}

				}

				if (!TextUtils.isEmpty(roadids)) {
					mapParam.put("roadid", roadids);
				}
			}

		}

		CldSapParser.putStringToMap(mapParam, "category", param.category);
		CldSapParser.putStringToMap(mapParam, "name", param.name);
		CldSapParser.putStringToMap(mapParam, "poiaddr", param.poiaddr);
		CldSapParser.putStringToMap(mapParam, "poitel", param.poitel);

		CldSapParser.putStringToMap(mapParam, "contact", param.contact);
		CldSapParser.putStringToMap(mapParam, "linkinfo", param.linkinfo);
		CldSapParser.putStringToMap(mapParam, "servicecode", param.servicecode);
		CldSapParser.putStringToMap(mapParam, "engineversion",
				param.engineversion);
		CldSapParser.putStringToMap(mapParam, "dataversion", param.dataversion);

		if (param.userpoint != null) {
			mapParam.put("userpoint", param.userpoint.valueOfDot());
		}
		if (param.initialpoint != null) {
			mapParam.put("initialpoint", param.initialpoint.valueOfDot());
		}
		if (param.errorpoint != null) {
			mapParam.put("errorpoint", param.errorpoint.valueOfDot());
		}
		if (param.startpoint != null) {
			mapParam.put("startpoint", param.startpoint.valueOfDot());
		}
		if (param.endpoint != null) {
			mapParam.put("endpoint", param.endpoint.valueOfDot());
		}

		if (param.lstOfWaypoint != null) {
			CldSapParser.putStringToMap(mapParam, "waypoint",
					CldShapeCoords.valueOfLstDot(param.lstOfWaypoint));
		}

		// Truck data goes in a nested map under "extinfo". A dimension is included only when it is
		// strictly positive, and the nested map is attached only if at least one entry was added.
		Map<String, Object> paramExtinfo = new HashMap<String, Object>();
		CldSapParser.putStringToMap(paramExtinfo, "trucktype", param.trucktype);

		if (param.truckHeight > 0) {
			float truckHeight = param.truckHeight;
			paramExtinfo.put("height", truckHeight);
		}
		if (param.truckWeight > 0) {
			float truckWeight = param.truckWeight;
			paramExtinfo.put("weight", truckWeight);
		}
		if (param.truckWidth > 0) {
			float truckWidth = param.truckWidth;
			paramExtinfo.put("width", truckWidth);
		}
		if (paramExtinfo.size() > 0) {
			mapParam.put("extinfo", paramExtinfo);
		}

		// Each non-null byte array is Base64 encoded with DEFAULT flags, which insert line breaks
		// into long output. Null slots and arrays that encode to an empty string are left out, so
		// the list can be shorter than the array.
		if (param.upLoadImgData != null) {
			List<String> lstImg = new ArrayList<String>();

			for (int i = 0; i < param.upLoadImgData.length; i++) {
				if (param.upLoadImgData[i] != null) {
					CldLog.d("feedback", "imgdata size="
							+ param.upLoadImgData[i].length);
					String path = Base64.encodeToString(param.upLoadImgData[i],
							Base64.DEFAULT);
					if (!TextUtils.isEmpty(path)) {
						lstImg.add(path);
					}
				}
			}

			if (lstImg.size() > 0) {
				mapParam.put("images", lstImg);
			}

		}
		CldKReturn ret = new CldKReturn();
		// The route is the configured feedback server base followed by this action name. The
		// CldKReturn created above is replaced by the network result.
		String url = CldDalKConfig.getNaviSvrFeedBack() + "feedback_upload_roadids.action";

		ret = CldOlsNetUtils.getPostParms(mapParam, url, null);
		return ret;
	}

	/**
	 * markType 1 adds a POI mark, with isBusiness taken from CldAddPoiMarkParm. markType 2 claims
	 * an existing POI given by poiuid. markType 3 adds without isBusiness. Any other value sets no
	 * "f" key. data.errorpoint is dereferenced, so it must not be null.
	 */
	public static CldKReturn addMarkClaim(CldBaseMarkClaimParm data,
			int markType) {
		Map<String, Object> mapParam = getPubParm();

		if (markType == 1) {
			mapParam.put("f", "add");
			if (data instanceof CldAddPoiMarkParm) {
				int isMerchant = ((CldAddPoiMarkParm) data).isMerchant ? 1 : 0;
				mapParam.put("isBusiness", isMerchant);
			}
		} else if (markType == 2) {
			mapParam.put("f", "claim");
			if (data instanceof CldAddClaimParm) {
				mapParam.put("poiuid", ((CldAddClaimParm) data).poiID);
			}
		} else if (markType == 3) {
			mapParam.put("f", "add");
		}

		mapParam.put("mark_name", data.name);
		mapParam.put("sel_cat", data.fType);
		mapParam.put("sel_subcat", data.sType);

		mapParam.put("mark_adr", data.address);

		CldSapParser.putIntToMap(mapParam, "business_hours_start", data.sTime);
		CldSapParser.putIntToMap(mapParam, "business_hours_end", data.eTime);
		CldSapParser.putStringToMap(mapParam, "mark_phone", data.tel);
		mapParam.put("rpx", data.errorpoint.getX());
		mapParam.put("rpy", data.errorpoint.getY());
		mapParam.put("description", data.description);
		// A submitType of 0 maps to status -1, and every other submitType maps to 0.
		mapParam.put("status", data.submitType == 0 ? -1 : 0);
		mapParam.put("contact", data.linkinfo);
		mapParam.put("contact_man", data.contact);

		// Entries with an empty key or value are skipped. The rest are joined as key:value pairs
		// in the map's iteration order, and the final pipe is stripped: {a=1, b=""} becomes "a:1".
		if (data.extendMap != null) {
			String keyValues = "";
			Iterator<Entry<String, String>> iterator = data.extendMap.entrySet()
					.iterator();
			while (iterator.hasNext()) {
				Entry<String, String> next = iterator.next();
				if (next == null) {
					continue;
				}
				String key = next.getKey();
				String value = next.getValue();

				if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
					keyValues += key + ":" + value + "|";
				}
			}

			if (!TextUtils.isEmpty(keyValues) && keyValues.endsWith("|")) {
				mapParam.put("extend", keyValues.substring(0,
						keyValues.length() - 1));
			}
		}

		// Logged before the images and licence are added, so the log never carries Base64 image
		// data.
		CldLog.d("ols_mark", CldSapParser.formatSource(mapParam));

		if (data.upLoadImgData != null) {
			List<String> lstImg = new ArrayList<String>();

			for (int i = 0; i < data.upLoadImgData.length; i++) {
				if (data.upLoadImgData[i] != null) {
					String path = Base64.encodeToString(data.upLoadImgData[i],
							Base64.DEFAULT);
					// The file name uses the index in the source array, so null slots leave gaps.
					// For example, [null, x] yields "1.jpg|..." stored as photo1. The prefix keeps
					// imgPath non-empty, so the empty check below always passes.
					String imgPath = i + ".jpg" + "|" + path;
					if (!TextUtils.isEmpty(imgPath)) {
						lstImg.add(imgPath);
					}
				}
			}

			// Only lists of one to three images are mapped to photo1 to photo3. A list of four or
			// more sets no photo key at all.
			if (lstImg.size() > 0) {
				if (lstImg.size() == 1) {
					mapParam.put("photo1", lstImg.get(0));
				} else if (lstImg.size() == 2) {
					mapParam.put("photo1", lstImg.get(0));
					mapParam.put("photo2", lstImg.get(1));
				} else if (lstImg.size() == 3) {
					mapParam.put("photo1", lstImg.get(0));
					mapParam.put("photo2", lstImg.get(1));
					mapParam.put("photo3", lstImg.get(2));
				}
			}

		}

		if (data.merchantImgData != null) {
			String path = Base64.encodeToString(data.merchantImgData,
					Base64.DEFAULT);
			// The merchant licence is sent as a single "licence.jpg|<Base64>" value, in the same
			// name|data form as the photos.
			mapParam.put("licence", "licence.jpg" + "|" + path);
		}

		return postMarkClaim(mapParam);

	}

	/**
	 * Fetches one mark by id using the "details" action and only the common fields.
	 */
	public static CldKReturn requestMarkClaimDetail(String id) {
		Map<String, Object> mapParam = getPubParm();

		mapParam.put("f", "details");
		mapParam.put("markid", id);

		return postMarkClaim(mapParam);

	}

	/**
	 * pageIndex is zero-based here and sent one-based, so 0 becomes 1. Types "2,3" select claims,
	 * in contrast to "1" in requestPoiMarkList. The status filter covers -1 through 3.
	 */
	public static CldKReturn requestMerchantClaimList(int pageIndex,
			int pageSize) {
		Map<String, Object> mapParam = getPubParm();

		mapParam.put("f", "list");
		mapParam.put("type", "2,3");
		mapParam.put("status", "-1,0,1,2,3");
		mapParam.put("pageSize", pageSize);
		mapParam.put("pageIndex", pageIndex + 1);

		return postMarkClaim(mapParam);

	}

	public static CldKReturn requestPoiMarkList(int pageIndex, int pageSize) {
		Map<String, Object> mapParam = getPubParm();

		mapParam.put("f", "list");
		mapParam.put("type", "1");
		mapParam.put("status", "-1,0,1,2,3");
		mapParam.put("pageSize", pageSize);
		mapParam.put("pageIndex", pageIndex + 1);

		return postMarkClaim(mapParam);

	}

	/**
	 * "f" is always "update" whatever markType is. markType 1 takes isBusiness from
	 * CldUpdatePoiMarkParm, markType 2 forces it to 1, and other values omit it. The remaining
	 * field mapping matches addMarkClaim, with markid identifying the existing record.
	 */
	public static CldKReturn updateMarkClaim(CldUpdateClaimParm data,
			int markType) {
		Map<String, Object> mapParam = getPubParm();

		if (markType == 1) {
			if (data instanceof CldUpdatePoiMarkParm) {
				int isMerchant = ((CldUpdatePoiMarkParm) data).isMerchant ? 1
						: 0;
				mapParam.put("isBusiness", isMerchant);
			}
		} else if (markType == 2) {
			mapParam.put("isBusiness", 1);
		}

		mapParam.put("f", "update");
		mapParam.put("markid", data.id);
		mapParam.put("mark_name", data.name);
		mapParam.put("sel_cat", data.fType);
		mapParam.put("sel_subcat", data.sType);

		mapParam.put("mark_adr", data.address);
		CldSapParser.putIntToMap(mapParam, "business_hours_start", data.sTime);
		CldSapParser.putIntToMap(mapParam, "business_hours_end", data.eTime);
		CldSapParser.putStringToMap(mapParam, "mark_phone", data.tel);

		mapParam.put("rpx", data.errorpoint.getX());
		mapParam.put("rpy", data.errorpoint.getY());

		mapParam.put("description", data.description);

		mapParam.put("status", data.submitType == 0 ? -1 : 0);
		mapParam.put("contact", data.linkinfo);
		mapParam.put("contact_man", data.contact);

		if (data.extendMap != null) {
			String keyValues = "";
			Iterator<Entry<String, String>> iterator = data.extendMap.entrySet()
					.iterator();
			while (iterator.hasNext()) {
				Entry<String, String> next = iterator.next();
				if (next == null) {
					continue;
				}
				String key = next.getKey();
				String value = next.getValue();

				if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
					keyValues += key + ":" + value + "|";
				}
			}

			if (!TextUtils.isEmpty(keyValues) && keyValues.endsWith("|")) {
				mapParam.put("extend", keyValues.substring(0,
						keyValues.length() - 1));
			}
		}

		// URLs of images to delete are joined with pipes, and empty entries are skipped.
		if (data.lstOfDelImgUrl != null && data.lstOfDelImgUrl.size() > 0) {
			List<String> lstOfDelImgUrl = data.lstOfDelImgUrl;
			String delImg = "";

			for (int i = 0; i < lstOfDelImgUrl.size(); i++) {
				String item = lstOfDelImgUrl.get(i);
				if (!TextUtils.isEmpty(item)) {
					delImg += item + "|";
				}
			}

			// length() - (0 + 1) + 1 equals length(), so the trailing pipe is kept: ["u1", "u2"]
			// sends "u1|u2|". This differs from extend, which strips it.
			if (!TextUtils.isEmpty(delImg) && delImg.endsWith("|")) {
				mapParam.put(
						"delimg",
						delImg.substring(0, delImg.length() - (0 + 1) + 1));
			}
		}

		CldLog.d("ols_mark", CldSapParser.formatSource(mapParam));

		// Image handling matches addMarkClaim. Index-based names, the one-to-three photo mapping
		// and the licence entry all behave the same.
		if (data.upLoadImgData != null) {
			List<String> lstImg = new ArrayList<String>();

			for (int i = 0; i < data.upLoadImgData.length; i++) {
				if (data.upLoadImgData[i] != null) {
					String path = Base64.encodeToString(data.upLoadImgData[i],
							Base64.DEFAULT);
					String imgPath = i + ".jpg" + "|" + path;
					if (!TextUtils.isEmpty(imgPath)) {
						lstImg.add(imgPath);
					}
				}
			}

			if (lstImg.size() > 0) {
				if (lstImg.size() == 1) {
					mapParam.put("photo1", lstImg.get(0));
				} else if (lstImg.size() == 2) {
					mapParam.put("photo1", lstImg.get(0));
					mapParam.put("photo2", lstImg.get(1));
				} else if (lstImg.size() == 3) {
					mapParam.put("photo1", lstImg.get(0));
					mapParam.put("photo2", lstImg.get(1));
					mapParam.put("photo3", lstImg.get(2));
				}
			}

		}

		if (data.merchantImgData != null) {
			String path = Base64.encodeToString(data.merchantImgData,
					Base64.DEFAULT);
			mapParam.put("licence", "licence.jpg" + "|" + path);
		}

		return postMarkClaim(mapParam);

	}

	/**
	 * Withdraws a mark or claim by id using the "revoke" action.
	 */
	public static CldKReturn revokeMarkClaim(String id) {
		Map<String, Object> mapParam = getPubParm();

		mapParam.put("f", "revoke");
		mapParam.put("markid", id);

		return postMarkClaim(mapParam);

	}

	/**
	 * Common fields sent with every mark and claim request, read at call time from the decoupling,
	 * environment and device singletons. source_id is fixed at 2.
	 */
	private static Map<String, Object> getPubParm() {

		Map<String, Object> mapParam = new HashMap<String, Object>();

		mapParam.put("user_id", CldKDecoupAPI.getInstance().getKuid());
		mapParam.put("session", CldKDecoupAPI.getInstance().getSession());
		mapParam.put("user_name", CldKDecoupAPI.getInstance().getUsername());
		mapParam.put("business", CldOlsEnv.getInstance().getBussinessid());
		mapParam.put("source_id", 2);
		mapParam.put("apptype", CldOlsEnv.getInstance().getApptype());
		mapParam.put("prover", CldOlsEnv.getInstance().getProver());
		mapParam.put("cid", CldOlsEnv.getInstance().getCid());
		mapParam.put("duid", CldKDeviceAPI.getDuid());

		return mapParam;
	}

	/**
	 * Every mark and claim request goes through here, so a URL override affects all of them.
	 */
	private static CldKReturn postMarkClaim(Map<String, Object> mapParam) {
		CldKReturn ret = new CldKReturn();
		String url = CldDalKConfig.getNaviSvrFeedBack() + "feedback_mark_phone.action";

		// The first line of marktestaddr.cfg in the app path, if present, replaces the request URL
		try {
			String filePath = CldOlsEnv.getInstance().getAppPath();
			File fpath = new File(filePath + "/marktestaddr.cfg");
			if (fpath.exists()) {
				BufferedReader reader = new BufferedReader(
						new FileReader(fpath));
				// Only the first line is used. If the file is empty, readLine returns null and url
				// becomes null.
				url = reader.readLine();
				reader.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		ret = CldOlsNetUtils.getCustPostParms(mapParam, null, url, null);
		return ret;
	}
}
