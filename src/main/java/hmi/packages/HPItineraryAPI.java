/*
 * Follows the same pattern as the other data wrappers: no Java state, and each call goes to a
 * private native method. An itinerary travels as an HPItineraryItem whose start, destination and
 * pass points are nested HPItineraryPosition objects; getItem fills one in place, while setItem
 * and add take one as input.
 */
package hmi.packages;

/**
 * 行程（收藏的路线）数据接口，由引擎实现。
 */
public class HPItineraryAPI {

	public int getCount() {
		return hpGetCount();
	}

	public int getItem(int index, HPItineraryItem item) {
		return hpGetItem(index, item);
	}

	public int setItem(int index, HPItineraryItem item) {
		return hpSetItem(index, item);
	}

	public int add(HPItineraryItem item) {
		return hpAdd(item);
	}

	public int delete(int index) {
		return hpDelete(index);
	}

	/** 返回同名行程的索引，没有时为负 */
	public int isSameName(String name) {
		return hpIsSameName(name);
	}

	public int save() {
		return hpSave();
	}

	/** 从当前数据目录重新读取 */
	public int reload() {
		return hpReload();
	}

	/** 把文件 filePath 的数据并入（flag -1: 全部并入） */
	public int update(String filePath, int flag) {
		return hpUpdate(filePath, flag);
	}

	private native int hpGetCount();
	private native int hpGetItem(int index, Object item);
	private native int hpSetItem(int index, Object item);
	private native int hpAdd(Object item);
	private native int hpDelete(int index);
	private native int hpIsSameName(String name);
	private native int hpSave();
	private native int hpReload();
	private native int hpUpdate(String filePath, int flag);

	/** 行程：起点、终点、途经点与规划条件 */
	public static class HPItineraryItem {
		public String uiName;
		public byte eType;
		public byte eCondition;					///< 规划条件
		public int uiNumOfPass;					///< 途经点个数
		/**
		 * Start and destination begin as fresh HPItineraryPosition objects, each with its own
		 * pre-created tWPoint, so a new item already has a full object tree to fill.
		 */
		private Object tStart = new HPItineraryPosition();
		private Object tDest = new HPItineraryPosition();
		/**
		 * Unlike tStart and tDest this starts as null, so getPtPass returns null until an array is
		 * stored; nothing in Java ties the array's length to uiNumOfPass.
		 */
		private Object ptPass;

		public HPItineraryPosition gettStart() {
			return (HPItineraryPosition) tStart;
		}

		public void settStart(HPItineraryPosition start) {
			tStart = start;
		}

		public HPItineraryPosition gettDest() {
			return (HPItineraryPosition) tDest;
		}

		public void settDest(HPItineraryPosition dest) {
			tDest = dest;
		}

		public HPItineraryPosition[] getPtPass() {
			return (HPItineraryPosition[]) ptPass;
		}

		public void setPtPass(HPItineraryPosition[] passes) {
			ptPass = passes;
		}
	}

	/** 行程中的一个位置 */
	public static class HPItineraryPosition {
		public String uiName;
		private Object tWPoint = new HPDefine.HPWPoint();

		public HPDefine.HPWPoint gettWPoint() {
			return (HPDefine.HPWPoint) tWPoint;
		}

		public void settWPoint(HPDefine.HPWPoint point) {
			tWPoint = point;
		}
	}
}
