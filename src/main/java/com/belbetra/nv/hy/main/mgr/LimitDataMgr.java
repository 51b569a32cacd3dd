/*
 * Keeps the restriction records of computed routes in attInfos, keyed by route index. createLmt
 * analyses a route in cal_mode 1, or falls back to the shared empty record, and stores the result;
 * the record it replaces moves to a history key. nSelect marks the current route, which the other
 * methods read or change. Callbacks run on a private HandlerThread. attInfos is guarded by
 * mAttArrayLock and analysis by mParseLmtLock.
 */
package com.belbetra.nv.hy.main.mgr;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import com.belbetra.nv.hy.base.CalRParam;
import com.belbetra.nv.hy.base.DLimit;
import com.belbetra.nv.hy.base.DisLimitObject;
import com.belbetra.nv.hy.base.HyDefineT;
import com.belbetra.nv.hy.base.HyObject;
import com.belbetra.nv.hy.base.RLimitExt;
import com.belbetra.nv.hy.base.RouLimitObject;
import com.belbetra.nv.hy.base.RouteAttInfo;
import com.belbetra.nv.hy.main.LmtAnalizor;
import com.belbetra.nv.hy.utils.DebugUtil;

import java.util.List;

/*
 * 限行管理
 * 
 * */
public class LimitDataMgr extends HyObject {

	private int nSelect = 6;
	private int nCreatCnts = 0;
	private int nReparseCnts = 0;
	private long lLastCreateTick = 0;
	@SuppressWarnings("unused")
	private long lLastCancleTick = 0;
	private SparseArray<RouteAttInfo> attInfos = new SparseArray<RouteAttInfo>();
	private LmtAnalizor defautAnzor = new LmtAnalizor();
	/**
	 * Shared fallback returned when a key has no record; createLmt overwrites its cpara, so every
	 * holder sees the last parameters stored on it.
	 */
	private RouteAttInfo attEmpty = new RouteAttInfo();
	private HandlerThread mHandlerThread;
    private MsgHandler msgHandler;
    /**
     * Distance between a route key and its history key, e.g. key 6 keeps its previous record at
     * 11.
     */
    private static final int offset = 5;
    public static final class MSG {
		public static final int HID_GETUIDS  =  1;
		public static final int HID_GETRPDIS  =  2;
    }
    
	private class MsgHandler extends Handler {

		public MsgHandler(Looper looper){
			super(looper);
		}
		
		/**
		 * Runs the func of a MsgUParam payload on the handler thread; msg.what does not choose the
		 * action, and any other payload is ignored.
		 */
		public void handleMessage (Message msg){
			if(msg.obj != null && msg.obj instanceof HyDefineT.MsgUParam){
				HyDefineT.MsgUParam msgParam = (HyDefineT.MsgUParam) msg.obj;
				if(msgParam.func != null){
					msgParam.func.run();
				}
			}
			super.handleMessage(msg);
		}
	}
    
	public LimitDataMgr(){
		mHandlerThread = new HandlerThread("att_thread_handler");
		mHandlerThread.start();
		msgHandler = new MsgHandler(mHandlerThread.getLooper());
	}
	
	/**
	 * Returns -3 without queuing when the handler or obj is missing, or when obj.uid is not the
	 * current record's cpara.taskid, so callbacks for a replaced route are dropped; otherwise it
	 * posts after delayMillis and returns 0.
	 */
	public int sendMsgTask(int what,HyDefineT.MsgUParam obj, int delayMillis){
		if(msgHandler == null || obj == null) return -3;
		
		RouteAttInfo att = getIndexAtt(nSelect);
		if(att == null || att.cpara.taskid != obj.uid){
			return -3;
		}
		Message msg = msgHandler.obtainMessage();
		msg.what = what;
		msg.obj = obj;
		msgHandler.sendMessageDelayed(msg, delayMillis);
		return 0;
	}
	
	public void cancleMsgTask(int what){
		if(msgHandler != null){
			msgHandler.removeMessages(what);
		}
	}
	
	public void switchTo(int mode) {
		synchronized(mAttArrayLock) {
			nSelect = mode;
		}
	}

	/**
	 * A negative nIdx means the current route; a key with no record yields attEmpty, so the result
	 * is never null.
	 */
	public RouteAttInfo getIndexAtt(int nIdx) {
		RouteAttInfo mAtt = attEmpty;
		synchronized(mAttArrayLock) {
			if (nIdx < 0) {
				nIdx = nSelect;
			}
			if (attInfos.indexOfKey(nIdx) >= 0) {
				mAtt = attInfos.get(nIdx);
			}
		}
		return mAtt;
	}

	private void setAtt(int nIdx,RouteAttInfo att) {
		synchronized(mAttArrayLock) {
			// The old record moves to the key's history slot, overwriting what was there, so only
			// one previous record per key survives.
			if (attInfos.indexOfKey(nIdx) >= 0) {
				attInfos.put(getHisIndex(nIdx), attInfos.get(nIdx));
			}
			attInfos.put(nIdx, att);
		}
	}

	private void clearAttArrays() {
		synchronized(mAttArrayLock) {
			if (attInfos.size() > 0) {
				attInfos.clear();
			}
		}
	}

	private int getHisIndex(int idx) {
		return getHisIndex(idx, 1);
	}

	private int getHisIndex(int idx, int his) {
		// A his of zero or less counts as one step back, so getHisIndex(6, 0) and getHisIndex(6,
		// 1) both give 11.
		his = (his <= 0) ? 1 : his;
		return idx + (offset * his);
	}

	public RouteAttInfo recoverLastLmt() {
		// Reinstalls the history record of the current route (attEmpty if none) with its cancelled
		// flag cleared; setAtt pushes the present record into history, so repeated calls swap the
		// two.
		RouteAttInfo att = getIndexAtt(getHisIndex(nSelect));
		att.bRouteCancled = false;
		setAtt(nSelect, att);
		return att;
	}

	public RouteAttInfo createLmt(CalRParam calpara) {
		int idx = calpara.idx;
		long lStartTick = System.currentTimeMillis();
		StringBuilder sb = new StringBuilder(128);
		sb.append("createLmt start:").append("r_idx=").append(idx);
		DebugUtil.log("hy268_performance", sb.toString());
		mHyEnv.calpara = calpara;
		RouteAttInfo att = null;
		// The analysis runs under mParseLmtLock so it cannot overlap reparseRouteLimit; a null
		// result falls back to attEmpty carrying these parameters.
		if (mHyEnv.cal_mode == 1) {
			switchTo(6);
			synchronized (mParseLmtLock) {
				att = LmtAnalizor.analize(calpara);
				if (att == null) {
					att = attEmpty;
					attEmpty.cpara = calpara;
				}
			}
		} else {
			switchTo(0);
			attEmpty.cpara = calpara;
			att = attEmpty;
		}
		setAtt(idx, att);
		nCreatCnts++;
		lLastCreateTick = System.currentTimeMillis();
		sb.setLength(0);
		sb.append("createLmt end:").append("valid=").append(att.valid())
				.append(",kill=").append(System.currentTimeMillis() - lStartTick)
				.append(" ms");
		DebugUtil.log("hy268_performance", sb.toString());
		return att;
	}

	// 道路限行后台解析
	public List<RouLimitObject> reparseRouteLimit(RouteAttInfo att) {
		synchronized(mParseLmtLock) {
			long lStartTick = System.currentTimeMillis();
			DebugUtil.log("hy268_performance", "reparseRouteLimit start");
			List<RouLimitObject> list = LmtAnalizor.reparseRouteLimit(att);
			nReparseCnts = list != null ? ++nReparseCnts:nReparseCnts;
			DebugUtil.log("hy268_performance", "reparseRouteLimit end: kill=" + (System.currentTimeMillis() - lStartTick));
			return list;
		}
	}
	// 到目的地限行解析
	public boolean parseDisLimit(DisLimitObject lmt) {
		return defautAnzor.parseDisLimit(lmt);
	}

	public boolean isDLimitValid(DisLimitObject lmt,DLimit limt) {
		return defautAnzor.isDLimitValid(lmt,limt);
	}

	public int refreshRLimit() {
		RouteAttInfo att = getIndexAtt(nSelect);
		if(att != null){
			return att.assistor().refresh();
		}
		return 0;
	}

	public void resetLmt() {
		// Holding mParseLmtLock makes the clear wait for any analysis or reparse in progress.
		synchronized(mParseLmtLock){
			clearAttArrays();
		}
	}

	public RouteAttInfo forEmptyAtt(){
		return attEmpty;
	}
	
	public void clearRoute() {
		RouteAttInfo att = getIndexAtt(nSelect);
		if(att != null){
			synchronized(mUidBufferLock){
				att.bRouteCancled = true;
			}
			synchronized(mParseLmtLock){
				lLastCancleTick = System.currentTimeMillis();
			}
		}
	}

	public String getDebugInfo(){
		StringBuilder sb = new StringBuilder(128);
		sb.append("nSelect").append(nSelect).append(",attInfos.size()=").append(attInfos.size())
		.append(",nCreatCnts=").append(nCreatCnts).append(",lLastCreateTick=").append(lLastCreateTick)
		.append(",nReparseCnts=").append(nReparseCnts);
		return sb.toString();
	}

	public RLimitExt parsePolyByIndex(int index) {
		return defautAnzor.parsePolyByIndex(index);
	}
}
