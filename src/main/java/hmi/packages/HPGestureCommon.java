/*
 * Static helpers that read the first two pointers of a multi-touch event; every method needs an
 * event with at least two pointers.
 */
package hmi.packages;

import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * 两指手势的公共计算：两指连线的角度、两指间距、两指中点。
 */
public class HPGestureCommon {

	/** 第一、二个触点连线的角度（度） */
	public static float getDegrees(MotionEvent event) {
		double dx = event.getX(0) - event.getX(1);
		double dy = event.getY(0) - event.getY(1);
		// atan2 yields -180 to 180. Pointer 0 at (100, 100) and pointer 1 at (0, 0) give 45, and
		// since screen y grows downward, a growing angle turns clockwise.
		return (float) Math.toDegrees(Math.atan2(dy, dx));
	}

	/** 第一、二个触点的距离（像素） */
	public static float getSpacing(MotionEvent event) {
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	/** 第一、二个触点的中点 */
	public static void getMidPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}
}
