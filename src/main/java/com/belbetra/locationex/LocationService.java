/*
 * Collects cell, Wi‑Fi and GPS readings from Android system callbacks into shared fields and turns
 * them into location answers, served from a one-second repeat guard, a keyed cache, a GPS fix or a
 * network lookup through an ILocationProvider. init must run first: it stores the application
 * context and registers the Wi‑Fi/screen receiver and phone-state listener that keep lstGsm,
 * lstCdma, lstScanResult, wiAccess and iCellSig current, while setUseGps adds or removes the GPS
 * listeners that fill locGps and fGpsSig. getLocation builds a cache key and a nearby string from
 * that state, then getEncryptLocReq refreshes stale scans, may write a log and serializes the
 * request through getLocReq. destroy unregisters everything, clears the shared state and drops the
 * singleton so getInstance builds a new one.
 */
package com.belbetra.locationex;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.belbetra.device.CldPhoneManager;
import com.belbetra.device.CldPhoneNet;
import com.belbetra.location.CldLocationManager;
import com.belbetra.location.inner.CldLocationGps;
import com.belbetra.location.inner.CldLoctionUpl;
import com.belbetra.locationex.cell.Cdma;
import com.belbetra.locationex.cell.Gsm;
import com.belbetra.locationex.core.GCJProjection;
import com.belbetra.locationex.log.Log;
import com.belbetra.locationex.log.Storage;
import com.belbetra.locationex.protocol.CellInfoBean;
import com.belbetra.locationex.protocol.ClientInfo;
import com.belbetra.locationex.protocol.DataInfo;
import com.belbetra.locationex.protocol.LocationRequest;
import com.belbetra.locationex.protocol.WifiInfoBean;
import com.belbetra.locationex.provider.DefaultLocationProvider;
import com.belbetra.locationex.provider.ILocationProvider;
import com.belbetra.locationex.util.Des;
import com.belbetra.locationex.util.Utils;
import com.belbetra.log.CldLog;
import com.belbetra.net.CldNetUtil;
import com.belbetra.utils.CldNumber;
import com.belbetra.utils.CldTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

/**
 * Singleton; its synchronized methods and handleCellLocChange all lock this instance, so cell
 * lists are not rebuilt while a request is being assembled.
 */
public class LocationService implements ILocationService {
	
	/**
	 * Cleared by destroy, after which getInstance creates a fresh service.
	 */
	private static LocationService locationService = null;
	/**
	 * Index 0 is the serving cell whenever handleGsmLocChange filled the list; later entries are
	 * neighbours, and appendOtherCell may add more.
	 */
	private static List<Gsm> lstGsm = new ArrayList<Gsm>();
	private static List<Cdma> lstCdma = new ArrayList<Cdma>();
	/**
	 * Swapped as a whole by the scan receiver after sorting strongest-first, so readers take
	 * either the old list or the complete new one.
	 */
	private static volatile List<ScanResult> lstScanResult = new ArrayList<ScanResult>();
	private Context ctx = null;
	/**
	 * 1 marks GSM-style data in lstGsm, 2 CDMA data in lstCdma, 9 no known type; airplane mode
	 * resets it to 9.
	 */
	private int iCellType = 9;
	private ConnectivityManager cm = null;
	private WifiManager wifiManager = null;
	private TelephonyManager tm = null;
	private LocationManager lm = null;
	private LocationListener locListenerGps = null;
	private LocationListener locListenerNet = null;
	private GpsStatus.Listener gpsStatusListener = null;
	/**
	 * Sum of satellite SNR values from the latest accepted satellite-status event; 0 when GPS data
	 * is reset.
	 */
	private float fGpsSig = 0f;
	private Location locGps = null;
	private Location locNet = null;
	/**
	 * Time of the last GPS fix; 0 means no fix, which gpsLocExpired never treats as expired.
	 */
	private long lGpsLocal = 0;
	private Des des = null;
	private PhoneStateListener psl = null;
	/**
	 * Latest cell signal in dBm, copied into newly built cell entries; -113 is the reset value.
	 */
	private int iCellSig = -113;
	private MyBroadcastReceiver myBroadcastRece = new MyBroadcastReceiver();
	private WifiInfo wiAccess = null;
	/**
	 * Last encrypted request; getLocation returns the previous answer when the new request is
	 * identical.
	 */
	private String strLastLocReq = null;
	private String strLastReqKey = null;
	/**
	 * Last answer returned by getLocation and stored in the cache.
	 */
	private LocationInfo locationInfoLast = null;
	/**
	 * Time of the last answer; 0 before the first one, which also makes locNeedUpdate return
	 * false.
	 */
	private long lLastResp = 0;
	/**
	 * Set from outside through the setter and read by locNeedUpdate; the scan receiver sets 1024
	 * to force a network lookup on the next cache hit.
	 */
	private long lastLocRequestTime = 0;
	private long lLastLog = 0;
	/**
	 * Stops setUseGps from running a second switch while one is in progress.
	 */
	private boolean bPendGps = false;
	/**
	 * Raised by cell and GPS callbacks and consumed by needWriteLog.
	 */
	private boolean bCellOrGpsLocChanged = false;
	private long lLastCellLocChange = 0;
	private long lastCellLocUpdateTime = 0;
	private long lLastGpsEvent = 0;
	private long lastWifiUpdateTime = 0;
	/**
	 * When true, getLocReq asks the system network provider for a fix before building the request.
	 */
	private boolean bReqNet = true;
	/**
	 * Count of getLocation calls; network queries in the no-cache path start from the 11th call.
	 */
	private int locCount = 0;
	/**
	 * Device MAC, looked up once while a Wi‑Fi connection record exists.
	 */
	private String strMac = null;
	/**
	 * Strongest BSSID seen in a previous scan, compared with each new scan.
	 */
	private String lastBestMac = null;
	private GpsStatus gpsStatus = null;
	/**
	 * Updated each time getLocReq fills GPS fields; until then these fixed starting values are
	 * returned.
	 */
	private double mLatitude = 22.540884;
	private double mLongtitude = 114.029828;
	/**
	 * Created lazily in getLocReq, so getEncryptLocReq and encript rely on getLocReq having run
	 * first.
	 */
	private ILocationProvider locationProvider = null;
	
	 /**
	  * Created with the no-argument constructor, so it is bound to the Looper of the thread that
	  * constructs the singleton; only what==0 messages from onCellLocationChanged are handled, and
	  * each passes its CellLocation on to handleCellLocChange through CldTask.execute, with
	  * exceptions printed.
	  */
	 private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what != 0) // CellLocChange
					return;
				final CellLocation locF = (CellLocation) msg.obj;
				CldTask.execute(new Runnable() {
					public void run() {
						try {
							handleCellLocChange(locF);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		};
	 

	/**
	 * Last latitude written into a GPS-bearing request by getLocReq.
	 */
	public double getLatitude() {
		return mLatitude;
	}

	public double getLongtitude() {
		return mLongtitude;
	}

	private LocationService() {
	}

	/**
	 * Lazy, synchronized creation; a destroyed instance is replaced on the next call.
	 */
	public synchronized static ILocationService getInstance() {
		if (locationService == null)
			locationService = new LocationService();
		return locationService;
	}

	/**
	 * Must precede every other call, since the listeners and most methods use ctx, wifiManager, cm
	 * and tm set up here.
	 */
	public void init(Context ctx_) {
		ctx = ctx_.getApplicationContext();
		Utils.writeCat(new Object[]{"version ", getVersion()});
		// Empty Location objects so resetGpsData and getLocReq can read them before any fix
		// arrives.
		locGps = new Location(LocationManager.GPS_PROVIDER);
		locNet = new Location(LocationManager.NETWORK_PROVIDER);
		initWifiListener();
		initPhoneStateListener();
	}
	
	/**
	 * Returns at once when the setting is unchanged or a switch is running; lm is fetched on first
	 * use and the flag lives in Const, shared beyond this instance.
	 */
	public void setUseGps(boolean bUse) {
		// 设置gps使用标识
		if (bUse == Const.bUseGps || bPendGps)
			return;
		bPendGps = true;
		if (lm == null)
			lm = (LocationManager) Utils.getService(ctx,
					Context.LOCATION_SERVICE);
		Const.bUseGps = bUse;
		if (Const.bUseGps) {
			initGpsLocListener();
			initGpsStatusListener();
			Utils.writeCat("use gps");
		} else {
			removeGpsLocListener();
			removeGpsStatusListener();
			Utils.writeCat("not use gps");
		}
		bPendGps = false;
	}
	
	
    /**
     * 设置是否开启日志上传
     * @param upZip true开启日志上传，false取消日志上传
     */
    public void setUpZip(boolean upZip) {
    	// Needs ctx from init; after destroy ctx is null.
    	if(upZip) {
    		Storage.upZip(ctx.getApplicationContext());
    	}else {
    		Storage.stopUpZip(ctx.getApplicationContext());
    	}
    }

	
	public void setUseCache(boolean bUse) {
		// 设置本地使用标识
		Const.bUseCache = bUse;
		if (Const.bUseCache) {
			Utils.writeCat("set use cache");
		} else {
			Utils.writeCat("set not use cache");
		}
	}
	
	/**
	 * Serves each call from the first of: the one-second guard, an empty-key null, a GPS fix, the
	 * last answer for an identical request, a network lookup, or the cache.
	 */
	public synchronized LocationInfo getLocation() throws Exception {
		// Counts every call, including ones answered by the guard below.
		locCount++;
		// Example: lLastResp=10000 and now=10500 give a gap of 500 ms, so the last answer is
		// returned if one exists; otherwise processing continues.
		if(locReqFreq(lLastResp)){
			if(locationInfoLast != null){
				return locationInfoLast;
			}
		}
		
		// An empty key means no cell and no Wi‑Fi data; the call returns null without touching the
		// cache or lLastResp.
		String strcachekey = getReqCacheKey();
		Utils.writeCat(new Object[]{"postXml key:", strcachekey});
		if (strcachekey.equals("")) {
			Utils.writeCat("no postXml key, pass");
			return null;
		}

		// Neighbour cells and Wi‑Fi BSSIDs, stored in the cache next to the key.
		StringBuilder strnearbykey = getReqNearBys();
		LocationInfo cacheInfo = Cache.getInstance().get(strcachekey, strnearbykey);
		if (cacheInfo == null) {
			// The key carries "#gps" when locGps lies inside the region checked by
			// Utils.coordInCN, e.g. "mcc#mnc#lac#cid#gps#cell".
			if (strcachekey.indexOf("#gps") != -1) {
				// gps loc
				Utils.writeCat("get loc from gps");
				// The encrypted request is built for its side effects (scan refresh, log write,
				// mLatitude/mLongtitude) and then discarded; the answer comes from locGps and is
				// null when isLocCorrect rejects it.
				bReqNet = false;
				getEncryptLocReq(false);
				locationInfoLast = getGpsLoc(locGps);
			} else {
				// Network queries are skipped for the first 10 calls, e.g. locCount=11 sets
				// bReqNet to true.
				bReqNet = (locCount > 10);
				String strLocReq = getEncryptLocReq(false);
				// An identical request yields the previous answer and refreshes lLastResp,
				// skipping both network and cache.
				if(strLocReq.equals(strLastLocReq) && locationInfoLast != null){
					Utils.writeCat("block same postXml");
					lLastResp = Utils.getTime();
					return locationInfoLast;
				}else{
					strLastLocReq = strLocReq;
				}
				Utils.writeCat("get loc from locationService");
				LocationInfo loc = getNetworkLocation(strLocReq);
				// A new answer replaces the last one when Utils.distAccept allows it or the cache
				// key changed; otherwise the previous answer stays.
				if(Utils.distAccept(loc, locationInfoLast) || !strcachekey.equals(strLastReqKey))
					locationInfoLast = loc;
			}
		} else {
			// force loc
			if (locNeedUpdate()) {
				// Reached on a cache hit when locNeedUpdate reports more than 300000 ms since
				// lastLocRequestTime.
				Utils.writeCat("force loc");
				Utils.writeCat("get loc from locationService");
				bReqNet = true;
				String strLocReq = getEncryptLocReq(false);
				if(strLocReq.equals(strLastLocReq) && locationInfoLast != null){
					Utils.writeCat("block same postXml");
					lLastResp = Utils.getTime();
					return locationInfoLast;
				}else{
					strLastLocReq = strLocReq;
				}
				LocationInfo loc = getNetworkLocation(strLocReq);
				// A network answer that fails validation falls back to the cached entry.
				locationInfoLast = (loc != null) ? loc : cacheInfo;
			} else { // use cache
				// Outside debug mode bReqNet keeps whatever value the previous call left.
				if (Const.bDebug)
					bReqNet = false;
				getEncryptLocReq(false);
				locationInfoLast = cacheInfo;
			}
		}
		// Whatever answer was chosen, including null, is handed to Cache.add under this key and
		// nearby string.
		Cache.getInstance().add(strcachekey, locationInfoLast, strnearbykey);
		strnearbykey.delete(0, strnearbykey.length());
		lLastResp = Utils.getTime();
		strLastReqKey = strcachekey;
		return locationInfoLast;
	}
	

	/**
	 * Expects exactly three parts separated by "##": source, license and client id. "a##b##c" sets
	 * all three; "a##b##" splits into two parts because String.split drops trailing empty strings,
	 * and logs error 2.
	 */
	public void setAuth(String strAuth) {
		if(strAuth != null && strAuth.indexOf("##") != -1){
			String[] strs = strAuth.split("##");
			if(strs.length == 3){
				Const.strSrc = strs[0];
				Const.strLicense = strs[1];
				Const.strClientId = strs[2];
			}else{
				Utils.writeCat("illegal auth, error 2");
			}
		}else {
			Utils.writeCat("illegal auth, error 1");
		}
	}

	/**
	 * Listeners are removed before lm is nulled because the remove methods call it; locGps is kept
	 * because resetGpsData uses it.
	 */
	public void destroy() {
		Utils.writeCat("destroy locationService");
		try{
			ctx.unregisterReceiver(myBroadcastRece);
		}catch(Exception e){
			Utils.writeCat("unregister broadcast rece fail");
		}finally{
			myBroadcastRece = null;
		}
		removeGpsLocListener();
		removeNetLocListener();
		removeGpsStatusListener();
		try{
			tm.listen(psl, PhoneStateListener.LISTEN_NONE);
		}catch(Exception e){
			Utils.printE(e);
		}
		Cache.getInstance().resetCache();
		bPendGps = false;
		lLastResp = 0;
		lstGsm.clear();
		lstCdma.clear();
		iCellSig = -113;
		resetWifiData();
		strLastLocReq = null;
		locationInfoLast = null;
		resetGpsData();
		gpsStatus = null;
		ctx = null;
		tm = null;
		lm = null;
		locListenerGps = null;
		gpsStatusListener = null;
		// Dropping the singleton makes the next getInstance build a fresh service that needs init
		// again.
		locationService = null;
		System.gc();
	}

    /**
     * Starts a scan at once and subscribes to Wi‑Fi state, scan results and screen-on broadcasts
     * handled by MyBroadcastReceiver.
     */
    private void initWifiListener() {
		wifiManager = (WifiManager) Utils.getService(ctx,
				Context.WIFI_SERVICE);
		updateWifi();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		ctx.registerReceiver(myBroadcastRece, intentFilter);
	}

	/**
	 * Registers for cell location and signal strength callbacks; tm and cm are fetched here for
	 * the rest of the class.
	 */
	private void initPhoneStateListener() {
		cm = (ConnectivityManager) Utils.getService(ctx,
				Context.CONNECTIVITY_SERVICE);
		try{
			// Stamping lastCellLocUpdateTime lets cellLocNeedUpdate start counting, since it
			// returns false while the stamp is 0.
			CellLocation.requestLocationUpdate();
			lastCellLocUpdateTime = Utils.getTime();
		}catch(Exception e){};
		tm = (TelephonyManager) Utils.getService(ctx,
				Context.TELEPHONY_SERVICE);
		psl = new PhoneStateListener() {
			// Only the newest pending change survives: older queued messages are removed, and a
			// change within 8000 ms of the last accepted one is delayed by 8 s.
			public void onCellLocationChanged(CellLocation loc) {
				if (loc == null) {
					return;
				}
				if(CldLocationManager.isGpsLogEnable()){
					CldLocationManager.log("[cellchange]\r\n", true);
				}else{
					CldLog.d("[cellchange] " + loc.toString());
				}
				bCellOrGpsLocChanged = true;
				handler.removeMessages(0);
				Message msg = new Message();
				msg.what = 0;
				msg.obj = loc;
				if (cellLocChangeFast()) {
					handler.sendMessageDelayed(msg,
							8000L);
				} else {
					handler.sendMessage(msg);
				}
			}

			// Example: last accepted change at 20000 and now 25000 give 5000 < 8000, so true;
			// lLastCellLocChange is set only when a handler accepted a cell.
			private boolean cellLocChangeFast() {
				if(lLastCellLocChange == 0)
					return false;
				long lCurTime = Utils.getTime();
				long lTimeGap = lCurTime - lLastCellLocChange;
				Utils.writeCat("cell loc change time#", lTimeGap, "ms");
				if (lTimeGap < 8000L)
					return true;
				return false;
			}

			public void onSignalStrengthsChanged(SignalStrength sig) {
				Utils.writeCat("cell sig stren changed");
				try {
					handleCellSigStrenChange(sig);
				} catch (Exception e) {
				}
			}
			@Override
			public void onServiceStateChanged(ServiceState arg0) {
				// 0 is ServiceState.STATE_IN_SERVICE and needs no action; 1 is
				// STATE_OUT_OF_SERVICE, which clears both cell lists and the signal.
				if(0 == arg0.getState()){
					return;
				}
				if(1 == arg0.getState()){
					lstGsm.clear();
					lstCdma.clear();
					iCellSig = -113;
				}
				return;
			}
			
		};
		try{
			tm.listen(psl, PhoneStateListener.LISTEN_CELL_LOCATION | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		}catch(Exception e){};
		
	}

	@SuppressWarnings("deprecation")
	private void initGpsStatusListener() {
		if (!Utils.hasGPSProvider(lm))
			return;
		removeGpsStatusListener();
		gpsStatusListener = new GpsStatus.Listener() {
			public void onGpsStatusChanged(final int event) {
				try{
					handleGpsStatusChange(event);
				}catch(Exception e){};
			}
		};
		try {
			lm.addGpsStatusListener(gpsStatusListener);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void handleCellLocChange(CellLocation loc) {
		// Locks the same monitor as getLocation and getLocReq.
		synchronized (this) {
			int iCellType2 = Utils.getCellType(loc, ctx);
			switch (iCellType2) {
			case 2:
				Utils.writeCat("cell loc type is cdma");
				// gsm有两种形式，gsm，sid=-1
				// cdma只识别sid，有时sid=-1
				// api只返回两种 GsmCellLoc CdmaCellLoc
				if (loc != null) {
					handleCdmaLocChange(loc);
				}
				break;
			case 1:
				Utils.writeCat("cell loc type is gsm");
				if (loc != null && tm != null) {
					handleGsmLocChange(loc);
				}
				break;
			default:
				Utils.writeCat("cell loc type is ", iCellType2);
				break;
			}
			// The detected type is adopted here only while the type is still unknown; accepting
			// handlers already set it.
			if (iCellType == 9)
				iCellType = iCellType2;
			try {
				// If the type is CDMA but only GSM-style cells were found, switching to 1 makes
				// requests and keys use lstGsm.
				appendOtherCell();
				if(iCellType == 2){
					if(lstGsm != null && lstGsm.size() > 0 && (lstCdma == null || lstCdma.size() == 0))
						iCellType = 1;
				}
			} catch (Exception e) {
			}
			if(CldLocationManager.isGpsLogEnable()){
				CldLocationManager.log("[cellchange] gsm: " + lstGsm.size() + ", cdma: " + lstCdma.size()+ ", type: " + iCellType + "\r\n", true);
			}else{
				CldLog.d("[cellchange] gsm: " + lstGsm.size() + ", cdma: " + lstCdma.size()+ ", type: " + iCellType);
			}
		}
	}

	@SuppressLint("NewApi")
	private void appendOtherCell() {
		if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
			return;
		List<CellInfo> cellInfos = tm.getAllCellInfo();
		if(cellInfos == null || cellInfos.size() < 1)
			return;
		int iMnc = 0;
		int iMcc = 0;
		int iSignalStrength = 0;
		for(int i=0;i < cellInfos.size();i++){
			if(i > 29)
				break;
			// Reset for each entry so a type that sets nothing fails the check below and is not
			// added.
			int iLac = -1;
			int iCid = -1;
			CellInfo cellInfo = cellInfos.get(i);
			if(cellInfo instanceof CellInfoGsm){
				CellInfoGsm cellInfoGsm = (CellInfoGsm)cellInfo;
				iSignalStrength = cellInfoGsm.getCellSignalStrength().getDbm();
				CellIdentityGsm indentity = cellInfoGsm.getCellIdentity();
				iCid = indentity.getCid();
				iLac = indentity.getLac();
				iMcc = indentity.getMcc();
				iMnc = indentity.getMnc();
			}else if(cellInfo instanceof CellInfoCdma){
				CellInfoCdma cellInfoCdma = (CellInfoCdma)cellInfo;
			    // CDMA strength is converted from an ASU level through Utils.asu2Dbm.
			    iSignalStrength = Utils.asu2Dbm(cellInfoCdma.getCellSignalStrength().getAsuLevel());
				CellIdentityCdma indentity = cellInfoCdma.getCellIdentity();
				int bid = indentity.getBasestationId();
				int sid = indentity.getSystemId();
				if(bid >= 0 && sid >= 0 && Integer.MAX_VALUE != bid && Integer.MAX_VALUE != sid && !isInCdmaList(bid, sid)){
					String[] strMccMnc = Utils.getMccMnc(tm);
					Cdma cdma = new Cdma();
					cdma.setMcc(strMccMnc[0]);
					cdma.setMnc("03");// 失败常量默认为03
					cdma.setSid(sid);
					cdma.setBid(bid);
					cdma.setNid(indentity.getNetworkId());
					cdma.setSig(iSignalStrength);
					cdma.setLat(indentity.getLatitude());
					cdma.setLon(indentity.getLongitude());
					lstCdma.add(cdma);
				}
				continue;
			}else if(cellInfo instanceof CellInfoLte){
				CellInfoLte cellInfoLte = (CellInfoLte)cellInfo;
				iSignalStrength = cellInfoLte.getCellSignalStrength().getDbm();
				CellIdentityLte indentity = cellInfoLte.getCellIdentity();
				iCid = indentity.getCi();
				iLac = indentity.getTac();
				iMcc = indentity.getMcc();
				iMnc = indentity.getMnc();
			}else if(cellInfo instanceof CellInfoWcdma){
				CellInfoWcdma cellInfoWcdma = (CellInfoWcdma)cellInfo;
				if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2){
					iSignalStrength = cellInfoWcdma.getCellSignalStrength().getDbm();
					CellIdentityWcdma indentity = cellInfoWcdma.getCellIdentity();
					iCid = indentity.getCid();
					iLac = indentity.getLac();
					iMcc = indentity.getMcc();
					iMnc = indentity.getMnc();
				}else{
					iLac = -1;
				}
			}else{
				iLac = -1;
			}
			// Rejects negative ids and Integer.MAX_VALUE, e.g. an LTE entry with ci=2147483647 is
			// skipped.
			if(iCid >= 0 && iLac >= 0 && Integer.MAX_VALUE != iCid && Integer.MAX_VALUE != iLac && !isInGsmList(iCid, iLac)){
				Gsm gsm = new Gsm();
				gsm.setMcc(String.valueOf(iMcc));
				gsm.setMnc(String.valueOf(iMnc));
				gsm.setLac(iLac);
				gsm.setCid(iCid);
				gsm.setSig(iSignalStrength);
				lstGsm.add(gsm);
			}
		}
	}

	/**
	 * Duplicate test on the base station and system id pair.
	 */
	private boolean isInCdmaList(int bid, int sid) {
		for (int i = 0; i < lstCdma.size(); i++) {
			Cdma cdma = lstCdma.get(i);
			if(cdma.getBid() == bid && cdma.getSid() == sid)
				return true;
		}
		return false;
	}
	
	private boolean isInGsmList(int cid, int lac) {
		// A 0/0 cell counts as present, so such entries are never added.
		if(cid == 0 && lac == 0)
			return true;
		for (int i = 0; i < lstGsm.size(); i++) {
			Gsm gsm = lstGsm.get(i);
			if(gsm.getCid() == cid && gsm.getLac() == lac)
				return true;
		}
		return false;
	}

	/**
	 * True within 1000 ms of the given time; with lLastResp 0 the gap is the full clock value, so
	 * the first call passes.
	 */
	private boolean locReqFreq(long lLastReqLoc){
		long lTimeNow = Utils.getTime();
		long lTimeGap = lTimeNow - lLastReqLoc;
		if (lTimeGap < 1000L) {
			Utils.writeCat("block frequent postXml");
			return true;
		}
		return false;
	}

	/**
	 * True only when a cell or GPS change was flagged and at least 5000 ms passed since the last
	 * log. Example: lLastLog=100000, now=103000 gives 3000, so false even with the flag set.
	 */
	private boolean needWriteLog() {
		long lTimeGap = Utils.getTime() - lLastLog;
		boolean bWriteLog = false;
		if(bCellOrGpsLocChanged){
			Utils.writeCat("cell or gps loc changed, write log");
			bWriteLog = true;
		}
		if (lTimeGap < 5000L) {
			Utils.writeCat("block frequent write log");
			bWriteLog = false;
		}
		// The flag is cleared on every call, so a change during the 5 s window never triggers a
		// log.
		bCellOrGpsLocChanged = false;
		return bWriteLog;
	}

	/**
	 * Key format is "mcc#mnc#lac#cid#<provider>#<mode>" for GSM,
	 * "mcc#mnc#sid#nid#bid#<provider>#<mode>" for CDMA, "#wifi" with only Wi‑Fi, or "" with
	 * nothing.
	 */
	private String getReqCacheKey() {
		// Airplane mode discards all cell data before the key is built.
		if (Utils.airPlaneModeOn(ctx)) {
			Utils.writeCat("air plane mode on");
			iCellType = 9;
			lstGsm.clear();
			lstCdma.clear();
		}
		String strLocKey = "";
		String stype = null;
		// The provider part is "gps" when locGps is inside the Utils.coordInCN region, otherwise
		// "network".
		if(Utils.coordInCN(locGps))
			stype = LocationManager.GPS_PROVIDER;
		else
			stype = LocationManager.NETWORK_PROVIDER;
		// Also refreshes wiAccess, or clears Wi‑Fi data when Wi‑Fi is off.
		boolean wifi = wifiManager.isWifiEnabled();
		if(wifi)
			wiAccess = wifiManager.getConnectionInfo();
		else
			resetWifiData();
		switch (iCellType) {
		case 1:
			if(lstGsm.size() > 0){
				Gsm gsm = lstGsm.get(0);
				// The mode suffix is "cellwifis" with scan results, "cellwifi" with only a usable
				// connection, else "cell".
				strLocKey = gsm.getMcc()+"#"+gsm.getMnc()+"#"+gsm.getLac()+"#"+gsm.getCid()+"#"+stype+"#";
				if(lstScanResult.size() > 0)
					strLocKey += "cellwifis";
				else
					if(wifiUseful(wiAccess))
						strLocKey += "cellwifi";
					else
						strLocKey += "cell";
				}
			break;
		case 2:
			if(lstCdma.size() > 0){
				Cdma cdma = lstCdma.get(0);
				strLocKey = cdma.getMcc()+"#"+cdma.getMnc()+"#"+cdma.getSid()+"#"+cdma.getNid()+"#"+cdma.getBid()+"#"+stype+"#";
				if(lstScanResult.size() > 0)
					strLocKey += "cellwifis";
				else
					if(wifiUseful(wiAccess))
						strLocKey += "cellwifi";
					else
						strLocKey += "cell";
				}
			break;
		case 9:
			if(lstScanResult.size() > 0 || wifiUseful(wiAccess))
				strLocKey += "#wifi";
			Utils.writeCat("cell type unknown");
			break;
		default:
			break;
		}
		// Also covers types 1 and 2 with empty lists; case 9 already made the key non-empty, so
		// "#wifi" is not appended twice.
		if(TextUtils.isEmpty(strLocKey) && (lstScanResult.size() > 0 || wifiUseful(wiAccess)))
			strLocKey += "#wifi";
		return strLocKey;
		
	}
	
	/**
	 * Usable only with a BSSID that is present and not all zeros.
	 */
	private boolean wifiUseful(WifiInfo wiAccess){
		return wiAccess != null && wiAccess.getBSSID() != null && !wiAccess.getBSSID().equals("00:00:00:00:00:00");
	}
	
	/**
	 * Example: GSM cells [serving, n1] and scan [A (connected), B] give
	 * "mnc|lac|cid#A,access#B,nb", with n1's fields; CDMA neighbours are not included.
	 */
	private StringBuilder getReqNearBys() {
		if (Utils.airPlaneModeOn(ctx)) {
			iCellType = 9;
			lstGsm.clear();
			lstCdma.clear();
		}
		StringBuilder buf = new StringBuilder(700);
		// Index 0 is skipped because the serving cell is already part of the cache key.
		if (iCellType == 1) {
			for (int i = 0; i < lstGsm.size(); i++) {
				if (i == 0) {
					continue;
				}
				Gsm gsm = lstGsm.get(i);
				buf.append("#").append(gsm.getMnc())
						.append("|").append(gsm.getLac())
						.append("|").append(gsm.getCid());
			}
		}
		// The MAC is looked up once, only while a connection record exists.
		if (strMac == null || strMac.length() < 1) {
			if (wiAccess != null) {
				strMac = CldPhoneNet.getMacAddress();
				if (strMac == null || strMac.length() < 1)
					strMac = null;
			}
		}
		if (wifiManager.isWifiEnabled()) {
			String strAccessBssid = "";
			if(wifiUseful(wiAccess))
				strAccessBssid = wiAccess.getBSSID();
			boolean bHasAccess = false;
			for (int i = 0; i < lstScanResult.size(); i++) {
				String strNearBssid = lstScanResult.get(i).BSSID;
				String strType = "nb";
				if (strAccessBssid.equals(strNearBssid)) {
					strType = "access";
					bHasAccess = true;
				}
				String str = String
						.format("#%s,%s", strNearBssid, strType);
				buf.append(str);
			}
			// The connected AP is added even when it was not among the scan results.
			if (bHasAccess == false && strAccessBssid.length() > 0) {
				buf.append("#").append(strAccessBssid)
						.append(",access");
			}
		} else {
			resetWifiData();
		}
		// Drops the leading '#' every entry starts with.
		if (buf.length() > 0){
			buf.deleteCharAt(0); // 删除开头的分隔符
		}
		return buf;
	}

	@SuppressWarnings("deprecation")
	private synchronized String getLocReq(Log locationLog, boolean bOne, double lonGps, double latGps, String strSource) {
		String strLon = "0";
		String strLat = "0";
		String strAccuracy = "0";
		String strSpeed = "0";
		// The identity fields are reset on each call and read again from the device below when tm
		// exists.
		Const.strImei = "888888888888888";
		Const.strImsi = "888888888888888";
		Const.strPhnum = "";
		
		boolean bGps = CldLocationManager.getInstance().isGpsValid();
		
		if(locationProvider == null)
			locationProvider = new DefaultLocationProvider(LocationService.this, ctx, cm);
	
		String strCdma = iCellType == 2 ? "1" : "0";
		String strGps = "0";
		// GPS fields are filled only for a current fix when CldLocationManager reports GPS valid
		// or the source is "gps"; an expired fix is cleared.
		if(!gpsLocExpired()){
			if(locationLog != null)
				locationLog.setGps(locGps, fGpsSig);
			if(bGps || (!TextUtils.isEmpty(strSource) && strSource.equals("gps"))){
				double longTitude = 0;
				double latitude = 0;
				double accuracy = 0;
				double speed =0;
				if(bGps){
					longTitude = CldLocationGps.getLongtitude();
					latitude = CldLocationGps.getLatitude();
					accuracy = CldLocationGps.getAccuracy();
					speed = CldLocationGps.getSpeed();
				}else{
					longTitude = lonGps;
					latitude = latGps;
					accuracy = CldLoctionUpl.mAccuracy;
					speed = CldLoctionUpl.mSpeed;
				}
				mLongtitude = longTitude;
				mLatitude = latitude;
				strLon = Log.fmatStr(longTitude, "#.000000");
				strLat = Log.fmatStr(latitude, "#.000000");
				strAccuracy = Log.fmatStr(accuracy, "#.0");
				// Speed is scaled by 3.6, e.g. 10 becomes "36.0".
				strSpeed = Log.fmatStr(speed * 3.6, "#.0");
				strGps = "2";
			}else{
				strLat = "0";
				strLon = "0";
			}
		}else{
			Utils.writeCat("gps loc expired, reset it");
			resetGpsData();
		}
		
		// reqSystemNetLoc blocks for about 2.5 s while this lock is held.
		if(bReqNet)
			reqSystemNetLoc();
		
		String strNetLon = "0";
		String strNetLat = "0";
		// Caller coordinates take precedence; otherwise whatever locNet collected, which is zero
		// when nothing arrived.
		if(lonGps > 0){
			strNetLon =  Log.fmatStr(lonGps, "#.000000");
			strNetLat =  Log.fmatStr(latGps, "#.000000");
		}else{
			strNetLon =  String.valueOf(locNet.getLongitude());
			strNetLat =  String.valueOf(locNet.getLatitude());
		}

		String strNetType = "";
		String strInfType = "";
		if (tm != null) {
			if(Const.strImei == null || Const.strImei.equals("") || (Const.strImei != null && Const.strImei.equals("888888888888888"))){
				
				Const.strImei = CldPhoneManager.getImei();
			}
			if (Const.strImei == null)
				Const.strImei = "";
			
			if (Const.strImsi == null || Const.strImsi.equals("")
					|| (Const.strImsi != null && Const.strImsi.equals("888888888888888"))) {
				try {
					Const.strImsi = tm.getSubscriberId();
				} catch (Exception e) {
				}
			}
			if (Const.strImsi == null)
				Const.strImsi = "";
			if (Const.strPhnum == null || Const.strPhnum.equals("")) {
				try {
					Const.strPhnum = tm.getLine1Number();
				} catch (Exception e) {
				}
			}
			if (Const.strPhnum == null)
				Const.strPhnum = "";
		}
		// -1 means no active network: wiAccess is dropped and both type strings stay empty.
		int netType = CldNetUtil.getNetworkType(cm.getActiveNetworkInfo());
		if (netType != -1) {
			strNetType = CldNetUtil.getNetType(tm);
			if (wifiManager.isWifiEnabled()) {
				// Interface type "2" means a usable connected AP, "1" Wi‑Fi on without one.
				if (wifiUseful(wiAccess))
					strInfType = "2";
				else
					strInfType = "1";
			} else {
				resetWifiData();
			}
		} else {
			wiAccess = null;
		}
		// The log receives the identifiers after des.encrypt, not in plain form.
		if (locationLog != null) {
			if (des == null)
				des = new Des();
			locationLog.imei = des.encrypt(Const.strImei);
			locationLog.imsi = des.encrypt(Const.strImsi);
			locationLog.mac = des.encrypt(strMac);
		}

		ClientInfo hi = new ClientInfo();
		int cdma = CldNumber.parseInt(strCdma);
		hi.cdma = cdma;
		// GPS fields and network-coordinate fields are exclusive; with neither, only cdma and imei
		// remain.
		if(bGps || (!TextUtils.isEmpty(strSource) && strSource.equals("gps"))){
			hi.gps = strGps;
			hi.glng = strLon;
			hi.glat = strLat;
			hi.precision = strAccuracy;
			hi.speed = strSpeed;
		}else 
			if(lonGps > 0){
			hi.nlng = strNetLon;
			hi.nlat = strNetLat;
			hi.src = strSource;
		}
		hi.imei = Const.strImei;
		if(!bOne){
			hi.license = Const.strLicense;
			hi.clientid = Const.strClientId;
			hi.imsi = Const.strImsi;
			hi.mac = strMac;
		}
		DataInfo di = new DataInfo();
		if(!bOne){
			di.setNettype(strNetType);
			di.setInftype(strInfType);
		}
		CellInfoBean cell = new CellInfoBean();
		List<CellInfoBean> nbs = new ArrayList<CellInfoBean>();
		if ((lstGsm.size() > 0 || lstCdma.size() > 0)) {
			// The serving cell goes into cell and the remaining GSM entries into nbs, each
			// neighbour carrying only its mnc.
			if (iCellType == 1) {
				if (lstGsm.size() > 0) {
					if (locationLog != null)
						locationLog.setGsm(lstGsm);
					Gsm gsm = lstGsm.get(0);
					cell.setMcc(Utils.getShort(gsm.getMcc(), (short)-1));
					cell.setMnc(Utils.getShort(gsm.getMnc(), (short)-1));
					cell.setLac(gsm.getLac());
					cell.setCellid(gsm.getCid());
					cell.setSignal((short)gsm.getSig());
					for (int i = 1; i < lstGsm.size(); i++) {
						Gsm gsmNb = lstGsm.get(i);
						CellInfoBean cellInfo = new CellInfoBean();
						cellInfo.setLac(gsmNb.getLac());
						cellInfo.setCellid(gsmNb.getCid());
						cellInfo.setSignal((short)gsmNb.getSig());
						cellInfo.setMnc(Utils.getShort(gsmNb.getMnc(), (short)-1));
						nbs.add(cellInfo);
					}
				}
			} else if (iCellType == 2) {
				if (lstCdma.size() > 0) {
					if (locationLog != null)
						locationLog.setCdma(lstCdma);
					Cdma cdma1 = lstCdma.get(0);
					cell.setMcc(CldNumber.parseShort(cdma1.getMcc()));
					cell.setMnc((short) cdma1.getSid());
					cell.setLac(cdma1.getNid());
					cell.setCellid(cdma1.getBid());
					cell.setSignal((short) cdma1.getSig());
					if (cdma1.getLon() > 0 && cdma1.getLat() > 0) {
						cell.setLng(cdma1.getLon());
						cell.setLat(cdma1.getLat());
					}
					if (lstGsm.size() > 0) {
						for (int i = 0; i < lstGsm.size(); i++) {
							Gsm gsm = lstGsm.get(i);
							CellInfoBean cellInfo = new CellInfoBean();
							cellInfo.setLac(gsm.getLac());
							cellInfo.setCellid(gsm.getCid());
							cellInfo.setSignal((short)gsm.getSig());
							cellInfo.setMnc(Utils.getShort(gsm.getMnc(), (short)-1));
							nbs.add(cellInfo);
						}
					}
				}
			}
		}
		WifiInfoBean mmac = new WifiInfoBean();
		List<WifiInfoBean> macs = new ArrayList<WifiInfoBean>();
		if (wifiManager.isWifiEnabled()) {
			if (locationLog != null)
				locationLog.setWifi(lstScanResult);
			// mmac stays empty, with signal 0, unless a usable connection exists.
			if(wifiUseful(wiAccess)){
				mmac.setMac(wiAccess.getBSSID());
				mmac.setSignal((short) wiAccess.getRssi());
				mmac.setName(wiAccess.getSSID());
			}
			for (int i = 0; i < lstScanResult.size(); i++) {
				// macs 所有wifi
				ScanResult sr = lstScanResult.get(i);
				WifiInfoBean macInfo = new WifiInfoBean();
				macInfo.setMac(sr.BSSID);
				macInfo.setSignal((short) sr.level);
				// The connected AP's scan entry is kept in compact mode and skipped in full mode,
				// where mmac carries it instead.
				if (macInfo.getMac().equals(mmac.getMac())) {
					if(bOne){
						macs.add(macInfo);
						continue;
					}else{
						continue;
					}
				}
				macs.add(macInfo);
			}
		} else {
			resetWifiData();
		}
		di.setCell(cell);
		di.setNbs(nbs);
		// A signal of 0 means mmac was never filled, so it is left out.
		if(!bOne){
			if(mmac.getSignal() != 0)
				di.setMmac(mmac);
		}
		di.setMacs(macs);

		LocationRequest locReq = new LocationRequest();
		locReq.setDi(di);
		locReq.setHi(hi);
		if(!bOne){
			locReq.setVer("1.0");
			locReq.setRgeo(true);
		}
		String str = locationProvider.getRequest(locReq);
		// Removes empty or default fields by matching exact serialized text, so it depends on the
		// field order and formatting that getRequest produces, e.g. `,"macs":[]` disappears when
		// no scan entry was added.
		str = str.replace(",\"rgeo\":false", "")
				.replace(",\"macs\":[]", "")
				.replace(",\"nbs\":[]", "")
				.replace("\"lat\":0.0,\"lng\":0.0,", "")
				.replace("\"lng\":0.0,\"lat\":0.0,", "")
				.replace("\"mcc\":-1,\"mnc\":-1,", "")
				.replace("\"mcc\":0,","")
				.replace(",\"hi\":{\"cdma\":0}", "");
		if(CldLocationManager.isGpsLogEnable()){
			CldLocationManager.log("[nlpreq]" + str + "\r\n", true);
		}else{
			CldLog.d("gsm: " + lstGsm.size() + ", cdma: " + lstCdma.size()+ ", type: " + iCellType);
			CldLog.d("[nlpreq]" + str);
		}
		return str;
	}
	
	
	@SuppressLint("UseSparseArrays")
	private void setWifiOrder( List<ScanResult> lst) {
		try {
			if (lst == null || lst.size() < 1)
				return;
			Utils.writeCat("set wifi order");
			HashMap<Integer, ScanResult> map = new HashMap<Integer, ScanResult>();
			for (int i = 0; i < lst.size(); i++) {
				ScanResult s = lst.get(i);
				// calculateSignalLevel maps RSSI into 0..19 here; level 0 is dropped.
				if (!wifiSigFine(s.level))
					continue;
				if(s.SSID != null)
					s.SSID = s.SSID.replace("*", ".");
				else
					s.SSID = "null";
				// Keyed by level, so APs with equal level collapse to the last one seen: levels
				// -50, -70, -50 keep the third and second entries, ordered -50 then -70.
				map.put(s.level, s);
				// The loop stops after the first kept entry at index 30 or later.
				if(i > 29)
					break;
			}
			// reverseOrder makes the highest, least negative level come first.
			TreeMap<Integer, ScanResult> treeMap = new TreeMap<Integer, ScanResult>(
					Collections.reverseOrder());
			treeMap.putAll(map);
			lst.clear();
			for (Integer key : treeMap.keySet()) {
				lst.add(treeMap.get(key));
			}
			map.clear();
			treeMap.clear();
		} catch (Exception e) {
		}
	}

	private boolean wifiSigFine(int level) {
		int iCount = 20;
		int lvl = WifiManager.calculateSignalLevel(level, iCount);
		if (lvl < 1)
			return false;
		return true;
	}

	/**
	 * Refreshes cell and Wi‑Fi if stale, builds the plain request, with a log when needWriteLog
	 * allows, and returns the provider's encrypted form.
	 */
	private synchronized String getEncryptLocReq(boolean bOne) {
		updateCellWifi();
		String strLocReq = "";
		if (needWriteLog()) {
			Utils.writeCat("write log");
			Log locationLog = new Log();
			strLocReq = getLocReq(locationLog, bOne, 0, 0, null);
			Storage.getInstance().writeLog(locationLog, ctx);
			locationLog.destroy();
			// Stamped only after a write, which drives the 5 s spacing in needWriteLog.
			lLastLog = Utils.getTime();
		} else {
			Utils.writeCat("not write log");
			strLocReq = getLocReq(null, bOne, 0, 0, null);
		}
		Utils.writeCat(new Object[]{"pre locationService postXml:", strLocReq.toString()});
		return locationProvider.getEncrptRequest(strLocReq);
	}
	
	/**
	 * Cell data is refreshed at most every 30 s and Wi‑Fi scans every 20 s, each needing an
	 * earlier nonzero stamp.
	 */
	private synchronized void updateCellWifi(){
		if(cellLocNeedUpdate()){
			try{
				CellLocation.requestLocationUpdate();
			}catch(Exception e){}
			lastCellLocUpdateTime = Utils.getTime();
			Utils.writeCat("force update cell loc");
		}
		if(wifiNeedUpdate()){
			updateWifi();
		}
	}

	/**
	 * Returns the compact request unencrypted; the system network query is suppressed for this
	 * call and bReqNet restored afterwards.
	 */
	public synchronized String getOneLocReq(double lon, double lat, String strNetProvider) {
		boolean bTemp = bReqNet;
		bReqNet = false;
		updateCellWifi();
		String strLocReq = getLocReq(null, true, lon, lat, strNetProvider);
		bReqNet = bTemp;
		return strLocReq;
	}

	/**
	 * Needs locationProvider, which exists only after getLocReq has run once.
	 */
	public synchronized String encript(String postXml) {
		return locationProvider.getEncrptRequest(postXml);
	}
	
	/**
	 * Example: last update at 100000 and now 130000 give 30000 ≥ 30000, so true outside airplane
	 * mode.
	 */
	private boolean cellLocNeedUpdate(){
		if(!Utils.airPlaneModeOn(ctx) && lastCellLocUpdateTime != 0 && Utils.getTime() - lastCellLocUpdateTime >= 30000L)
			return true;
		else
			return false;
	}
	
	private boolean wifiNeedUpdate(){
		if(wifiManager.isWifiEnabled() && lastWifiUpdateTime != 0 && Utils.getTime() - lastWifiUpdateTime >= 20000L)
			return true;
		else
			return false;
			
	}

	/**
	 * Rounds coordinates to 6 decimals and accuracy, speed and bearing to 1 via Log.fmatStr, then
	 * parses them back; the time is the current time, not the fix time.
	 */
	private LocationInfo getGpsLoc(Location loc) {
		LocationInfo info = new LocationInfo();
		info.setProvider("gps");
		info.setLon(Double.valueOf(Log.fmatStr(loc.getLongitude(), "#.000000")));
		info.setLat(Double.valueOf(Log.fmatStr(loc.getLatitude(), "#.000000")));
		info.setAccuracy(Float.valueOf(Log.fmatStr(loc.getAccuracy(), "#.0")));
		info.setSpeed(Float.valueOf(Log.fmatStr(loc.getSpeed(), "#.0")));
		info.setBearing(Float.valueOf(Log.fmatStr(loc.getBearing(), "#.0")));
		info.setTime(Utils.getTime());
		if(!isLocCorrect(info)){
			Utils.writeCat("gps loc not correct");
			return null;
		}
		return info;
	}

	private LocationInfo getNetworkLocation(String str) throws Exception {
		LocationInfo info = locationProvider.getNetworkLocation(str);
		if(!isLocCorrect(info)){
			return null;
		}
		return info;
	}

	/**
	 * Rejects null answers, retype "5" or "6", and longitude below 1.
	 */
	public boolean isLocCorrect(LocationInfo info) {
		if(info == null)
			return false;
		if(info.getRetype().equals("5") || info.getRetype().equals("6"))
			return false;
		if(info.getLon() < 1)
			return false;
		// A GPS answer with accuracy over 500 is rejected only while Wi‑Fi is on with scan
		// results.
		if(info.getProvider().equals("gps") && info.getAccuracy() > 500 && wifiManager.isWifiEnabled() && lstScanResult.size() > 0){
			Utils.writeCat("gps accu is too low");
			return false;
		}
		return true;
	}

	/**
	 * Example: fix at 50000 and now 75000 give 25000 > 20000, so expired; a missing lm or disabled
	 * GPS provider also expires it.
	 */
	private boolean gpsLocExpired() {
		long lTimeNow = Utils.getTime();
		long lGpsTimeGap = lTimeNow - lGpsLocal;
		boolean bExpired = (lGpsLocal != 0) && (lm == null || !lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lGpsTimeGap > 20000L);
		return bExpired;
	}

	/**
	 * Measures against lastLocRequestTime, not lLastResp; with the receiver's 1024 and now 400000
	 * the gap 398976 exceeds 300000, so true.
	 */
	private boolean locNeedUpdate() {
		if(lLastResp == 0)
			return false;
		long lTimeNow = Utils.getTime();
		long lTimeGap = lTimeNow - lastLocRequestTime;
		// 5分钟过后,网络定位需要更新
		if (lTimeGap > 300000L) {
			return true;
		} else {	
			return false;
		}
	}

	/**
	 * Keeps iCellSig and the serving cell entry's signal current.
	 */
	private void handleCellSigStrenChange(SignalStrength sig) {
		if (tm == null)
			return;
		if (sig.isGsm()) {
			if (tm.getNetworkType() == TelephonyManager.NETWORK_TYPE_LTE) {
				try {
					// Token 9 of the SignalStrength text is read as dBm; outside -113..-51, token
					// 8 is converted through asu2Dbm, and any parse error falls back to the GSM
					// strength.
					String[] str = sig.toString().split(" ");
					int dbm = CldNumber.parseInt(str[9]);
					if (dbm > -51 || dbm < -113)
						dbm = Utils.asu2Dbm(CldNumber.parseInt(str[8]));
					iCellSig = dbm;
				} catch (Exception e) {
					iCellSig = Utils.asu2Dbm(sig.getGsmSignalStrength());
				}
			} else {
				iCellSig = Utils.asu2Dbm(sig.getGsmSignalStrength());
			}
			if (lstGsm.size() > 0) {
				lstGsm.get(0).setSig(iCellSig);
			}
			CldLog.d("gsm signal: " + iCellSig);
		} else {
			// The smaller of the CDMA and EVDO values wins, e.g. -80 and -95 give -95.
			int dbm = sig.getCdmaDbm();
			int evdo = sig.getEvdoDbm();
			if (dbm > evdo)
				dbm = evdo;
			iCellSig = dbm;
			if (lstCdma.size() > 0) {
				lstCdma.get(0).setSig(iCellSig);
			}
			CldLog.d("cdma signal: " + iCellSig);
		}

	}

	/**
	 * Requests GPS fixes every 900 ms with no distance threshold on the main Looper; each fix
	 * passes through changeLocation and raises the change flag, and disable, out-of-service or
	 * unavailable status clears GPS data.
	 */
	private void initGpsLocListener() {
		try{
			if (!Utils.hasGPSProvider(lm)) {
				Utils.writeCat("no gps provider");
				return;
			}
			removeGpsLocListener();
			locListenerGps = new LocationListener() {
				public void onLocationChanged(Location loc) {
					
					CldLog.d("gps loc changed");
					bCellOrGpsLocChanged = true;
					locGps = changeLocation(loc);
					lGpsLocal = Utils.getTime();
				}
				public void onProviderDisabled(String provider) {
					Utils.writeCat("gps provider disabled");
					resetGpsData();
				}
				public void onProviderEnabled(String provider) {
					Utils.writeCat("gps provider enabled");
				}
				public void onStatusChanged(String provider, int status, Bundle extras) {
					switch (status) {
					case LocationProvider.OUT_OF_SERVICE:
						Utils.writeCat("gps out of serv");
						resetGpsData();
						break;
					case LocationProvider.TEMPORARILY_UNAVAILABLE:
						Utils.writeCat("gps tmp unavailable");
						resetGpsData();
						break;
					case LocationProvider.AVAILABLE:
						Utils.writeCat("gps available");
						break;
					}
				}
			};
			// The extra command is sent before updates are requested.
			lm.sendExtraCommand(LocationManager.GPS_PROVIDER, "force_xtra_injection", null);
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER,
					900L, 0.0F, locListenerGps, Looper.getMainLooper());
		}catch(Exception e){};
	}

	/**
	 * GPS data is reset first, and the listener reference is cleared even if removal throws.
	 */
	private void removeGpsLocListener() {
		resetGpsData();
		try{
			if (locListenerGps != null) {
				lm.removeUpdates(locListenerGps);
			}
		}catch(Exception e){
			Utils.printE(e);
		}finally{
			locListenerGps = null;
		}
	}
	
	/**
	 * locNet is replaced with an empty Location so stale network coordinates are not sent.
	 */
	private void removeNetLocListener() {
		locNet = new Location(LocationManager.NETWORK_PROVIDER);
		try{
			if (locListenerNet != null) {
				lm.removeUpdates(locListenerNet);
			}
		}catch(Exception e){
			Utils.printE(e);
		}finally{
			locListenerNet = null;
		}
	}

	/**
	 * fGpsSig is cleared along with the listener.
	 */
	private void removeGpsStatusListener() {
		fGpsSig = 0f;
		try{
			if (gpsStatusListener != null) {
				lm.removeGpsStatusListener(gpsStatusListener);
			}	
		}catch(Exception e){
			Utils.printE(e);
		}finally{
			gpsStatusListener = null;
		}
	}

	@SuppressWarnings("deprecation")
	private void handleGpsStatusChange(final int event) {
		if (lm == null) {
			return;
		}
		if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			return;
		}
		switch (event) {
		case GpsStatus.GPS_EVENT_FIRST_FIX:
			break;
		case GpsStatus.GPS_EVENT_STARTED:
			break;
		case GpsStatus.GPS_EVENT_STOPPED:
			Utils.writeCat("gps event stopped");
			resetGpsData();
			break;
		case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
			if(gpsEventFreq()){
				Utils.writeCat("gps event fren, block");
				break;
			}
			lLastGpsEvent = Utils.getTime();
			// 卫星信号变化
			Utils.writeCat("gps event satellite status");
			fGpsSig = 0;
			// The loop runs while i <= maxSize, so it visits at most maxSize+1 satellites, summing
			// their SNR.
			gpsStatus = lm.getGpsStatus(null);
			int maxSize = gpsStatus.getMaxSatellites();
			int i = 0;
			for (Iterator<GpsSatellite> it = gpsStatus
					.getSatellites().iterator(); it.hasNext() && i <= maxSize;) {
				GpsSatellite gpsSatellite = it.next();
				float f = gpsSatellite.getSnr();
				fGpsSig += f;
				i++;
			}
			Utils.writeCat(i, "/", maxSize, " satellites");
			Utils.writeCat(new Object[]{"gps signal ", fGpsSig});
			break;
		}
	}

	/**
	 * True within 3000 ms of the last processed satellite event; false before the first.
	 */
	private boolean gpsEventFreq(){
		if(lLastGpsEvent == 0)
			return false;
		long lCurTime = Utils.getTime();
		long lTimeGap = lCurTime - lLastGpsEvent;
		if (lTimeGap < 3000L)
			return true;
		return false;
	}
	

	/**
	 * MCC and MNC come from Utils.getMccMnc entries 0 and 1; the signal is the last iCellSig.
	 */
	private Gsm getGsm(CellLocation loc) {
		GsmCellLocation gsmLoc = (GsmCellLocation) loc;
		String[] strMccMnc = Utils.getMccMnc(tm);
		Gsm gsm = new Gsm();
		gsm.setMcc(strMccMnc[0]);
		gsm.setMnc(strMccMnc[1]);
		gsm.setLac(gsmLoc.getLac());
		gsm.setCid(gsmLoc.getCid());
		gsm.setSig(iCellSig);
		return gsm;
	}
	
	/**
	 * Neighbour RSSI is an ASU value converted through asu2Dbm.
	 */
	private Gsm getGsm(NeighboringCellInfo neighboringCellInfo){
		String[] strMccMnc = Utils.getMccMnc(tm);
		Gsm gsm = new Gsm();
		gsm.setMcc(strMccMnc[0]);
		gsm.setMnc(strMccMnc[1]);
		gsm.setLac(neighboringCellInfo.getLac());
		gsm.setCid(neighboringCellInfo.getCid());
		gsm.setSig(Utils.asu2Dbm(neighboringCellInfo.getRssi()));// 仅供参考
		return gsm;
	}
	
	
	/**
	 * Rebuilds lstGsm with the serving cell first; lac outside 0..65535 or a 0/0 pair leaves the
	 * list and type unchanged.
	 */
	private void handleGsmLocChange(CellLocation loc) {
		GsmCellLocation gsmLoc = (GsmCellLocation) loc;
		int lac = gsmLoc.getLac();
		int cid = gsmLoc.getCid();
		if (lac < 0 || lac > 65535 || (lac == 0 && cid == 0))
			return;
		iCellType = 1;
		lstGsm.clear();
		lstGsm.add(getGsm(loc));
		lLastCellLocChange = Utils.getTime();
		// From API 17 neighbours come from appendOtherCell, so the older neighbour query is
		// skipped.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
			return;
		List<NeighboringCellInfo> nbrLst = null;
		try{
			nbrLst = tm.getNeighboringCellInfo();
		}catch(Exception e){
			e.printStackTrace();
		}
		if (nbrLst != null) {
			for(NeighboringCellInfo neighboringCellInfo : nbrLst) {
				cid = neighboringCellInfo.getCid();
				// Caps the list at 30 entries including the serving cell.
				if(lstGsm.size() > 29){
					return;
				}
				// Neighbours with cid outside 0..65535 are skipped.
				if(cid<0 || cid > 65535)
					continue;
				lstGsm.add(getGsm(neighboringCellInfo));
			}
		}
	}

	private void handleCdmaLocChange(CellLocation loc) {
		CdmaCellLocation cdmaLoc = (CdmaCellLocation) loc;
	
		int sid = cdmaLoc.getSystemId();
		int nid = cdmaLoc.getNetworkId();
		int bid = cdmaLoc.getBaseStationId();

		// All three ids at -1 means no CDMA data; the previous list is kept.
		if (-1 == sid && -1 == nid && -1 == bid)
			return;
		iCellType = 2;
		lstCdma.clear();
		String[] strMccMnc = Utils.getMccMnc(tm);
		Cdma cdma = new Cdma();
		cdma.setMcc(strMccMnc[0]);
		cdma.setMnc(strMccMnc[1]);
		cdma.setSid(sid);
		cdma.setNid(nid);
		cdma.setBid(bid);
		cdma.setSig(iCellSig);
		cdma.setLat(cdmaLoc.getBaseStationLatitude());
		cdma.setLon(cdmaLoc.getBaseStationLongitude());
		lstCdma.add(cdma);
		lLastCellLocChange = Utils.getTime();
	}

	/**
	 * Clears scan results and the connection record together.
	 */
	private void resetWifiData() {
		lstScanResult.clear();
		wiAccess = null;
	}

	private void resetGpsData() {
		locGps.reset();
		fGpsSig = 0f;
		lGpsLocal = 0;
	}

	/**
	 * Results arrive later through the scan broadcast; the stamp records the scan start.
	 */
	private void updateWifi() {
		if (wifiManager.isWifiEnabled()) {
			wifiManager.startScan();
			lastWifiUpdateTime = Utils.getTime();
			CldLog.d("scan wifis ..");
		}
	}
	
	/**
	 * Registers a network listener, waits 2500 ms on the calling thread via CldTask.sleep, then
	 * unregisters, so locNet keeps whatever fix arrived in that window.
	 */
	private void reqSystemNetLoc() {
		locNet = new Location(LocationManager.NETWORK_PROVIDER);
		if(lm == null)
			lm = (LocationManager) Utils.getService(ctx, Context.LOCATION_SERVICE);
		if (!Utils.hasNetworkProvider(lm)) {
			Utils.writeCat("no net provider found");
			return;
		}
		if (!lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			Utils.writeCat("net provider disabled");
			return;
		}
		// This check only logs; the request goes ahead either way.
		if(!wifiManager.isWifiEnabled() || lstScanResult.size() == 0){
			Utils.writeCat("sys net loc only in wifis mode");
		}
		Utils.writeCat("get sys net loc");
		// One listener object is reused across calls.
		if (locListenerNet == null) {
			locListenerNet = new LocationListener() {
				public void onLocationChanged(Location loc) {
					Utils.writeCat("net loc changed");
					locNet = changeLocation(loc);
				}

				public void onProviderDisabled(String provider) {
					Utils.writeCat("net provider disabled");
					locNet.reset();
				}

				public void onProviderEnabled(String provider) {
					Utils.writeCat("net provider enabled");
				}

				public void onStatusChanged(String provider, int status,
						Bundle extras) {
					switch (status) {
					case LocationProvider.OUT_OF_SERVICE:
						Utils.writeCat("net out of serv");
						locNet.reset();
						break;
					case LocationProvider.TEMPORARILY_UNAVAILABLE:
						Utils.writeCat("net tmp unavailable");
						locNet.reset();
						break;
					case LocationProvider.AVAILABLE:
						Utils.writeCat("net available");
						break;
					}
				}
			};
		}
		try{
			lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
					1000L, 10.0F, locListenerNet, Looper.getMainLooper());
		}catch(Exception e){};
		CldTask.sleep(2500L);
		// lm may have been nulled by destroy during the sleep.
		if (lm == null)
			return;
		lm.removeUpdates(locListenerNet);
	}

	/**
	 * Caller-managed timestamp compared by locNeedUpdate.
	 */
	public long getLastLocRequestTime() {
		return lastLocRequestTime;
	}

	public void setLastLocRequestTime(long lastLocRequestTime) {
		this.lastLocRequestTime = lastLocRequestTime;
	}

	/**
	 * Registered without a Handler, so onReceive runs on the main thread.
	 */
	private class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			if (wifiManager == null || intent == null) {
				return;
			}
			String action = intent.getAction(); //广播接收类型
	        if (TextUtils.isEmpty(action)) {
	            return;
	        }
			if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
				List<ScanResult> lstScan = lstScanResult;
				try {
					// If the lookup throws, the current list is reused.
					lstScan = wifiManager.getScanResults();
				} catch (Exception e) {
				}
				if(lstScan != null)
					CldLog.d("scan wifis end! size: " + lstScan.size());
				// The ordered list is built apart and published only once complete.
				lstScan = (lstScan == null) ? new ArrayList<ScanResult>() : new ArrayList<ScanResult>(lstScan);
				// setWifiOrder changes the list it gets, so it works on the copy, not the system
				// list.
				setWifiOrder(lstScan);
				lstScanResult = lstScan;
				Utils.writeCat("found ", lstScanResult.size(), " wifis");
				lastWifiUpdateTime = Utils.getTime();
				// If the previous strongest AP is gone from the new scan, the next cache hit is
				// forced to a network lookup and the new strongest becomes lastBestMac; otherwise
				// lastBestMac stays.
				if(lstScanResult.size() > 0){
					try{
						if(!TextUtils.isEmpty(lastBestMac)){
							boolean bSame = false;
							for(int i=0;i<lstScanResult.size();i++){
								if(lastBestMac.equals(lstScanResult.get(i).BSSID)){
									bSame = true;
									break;
								}
							}
							if(!bSame){
								// 强制下次定位走网络
								lastLocRequestTime = 1024L;
								lastBestMac = lstScanResult.get(0).BSSID;
							}
						}else{
							lastBestMac = lstScanResult.get(0).BSSID;
						}
						CldLog.d("lastBestMac: " + lastBestMac);
					}catch(Exception e){};
				}
			} else if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
				// Disabled, disabling and unknown states drop Wi‑Fi data; enabling and enabled
				// wait for scan results.
				int i = wifiManager.getWifiState();
				switch (i) {
				case WifiManager.WIFI_STATE_DISABLED:
					resetWifiData();
					break;
				case WifiManager.WIFI_STATE_DISABLING:
					resetWifiData();
					break;
				case WifiManager.WIFI_STATE_ENABLED:
					break;
				case WifiManager.WIFI_STATE_ENABLING:
					break;
				case WifiManager.WIFI_STATE_UNKNOWN:
					resetWifiData();
					break;
				}
			} else if(action.equals(Intent.ACTION_SCREEN_ON)){
				try{
					CellLocation.requestLocationUpdate();
					lastCellLocUpdateTime = Utils.getTime();
				}catch(Exception e){};
				updateWifi();
				Utils.writeCat("screen on");
			}
		}
	}
	

	/**
	 * True as soon as any cell entry or scan result is held.
	 */
	public static boolean isReady(){
		return (lstGsm != null && lstGsm.size() > 0) ||  (lstCdma != null && lstCdma.size() > 0) || (lstScanResult != null && lstScanResult.size() > 0);
	}

	/**
	 * Fixes outside the Utils.coordInCN region pass through unchanged; others are projected by
	 * GCJProjection, shifted by fixed offsets and written back into the same Location.
	 */
	private Location changeLocation(Location loc){
		if(loc == null || !Utils.coordInCN(loc))
			return loc;
		double[] pt = new double[2];
		GCJProjection.project(loc.getLongitude(), loc.getLatitude(), pt);
		loc.setLatitude(pt[1] + 0.065917);
		loc.setLongitude(pt[0] + 0.092695);
		return loc;
	}

	@Override
	public String getVersion() {
		return "1.0.0.20151225";
	}
	
}
