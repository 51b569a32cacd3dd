/*
 * Draws map overlays through the map engine, one type-specific routine per overlay class, and also
 * hit-tests clicks, sorts overlays by zIndex and renders Android views into bitmaps. Drawing
 * starts at the list form of drawOverlay, which skips invisible entries. It hands each remaining
 * overlay to the single form, which checks the allow listener, picks a routine by instanceof, and
 * then calls the overlay's draw listener. Most routines turn world coordinates into screen points
 * for the view number vsn with CldCoordUtil.world2ScreenByVsn. Shared state read here includes the
 * CldBaseGlobalvas singleton's baseScal and screenRect. Marker animation state is advanced inside
 * each marker's MarkImageDesc.
 */
package com.belbetra.nv.map.overlay.impl;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint.FontMetrics;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.belbetra.log.CldLog;
import com.belbetra.nv.datastruct.CldBaseGlobalvas;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.nv.location.CldCoordUtil;
import com.belbetra.nv.map.CldMapApi;
import com.belbetra.nv.map.CldMapUpdater;
import com.belbetra.nv.map.overlay.Overlay;
import com.belbetra.nv.map.overlay.listener.IOverlayDrawListener;

import hmi.mapctrls.HPMapControl.HPDrawWorldPolylineInterface;
import hmi.packages.HPAppEnv;
import hmi.packages.HPDefine.HPIRect;
import hmi.packages.HPDefine.HPLPoint;
import hmi.packages.HPDefine.HPLRect;
import hmi.packages.HPDefine.HPLong;
import hmi.packages.HPDefine.HPPoint;
import hmi.packages.HPDefine.HPSize;
import hmi.packages.HPDefine.HPWPoint;
import hmi.packages.HPGraphicAPI;
import hmi.packages.HPSysEnv;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Static helpers only; no fields are declared, so each call works purely on its arguments and the
 * engine singletons it fetches.
 */
public class OverlayUtils {
    /**
     * Sorts the caller's list in place in ascending zIndex order and always returns 0.
     * Collections.sort is stable, so overlays with equal zIndex keep their relative order, and the
     * list form of drawOverlay later paints them in that order.
     */
    public static int sort(List<Overlay> overlays){
        Collections.sort(overlays, new overlayComparator());
        return 0;
    }
    /**
     * Description:判断点是否在矩形内
     */
    protected static boolean isInOverlayRect(int x, int y, HPIRect rect) {
        // Width or height of zero or less makes every point miss, even one on the edge: for left =
        // right = 10, x = 10 still gives false.
        int w = rect.right - rect.left;
        int h = rect.bottom - rect.top;
        if (w <= 0 || h <= 0) {
            return false;
        }
        // Edges are inclusive: with left 10 and right 20, both x = 10 and x = 20 count as inside.
        return x >= rect.left && x <= rect.right && y >= rect.top
                && y <= rect.bottom;
    }

    /**
     * Description:判断点击有没有点击热点
     */
    public static Overlay isClickHotSpot(float x, float y, ArrayList<Overlay> overoayarray) {
        // Returns the last matching overlay in list order, or null when the list is null or
        // nothing matches.
        Overlay hotspot = null;
        // Math.round rounds half up, so a tap at 10.5 is tested as 11 and one at 10.4 as 10.
        int ix = Math.round(x);
        int iy = Math.round(y);
        if (overoayarray == null) {
            return null;
        }
        // Walking from the end means that in a list sorted by sort(), the match with the highest
        // zIndex wins over lower ones.
        for (int i = overoayarray.size() - 1; i >= 0; i--) {
            hotspot = overoayarray.get(i);
            // Hidden overlays and overlays not marked clickable are passed over even when the
            // point lies inside their rectangle.
            if (!hotspot.isVisible() || !hotspot.isCanClick()) {
                continue;
            }
            // Uses whatever rectangle the overlay currently holds, so the result depends on the
            // last draw having filled it in (drawMapText, for one, writes its text box there).
            if (inRect(ix, iy, hotspot.getRect())) {
                return hotspot;
            }
        }
        return null;
    }

    /**
     * Description:是否在矩形内
     */
    public static boolean inRect(int x, int y, HPIRect rect) {
        // Same test as isInOverlayRect but public: degenerate rectangles reject every point, and
        // edges are inclusive.
        int w = rect.right - rect.left;
        int h = rect.bottom - rect.top;
        if (w <= 0 || h <= 0) {
            return false;
        }
        return x >= rect.left && x <= rect.right && y >= rect.top && y <= rect.bottom;
    }

    /**
     * Description:绘制单个图层
     */
    protected static void drawOverlay (int vsn, Overlay overlay) {
        // A listener that refuses stops everything for this overlay, including the onDrawEx
        // callback below.
        if (overlay.getOnDrawAllowListener() != null && !overlay.getOnDrawAllowListener().isAllow()) {
            return;
        }
        // The first matching instanceof branch wins, so a class extending a later type in this
        // chain is drawn by the earlier branch. Overlays of no listed type draw nothing here but
        // still reach the draw listener.
        if (overlay instanceof CldKUMarker ) {
            CldKUMarker marker = (CldKUMarker) overlay;
            OverlayUtils.drawKUMarker(vsn, marker);
        } else if (overlay instanceof MapMarker) {
            MapMarker marker = (MapMarker) overlay;
            OverlayUtils.drawMapMarker(vsn, marker);
        } else if (overlay instanceof MapText) {
            MapText marker = (MapText) overlay;
            OverlayUtils.drawMapText(vsn, marker);
        } else if (overlay instanceof MapCircle) {
            MapCircle circle = (MapCircle) overlay;
            OverlayUtils.drawMapCircle(vsn, circle);
        } else if (overlay instanceof MapPolygon) {
            MapPolygon polygon = (MapPolygon) overlay;
            OverlayUtils.drawMapPolygon(vsn, polygon);
        } else if (overlay instanceof MapLine) {
            MapLine polygon = (MapLine) overlay;
            OverlayUtils.drawMapLine(vsn, polygon);
        } else if (overlay instanceof MapPolyLine) {
            MapPolyLine polyLine = (MapPolyLine) overlay;
            OverlayUtils.drawMapPolyLine(vsn, polyLine);
        } else if (overlay instanceof MapTransparent) {
            MapTransparent trans = (MapTransparent)overlay;
            OverlayUtils.drawTransparent(vsn, trans);
        }
        // Runs after the type-specific drawing, so the listener can paint on top of what was just
        // drawn for the same vsn.
        IOverlayDrawListener onDrawListener = overlay.getOnDrawListener();
        if (onDrawListener != null) {
            onDrawListener.onDrawEx(vsn, overlay);
        }
    }

    //绘制所有可见图层
    protected static void drawOverlay(int vsn, List<Overlay> overlays) {
        // Draws in list order, so later entries paint over earlier ones; the list must be
        // non-null. Visibility is checked only here, not in the single-overlay form.
        for (Overlay overlay : overlays) {
            if (!overlay.isVisible()) {
                continue;
            }
            // The allow listener is checked inside this call, after the visibility test.
            drawOverlay(vsn, overlay);
        }
    }

    /**
     * Description: 绘制多边形
     */
    private static void drawMapPolygon(int vsn, MapPolygon polygon) {
        // The vertex list must hold at least one point, because points.get(0) is read to close the
        // ring.
        ArrayList<HPWPoint> points = polygon.getCldWorldPoints();
        int inLen = points.size();
        HPLPoint[] p1 = new HPLPoint[inLen + 1];        //多边形顶点，末尾补上首点以闭合
        // Output buffer for clipPolygon, twice the closed input length. For a triangle A,B,C, p1
        // is A,B,C,A (4 points) and p2 holds 8.
        HPLPoint[] p2 = new HPLPoint[2 * p1.length];
        for (int i = 0; i < p1.length; i++) {
            p1[i] = new HPLPoint();
            if (i == inLen) {
                p1[i].x = points.get(0).x;
                p1[i].y = points.get(0).y;
            } else {
                p1[i].x = points.get(i).x;
                p1[i].y = points.get(i).y;
            }
        }
        for (int i = 0; i < p2.length; i++) {
            p2[i] = new HPLPoint();
        }
        // Filled by getWorldClip with the world rectangle of the current map view; clipping is
        // done in world units before any screen conversion.
        HPLRect cldLRect = new HPLRect();
        //比较优化，范围可以设置大一点，把范围内的多边形裁剪下来按原来的坐标系转屏幕点即可
        HPAppEnv.getSysEnv().getMapView().getWorldClip(cldLRect);
        // Half of this margin, 300 units, is added on every side. A visible span from 1000 to 5000
        // is clipped against 700 to 5300, so edges just off screen are kept.
        int screenWith = 600;

        // outLen is the number of clipped vertices that clipPolygon wrote into p2; only that many
        // entries are read below.
        int outLen = HPAppEnv.getSysEnv()
                .getMathAPI()
                .clipPolygon(
                        (int) cldLRect.left - screenWith / 2,
                        (int) cldLRect.top - screenWith / 2,
                        (int) cldLRect.right + screenWith / 2,
                        (int) cldLRect.bottom + screenWith / 2,
                        p1.length,
                        p1,
                        p2);
        // One slot more than outLen, so there is room to append a closing point even when every
        // clipped vertex converts.
        HPLPoint[] screenpoints = new HPLPoint[outLen + 1];
        for (int i = 0; i < screenpoints.length; i++) {
            screenpoints[i] = new HPLPoint();
        }
        int index = 0;
        // Vertices that world2ScreenByVsn cannot convert (null) are dropped, and index counts only
        // the converted ones, so the packed array has no gaps.
        for (int i = 0; i < outLen; i++) {
            HPWPoint wPoint = new HPWPoint();
            wPoint.x = p2[i].x;
            wPoint.y = p2[i].y;
            HPPoint screePoint = CldCoordUtil.world2ScreenByVsn(vsn, wPoint, false);
            if (screePoint != null) {
                screenpoints[index].x = screePoint.x;
                screenpoints[index].y = screePoint.y;
                index++;
            }
        }
        // Fewer than two screen points cannot form an outline, so nothing is drawn.
        if (index < 2) {
            return;
        }

        // Appends the first point when the ring is open. index is at most outLen here, so the
        // extra slot always fits.
        if (screenpoints[0].x != screenpoints[index - 1].x
                || screenpoints[0].y != screenpoints[index - 1].y) {
            screenpoints[index] = new HPLPoint();
            screenpoints[index].x = screenpoints[0].x;
            screenpoints[index].y = screenpoints[0].y;
            index++;
        }
        if (index > 0) {
            // Only the first index entries are drawn; the remaining arguments after the colors are
            // passed unchanged for every polygon.
            CldMapApi.drawPolygon(CldNvBaseEnv.getHpSysEnv(),
                    screenpoints,
                    index,
                    polygon.getBorderWidth(),
                    polygon.getBorderColor(),
                    polygon.getFillColor(),
                    5,
                    5,
                    0,
                    null,
                    vsn);
        }
    }

    //绘制两点之间的直线
    private static void drawMapLine(int vsn, final MapLine overlay) {
        final HPSysEnv pEnv = CldNvBaseEnv.getHpSysEnv();
        final HPGraphicAPI pGrAPI = pEnv.getGraphicAPI();

        ArrayList<HPWPoint> points = overlay.mCldWorldPoints;
        // A null list or any count other than exactly two points draws nothing.
        if (points == null || points.size() != 2) {
            return;
        }
        HPWPoint hpwPoint0 = points.get(0);
        HPWPoint hpwPoint1 = points.get(1);
        // New HPWPoint objects are filled rather than passing the overlay's list entries, so the
        // engine call receives its own copies of the two endpoints.
        HPWPoint[] linePoints = new HPWPoint[2];
        linePoints[0] = new HPWPoint();
        linePoints[1] = new HPWPoint();
        linePoints[0].x = hpwPoint0.x;
        linePoints[0].y = hpwPoint0.y;
        linePoints[1].x = hpwPoint1.x;
        linePoints[1].y = hpwPoint1.y;
        // The engine calls the anonymous callback with the points as an HPLPoint array and the
        // view number to draw on; the overlay's colors and widths are read inside the callback.
        pEnv.getGlobalVars().getMapControl().drawWorldPolyline(linePoints, 2, new HPDrawWorldPolylineInterface() {

            @Override
            public int OnDrawWorldPolyline(Object userData, Object screenPoints, int drawVsn) {
                HPLPoint[] point = (HPLPoint[]) screenPoints;
                // A line is drawn only when exactly two points come back; any other count draws
                // nothing. The callback returns 0 either way.
                if (point.length == 2) {
                    pGrAPI.drawLine(point[0], point[1], overlay.mFillColor, overlay.mborderColor,
                            overlay.mLineWidth, overlay.mborderWidth, drawVsn);
                }
                return 0;
            }
        }, null, vsn);
    }

    /**
     * Description:  绘制圆形
     */
    private static void drawMapCircle(int vsn, MapCircle circle) {
        // Sample count sets how many edges the circle outline has: smooth level 1 gives 60, level
        // 2 gives 90, and any other value gives 30.
        int samplenum = 30;
        switch(circle.getSmoothLevel())
        {
            case 1:
                samplenum = 60;
                break;
            case 2:
                samplenum = 90;
                break;
            default:
                samplenum = 30;
        }
        // The radius is in world units. A second world point is placed that far below the centre
        // in y, and both points are converted so their screen distance becomes the pixel radius.
        int pixels = circle.getRadiusInMapUnits();
        HPWPoint p1 = circle.getPosition();
        HPPoint p2 = CldCoordUtil.world2ScreenByVsn(vsn, p1, false);
        HPWPoint p3 = new HPWPoint();
        p3.x = circle.getPosition().x;
        p3.y = circle.getPosition().y - pixels;
        HPPoint p4 = CldCoordUtil.world2ScreenByVsn(vsn, p3, false);
        // If either point fails to convert, nothing is drawn.
        if (p2 == null || p4 == null) {
            return;
        }
        double  dis2 = (p2.y - p4.y) * (p2.y - p4.y) + (p2.x - p4.x) * (p2.x - p4.x);
        // The pixel radius is truncated to a whole number. Centre (100,200) and edge (100,160)
        // give sqrt(1600) = 40.
        dis2 = (int) Math.sqrt(dis2);
        // samplenum + 1 points, with i = 0 at angle 2π and i = samplenum at angle 0, so the first
        // and last points coincide and the ring is closed.
        HPLPoint[] points = new HPLPoint[samplenum + 1];
        for (int i = 0; i < samplenum + 1; i++) {
            points[i] = new HPLPoint();

            // The angle falls from 2π to 0 as i grows; with 30 samples, i = 15 gives π, which puts
            // the point at centre.x − radius.
            double angle = (2 * Math.PI * (samplenum - i) / samplenum);
            // Casting to long truncates toward zero, so points can sit up to one pixel inside the
            // exact circle.
            long x = (long)(p2.x + dis2 * Math.cos(angle));
            long y = (long)(p2.y + dis2 * Math.sin(angle));
            points[i].x = x;
            points[i].y = y;
        }
        CldMapApi.drawPolygon(CldNvBaseEnv.getHpSysEnv(),
                points,
                points.length,
                circle.getBorderWidth(),
                circle.getBorderColor(),
                circle.getFillColor(),
                5,
                5,
                0,
                null,
                vsn);
    }

    /**
     * Description:绘制文字
     */
    protected static void drawMapText(int vsn, MapText text) {
        // The font size goes to drawText unchanged as the pixel size.
        int px = text.getFontsize();
        int width = text.measureText(text.getContent());
        FontMetrics fm = text.getFontMetrics();
        // When the anchor cannot be converted, nothing is drawn and the text's rectangle is left
        // as it was.
        HPPoint pPoint = CldCoordUtil.world2ScreenByVsn(vsn, text.getPosition(), false);
        if (pPoint != null) {
            // Screen offsets are applied to the anchor before alignment, so they shift the whole
            // box.
            pPoint.x += text.getxScreenOffset();
            pPoint.y += text.getyScreenOffset();
            // Box height comes from font metrics (bottom − top); the width comes from measureText
            // on the current content.
            int height = (int) (fm.bottom - fm.top);
            // The box starts with its top-left corner at the anchor, and the alignment code below
            // moves it. The fields are written on the rectangle returned by getRect().
            HPIRect pwRect = text.getRect();
            pwRect.left = pPoint.x;
            pwRect.top = pPoint.y;
            // Right and bottom are narrowed to short, so values past 32767 wrap around.
            pwRect.right = (short) (pwRect.left + width);
            pwRect.bottom = (short) (pwRect.top + height);
            // Alignment codes come in three groups. 2, 512 and 32 centre the box horizontally on
            // the anchor; 1, 256 and 16 put its right edge at the anchor; 4, 1024 and 64 keep its
            // left edge there. Within each group, 2, 1 and 4 lift the box by a full height, 32, 16
            // and 64 by half a height, and 512, 256 and 1024 do not move it vertically. Example:
            // code 32, width 80, height 20, anchor (100,100) gives left 60, right 140, top 90,
            // bottom 110. Any other code leaves the box at the anchor.
            int align = text.getLayoutAlign();
            if (align == 2
                    || align == 512
                    || align == 32) {
                pwRect.left = (short) (pwRect.left - width / 2);
                pwRect.right = (short) (pwRect.right - width / 2);
                if (align == 2) {
                    pwRect.top = (short) (pwRect.top - height);
                    pwRect.bottom = (short) (pwRect.bottom - height);
                } else if (align == 32) {
                    pwRect.top = (short) (pwRect.top - height / 2);
                    pwRect.bottom = (short) (pwRect.bottom - height / 2);
                }
            } else if (align == 1
                    || align == 256
                    || align == 16) {
                pwRect.left = (short) (pwRect.left - width);
                pwRect.right = (short) (pwRect.right - width);
                if (align == 1) {
                    pwRect.top = (short) (pwRect.top - height);
                    pwRect.bottom = (short) (pwRect.bottom - height);
                } else if (align == 16) {
                    pwRect.top = (short) (pwRect.top - height / 2);
                    pwRect.bottom = (short) (pwRect.bottom - height / 2);
                }
            } else if (align == 4
                    || align == 1024
                    || align == 64) {
                if (align == 4) {
                    pwRect.top = (short) (pwRect.top - height);
                    pwRect.bottom = (short) (pwRect.bottom - height);
                } else if (align == 64) {
                    pwRect.top = (short) (pwRect.top - height / 2);
                    pwRect.bottom = (short) (pwRect.bottom - height / 2);
                }
            }
            HPLPoint[] polign = new HPLPoint[5];
            polign[0] = new HPLPoint();
            polign[0].x = pwRect.left;
            polign[0].y = pwRect.top;

            polign[1] = new HPLPoint();
            polign[1].x = pwRect.left;
            polign[1].y = pwRect.bottom;

            polign[2] = new HPLPoint();
            polign[2].x = pwRect.right;
            polign[2].y = pwRect.bottom;

            polign[3] = new HPLPoint();
            polign[3].x = pwRect.right;
            polign[3].y = pwRect.top;

            polign[4] = new HPLPoint();
            polign[4].x = pwRect.left;
            polign[4].y = pwRect.top;
            // A non-zero rotation uses the overload that also takes the anchor point, the angle
            // and the map's current look-down angle; otherwise only the box is passed.
            if (text.getRotationAngel() != 0) {
                CldMapApi.drawText(vsn, text.getContent(), pwRect,
                        text.getTextColor(), text.getBgColor(), px,
                        text.getAlignType(), pPoint, text.getRotationAngel(), CldMapApi.getMapLookDownAngle());
            } else {
                CldMapApi.drawText(vsn, text.getContent(), pwRect,
                        text.getTextColor(), text.getBgColor(), px,
                        text.getAlignType());
            }
        }
    }

    /**
     * Description:绘制地图上的连续线段的复杂形状
     */
    protected static void drawMapPolyLine(int vsn, MapPolyLine overlay) {
        HPSysEnv sysEnv = CldNvBaseEnv.getHpSysEnv();
        HPGraphicAPI GrAPI = sysEnv.getGraphicAPI();
        ArrayList<HPWPoint> points = overlay.getCldWorldPoints();
        // Without a texture the engine draws the world polyline itself with fill color, line
        // width, border color and border width.
        if (overlay.mTexture == null) {
            HPWPoint[] polyline = new HPWPoint[points.size()];
            int index = 0;
            // Null entries are skipped and index counts the rest. The array tail may stay null,
            // but only index points are passed on.
            for (HPWPoint point : points) {
                if (point != null) {
                    polyline[index] = point;
                    index++;
                }
            }
            CldMapApi.drawWorldPolyLine(CldNvBaseEnv.getHpSysEnv(), polyline, index, overlay.mFillColor
                    ,overlay.mLineWidth, overlay.mborderColor, overlay.mborderWidth, vsn);
        } else {
            // A Bitmap texture is clipped and converted here and then drawn in screen space. An
            // Integer texture is handed to the engine, and any other texture type draws nothing.
            if (overlay.mTexture instanceof Bitmap) {
                // Both buffers are twice the vertex count, matching the bound given for num in the
                // comment below.
                HPPoint[] spoints = new HPPoint[2 * points.size()];
                HPWPoint[] wpoints = new HPWPoint[spoints.length];
                int i = 0;
                for (i = 0; i < wpoints.length; i++) {
                    wpoints[i] = new HPWPoint();
                }
                int num = 0;
                // The HPLong holders are passed in and out of clipLine. A true return is treated
                // as a visible segment, and the possibly moved endpoints are read back from the
                // holders.
                HPLong wx1 = new HPLong();
                HPLong wy1 = new HPLong();
                HPLong wx2 = new HPLong();
                HPLong wy2 = new HPLong();
                HPLRect rect = new HPLRect();
                HPAppEnv.getSysEnv().getMapView().getWorldClip(rect);
                // Each segment is clipped to the visible world rectangle grown by 1000 units on
                // every side; consecutive clipped segments are stitched so a shared endpoint is
                // stored once; a segment cut at the edge can add two points, so num stays within
                // twice points.size().
                for (i = 0; i < points.size() - 1; i++) {
                    // World coordinates are narrowed to int before clipping.
                    wx1.setData((int) points.get(i).x);
                    wy1.setData((int) points.get(i).y);
                    wx2.setData((int) points.get(i + 1).x);
                    wy2.setData((int) points.get(i + 1).y);
                    if (HPAppEnv.getSysEnv().getMathAPI().clipLine(wx1, wy1, wx2, wy2, rect.left - 1000, rect.top - 1000, rect.right + 1000,
                            rect.bottom + 1000)) {
                        if (num == 0) {
                            wpoints[num].x = wx1.getData();
                            wpoints[num].y = wy1.getData();
                            num++;
                            wpoints[num].x = wx2.getData();
                            wpoints[num].y = wy2.getData();
                            num++;
                        } else {
                            // The start point is skipped when it equals the previous end. Fully
                            // visible segments A-B and B-C store A,B,C, so num is 3, not 4.
                            if (wpoints[num-1].x != wx1.getData() || wpoints[num-1].y != wy1.getData()) {
                                wpoints[num].x = wx1.getData();
                                wpoints[num].y = wy1.getData();
                                num++;
                            }
                            wpoints[num].x = wx2.getData();
                            wpoints[num].y = wy2.getData();
                            num++;
                        }
                    }
                }
                // Clipped points that fail screen conversion are dropped, and index counts the
                // converted ones.
                int index = 0;
                for (i = 0; i < num; i++) {
                    HPPoint point = CldCoordUtil.world2ScreenByVsn(vsn, wpoints[i], false);
                    if (point != null) {
                        spoints[index] = new HPPoint();
                        spoints[index] = point;
                        index++;
                    }
                }
                Bitmap bitmap = (Bitmap) overlay.mTexture;
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                // The whole texture is copied row by row into a w×h int array on every draw, and
                // each pixel is converted to the engine's color format before use.
                int[] pixels = new int[w*h];
                bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
                int color;
                for (i = 0; i < pixels.length; i++) {
                    color = pixels[i];
                    pixels[i] = CldMapApi.androidColor2EnginColor(color);
                }
                // The screen points are copied into HPLPoint, the point type drawPolyLineOfTexture
                // takes; only the first index entries are used.
                HPLPoint[] m_pSPoint = new HPLPoint[index];
                for (i = 0; i < index; i++) {
                    HPPoint temp = spoints[i];
                    m_pSPoint[i] = new HPLPoint();
                    m_pSPoint[i].x = temp.x;
                    m_pSPoint[i].y = temp.y;
                }
                GrAPI.drawPolyLineOfTexture( m_pSPoint, index, pixels, w, h, 1, vsn);
            } else if(overlay.mTexture instanceof Integer){
                HPWPoint[] polyline = new HPWPoint[points.size()];
                int index = 0;
                for (HPWPoint point : points) {
                    if (point != null) {
                        polyline[index] = point;
                        index++;
                    }
                }
                // Only the first index points are drawn, so null entries in the source list are
                // simply left out.
                CldMapApi.drawWorldPolyLineOfPng(vsn, polyline, index, (Integer) overlay.mTexture);
            }
        }
    }

    /*
     * 获取view上所有的child view并判断是否被击中（使用坐标值进行粗略判定）
     */
    public static View findClickViewFromMapMarker(float x, float y, MapMarker marker) {
        // Negative coordinates or a null marker return null without looking at any view.
        if (x < 0 || y < 0 || marker == null) {
            return null;
        }
        // Only the view held in the marker's image description is searched. Coordinates are
        // compared with its getLeft()/getTop(), so they must be in the same space as that view's
        // own position.
        View rootView = marker.getImageDesc().v;
        if (rootView != null) {
            return getClickChildView(x, y, rootView, 0, 0);
        }
        return null;
    }

    /**
     * Depth-first search. Children are tried from the last index to the first, and a hit in a
     * child is returned before the group's own bounds are checked, so the deepest, last-added view
     * under the point wins.
     */
    private static View getClickChildView(float x, float y, View parent,
                                          int absWidth, int absHeight) {
        if (x < 0 || y < 0 || parent == null) {
            return null;
        }
        View view = null;
        if (parent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) parent;
            final int count = viewGroup.getChildCount();
            if (count > 0) {
                int i = count - 1;
                for (; i >= 0; i--) {
                    final View child = viewGroup.getChildAt(i);
                    if (child != null) {
                        // Subtracting the group's left and top turns the point into the group's
                        // content coordinates, which is the space a child's getLeft()/getTop()
                        // use. Root at left 10 with a child spanning 5..25: x = 20 becomes 10,
                        // which hits the child. A translated coordinate that goes negative ends
                        // that branch with null.
                        view = getClickChildView(x - viewGroup.getLeft(), y
                                        - viewGroup.getTop(), child, viewGroup.getLeft()
                                        + absWidth, viewGroup.getTop() + absHeight);
                        if (view != null) {
                            return view;
                        }
                    }
                }
            }
        }
        // Bounds are inclusive on all four sides and compared in the parent's coordinate space.
        if (x >= parent.getLeft() && x <= parent.getRight()
                && y >= parent.getTop() && y <= parent.getBottom()) {
            return parent;
        }
        return null;
    }

    //将view转换为bitmap
    public static Bitmap loadBitmapFromView(View v) {
        // A null view returns null. An out-of-memory failure does not return null but falls back
        // to a blank 50×50 bitmap.
        if (v == null) {
            return null;
        }
        Bitmap screenshot = null;
        try {
            // The bitmap takes the view's current laid-out size, so the view must already have
            // been measured and laid out.
            screenshot = Bitmap.createBitmap(v.getWidth(), v
                            .getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(screenshot);
            // Shifting by the negative scroll offset puts the scrolled-in content at the bitmap
            // origin.
            c.translate(-v.getScrollX(), -v.getScrollY());
            v.draw(c);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            CldLog.e("convert view to bitmap error");
        } finally {
            // Runs after an OutOfMemoryError too, so the caller gets a 50×50 ARGB_8888 bitmap
            // instead of null.
            if (screenshot == null) {
                screenshot = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
            }
        }
        return screenshot;
    }

    //将view转换为bitmap
    @SuppressLint("NewApi")
    public static Bitmap loadBitmapFromView(View v, int newWidth, int newHeight) {
        // Same as the one-argument form, but the caller's view is rescaled and laid out again
        // before drawing, and those changes remain on the view afterwards.
        if (v == null) {
            return null;
        }
        Bitmap screenshot = null;
        try {
            // Scaling happens only when both new sizes are positive and the view already has a
            // positive size.
            if (newWidth > 0 && newHeight > 0) {
                //按新的宽高缩放view
                if (v.getWidth() > 0 && v.getHeight() > 0) {
                    // Each axis gets its own factor: a 100×50 view asked for 200×200 gets sx 2.0
                    // and sy 4.0, so the aspect ratio is not kept.
                    float sx = newWidth * 1.0f / v.getWidth();
                    float sy = newHeight * 1.0f / v.getHeight();
                    v.setScaleX(sx);
                    v.setScaleY(sy);
                    //重新调用layout()确定子view的位置及大小
                    v.layout(0, 0, newWidth, newHeight);
                }
            }
            //当传入的newWidth或者newHeight<=0的时候，就使用v.getWidth() v.getHeight()生成bitmap
            screenshot = Bitmap.createBitmap((newWidth > 0 ? newWidth : v.getWidth()),
                    (newHeight > 0 ? newHeight : v.getHeight()),
                    Bitmap.Config.ARGB_8888);
            // When only one requested size is positive, that axis uses it and the other keeps the
            // view's size, without any scaling.
            Canvas c = new Canvas(screenshot);
            c.translate(-v.getScrollX(), -v.getScrollY());
            v.draw(c);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            CldLog.e("convert view to bitmap error");
        } finally {
            // The fallback is the same fixed 50×50 bitmap as in the other overload, whatever size
            // was requested.
            if (screenshot == null) {
                screenshot = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
            }
        }
        return screenshot;
    }

    //绘制kumap图片
    protected static void drawKUMarker(int vsn, CldKUMarker kuMarker) {
        // The marker's own scale is multiplied by the global baseScal; this product scales the
        // icon, the border and the speed font.
        float scale = kuMarker.getScal()* CldBaseGlobalvas.getInstance().baseScal;
        MarkImageDesc imageDesc = kuMarker.getImageDesc();
        // A missing description or missing image data draws nothing, and only an Integer image id
        // is handled after that.
        if (imageDesc == null) {
            return;
        }
        if (imageDesc.getImageData() == null) {
            return;
        }
        Object image = imageDesc.getImageData();
        if (image instanceof Integer) {
            HPIRect rect = kuMarker.getRect();
            // A rectangle whose right and bottom are both zero stops all drawing for this marker.
            // An image id of 0 skips only the icon, and the speed block below can still draw.
            if (rect.bottom == 0 && rect.right == 0) {
                return;
            }
            //绘制图标
            if ((Integer)image != 0) {
                CldMapApi.draw2dScalPng(CldNvBaseEnv.getHpSysEnv(), (Integer) image,
                        kuMarker.getDrawX(), kuMarker.getDrawY(),
                        kuMarker.getAlignType(), vsn, scale, scale);
            }

            //绘制限速信息
            if (kuMarker.getShowLevel() == 1) {

                // The speed block needs a positive width for both the icon image and the border
                // image; otherwise it is skipped.
                HPSize bgImgSize = getImageSize(vsn, (Integer)image);
                if (bgImgSize != null && bgImgSize.width > 0) {

                    Object borderImg = (Integer)kuMarker.getBorderImg();
                    HPSize borderImgSize = getImageSize(vsn, (Integer)borderImg);
                    if (borderImgSize != null && borderImgSize.width > 0) {    //绘制边框
                        int x = kuMarker.getDrawX();
                        // The border is anchored half the scaled icon height above the draw point.
                        // An icon 40 high at scale 1.5 puts y 30 units above getDrawY().
                        int y = (int) (kuMarker.getDrawY() - bgImgSize.height * scale / 2);
                        CldMapApi.draw2dScalPng(CldNvBaseEnv.getHpSysEnv(), (Integer)borderImg, x, y,
                                512,
                                vsn,
                                scale,
                                scale);

                        //绘制限速值
                        HPIRect textRect = new HPIRect();
                        // The text box takes the scaled border width, centred on x, and the scaled
                        // border height ending at y. A 30×30 border at scale 1 with x 100 and y 70
                        // gives 85..115 by 40..70.
                        int bgImgWidth = (int) (borderImgSize.width * scale);
                        int bgimgHeight = (int) (borderImgSize.height * scale);
                        textRect.left = (short) (x - bgImgWidth/2);
                        textRect.top = (short) (y - bgimgHeight);
                        textRect.right = (short) (x + bgImgWidth/2);
                        textRect.bottom = (short) y;
                        // Three-digit speeds use the smaller 16 size so they fit the same box; the
                        // chosen size is then multiplied by scale.
                        int fontsize = 20; //默认大小
                        if (kuMarker.getSpeed() >= 100) {
                            fontsize = 16;
                        }
                        CldMapApi.drawText(vsn, String.valueOf(kuMarker.getSpeed()), textRect,
                                kuMarker.getSpeedTextColor(), 0,
                                (int)(fontsize * scale),
                                3);
                    }
                }
            }
        }
    }

    /**
     * Thin wrapper over the engine's image-size lookup for a resource id on the given view.
     */
    private static HPSize getImageSize(int vsn, int resid) {
        return CldMapApi.getImageSize(vsn, resid);
    }

    //绘制标注
    protected static void drawMapMarker(int vsn, MapMarker marker) {
        // A draw position of −1 on either axis means the marker is skipped entirely.
        if (marker.getDrawX() == -1 || marker.getDrawY() == -1) {
            return;
        }
        float scale = marker.getScal()* CldBaseGlobalvas.getInstance().baseScal;
        if (CldMapApi.getMapAngleView() != 3) {
            CldMapApi.getMapAngleView();
        }
        MarkImageDesc imageDesc = marker.getImageDesc();
        if (imageDesc == null) {
            return;
        }
        Object image = imageDesc.getImageData();
        // Focus wins over animation, so a focused marker shows its focus image and its frame index
        // does not advance.
        if (marker.isFocus()) {
            image = imageDesc.getFocusImageData();
        } else if (imageDesc.getFrames() != null && imageDesc.getFrames().size() > 0) {
            // Animation runs only when the stored frame index is inside the frame list; an
            // out-of-range index leaves the current image data unchanged.
            int index = imageDesc.getCurrentFrameIndex();
            if (index >= 0 && index <= imageDesc.getFrames().size() - 1) {
                FrameStorage temp = imageDesc.getFrames().get(index);
                // The frame advances once the current frame's duration has passed since
                // lastUpdateTime; before that, the image data set at the last advance is drawn
                // again.
                if (temp != null && System.currentTimeMillis() - imageDesc.lastUpdateTime > temp.duration) {
                    imageDesc.lastUpdateTime = System.currentTimeMillis();
                    // The index wraps after the last frame: with three frames, index 2 goes to 0.
                    if (index < imageDesc.getFrames().size() - 1) {
                        index += 1;
                    } else {
                        index = 0;
                    }
                    temp = imageDesc.getFrames().get(index);
                    if (temp != null) {
                        // The new frame is stored as the description's image data and index, so
                        // the next draw starts from it even when no time has passed.
                        image = temp.bitmapDrawable;
                        imageDesc.setImageData(image);
                        imageDesc.setcurrentFrameIndex(index);
                        // Asks for another engine overlay update after the new frame's duration,
                        // which keeps the animation running without outside calls.
                        CldMapUpdater.postEnginUpdateOverlayDelay(temp.duration);
                    }
                }
            }
        }
        // The zero-rectangle check applies only to image ids; Bitmap and BitmapDrawable images are
        // drawn without it.
        if (image instanceof Integer) {
            HPIRect rect = marker.getRect();
            if (rect.bottom == 0 && rect.right == 0) {
                return;
            }
            // A rotate angle of 0 is passed to drawPng as −2.
            if (CldMapApi.getMapAngleView() == 3 || CldMapApi.getMapAngleView() == 2) {
                CldMapApi.drawPng(CldNvBaseEnv.getHpSysEnv(), (Integer) image,
                        marker.getDrawX(), marker.getDrawY(),
                        marker.getAlignType(), vsn, marker.getRotateAngle() == 0 ? -2: marker.getRotateAngle(), -2, scale);
            } else {
                CldMapApi.drawPng(CldNvBaseEnv.getHpSysEnv(), (Integer) image,
                        marker.getDrawX(), marker.getDrawY(),
                        marker.getAlignType(), vsn, marker.getRotateAngle() == 0 ? -2: marker.getRotateAngle(), -2, scale);
            }
        } else if (image instanceof Bitmap) {
            // Bitmaps and BitmapDrawables take the drawBitmap path, which gets no rotation and no
            // scale argument. Image types not listed here draw nothing.
            Bitmap bitmap = (Bitmap) image;
            CldMapApi.drawBitmap(CldNvBaseEnv.getHpSysEnv(), bitmap,
                    marker.getDrawX(), marker.getDrawY(),
                    marker.getAlignType(), vsn);
        } else if (image instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) image;
            CldMapApi.drawBitmap(CldNvBaseEnv.getHpSysEnv(), bitmapDrawable.getBitmap(),
                    marker.getDrawX(), marker.getDrawY(),
                    marker.getAlignType(), vsn);
        }
    }

    //MapOverlay层的排序方法
    protected static class overlayComparator implements Comparator<Overlay>{

        /**
         * Ascending zIndex order. Comparing instead of subtracting avoids int overflow when the
         * zIndex values are far apart.
         */
        @Override
        public int compare(Overlay lhs, Overlay rhs) {
            if (lhs.getzIndex() < rhs.getzIndex()) {
                return -1;
            }
            if (lhs.getzIndex() > rhs.getzIndex()) {
                return 1;
            }
            return 0;
        }
    }

    /**
     * Description:绘制图层透明效果，MapTransparent才起作用
     */
    public static void drawTransparent(int vsn, MapTransparent transparent) {
        // The fill covers (0,0) to the right and bottom of the global screenRect; that rectangle's
        // left and top are not used.
        HPLRect screen = CldBaseGlobalvas.getInstance().screenRect;
        // Five points, with the last repeating the first, give a closed rectangle outline.
        HPLPoint[] point = new HPLPoint[5];
        point[0] = new HPLPoint();
        point[0].x = 0;
        point[0].y = 0;
        point[1] = new HPLPoint();
        point[1].x = 0;
        point[1].y = screen.bottom;
        point[2] = new HPLPoint();
        point[2].x = screen.right;
        point[2].y = screen.bottom;
        point[3] = new HPLPoint();
        point[3].x = screen.right;
        point[3].y = 0;
        point[4] = new HPLPoint();
        point[4].x = 0;
        point[4].y = 0;
        // The fill color is used for both the border and the fill, so the edge blends with the
        // interior; the border width is 1.
        CldMapApi.drawPolygon(CldNvBaseEnv.getHpSysEnv(),
                point,
                5,
                1,
                transparent.fillColor,
                transparent.fillColor,
                5,
                5,
                0,
                null,
                vsn);
    }
}
