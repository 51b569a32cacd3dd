/*
 * Holds one shape point with long x and y, and turns single points or lists of them into plain
 * text.
 */
package com.belbetra.olsbase;

import java.util.List;

/**
 * 形状点坐标
 */
public class CldShapeCoords {

    private long x;

    private long y;

    public long getX() {
        return x;
    }

    public void setX(long x) {
        this.x = x;
    }

    public long getY() {
        return y;
    }

    public void setY(long y) {
        this.y = y;
    }

    /**
     * 点转为字符串"x,y"
     */
    public String valueOfDot() {
        return x + "," + y;
    }

    /**
     * 点列表转为字符串"x1,y1;x2,y2..."，列表为空时返回""
     */
    public static String valueOfLstDot(List<CldShapeCoords> lst) {
        StringBuilder sb = new StringBuilder();
        if (lst != null) {
            // The separator goes before every point but the first, so [(1,2),(3,4)] gives
            // "1,2;3,4" with no trailing ';'. A null list gives "", the same as an empty one.
            for (int i = 0; i < lst.size(); i++) {
                if (i > 0) {
                    sb.append(";");
                }
                sb.append(lst.get(i).valueOfDot());
            }
        }
        return sb.toString();
    }
}
