/*
 * One native call that points user-data storage at a new directory.
 */
package hmi.packages;

/**
 * 用户数据（收藏、行程、常用地等）存放目录，由引擎实现。
 */
public class HPParamsAPI {

	/** 切换用户数据目录，之后各数据接口 reload 时从新目录读取 */
	public int resetPath(String path) {
		return hpResetPath(path);
	}

	private native int hpResetPath(String path);
}
