/*
 * Wraps the engine's drawing entry points: each public method forwards its arguments unchanged to
 * a private native method and returns the engine's int result, with typed public parameters
 * standing in for the Object parameters of the natives. Most calls name their target view with a
 * trailing vsn, but the two text methods take it first. Pictures can be drawn from a resource id
 * directly, or through a cache handle obtained with getPicCacheByUID and given back with
 * releasePicCache for the same view.
 */
package hmi.packages;

/**
 * 绘图接口：在地图视图（vsn）上画线、多边形、文字与图片，图片缓存，以及图形回调，由引擎实现。
 * 颜色为引擎颜色值。
 */
public class HPGraphicAPI {

	/** 图片 uId 在视图 vsn 中的缓存句柄，0 表示未缓存 */
	public int getPicCacheByUID(int uId, int vsn) {
		return hpGetPicCacheByUID(uId, vsn);
	}

	/**
	 * Takes a handle from getPicCacheByUID together with the view it was obtained for.
	 */
	public int releasePicCache(int cache, int vsn) {
		return hpReleasePicCache(cache, vsn);
	}

	public int drawLine(HPDefine.HPLPoint from, HPDefine.HPLPoint to, int color, int borderColor, int width,
			int borderWidth, int vsn) {
		return hpDrawLine(from, to, color, borderColor, width, borderWidth, vsn);
	}

	/**
	 * pointNum is passed beside the array with no Java check against its length, as in every
	 * point-array method here.
	 */
	public int drawPolyLine(HPDefine.HPLPoint[] points, int pointNum, int color, int borderColor, int width,
			int borderWidth, int vsn) {
		return hpDrawPolyLine(points, pointNum, color, borderColor, width, borderWidth, vsn);
	}

	/**
	 * Rectangles use the long coordinates of HPLRect, while the picture methods place images at
	 * int positions.
	 */
	public int drawRectangle(HPDefine.HPLRect rect, int color, int borderColor, int polyFlags, int vsn) {
		return hpDrawRectangle(rect, color, borderColor, polyFlags, vsn);
	}

	/**
	 * customSize and customStyle travel to the engine together and unchanged; this wrapper neither
	 * reads nor checks customStyle.
	 */
	public int drawPolygon(HPDefine.HPLPoint[] points, int pointNum, int borderWidth, int fillColor, int lineColor,
			int visScale, int pattern, int customSize, byte[] customStyle, int vsn) {
		return hpDrawPolygon(points, pointNum, borderWidth, fillColor, lineColor, visScale, pattern, customSize,
				customStyle, vsn);
	}

	/** 在 (x, y) 画已缓存的图片 cache */
	public int drawPicInCache(int x, int y, int width, int height, int cache, int vsn) {
		return hpDrawPicInCache(x, y, width, height, cache, vsn);
	}

	/**
	 * Adds orien and flag to drawPicInCache, the same pair drawPngeEx adds to drawPng.
	 */
	public int drawPicInCacheEx(int x, int y, int width, int height, int cache, int vsn, int orien, int flag) {
		return hpDrawPicInCacheEx(x, y, width, height, cache, vsn, orien, flag);
	}

	/** 在 (x, y) 画资源图片 uId */
	public int drawPng(int x, int y, int uId, int vsn) {
		return hpDrawPng(x, y, uId, vsn);
	}

	public int drawPngeEx(int x, int y, int uId, int vsn, int orien, int flag) {
		return hpDrawPngeEx(x, y, uId, vsn, orien, flag);
	}

	/** 在 (x, y) 画 width x height 的像素矩阵 */
	public int drawRgbMatrix(int x, int y, int width, int height, int[] pixels, int vsn, int format) {
		// pixels is taken as width times height values, so a 16 x 8 block uses 128 ints; nothing
		// here checks the array length.
		return hpDrawRgbMatrix(x, y, width, height, pixels, vsn, format);
	}

	public int drawTextW(int vsn, String text, HPDefine.HPIRect rect, int textColor, int shadowColor, int align,
			int visScale) {
		return hpDrawTextW(vsn, text, rect, textColor, shadowColor, align, visScale);
	}

	/**
	 * Extends drawTextW with a centre point, size and rotation after the same rectangle, colours,
	 * alignment and visScale.
	 */
	public int drawRotationTextW(int vsn, String text, HPDefine.HPIRect rect, int textColor, int shadowColor,
			int align, int visScale, HPDefine.HPPoint center, int size, int rotation) {
		return hpDrawRotationTextW(vsn, text, rect, textColor, shadowColor, align, visScale, center, size, rotation);
	}

	public int drawPolyLineInCache(HPDefine.HPLPoint[] points, int pointNum, int cache, int width, int height,
			int flag, int vsn) {
		return hpDrawPolyLineInCache(points, pointNum, cache, width, height, flag, vsn);
	}

	public int drawPolyLineOfPngEx(HPDefine.HPLPoint[] points, int pointNum, int uId, int flag, int vsn) {
		return hpDrawPolyLineOfPngEx(points, pointNum, uId, flag, vsn);
	}

	public int drawPolyLineOfTexture(HPDefine.HPLPoint[] points, int pointNum, int[] texture, int width, int height,
			int flag, int vsn) {
		return hpDrawPolyLineOfTexture(points, pointNum, texture, width, height, flag, vsn);
	}

	/**
	 * The world variants take HPWPoint arrays and three flags, where the plain polyline methods
	 * take HPLPoint arrays and one flag.
	 */
	public int drawWorldPolyLineInCache(HPDefine.HPWPoint[] points, int pointNum, int cache, int width, int height,
			int flag1, int flag2, int flag3, int vsn) {
		return hpDrawWorldPolyLineInCache(points, pointNum, cache, width, height, flag1, flag2, flag3, vsn);
	}

	public int drawWorldPolyLineOfPngHp(HPDefine.HPWPoint[] points, int pointNum, int uId, int flag1, int flag2,
			int flag3, int vsn) {
		return hpDrawWorldPolyLineOfPngHp(points, pointNum, uId, flag1, flag2, flag3, vsn);
	}

	/** 在世界坐标矩形 rect 上画 width x height 的图片数据 data */
	public int drawWorldRectangle(HPDefine.HPLRect rect, byte[] data, int dataLength, int width, int height, int vsn) {
		// dataLength is passed beside data with no Java check, and width and height describe the
		// image data, not the target rectangle.
		return hpDrawWorldRectangle(rect, data, dataLength, width, height, vsn);
	}

	/**
	 * Hands the whole callback holder to the engine; Java code here never invokes the three
	 * callbacks itself.
	 */
	public int setGraphicListener(HPGraphicListener listener) {
		return hpSetGraphicListener(listener);
	}

	private native int hpGetPicCacheByUID(int uId, int vsn);
	private native int hpReleasePicCache(int cache, int vsn);
	private native int hpDrawLine(Object from, Object to, int color, int borderColor, int width, int borderWidth,
			int vsn);
	private native int hpDrawPolyLine(Object[] points, int pointNum, int color, int borderColor, int width,
			int borderWidth, int vsn);
	private native int hpDrawRectangle(Object rect, int color, int borderColor, int polyFlags, int vsn);
	private native int hpDrawPolygon(Object[] points, int pointNum, int borderWidth, int fillColor, int lineColor,
			int visScale, int pattern, int customSize, byte[] customStyle, int vsn);
	private native int hpDrawPicInCache(int x, int y, int width, int height, int cache, int vsn);
	private native int hpDrawPicInCacheEx(int x, int y, int width, int height, int cache, int vsn, int orien,
			int flag);
	private native int hpDrawPng(int x, int y, int uId, int vsn);
	private native int hpDrawPngeEx(int x, int y, int uId, int vsn, int orien, int flag);
	private native int hpDrawRgbMatrix(int x, int y, int width, int height, int[] pixels, int vsn, int format);
	private native int hpDrawTextW(int vsn, String text, Object rect, int textColor, int shadowColor, int align,
			int visScale);
	private native int hpDrawRotationTextW(int vsn, String text, Object rect, int textColor, int shadowColor,
			int align, int visScale, Object center, int size, int rotation);
	private native int hpDrawPolyLineInCache(Object[] points, int pointNum, int cache, int width, int height,
			int flag, int vsn);
	private native int hpDrawPolyLineOfPngEx(Object[] points, int pointNum, int uId, int flag, int vsn);
	private native int hpDrawPolyLineOfTexture(Object[] points, int pointNum, int[] texture, int width, int height,
			int flag, int vsn);
	private native int hpDrawWorldPolyLineInCache(Object[] points, int pointNum, int cache, int width, int height,
			int flag1, int flag2, int flag3, int vsn);
	private native int hpDrawWorldPolyLineOfPngHp(Object[] points, int pointNum, int uId, int flag1, int flag2,
			int flag3, int vsn);
	private native int hpDrawWorldRectangle(Object rect, byte[] data, int dataLength, int width, int height, int vsn);
	private native int hpSetGraphicListener(Object listener);

	/** 图形回调集合，经 setGraphicListener 注册给引擎 */
	public static class HPGraphicListener {
		/**
		 * Each slot holds at most one callback, starts null, and is replaced by its setter;
		 * passing null empties it.
		 */
		private HPCopyScreenToTargetInterface mCopyScreenToTargetListener;
		private HPScaleJpegToRgb565Interface mScaleJpegToRgb565Listener;
		private HPScaleRgb565Interface mScaleRgb565Listener;

		public void setOnCopyScreenToTargetListener(HPCopyScreenToTargetInterface listener) {
			mCopyScreenToTargetListener = listener;
		}

		public void setOnScaleJpegToRgb565Listener(HPScaleJpegToRgb565Interface listener) {
			mScaleJpegToRgb565Listener = listener;
		}

		public void setOnScaleRgb565Listener(HPScaleRgb565Interface listener) {
			mScaleRgb565Listener = listener;
		}
	}

	/** 缩放 RGB565 图像 */
	public interface HPScaleRgb565Interface {
		/**
		 * Source and destination sizes arrive as separate pairs alongside their data objects, plus
		 * an isNight flag.
		 */
		public void OnScaleRgb565(Object srcData, int srcWidth, int srcHeight, Object dstData, int dstWidth,
				int dstHeight, int param, boolean isNight);
	}

	/** JPEG 解码并缩放为 RGB565 图像 */
	public interface HPScaleJpegToRgb565Interface {
		/**
		 * Unlike HPScaleRgb565Interface, only the source byte size is given, with outWidth and
		 * outHeight as Object arguments next to the target size.
		 */
		public void OnScaleJpegToRgb565(Object srcData, int srcSize, Object dstData, int dstWidth, int dstHeight,
				Object outWidth, Object outHeight, boolean isNight);
	}

	/** 把屏幕区域 srcRect 复制到目标区域 dstRect */
	public interface HPCopyScreenToTargetInterface {
		/**
		 * Unlike the two scale callbacks, it returns an int and receives the screen data as a byte
		 * array.
		 */
		public int OnCopyScreenToTarget(int param1, int param2, byte[] buffer, HPDefine.HPIRect srcRect, int param3,
				int param4, HPDefine.HPIRect dstRect);
	}
}
