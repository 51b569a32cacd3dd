/*
 * Resolves a network location by posting an encrypted request to a remote locator and turning the
 * decrypted JSON reply into a LocationInfo. Callers build the JSON with getRequest, encrypt it
 * with getEncrptRequest, then pass it to getNetworkLocation, which posts it to the URL from
 * getProviderUrl. url and isInnerSvr are static, so every instance shares them. Replies are
 * decrypted by the SecretUtil built in the constructor.
 */
package com.belbetra.locationex.provider;

import android.content.Context;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.belbetra.location.CldLocationManager;
import com.belbetra.locationex.Const;
import com.belbetra.locationex.LocationInfo;
import com.belbetra.locationex.LocationService;
import com.belbetra.locationex.protocol.LocationRequest;
import com.belbetra.locationex.protocol.LocationResponse;
import com.belbetra.locationex.protocol.LocationResult;
import com.belbetra.locationex.util.SecretUtil;
import com.belbetra.locationex.util.Utils;
import com.belbetra.log.CldLog;
import com.belbetra.net.CldHttpClient;

public class DefaultLocationProvider implements ILocationProvider {
	private static String url = "http://api.location.example/api/v1/";
	/**
	 * Set only by setInnerProviderUrl and never cleared here; once true, both URL getters return
	 * url with no path or license appended.
	 */
	private static boolean isInnerSvr = false;
	private LocationService locService;
	private Context ctx;
	private SecretUtil secret;
	private String key = "YOUR_SECRET_KEY_";

	public DefaultLocationProvider(LocationService ls, Context context,
			ConnectivityManager cm) {
		this.locService = ls;
		this.ctx = context;
		secret = new SecretUtil(key);
	}

	/**
	 * Expects an already encrypted request; ISO-8859-1 turns each char back into the same byte.
	 * Returns null on no context, a short or error reply, failed decryption, a status other than
	 * 1, or a fix that isLocCorrect rejects.
	 */
	public LocationInfo getNetworkLocation(String request) throws Exception {
		if (ctx == null) {
			return null;
		}
		long startTime = Utils.getTime();
		locService.setLastLocRequestTime(Utils.getTime());
		String currURL = getProviderUrl();
		byte[] result = CldHttpClient.postb(currURL,
				request.getBytes("iso8859-1"), false, true);
		CldLog.d("request loc url: " + currURL);
		if (CldLocationManager.isGpsLogEnable()) {
			CldLocationManager.log("[nlpreqtime]"
					+ (Utils.getTime() - startTime) + "\r\n", true);
		} else {
			CldLog.d("[nlpreqtime]" + (Utils.getTime() - startTime));
		}
		// A null or under-5-byte reply counts as no answer; the length check also keeps the reads
		// of result[0] to result[4] below in bounds.
		if (result == null || result.length < 5) {
			if (CldLocationManager.isGpsLogEnable()) {
				CldLocationManager.log("[nlpreqres] null !!!\r\n", true);
			} else {
				CldLog.d("[nlpreqres] null !!!");
			}
			return null;
		} else if (123 == result[0] && 34 == result[1] && 101 == result[2]
				&& 114 == result[3] && 114 == result[4]) {
			// plain response starting with {"err is an error message
			Log.e("CLDLOC", new String(result));
			return null;
		} else {
			result = secret.decrypt(result);
			if (result == null) {
				Log.e("CLDLOC", "[nlpreqres] strResp!!!");
				return null;
			}
			Utils.writeCat("default locationService resp:", result);
			if (CldLocationManager.isGpsLogEnable()) {
				CldLocationManager.log("[nlpreqres]" + new String(result)
						+ "\r\n", true);
			} else {
				CldLog.d("[nlpreqres]" + new String(result));
			}
			LocationInfo lInfo = new LocationInfo();
			Gson gson = new Gson();
			LocationResponse res = gson.fromJson(new String(result),
					LocationResponse.class);
			// Only status 1 yields a location; any other status falls through to the final return
			// null.
			int status = res.getStatus();
			CldLog.d("status: " + status);
			if (status == 1) {
				LocationResult locRes = res.getResult();
				lInfo.setLon(locRes.getLng());
				lInfo.setLat(locRes.getLat());
				lInfo.setAccuracy(locRes.getRadius());
				lInfo.setType(String.valueOf(locRes.getType()));

				lInfo.setAdcode(locRes.getAddress().getAdcode());
				lInfo.setProvince(locRes.getAddress().getProvince());
				lInfo.setCity(locRes.getAddress().getCity());
				lInfo.setDistrict(locRes.getAddress().getDistrict());

				// A null city becomes empty so contains cannot throw; since every string contains
				// the empty string, any non-empty address then passes the city test.
				String city = locRes.getAddress().getCity();
				if (city == null) {
					city = "";
				}
				String addr = locRes.getAddress().getAddress();
				// Falls back to the first POI address; a missing or empty POI list throws, which
				// is caught and leaves addr as it was.
				if (TextUtils.isEmpty(addr) || !addr.contains(city)) {
					// reget from list if address not contain city
					try {
						addr = locRes.getAddress().getPois().get(0).getAddress();
					} catch (Exception e) {
						// ignore
					}
				}

				if (!TextUtils.isEmpty(addr) && addr.contains(city)) {
					// Cuts the address just after the last occurrence of that character; an index
					// of 0 or no match leaves it whole.
					int i = addr.lastIndexOf("\u53f7");
					if (i > 0) {
						addr = addr.substring(0, i + 1);
					}
				} else {
					// Otherwise rebuilds it as province plus city, or city alone when province is
					// empty, then district and, if present, the road name.
					addr = TextUtils.isEmpty(locRes.getAddress().getProvince()) ? locRes
							.getAddress().getCity()
							: locRes.getAddress().getProvince()
									+ locRes.getAddress().getCity();
					addr += locRes.getAddress().getDistrict();
					try {
						if (!TextUtils
								.isEmpty(locRes.getAddress().getRoad().getName())) {
							addr += locRes.getAddress().getRoad().getName();
						}
					} catch (Exception e) {
						// ignore
					}
				}
				lInfo.setAddress(addr);

				lInfo.setTime(Utils.getTime());
				if (!locService.isLocCorrect(lInfo)) {
					return null;
				}
				return lInfo;
			}
		}
		return null;
	}

	public String getRequest(LocationRequest req) {
		Gson gson = new Gson();
		return gson.toJson(req);
	}

	/**
	 * Returns the ciphertext as an ISO-8859-1 string so getNetworkLocation recovers the exact
	 * bytes; null if encryption throws.
	 */
	public String getEncrptRequest(String req) {
		try {
			byte[] ent = secret.encrypt(req.getBytes("iso8859-1"));
			return new String(ent, "iso8859-1");
		} catch (Exception e) {
			Utils.printE(e);
		}
		return null;
	}

	public static void setInnerProviderUrl(String uurl) {
		url = uurl;
		isInnerSvr = true;
	}

	public static void setProviderUrl(String uurl) {
		url = uurl;
	}

	/**
	 * Report URL: url plus u for an inner server, otherwise the report path with Const.strLicense
	 * as ak.
	 */
	public static String getProviderUpUrl() {
		if (isInnerSvr) {
			return url + "u";
		}
		return url + "locinforeport/transparent?ak=" + Const.strLicense;
	}


	private String getProviderUrl() {
		if (isInnerSvr) {
			return url;
		}
		return url + "locinfo/transparent?ak=" + Const.strLicense;
	}
}
