/*
 * Holds one restriction query result: a list of DisLimitObject entries, each a key with its own
 * list of DLimit records, plus an error string. Code in the same package fills it through setList
 * and setError; outside callers only read. Index-based getters return null for any index outside
 * the list, and count() returns -1 when no list is present. getCorpList merges the inner lists of
 * all keys into one list, drops repeats that share a ruid and sorts the result.
 */
package com.belbetra.nv.hy.main;

import com.belbetra.nv.hy.base.DLimit;
import com.belbetra.nv.hy.base.DisLimitObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 限行信息集合类，一组限制信息，作为一个单位。 
 * 
 * 封装目的： 对外仅仅提供简单的接口，隐藏内部结构。
 * 
 */
public class LimitDRet {
    private String szError;
    /**
     * May become null through setList; every accessor checks for that through isDataValid.
     */
    private List<DisLimitObject> lstObject;

    public LimitDRet() {
        szError = "";
        lstObject = new ArrayList<DisLimitObject>();
    }

    /**
     * Returns -1 for a null list and 0 for an empty one, so callers can tell missing data apart
     * from no restrictions.
     */
    public int count() {
        if (isDataValid()) {
            return lstObject.size();
        }
        return -1;
    }

    public DisLimitObject getDisObj(int nIndex) {
        if (isIndexValid(nIndex)) {
            return lstObject.get(nIndex);
        }
        return null;
    }

    public List<DLimit> getDList(int nIndex) {
        if (isIndexValid(nIndex)) {
            return lstObject.get(nIndex).getDList();
        }
        return null;
    }

    public String getKey(int nIndex) {
        if (isIndexValid(nIndex)) {
            return lstObject.get(nIndex).getKey();
        }
        return null;
    }

    /**
     * Example: with 3 entries, indexes 0 to 2 pass, while 3 or -1 fail and make the getters return
     * null.
     */
    private boolean isIndexValid(int nIndex) {
        if (isDataValid()) {
            if (nIndex >= 0 && nIndex < lstObject.size()) {
                return true;
            }
        }
        return false;
    }

    private boolean isDataValid() {
        return lstObject != null;
    }

    /**
     * package缺省访问权限，外部调用者无权访问。
     * 
     * @param lstData
     */
    void setList(List<DisLimitObject> lstData) {
        // Stores the given reference without copying it; passing null makes count() return -1.
        lstObject = lstData;
    }

    /**
     * package缺省访问权限，外部调用者无权访问。
     * 
     * @param szError
     */
    void setError(String szError) {
        this.szError = szError;
    }

    public String getError() {
        return szError;
    }

    /**
     * 是否多个限行.
     * 
     * @return
     *         <ul>
     *         <li>true，多个限行:可能是多个key，可能是同一个key下的多个限行信息。</li>
     *         <li>false，单一限行:指的是一个key下面的一个限行信息</li>
     *         </ul>
     */
    public boolean isMultiLimit() {
        // Example: two keys give true; one key holding two DLimit records gives true; one key with
        // one record, an empty list or a null list gives false.
        if (isDataValid()) {
            int nSizeLevel1 = lstObject.size();
            if (nSizeLevel1 > 1) {
                return true;
            } else if (nSizeLevel1 > 0) {
                List<DLimit> lstLevel2 = lstObject.get(0).getDList();
                if (lstLevel2 != null && lstLevel2.size() > 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否存在旧的限行信息.
     * 
     * @param org
     *            集合
     * @param item
     *            数据项
     * @return 是否存在indata的旧数据。
     */
    private boolean isItemExisted(List<DLimit> org, DLimit item) {
        // Linear scan comparing ruid with ==, so getCorpList does quadratic work in the number of
        // records. A null item is reported as absent.
        boolean bExisted = false;
        if (org != null && org.size() > 0) {
            if (item != null) {
                int nSize = org.size();
                for (int i = 0; i < nSize; i++) {
                    if (org.get(i).ruid == item.ruid) {
                        bExisted = true;
                        break;
                    }
                }
            }
        }
        return bExisted;
    }

    /**
     * 对外暴露接口，获取限行数据接口
     * 
     * 1. 获取全部限行信息，同时去掉相同信息；即去重，是按照限行信息id去重
     * 2. 合并各个key下面的限行信息
     * 3. 返回合并排序后的List<DLimit>
     * 
     * @return
     *         <ul>
     *         <li>返回的List<DLimit>，合并key和去重后的List<DLimit>集合</li>
     *         <li>返回 null，无数据</li>
     *         </ul>
     */
    public List<DLimit> getCorpList() {
        // Returns null, not an empty list, when the list is null or empty. Example: key A with
        // ruids [1, 2] and key B with [2, 3] yields [1, 2, 3]; the first record seen for each ruid
        // is kept, then DLimit's natural ordering sorts the list.
        if (count() > 0) {
            List<DLimit> lstDest = new ArrayList<DLimit>();
            List<DLimit> lstTemp;
            for (int i = 0; i < count(); i++) {
                lstTemp = getDList(i);
                if (lstTemp != null) {
                    for (int j = 0; j < lstTemp.size(); j++) {
                        if (!isItemExisted(lstDest, lstTemp.get(j))) {
                            lstDest.add((DLimit) lstTemp.get(j));
                        }
                    }
                }
            }
            if (lstDest.size() > 0) {
                // 排序
                Collections.sort(lstDest);
            }
            // The list is new, but its elements are the same DLimit objects held in the stored
            // lists.
            return lstDest;
        }
        return null;
    }
}
