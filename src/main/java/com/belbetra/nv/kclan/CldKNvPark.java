/*
 * Loads every car park from CldNjits once into a snapshot, then on each refresh filters it down to
 * the parks inside the current map window and notifies the listener. tryToGetViewPark posts a
 * delayed message, and the handler runs getViewPark. Below zoom level 4 the whole snapshot is
 * filtered directly. At higher levels the view is filtered from a tile cache that keeps one park
 * per tile, rebuilt when the zoom or the centre changes enough. All results live in static lists,
 * and getViewKPark reads the latest one back as a copy.
 */
package com.belbetra.nv.kclan;

import android.os.Handler;
import android.os.Message;

import com.belbetra.log.CldLog;
import com.belbetra.njits.CldNjits;
import com.belbetra.njits.CldSzCarPark;
import com.belbetra.nv.datastruct.CldBaseGlobalvas;
import com.belbetra.nv.frame.CldEngine;
import com.belbetra.nv.map.CldMapApi;

import hmi.packages.HPDefine;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CldKNvPark {

    private static CldKNvPark cldKNvPark;
    private ICldKNvParkListener listener;
    /**
     * Centre of the last tile-cache rebuild; getViewPark compares it with the current centre,
     * together with mLevel, to decide whether the cache is stale.
     */
    private static HPDefine.HPWPoint mLastCen = new HPDefine.HPWPoint();
    /**
     * m_lstParkInfo holds the full snapshot, m_lstMapParks the thinned tile cache, and m_itsList
     * the parks found in the last computed view.
     */
    private static List<CldSzCarPark> m_lstMapParks;
    private static List<CldSzCarPark> m_lstParkInfo;
    private static List<CldSzCarPark> m_itsList;
    private static int mLevel ; // 缓存当前地图等级
    private static final int MSG_ID_GETDATA = 1;
    
    /**
     * Bounding box of all parks in the snapshot, filled when the snapshot is loaded and used to
     * skip views that cannot contain any park.
     */
    private static long mlx;
    private static long mly;
    private static long mrx;
    private static long mry;
    
    
    public static CldKNvPark getInstance() {
        if (cldKNvPark == null) {
            cldKNvPark = new CldKNvPark();
        }
        return cldKNvPark;
    }

    private CldKNvPark() {
    }

    public void setKNvUserListener(ICldKNvParkListener listener) {
        if (this.listener == null) {
            this.listener = listener;
        }
    }
    
    /**
     * Returns a fresh copy so callers can keep it while the next refresh clears and refills
     * m_itsList; before the first refresh the copy is empty.
     */
    public List<CldSzCarPark> getViewKPark(){
        List<CldSzCarPark> kParks = new ArrayList<CldSzCarPark>();
        if(null == m_itsList){
            m_itsList = new LinkedList<CldSzCarPark>();
        }
        kParks.addAll(m_itsList);
        return kParks;
    }
    
    
    /**
     * Defers the refresh by 3000 ms instead of running it on the caller's thread.
     */
    public void tryToGetViewPark(){
        handler.sendEmptyMessageDelayed(MSG_ID_GETDATA, 3000);
    }
    
    public void getViewPark() {

        // The snapshot is loaded only once, and only after the engine core reports it is
        // initialised. Until then m_lstParkInfo stays null and the filtering below is skipped,
        // though the listener is still notified. The buffer given to getCarPark has 1260
        // preallocated entries.
        if (null == m_lstParkInfo && CldEngine.getInstance().isCoreInitOK()) {
            m_lstParkInfo = new LinkedList<CldSzCarPark>();
            int max = 1260;
            CldSzCarPark[] lstBuffer = new CldSzCarPark[max];
            for (int i = 0; i < lstBuffer.length; i++) {
                lstBuffer[i] = new CldSzCarPark();
            }
            int num = CldNjits.getCarPark(0, 0, Integer.MAX_VALUE,
                    Integer.MAX_VALUE, lstBuffer);
            // The first park seeds the bounding box so the loop can start at index 1; when num is
            // 0 the list stays empty and the box keeps its previous values.
            if(num>0){
                mlx=lstBuffer[0].x;
                mly=lstBuffer[0].y;
                mrx=lstBuffer[0].x;
                mry=lstBuffer[0].y;
                m_lstParkInfo.add(lstBuffer[0]);
            }
            for (int i = 1; i < num; i++) {
                m_lstParkInfo.add(lstBuffer[i]);
                mlx=lstBuffer[i].x<mlx?lstBuffer[i].x:mlx;
                mly=lstBuffer[i].y<mly?lstBuffer[i].y:mly;
                mrx=lstBuffer[i].x>mrx?lstBuffer[i].x:mrx;
                mry=lstBuffer[i].y>mry?lstBuffer[i].y:mry;
            }
        }

        if (m_lstParkInfo != null) {

            HPDefine.HPLRect screenRect = CldBaseGlobalvas.getInstance().screenRect;
            HPDefine.HPWPoint[] point = CldMapApi.getWinWorldRect(0, 0,
                    screenRect.right - 1, screenRect.bottom - 1);
            
            
            // The view rectangle and the park bounding box do not overlap, so the view list is
            // emptied; this path returns before the listener is notified.
            if(point[1].x < mlx || point[0].x > mrx || point[1].y < mly ||point[0].y > mry){
                if(null == m_itsList){
                    m_itsList = new LinkedList<CldSzCarPark>();
                }
                else{
                    m_itsList.clear();
                }
                return ;
            }

            // 获取该地图范围显示的停车场
            int level = CldMapApi.getZoomLevel();
            List<CldSzCarPark> mTempList = new LinkedList<CldSzCarPark>();
            
            // At low zoom every park in the snapshot is tested against the strict interior of the
            // view, so a park lying exactly on an edge is left out.
            if (level<4) {
                for (CldSzCarPark park : m_lstParkInfo) {
                    if (park.x>point[0].x  && park.x<point[1].x &&
                            park.y>point[0].y && park.y<point[1].y) {
                        mTempList.add(park);
                     }
                }
            }
            else{
                long mapLeft=point[0].x;
                long mapRight=point[1].x;
                long mapTop=point[0].y;
                long mapBottom=point[1].y;
                HPDefine.HPWPoint cen = new HPDefine.HPWPoint();
                cen = CldMapApi.getMapCenter();
                // Tile cache is rebuilt only when the zoom level changes or the center moves more
                // than one tile (128 screen pixels), the margin the cache holds past the view.
                if(mLevel != level
                    || (Math.abs(mLastCen.x - cen.x) * screenRect.right > 128 * (mapRight - mapLeft)
                    || Math.abs(mLastCen.y - cen.y) * screenRect.right > 128 * (mapRight - mapLeft))){
                    if(null ==m_lstMapParks){
                        m_lstMapParks = new LinkedList<CldSzCarPark>();
                   }
                    m_lstMapParks.clear();
                    // section is the world width of 128 screen pixels: a view 10000 units wide on
                    // an 800-pixel screen gives 128 * 10000 / 800 = 1600. With a zero section,
                    // bufferSize would divide by zero, so the rebuild stops and leaves the cache,
                    // mLevel and mLastCen unchanged.
                    long tempSize = 128 * (point[1].x - point[0].x);
                    long section = tempSize / screenRect.right;
                    
                    if(0 == section){
                        return;
                    }
                    int status = 0;
                    // The grid covers the view plus one section on every side: a 10000 by 15000
                    // view with section 1600 gives (6 + 3) * (9 + 3) = 108 tiles. The index check
                    // below stops filling once that capacity is reached.
                    int bufferSize = (int) (((mapRight - mapLeft) / section + 3) * ((mapBottom - mapTop) / section + 3));
                    byte[] bFlag = new byte[bufferSize];
                    HPDefine.HPLRect[] plRect = new HPDefine.HPLRect[bufferSize];
    
                    int index = 0;
                    for (long x = mapLeft - section; x < mapRight + section; x += section) {
                        for (long y = mapTop - section; y < mapBottom + section; y += section) {
                            if (index >= bufferSize) {
                                status = 1;
                                break;
                            }
                            plRect[index] = new HPDefine.HPLRect();
                            plRect[index].left = x;
                            plRect[index].top = y;
                            plRect[index].right = x + section;
                            plRect[index].bottom = y + section;
                            index++;
                        }
                        if (1 == status) {
                            break;
                        }
                    }
    
                    CldLog.i("getParkInfo buffer: " + bufferSize + ", tile num: "
                            + index);
                    long a = index;
                    // bFlag limits each tile to one park, the first one found in snapshot order,
                    // which thins dense areas at higher zoom. Tile bounds are cast to int before
                    // the comparison.
                    for (int i = 0; i < a; i++) {
                        for (CldSzCarPark park : m_lstParkInfo) {
                            if (bFlag[i] < 1) {
                                int l = (int) plRect[i].left;
                                int t = (int) plRect[i].top;
                                int r = (int) plRect[i].right;
                                int b = (int) plRect[i].bottom;
                                if (park.x>l  && park.x<r && park.y>t && park.y<b) {
                                    m_lstMapParks.add(park);
                                    bFlag[i]++;
                                }
                            }
                        }
                    }
                    mLevel = level;
                    mLastCen = cen;
                        CldLog.d("getParkInfo level: " + level + ", tile num: "
                                + a);
                }
                for (CldSzCarPark park : m_lstMapParks) {
                    if (park.x>point[0].x  && park.x<point[1].x &&
                    park.y>point[0].y && park.y<point[1].y) {
                        mTempList.add(park);
                     }
                }
            }

            if(null == m_itsList){
                m_itsList = new LinkedList<CldSzCarPark>();
            }
            else{
                m_itsList.clear();
            }
            m_itsList.addAll(mTempList);

            CldLog.d("getParkInfo num: " + mTempList.size());
        }

        if (listener != null) {
            listener.onParkDataChanged();
        }

    }
    
    
    /**
     * Maps the zoom level to a rank: below 3 gives 5, 3 and 4 give 4, 5 to 7 give 3, 8 to 10 give
     * 2, and 11 or more give 1.
     */
    private int getScaleLevel() {
        // 请注意返回值和标注大小不对应
        // 0-3为11X11
        // 4-7为15X15
        // 8-10为17X17
        // 11-为21X23
        int level = CldMapApi.getZoomLevel();
        if (level >= 3) {
            if (level < 5) {
                return 4;
            } else if (level < 8) {
                return 3;
            } else if (level <11) {
                return 2;
              }
            else {
                return 1;
            }
        } else {
            return 5;
        }
    }
    
    
    
    /**
     * The no-argument Handler constructor binds this handler to the Looper of the thread that
     * creates the singleton, so getViewPark runs on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Removing the other queued MSG_ID_GETDATA messages first turns a burst of
            // tryToGetViewPark calls into a single getViewPark run.
            if (msg.what == MSG_ID_GETDATA) {
                handler.removeMessages(MSG_ID_GETDATA);
                getViewPark();
            }
        }
    };
    
    
    public interface ICldKNvParkListener {
        public void onParkDataChanged();
    }



}
