/*
 * Wraps the native picture lookups for one HWPicresAPI, passing that object to each native call.
 */
package hmi.facades;

import android.graphics.drawable.Drawable;

/**
 * 从图片资源中取 Drawable。
 */
public class HWDrawableLauncher {
	private HWPicresAPI mPicresAPI = null;

	public HWDrawableLauncher(HWPicresAPI picresAPI) {
		mPicresAPI = picresAPI;
	}

	/** 按资源ID取图片，找不到时为null */
	public Drawable SearchBitmapOffset(int id) {
		// The native result is cast to Drawable; a null result passes the cast unchanged.
		return (Drawable) hwSearchBitmapOffset(mPicresAPI, id);
	}

	/** 按资源描述取图片，找不到时为null */
	public Object SearchSymbolOffset(HWPicresAPI.HWPRInfo info) {
		return hwSearchSymbolOffset(mPicresAPI, info);
	}

	private native Object hwSearchBitmapOffset(Object picresAPI, int id);
	private native Object hwSearchSymbolOffset(Object picresAPI, Object info);
}
