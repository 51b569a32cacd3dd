/*
 * The constructor allocates the native buffer at once through hpCreate; changeOrientation rebuilds
 * it for a new size, free releases it, and every native int result is discarded.
 */
package hmi.packages;

/**
 * 非OpenGL模式下引擎绘制地图用的缓冲区，由引擎分配与释放。
 */
public class HPMapBuffer {

	public HPMapBuffer(int w, int h, int format) {
		hpCreate(w, h, format);
	}

	/** 屏幕方向/尺寸改变时重建缓冲区 */
	public void changeOrientation(int w, int h) {
		hpChangeOrientation(w, h);
	}

	public void free() {
		hpFree();
	}

	private native int hpCreate(int w, int h, int format);
	private native int hpChangeOrientation(int w, int h);
	private native int hpFree();
}
