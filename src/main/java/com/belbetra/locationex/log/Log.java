package com.belbetra.locationex.log;

import android.location.Location;
import android.net.wifi.ScanResult;

import com.belbetra.locationex.cell.Cdma;
import com.belbetra.locationex.cell.Gsm;
import com.belbetra.locationex.util.Utils;
import com.belbetra.utils.CldNumber;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Log {
	
	//1B
	public int cellType = 9;
	
	//String
	public String imei = "888888888888888";
	public String imsi = "888888888888888";
	public String mac = "00:00:00:00:00:00";
	public String clientTime = "0000-00-00-00-00-00";
	
	//GPS
	public String gpsLon = "0";
	public String gpsLat = "0";
	public String gpsSpeed = "0";
	public String gpsAltitude = "0";
	public String gpsAccu = "0";
	public String gpsDirection = "0";
	public String gpsSig = "0";
	public String gpsTime = "0000-00-00-00-00-00";
	
	public List<Gsm> lstGsm;
	public List<Cdma> lstCdma;
	public List<ScanResult> lstScanResult;
	
	public Log() {
		lstGsm = new ArrayList<Gsm>();
		lstCdma = new ArrayList<Cdma>();
		lstScanResult = new ArrayList<ScanResult>();
	}
	
	private static DecimalFormat df;
	private static SimpleDateFormat sdf;
	public static String fmatStr(Object o, String fmtStr) {
		if(df == null) df = new DecimalFormat("#", new DecimalFormatSymbols(Locale.US));
		df.applyPattern(fmtStr);
		return df.format(o);
	}
	public static String formatUTC(long time, String fmtStr) {
		if(sdf == null) sdf = new SimpleDateFormat(fmtStr); 
		else sdf.applyPattern(fmtStr);
		return time>0 ? sdf.format(time) : "0000-00-00-00-00-00";
	}
	/* 4 bytes, low byte first */
	private static byte[] get4BaFromInt(int r) {
		byte[] baDest = new byte[4];
		baDest[0] = (byte) (r & 0xFF);
		baDest[1] = (byte) ((r >> 8) & 0xFF);
		baDest[2] = (byte) ((r >> 16) & 0xFF);
		baDest[3] = (byte) ((r >> 24) & 0xFF);
		return baDest;
	}
	/* low byte of the absolute value */
	public static byte[] get1BFromInt(int value) {
		byte[] ba = new byte[1];
		ba[0] = (byte) (Math.abs(value) & 0xFF);
		return ba;
	}
	/* 2 bytes of the parsed int, -1 if not a number */
	private static byte[] get2BaFromStr(String s) {
		return get2BaFromInt(Utils.getInt(s, -1));
	}
	/* 2 bytes, low byte first */
	private static byte[] get2BaFromInt(int r) {
		return new byte[]{(byte) (r & 0xFF), (byte) ((r >> 8) & 0xFF)};
	}
	
	public static String ba2Str(byte[] ba) {
		StringBuilder sb = new StringBuilder();
		for(byte b : ba) {
			sb.append(b).append(" ");
		}
		return sb.toString();
	}
	
	private static byte[] get6BaFromMac(String macStr) {
		byte[] ba = new byte[6];
		String[] sa = macStr.split(":");
		for(int i=0; i<sa.length; i++) {
			//hex part to one byte
			ba[i] = (byte) CldNumber.parseIntByRadix(sa[i], 16);
		}
		return ba;
	}
	
	public void setGps(Location loc, float sig) {
		gpsLon = getGpsProp(loc, "lon");
		gpsLat = getGpsProp(loc, "lat");
		gpsSpeed =  getGpsProp(loc, "speed");
		gpsAltitude = getGpsProp(loc, "altitude");
		gpsAccu = getGpsProp(loc, "accuracy");
		gpsDirection = getGpsProp(loc, "bearing");
		df.applyPattern("0");
		gpsSig = df.format(sig);
		gpsTime = formatUTC(CldNumber.parseLong(getGpsProp(loc, "time")), "yyyy-MM-dd-HH-mm-ss");
	}
	public void setGsm(List<Gsm> lstGsm) {
		this.lstGsm.addAll(lstGsm);
	}
	
	public void setCdma(List<Cdma> lstCdma) {
		this.lstCdma.addAll(lstCdma);
	}
	public void setWifi(List<ScanResult> lstWifi) {
	    this.lstScanResult.addAll(lstWifi);
	}
	
	public String getCellTypeBaStr() {
		if(lstGsm.size() > 0) {
			cellType = 0x00;//GSM
		} else if(lstCdma.size() > 0) {
			cellType = 0x01;//CDMA
		} else {
		    cellType = 0x09;//unknown
		}
		return ba2Str(get1BFromInt(cellType));
	}
	
	public String getImeiImsiMacBaStr() {
		//设备号
		if(imei==null) imei = "888888888888888";
		if(imsi==null) imsi = "888888888888888";
		if(mac==null) mac = "00:00:00:00:00:00";
		StringBuilder sb = new StringBuilder();
		sb.append(ba2Str(get1BFromInt(imei.length())));
		try {
			sb.append(ba2Str(imei.getBytes("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			//应该不会出现
			sb.append(ba2Str("888888888888888".getBytes()));
		}
		sb.append(ba2Str(get1BFromInt(imsi.length())));
		try {
			sb.append(ba2Str(imsi.getBytes("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			//应该不会出现
			sb.append(ba2Str("888888888888888".getBytes()));
		}
		sb.append(ba2Str(get1BFromInt(mac.length())));
		try {
			sb.append(ba2Str(mac.getBytes("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			//应该不会出现
			sb.append(ba2Str("00:00:00:00:00:00".getBytes()));
		}
		return sb.toString();
	}
	
	public String getTimeBaStr() {
		clientTime = formatUTC(Utils.getTime(), "yyyy-MM-dd-HH-mm-ss");
		String[] sa = clientTime.split("-");
		StringBuilder sb = new StringBuilder();
		for(int i=0; i<sa.length; i++) {
			int r = CldNumber.parseInt(sa[i]);
			if(i == 0) {
				sb.append(ba2Str(get2BaFromInt(r)));
			} else {
				sb.append(ba2Str(get1BFromInt(r)));
			}
		}
		sb.trimToSize();
		return sb.toString();
	}
	
	public String getGpsBaStr() {
		int iLat = (int) (Double.valueOf(gpsLat) * 1000000);
		int iLon = (int) (Double.valueOf(gpsLon) * 1000000);
		StringBuilder sb = new StringBuilder();
		sb.append(ba2Str(get4BaFromInt(iLat)));
		sb.append(ba2Str(get4BaFromInt(iLon)));
		sb.append(ba2Str(get2BaFromStr(gpsSpeed)));
		sb.append(ba2Str(get2BaFromStr(gpsDirection)));
		sb.append(ba2Str(get2BaFromStr(gpsAltitude)));
		sb.append(ba2Str(get2BaFromStr(gpsAccu)));
		sb.append(ba2Str(get2BaFromStr(gpsSig)));
		String[] sa = gpsTime.split("-");
		for(int i=0; i<sa.length; i++) {
			int r = CldNumber.parseInt(sa[i]);
			if(i == 0) {
				sb.append(ba2Str(get2BaFromInt(r)));
			} else {
				sb.append(ba2Str(get1BFromInt(r)));
			}
		}
		sb.trimToSize();
		return sb.toString();
	}
	
	private String getOneGsmBaStr(Gsm g, int t) {
		String sMcc = "", sMnc = "";
		if(t==0) {
			sMcc = ba2Str(get2BaFromStr(g.getMcc()));
			sMnc = ba2Str(get2BaFromStr(g.getMnc()));
		}
		return sMcc + sMnc + ba2Str(get4BaFromInt(g.getLac()))
				+ ba2Str(get4BaFromInt(g.getCid())) + ba2Str(get1BFromInt(g.getSig()));
	}
	
	public String getGsmBaStr() {
		String sGsm = "";
		if(cellType == 0) {
			int size = lstGsm.size();
			StringBuilder sb = new StringBuilder();
			sb.append(getOneGsmBaStr(lstGsm.get(0), 0));
			sb.append(ba2Str(get1BFromInt(size - 1)));
			if(size > 1) {
				for(int i=1; i<size; i++) {
					sb.append(getOneGsmBaStr(lstGsm.get(i), 1));
				}
			}
			sGsm = sb.toString();
			sb.delete(0, sb.length());
		}
		
		return sGsm;
	}
	
	public String getCdmaBaStr() {
		StringBuilder sb = new StringBuilder();
		if(cellType == 0x01) {
			int size = 1;
			for(int i=0; i<size; i++) {
				Cdma c = lstCdma.get(i);
				sb.append(ba2Str(get2BaFromInt(CldNumber.parseInt(c.getMcc()))));
				sb.append(ba2Str(get2BaFromInt(c.getSid())));
				sb.append(ba2Str(get4BaFromInt(c.getNid())));
				sb.append(ba2Str(get4BaFromInt(c.getBid())));
				sb.append(ba2Str(get1BFromInt(c.getSig())));
			}
		}
		return sb.toString();
	}
	
	public String getWifiBaStr() {
	    int max = 5;
	    int size = lstScanResult.size() > max ? max : lstScanResult.size();
	    StringBuilder sb = new StringBuilder();
	    sb.append(ba2Str(get1BFromInt(size)));
	    for(int i=0; i<size; i++) {
	        ScanResult s = lstScanResult.get(i);
	        sb.append(ba2Str(get6BaFromMac(s.BSSID)));
	        sb.append(ba2Str(get1BFromInt(s.level)));
	        sb.append(ba2Str(get1BFromInt(s.SSID.getBytes(Charset.forName("UTF-8")).length)));
            try {
                sb.append(ba2Str(s.SSID.getBytes("UTF-8")));
            } catch (UnsupportedEncodingException e) {
                //应该不会出现
                sb.append(ba2Str("null".getBytes()));
            }
	    }
	    sb.trimToSize();
		return sb.toString();
	}
	
	private String getGpsProp(Location loc, String s) {
		String ret = "";
		if(s.equals("lon")) {
			ret = fmatStr(loc.getLongitude(), "#.000000");
		} else if(s.equals("lat")) {
			ret = fmatStr(loc.getLatitude(), "#.000000");
		} else if(s.equals("speed")) {
			ret = fmatStr(loc.getSpeed(), "#");
		} else if(s.equals("altitude")) {
			ret = fmatStr(loc.getAltitude(), "#");
		} else if(s.equals("accuracy")) {
			ret = fmatStr(loc.getAccuracy(), "#");
		} else if(s.equals("bearing")) {
			ret = fmatStr(loc.getBearing(), "#");
		} else if(s.equals("time")) {
			ret = fmatStr(loc.getTime(), "#");
		} else {
			Utils.writeCat("illegal gps property name");
		}
		return ret;
	}
	
	public void destroy() {
		lstGsm.clear();
		lstGsm = null;
		lstCdma.clear();
		lstCdma = null;
		lstScanResult.clear();
		lstScanResult = null;
		df = null;
	}
}
