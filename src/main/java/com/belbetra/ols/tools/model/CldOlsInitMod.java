/*
 * Base for a module driven by CldOlsInitManager, which calls init and initOnlineData in separate
 * passes. Both receive whatever mInterface.getInitParams returns, or null when mInterface is
 * unset.
 */
package com.belbetra.ols.tools.model;

/**
 * 在线模块的初始化基类，由CldOlsInitManager统一调度
 */
public abstract class CldOlsInitMod {

    /** 提供初始化参数 */
    public ICldOlsModelInterface mInterface;

    /**
     * 初始化
     * 
     * @param object 初始化参数
     * @return 0成功，非0失败
     */
    public abstract int init(Object object);

    /**
     * 初始化在线数据
     * 
     * @param object 初始化参数
     */
    public abstract void initOnlineData(Object object);

    /**
     * 初始化参数提供接口
     */
    public interface ICldOlsModelInterface {

        Object getInitParams();
    }
}
