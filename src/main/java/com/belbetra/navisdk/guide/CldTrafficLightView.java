/*
 * Draws a vertical progress bar for the current route: each traffic status segment ahead of the
 * car is painted in its colour, scaled to a window of at most 60 km, with a car marker. In the
 * last 60 km the marker rises over a grey block for the driven part. refreshData reads the
 * guidance info and decides when to reload. Three pool threads copy the route's TMC items from
 * CldRoute and post the list to a Handler bound to the thread that built the object; the Handler
 * swaps the list into the static cache and calls invalidate. invalidate measures the bar and
 * redraws the background view, whose draw-after listener calls draw, which paints into an
 * offscreen bitmap copied onto the view's canvas.
 */
package com.belbetra.navisdk.guide;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belbetra.log.CldLog;
import com.belbetra.mapapi.util.ReflectResource;
import com.belbetra.navisdk.util.view.CldImageView;
import com.belbetra.nv.guide.CldGuide;
import com.belbetra.nv.guide.guider.CldGuider;
import com.belbetra.nv.route.CldRoute;

import hmi.packages.HPDefine;
import hmi.packages.HPGuidanceAPI;
import hmi.packages.HPOSALDefine;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CldTrafficLightView {
    /**
     * Shared by all instances and filled only by the Handler; item 0 is the engine's last TMC
     * item, because refreshDataFromEngine reads the indices backwards.
     */
    private static ArrayList<CldRoadTmcStateItem> tmcCach = new ArrayList<CldRoadTmcStateItem>();
    private static ArrayList<CldImportantTMCSpecialNode> importantTmcCach = new ArrayList<CldImportantTMCSpecialNode>();
    protected CldImageView bg_trafficlight;
    private RelativeLayout rl_trafficlight;
    protected ImageView img_trafficlight_tmc;
    protected BitmapDrawable carBmp;
    protected HPGuidanceAPI.HPGDInfo mGdInfo;
    /**
     * totalDis and remainDis keep their last values whenever the guidance info reports a total of
     * zero or less.
     */
    protected int totalDis;
    protected int remainDis;
    protected Canvas mCanvas;
    protected Paint mPaint;
    protected int left, top, width, height;
    protected final int maxLen = 60 * 1000;// 表示60km
    protected int carLeft = 0;
    protected int carWidth = 0, carHeight = 0;

    /**
     * Offscreen bitmap sized from the background view's layout params, which therefore need an
     * explicit pixel size; draw paints the bar into it through mCanvas.
     */
    protected Bitmap bEmpty;
    private RectF ciRectF = new RectF();
    /**
     * draw uses the three modes in turn: CLEAR wipes the bitmap, SRC lays the rounded base, and
     * SRC_IN keeps later fills only on pixels the base covered, so segments take its rounded
     * corners.
     */
    private PorterDuffXfermode porterDuffXfermodeClear = new PorterDuffXfermode(
            PorterDuff.Mode.CLEAR);
    private PorterDuffXfermode porterDuffXfermodeIn = new PorterDuffXfermode(
            PorterDuff.Mode.SRC_IN);
    private PorterDuffXfermode porterDuffXfermodeSrc = new PorterDuffXfermode(
            PorterDuff.Mode.SRC);
    private final int SEPECIEL_DISPLAY_TMC_LEN = 4;// 特殊显示的TMC路段高度(px)，低于该值的重要路段按该高度显示

    /**
     * Number of 1/60 parts of the route already driven at the last count-triggered reload;
     * refreshData compares against it.
     */
    protected int updateCount = 0;
    /**
     * Set by invalidate; refreshData reloads once it is more than 10 seconds old.
     */
    protected long lastUpdateTime = 0;
    private final int MSG_ROUTETMC_CACHEFINISH = 1000;

    private static class CldRoadTmcStateItem {
        HPDefine.HPLongResult dis;
        HPOSALDefine.NaviMdRPRoadTmcStateItem tmcStatusItem;
    }

    private static class CldImportantTMCSpecialNode {
        int tmcStatus;
        float yTop;
    }

    /**
     * Start distance of the last item that draw did not skip; connected segments are stretched up
     * to it.
     */
    private int nextDis = 0;
    /**
     * With three threads, loads can run at the same time, and the list posted last replaces the
     * cache.
     */
    private ExecutorService taskPool = Executors.newFixedThreadPool(3);
    /**
     * Visibility asked for by setVisible; invalidate still hides the bar while the measured height
     * is zero.
     */
    private boolean isVisible = false;

    public CldTrafficLightView(View main, ReflectResource reflectResource) {
        rl_trafficlight = (RelativeLayout) reflectResource.getResWidgetView(
                main, "trafficlight", ReflectResource.ResourcesType.ID);
        Drawable bgDrawable = reflectResource.getResDrawable(
                "bg_trafficlight",
                ReflectResource.ResourcesType.DRAWABLE);
        bg_trafficlight = (CldImageView) reflectResource.getResWidgetView(main,
                "bg_trafficlight", ReflectResource.ResourcesType.ID);
        bg_trafficlight.setBackgroundDrawable(bgDrawable);
        // After the image view draws itself, this listener runs draw on its canvas, which is how
        // the bar gets painted.
        bg_trafficlight
                .setOnDrawAfterListener(new CldImageViewDrawAfterListener());
        carBmp = (BitmapDrawable)reflectResource.getResDrawable(
                "img_trafficlight_carmark",
                ReflectResource.ResourcesType.DRAWABLE);
        img_trafficlight_tmc = (ImageView) reflectResource.getResWidgetView(
                main, "img_trafficlight_tmc",
                ReflectResource.ResourcesType.ID);
        top = 0;
        left = 0;
        bEmpty = Bitmap.createBitmap(bg_trafficlight.getLayoutParams().width,
                bg_trafficlight.getLayoutParams().height,
                Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(bEmpty);
        // Queues a first load if guidance info exists and totalDis is at least 60.
        refreshData(true);
    }

    public void setVisible(boolean show) {
        isVisible = show;
        if (rl_trafficlight != null) {
            rl_trafficlight.setVisibility(show ? View.VISIBLE : View.GONE);
            if (show) {
                // invalidate measures the views and redraws, so showing the bar brings its
                // geometry up to date.
                invalidate();
            }
        }
    }

    public boolean isShow() {
        // Reads the real visibility, which invalidate can set to INVISIBLE even while isVisible is
        // true.
        return rl_trafficlight.getVisibility() == View.VISIBLE;
    }

    public void destroy() {
        // Detaching the listener stops the image view from calling draw.
        bg_trafficlight.setOnDrawAfterListener(null);
        mhandler.removeMessages(MSG_ROUTETMC_CACHEFINISH);

        if (taskPool != null) {
            try {
                // shutdownNow interrupts running loads and drops queued ones; later
                // addRefreshDataTask calls see null and do nothing.
                taskPool.shutdownNow();
            } catch (Exception e) {
                e.printStackTrace();
            }
            taskPool = null;
        }

        if (carBmp != null) {
            // The bitmap is shared through the resources' drawable cache, so it is not recycled;
            // only the reference is dropped, and invalidate called after this would throw.
            carBmp = null;
        }

        // The caches are static, so clearing them empties the bar of every other instance too.
        if (tmcCach != null) {
            tmcCach.clear();
        }
        if (importantTmcCach != null) {
            importantTmcCach.clear();
        }
        mPaint = null;
        ciRectF = null;
        porterDuffXfermodeClear = null;
        porterDuffXfermodeIn = null;
        porterDuffXfermodeSrc = null;
        nextDis = 0;
        mhandler = null;
    }

    public void refreshData(boolean firstRun) {
        // If there is no navigator, the previous mGdInfo is kept.
        CldGuider demoGuider = CldGuide.getNavigator();
        if (null != demoGuider) {
            mGdInfo = demoGuider.getNavigationInfomation();
        }
        if (mGdInfo == null || bg_trafficlight == null) {
            return;
        }
        int count = CldRoute.getRouteTmcStateNum();
        // A change in the engine's TMC item count queues a load on its own; the same call can
        // queue a second one below.
        if (tmcCach != null && count != tmcCach.size()) {
            addRefreshDataTask();
        }
        if (mGdInfo.lTotalDistance > 0) {
            totalDis = mGdInfo.lTotalDistance;
            remainDis = mGdInfo.lRemDistance;
        }
        // The route is split into 60 parts; a total under 60 gives 0 and returns before the
        // first-run, count and time triggers.
        int drawSeg = totalDis / 60;
        if (drawSeg == 0) {
            return;
        }

        if (firstRun) {
            addRefreshDataTask();
            CldLog.d("tl", "forceUpdate");
            return;
        }

        // Example: totalDis 30000 gives drawSeg 500. After 1600 driven, driveSeg is 3, which is
        // above updateCount 0, so a load is queued and updateCount becomes 3. The next
        // count-triggered load comes at 2000 driven.
        int driveSeg = (totalDis - remainDis) / drawSeg;
        if (driveSeg > updateCount) {
            updateCount = driveSeg;
            addRefreshDataTask();
            CldLog.d("tl", "countUpdate");
        } else if (System.currentTimeMillis() - lastUpdateTime > 10000) {
            addRefreshDataTask();
            CldLog.d("tl", "timeUpdate");
        }
    }

    public void forceRefreshTraffic() {
        // Resetting the count makes the next refreshData with at least one driven part queue a
        // load; the redraw here uses the cache as it stands.
        updateCount = 0;
        invalidate();
    }

    // 更新视图
    public void invalidate() {
        lastUpdateTime = System.currentTimeMillis();
        carLeft = 0;
        carWidth = carBmp.getBitmap().getWidth();
        carHeight = carBmp.getBitmap().getHeight();
        // left and top are the TMC image's position relative to the background view, because draw
        // paints in the background's coordinates.
        left = img_trafficlight_tmc.getLeft()
                - bg_trafficlight.getLeft();
        // top is raised by a quarter of the car height: TMC top 40, background top 10 and car
        // height 32 give 22.
        top = img_trafficlight_tmc.getTop()
                - bg_trafficlight.getTop() - carHeight / 4;
        width = img_trafficlight_tmc.getWidth();
        height = img_trafficlight_tmc.getHeight();
        if (rl_trafficlight != null) {
            // INVISIBLE, unlike GONE, keeps the views laid out, so a later call can read a
            // non-zero height.
            rl_trafficlight.setVisibility((height != 0 && isVisible) ? View.VISIBLE
                    : View.INVISIBLE);
        }
        bg_trafficlight.invalidate();
    }

    private void addRefreshDataTask() {
        // No load is queued while a route is being planned or replanned after yawing.
        if (CldRoute.isPlanningRoute() || CldRoute.isYawingReplanningRoute()) {
            return;
        }
        if (taskPool != null) {
            taskPool.submit(new Runnable() {

                @Override
                public void run() {
                    refreshDataFromEngine();

                }
            });
        }
    }

    private Handler mhandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Runs on the thread the Handler is bound to; the posted list replaces the cache
            // contents there.
            if (msg.what == MSG_ROUTETMC_CACHEFINISH) {
                @SuppressWarnings("unchecked")
                ArrayList<CldRoadTmcStateItem> tempTmcCach = (ArrayList<CldRoadTmcStateItem>) msg.obj;
                if (tempTmcCach != null && tmcCach != null) {
                    // The cache is cleared even for an empty list, so the bar then shows only the
                    // base colour.
                    tmcCach.clear();
                    if (tempTmcCach.size() > 0) {
                        tmcCach.addAll(tempTmcCach);
                        // The posted list is emptied after copying and msg.obj is dropped, so the
                        // message holds nothing.
                        tempTmcCach.clear();
                    }
                    msg.obj = null;
                    CldLog.d("tl", "tmcCachupdate=" + tmcCach.size());
                    invalidate();
                }
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Runs on a pool thread and reads every TMC item into a new list, which is handed to the
     * Handler instead of being written to the cache here.
     */
    private void refreshDataFromEngine() {
        if (mhandler == null) {
            return;
        }
        int count = CldRoute.getRouteTmcStateNum();
        List<CldRoadTmcStateItem> tempTmcCach = new ArrayList<CldRoadTmcStateItem>();

        // Indices are read backwards, so list position 0 holds engine index count-1; draw treats
        // that first item specially.
        for (int i = count - 1; i >= 0; i--) {
            CldRoadTmcStateItem item = new CldRoadTmcStateItem();
            HPOSALDefine.NaviMdRPRoadTmcStateItem tmcStatusItem = new HPOSALDefine.NaviMdRPRoadTmcStateItem();
            HPDefine.HPLongResult disLen = new HPDefine.HPLongResult();
            // Fills disLen and tmcStatusItem for index i; each item gets fresh objects.
            CldRoute.getRouteTmcItem(i, disLen, tmcStatusItem);
            item.dis = disLen;
            item.tmcStatusItem = tmcStatusItem;
            tempTmcCach.add(item);
        }
        Message msgFinish = mhandler.obtainMessage();
        msgFinish.obj = tempTmcCach;
        msgFinish.what = MSG_ROUTETMC_CACHEFINISH;
        mhandler.sendMessage(msgFinish);
    }


    // 这个canvas是给bg_trafficlight的canvas
    protected void draw(Canvas canvas) {
        if (mGdInfo == null) {
            return;
        }
        if (null == mPaint) {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setStrokeWidth(3);
        }
        if (mGdInfo.lTotalDistance > 0) {
            totalDis = mGdInfo.lTotalDistance;
            remainDis = mGdInfo.lRemDistance;
        }
        // Distance already driven; each segment is placed by its distance minus this.
        int passDis = totalDis - remainDis;
        // step : 1 清空画布
        mPaint.setXfermode(porterDuffXfermodeClear);

        mCanvas.drawPaint(mPaint);

        // step : 2 画底色
        mPaint.setXfermode(porterDuffXfermodeSrc);
        mPaint.setColor(getPaintColor(-1));
        ciRectF.top = top;
        ciRectF.left = left;
        ciRectF.right = left + width;
        ciRectF.bottom = top + height;
        mCanvas.drawRoundRect(ciRectF, 10, 10, mPaint);
        // step : 3 画tmc色

        mPaint.setXfermode(porterDuffXfermodeIn);
        int iDrawItem = 0;
        nextDis = 0;
        // Pixels per distance unit over the 60 km window: height 300 gives 0.005, one pixel per
        // 200.
        float sub = height / ((float) maxLen);
        importantTmcCach.clear(); // 临时存储小于特殊显示数值的TMC路段
        for (int i = 0; i < tmcCach.size(); i++) {
            CldRoadTmcStateItem roadTmcStateItem = tmcCach.get(i);
            HPDefine.HPLongResult disLen = roadTmcStateItem.dis;
            HPOSALDefine.NaviMdRPRoadTmcStateItem tmcStatusItem = roadTmcStateItem.tmcStatusItem;
            int distance = disLen.getData();
            int gap = distance - passDis;
            // Skips items starting 60 km or more ahead, zero-length items and items wholly behind
            // the car. With passDis 5000, an item at 4000 of length 800 ends at gap+len -200 and
            // is skipped; length 1500 leaves 500 and is drawn.
            if (gap >= maxLen || tmcStatusItem.len == 0
                    || (gap < 0 && gap + tmcStatusItem.len <= 0)) {
                continue;
            }
            iDrawItem++;
            mPaint.setColor(getPaintColor(tmcStatusItem.status));
            float drawHeight = 0;
            int bottom = 0;
            int yTop = 0;
            // This branch scales against the next 60 km, with the car at the bar's bottom; the
            // else branch scales against the whole route, or its last 60 km.
            if (remainDis > maxLen) { // 按照剩余距离作为总量的指标，可以使得图标的缩放度保持相对一致（在60公里范围内浮动但是最高点不能超过上方的空白距离）
                // step : 3.1 计算绘制半径起点
                int traffic_len = 0;
                // The first item keeps its own length. A later item with connectedNext whose end
                // falls short of nextDis is stretched to it: distance 2000, length 500 and nextDis
                // 3000 give 1000.
                if (i == 0) {
                    traffic_len = tmcStatusItem.len;
                } else if (tmcStatusItem.connectedNext > 0
                        && (distance + tmcStatusItem.len < nextDis)) {
                    // 当前路段的结束是紧接着下一个路段的开始
                    traffic_len = nextDis - distance;
                } else {
                    traffic_len = tmcStatusItem.len;
                }
                // The part behind the car is cut off: gap -300 and length 1000 leave 700.
                if (gap < 0) {
                    traffic_len += gap;
                }
                // Example: gap 15000 with sub 0.005 puts the segment's lower edge 75 px above the
                // bar bottom; a negative gap puts it below the bar, and step 4 clamps it.
                float gapHeight = gap * sub;// 路段起点距离底部边框的高度
                drawHeight = traffic_len * sub;// 画路段线的实际占用高度
                // step : 3.2 计算绘制终点
                bottom = (int) (top + height - gapHeight);

            } else {
                // error 这块容易算错，
                int total_len = 0;
                if (i == 0) {
                    total_len = tmcStatusItem.len;
                } else if (tmcStatusItem.connectedNext > 0
                        && (distance + tmcStatusItem.len < nextDis)) {
                    // 当前路段的结束是紧接着下一个路段的开始
                    total_len = nextDis - distance;
                } else {
                    total_len = tmcStatusItem.len;
                }
                float tt = 0;
                float total = 0;
                // For a route over 60 km, the bar covers its last 60 km, measured from
                // totalDis-maxLen: totalDis 100000 and distance 70000 give 30000*0.005 = 150 px.
                // Otherwise the whole route fills the bar: totalDis 40000, height 300 and distance
                // 10000 give 75 px.
                if (totalDis > maxLen) {
                    tt = (int) ((distance - (totalDis - maxLen)) * sub);
                    total = maxLen;
                } else {
                    tt = (float) (distance * height) / totalDis;
                    total = (float) totalDis;
                }

                bottom = (int) (top + height - tt);
                // Same scale for the height: total_len 2000 over total 60000 with height 300 gives
                // 10 px.
                drawHeight = total_len * height / total;

            }

            // step : 4 当计算为行程前方时，会出现绘制点比顶端高的情况，这里进行一次修正
            if (bottom > top + height) {
                bottom = top + height;
            }
            yTop = (int) (bottom - drawHeight);
            if (yTop <= top) {
                yTop = top;
            }
            // Only a positive height is painted; segments squeezed to nothing by the clamps are
            // not drawn.
            if (yTop < bottom) {
                // step : 7 画路段线
                ciRectF.top = yTop;
                ciRectF.left = left;
                ciRectF.right = left + width;
                ciRectF.bottom = bottom;
                mCanvas.drawRect(ciRectF, mPaint);

                // step : 8
                // 判断tmc路段长度在60公里的时候，只要用1个像素点占用的空间都小于规定值，则将该路段的情况单独提取出来
                int tmcStatus = tmcStatusItem.status;

                boolean isSpecialStatus = false;
                // Segments under 4 px with status 1, 2, 3 or 5 are recorded so they can be
                // repainted at 4 px and stay visible.
                if(drawHeight < SEPECIEL_DISPLAY_TMC_LEN){
                    isSpecialStatus = isSpecialStatus || tmcStatus == 2 || tmcStatus == 3 || tmcStatus == 5 || tmcStatus == 1;
                }
                if (drawHeight < SEPECIEL_DISPLAY_TMC_LEN && isSpecialStatus) {
                    CldImportantTMCSpecialNode oneTmcNode = new CldImportantTMCSpecialNode();
                    oneTmcNode.tmcStatus = tmcStatus;
                    oneTmcNode.yTop = yTop;
                    importantTmcCach.add(oneTmcNode);
                }
            }

            // Updated only for items not skipped by the filter above, so connections are measured
            // to the last such item.
            nextDis = distance;
        }

        CldLog.d("tl", "draw tmc count=" + iDrawItem);
        // step : 11 处理需要特殊显示的路段，显示成4px的高度
        for (CldImportantTMCSpecialNode item : importantTmcCach) {
            mPaint.setColor(getPaintColor(item.tmcStatus));
            ciRectF.top = item.yTop;
            ciRectF.left = left;
            ciRectF.right = left + width;
            ciRectF.bottom = ciRectF.top + SEPECIEL_DISPLAY_TMC_LEN;
            mCanvas.drawRect(ciRectF, mPaint);
        }
        CldLog.d("tl", "draw tmc count=" + importantTmcCach);
        // step : 12 将画布绘制到视图上
        mPaint.setXfermode(null);
        // Drawn at 0,0, so bitmap coordinates match the view's, which is why left and top are
        // relative to it.
        canvas.drawBitmap(bEmpty, 0, 0, mPaint);
        // Within the last 60 km the driven part turns grey and the car moves up with it; farther
        // out, the car stays at the bar's bottom.
        if (remainDis <= maxLen) {
            // 绘制灰色背景
            int grayHeight = 0;
            if (totalDis > maxLen) {
                // Example: totalDis 100000, remainDis 45000 and height 300 give
                // (60000-45000)*300/60000 = 75 px; totalDis 40000 with 10000 driven also gives 75.
                grayHeight = (int) ((maxLen - remainDis) * height / ((float) maxLen));
            } else {
                grayHeight = (int) (passDis * height / ((float) totalDis));
            }
            if (grayHeight > 0) {
                mPaint.setColor(Color.LTGRAY);
                int temp = top + height - grayHeight;
                if(temp <= top){
                    temp = top;
                }
                ciRectF.top = temp;
                ciRectF.left = left;
                ciRectF.right = left + width;
                // The bottom edge uses the background view's height less top, not top+height.
                ciRectF.bottom = bg_trafficlight.getHeight() - top;
                canvas.drawRoundRect(ciRectF, 10, 10, mPaint);
            }

            // step : 13 显示车标
            if(carBmp != null){
                // The car sits on the top edge of the grey block. A negative value is clamped to 0
                // with no offset; otherwise the car is raised by a quarter of its height.
                int cartopTemp = this.top + height - grayHeight;
                if (cartopTemp < 20) {
                    CldLog.e("tl", "cartopTemp=" + cartopTemp);
                    CldLog.e("tl", "remainDis=" + remainDis);
                    CldLog.e("tl", "totalDis=" + totalDis);
                }
                if (cartopTemp < 0) {
                    cartopTemp = 0;
                } else {
                    cartopTemp = cartopTemp - carHeight / 4;
                }
                carBmp.setBounds(this.carLeft, cartopTemp, this.carLeft + this.carWidth,
                        cartopTemp + this.carHeight);
                carBmp.draw(canvas);
            }
        } else {
            // The car is centred a quarter of its height below the bar bottom.
            int temp = this.top + height + carHeight / 4;
            if(carBmp != null){
                carBmp.setBounds(this.carLeft, temp - carHeight / 2, this.carLeft + this.carWidth,
                        temp + carHeight / 2);
                carBmp.draw(canvas);
            }
        }
    }

    /**
     * 设置位置
     */
    public void setMargin(int left, int top, int right, int bottom) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rl_trafficlight
                .getLayoutParams();
        if (lp == null) {
            lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        // A negative argument leaves that margin unchanged, so passing -1 changes only the other
        // sides.
        if (left >= 0) {
            lp.leftMargin = left;
        }
        if (top >= 0) {
            lp.topMargin = top;
        }
        if (right >= 0) {
            lp.rightMargin = right;
        }
        if (bottom >= 0) {
            lp.bottomMargin = bottom;
        }
        rl_trafficlight.setLayoutParams(lp);
    }

    private class CldImageViewDrawAfterListener implements
            CldImageView.ICldImageViewDrawAfterListener {

        @Override
        public boolean onDrawAfter(Canvas canvas) {
            // Runs after the background image has drawn, painting the bar onto the same canvas.
            draw(canvas);
            // 返回true，系统不在继续绘制
            return false;
        }

    }

    /**
     * Maps a TMC status to a colour. The alpha is forced to opaque at the end, so the table values
     * may omit it. Status 3 (road closed) shares the severest colour with 5. Unknown statuses use
     * the default colour.
     */
    private int getPaintColor(int tmcStatus) {
        int colorItem = 0x0079B5DA;
        switch (tmcStatus) {
            case 3:
            case 5:
                colorItem = 0x00861313;
                break;
            case 2:
                colorItem = 0x00EF2626;
                break;
            case 4:
                colorItem = 0xFF0BDF7D;
                break;
            case 1:
                colorItem = 0x00FFB516;
                break;
            default:
                colorItem = 0x0079B5DA;
                break;
        }
        colorItem = colorItem | 0xFF000000;
        return colorItem;
    }

}
