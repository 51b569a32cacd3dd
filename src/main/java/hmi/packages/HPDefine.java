/*
 * Groups the value types passed between Java and the engine. These are coordinate points and
 * rectangles in world (long) and window (short) units, sizes and time fields, and small mutable
 * holders that carry one value back from a native call.
 */
package hmi.packages;

/**
 * Plain data structures and result holders shared by the HP* APIs. Result holders are output
 * parameters: the native side writes their data, the Java side reads it through getData.
 */
public class HPDefine {

	/** 世界坐标点 */
	public static class HPWPoint {
		public long x;
		public long y;
	}

	/** 屏幕坐标点 */
	public static class HPPoint {
		public short x;
		public short y;

		/**
		 * Casts truncate toward zero, so 12.7 becomes 12. A value beyond the short range keeps
		 * only the low 16 bits of its int, so 40000 becomes -25536.
		 */
		public void setXY(float x, float y) {
			this.x = (short) x;
			this.y = (short) y;
		}
	}

	public static class HPLPoint {
		public long x;
		public long y;
	}

	public static class HPLPoint3D {
		public long x;
		public long y;
		public long z;
	}

	public static class HPDPoint {
		public double x;
		public double y;
	}

	/** 世界坐标矩形 */
	public static class HPLRect {
		public long left;
		public long top;
		public long right;
		public long bottom;
	}

	/** 屏幕坐标矩形 */
	public static class HPIRect {
		public short left;
		public short top;
		public short right;
		public short bottom;
	}

	public static class HPSize {
		public int width;
		public int height;

		/**
		 * Leaves a 0 x 0 size.
		 */
		public HPSize() {
		}

		public HPSize(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}

	public static class HPSysTime {
		public int Year;
		public int Month;
		public int DayOfWeek;
		public int Day;
		public int Hour;
		public int Minute;
		public int Second;
		public int Milliseconds;
	}

	/** 引擎内存/句柄, 由native层填写 */
	public static class HPPointer {
		private long mPointer;
	}

	/** 文件句柄, 由native层填写 */
	public static class HPFile {
		private long mFile;
	}

	public static class HPNaviResourceID {
		private int mData;
	}

	/**
	 * Holds an int despite its name. mErrorCode has a getter but no setter, so Java code can only
	 * read it.
	 */
	public static class HPLongResult {
		private int mData;
		private int mErrorCode;

		public int getData() {
			return mData;
		}

		public void setData(int data) {
			mData = data;
		}

		public int getErrorCode() {
			return mErrorCode;
		}
	}

	public static class HPIntResult {
		private int mData;

		public int getData() {
			return mData;
		}

		public void setData(int data) {
			mData = data;
		}
	}

	public static class HPLong {
		private int mData;

		public int getData() {
			return mData;
		}

		public void setData(int data) {
			mData = data;
		}
	}

	public static class HPLong64Result {
		private long mData;

		public long getData() {
			return mData;
		}
	}

	public static class HPDoubleResult {
		private double mData;
	}

	public static class HPBooleanResult {
		private boolean mData;
	}

	public static class HPString {
		private String mData;

		public String getData() {
			return mData;
		}

		public void setData(String data) {
			mData = data;
		}
	}

	/** 数组/对象结果, 由native层填写 */
	public static class HPArrayList<T> {
		/**
		 * Holds a single value of type T, not a list; the subclasses below fix T to String, int[]
		 * or byte[].
		 */
		private T mArrayList;

		public T getArrayList() {
			return mArrayList;
		}

		public void setArrayList(T arrayList) {
			mArrayList = arrayList;
		}
	}

	public static class HPStringResult extends HPArrayList<String> {
	}

	public static class HPLongArrayResult extends HPArrayList<int[]> {
	}

	public static class HPByteArrayResult extends HPArrayList<byte[]> {
	}

	/** 点到推荐路线的最近信息 */
	public static class HPNearestSugRouteInfo {
		/**
		 * Created with the instance, so the perpendicular point is never null and can be written
		 * field by field.
		 */
		public HPWPoint tVerticalPoint = new HPWPoint();
		public int lVerticalDistance;
		public short iRpSegmentIdx;
		public int lSugLinkIdx;
		public short iRpLinkIdx;
	}
}
