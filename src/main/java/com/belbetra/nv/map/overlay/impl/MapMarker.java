/*
 * A map overlay that holds a marker image and keeps its on-screen width and height in step with
 * the image source and the scale. setImageDesc reads the native size of the description's image
 * into orgWidth and orgHeight, then derives width and height from it; the image may be an engine
 * picture id, a Bitmap, a BitmapDrawable or a View. setScal later recomputes width and height from
 * the same originals. Sizes for picture ids come from the engine picture cache, and on a miss from
 * the picture resource API, with the result written back into the cache.
 */
package com.belbetra.nv.map.overlay.impl;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.belbetra.log.CldLog;
import com.belbetra.nv.datastruct.CldBaseGlobalvas;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.overlay.Overlay;

import hmi.facades.HWPicresAPI;
import hmi.packages.HPDefine;

public class MapMarker extends Overlay {
	
	private int xScreenOffset = 0;
	private int yScreenOffset = 0;
	/**
	 * After setImageDesc is given a View, this holds the replacement description built from the
	 * rendered bitmap, not the one that was passed in.
	 */
	private MarkImageDesc imageDesc = null;
	private int alignType = 32; // 绑定图片的位置
	private int drawX;
	private int drawY;
	private View layout;
	private int width;
	private int height;
	private boolean isFocus;
	/**
	 * Unscaled source size: setImageDesc and setScal derive width and height from it, while
	 * setWidth and setHeight overwrite width and height directly.
	 */
	private int orgWidth;
	private int orgHeight;
	private int rotateAngle;

	public int getRotateAngle() {
		return rotateAngle;
	}

	public void setRotateAngle(int rotateAngle) {
		this.rotateAngle = rotateAngle;
	}

	@Override
	public Overlay setPosition(HPDefine.HPWPoint point) {
		return super.setPosition(point);
	}

	@Override
	public HPDefine.HPWPoint getPosition() {
		return super.getPosition();
	}
	
	public MarkImageDesc getImageDesc() {
		return imageDesc;
	}

	public MapMarker setImageDesc(MarkImageDesc imageDesc) {
		this.imageDesc = imageDesc;
		// imageDesc must be non-null here. A type other than the four checked leaves every size
		// field unchanged, and that includes the plain Object set by the no-argument MarkImageDesc
		// constructor.
		Object obj = imageDesc.getImageData();
		float sc = CldBaseGlobalvas.getInstance().baseScal;
		if (obj instanceof Integer) {
			Integer imageId = (Integer) obj;
			HPDefine.HPSize hpSize = CldMapApi.getEnginePicCache(imageId);
			if (hpSize != null) {
				orgWidth = hpSize.width;
				orgHeight = hpSize.height;
			} else {
				// On a cache miss, ask the picture resource API and store the size so the next
				// lookup for this id hits the cache; an unknown id keeps the previous orgWidth and
				// orgHeight.
				HWPicresAPI pic = (HWPicresAPI) CldNvBaseEnv.getHpSysEnv().getPicresAPI();
				HWPicresAPI.HWPRImage image = pic.getImageInfoByUId(imageId);
				if (image != null) {
					HPDefine.HPSize size = new HPDefine.HPSize(image.uiWidth, image.uiHeight);
					CldMapApi.setEnginePicCache(imageId, size);
					orgWidth = image.uiWidth;
					orgHeight = image.uiHeight;
				}
			}
			// Only picture ids get the global base scale here. For example, a 40x20 picture with
			// baseScal 1.5 becomes 60x30, and the int cast truncates any fraction.
			width = (int)(orgWidth * sc);
			height = (int)(orgHeight * sc);
		}else if (obj instanceof Bitmap) {
			Bitmap bitmap = (Bitmap)obj;
			orgWidth = bitmap.getWidth();
			orgHeight = bitmap.getHeight();
			width = orgWidth;
			height = orgHeight;
		}else if (obj instanceof BitmapDrawable) {
			BitmapDrawable drawable = (BitmapDrawable)obj;
			orgWidth = drawable.getBitmap().getWidth();
			orgHeight = drawable.getBitmap().getHeight();
			width = orgWidth;
			height = orgHeight;
		}else if (obj instanceof View) {
			View view = (View) obj;
			// Measure with no constraints, then lay out at the measured size, so the view has real
			// bounds before it is drawn into a bitmap.
			view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
			view.buildDrawingCache();
			
			// The caller's imageDesc.width and imageDesc.height are passed as the target render
			// size.
			Bitmap bitmap = OverlayUtils.loadBitmapFromView(view, imageDesc.width, imageDesc.height);
			BitmapDrawable drawable = new BitmapDrawable(bitmap);
			orgWidth = bitmap.getWidth();
			orgHeight = bitmap.getHeight();
			width = orgWidth;
			height = orgHeight;
			layout = view;
			// 将View渲染成的图片作为新的图片描述
			MarkImageDesc desc = new MarkImageDesc(drawable);
			desc.v = view;
			// The recursive call takes the BitmapDrawable branch, sets the same sizes again and
			// stores the new description in imageDesc.
			setImageDesc(desc);
		}
		return this;
	}

	protected int getDrawX() {
		return drawX;
	}

	protected void setDrawX(int drawX) {
		this.drawX = drawX;
	}

	protected int getDrawY() {
		return drawY;
	}

	protected void setDrawY(int drawY) {
		this.drawY = drawY;
	}

	protected int getWidth() {
		return width;
	}

	protected int getHeight() {
		return height;
	}
	
	@Override
	public void setScal(float scal) {
		super.setScal(scal);
		// Unlike setImageDesc, this applies baseScal times the overlay scale to every image type,
		// Bitmaps included. For example, a 40x20 original with baseScal 1.5 and scal 2 gives
		// 120x60.
		float sc = CldBaseGlobalvas.getInstance().baseScal * getScal();
		// While orgHeight is still zero, width and height keep whatever was set earlier.
		if (orgHeight != 0 && orgHeight != 0) {
			width = (int)(orgWidth * sc);
			height = (int)(orgHeight * sc);
		}
	}

	public int getAlignType() {
		return alignType;
	}

	public MapMarker setAlignType(int alignType) {
		this.alignType = alignType;
		return this;
	}

	public int getxScreenOffset() {
		return xScreenOffset;
	}

	public void setxScreenOffset(int xScreenOffset) {
		this.xScreenOffset = xScreenOffset;
	}

	public int getyScreenOffset() {
		return yScreenOffset;
	}

	public void setyScreenOffset(int yScreenOffset) {
		this.yScreenOffset = yScreenOffset;
	}

	public View getLayout() {
		return layout;
	}

	public boolean isFocus() {
		return isFocus;
	}

	protected void setFocus(boolean isFocus) {
		this.isFocus = isFocus;
	}

	/**
	 * Returns the value passed in, not the previous width.
	 */
	public int  setWidth(int width) {
		this.width = width;
		return width;
	}

	public int setHeight(int  height) {
		this.height = height;
		return height;
	}

	/**
	 * 根据图片资源的ID,和缩放比例，计算出其图片的宽度和高度，然后设置给当前Marker对象<br>
	 * @param bgImgId 图片资源的ID
	 * @param scalSize Marker对象的缩放比例
	 */
	protected void setMarkerSizeByBGImg(int bgImgId, float scalSize) {
		// Sizes are truncated after scaling: a 20x10 image with scalSize 1.5 yields 30x15, and an
		// unknown id yields 0x0.
		int[] imgSize = getImgSizeById(bgImgId);
		setWidth((int)(imgSize[0] * scalSize));
		setHeight((int)(imgSize[1] * scalSize));
	}

	/**
	 * 根据图片资源的ID，获取图片的大小<br>
	 * @param bgImgId 图片资源的ID
	 * @return
	 */
	protected int[] getImgSizeById(int bgImgId) {
		HPDefine.HPSize size = null;
		// The result stays {0, 0} when the id is found neither in the cache nor in the picture
		// resources; apart from the log line, callers get no other sign of failure.
		int[] wh = new int[2];
		if ((size = CldMapApi.getEnginePicCache(bgImgId)) != null) {
			wh[0] = size.width;
			wh[1] = size.height;
		} else {
			HWPicresAPI pic = (HWPicresAPI)CldNvBaseEnv.getHpSysEnv().getPicresAPI();
			HWPicresAPI.HWPRImage image = pic.getImageInfoByUId(bgImgId);
			if (image != null) {
				size = new HPDefine.HPSize(image.uiWidth, image.uiHeight);
				CldMapApi.setEnginePicCache(bgImgId, size);
				wh[0] = image.uiWidth;
				wh[1] = image.uiHeight;
			} else {
				CldLog.e("getImgSizeById", "can not find the image "+bgImgId);
			}
		}
		return wh;
	}
	
}
