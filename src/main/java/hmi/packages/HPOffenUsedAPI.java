/*
 * A native-backed list of frequently used places, with no Java state. Unlike the history and
 * itinerary wrappers it has no add or delete, so Java code changes an entry by overwriting its
 * index with setItem.
 */
package hmi.packages;

/**
 * 常用地数据接口，由引擎实现。
 */
public class HPOffenUsedAPI {

	public int getCount() {
		return hpGetCount();
	}

	public int getItem(int index, HPOffenUsedItem item) {
		return hpGetItem(index, item);
	}

	public int setItem(int index, HPOffenUsedItem item) {
		return hpSetItem(index, item);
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

	/** 点选：point 附近的常用地，返回个数 */
	public int hittest(HPDefine.HPLPoint point, HPDefine.HPLongResult[] indexes, HPDefine.HPLRect[] rects, int maxCount) {
		// indexes and rects are caller-allocated output arrays read side by side. maxCount tells
		// the native side how many slots they offer, so it should not exceed either length.
		return hpHittest(point, indexes, rects, maxCount);
	}

	private native int hpGetCount();
	private native int hpGetItem(int index, Object item);
	private native int hpSetItem(int index, Object item);
	private native int hpSave();
	private native int hpReload();
	private native int hpUpdate(String filePath, int flag);
	private native int hpHittest(Object point, Object[] indexes, Object[] rects, int maxCount);

	/** 常用地条目 */
	public static class HPOffenUsedItem {
		public String uiName;
		public String uiTypeName;
		private Object point = new HPDefine.HPWPoint();

		public HPDefine.HPWPoint getPoint() {
			return (HPDefine.HPWPoint) point;
		}

		public void setPoint(HPDefine.HPWPoint point) {
			this.point = point;
		}
	}
}
