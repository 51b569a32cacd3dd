/*
 * Places one route restriction, narrow road, checkpoint or toll point on the map as a marker. The
 * constructor reads the position and a combined type from the data object, takes unfocused and
 * focused images from CldRouteLimit, and sizes the marker from one of them. updateState rebuilds
 * the images when a restriction's rules change, and setFocus swaps between the two looks. Markers
 * ahead of the car keep a separate style and cannot be clicked, and drawing happens only when
 * CldTruckUtil accepts the marker.
 */
package com.belbetra.navisdk.hy.utils;

import com.belbetra.nv.hy.base.CheckPoint;
import com.belbetra.nv.hy.base.NarrowRoad;
import com.belbetra.nv.hy.base.RLimit;
import com.belbetra.nv.hy.base.RouLimitObject;
import com.belbetra.nv.hy.base.TollPoint;
import com.belbetra.nv.hy.main.CldDisLimit;
import com.belbetra.nv.hy.main.CldRouteLimit;
import com.belbetra.nv.map.overlay.Overlay;
import com.belbetra.nv.map.overlay.impl.MapMarker;
import com.belbetra.nv.map.overlay.listener.IOverlayDrawListener;

import hmi.packages.HPDefine;

import java.util.List;

public class CldRouteLimitMarker extends MapMarker {
    /**
     * 点样式，0：该点为普通点，1：该点为焦点，2：该点为前方点
     */
    public int style = 0;
    // 背景图资源
    private int markerBGId1 = 50080;
    private int markerBGId2 = 18820;
    // 焦点icon图资源的id
    private int imgId = 0;
    private int unFcousId = 0;
    private int fcousId = 0;

    public int displayType = 0;    //0:未知  1:限行  2:窄道  4:检查站 8:收费站
    public int dataIndex = 0;

    private CldRouteLimitMarker() {
        // Field initialisers run before this body, so both listeners already exist when they are
        // registered.
        setOnDrawListener(drawListener);
        setOnDrawAllowListener(drawAllowListener);
        setScal(1.0f);
    }

    public CldRouteLimitMarker(Object data, int index) {
        this(data, index, false);
    }

    public CldRouteLimitMarker(Object data, int index, boolean isFront) {
        this();
        HPDefine.HPWPoint point = null;
        int hyType = 0;
        boolean blnPass = false;
        // Only restrictions can be hidden as passed; the other types leave blnPass false. Data of
        // any other class leaves the point null and the type 0, so the marker is hidden.
        if (data instanceof RouLimitObject) {
            RouLimitObject limitObject = (RouLimitObject) data;
            point = limitObject.wpt;
            displayType = 1;
            hyType = getSubLimitType(limitObject.lstRules);
            blnPass = limitObject.pass;
        } else if (data instanceof NarrowRoad) {
            NarrowRoad narrowRoad = (NarrowRoad) data;
            point = narrowRoad.mHPWPoint;
            displayType = 2;
            hyType = narrowRoad.getHyType();
        } else if (data instanceof CheckPoint) {
            CheckPoint checkPoint = (CheckPoint) data;
            point = checkPoint.mHPWPoint;
            displayType = 4;
            hyType = checkPoint.getHyType();
        } else if (data instanceof TollPoint) {
            TollPoint tollPoint = (TollPoint) data;
            point = tollPoint.mHPWPoint;
            displayType = 8;
            hyType = tollPoint.getHyType();
        }
        if (hyType == 0) {
            setVisible(false);
        } else {
            setVisible(!blnPass);
        }
        // A front marker uses image variant 1 even while unfocused and takes its size from
        // markerBGId2. Other markers are sized from their own image.
        style = isFront ? 2 : 0;
        unFcousId = CldRouteLimit.getIns().getImageId(hyType, isFront ? 1 : 0);
        fcousId = CldRouteLimit.getIns().getImageId(hyType, 1);
        imgId = unFcousId;
        setMarkerSizeByBGImg((isFront ? markerBGId2 : imgId) * 100, getScal());
        setPosition(point);
        setDataEx(data);

        dataIndex = index;
        setCanClick(!isFront);
    }

    /**
     * 更新状态
     */
    public void updateState() {
        boolean blnShow = true;
        boolean blnPass = false;
        Object data = getDataEx();
        if (data instanceof RouLimitObject) {
            RouLimitObject limitObject = (RouLimitObject) data;
            int hyType = getSubLimitType(limitObject.lstRules);
            int imageId = CldRouteLimit.getIns().getImageId(hyType, 1);
            // Images and size are rebuilt only when the current rule mix maps to a different
            // focused image.
            if (imageId != fcousId) {
                fcousId = imageId;
                unFcousId = CldRouteLimit.getIns().getImageId(hyType, style == 2 ? 1 : 0);
                imgId = style == 1 ? fcousId : unFcousId;
                setMarkerSizeByBGImg((style == 2 ? markerBGId2 : style == 1 ? markerBGId1 : imgId) * 100, getScal());
            }
            // For narrow roads, checkpoints and toll points, blnShow stays true and blnPass false,
            // so this call makes them visible.
            blnShow = hyType != 0;
            blnPass = limitObject.pass;
        }
        setVisible(!blnPass && blnShow);
    }

    /**
     * 限行规则综合
     */
    private int getSubLimitType(List<RLimit> listLimits) {
        // Counts the rules that remain after skipping time rules with valid 0 while non-impacting
        // limits are hidden. With rules [time rule with valid 0, rule B] and hiding on, one rule
        // remains and B's type is returned. Two or more remaining give 22, and none or a null list
        // give 0.
        if (listLimits != null) {
            boolean blnHideTimeLimict = CldDisLimit.getIns().isHideNotImpact();
            int i = 0;
            int typeIfOne = -1;
            for (int index = 0; index < listLimits.size(); index++) {
                RLimit limit = listLimits.get(index);
                if (blnHideTimeLimict && limit.isTimeLimit() && limit.valid == 0) {
                    continue;
                }
                i++;
                typeIfOne = index;
            }
            if (i > 1) {//多种类规则综合
                return 22;
            } else if (i == 1) {//唯一类显示自己
                return listLimits.get(typeIfOne).type;
            }
        }
        return 0;
    }

    /**
     * 焦点标识特殊，前方车走窄道和限行，非焦点标识与焦点标识区分开
     */
    @Override
    public void setFocus(boolean focus) {
        final boolean isFront = style == 2;
        // True only when the focus actually changes. It must be read before super.setFocus, while
        // isFocus still returns the old state.
        final boolean isSwitch = isFocus() ^ focus;
        super.setFocus(focus);
        // Front markers keep the same look whatever their focus.
        if (isFront) {
            return;
        }
        if (isSwitch) {
            if (focus) {
                // A marker whose unfocused image equals type 104's variant 0 keeps the normal
                // style and image even when focused.
                if (unFcousId == CldRouteLimit.getIns().getImageId(104, 0)) {
                    style = 0;
                    imgId = unFcousId;
                    setMarkerSizeByBGImg(imgId * 100, getScal());
                } else {
                    style = 1;
                    imgId = fcousId;
                    setMarkerSizeByBGImg(markerBGId1 * 100, getScal());
                }
            } else {
                style = 0;
                imgId = unFcousId;
                setMarkerSizeByBGImg(imgId * 100, getScal());
            }
        }
    }

    private IOverlayDrawListener drawListener = new IOverlayDrawListener() {

        @Override
        public void onDrawEx(int nStyle, Overlay overlay) {
        }

    };

    private final Overlay.IOverlayDrawAllowListener drawAllowListener = new Overlay.IOverlayDrawAllowListener() {

        @Override
        public boolean isAllow() {
            // Drawing is permitted only when CldTruckUtil.checkLimitValid accepts this marker.
            if (CldTruckUtil.checkLimitValid(CldRouteLimitMarker.this)) {
                return true;
            }
            return false;
        }
    };
}
