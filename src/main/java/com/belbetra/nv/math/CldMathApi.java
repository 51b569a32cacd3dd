/*
 * Geometry and array helpers for navigation code: straight-line length in raw or world
 * coordinates, max and min of a long array, and a point-in-polygon test. isPointInPolygon packs
 * the usable vertices into parallel x/y arrays and passes how many it kept to the private
 * ray-casting routine pInpoly. The other methods stand alone.
 */
package com.belbetra.nv.math;

import com.belbetra.nv.env.CldNvBaseEnv;

import hmi.packages.HPDefine;

import java.util.ArrayList;

public class CldMathApi {

    /**
     * @see 功能描述 : 计算两个点之间的距离
     */
    public static long calLineLen(short fromX, short fromY, short toX, short toY) {
        int dx = (fromX - toX);
        int dy = (fromY - toY);
        // The squares are summed as ints and the square root is cut toward zero. For example,
        // (0,0) to (3,4) gives 5, and (0,0) to (1,1) gives 1.
        return (long)Math.sqrt((dx * dx) + (dy * dy));
    }

    /**
     * @see 功能描述：计算当前所有值的最大值
     */
    public static long findMax(long[] valus) {
        // The result starts from the first element, so an empty array throws
        // ArrayIndexOutOfBoundsException. findMin behaves the same way.
        long max = valus[0];
        for (int i = 0; i < valus.length; i++) {
            if (valus[i] > max) {
                max = valus[i];
            }
        }
        return max;
    }

    /**
     * @see 功能描述：找当前所有的最小值
     */
    public static long findMin(long[] valus) {
        long min = valus[0];
        for (int i = 0; i < valus.length; i++) {
            if (valus[i] < min) {
                min = valus[i];
            }
        }
        return min;
    }

    /**
     * @see 功能描述：计算两个点之间的的距离
     * @param start 起始点
     * @param end 结束点
     * @return 返回以M为单位的距离 出参
     */
    public static int calWorldLineLen(HPDefine.HPWPoint start, HPDefine.HPWPoint end) {
        int meterLen = -1;
        // -1 marks a null endpoint. Any other result passes through Math.abs, so it is zero or
        // more metres.
        if (start == null || end == null) return meterLen;
        meterLen = (int)CldNvBaseEnv.getHpSysEnv().getMathAPI()
                .getLengthByMeter((int)start.x, (int)start.y, (int)end.x, (int)end.y);
        meterLen = Math.abs(meterLen);
        return meterLen;
    }

    /**
     * 判断一个点是否在一个多边形内
     * 
     * @param pt 点坐标
     * @param vListPolygon 多边行的定点序列
     * @return true-在多边形内,false-不在多边形内
     */
    public static boolean isPointInPolygon(HPDefine.HPWPoint pt,
        ArrayList<HPDefine.HPWPoint> vListPolygon) {
        int nCount = vListPolygon.size();
        long vX[] = new long[nCount];
        long vY[] = new long[nCount];
        int i = 0;
        for (HPDefine.HPWPoint val : vListPolygon) {
            // Null vertices and vertices with a zero x or y are skipped, so i counts only the kept
            // ones and pInpoly ignores the unused tail of the arrays. pt must not be null.
            if (val == null || 0 == val.x || 0 == val.y) continue;
            vX[i] = val.x;
            vY[i] = val.y;
            i++;
        }
        return pInpoly(i, vX, vY, pt.x, pt.y);
    }

    /**
     * 判断点是否在多边形内
     * 
     * @param count 端点个数
     * @param polyX x轴坐标数组
     * @param polyY y轴坐标数组
     * @param x x轴坐标
     * @param y y轴坐标
     * @return true-在多边形内,false-不在多边形内
     */
    private static boolean pInpoly(int count, long polyX[], long polyY[],
        float x, float y) {
        int i, j = count - 1;
        boolean bRet = false;
        for (i = 0; i < count; i++) {
            // Each edge that straddles y and crosses to the right of x flips the result, and the
            // straddle test keeps the divisor nonzero. Example: square (1,1),(11,1),(11,11),(1,11)
            // with point (5,5). Only edge (11,11)-(11,1) qualifies, crossing at x 11 > 5, so there
            // is one flip and the result is true.
            if (((polyY[i] > y) != (polyY[j] > y))
                    && (x < (polyX[j] - polyX[i]) * (y - polyY[i])
                            / (polyY[j] - polyY[i]) + polyX[i])) {
                bRet = !bRet;
            }
            j = i;
        }
        return bRet;
    }
}
