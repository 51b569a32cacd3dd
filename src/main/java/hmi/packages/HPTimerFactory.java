/*
 * Static native hook that tears down every engine-created timer; the class keeps no state.
 */
package hmi.packages;

/**
 * 引擎定时器工厂：定时器由引擎创建。
 */
public class HPTimerFactory {

	/** 销毁引擎创建的全部定时器 */
	public static void destory() {
		hpDestory();
	}

	private static native void hpDestory();
}
