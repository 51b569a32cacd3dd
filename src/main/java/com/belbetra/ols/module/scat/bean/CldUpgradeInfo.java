/*
 * Holds the upgrade check result; ProtUpgradeInfo.protParse fills the current and available
 * version numbers from curver and upver.
 */
package com.belbetra.ols.module.scat.bean;

/**
 * 升级信息
 */
public class CldUpgradeInfo {
    /** 当前版本号 */
    private int curVersionNum;
    /** 可升级版本号 */
    private int upgradeVersionNum;
    /** 1有升级 */
    private int upgradeFlag;

    /**
     * Returns 0 until a value is set, since int fields default to 0.
     */
    public int getCurVersionNum() {
        return curVersionNum;
    }

    public void setCurVersionNum(int curVersionNum) {
        this.curVersionNum = curVersionNum;
    }

    public int getUpgradeVersionNum() {
        return upgradeVersionNum;
    }

    public void setUpgradeVersionNum(int upgradeVersionNum) {
        this.upgradeVersionNum = upgradeVersionNum;
    }

    public void setUpgradeFlag(int upgradeFlag) {
        this.upgradeFlag = upgradeFlag;
    }
}
