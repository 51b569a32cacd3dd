/*
 * Its only operation is reloading history-track data through one native call.
 */
package hmi.packages;

/**
 * 历史轨迹数据接口，由引擎实现。
 */
public class HPHistoryTrackAPI {

	/** 从当前数据目录重新读取 */
	public int reload() {
		return hpReload();
	}

	private native int hpReload();
}
