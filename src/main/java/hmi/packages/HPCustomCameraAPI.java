/*
 * Thin wrapper that forwards a reload request to the engine and returns its status.
 */
package hmi.packages;

/**
 * 自定义电子眼数据接口，由引擎实现。
 */
public class HPCustomCameraAPI {

	/** 从当前数据目录重新读取 */
	public int reload() {
		return hpReload();
	}

	private native int hpReload();
}
