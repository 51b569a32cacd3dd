/*
 * Describes the image a MapMarker draws. It holds a normal image and a focus image as untyped
 * objects, plus optional animation frames, a current frame index, a render size and a source view.
 * Each constructor, and setImageData, points both the normal and the focus image at the same
 * object, so a different focus image must be set with setFocusImageData afterwards.
 */
package com.belbetra.nv.map.overlay.impl;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MarkImageDesc {
	private List<FrameStorage> frameStorages;
	private Object imageData;
	private int currentIndex = 0;
	protected View v;
	private Object focusImageData;
	public long lastUpdateTime = 0;
	/**
	 * Render size that MapMarker passes when drawing a View into a bitmap; it stays zero unless
	 * given through the three-argument setImageData.
	 */
	public int width = 0;
	public int height = 0;
	
	public MarkImageDesc() {
		// A plain Object matches none of the image types that MapMarker.setImageDesc handles.
		this.focusImageData = this.imageData = new Object(); 
	}
	
	public MarkImageDesc(int imageData) {
		this.focusImageData = this.imageData = new Integer(imageData); 
	}
	public MarkImageDesc(Bitmap imageData) {
		this.focusImageData = this.imageData = imageData; 
	}

	public MarkImageDesc(BitmapDrawable imageData) {
		this.focusImageData = this.imageData = imageData; 
	}
	
	public MarkImageDesc(View imageData) {
		this.focusImageData = this.imageData = imageData; 
	}
	
	protected Object getFocusImageData() {
		return focusImageData;
	}

	public void setFocusImageData(Object focusImageData) {
		this.focusImageData = focusImageData;
	}

	public Object getImageData() {
		return imageData;
	}
	
	public MarkImageDesc setImageData(Object imageData) {
		this.focusImageData = this.imageData = imageData; 
		return this;
	}
	public MarkImageDesc setImageData(Object imageData, int width, int height) {
		this.focusImageData = this.imageData = imageData; 
		this.width = width;
		this.height = height;
		return this;
	}
	
	public MarkImageDesc setFrames(List<FrameStorage> arrollFramesList) {
		// The list is created on first use and refilled with a copy of the given entries, so later
		// changes to the caller's list are not seen; null leaves it empty. getFrames returns null
		// until this has been called once.
		if (frameStorages == null) {
			frameStorages = new ArrayList<FrameStorage>();
		}
		frameStorages.clear();
		if (arrollFramesList != null) {
			frameStorages.addAll(arrollFramesList);
		}
		return this;
	}
	
	public List<FrameStorage> getFrames() {
		return frameStorages;
	}
	
	public int getCurrentFrameIndex() {
		return currentIndex;
	}
	
	public MarkImageDesc setcurrentFrameIndex(int currentIndex) {
		this.currentIndex = currentIndex;
		return this;
	}

}
