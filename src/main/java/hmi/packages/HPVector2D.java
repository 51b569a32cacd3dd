/*
 * Mutable float pair; set overwrites both coordinates in place, so one instance can be reused.
 */
package hmi.packages;

/**
 * 二维向量/屏幕点（浮点）
 */
public class HPVector2D {
	public float x;
	public float y;

	public HPVector2D() {
	}

	public HPVector2D(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void set(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
