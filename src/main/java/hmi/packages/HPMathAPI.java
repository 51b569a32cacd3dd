/*
 * Each geometry method passes its arguments straight to a native method and keeps no state.
 * Results come back either as return values or through mutable objects the caller allocates, such
 * as HPLongResult, HPLong and HPLPoint arrays.
 */
package hmi.packages;

/**
 * 几何计算：距离、比例、裁剪、点在多边形内，由引擎实现。
 */
public class HPMathAPI {

	/** 两个世界坐标点间的距离（米） */
	public float getLengthByMeter(int x1, int y1, int x2, int y2) {
		return hpGetLengthByMeter(x1, y1, x2, y2);
	}

	/** 两个世界坐标点间的距离（米），精确计算 */
	public double getLengthByMeterEx(int x1, int y1, int x2, int y2) {
		return hpGetLengthByMeterEx(x1, y1, x2, y2);
	}

	/** 点 (x, y) 处每米的世界坐标单位数（经度、纬度方向） */
	public int getUnitsPerMeter(int x, int y, HPDefine.HPLongResult unitsPerMeterX, HPDefine.HPLongResult unitsPerMeterY) {
		return hpGetUnitsPerMeter(x, y, unitsPerMeterX, unitsPerMeterY);
	}

	/** 大于0: 点 (x, y) 在多边形 points（x0,y0,x1,y1...，pointNum 个点）内 */
	public int isPointInPolygon(int x, int y, int pointNum, int[] points) {
		// points is flat, with two ints per vertex, so it needs at least 2 * pointNum entries; a
		// triangle with pointNum 3 uses 6 ints.
		return hpIsPointInPolygon(x, y, pointNum, points);
	}

	/** 把多边形 points 裁剪到矩形内，结果写入 clipPoints，返回结果点数 */
	public int clipPolygon(int left, int top, int right, int bottom, int pointNum, HPDefine.HPLPoint[] points,
			HPDefine.HPLPoint[] clipPoints) {
		// clipPoints must already be allocated, because the native side writes into the array
		// passed in.
		return hpClipPolygon(left, top, right, bottom, pointNum, points, clipPoints);
	}

	/** 把线段 (x1, y1)-(x2, y2) 裁剪到矩形内，端点就地改写；线段与矩形不相交时返回false */
	public boolean clipLine(HPDefine.HPLong x1, HPDefine.HPLong y1, HPDefine.HPLong x2, HPDefine.HPLong y2, long left,
			long top, long right, long bottom) {
		// HPLong objects are used instead of long because Java passes primitives by value, so only
		// an object can carry the clipped endpoints back.
		return hpClipLine(x1, y1, x2, y2, left, top, right, bottom);
	}

	private native float hpGetLengthByMeter(int x1, int y1, int x2, int y2);
	private native double hpGetLengthByMeterEx(int x1, int y1, int x2, int y2);
	private native int hpGetUnitsPerMeter(int x, int y, Object unitsPerMeterX, Object unitsPerMeterY);
	private native int hpIsPointInPolygon(int x, int y, int pointNum, int[] points);
	private native int hpClipPolygon(int left, int top, int right, int bottom, int pointNum, Object[] points,
			Object[] clipPoints);
	private native boolean hpClipLine(Object x1, Object y1, Object x2, Object y2, long left, long top, long right,
			long bottom);
}
