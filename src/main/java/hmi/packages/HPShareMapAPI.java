/*
 * Java front for native share-map data. Every public method passes its arguments unchanged to a
 * private native method and returns that method's int status. The user's own maps and the
 * collected maps have separate reload and update calls, but there is one shared save.
 */
package hmi.packages;

/**
 * 分享地图（我的/收藏的）数据接口，由引擎实现。
 */
public class HPShareMapAPI {

	/** 从当前数据目录重新读取我的分享地图 */
	public int reload() {
		return hpReload();
	}

	/** 从当前数据目录重新读取收藏的分享地图 */
	public int reloadCollect() {
		return hpReloadCollect();
	}

	/** 把文件 filePath 的数据并入我的分享地图（flag -1: 全部并入） */
	public int update(String filePath, int flag) {
		return hpUpdate(filePath, flag);
	}

	/** 把文件 filePath 的数据并入收藏的分享地图（flag -1: 全部并入） */
	public int updateCollect(String filePath, int flag) {
		return hpUpdateCollect(filePath, flag);
	}

	/**
	 * The status is returned unchanged; nothing in this class checks it.
	 */
	public int save() {
		return hpSave();
	}

	private native int hpReload();
	private native int hpReloadCollect();
	private native int hpUpdate(String filePath, int flag);
	private native int hpUpdateCollect(String filePath, int flag);
	private native int hpSave();
}
