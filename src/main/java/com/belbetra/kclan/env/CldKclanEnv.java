/*
 * Lazily created singleton facade that forwards each environment setting to the JNI singleton and
 * returns its int result unchanged. It keeps no state of its own. Both singletons are created on
 * first use, so the first forwarded call also triggers the JNI object's native setup.
 */
package com.belbetra.kclan.env;

/**
 * kclan基础环境
 */
public class CldKclanEnv {

    private static CldKclanEnv mInstance = null;

    private CldKclanEnv() {
    }

    /**
     * Synchronized so that threads racing on the first call still share one instance.
     */
    public static synchronized CldKclanEnv getInstanc() {
        if (mInstance == null) {
            mInstance = new CldKclanEnv();
        }
        return mInstance;
    }

    /** 设置回调 */
    public int setCallBack(ICldKclanCallBack callBack) {
        // Every method goes through CldKclanEnvJni.getInstance(), so whichever method runs first
        // constructs the JNI object and runs initMethodAndField.
        return CldKclanEnvJni.getInstance().setCallBack(callBack);
    }

    /** 初始化 */
    public int initBaseEnv() {
        return CldKclanEnvJni.getInstance().initBaseEnv();
    }

    /** 设置协议配置 */
    public int initProtocol(CldProtocolCfg cfg) {
        return CldKclanEnvJni.getInstance().initProtocol(cfg);
    }

    /** 设置鉴权key */
    public int SetAuthentToken(String token) {
        return CldKclanEnvJni.getInstance().setAuthentToken(token);
    }

    /** 设置日志文件及大小上限 */
    public int setLogFile(String path, int maxSize) {
        return CldKclanEnvJni.getInstance().setLogFile(path, maxSize);
    }

    /** 是否使用开放平台，1使用 */
    public int useOpenApi(int use) {
        return CldKclanEnvJni.getInstance().useOpenApi(use);
    }

    /** 设置会话 */
    public int setSession(CldSession session) {
        return CldKclanEnvJni.getInstance().setSession(session);
    }

    /** 设置服务地址 */
    public int SetSvrAddr(CldSvrAddrCfg cfg) {
        return CldKclanEnvJni.getInstance().setSvrAddr(cfg);
    }

    /** 服务器UTC时间(秒) */
    public long getSvrUTC() {
        // The native value is passed straight through as a long, with no conversion on the Java
        // side.
        return CldKclanEnvJni.getInstance().getSvrUTC();
    }

    /** 设置当前UTC时间(秒) */
    public int setCurUTC(long utc) {
        return CldKclanEnvJni.getInstance().setCurUTC(utc);
    }
}
