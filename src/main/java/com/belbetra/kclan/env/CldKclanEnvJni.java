/*
 * JNI bridge singleton. Its native methods carry settings down to native code. OnDataFlowChanged
 * is the upward path that native code calls to report traffic, and it relays each report to one
 * optional listener.
 */
package com.belbetra.kclan.env;

/**
 * kclan环境JNI接口类，接口由native层实现
 */
public class CldKclanEnvJni {

    private static CldKclanEnvJni mInstance = null;

    private ICldDataFlowListener mDataFlowListener = null;

    private CldKclanEnvJni() {
        // Native setup runs exactly once, when the singleton is built, before any other native
        // method can be reached through getInstance.
        initMethodAndField();
    }

    public static synchronized CldKclanEnvJni getInstance() {
        if (mInstance == null) {
            mInstance = new CldKclanEnvJni();
        }
        return mInstance;
    }

    public void setOnDataFlowListener(ICldDataFlowListener listener) {
        // Only one listener is kept: a later call replaces it, and null turns the relay off.
        mDataFlowListener = listener;
    }

    /**
     * 由native层回调：流量变化
     */
    public void OnDataFlowChanged(int netType, int sid, int bSendFlow, int nFlow, int times) {
        // With no listener set, the report is dropped silently.
        if (mDataFlowListener != null) {
            mDataFlowListener.onDataFlowChanged(netType, sid, bSendFlow, nFlow, times);
        }
    }

    private native int initMethodAndField();

    public native int setCallBack(ICldKclanCallBack callBack);

    public native int initBaseEnv();

    public native int initProtocol(CldProtocolCfg cfg);

    public native int setAuthentToken(String token);

    public native int setLogFile(String path, int maxSize);

    public native int useOpenApi(int use);

    public native int setSession(CldSession session);

    public native int setSvrAddr(CldSvrAddrCfg cfg);

    public native long getSvrUTC();

    public native int setCurUTC(long utc);
}
