/*
 * Static helpers for the location code. They cover debug-only logging to logcat and to the Storage
 * log, distance and bounding-box checks on coordinates, and reads of operator codes, cell type and
 * airplane mode from the platform. They also hold small conversions for numbers, streams, signal
 * units and HTTP timeouts. Every logging path checks Const.bDebug first, so writeCat and printE do
 * nothing when it is false; distAccept and distance log through writeCat.
 */
package com.belbetra.locationex.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;
import android.widget.Toast;

import com.belbetra.locationex.Const;
import com.belbetra.locationex.LocationInfo;
import com.belbetra.locationex.log.Storage;
import com.belbetra.utils.CldNumber;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;

import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class Utils {
	private Utils() {

	}
/**
 * 当距离不超过20米，且精度差值不超过20米时，不接受网络定位
 */
	public static boolean distAccept(LocationInfo des, LocationInfo src) {
		// If either location is missing, the fix is accepted outright.
		if(des == null || src == null)
		{
			return true;
		}
		// The array holds des's latitude and longitude, then src's, which is the order distance
		// passes to Location.distanceBetween.
		double[] lat = { des.getLat(), des.getLon(), src.getLat(), src.getLon() };
		float dist = distance(lat);
		writeCat("net loc dist ", dist, "m");
		if(dist > 20.0F)
		{
			return true;
		}
		// The difference is des minus src, so only des's accuracy value exceeding src's counts.
		// For example, 50 and 25 give 25 and the fix is accepted, while 10 and 50 give -40 and it
		// is rejected when the two points are within 20 m.
		float accuracy = des.getAccuracy() - src.getAccuracy();
		if(accuracy > 20.0F)
		{
			return true;
		}
		writeCat("dist not accept ", dist, "#", accuracy);
		return false;
	}
	
	/**
	 * Concatenates all arguments through StringBuilder.append, so a null element appears as
	 * "null", and the message is always also saved to Storage.
	 */
	public static void writeCat(Object... objects) {

		if (!Const.bDebug) {
			return;
		}
		StringBuilder builder = new StringBuilder();
		for (Object o : objects) {
			builder.append(o);
		}
		writeCat(builder.toString(), true);
	}

	/**
	 * Writes under a fixed logcat tag, and appends to the Storage log only when saveToSD is set.
	 */
	public static void writeCat(String msg, boolean saveToSD) {

		if (!Const.bDebug) {
			return;
		}
		Log.d("openmaplocapi", msg);
		if (saveToSD) {
			Storage.getInstance().writeLog(msg);
		}
	}

	@SuppressWarnings("unused")
	public static void toast(Context context, String msg) {
		if (Const.bDebug) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			writeCat(msg);
		} else if (Const.strSrc.contains("test")) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			writeCat(msg);
		}
	}

	public static int getInt(String str, int def) {
		return CldNumber.parseInt(str, def);
	}

	public static short getShort(String str, short def) {
		return CldNumber.parseShort(str, def);
	}

	public static void printE(Throwable e) {
		if (!Const.bDebug) {
			return;
		}

		e.printStackTrace();
		StackTraceElement[] trace = e.getStackTrace();
		StringBuilder builder = new StringBuilder();
		for (StackTraceElement l : trace) {
			// Each frame is appended as "@", then the file name and line number with no separator,
			// then "#class#method", for example "@Utils.java201#...".
			builder.append("@").append(l.getFileName()).append(l.getLineNumber()).append("#").append(l.getClassName()).append("#").append(l.getMethodName());
		}
		writeCat("exception->", builder);
		builder.delete(0, builder.length());
	}

	/**
	 * Double.valueOf throws for text that is not numeric. The bounds are inclusive, longitude 73
	 * to 136 and latitude 3 to 54, so exactly 73.0 counts as inside.
	 */
	public static boolean coordInCN(String lng, String lat) {
		Double dLng = Double.valueOf(lng);
		Double dLat = Double.valueOf(lat);
		if (dLng < 73.00) {
			return false;
		}
		if (dLng > 136.00) {
			return false;
		}
		if (dLat < 3.00) {
			return false;
		}
		if (dLat > 54.00) {
			return false;
		}
		return true;
	}

	public static boolean coordInCN(Location loc) {
		// A null Location gives false; the same inclusive box is then checked.
		if (loc == null) {
			return false;
		}
		if (loc.getLongitude() < 73.00) {
			return false;
		}
		if (loc.getLongitude() > 136.00) {
			return false;
		}
		if (loc.getLatitude() < 3.00) {
			return false;
		}
		if (loc.getLatitude() > 54.00) {
			return false;
		}
		return true;
	}
	

	public static String[] getMccMnc(TelephonyManager telephonyManager) {
		String mccMnc = telephonyManager.getNetworkOperator();
		String[] result = { "", "" };
		// The first three characters are the MCC and the next two the MNC, so "46001" gives
		// {"460", "01"}. Only five characters are taken, and a string of four or fewer leaves both
		// entries empty.
		if (mccMnc.length() > 4) {
			result[0] = mccMnc.substring(0, 3);
			result[1] = mccMnc.substring(3, 5);
		} else {
			writeCat("get mcc and mnc error");
		}
		return result;
	}

	public static int getCellType(CellLocation cellLocation, Context context) {
		if (airPlaneModeOn(context)) {
			writeCat("air plane mode is on");
			return 9;
		}
		// cell type 1 代表是GSM的小区，2代表CDMA的小区
		int result = 9;
		// Returns 1 for a GsmCellLocation. Otherwise the result becomes 2 when the class
		// android.telephony.cdma.CdmaCellLocation can be loaded by name, and stays 9 if loading
		// throws.
		if (cellLocation instanceof GsmCellLocation) {
			result = 1;
		} else {
			try {
				Class.forName("android.telephony.cdma.CdmaCellLocation");
				result = 2;
			} catch (Exception e) {
				printE(e);
			}
		}
		return result;
	}

	public static String getJSONValue(JSONObject obj, String key) {
		try {
			// A missing key, a value that cannot be read as a string, or any other exception
			// yields "" rather than throwing.
			return obj.getString(key);
		} catch (Exception e) {
			writeCat("no value for ", key);
			return "";
		}
	}

	public static long getTime() {
		return System.currentTimeMillis();
	}

	public static boolean hasGPSProvider(LocationManager locMng) {
		if (locMng == null) {
			return false;
		}

		List<String> providers = locMng.getAllProviders();
		if (providers == null) {
			return false;
		}
		return providers.contains(LocationManager.GPS_PROVIDER);
	}
	
	public static boolean hasNetworkProvider(LocationManager locMng) {
		if (locMng == null) {
			return false;
		}

		List<String> providers = locMng.getAllProviders();
		if (providers == null) {
			return false;
		}
		return providers.contains(LocationManager.NETWORK_PROVIDER);
	}

	@SuppressLint("InlinedApi")
	public static boolean airPlaneModeOn(Context context) {
		if (context == null) {
			return false;
		}

		try {
			int sdkVersion = android.os.Build.VERSION.SDK_INT;
			// Below API level 17 the setting is read from Settings.System, and from that level on
			// from Settings.Global. A value of 1 means on, an absent value defaults to 0, and any
			// exception gives false.
			if (sdkVersion < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
				return Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 1;
			} else {
				return android.provider.Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
			}
		} catch (Exception e) {
		}
		return false;
	}

	public static float distance(double[] lonLat) {
		// Expects {lat1, lon1, lat2, lon2}. Any other length logs and returns 0, which distAccept
		// treats as within 20 m.
		if (lonLat.length != 4) {
			writeCat("dist error");
			return 0.0f;
		}

		float[] results = new float[1];
		Location.distanceBetween(lonLat[0], lonLat[1], lonLat[2], lonLat[3], results);
		return results[0];
	}

	public static Object getService(Context context, String serviceName) {
		if (context == null) {
			return null;
		}
		// A null context yields null, and the caller must cast the result to the service type it
		// asked for.
		return context.getApplicationContext().getSystemService(serviceName);
	}

	
	public static String isToStr(InputStream is) throws Exception {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		// Reads one byte at a time until -1. toString decodes with the platform default charset,
		// and the stream is left open.
		int i = is.read();
		while (i != -1) {
			bo.write(i);
			i = is.read();
		}
		return bo.toString();
	}

	public static void setTimeOut(HttpParams httpParameters, int timeOut) {
		// The same value, in milliseconds, is set as the connect timeout, the socket read timeout
		// and the wait for a managed connection.
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeOut);
		HttpConnectionParams.setSoTimeout(httpParameters, timeOut);
		ConnManagerParams.setTimeout(httpParameters, timeOut);
	}

	public static int asu2Dbm(int asu) {
		// Each ASU step is 2 dBm above -113, so 0 gives -113 and 31 gives -51.
		return -113 + 2 * asu;
	}
}
