/*
 * Java front for the native traffic-subscription list. Each public method passes straight through
 * to a private native method and returns its int status. Items are addressed by index, and getItem
 * fills a caller-supplied HPSSBItem instead of returning a new one.
 */
package hmi.packages;

/**
 * 路况订阅数据接口，由引擎实现。
 */
public class HPSubscribeAPI {

	public int getCount() {
		return hpGetCount();
	}

	public int getItem(int index, HPSSBItem item) {
		return hpGetItem(index, item);
	}

	public int add(HPSSBItem item) {
		return hpAdd(item);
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

	/** 把文件 filePath 的数据并入（flag -1: 全部并入） */
	public int update(String filePath, int flag) {
		return hpUpdate(filePath, flag);
	}

	private native int hpGetCount();
	/**
	 * Declared with Object parameters, so only the public wrappers give callers the HPSSBItem
	 * type.
	 */
	private native int hpGetItem(int index, Object item);
	private native int hpAdd(Object item);
	private native int hpDelete(int index);
	private native int hpSave();
	private native int hpReload();
	private native int hpUpdate(String filePath, int flag);

	/** 订阅条目 */
	public static class HPSSBItem {
		public int iType;
		public int lID;
		public int lCityID;
		public int lDistrictID;
		public String uiName;
		/**
		 * A reference field, so a new item holds null here until the caller sets it.
		 */
		public HPDefine.HPWPoint wPoint;
	}
}
