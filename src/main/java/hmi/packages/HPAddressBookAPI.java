/*
 * Wraps the engine's address-book functions: every public method passes its arguments unchanged to
 * a private native method and returns the engine's int result, so no state lives in this class.
 * The typed public signatures are the only type checking, since the natives take plain Object.
 * HPAddressBookItem is the record exchanged by add, setItem and getItem, and groups are addressed
 * by index separately from items.
 */
package hmi.packages;

/**
 * 地址簿（收藏夹）接口：条目与分组的增删改查、搜索、排序、点选和文件更新，均由引擎实现。
 */
public class HPAddressBookAPI {

	public int add(HPAddressBookItem item) {
		return hpAdd(item);
	}

	public int setItem(int index, HPAddressBookItem item) {
		return hpSetItem(index, item);
	}

	/**
	 * The return value is only an int status, so item data can only travel through the passed
	 * object.
	 */
	public int getItem(int index, HPAddressBookItem item) {
		return hpGetItem(index, item);
	}

	public int delete(int index) {
		return hpDelete(index);
	}

	public int save() {
		return hpSave();
	}

	public int reload() {
		return hpReload();
	}

	/** 用文件 filePath 的内容更新地址簿 */
	public int update(String filePath, int flag) {
		return hpUpdate(filePath, flag);
	}

	/**
	 * 搜索分组 groupIndex（-1 为全部）内名称含 keyWords 的条目，返回条目数
	 */
	public int search(int groupIndex, String keyWords, int flag, Object param) {
		return hpSearch(groupIndex, keyWords, flag, param);
	}

	public int sort(int sortType, boolean ascending) {
		return hpSort(sortType, ascending);
	}

	/** 返回同名条目的索引，没有时为负 */
	public int isSameName(String name, int exceptIndex) {
		return hpIsSameName(name, exceptIndex);
	}

	/** 点选：center 附近的条目，返回个数 */
	public int hittest(HPDefine.HPLPoint center, HPDefine.HPLongResult[] indexes, HPDefine.HPLRect[] rects,
			int maxCount) {
		// maxCount is passed beside the two arrays with no Java check against their lengths.
		return hpHittest(center, indexes, rects, maxCount);
	}

	public int getGroupCount() {
		return hpGetGroupCount();
	}

	/**
	 * The group name comes back through the HPStringResult holder, read with getArrayList, and
	 * maxLength travels with it unchanged.
	 */
	public int getGroupInfo(int index, HPDefine.HPStringResult name, int maxLength, Object param) {
		return hpGetGroupInfo(index, name, maxLength, param);
	}

	public int addGroup(String name, Object param) {
		return hpAddGroup(name, param);
	}

	public int renameGroup(int index, String name) {
		return hpRenameGroup(index, name);
	}

	/** -1 删除全部分组 */
	public int deleteGroup(int index) {
		return hpDeleteGroup(index);
	}

	/** 返回同名分组的索引，没有时为负 */
	public int isSameGroupName(String name) {
		return hpIsSameGroupName(name);
	}

	private native int hpAdd(Object item);
	private native int hpSetItem(int index, Object item);
	private native int hpGetItem(int index, Object item);
	private native int hpDelete(int index);
	private native int hpSave();
	private native int hpReload();
	private native int hpUpdate(String filePath, int flag);
	private native int hpSearch(int groupIndex, String keyWords, int flag, Object param);
	private native int hpSort(int sortType, boolean ascending);
	private native int hpIsSameName(String name, int exceptIndex);
	private native int hpHittest(Object center, Object[] indexes, Object[] rects, int maxCount);
	private native int hpGetGroupCount();
	private native int hpGetGroupInfo(int index, Object name, int maxLength, Object param);
	private native int hpAddGroup(String name, Object param);
	private native int hpRenameGroup(int index, String name);
	private native int hpDeleteGroup(int index);
	private native int hpIsSameGroupName(String name);

	/** 地址簿条目 */
	public static class HPAddressBookItem {
		public String uiName;
		public String uiUserName;
		public String uiAddress;
		public short b10GroupNum;			///< 所属分组个数
		/**
		 * Declared as Object but created as an HPWPoint, so getPoint returns a non-null point on a
		 * new item. Anything else stored here would make getPoint throw ClassCastException.
		 */
		private Object point = new HPDefine.HPWPoint();
		/**
		 * Starts null, so getGroupIndex returns null until an array has been set.
		 */
		private Object groupIndex;

		public HPDefine.HPWPoint getPoint() {
			return (HPDefine.HPWPoint) point;
		}

		public void setPoint(HPDefine.HPWPoint point) {
			this.point = point;
		}

		/** 所属分组的索引 */
		public short[] getGroupIndex() {
			return (short[]) groupIndex;
		}

		public void setGroupIndex(short[] groupIndex) {
			this.groupIndex = groupIndex;
		}
	}
}
