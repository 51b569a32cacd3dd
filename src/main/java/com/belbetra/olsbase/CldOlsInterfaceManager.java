/*
 * Singleton map from interface number to the latest request key. putKeyValue overwrites any
 * earlier key for the same number, and access synchronizes on the instance.
 */
package com.belbetra.olsbase;

import java.util.HashMap;
import java.util.Map;

/**
 * 在线接口管理：按接口号记录正在进行的请求标识
 */
public class CldOlsInterfaceManager {

    private static CldOlsInterfaceManager instance;

    private final Map<Integer, String> mKeyMap = new HashMap<Integer, String>();

    private CldOlsInterfaceManager() {
    }

    /**
     * The instance is created lazily under the class lock, so concurrent first calls share one
     * instance.
     */
    public static synchronized CldOlsInterfaceManager getInstance() {
        if (instance == null) {
            instance = new CldOlsInterfaceManager();
        }
        return instance;
    }

    /**
     * 记录接口的请求标识
     * 
     * @param interfaceId 接口号
     * @param key 请求标识
     */
    public synchronized void putKeyValue(int interfaceId, String key) {
        mKeyMap.put(interfaceId, key);
    }
}
