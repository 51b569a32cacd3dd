/*
 * Holds one truck's parameters on top of CldTruckParam, together with two weight flags, a start
 * date and time, and an identity stamp. The constructor and clear() pick their defaults from bit 2
 * of the engine's init type. clone() copies each field into a fresh bean. equals() hands the field
 * comparison to VehComparator, while equals_uid() compares only the creation stamp.
 */
package com.belbetra.nv.hy.base;

import com.belbetra.nv.frame.CldEngine;
import com.belbetra.nv.hy.main.VehAssistor;
import com.belbetra.nv.hy.prod.VehComparator;
import com.belbetra.ols.module.hy.bean.CldTruckParam;

import java.io.Serializable;

public class VehicleBean extends CldTruckParam implements Serializable,
        Cloneable {

    private static final long serialVersionUID = -3443893226245305813L;

    public int carmode = 1;

    public boolean avoidwt;

    public boolean isplaywt;

    public int xweight;

    public float aweight;

    public float vweight;

    public short styear;

    public short stmonth;

    public short stday;

    public short sthour;

    public short stminute;

    private long uid;

    /**
     * When bit 2 of enginInitType is set, only vehlctype, carmode and both weight flags are set,
     * and the dimensions keep the superclass values. Otherwise every dimension is set to 1 and
     * both weight ratios to 0.5. uid is the creation time in milliseconds, so two beans built in
     * the same millisecond share a uid.
     */
    public VehicleBean() {
        super();
        if ((CldEngine.getInstance().enginInitType
                & 2) == 2) {
            this.vehlctype = 8;
            this.avoidwt = true;
            this.isplaywt = true;
            this.carmode = 1;
        } else {
            this.height = 1;
            this.width = 1;
            this.weight = 1;
            this.length = 1;
            this.axles = 1;
            this.xweight = 1;
            this.aweight = 0.5f;
            this.vweight = 0.5f;
            this.vehno = "";
            this.vehtype = 0;
            this.vehlctype = 4;
            this.carmode = 0;
        }
        this.styear = 0;
        this.stmonth = 0;
        this.stday = 0;
        this.sthour = 0;
        this.stminute = 0;
        this.uid = System.currentTimeMillis();
    }

    @Override
    public VehicleBean clone() {
        // Built through the constructor, so the clone gets its own uid timestamp rather than this
        // one. The engine-type defaults are applied first and then overwritten by the copied
        // fields.
        VehicleBean truck = new VehicleBean();
        truck.vehno = this.vehno;
        truck.vehlctype = this.vehlctype;
        truck.vehtype = this.vehtype;
        truck.weight = this.weight;
        truck.length = this.length;
        truck.width = this.width;
        truck.height = this.height;
        truck.axles = this.axles;
        truck.xweight = this.xweight;
        truck.avoidwt = this.avoidwt;
        truck.isplaywt = this.isplaywt;
        truck.styear = this.styear;
        truck.stmonth = this.stmonth;
        truck.stday = this.stday;
        truck.sthour = this.sthour;
        truck.stminute = this.stminute;
        truck.carmode = this.carmode;
        truck.aweight = this.aweight;
        truck.vweight = this.vweight;
        return truck;
    }

    public VehAssistor assistor() {
        return new VehAssistor(this);
    }

    /**
     * Packs the flags into a bitmask, with avoidwt as 1 and isplaywt as 2; for example, both true
     * gives 3.
     */
    public int getWtSelect() {
        int ret = 0;
        if (this.avoidwt) {
            ret = (ret | 1);
        }
        if (this.isplaywt) {
            ret = (ret | 2);
        }
        return ret;
    }

    /**
     * Inverse of getWtSelect; for example, 2 sets avoidwt false and isplaywt true, and any bits
     * above 2 are ignored.
     */
    public void setWtSelect(int select) {
        this.avoidwt = (select & 1) > 0 ? true : false;
        this.isplaywt = (select & 2) > 0 ? true : false;
    }

    public boolean isNeedWt() {
        return this.avoidwt || this.isplaywt;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(256);
        sb.append("vehtype=").append(this.vehtype);
        sb.append(",weight=").append(this.weight);
        sb.append(",width=").append(this.width);
        sb.append(",height=").append(this.height);
        sb.append(",length=").append(this.length);
        sb.append(",axles=").append(this.axles);
        sb.append(",xweight=").append(this.xweight);
        sb.append(",vehno=").append(this.vehno);
        sb.append(",").append(super.toString());
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        // A null argument gives false; otherwise the result is whatever VehComparator decides for
        // the two beans.
        VehicleBean item = (VehicleBean) o;
        if (item != null) {
            VehComparator comparator = new VehComparator();
            return comparator.compare(this, item);
        }
        return false;
    }
    
    public boolean equals_uid(VehicleBean item) {
        return this.uid == item.uid;
    }

    /**
     * Unlike the constructor, the branch without bit 2 leaves avoidwt and isplaywt unchanged and
     * sets the dimensions to 0 rather than 1. uid is never reset.
     */
    public void clear() {
        this.height = 0;
        this.width = 0;
        this.weight = 0;
        this.length = 0;
        this.axles = 0;
        this.xweight = 0;
        this.aweight = 0;
        this.vweight = 0;
        this.vehno = "";
        this.vehtype = 0;
        if ((CldEngine.getInstance().enginInitType
                & 2) == 2) {
            this.vehlctype = 8;
            this.avoidwt = true;
            this.isplaywt = true;
            this.carmode = 1;
        } else {
            this.vehlctype = 4;
            this.carmode = 0;
        }
        this.styear = 0;
        this.stmonth = 0;
        this.stday = 0;
        this.sthour = 0;
        this.stminute = 0;
    }
}
