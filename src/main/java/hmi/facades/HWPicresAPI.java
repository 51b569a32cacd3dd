/*
 * Java face of a native picture-resource library. Each public method forwards its arguments to a
 * matching native method and returns the result unchanged. The nested classes are plain field
 * holders that are handed to native code as Object values.
 */
package hmi.facades;

/**
 * 图片资源接口：资源文件、资源映射、按资源ID取图片信息与图片数据，均由引擎实现。
 */
public class HWPicresAPI {

	public int initSymbol(String dllPath) {
		return hwInitSymbol(dllPath);
	}

	public int initResource(int width, int height, String resPath, int flag) {
		return hwInitResource(width, height, resPath, flag);
	}

	public int addResourceFile(String resPath) {
		return hwAddResourceFile(resPath);
	}

	/**
	 * count is passed to native code alongside the array rather than derived from mappings.length.
	 */
	public int setResourceMappings(HWResourceMapping[] mappings, int count) {
		return hwSetResourceMappings(mappings, count);
	}

	/** 图片信息，找不到时为null */
	public HWPRImage getImageInfoByUId(int uId) {
		return (HWPRImage) hwGetImageInfoByUId(uId);
	}

	/** 图片（Drawable），找不到时为null */
	public Object loadImageByUId(int uId) {
		return hwLoadImageByUId(uId);
	}

	/** 取图片数据到 image，lResIndex 为资源文件序号（-1 不限） */
	public int loadImageByUIdEx(int uId, HWLONG lResIndex, int flag, HWPRImage image) {
		return hwLoadImageByUIdEx(uId, lResIndex, flag, image);
	}

	private native int hwInitSymbol(String dllPath);
	private native int hwInitResource(int width, int height, String resPath, int flag);
	private native int hwAddResourceFile(String resPath);
	private native int hwSetResourceMappings(Object[] mappings, int count);
	private native Object hwGetImageInfoByUId(int uId);
	private native Object hwLoadImageByUId(int uId);
	private native int hwLoadImageByUIdEx(int uId, Object lResIndex, int flag, Object image);

	/** 图片信息与数据 */
	public static class HWPRImage {
		public int uiWidth;
		public int uiHeight;
		public long ulDataLen;
		/**
		 * Private with only a getter, so Java code here can read it but never assign it.
		 */
		private Object aData;

		public Object getAData() {
			return aData;
		}
	}

	/** 私有资源与公共资源的映射 */
	public static class HWResourceMapping {
		public int iPrivateIndex;
		public int iCommonIndex;
	}

	/** 图片资源描述（目录与状态） */
	public static class HWPRInfo {
		public int eCatalog;
		public int eStatus1;
		public int eStatus2;
		public int eStatus3;
		public int lCode;
	}

	/**
	 * Mutable int box, so an index can travel to native code as an object; only a setter exists
	 * here.
	 */
	public static class HWLONG {
		private int mData;

		public void setData(int data) {
			mData = data;
		}
	}
}
