/*
 * Keeps the metro module's local state: an access key held in memory and mirrored into persistent
 * settings, a list of newly added cities, and cached metro map PNG records in the SQLite database.
 * Records are written in bulk by saveMetroPng and read back per city by getMetroPng, which accepts
 * them only if every record has image bytes whose CRC matches its stored checksum. One instance is
 * created lazily on the first getInstance call and shared after that.
 */
package com.belbetra.ols.module.metro;

import android.text.TextUtils;

import com.belbetra.db.sqlite.Selector;
import com.belbetra.db.sqlite.WhereBuilder;
import com.belbetra.db.utils.CldDbUtils;
import com.belbetra.db.utils.DbException;
import com.belbetra.log.CldLog;
import com.belbetra.ols.module.metro.bean.CldMetroMapPNGDataDB;
import com.belbetra.ols.module.metro.bean.CldMetroSupportCity;
import com.belbetra.setting.CldSetting;
import com.belbetra.utils.CldAlg;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：地铁数据缓存类
 */
public class CldDalKMetro {

    private static CldDalKMetro instance;

    /** 开放平台的key*/
    private String             cldKMetroKey;

    /** 当前文件更新可能会新增的城市数据*/
    private List<CldMetroSupportCity> lstOfAddCity = new ArrayList<CldMetroSupportCity>();

    public static CldDalKMetro getInstance() {
        if (instance == null) {
            synchronized (CldDalKMetro.class) {
                if (instance == null) {
                    instance = new CldDalKMetro();
                }
            }
        }
        return instance;
    }

    private CldDalKMetro() {
    }

    public String getCldKMetroKey() {
        // When the in-memory key is null or empty, the value persisted under "CldKMetroKey" is
        // returned instead, so a key saved earlier through setCldKMetroKey is still found.
        if (!TextUtils.isEmpty(cldKMetroKey)) {
            return cldKMetroKey;
        } else {
            return CldSetting.getString("CldKMetroKey");
        }
    }

    public void setCldKMetroKey(String cldKMetroKey) {
        this.cldKMetroKey = cldKMetroKey;
        CldSetting.put("CldKMetroKey", cldKMetroKey);
    }

    public void saveMetroPng(List<CldMetroMapPNGDataDB> lstData) {
        CldDbUtils.saveAll(lstData);
    }

    public List<CldMetroMapPNGDataDB> getMetroPng(int cityId) {
        List<CldMetroMapPNGDataDB> lstDbData = new ArrayList<CldMetroMapPNGDataDB>();
        // 查询该城市的地铁数据
        try {
            // Loads every record whose cityId equals the argument; each one must pass the checks
            // below or the whole result is discarded.
            lstDbData = CldDbUtils.getDbInstance().findAll(
                    Selector.from(CldMetroMapPNGDataDB.class).where(
                            WhereBuilder.b("cityId", "=", cityId)));
            // 校验地铁数据是否完整
            if (lstDbData != null) {
                for (int i = 0; i < lstDbData.size(); i++) {
                    byte[] locData = lstDbData.get(i).pngData;
                    // A single record with missing bytes or a CRC mismatch makes the method return
                    // null rather than a partial list, so callers see no usable cache for the
                    // city.
                    if (locData == null) {
                        CldLog.e("ols_metro", "locdata miss!");
                        return null;
                    }
                    if (lstDbData.get(i).checkNum != CldAlg.getCrcValue(locData)) {
                        CldLog.e("ols_metro", "get locdata check failed!");
                        return null;
                    }
                }
            } else {
                return null;
            }
        } catch (DbException e) {
            // If findAll throws, the empty list created above is returned, not null.
            e.printStackTrace();
        }
        return lstDbData;
    }

    public List<CldMetroSupportCity> getLstOfAddCity() {
        return lstOfAddCity;
    }

    public void setLstOfAddCity(List<CldMetroSupportCity> lstOfAddCity) {
        this.lstOfAddCity = lstOfAddCity;
    }

}
