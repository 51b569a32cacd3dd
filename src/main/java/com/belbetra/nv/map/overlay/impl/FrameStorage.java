package com.belbetra.nv.map.overlay.impl;

/**
 * 帧动画中的一帧：图片及显示时长
 */
public class FrameStorage {
	/** 图片数据，同MarkImageDesc的图片数据（资源id或Bitmap） */
	public Object bitmapDrawable;
	/** 显示时长，单位毫秒 */
	public int duration;
}
