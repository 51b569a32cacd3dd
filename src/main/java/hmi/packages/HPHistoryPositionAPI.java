/*
 * Keeps no state in Java: every public method passes its arguments unchanged to a private native
 * method of the same role and returns that int, so the history-destination list lives wholly on
 * the native side. Entries are addressed by an int index, and reading works by handing in an
 * HPHistoryPositionItem for the native call to fill. After reload, reInit or update the native
 * list may differ, so counts and indexes fetched earlier should be fetched again.
 */
package hmi.packages;

/**
 * 历史目的地数据接口，由引擎实现。
 */
public class HPHistoryPositionAPI {

	public int getCount() {
		return hpGetCount();
	}

	public int getItem(int index, HPHistoryPositionItem item) {
		return hpGetItem(index, item);
	}

	public int addItem(HPHistoryPositionItem item) {
		return hpAddItem(item);
	}

	public int delete(int index) {
		return hpDelete(index);
	}

	public int save() {
		return hpSave();
	}

	/** 从当前数据目录重新读取 */
	public int reload() {
		return hpReload();
	}

	/** 重新初始化（恢复到已保存的数据） */
	public int reInit() {
		return hpReInit();
	}

	/** 把文件 filePath 的数据并入（flag -1: 全部并入） */
	public int update(String filePath, int flag) {
		return hpUpdate(filePath, flag);
	}

	/** 是否在规划路线时自动记录目的地 */
	public int switchAdding(boolean enable) {
		return hpSwitchAdding(enable);
	}

	/** 再次加入相同的条目时是否把它移到最前 */
	public int setSameItemTopmost(boolean topmost) {
		return hpSetSameItemTopmost(topmost);
	}

	private native int hpGetCount();
	private native int hpGetItem(int index, Object item);
	private native int hpAddItem(Object item);
	private native int hpDelete(int index);
	private native int hpSave();
	private native int hpReload();
	private native int hpReInit();
	private native int hpUpdate(String filePath, int flag);
	private native int hpSwitchAdding(boolean enable);
	private native int hpSetSameItemTopmost(boolean topmost);

	/** 历史目的地条目 */
	public static class HPHistoryPositionItem {
		public int eType;
		public int eSourceType;
		public long ulKey;
		public String uiName;
		public String sLocalModifyDateTime;
		/**
		 * Held as Object and cast back in getPoint; it starts as a new HPWPoint, so getPoint
		 * returns a usable point until setPoint replaces it.
		 */
		private Object point = new HPDefine.HPWPoint();

		public HPDefine.HPWPoint getPoint() {
			return (HPDefine.HPWPoint) point;
		}

		public void setPoint(HPDefine.HPWPoint point) {
			this.point = point;
		}
	}
}
