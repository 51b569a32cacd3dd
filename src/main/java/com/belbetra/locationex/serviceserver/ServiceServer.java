/*
 * Runs a bound Android service that polls a shared ILocationService on a background HandlerThread
 * and sends each result as JSON to every registered remote callback. Clients register through the
 * stub with a minimum interval, kept in saMin by binder hash; updateMinTime sets the shared poll
 * period Const.lLoc to the smallest one. The Runnable rLoc reposts itself every Const.lLoc
 * milliseconds until onDestroy clears handler. locService and handler are static, so onCreate
 * builds them only when locService is null.
 */
package com.belbetra.locationex.serviceserver;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.SparseArray;

import com.belbetra.locationex.ILocationService;
import com.belbetra.locationex.LocationInfo;
import com.belbetra.locationex.LocationServiceFactory;
import com.belbetra.locationex.util.Utils;

import org.json.JSONObject;

public class ServiceServer extends Service {
	private static ILocationService locService = null;
	private Location loc = null;
	private static MyLocationHandler handler;
	private Runnable rLoc = null;
	private int iLocNum = 0;
	private int iBindNum = 0;
	/**
	 * RemoteCallbackList drops a callback whose process dies.
	 */
	private RemoteCallbackList<ICallBack> rcListICallBack = new RemoteCallbackList<ICallBack>();
	private SparseArray<Long> saMin = new SparseArray<Long>();// key是回调binder的hashcode，value是requester请求的最小时间间隔

	@Override
	public void onCreate() {
		// True on first create and after onDestroy cleared the static service.
		if (null == locService) {
			// 启动服务端时把客户端时间间隔设置为默认值，0代表server自己的信息
			saMin.put(0, Const.lMaxReq);

			locService = LocationServiceFactory.getInstance();
			locService.init(getApplicationContext());
			locService.setUseCache(true);
			locService.setUseGps(false);
			locService.setAuth("YOUR_AUTH_KEY");
			HandlerThread locThread = new HandlerThread(Const.strThreadName);
			locThread.start();
			handler = new MyLocationHandler(locThread.getLooper());
			updateMinTime();
			// Polls, then reposts with the current Const.lLoc, so a new period applies from the
			// next post; the first run comes lDelay after create.
			rLoc = new Runnable() {
				@Override
				public void run() {
					getLoc();
					// service已经被销毁
					if (handler == null) {
						return;
					}
					handler.postDelayed(this, Const.lLoc);
				}
			};
			handler.postDelayed(rLoc, Const.lDelay);
			iBindNum = 0;
		}
		Utils.writeCat("server|on create with lib version ", locService.getVersion());
	}

	/**
	 * Handles no messages; it only supplies a Handler on the poll thread, so the message from
	 * onBind is dropped.
	 */
	private static class MyLocationHandler extends Handler {
		private MyLocationHandler() {

		}

		private MyLocationHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {

		}
	}

	/**
	 * Sets Const.lLoc to the smallest saMin value clamped to lMinGps..lMaxReq; e.g. server entry
	 * 300000 and a client asking 1000 give 1000, a client asking 100 gives 500. On change pending
	 * polls are removed, so the caller or the running poll must repost rLoc.
	 */
	private synchronized void updateMinTime() {
		long last = Const.lLoc;
		for (int i = 0; i < saMin.size(); i++) {
			int key = saMin.keyAt(i);
			long value = saMin.get(key);
			// The first entry seeds the minimum, so the old lLoc never takes part.
			if (i == 0) {
				Const.lLoc = value;
			} else if (value < Const.lLoc) {
				Const.lLoc = value;
			}
		}
		if (Const.lLoc < Const.lMinGps) {
			Const.lLoc = Const.lMinGps;
		} else if (Const.lLoc > Const.lMaxReq) {
			Const.lLoc = Const.lMaxReq;
		}
		if (last != Const.lLoc) {
			handler.removeCallbacks(rLoc, null);
			Utils.writeCat("server|set min time ", Const.lLoc, "ms");
		}
	}

	private IServiceServer.Stub stub = new IServiceServer.Stub() {
		@Override
		public void requestUpdates(long minTime, ICallBack icb)
				throws RemoteException {
			if(icb == null)
				return ;
			// register fails if the list was killed or the caller's process died; then no interval
			// is stored, but the poll is still rescheduled.
			if (rcListICallBack.register(icb)) {
				locService.setUseCache(true);
				int key = icb.asBinder().hashCode();// 得到一个int的hashcode作为key
				Utils.writeCat("server|register callback ", key);
				saMin.put(key, minTime);
			}
			updateMinTime();
			handler.removeCallbacks(rLoc, null);
			// Restarting makes the new interval apply now rather than after the old delay, which
			// could be up to lMaxReq.
			handler.postDelayed(rLoc, Const.lLoc);
		}

		public void removeUpdates(ICallBack icb) throws RemoteException {
			if(icb == null)
				return ;
			// Once every client is gone only entry 0 remains, so the period returns to lMaxReq.
			if (rcListICallBack.unregister(icb)) {
				locService.setUseCache(false);
				int key = icb.asBinder().hashCode();
				Utils.writeCat("server|unregister callback ", key);
				saMin.remove(key);
			}
			updateMinTime();
			handler.removeCallbacks(rLoc, null);
			handler.postDelayed(rLoc, Const.lLoc);
		}

		@Override
		public void useGps(boolean bUse) {
			if (locService == null) {
				return;
			}
			if (bUse) {
				Utils.writeCat("server|use gps");
			} else {
				Utils.writeCat("server|not use gps");
			}
			locService.setUseGps(bUse);
		}

		@Override
		public void upZip(boolean bUse) throws RemoteException {
			locService.setUpZip(bUse);
		}
	};

	/**
	 * If getLocation throws, the error is logged and the fresh empty LocationInfo goes on to
	 * updateLoc instead.
	 */
	private synchronized void getLoc() {
		if (locService == null) {
			return;
		}
		iLocNum++;
		Utils.writeCat("server|get loc#", iLocNum);
		LocationInfo lci = new LocationInfo();
		try {
			lci = locService.getLocation();
		} catch (Exception e) {
			Utils.printE(e);
		}
		updateLoc(lci);
	}

	/**
	 * Every rejected result is still broadcast as null, so clients hear of each failed poll; a
	 * latitude of exactly 0 counts as no fix.
	 */
	private void updateLoc(LocationInfo lci) {
		if (lci == null) {
			notifyAll(null);
			return;
		}
		if (lci.getProvider().length() < 1) {
			Utils.writeCat("loc is not null, but provider illegal");
			notifyAll(null);
			return;
		}
		if (lci.getLat() == 0) {
			Utils.writeCat("loc is not null, but lat illegal");
			notifyAll(null);
			return;
		}
		// Kept in loc so getLocStr and autoFren read the last accepted fix; a failed poll leaves
		// it unchanged.
		loc = new Location(lci.getProvider());
		loc.setLongitude(lci.getLon());
		loc.setLatitude(lci.getLat());
		loc.setAccuracy(lci.getAccuracy());
		loc.setSpeed(lci.getSpeed());
		loc.setBearing(lci.getBearing());
		loc.setTime(lci.getTime());
		Bundle bundle = new Bundle();
		bundle.putString("type", lci.getType());
		bundle.putString("retype", lci.getRetype());
		bundle.putString("city", lci.getCity());
		bundle.putString("address", lci.getAddress());
		bundle.putString("adcode", lci.getAdcode());
		loc.setExtras(bundle);
		notifyAll(getLocStr());
	}

	/**
	 * The city extra is sent as citycode and address as desc; a put failure is logged and the
	 * partial object is still returned.
	 */
	private String getLocStr() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("provider", loc.getProvider());
			obj.put("longitude", loc.getLongitude());
			obj.put("latitude", loc.getLatitude());
			obj.put("accuracy", loc.getAccuracy());
			obj.put("speed", loc.getSpeed());
			obj.put("bearing", loc.getBearing());
			obj.put("time", loc.getTime());

			Bundle bd = loc.getExtras();

			obj.put("type", bd.getString("type"));
			obj.put("retype", bd.getString("retype"));
			obj.put("citycode", bd.getString("city"));
			obj.put("desc", bd.getString("address"));
			obj.put("adcode", bd.getString("adcode"));
		} catch (Exception e) {
			Utils.printE(e);
		}
		return obj.toString();
	}

	// 广播结果
	private synchronized void notifyAll(String strLoc) {
		if (locService == null) {
			return;
		}
		if (rcListICallBack == null) {
			return;
		}
		// Adjusts the poll period from the last fix's provider before broadcasting.
		autoFren();
		int iCount = rcListICallBack.beginBroadcast();
		Utils.writeCat("server|notify ", iCount, " clients");
		// With no listeners the cache is switched off; requestUpdates switches it back on.
		if (iCount == 0) {
			// 缓存需要停止
			if (locService == null) {
				return;
			}
			locService.setUseCache(false);
		}
		for (int i = 0; i < iCount; i++) {
			try {
				// A failing client is logged and skipped so the rest still get the update.
				rcListICallBack.getBroadcastItem(i).onLocationChanged(strLoc);
			} catch (Exception e) {
				Utils.printE(e);
			}
		}
		rcListICallBack.finishBroadcast();
	}

	// 自适应频率
	private void autoFren() {
		// A network fix raises lLoc to at least lMinNet, e.g. 1000 becomes 3000; a gps fix
		// recomputes it from saMin, undoing that slowdown. Other providers leave it unchanged.
		if (loc == null) {
			return;
		}
		if (loc.getProvider().equals("network")) {
			if (Const.lLoc >= Const.lMinNet) {
				return;
			}
			Utils.writeCat("server|slow down net loc");
			Const.lLoc = Const.lMinNet;
			Utils.writeCat("server|set min time ", Const.lLoc, "ms");
		} else if (loc.getProvider().equals("gps")) {
			updateMinTime();
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Utils.writeCat("server|on start with id ", String.valueOf(startId));
	}

	@Override
	public IBinder onBind(Intent intent) {
		// iBindNum is only counted and logged.
		iBindNum++;
		handler.sendEmptyMessage(1);
		Utils.writeCat("server|on bind, contain ", iBindNum, " binds");
		return stub;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		iBindNum--;
		Utils.writeCat("server|on unbind, contain ", iBindNum, " binds");
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		Utils.writeCat("server|on destroy");
		// handler is set to null after this so a poll already running does not repost itself.
		handler.removeCallbacks(rLoc, null);
		handler.getLooper().quit();
		handler = null;
		rLoc = null;
		// kill unregisters all callbacks and makes later register calls fail.
		rcListICallBack.kill();
		saMin.clear();
		locService.destroy();
		// Clearing the static service lets the next onCreate rebuild everything.
		locService = null;
		super.onDestroy();
	}

	@Override
	public void onRebind(Intent intent) {
		Utils.writeCat("server|on rebind");
		super.onRebind(intent);
	}
}
