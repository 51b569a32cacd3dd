/*
 * Abstract RelativeLayout base for guidance views. It keeps a stop listener and a guide listener
 * for subclasses to use. Each time an instance is built, it clears two hot-spot groups and redraws
 * the limit icons. It shows, hides and places a small map window through the CldEngine singleton,
 * and mirrors that window's state in showMinMap and minMapRect. A static flag, shared by all
 * instances, holds the value last passed to setNoGdMode.
 */
package com.belbetra.navisdk.guide;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.belbetra.navisdk.hy.utils.CldTruckUtil;
import com.belbetra.nv.frame.CldEngine;
import com.belbetra.nv.map.overlay.impl.CldHotSpotManager;

public abstract class BaseNavigorView extends RelativeLayout {

    public interface OnStopListener {
        void onStop();

        boolean onBeforeStop();
    }

    protected OnStopListener onStopListener;

    protected IOnGuideListener guideListener;

    public BaseNavigorView(Context context) {
        super(context);
        // Both constructors do this, so every new view drops the "limit_check" and "limit_road"
        // groups before the icons are drawn again.
        clearHotOverlay();
    }

    public BaseNavigorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearHotOverlay();
    }

    /**
     * 说明：设置停止监听
     * 
     * @param l
     */
    public void setOnStopListener(OnStopListener l) {
        onStopListener = l;
    }

    /**
     * 说明：设置导航监听
     * 
     * @param l
     */
    public void setOnGuideListener(IOnGuideListener l) {
        guideListener = l;
    }

    /**
     * 说明：清除超限相关的热区并重新绘制超限图标
     */
    private void clearHotOverlay() {
        CldHotSpotManager.getInstatnce().removeHotSpotGroup("limit_check");
        CldHotSpotManager.getInstatnce().removeHotSpotGroup("limit_road");
        CldTruckUtil.drawLimitIcons();
    }

    boolean showMinMap = false;
    Rect minMapRect = new Rect();

    /**
     * setNoGdMode is static too, so this flag is shared by every instance.
     */
    protected static boolean mIsNoGdMode = false;

    public static void setNoGdMode(boolean isNoGdMode) {
        mIsNoGdMode = isNoGdMode;
    }

    /**
     * 说明：停止导航，隐藏小窗地图
     */
    public void stopNavi() {
        showMinMap(false);
    }

    /**
     * 说明：显示小窗地图
     * 
     * @param isShow
     */
    public void showMinMap(boolean isShow) {
        showMinMap = isShow;
        CldEngine.getInstance().setMinWindowShow(isShow, true);
    }

    /**
     * 说明：设置小窗地图位置
     * 
     * @param left
     * @param top
     * @param width
     * @param height
     */
    public void setMinMapRect(int left, int top, int width, int height) {
        if (minMapRect == null) {
            minMapRect = new Rect();
        }
        minMapRect.left = left;
        minMapRect.top = top;
        // Width and height become the right and bottom edges: left 10 with width 200 gives right
        // 210.
        minMapRect.right = left + width;
        minMapRect.bottom = top + height;
        CldEngine.getInstance().updateMinWindowSize(minMapRect);
    }

}
