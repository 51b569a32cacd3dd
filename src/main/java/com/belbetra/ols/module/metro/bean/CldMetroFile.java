/*
 * Describes one downloadable metro file set: a base download URL, a list of file names and their
 * checksums. getLstUrl builds the full address of each file from these fields.
 */
package com.belbetra.ols.module.metro.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：地铁文件实体类
 */
public class CldMetroFile {

    private String dlUrl   = "";

    private List<String> lstOfFileName = new ArrayList<String>();

    private long[] checkNum;

    public String getDlUrl() {
        return dlUrl;
    }

    public void setDlUrl(String dlUrl) {
        this.dlUrl = dlUrl;
    }

    public List<String> getLstUrl(){
        List<String> lstUrl = new ArrayList<String>();
        // A null name list or an empty base gives an empty list, never null.
        if(lstOfFileName != null && !TextUtils.isEmpty(dlUrl)){
            for(int i = 0; i < lstOfFileName.size(); i++){
                if(!TextUtils.isEmpty(lstOfFileName.get(i))){
                    // Base and name are joined with no separator, so the base must already end
                    // with any separator that is needed. Example: base "a/" with names ["x.png",
                    // "", "y.png"] gives ["a/x.png", "a/y.png"], because empty names are skipped.
                    lstUrl.add(dlUrl + lstOfFileName.get(i));
                }
            }
            return lstUrl;
        }else{
            return lstUrl;
        }
    }

    public List<String> getLstOfFileName() {
        return lstOfFileName;
    }

    public void setLstOfFileName(List<String> lstOfFileName) {
        this.lstOfFileName = lstOfFileName;
    }

    public long[] getCheckNum() {
        return checkNum;
    }

    public void setCheckNum(long[] checkNum) {
        this.checkNum = checkNum;
    }
}
