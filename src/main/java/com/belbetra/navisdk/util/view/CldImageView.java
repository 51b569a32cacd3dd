/*
 * ImageView whose onDraw lets an optional listener paint over the image after the normal drawing.
 * The listener is set with setOnDrawAfterListener and is called on every draw; an exception it
 * throws is printed and does not stop the view from drawing.
 */
package com.belbetra.navisdk.util.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CldImageView extends ImageView {
	
	private ICldImageViewDrawAfterListener drawAfterListener;
	
	public CldImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CldImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CldImageView(Context context) {
		super(context);
	}
	
	/**
	 * Passing null turns the extra drawing off.
	 */
	public void setOnDrawAfterListener(ICldImageViewDrawAfterListener listener){
		this.drawAfterListener = listener;
	}
	
	@SuppressLint("WrongCall")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(drawAfterListener != null){
			try {
				if(drawAfterListener.onDrawAfter(canvas)){
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public interface ICldImageViewDrawAfterListener {
		/**
		 * 处理完成返回true，未处理返回false
		 * @param canvas
		 * @return
		 */
		public boolean onDrawAfter(Canvas canvas);
	}
}
