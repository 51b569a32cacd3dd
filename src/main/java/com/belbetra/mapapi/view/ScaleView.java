/*
 * A view that hands all of its drawing to a DrawInterface, plus static per-zoom tables. The tables
 * give the scale length in meters from a fixed array and pixels per meter from a public array that
 * other code fills in. A text label is built from the length.
 */
package com.belbetra.mapapi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.belbetra.mapapi.frame.CldMapSurround;

/**
 * 比例尺控件
 */
public class ScaleView extends View {

    /**
     * 比例尺绘制接口
     */
    public interface DrawInterface {
        boolean onDraw(View view, Canvas canvas);
    }

    /** 各缩放级别的比例尺长度（米），级别0为最大比例 */
    private static final int[] SCALE_VALUES = { 5, 10, 20, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000,
            50000, 100000, 200000, 500000, 1000000, 2000000, 5000000, 10000000 };

    /** 各缩放级别每米的像素数，0表示尚未测算 */
    public static double[] scaleRatioValue = new double[SCALE_VALUES.length];

    private DrawInterface drawer = new CldMapSurround.ScalDrawner();

    public ScaleView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The super call runs first. The drawer's boolean return value is ignored.
        drawer.onDraw(this, canvas);
    }

    /**
     * 每米的像素数
     */
    public static double getScaleRatioValue(int zoom) {
        // Both tables have the same length. An out-of-range zoom returns 0, so callers cannot tell
        // an invalid zoom from a level not yet measured.
        if (zoom < 0 || zoom >= scaleRatioValue.length) {
            return 0;
        }
        return scaleRatioValue[zoom];
    }

    /**
     * 比例尺长度（米）
     */
    public static int getScaleValue(int zoom) {
        if (zoom < 0 || zoom >= SCALE_VALUES.length) {
            return 0;
        }
        return SCALE_VALUES[zoom];
    }

    /**
     * 比例尺文字
     */
    public static String getScaleText(int zoom) {
        int value = getScaleValue(zoom);
        // Uses integer division. For example, zoom 8 gives 2000 meters and "2公里", while zoom 6
        // gives 500 and "500米". An invalid zoom gives "0米".
        if (value >= 1000) {
            return (value / 1000) + "公里";
        }
        return value + "米";
    }
}
