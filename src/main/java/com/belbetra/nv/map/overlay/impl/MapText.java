/*
 * A map overlay that carries a text string with its screen offsets, alignment values, colors and
 * rotation, plus a Paint used to measure the text. Every constructor runs initData first, which
 * sets the default alignment, black text, a transparent background and antialiased paint at size
 * 30. Setters return this for chaining, and setFontsize and setTypeface also update the paint so
 * measurements match the current style.
 */
package com.belbetra.nv.map.overlay.impl;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.belbetra.nv.map.overlay.Overlay;

import hmi.packages.HPDefine;

public class MapText extends Overlay {
	private String content;
	/**
	 * Kept separate from alignType: this defaults to 32, while initData sets alignType to 3.
	 */
	private int layoutAlign = 32;
	private int alignType;
	private int xScreenOffset = 0;
	private int yScreenOffset = 0;
	
	
	private int textColor;
	private int fontsize;
	private int bgColor;
	private Paint paint;
	private int rotationAngel;

	public MapText() {
		initData();
	}
	public MapText(String content) {
		this.content = content;
		initData();
	}
	public MapText(String content, int align) {
		this.content = content;
		initData();
		// This is assigned after initData, because initData resets alignType to 3.
		this.alignType = align;
	}
	/**
	 * 文字旋转角度 <br>
  	 * @return
	 */
	public int getRotationAngel() {
		return rotationAngel;
	}
	/**
	* 文字旋转角度 <br>
  	 * @return
	 */
	public MapText setRotationAngel(int rotationAngel) {
		this.rotationAngel = rotationAngel;
		return this;
	}
	
	/**
	 * Only fontsize and typeface reach the paint; textColor and bgColor are just stored and
	 * returned by their getters.
	 */
	private int initData() {
		alignType = 3;
		textColor = Color.BLACK;
		fontsize = 30;
		bgColor = Color.TRANSPARENT;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(fontsize);
		return 0;
	}

	protected String getContent() {
		return content;
	}
	public MapText setContent(String content) {
		this.content = content;
		return this;
	}
	
	protected int getAlignType() {
		return alignType;
	}
	public MapText setAlignType(int alignType) {
		this.alignType = alignType;
		return this;
	}
	
	/** 
	* 设置字符串样式 <br>
  	 * @param tf
	 */
	public MapText setTypeface(Typeface tf){
		if(paint != null)
			paint.setTypeface(tf);
		return this;
	}
	
	protected int getTextColor() {
		return textColor;
	}
	public MapText setTextColor(int color) {
		this.textColor = color;
		return this;
	}
	
	protected int getBgColor() {
		return bgColor;
	}
	public MapText setBgColor(int color) {
		this.bgColor = color;
		return this;
	}

	protected int getFontsize() {
		return fontsize;
	}
	public MapText setFontsize(int fontsize) {
		this.fontsize = fontsize;
		if (paint != null)
			paint.setTextSize(fontsize);
		return this;
	}

	protected Paint.FontMetrics getFontMetrics() {
		return paint.getFontMetrics();
	}

	protected int measureText(String text) {
		// Truncates the text width to int, adds the width of one "一" glyph at the current size,
		// then truncates again. For example, text 57.8 wide with a glyph 30 wide gives 87.
		return (int) ((int) paint.measureText(text) + paint.measureText("一"));
	}
	@Override
	public Overlay setPosition(HPDefine.HPWPoint point) {
		return super.setPosition(point);
	}

	public int getxScreenOffset() {
		return xScreenOffset;
	}
	public MapText setxScreenOffset(int xOffset) {
		this.xScreenOffset = xOffset;
		return this;
		
	}
	public int getyScreenOffset() {
		return yScreenOffset;
	}
	public MapText setyScreenOffset(int yOffset) {
		this.yScreenOffset = yOffset;
		return this;
	}
	/** 
	  * 设置文字在偏移点的偏移对齐方式 <br>
  	 * @param layoutAlign	文字在偏移点的偏移对齐方式 	
  	 * @return
	 */
	public MapText setLayoutAlign(int layoutAlign) {
		this.layoutAlign = layoutAlign;
		return this;
	}
	/** 获取文字对齐方式 */
	public int getLayoutAlign() {
		return layoutAlign;
	}

}
